/*
 * Shows circle audit lists under three tabs: unaudited, approved and rejected. Each tab is its own
 * fragment in a ViewPager tied to a TabLayout. onCreate builds the pager and tabs and wires the
 * back button, and onStart then widens the tab spacing once through reflection. The class also
 * holds a paged-list path: requestNetCricleList fetches one page for mTribeId and mAuditStatus,
 * marks each row audited or not, appends it to mList and notifies the adapter. The adapter's rows
 * open the audit detail screen or a photo viewer. Back returns result code 2.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.module.home.bean.CricleListBean;
import com.miriren.ge2_android.module.home.ui.fragment.AlreadyAuditFalseFragment;
import com.miriren.ge2_android.module.home.ui.fragment.AlreadyAuditOkFragment;
import com.miriren.ge2_android.module.home.ui.fragment.UnAuditFragment;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClabAuditActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle1;
    private Button mBtUnAudit;
    private Button mBtAlreadyAudit;
    private LinearLayout mLlClabAudit;
    private RecyclerView mRecycle;
    private SwipeRefreshLayout mSwipe;

    /**
     * Parent circle id sent as parentCircleId; it stays "" when the intent carries no "tribeId".
     */
    private String mTribeId = "";
    /**
     * Backing list shared with mAdapter: each page is appended to it and a refresh clears it
     * first.
     */
    private List<CricleListBean.DataBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<CricleListBean.DataBean> mAdapter;
    /**
     * Page number sent with each list request, starting at 1.
     */
    private int mPage = 1;
    /**
     * When true, the next successful response clears mList before adding its rows; both callbacks
     * reset it to false.
     */
    private boolean isRefresh;
    private LinearLayoutManager mLayoutManager;
    /**
     * Cleared by both request callbacks once a request ends.
     */
    private boolean isLoading;
    /**
     * Request code passed when opening the detail screen, so its result can be matched to this
     * launch.
     */
    private int CLAB_DETAILS_CODE = 456;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    /**
     * Guards onStart so the tab margins are applied once per activity instance, not on every
     * return to the screen.
     */
    private boolean isFrist = true;
    /**
     * Order here is the tab order and must stay in step with the titles array in MytabAdapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Sent as circleStatus; "0" marks every fetched row unaudited and any other value marks it
     * audited.
     */
    private String mAuditStatus = "0";
    private MytabAdapter mMytabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clab_audit);
        assign();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen; the flag limits the margin change to the
        // first start.
        if (isFrist){
            // post queues the work on the view's message queue, so it runs after onStart returns,
            // once the tab views built by setupWithViewPager are in place.
            mTablayout.post(new Runnable() {
                @Override public void run() {
                    // 在这个地方，设置间距，可以间距为10dp;
                    setIndicator(mTablayout, 10, 10);
                }
            });
            isFrist = false;
        }

    }


    /**
     * 动态设置tab之间的间距
     *
     * @param tabs 控件
     * @param leftDip 左边距的dp值
     * @param rightDip 右边距的dp值
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads the TabLayout's private "mTabStrip" field, the LinearLayout whose children are the
        // individual tab views.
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

        // dp become pixels with the system display density: 10 dp is 20 px at density 2.0 and 15
        // px at 1.5, and the int cast drops any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                rightDip, Resources.getSystem().getDisplayMetrics());

        // Each tab gets width 0 with weight 1, so the strip's width is split evenly after the
        // margins, and its padding is cleared so only the margins separate tabs. With 10 dp on
        // each side, neighbouring tabs sit 20 dp apart.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }



    private void assign() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle1 = (TextView) findViewById(R.id.tv_title1);

        //开始获取tab,在layout中
        mTablayout = (TabLayout) findViewById(R.id.tablayout_home);
        //这句就是设置固定模式和滚动模式的
        // TabLayout.MODE_FIXED:固定模式
        //TabLayout.MODE_SCROLLABLE：滚动模式，顾名思义，内容超出了屏幕会滚动，tab的字数很多的时候，需要采用这种模式
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        //开始获取viewpager,在layout中
        mViewPager = (ViewPager) findViewById(R.id.viewpager_home);
        // Position 0 is unaudited, 1 approved and 2 rejected, matching the titles in MytabAdapter.
        fragmentList.clear();
        UnAuditFragment unAuditFragment = new UnAuditFragment();
        AlreadyAuditOkFragment alreadyAuditOkFragment = new AlreadyAuditOkFragment();
        AlreadyAuditFalseFragment alreadyAuditFalseFragment = new AlreadyAuditFalseFragment();
        fragmentList.add(unAuditFragment);
        fragmentList.add(alreadyAuditOkFragment);
        fragmentList.add(alreadyAuditFalseFragment);

        // The adapter is set before setupWithViewPager, which builds one tab per page from
        // getCount and getPageTitle.
        mMytabAdapter = new MytabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMytabAdapter);
        //这行代码，会把tablayout和viewpager进行关联，关联后，tablayout中的title将和viewpager中的title一样,
        // 注意：关联后要重写viewpager的 getPageTitle（）；
        // 不然还是不会显示title.
        mTablayout.setupWithViewPager(mViewPager);

    }
    //这是我的适配器，这里没什么好解释的，就是实现getPageTitle中每一个item的title中的text就行
    class MytabAdapter extends FragmentPagerAdapter {
        /**
         * Titles are indexed by pager position in the same order as fragmentList.
         */
        String[] titles = {"未审核", "审核通过", "审核不通过"};

        public MytabAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment instead of creating one; FragmentPagerAdapter calls
            // this only when the manager holds no fragment for that position yet.
            return fragmentList.get(position);
        }
        @Override
        public int getCount() {
            // fragmentList is created non-null with the instance, so the count is its size: three
            // after assign.
            return fragmentList == null ? 0 : fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // 不销毁页面，保留已创建的fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void assignViews() {
    }

    /**
     * An absent or empty extra leaves mTribeId as "", and that value is still sent as
     * parentCircleId.
     */
    private void getIntentData() {
        String stringExtra = getIntent().getStringExtra("tribeId");
        if (!TextUtils.isEmpty(stringExtra)){
            mTribeId = stringExtra;
        }
    }

    private void setAdapter() {

        // Requires initAdapter to have run first, otherwise mAdapter is still null.
        mRecycle.setAdapter(mAdapter);

    }

    private void initAdapter() {
        // Rows bind straight from mList, so changing mList and calling notifyDataSetChanged is how
        // the list updates.
        mAdapter = new BaseRecyclerAdapter<CricleListBean.DataBean>(ClabAuditActivity.this,mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_clab_audit_layout;
            }

            @Override
            public int getItemType(int position) {
                // Every row uses the same layout, so a single view type is enough.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CricleListBean.DataBean item) {
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvLocation = holder.getView(R.id.tv_location);
                Button btAudit = holder.getView(R.id.bt_audit);
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tv_tag1 = holder.getView(R.id.tv_tag1);
                TextView tv_tag2 = holder.getView(R.id.tv_tag2);
                TextView tv_tag3 = holder.getView(R.id.tv_tag3);

                // isAudit is overwritten for every row in requestNetCricleList from mAuditStatus,
                // so the button text follows the status the page was fetched with.
                boolean isAudit = item.getIsAudit();
                if (isAudit){
                    btAudit.setText("已审核");
                }else{
                    btAudit.setText("未审核");
                }
                // The logo is typed Object and is cast to String below; the checks also treat the
                // literal text "null" as no logo.
                final Object circlelogo = item.getCirclelogo();

                btAudit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClabAuditActivity.this, ClabAuditDetailsActivity.class);
                        // The detail screen receives the row id and its parent id, and
                        // CLAB_DETAILS_CODE tags the result it sends back.
                        intent.putExtra("cricleId",item.getId());
                        intent.putExtra("fuCricleId",item.getF_id());
                        startActivityForResult(intent,CLAB_DETAILS_CODE);
                    }
                });

                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer opens in both cases: a missing logo or the text "null" sends
                        // an empty path. The load check below also excludes "", but this one does
                        // not, so "" passes through as is.
                        if (circlelogo != null && !"null".equals(((String)circlelogo))){
                            Intent intent = new Intent(ClabAuditActivity.this, PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths",(String)circlelogo);
                            intent.putExtra("type","活动");
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(ClabAuditActivity.this, PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths","");
                            intent.putExtra("type","活动");
                            startActivity(intent);
                        }
                    }
                });

                // Only a real, non-empty logo goes through Glide, with the default image on error.
                // Otherwise the default is set directly, which also replaces any image a recycled
                // row still shows.
                if (circlelogo != null && !"null".equals(circlelogo) && !"".equals(circlelogo)){
                    //这个需要转地址
                    Glide.with(ClabAuditActivity.this.getApplicationContext())
                            .load(HeadUtils.isAddHead((String) circlelogo))
                            .error(R.mipmap.actiondefault)
                            .into(ivIcon);
                }else {
                    ivIcon.setImageResource(R.mipmap.actiondefault);
                }

                // Empty values set "" explicitly so a recycled holder never keeps the previous
                // row's text; the area below follows the same rule.
                String circledata = item.getCircledata();
                if (!TextUtils.isEmpty(circledata)){
                    tvTitle.setText(circledata);
                }else{
                    tvTitle.setText("");
                }

                String area = item.getArea();
                if (!TextUtils.isEmpty(area)){
                    tvLocation.setText(area);
                }else{
                    tvLocation.setText("");
                }

                String label = item.getLabel();
                // Tags arrive as one comma-separated string, and split drops trailing empty parts.
                // "a,b" and "a,b," both give two tags, "," gives length 0 and hides all three, and
                // "a,b,c,d" shows only the first three.
                if (label != null && !"".equals(label)&& !"null".equals(label)){
                    if (label.contains(",")){
                        //标签有可能有两个有可能有三个
                        String[] split = label.split(",");
                        switch (split.length){
                            case 0:
                                // INVISIBLE rather than GONE keeps each tag's space in the row, so
                                // row layouts line up whatever the tag count.
                                tv_tag1.setVisibility(View.INVISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                tv_tag1.setText(split[0]);
                                break;
                            case 2:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);

                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                break;
                            case 3:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.VISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                tv_tag3.setText(split[2]);
                                break;
                            default:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.VISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                tv_tag3.setText(split[2]);
                                break;
                        }
                    }else{
                        tv_tag1.setVisibility(View.VISIBLE);
                        tv_tag2.setVisibility(View.INVISIBLE);
                        tv_tag3.setVisibility(View.INVISIBLE);
                        tv_tag1.setText(label);
                    }
                }else{
                    //没有标签时隐藏
                    tv_tag1.setVisibility(View.INVISIBLE);
                    tv_tag2.setVisibility(View.INVISIBLE);
                    tv_tag3.setVisibility(View.INVISIBLE);

                }

            }

        };
    }

    /**
     * Loads a page; mAdapter must exist first, since the success callback notifies it.
     */
    private void initData() {
        requestNetCricleList();
    }


    private void initEvent() {
        mIvBack.setOnClickListener(this);
    }


    private void requestNetCricleList() {
        // Builds one page request: page number, a fixed page size of 10, parent circle id and
        // audit status, plus uid and token from the "config" preferences (both "" when absent).
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token","");
        String uid = sp.getString("id","");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        hashMap.put("page",mPage+"");
        hashMap.put("perPage","10");
        hashMap.put("parentCircleId",mTribeId);
        hashMap.put("circleStatus",mAuditStatus);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestCricleList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CricleListBean>() {
                    @Override public void onSuccess(CricleListBean cricleListBean) {
                        String status = cricleListBean.getStatus();
                        // Only status "2" touches the list; any other status leaves mList as it
                        // was, but the flags below are still reset.
                        if ("2".equals(status)) {
                            Log.e("田", "圈子列表成功" );
                            List<CricleListBean.DataBean> data = cricleListBean.getData();

                            // With isRefresh set, the old rows are dropped before this page is
                            // added, so a refresh replaces the list instead of duplicating it.
                            if (isRefresh) {
                                mList.clear();
                            }

                            if (data != null) {
                                // Runs before addAll, so isLoadFooter sees the rows held before
                                // this page plus the new page's size. Holding 10 rows and
                                // receiving 10 more enables load-more; after a refresh the list is
                                // empty, so a first page of 10 leaves it off.
                                isLoadFooter(data.size());
                                // "0" is the unaudited status; every other status marks the rows
                                // audited, which sets the button text in bindData.
                                if ("0".equals(mAuditStatus)){
                                    for (int i = 0; i < data.size(); i++) {
                                        CricleListBean.DataBean dataBean = data.get(i);
                                        dataBean.setIsAudit(false);
                                    }
                                }else{
                                    for (int i = 0; i < data.size(); i++) {
                                        data.get(i).setIsAudit(true);
                                    }
                                }

                                mList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Flags and the refresh spinner are reset on success here and again in
                        // onError, so every finished request clears them.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }


                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                        Log.e("田", "圈子列表失败" + e.getMessage());
                    }
                });
    }

    /**
     * Load-more is on only when at least 10 rows are already held and the page returned at least
     * one row; an empty page turns it off.
     */
    private void isLoadFooter(int size) {
        if (mList.size() >= 10 && size > 0) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // The intent carries no extras; result code 2 alone reports the return.
                Intent it = new Intent();
                setResult(2, it);
                finish();
                break;
            default:
                break;
        }
    }
}
