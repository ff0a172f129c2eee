/*
 * Shows one circle's details: its name, an open/closed switch and a five-column grid of member
 * avatars, loaded from the server for the id passed in the "cricleId" extra. onCreate binds the
 * views, starts the detail request and attaches an adapter over mList. When the response arrives,
 * the activity decides whether the current user is the owner or a member, fills mList with at most
 * 25 grid cells and refreshes the adapter. The adapter reads the same owner and membership flags
 * to decide which trailing cells become delete and add tiles. Those tiles open screens that
 * receive the full member list and trigger a reload when they return, while the owner can also
 * rename the circle and the save button sends the name and open state back.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.CricleDetailsBean;
import com.miriren.ge2_android.module.home.bean.UpdateCrirleBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CricleDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyclerCricleDetials;
    private Button mShowMoreMemberCricleDetails;
    private RelativeLayout mRlCricleNameCricleDetails;
    private GridLayoutManager mGridLayoutManager;
    private String mCricleId;
    /**
     * Cells the grid draws: a capped slice of members followed by empty placeholder beans for the
     * add and delete tiles. getItemType and bindData pick a cell's role by its position counted
     * from the end of this list.
     */
    private List<CricleDetailsBean.DataBean.ListBean> mList = new ArrayList<>();

    private boolean isCricleCreated;//当前用户是否为圈主
    /**
     * Owner's user id from the last response, used to compare with the current user and to move
     * the owner to the front of the member list.
     */
    private String mCreatedId;
    private TextView mTvCircleName;
    private BaseRecyclerAdapter<CricleDetailsBean.DataBean.ListBean> mAdapter;
    /**
     * Current user's id, re-read from the "config" preferences on every detail request; it is an
     * empty string when no id is stored.
     */
    private String mUid;
    /**
     * Request codes matched in onActivityResult. The rename screen's result updates the name,
     * while returning from the add or delete screen reloads the whole detail.
     */
    private final int CRICLE_NAME_CODE = 0;
    private final int ADD_CONRACT_CODE = 1;
    private final int DElETE_CONRACT_CODE = 2;
    private RelativeLayout mRlIsOpen;
    private ImageButton mIbIsOpen;
    private boolean isOpen;//圈子是否公开
    private ImageView mIvRightRaw;
    /**
     * Raw "public" value from the server, where "0" means open. It is passed unchanged to the
     * rename screen.
     */
    private String mPublicX;
    /**
     * Save button whose click sends the current name and switch state in one update request.
     */
    private Button mbt_ok;
    private boolean isshowOk = false;
    private String mCricleIsOpen;
    /**
     * Full member list in server order with the owner moved first, without the 23/24/25 cap or
     * placeholders. It is passed as the "lis" extra to the add and delete screens.
     */
    private List<CricleDetailsBean.DataBean.ListBean> mMemberList = new ArrayList<>();
    /**
     * Set true when the current user's id appears in a loaded member list. No code here sets it
     * back to false, so a later reload keeps a true value.
     */
    private boolean isbelong = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: the id must be read before the request uses it, and
        // views must exist before listeners are set. The response is delivered on the main thread,
        // so it only runs after onCreate returns, by which time mAdapter has been built and
        // attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricle_details);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and that null then goes into the
        // request map as the circle id.
        mCricleId = intent.getStringExtra("cricleId");
    }

    private void setAdapter() {
        mRecyclerCricleDetials.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // One adapter serves all three viewers (owner, member, outsider). Cell types come from
        // getItemType, and bindData repeats the same position tests to decide which views it can
        // look up in the inflated layout.
        mAdapter = new BaseRecyclerAdapter<CricleDetailsBean.DataBean.ListBean>(this, mList) {


            @Override
            public int getItemLayoutId(int viewType) {
                // Type 0 is a member avatar, type 1 the delete tile and type 2 the add tile. Any
                // other type falls back to the member layout.
                int itemLayoutId = R.layout.item_cricle_details_layout;
                switch (viewType) {
                    case 0:
                        itemLayoutId = R.layout.item_cricle_details_layout;
                        break;
                    case 1:
                        itemLayoutId = R.layout.item_delete_contact_layout;
                        break;
                    case 2:
                        itemLayoutId = R.layout.item_add_contact_layout;
                        break;
                }
                return itemLayoutId;
            }

            @Override
            public int getItemType(int position) {
                // Example: an owner whose circle has 10 members gets mList of size 12. Position 10
                // (size-2) is type 1 (delete), position 11 (size-1) is type 2 (add), and positions
                // 0 to 9 are members. A plain member gets one trailing add tile, and an outsider
                // gets only member cells.
                int itemType = 0;

                if (isCricleCreated) {
                    if (position == mList.size() - 2) {
                        itemType = 1;
                    } else if (position == mList.size() - 1) {
                        itemType = 2;
                    } else {
                        itemType = 0;
                    }
                } else {
                    if (isbelong) {
                        if (position == mList.size() - 1) {
                            itemType = 2;
                        } else {
                            itemType = 0;
                        }

                    } else {
                        itemType = 0;
                    }

                }
                return itemType;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CricleDetailsBean.DataBean.ListBean item) {
                // Branches must mirror getItemType exactly: binding a member cell to a position
                // that inflated the add or delete layout would look up view ids that layout may
                // not contain.
                if (isCricleCreated) {
                    if (position < mList.size() - 2) {
                        final ImageView ivIcon = holder.getView(R.id.iv_member_icon_circle_details);
                        final TextView tvName = holder.getView(R.id.tv_member_nickname_cricle_details);
                        RelativeLayout relativeLayout = holder.getView(R.id.rl_item_member_cricle_detials);
                        ivIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InforUtils inforUtils = new InforUtils();
                                inforUtils.getPersonalInfor(CricleDetailsActivity.this, ivIcon, R.id.rl_cricle_detail, item.getId());
                            }
                        });
                        String avatar = item.getAvatar();
                        // An empty avatar value is treated like a missing one and shows the
                        // default head image.
                        if (avatar != null && !("").equals(avatar)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                        } else {
                            // Clearing first cancels any image load still pending on this recycled
                            // view, so an earlier member's avatar cannot arrive later and replace
                            // the default image.
                            Glide.clear(ivIcon);
                            ivIcon.setImageResource(R.mipmap.tribe_members_head);
                        }
                        String userdata = item.getUserdata();
                        // Userdata is a JSON string carried on each member. If it is missing, or
                        // has no "nickname", the name view is left blank.
                        tvName.setText("");
                        if (userdata != null && !("").equals(userdata)) {
                            try {
                                JSONObject jsonObject = new JSONObject(userdata);
                                String nickname = jsonObject.getString("nickname");
                                tvName.setText(nickname);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (position == mList.size() - 1) {
                        ImageView iv_add = ((ImageView) holder.getView(R.id.iv_add_contract));
                        iv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CricleDetailsActivity.this, AddCricleMemberActivity.class);
                                intent.putExtra("cricleId", mCricleId);
                                intent.putExtra("lis", (Serializable) mMemberList);
                                startActivityForResult(intent, ADD_CONRACT_CODE);
                            }
                        });

                    } else {
                        ImageView iv_delete = ((ImageView) holder.getView(R.id.iv_delete_contract));
                        iv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CricleDetailsActivity.this, DeleteCricleMemberActivity.class);
                                intent.putExtra("cricleId", mCricleId);
                                intent.putExtra("lis", (Serializable) mMemberList);
                                startActivityForResult(intent, DElETE_CONRACT_CODE);

                            }
                        });
                    }
                } else {
                    // Non-owner members get one add tile at the end and no delete tile.
                    if (isbelong) {
                        if (position < mList.size() - 1) {
                            final ImageView ivIcon = holder.getView(R.id.iv_member_icon_circle_details);
                            final TextView tvName = holder.getView(R.id.tv_member_nickname_cricle_details);
                            RelativeLayout relativeLayout = holder.getView(R.id.rl_item_member_cricle_detials);
                            ivIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InforUtils inforUtils = new InforUtils();
                                    inforUtils.getPersonalInfor(CricleDetailsActivity.this, ivIcon, R.id.rl_cricle_detail, item.getId());
                                }
                            });
                            String avatar = item.getAvatar();
                            if (avatar != null && !("").equals(avatar)) {
                                Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                            } else {
                                Glide.clear(ivIcon);
                                ivIcon.setImageResource(R.mipmap.tribe_members_head);
                            }
                            String userdata = item.getUserdata();
                            // Resetting the name first keeps a recycled cell from showing the
                            // previous member's nickname when this member's userdata is empty or
                            // unparsable.
                            tvName.setText("");
                            if (userdata != null && !("").equals(userdata)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(userdata);
                                    String nickname = jsonObject.getString("nickname");
                                    tvName.setText(nickname);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            ImageView iv_add = ((ImageView) holder.getView(R.id.iv_add_contract));
                            iv_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CricleDetailsActivity.this, AddCricleMemberActivity.class);
                                    intent.putExtra("cricleId", mCricleId);
                                    intent.putExtra("lis", (Serializable) mMemberList);

                                    startActivityForResult(intent, ADD_CONRACT_CODE);
                                }
                            });

                        }
                    } else {
                        // Outsiders see member cells only, so every position is bound as a member.
                        final ImageView ivIcon = holder.getView(R.id.iv_member_icon_circle_details);
                        final TextView tvName = holder.getView(R.id.tv_member_nickname_cricle_details);
                        RelativeLayout relativeLayout = holder.getView(R.id.rl_item_member_cricle_detials);
                        ivIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InforUtils inforUtils = new InforUtils();
                                inforUtils.getPersonalInfor(CricleDetailsActivity.this, ivIcon, R.id.rl_cricle_detail, item.getId());
                            }
                        });
                        String avatar = item.getAvatar();
                        if (avatar != null && !("").equals(avatar)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                        } else {
                            Glide.clear(ivIcon);
                            ivIcon.setImageResource(R.mipmap.tribe_members_head);
                        }
                        String userdata = item.getUserdata();
                        tvName.setText("");
                        if (userdata != null && !("").equals(userdata)) {
                            try {
                                JSONObject jsonObject = new JSONObject(userdata);
                                String nickname = jsonObject.getString("nickname");
                                tvName.setText(nickname);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


        };
    }

    private void initData() {
        // Also called after the add and delete screens return, so the member grid is rebuilt from
        // fresh server data.
        requsetNetCricleDetails();
    }

    private void requsetNetCricleDetails() {
        // The request map starts from the shared base parameters and adds only the circle id.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        mUid = sharedPreferences.getString("id", "");
        hashMap.put("circleId", mCricleId);
        Log.e("tiantian", "circleId:" + mCricleId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetCricleDetail(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<CricleDetailsBean>() {
            @Override
            public void onSuccess(CricleDetailsBean cricleDetailsBean) {
                String status = cricleDetailsBean.getStatus();
                TokenUtils.changeTokenMethod(status, CricleDetailsActivity.this);
                LogUtils.e("tian", "stu" + status + "message" + cricleDetailsBean.getMessage());
                // Only status "2" updates the screen. Any other status is only logged and passed
                // to the token helper above.
                switch (status) {
                    case "2":
                        CricleDetailsBean.DataBean data = cricleDetailsBean.getData();
                        List<CricleDetailsBean.DataBean.ListBean> list = data.getList();
                        String circleName = cricleDetailsBean.getData().getOther().getCircleName();
                        if (circleName != null && !("").equals(circleName)) {
                            mTvCircleName.setText(circleName);
                        }
                        String ownUserId = cricleDetailsBean.getData().getOther().getOwnUserId();
                        if (ownUserId != null && !("").equals(ownUserId)) {
                            mCreatedId = cricleDetailsBean.getData().getOther().getOwnUserId();
                            // Both ids are trimmed, so stray spaces from the server or preferences
                            // do not break the owner match. If ownUserId is empty, the owner flag
                            // and arrow keep their previous values.
                            if (mUid.trim().equals(mCreatedId.trim())) {
                                isCricleCreated = true;
                                mIvRightRaw.setVisibility(View.VISIBLE);
                            } else {
                                isCricleCreated = false;
                                mIvRightRaw.setVisibility(View.INVISIBLE);
                            }
                        }
                        mPublicX = cricleDetailsBean.getData().getOther().getPublicX();
                        // The switch mirrors the server value: "0" turns it on and anything else,
                        // including null, turns it off.
                        isOpen = "0".equals(mPublicX);
                        showIsOpen();
                        Log.e("tiantian", "圈子用户人数:" + (list == null ? 0 : list.size()));
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Moves each entry whose id matches the owner to index 0. The loop
                                // then continues at i+1, and the entries before i have shifted one
                                // place right, so the reordering keeps them in their relative
                                // order.
                                if (mCreatedId != null && list.get(i).getId().trim().equals(mCreatedId.trim())) {
                                    CricleDetailsBean.DataBean.ListBean listBean = list.get(i);
                                    list.remove(i);
                                    list.add(0, listBean);
                                }
                            }
                            for (int i = 0; i < list.size(); i++) {
                                // Membership is checked by id against the current user. An empty
                                // mUid only matches a member whose id trims to empty.
                                if (list.get(i).getId().trim().equals(mUid.trim())) {
                                    isbelong = true;
                                }
                            }
                            mList.clear();
                            mMemberList.clear();
                            mMemberList.addAll(list);

                            // Caps are chosen so the grid never exceeds 25 cells, five full rows
                            // of five. Example: an owner with 30 members gets 23 members plus
                            // delete and add tiles, which is 25 cells, and "show more" appears.
                            // With 20 members, the grid has 22 cells and the button is hidden.
                            if (isCricleCreated) {
                                if (list.size() > 23) {
                                    mShowMoreMemberCricleDetails.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < 23; i++) {
                                        mList.add(list.get(i));
                                    }
                                    mList.add(new CricleDetailsBean.DataBean.ListBean());
                                    mList.add(new CricleDetailsBean.DataBean.ListBean());
                                } else {
                                    mShowMoreMemberCricleDetails.setVisibility(View.GONE);
                                    mList.addAll(list);
                                    mList.add(new CricleDetailsBean.DataBean.ListBean());
                                    mList.add(new CricleDetailsBean.DataBean.ListBean());
                                }
                            } else {
                                // A member with 30 members shown gets 24 members plus the add
                                // tile, which is 25 cells. An outsider gets 25 member cells with
                                // no tiles.
                                if (isbelong) {
                                    if (list.size() > 24) {
                                        mShowMoreMemberCricleDetails.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < 24; i++) {
                                            mList.add(list.get(i));
                                        }
                                        mList.add(new CricleDetailsBean.DataBean.ListBean());
                                    } else {
                                        mShowMoreMemberCricleDetails.setVisibility(View.GONE);
                                        mList.addAll(list);
                                        mList.add(new CricleDetailsBean.DataBean.ListBean());
                                    }
                                } else {
                                    if (list.size() > 25) {
                                        mShowMoreMemberCricleDetails.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < 25; i++) {
                                            mList.add(list.get(i));
                                        }
                                    } else {
                                        mShowMoreMemberCricleDetails.setVisibility(View.GONE);
                                        mList.addAll(list);
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty or missing member list still leaves two blank entries. In
                            // the owner's layout these become the delete and add tiles, while
                            // mMemberList keeps whatever it held before.
                            mList.clear();
                            mList.add(new CricleDetailsBean.DataBean.ListBean());
                            mList.add(new CricleDetailsBean.DataBean.ListBean());
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e("tiantian", "圈子报错:" + e.getMessage());
            }
        });
    }

    private void initEvent() {
        // The back arrow, show-more button, name row, switch row, switch button and save button
        // all share onClick below, which dispatches on view id.
        mIvBack.setOnClickListener(this);
        mShowMoreMemberCricleDetails.setOnClickListener(this);
        mRlCricleNameCricleDetails.setOnClickListener(this);
        mRlIsOpen.setOnClickListener(this);
        mIbIsOpen.setOnClickListener(this);
        mbt_ok.setOnClickListener(this);
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecyclerCricleDetials = (RecyclerView) findViewById(R.id.recycler_cricle_detials);
        mShowMoreMemberCricleDetails = (Button) findViewById(R.id.show_more_member_cricle_details);
        mRlCricleNameCricleDetails = (RelativeLayout) findViewById(R.id.rl_cricle_name_cricle_details);
        mTvCircleName = (TextView) findViewById(R.id.tv_cricle_name_cricle_detail);
        // Five columns, which is why the member caps above give full rows of five.
        mGridLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerCricleDetials.setLayoutManager(mGridLayoutManager);
        mRlIsOpen = (RelativeLayout) findViewById(R.id.rl_isopen_cricle_details);
        mIbIsOpen = (ImageButton) findViewById(R.id.ib_cricle_switch_cricle_details);
        mIvRightRaw = (ImageView) findViewById(R.id.iv_right_raw_cricle_details);
        mbt_ok = (Button) findViewById(R.id.bt_change);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The closing transition runs after finish() so it applies to this activity's
                // exit.
                CommonMethod.closeAnim(this);
                break;
            case R.id.show_more_member_cricle_details:
                // The full member screen loads by circle id itself and is not started for a
                // result, so nothing here refreshes on return.
                Intent intent = new Intent(this, CricleMemberActivity.class);
                intent.putExtra("cricleId", mCricleId);
                startActivity(intent);
                CommonMethod.startAnim(this);
                break;
            case R.id.bt_change:

                // The name is taken from the label, so it includes any rename returned by the
                // rename screen and not yet reloaded from the server.
                String cricle = mTvCircleName.getText().toString().trim();

                HashMap<String, String> criclemap = new HashMap<>();
                // Example: name "Club" with the switch on gives updateCircleInfo =
                // {"circledata":"Club","public":"0"}, sent as a JSON string next to circleId.
                criclemap.put("circledata", "" + cricle);
                criclemap.put("public", isOpen ? "0" : "1");
                JSONObject cricledatajson = new JSONObject(criclemap);
                String updateinfo = cricledatajson.toString();

                HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                HttpService api = RetrofitHelper.createApi(HttpService.class);
                hashMap.put("updateCircleInfo", updateinfo);
                hashMap.put("circleId", mCricleId);
                api.requestUpdateCircle(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<UpdateCrirleBean>() {
                    @Override
                    public void onSuccess(UpdateCrirleBean updateCrirleBean) {
                        // The update result is only logged; the screen does not reload or show the
                        // outcome.
                        Log.e("tian", updateCrirleBean.getMessage());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
                break;
            case R.id.rl_isopen_cricle_details:
            case R.id.ib_cricle_switch_cricle_details:
                // Flipping the switch only changes local state and the icon. The server sees it
                // only when the save button is pressed.
                isOpen = !isOpen;
                showIsOpen();
                break;
            case R.id.rl_cricle_name_cricle_details:
                // Only the owner can open the rename screen; for anyone else the tap does nothing.
                if (isCricleCreated) {
                    Intent intent2 = new Intent(this, ChangeCricleNameActicity.class);
                    intent2.putExtra("intputContent", "" + mTvCircleName.getText().toString().trim());
                    // The open state sent here is the server's last value in mPublicX, not the
                    // local switch state.
                    intent2.putExtra("cricleisOpen", mPublicX);
                    intent2.putExtra("cricleId", mCricleId);
                    startActivityForResult(intent2, CRICLE_NAME_CODE);
                    CommonMethod.startAnim(this);
                }

                break;
        }
    }

    private void showIsOpen() {
        if (isOpen) {
            mIbIsOpen.setImageResource(R.mipmap.home_createactivity_third_switch_on);
        } else {
            mIbIsOpen.setImageResource(R.mipmap.home_createactivity_third_switch_off);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CRICLE_NAME_CODE:
                // A rename is accepted only for result code 2 with a non-empty name. Any other
                // result, including a cancel, leaves the label unchanged.
                if (resultCode == 2) {
                    String stringExtra = data.getStringExtra("intputContent");
                    Log.e("tian", "返回的名称:" + stringExtra);
                    if (stringExtra != null && !stringExtra.equals("")) {
                        mTvCircleName.setText(stringExtra);
                    }
                }
                break;
            case ADD_CONRACT_CODE:
                // Both member screens trigger a full reload whatever their result code, so the
                // grid and caps are recomputed from the server's current list.
                initData();
                break;
            case DElETE_CONRACT_CODE:
                initData();
                break;
        }
    }
}
