/*
 * Loads the members of one basketball team and lists each member's avatar, sign-in state and
 * nickname in a RecyclerView. The activity id, team title and creator id arrive as intent extras.
 * onCreate reads them, binds the views, fetches the member list in one request, then builds the
 * adapter over the shared list mList. The request callback appends the returned members to that
 * list and refreshes the adapter. Tapping an avatar asks InforUtils to show that member's personal
 * information.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKePersonRankBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 篮球的战队详情界面
 */

public class BasketBallTeamDetailsActivity extends BaseActivity implements View.OnClickListener {


    private int page = 1;
    private boolean isLoadMore,isRefresh;//用来控制是否加载更多
    private String userids;
    private String mAttentionId;
    private boolean isAttentioned;
    private String mActivityId;
    private String mToken,mUid;
    private String mCreateId;
    private boolean isHaveCreate = false;
    private RelativeLayout mHead;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipeAlreadyApply;
    private RecyclerView mRecyclerAlreadyApply;
    private LinearLayoutManager mLayoutManager;
    /**
     * Built from mList by initAdapter, so the rows it shows are the entries of that list.
     */
    private BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean> mAdapter;
    private View mPopupView1;
    private ImageView mTvbackgroundPersonalInfromation;
    private ImageView mIconPersonalInformation;
    private TextView mNickNamePersonalInformation;
    private TextView mLocationPersonalInformation;
    private TextView mTag1PersonalInformation;
    private TextView mTag2PersonalInformation;
    private TextView mTag3PersonalInformation;
    private Button btAttenttionPersonalInformation;
    private TextView mOldPersonalInformation;
    private ImageView mIvSexPersonalInformation;
    private AppActionImpl appAction;
    private SharedPreferences mSp;
    private ImageView mIvBack;
    private String mTeamName="";
    /**
     * onSuccess changes this list in place and then notifies the adapter that was built from it.
     */
    private List<KaiDiLaKePersonRankBean.DataBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_apply);
        appAction = new AppActionImpl();
        // Extras are read before anything else because initData sends mActivityId and mTeamName in
        // its request. initData runs before initAdapter, while the request callback uses mAdapter,
        // which initAdapter creates right afterwards.
        getIntentDate();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    /**
     * getStringExtra returns null when an extra is absent, so mTeamName can end up null even
     * though its field starts as "".
     */
    private void getIntentDate() {
        mActivityId = getIntent().getStringExtra("activityId");
        mTeamName = getIntent().getStringExtra("teamTitle");
        mCreateId = getIntent().getStringExtra("createId");
        Log.e("devlog","活动id"+mActivityId);
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipeAlreadyApply = (SwipeRefreshLayout) findViewById(R.id.swipe_already_apply);
        mRecyclerAlreadyApply = (RecyclerView) findViewById(R.id.recycler_already_apply);

        // Kept in a field because the scroll listener asks it for the last visible position.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerAlreadyApply.setLayoutManager(mLayoutManager);

        //个人资料
        mPopupView1 = getLayoutInflater().inflate(
                R.layout.personal_infomation_layout, null);
        mTvbackgroundPersonalInfromation = (ImageView) mPopupView1.findViewById(R.id.iv_background_personal_information);
        mIconPersonalInformation = (ImageView) mPopupView1.findViewById(R.id.icon_personal_information);
        mNickNamePersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_name_personal_information);
        mLocationPersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_location_personal_information);
        mTag1PersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_tag1_personal_infrormation);
        mTag2PersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_tag2_personal_information);
        mTag3PersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_tag3_personal_information);
        btAttenttionPersonalInformation = (Button) mPopupView1.findViewById(R.id.bt_attention_personal_information);
        mOldPersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_old_personal_ingformation);
        mIvSexPersonalInformation = (ImageView) mPopupView1.findViewById(R.id.iv_sex_personal_information);

        btAttenttionPersonalInformation.setOnClickListener(this);


    }

    private void setAdapter() {
        mRecyclerAlreadyApply.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // Every row returns type 0 and uses the same item layout.
        mAdapter = new BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_member_info_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, KaiDiLaKePersonRankBean.DataBean item) {


                TextView name = holder.getView(R.id.tv_name_action_member);
                TextView tv_sign = holder.getView(R.id.tv_sign_in_action_member);
                //头像
                mItemIcon = holder.getView(R.id.iv_icon_action_member);

                Log.e("devlog","头像" + item.getAvatar());
                // A null or empty avatar shows the default head image. Otherwise the path is
                // passed through HeadUtils before Glide loads it.
                if (item.getAvatar() != null && !"".equals(item.getAvatar())) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(item.getAvatar())).into(mItemIcon);
                }else{
                    mItemIcon.setImageResource(R.mipmap.tribe_members_head);
                }

                // The uid is copied into a final local so that each row's listener keeps its own
                // member id.
                final String uid = item.getUid();
                mItemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        InforUtils inforUtils = new InforUtils();
                        // Uses the clicked view v rather than the shared mItemIcon field, so the
                        // tapped row's image is the one handed over.
                        inforUtils.getPersonalInfor(BasketBallTeamDetailsActivity.this,(ImageView) v,R.id.ll_action_member,uid);
                    }
                });


                String sign = item.getSign();
                // Only the exact string "1" counts as signed in. Null or any other value shows the
                // not-signed-in text.
                if (sign != null && sign.equals("1")) {
                    tv_sign.setText("已签到");
                } else {
                    tv_sign.setText("未签到");
                }
                //用来获取userdata中的用户名
                String userdata = item.getUserdata();
                  Log.e("devlog","userdata" + userdata);
                // The literal text "null" is treated like a missing value. If the JSON is
                // malformed or has no "nickname", the exception is printed and the name view is
                // left blank.
                name.setText("");
                if (userdata != null && !"".equals(userdata) && !"null".equals(userdata)) {
                    try {
                        JSONObject json = new JSONObject(userdata);
                        String nickname = json.getString("nickname");
                        name.setText("" + nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        // Sets the load-more state from however many items mList holds when the adapter is built.
        IsLoadMore();
    }

    /**
     * Turns the adapter's load-more footer on when the list holds 10 or more items. For example,
     * 12 items gives true and 9 gives false. isLoadMore mirrors the same decision for the scroll
     * listener.
     */
    private void IsLoadMore() {
        if (mList.size() >= 10) {
            isLoadMore = true;
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
            isLoadMore = false;
        }

    }

    private void initData() {

        // SharedPreferences are read only on the first call. A missing token or id is stored as
        // "".
        if (mSp ==null){
            mSp = getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            mUid = mSp.getString("id", "");
        }

        //请求已报名的人员
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();

        appAction.requestKaiDiLaKePersonRank(hashMap,mActivityId,mTeamName,"","4","","","1","1000", new ActionCallbackListener<KaiDiLaKePersonRankBean>() {
            @Override
            public void onSuccess(KaiDiLaKePersonRankBean data) {

                List<KaiDiLaKePersonRankBean.DataBean> data1 = data.getData();
                if (data1 != null) {

                    // When a refresh is pending, old rows are dropped before appending, so a
                    // reload replaces the list instead of duplicating it.
                    if (isRefresh){
                        mList.clear();
                    }

                    mList.addAll(data1);

                    // Both the total and this batch must reach 10. For example, 10 stored rows
                    // plus a new batch of 4 gives 14 total but turns load-more off, because the
                    // last batch was short.
                    if (mList.size() >= 10 && data1.size() >= 10){
                        mAdapter.setLoadMore(true);
                    }else{
                        mAdapter.setLoadMore(false);
                    }

                    mAdapter.notifyDataSetChanged();
                }

                // Runs even when the data is null, so the refresh flag and the spinner are always
                // reset after a response.
                isRefresh = false;
                //隐藏刷新下拉
                mSwipeAlreadyApply.setRefreshing(false);

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isRefresh = false;
                //隐藏刷新下拉
                mSwipeAlreadyApply.setRefreshing(false);
            }
        });
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);

        //下拉刷新
        mSwipeAlreadyApply.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-down only hides the spinner again; it does not send a new request.
                mSwipeAlreadyApply.setRefreshing(false);

            }
        });

        //滑动到底部时不做处理
        mRecyclerAlreadyApply.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isLoadMore) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    }
                }
            }
        });

    }

    /**
     * Shared icon reference, reassigned in bindData for each row.
     */
    private ImageView mItemIcon;

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks from any other registered view fall through and
        // do nothing.
        switch (v.getId()) {

            case R.id.iv_back://返回键
                finish();
                break;
        }
    }


}
