/*
 * Shows the audit management screen: three tab pages for unaudited, approved and rejected items,
 * held as fragments in a ViewPager that is linked to a TabLayout. onCreate builds the views and
 * the pager in assign(), then the first onStart posts a one-time reflective restyle of the tab
 * strip. MytabAdapter reads the activity's fragmentList, so the list order must match its titles
 * array. Four private request methods each send one call with fixed parameters to HttpService on
 * the IO scheduler and only log the reply on the main thread.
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
import com.miriren.ge2_android.module.home.ui.fragment.TopicAuditFalseFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TopicAuditOkFragment;
import com.miriren.ge2_android.module.home.ui.fragment.TopicUnAuditFragment;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 审核管理主界面
 */

public class TopicAuditListActivity extends AppCompatActivity {


    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle1;
    private LinearLayout mLlClabAudit;
    private Button mBtUnAudit;
    private TabLayout mTablayout;
    private Button mBtAlreadyAudit;
    private ViewPager mViewPager;
    private String mTribeId = "";
    private BaseRecyclerAdapter<CricleListBean.DataBean> mAdapter;
    private RecyclerView mRecycle;
    private SwipeRefreshLayout mSwipe;
    private List<CricleListBean.DataBean> mList = new ArrayList<>();
    private int mPage = 1;
    private boolean isLoading;
    private boolean isRefresh;
    private LinearLayoutManager mLayoutManager;
    private int CLAB_DETAILS_CODE= 456;
    private MytabAdapter mMytabAdapter;
    /**
     * Pages served by MytabAdapter; assign() fills it with exactly three fragments, in the same
     * order as the adapter's titles.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * True until the first onStart has scheduled the tab indicator restyle; it is set again in
     * onCreate, so a recreated activity restyles its new tabs.
     */
    private boolean isFrist =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_audit_list);
        isFrist = true;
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
     * Narrows the tab indicator by reading TabLayout's private mTabStrip field through reflection.
     * Each tab view gets zero padding and equal weight, and the dp margins are turned into pixels
     * with the system display density: with leftDip 10 and a density of 2.0, each tab gets a 20 px
     * left margin. The underline drawn under a tab spans only that tab's view, so it shrinks by
     * the margins. The tabs must already exist, which setupWithViewPager in assign() ensures.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly and replaces whatever layout params
            // the tab view had.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Writes nothing and skips the super call, so no view or fragment state is put into the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting runs setIndicator later on the UI thread, once the TabLayout is attached. The
        // flag stops later onStart calls, such as on returning from another screen, from applying
        // it again.
        if (isFrist) {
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
        mTablayout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式，当前为系统默认模式
        mViewPager = (ViewPager) findViewById(R.id.viewpager_home);
        fragmentList.clear();
        TopicUnAuditFragment topicUnAuditFragment = new TopicUnAuditFragment();
        TopicAuditOkFragment topicAuditOkFragment = new TopicAuditOkFragment();
        TopicAuditFalseFragment topicAuditFalseFragment = new TopicAuditFalseFragment();
        // The order added here sets the page order: index 0 is unaudited, 1 is approved and 2 is
        // rejected, matching titles in MytabAdapter.
        fragmentList.add(topicUnAuditFragment);
        fragmentList.add(topicAuditOkFragment);
        fragmentList.add(topicAuditFalseFragment);
        mMytabAdapter = new MytabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMytabAdapter);
        // This comes after setAdapter so one tab per adapter page is built at once, titled by
        // getPageTitle, with tab and page selection kept in sync.
        mTablayout.setupWithViewPager(mViewPager);
    }


    /**
     * 运营活动审核接口
     *
     * */

    private void requestNetActionAudit() {
        // Starts from the shared base parameter map and adds a fixed activityId and status 1. The
        // call runs on the IO scheduler and its reply is only logged on the main thread, so the
        // screen does not change.
        HashMap<String,String> requestBaseMap=CommonMethod.getRequestBaseMap();
        requestBaseMap.put("activityId","441");
        requestBaseMap.put("status","1");
        HttpService api= RetrofitHelper.createApi(HttpService.class);
        api.requestActionAudit(requestBaseMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionAuditBean>() {
                    @Override
                    public void onSuccess(ActionAuditBean actionAuditBean) {
                        Log.e("dev","活动审核stuts"+actionAuditBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base RxSubscriber error handling runs before the failure is logged.
                        super.onError(e);
                        Log.e("dev","活动审核失败"+ e.getMessage());
                    }
                });
    }
    /**
     * 话题审核接口
     *
     * */

    private void requestNetTopicAudit() {
        // Same pattern as requestNetActionAudit, with a fixed topicId and status 1 sent to
        // requestTopicAudit.
        HashMap<String,String> requestBaseMap=CommonMethod.getRequestBaseMap();
        requestBaseMap.put("topicId","3662");
        requestBaseMap.put("status","1");
        HttpService api= RetrofitHelper.createApi(HttpService.class);
        api.requestTopicAudit(requestBaseMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditBean>() {
                    @Override
                    public void onSuccess(TopicAuditBean topicAuditBean) {
                        Log.e("dev","话题审核stuts"+topicAuditBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev","话题审核失败"+ e.getMessage());
                    }
                });
    }

    /**
     * 运营活动列表审核（个人的）
     *
     * */
    private void requestNetActionAuditList() {
        // Asks for the first page of ten entries with status 1; only the reply's status is logged,
        // and the list inside it is not read.
        HashMap<String,String> requestBaseMap=CommonMethod.getRequestBaseMap();
        requestBaseMap.put("page","1");
        requestBaseMap.put("perPage","10");
        requestBaseMap.put("status","1");
        HttpService api= RetrofitHelper.createApi(HttpService.class);
        api.requestActionAuditList(requestBaseMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionAuditListBean>() {
                    @Override
                    public void onSuccess(ActionAuditListBean actionAuditListBean) {
                        Log.e("dev","活动审核列表stuts"+actionAuditListBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev","活动审核列表失败"+ e.getMessage());
                    }
                });
    }


    /**
     * 话题列表审核（个人）
     *
     * */

    private void requestNetTopicAuditList() {
        // Uses the same paging parameters as the activity list request (page 1, ten per page,
        // status 1), sent to requestTopicAuditList.
        HashMap<String,String> requestBaseMap=CommonMethod.getRequestBaseMap();
        requestBaseMap.put("page","1");
        requestBaseMap.put("perPage","10");
        requestBaseMap.put("status","1");
        HttpService api= RetrofitHelper.createApi(HttpService.class);
        api.requestTopicAuditList(requestBaseMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditListBean>() {
                    @Override
                    public void onSuccess(TopicAuditListBean topicAuditListBean) {
                        Log.e("dev","话题审核列表stuts"+topicAuditListBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev","话题审核列表失败"+ e.getMessage());
                    }
                });
    }

    /**
     * 审核状态标签页适配器
     *
     * */


    class MytabAdapter extends FragmentPagerAdapter {
        /**
         * Tab labels by position. It must have as many entries as fragmentList, because getCount
         * comes from the list while getPageTitle indexes this array.
         */
        String[] titles=new String[]{"未审核","审核通过","审核不通过"};

        public MytabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
            // and it returns the instance created in assign().
            return fragmentList.get(position);
        }


        @Override
        public int getCount() {
            // fragmentList is set at declaration and filled in assign(), so this yields 3.
            return fragmentList == null ? 0 : fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Left empty without a super call, so pages that move out of the pager's offscreen range
         * stay attached instead of being detached, and all three fragments keep their views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
