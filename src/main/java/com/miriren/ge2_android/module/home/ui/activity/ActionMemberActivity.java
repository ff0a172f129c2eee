/*
 * Shows the members of one activity in a scrolling list. onCreate reads the activity and initiator
 * ids from the intent, binds the views and sends the member request, then builds a recycler
 * adapter over the shared mList. The network result arrives on the main thread. It moves the
 * initiator's entry to the front, appends every member to mList and notifies the adapter. bindData
 * reads isHaveCreate to decide whether row 0 is labelled as the initiator, and each row shows a
 * nickname parsed from JSON, an avatar that opens a profile view through InforUtils, and a sign-in
 * or registration label.
 */
package com.miriren.ge2_android.module.home.ui.activity;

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
import com.miriren.ge2_android.module.home.bean.ActionMemberInfoBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActionMemberActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipeAlreadyApply;
    private RecyclerView mRecyclerAlreadyApply;
    private LinearLayoutManager mLayoutManager;
    /**
     * Popup layout inflated once in assignViews; its child views are looked up there and kept in
     * the fields below.
     */
    private View mPopupView1;
    private int page = 1;
    private BaseRecyclerAdapter<ActionMemberInfoBean.DataBean> mAdapter;
    /**
     * Set by IsLoadMore; the scroll listener only looks at the last visible position while this is
     * true.
     */
    private boolean isLoadMore;
    private String mActivityId;
    /**
     * True once the loaded data held an entry whose uid matches mCreateId; bindData then labels
     * position 0 as the initiator instead of showing its sign-in state.
     */
    private boolean isHaveCreate = false;
    private SharedPreferences mSp;
    private String mToken;
    private String mUid;
    /**
     * Backing list shared with mAdapter; initData appends to it and must call notifyDataSetChanged
     * so the recycler shows the new rows.
     */
    private List<ActionMemberInfoBean.DataBean> mList = new ArrayList<>();
    /**
     * Assigned in bindData each time a row is bound.
     */
    private ImageView mItemIcon;
    private String userids;
    private String mCreateId;  //发起人的id
    private ImageView mTvbackgroundPersonalInfromation;
    private ImageView mIconPersonalInformation;
    private TextView mNickNamePersonalInformation;
    private TextView mLocationPersonalInformation;
    private TextView mTag1PersonalInformation;
    private TextView mTag2PersonalInformation;
    private TextView mTag3PersonalInformation;
    private Button btAttenttionPersonalInformation;
    private String mAttentionId;
    private boolean isAttentioned;
    private TextView mOldPersonalInformation;
    private ImageView mIvSexPersonalInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_team_details);
        getIntentDate();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    /**
     * Either extra may be absent, leaving its field null; initData treats a null or empty
     * mCreateId as having no initiator.
     */
    private void getIntentDate() {
        mActivityId = getIntent().getStringExtra("activityId");
        mCreateId = getIntent().getStringExtra("createId");
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipeAlreadyApply = (SwipeRefreshLayout) findViewById(R.id.swipe_already_apply);
        mRecyclerAlreadyApply = (RecyclerView) findViewById(R.id.recycler_already_apply);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerAlreadyApply.setLayoutManager(mLayoutManager);
        //创建弹窗
        mPopupView1 = getLayoutInflater().inflate(R.layout.personal_infomation_layout, null);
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
        // Rows bind straight to mList, so entries added to it later appear once the adapter is
        // notified.
        mAdapter = new BaseRecyclerAdapter<ActionMemberInfoBean.DataBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_member_info_layout;
            }

            @Override
            public int getItemType(int position) {
                // Only one view type exists, so getItemLayoutId ignores its argument.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ActionMemberInfoBean.DataBean item) {
                TextView name = (TextView) holder.getView(R.id.tv_name_action_member);
                TextView tv_sign = (TextView) holder.getView(R.id.tv_sign_in_action_member);
                mItemIcon = (ImageView) holder.getView(R.id.iv_icon_action_member);
                Log.e("tiantian", "头像" + item.getAvatar());
                // A null or empty avatar falls back to the bundled head image; otherwise the path
                // goes through HeadUtils.isAddHead and is loaded by Glide with the application
                // context.
                if (item.getAvatar() != null && !"".equals(item.getAvatar())) {
                    Glide.with(ActionMemberActivity.this.getApplicationContext()).load(HeadUtils.isAddHead((String) item.getAvatar())).into(mItemIcon);
                } else {
                    mItemIcon.setImageResource(R.mipmap.tribe_members_head);
                }
                // Captured here so the click listener opens the profile of this row's uid.
                String uid = item.getUid();
                mItemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils=new InforUtils();
                        inforUtils.getPersonalInfor(ActionMemberActivity.this, mItemIcon, R.id.ll_action_member,uid);

                    }
                });
                //签到状态
                String sign = item.getSign();
                String isExist = item.getIsExist(); //是否报名

                // Label rules. With an initiator found, row 0 reads as initiator. Every other row,
                // and all rows when no initiator was found, follow the same rules. isExist "1"
                // with sign "1" shows signed in, and isExist "1" with any other sign shows not
                // signed in. isExist "0" shows not registered. Any other isExist leaves whatever
                // text the recycled view already had.
                if (isHaveCreate) {
                    if (position == 0) {
                        tv_sign.setText("发起者");
                    } else {
                        if ("1".equals(isExist)) {
                            if (sign != null && sign.equals("1")) {
                                tv_sign.setText("已签到");
                            } else {
                                tv_sign.setText("未签到");
                            }
                        } else if ("0".equals(isExist)) {
                            tv_sign.setText("未报名");
                        }
                    }
                } else {
                    if ("1".equals(isExist)) {
                        if (sign != null && sign.equals("1")) {
                            tv_sign.setText("已签到");
                        } else {
                            tv_sign.setText("未签到");
                        }
                    } else if ("0".equals(isExist)) {
                        tv_sign.setText("未报名");
                    }
                }

                String userdata = item.getUserdata();//昵称
                Log.e("tiantian", "userdata" + userdata);
                // userdata is a JSON string, and the literal text "null" is skipped along with
                // null and empty. For example, {"nickname":"Ann"} shows Ann. A missing nickname
                // key throws JSONException, which is printed, and the name is left unchanged.
                if (userdata != null && !"".equals(userdata) && !"null".equals(userdata)) {
                    try {
                        JSONObject object = new JSONObject(userdata);
                        String nickname = object.getString("nickname");
                        name.setText("" + nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Runs once when the adapter is built, using whatever mList holds at that moment.
        IsLoadMore();
    }

    private void IsLoadMore() {
        // Ten entries is the threshold: for example, 12 members turn load-more on and 9 turn it
        // off, on both the adapter and the isLoadMore field.
        if (mList.size() >= 10) {
            isLoadMore = true;
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
            isLoadMore = false;
        }
    }

    private void initData() {
        // Preferences are read only on the first call; later calls reuse the cached token and uid.
        // Missing keys give empty strings.
        if (mSp == null) {
            mSp = getSharedPreferences("config", MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            mUid = mSp.getString("id", "");
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", mToken);
        hashMap.put("uid", mUid);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The request runs on the IO scheduler and its result is observed on the main thread,
        // where changing mList and mAdapter is allowed.
        api.requestActionMember(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionMemberInfoBean>() {

                    @Override
                    public void onSuccess(ActionMemberInfoBean actionMemberInfoBean) {
                        String status = actionMemberInfoBean.getStatus();
                        // The status goes to TokenUtils before the member data is used.
                        TokenUtils.changeTokenMethod(status, ActionMemberActivity.this);
                        Log.e("tian", "活动成员status" + status);
                        int size = actionMemberInfoBean.getData() == null ? 0 : actionMemberInfoBean.getData().size();
                        Log.e("tian", "活动成员数目" + size);
                        // Null or empty data leaves mList and the adapter untouched.
                        if (actionMemberInfoBean.getData() != null && size > 0) {
                            List<ActionMemberInfoBean.DataBean> data = actionMemberInfoBean.getData();
                            // 把发起者移到列表最前面
                            if (mCreateId != null && !"".equals(mCreateId)) {
                                isHaveCreate = false;
                                for (int i = 0; i < data.size(); i++) {
                                    ActionMemberInfoBean.DataBean dataBean = data.get(i);
                                    // Both ids are trimmed before comparing. A match is removed
                                    // and reinserted at index 0: uids [5, 7, 9] with mCreateId "7"
                                    // become [7, 5, 9], since removing index 1 gives [5, 9] and
                                    // the insert puts 7 first.
                                    if (dataBean.getUid().toString().trim().equals(mCreateId.trim())) {
                                        isHaveCreate = true;
                                        data.remove(i);
                                        data.add(0, dataBean);
                                    }
                                }
                            } else {
                                isHaveCreate = false;
                            }
                            // Appends rather than replaces, so each successful call adds to the
                            // rows already shown.
                            mList.addAll(data);
                            Log.e("tian", "集合长度" + mList.size());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mSwipeAlreadyApply.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only hides the spinner; no data is requested again.
                mSwipeAlreadyApply.setRefreshing(false);
            }
        });
        mRecyclerAlreadyApply.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last visible position is read only while isLoadMore is set, which IsLoadMore
                // decides from the list size.
                if (isLoadMore) {
                    //获取最后一个可见View的位置
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem + 1 == mAdapter.getItemCount()) {
                    }
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the activity; clicks from any other view fall to the default
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
