/*
 * Hosts the audit lists in three tabbed pages, for unaudited, approved and rejected items, and
 * adds a back button that closes the screen. onCreate inflates the layout, then assign builds the
 * three fragments and the pager adapter and links the TabLayout to the ViewPager, then initEvent
 * wires the back button. On the first onStart, a Runnable posted to the tab layout re-spaces the
 * tabs through reflection after they are laid out. Four private helpers send audit requests
 * through the Retrofit HttpService on the io scheduler and log the returned status on the main
 * thread.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionAuditBean;
import com.miriren.ge2_android.module.home.bean.ActionAuditListBean;
import com.miriren.ge2_android.module.home.bean.CricleListBean;
import com.miriren.ge2_android.module.home.bean.TopicAuditBean;
import com.miriren.ge2_android.module.home.bean.TopicAuditListBean;
import com.miriren.ge2_android.module.home.ui.fragment.ActionAuditFalseFragment;
import com.miriren.ge2_android.module.home.ui.fragment.ActionAuditOkFragment;
import com.miriren.ge2_android.module.home.ui.fragment.ActionUnAuditFragment;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
	所有审核列表
 */
public class ActionAuditListActivity extends AppCompatActivity {
	private RelativeLayout mHead;
	private ImageView mIvBack;
	private TextView mTvTitle1;
	private TabLayout mTablayout;
	private ViewPager mViewPager;
	private LinearLayout mLlClabAudit;
	private RecyclerView mRecycle;
	private SwipeRefreshLayout mSwipe;
	private Button mBtAlreadyAudit;
	private Button mBtUnAudit;
	private BaseRecyclerAdapter<CricleListBean.DataBean> mAdapter;
	private boolean isRefresh;
	private boolean isLoading;
	private android.support.v7.widget.LinearLayoutManager mLayoutManager;

	private String mTribeId = "";/*圈子id*/
	private List<CricleListBean.DataBean> mList = new ArrayList<>();/*圈子列表数据集*/
	private int mPage = 1;/*分页*/

	private int CLAB_DETAILS_CODE = 456;/*帖子详情回传*/
	/**
	 * Pages in tab order. MytabAdapter reads positions from this list, and its titles array holds
	 * three entries, so the two must stay the same length.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MytabAdapter mMytabAdapter;
	/**
	 * Set true in onCreate and cleared in the first onStart, so the indicator re-spacing is posted
	 * once per activity instance.
	 */
	private boolean isFrist = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_audit_list_layout);
		isFrist =true;
		assign();
		initEvent();
	}


	private void initEvent() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置间距
	 *
	 * @param tabs
	 * @param leftDip
	 * @param rightDip
	 */
	public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		// TabLayout keeps its tab views in a private field named mTabStrip. If that field is not
		// found, the stack trace is printed and the tabs are left unchanged.
		Class<?> tabLayout = tabs.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayout.getDeclaredField("mTabStrip");

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return;
		}

		// The field is private, so reflection must be granted access before reading it.
		tabStrip.setAccessible(true);
		LinearLayout llTab = null;
		try {
			llTab = (LinearLayout) tabStrip.get(tabs);

		} catch (IllegalAccessException e) {
			e.printStackTrace();

	}
		// Converts dip to pixels with the system display metrics, and the int cast drops
		// fractions. For example, 10 dip at density 1.5 gives 15 px.
		int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
		int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

		for (int i = 0; i < llTab.getChildCount(); i++) {
			View child = llTab.getChildAt(i);
			// Clearing padding and giving each tab width 0 with weight 1 makes the tabs split the
			// strip evenly. The margins then set the gaps, so with 10 dip on each side,
			// neighbouring tabs sit 20 dip apart.
			child.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.MATCH_PARENT,1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();

		}
	}



	/**
	 * super is not called, so nothing, including fragment state, is written to the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		//不保存实例状态
	}
	@Override
	public void onStart() {
		super.onStart();
		if (isFrist)
		{
			// Posting defers the call until the queued layout has run, so the tab strip already
			// holds its tab views when setIndicator walks them.
			mTablayout.post(new Runnable() {
				@Override
				public void run() {
					setIndicator(mTablayout, 10, 10);

				}
			});
			isFrist = false;
		}
	}

	private void assign() {
		mHead = (RelativeLayout) findViewById(R.id.head);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle1 = (TextView) findViewById(R.id.tv_title1);
		mTablayout = (TabLayout) findViewById(R.id.tablayout_home);
		// Fixed mode gives each of the three tabs a share of the width instead of scrolling.
		mTablayout.setTabMode(TabLayout.MODE_FIXED);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_home);
		// Keeps the list at exactly three pages even if assign runs again on the same instance.
		fragmentList.clear();
		ActionUnAuditFragment actionUnAuditFragment = new ActionUnAuditFragment();
		ActionAuditOkFragment actionAuditOkFragment = new ActionAuditOkFragment();
		ActionAuditFalseFragment actionAuditFalseFragment = new ActionAuditFalseFragment();
		fragmentList.add(actionUnAuditFragment);
		fragmentList.add(actionAuditOkFragment);
		fragmentList.add(actionAuditFalseFragment);
		mMytabAdapter = new MytabAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMytabAdapter);
		// Creates one tab per adapter page, labelled from getPageTitle.
		mTablayout.setupWithViewPager(mViewPager);
	}



//	TODO —— 测试
	private void requestNetActionAudit() {
		// Adds a fixed activityId and status "1" to the common request parameters. The call runs
		// on the io scheduler and the callbacks run on the main thread.
		HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
		requestBaseMap.put("activityId","441");
		requestBaseMap.put("status","1");
		HttpService api = RetrofitHelper.createApi(HttpService.class);
		api.requestActionAudit(requestBaseMap)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxSubscriber<ActionAuditBean>() {
					@Override
					public void onSuccess(ActionAuditBean actionAuditBean) {
						Log.e("dev","活动审核stuts"+actionAuditBean.getStatus());
					}

					@Override
					public void onError(Throwable e) {
						// Calls the base handler first, so RxSubscriber's own error handling runs
						// before the log line.
						super.onError(e);
						Log.e("dev","活动审核失败"+e.getMessage());
					}
				});
	}



//	TODO —— 测试
	private void requestNetTopicAudit() {
		// Same flow as the activity request, but it posts a fixed topicId to the topic audit
		// endpoint.
		HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
		requestBaseMap.put("topicId","3662");
		requestBaseMap.put("status","1");
		HttpService api = RetrofitHelper.createApi(HttpService.class);
		api.requestTopicAudit(requestBaseMap)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxSubscriber<TopicAuditBean>() {
					@Override
					public void onSuccess(TopicAuditBean topicAuditBean) {
						Log.e("dev","话题审核stuts"+topicAuditBean.getStatus());
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						Log.e("dev","话题审核失败"+e.getMessage());
					}
				});
	}


//	TODO —— 测试
	private void requestNetActionAuditList() {
		// Asks for the first page of ten entries with status "1" and logs only the response
		// status.
		HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
		requestBaseMap.put("page","1");
		requestBaseMap.put("perPage","10");
		requestBaseMap.put("status","1");
		HttpService api = RetrofitHelper.createApi(HttpService.class);
		api.requestActionAuditList(requestBaseMap)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxSubscriber<ActionAuditListBean>() {
					@Override
					public void onSuccess(ActionAuditListBean actionAuditListBean) {
						Log.e("dev","活动审核列表stuts"+actionAuditListBean.getStatus());
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						Log.e("dev","活动审核列表失败"+e.getMessage());
					}
				});
	}

//	TODO —— 测试
	private void requestNetTopicAuditList() {
		// Same paging parameters as the activity list request, sent to the topic audit list
		// endpoint.
		HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
		requestBaseMap.put("page","1");
		requestBaseMap.put("perPage","10");
		requestBaseMap.put("status","1");
		HttpService api = RetrofitHelper.createApi(HttpService.class);
		api.requestTopicAuditList(requestBaseMap)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxSubscriber<TopicAuditListBean>() {
					@Override
					public void onSuccess(TopicAuditListBean topicAuditListBean) {
						Log.e("dev","话题审核列表stuts"+topicAuditListBean.getStatus());
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						Log.e("dev","话题审核列表失败"+e.getMessage());
					}
				});
	}

	class MytabAdapter extends FragmentPagerAdapter {
		String[] titles = {"未审核", "审核通过", "审核不通过"};

		public MytabAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in assign. FragmentPagerAdapter calls this only when its
			// fragment manager has no fragment for that position.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

		/**
		 * super is not called, so pages that scroll out of range are not detached, and all created
		 * fragments stay attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//不销毁Fragment
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position must be 0 to 2, matching the three titles.
			return titles[position];
		}
	}
}
