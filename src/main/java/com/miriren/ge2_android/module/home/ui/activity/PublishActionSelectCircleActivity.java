/*
 * Lets the user pick who a new post goes to, then opens the publish screen. Followed users are
 * loaded into mList1 and search results into mSearchList. Both lists keep an empty bean at index
 * 0, which the adapters draw as the circle / all-people entry, so every selection loop starts at
 * 1. Ticking a contact in either list copies its bean into mShowList, the shared selection shown
 * in a horizontal strip; isSelect flags in the other lists are kept in step by matching trimmed
 * ids. The next button either goes on with the user's own id alone, or joins the selected ids,
 * composes up to nine avatars into one saved PNG, and then opens the publish activity chosen by
 * actionType.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.BitmapBean;
import com.miriren.ge2_android.module.home.bean.QueryAttentionPersonBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.BitmapUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.PropertiesUtil;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hosts three RecyclerViews over shared lists: the followed-user list, the search result list and
 * the horizontal strip of chosen people. Its onClick handles the back, exit-search and next
 * buttons, which are registered in initEvent.
 */
public class PublishActionSelectCircleActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBackCirclePublish;
    private TextView mTvTitle;
    private Button mBtNextCircle;
    private RecyclerView mRecyclerSelectCirclePublish;
    private Button mMbtSearch;
    private EditText mEtSearch;
    /**
     * Action type read from the launching intent. assignViews uses it to set the title, and the
     * launch code uses it to pick which publish activity opens.
     */
    private String actionType;
    private Button mbtExitSearch;
    /**
     * Adapters built in initAdapter and attached in setAdapter. Their click listeners notify one
     * another because they edit each other's backing lists.
     */
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mSearchAdapter;
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mShowAdapter;
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mAdapter1;
    /**
     * Current user's id from the "config" preferences, or "" when none is stored. It becomes
     * mUsersId when nobody is picked, and is appended to the joined ids when the user is not among
     * the picks.
     */
    private String mUid;
    private RecyclerView mRecycledetails;
    private RecyclerView mRecycleSearch;
    private HashMap<String, Boolean> mcheckedMap = new HashMap<>();
    /**
     * Request code matched in onActivityResult to read a circle id back from the result intent.
     */
    private final int MY_CRICLR_CODE = 0;
    /**
     * Circle id taken from a result intent; a value of "-1" or null leaves the previous value in
     * place.
     */
    private String mCricleId = "";
    private String mTribeId;
    /**
     * Followed users, with a placeholder bean at index 0 for the circle / all-people row. It is
     * set to null in onDestroy, so the network callbacks check for null before touching it.
     */
    private List<QueryAttentionPersonBean.DataBean> mList1 = new ArrayList<>();
    /**
     * Search results, laid out like mList1 with a placeholder at index 0 so the search list also
     * shows the circle / all-people row first.
     */
    private List<QueryAttentionPersonBean.DataBean> mSearchList = new ArrayList<>();
    /**
     * Current selection in the order items were ticked. The checkbox handlers check trimmed ids
     * before adding, so the same user is not added twice.
     */
    private List<QueryAttentionPersonBean.DataBean> mShowList = new ArrayList<>();
    /**
     * Copy of mShowList used to compose the image. It gets an extra bean holding only the user's
     * avatar when the user did not pick themselves.
     */
    private List<QueryAttentionPersonBean.DataBean> mSaveList = new ArrayList<>();
    /**
     * Value sent as the "userId" extra: either mUid alone or selected ids joined by commas, e.g.
     * "12,34,7".
     */
    private String mUsersId = "";
    /**
     * Slot positions and sizes for the composite image, one per avatar, read by getBitmapEntitys.
     */
    private List<BitmapBean> mBitmapBeanList = new ArrayList<>();
    /**
     * Avatars scaled to 100x100, filled by synchronous and asynchronous loads in
     * saveCompoundBitmip until it holds length items.
     */
    private List<Bitmap> mBitmapList = new ArrayList<>();
    /**
     * Number of avatars the current composition waits for, capped at 9. The Glide callbacks
     * compare against it to decide when every image has arrived.
     */
    int length = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: getIntentData fills actionType before assignViews reads it for
        // the title. The adapters must exist before setAdapter attaches them. initData only starts
        // an asynchronous request whose result is delivered on the main thread after onCreate
        // returns, so mAdapter1 exists by the time it is notified.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_action_select_circle);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();


    }

    /**
     * Reads the action type and tribe id from the intent and the user id from preferences. Either
     * extra may be null if the caller did not supply it.
     */
    private void getIntentData() {
        actionType = getIntent().getStringExtra("actionType");
        SharedPreferences spType = getSharedPreferences("config", MODE_PRIVATE);
        mUid = spType.getString("id", "");
        mTribeId = getIntent().getStringExtra("TRIBE_ID");

    }

    //设置适配器
    private void setAdapter() {
        // Binds each RecyclerView to its adapter. The adapters keep references to the field lists,
        // so later clear/add calls on those lists plus notifyDataSetChanged refresh the views
        // without reattaching.
        mRecyclerSelectCirclePublish.setAdapter(mAdapter1);
        mRecycledetails.setAdapter(mShowAdapter);
        mRecycleSearch.setAdapter(mSearchAdapter);
    }

    /**
     * Builds the three adapters over mSearchList, mShowList and mList1. The listeners in each
     * adapter edit the other adapters' lists, so all three adapters and their lists share state.
     */
    private void initAdapter() {
        //搜索适配器
        mSearchAdapter = new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(this, mSearchList) {

            // View type 0 (the first row) uses the circle layout; every other row uses the contact
            // layout.
            @Override
            public int getItemLayoutId(int viewType) {
                int layoutId = R.layout.item_publish_select_contact;

                switch (viewType) {
                    case 0:
                        layoutId = R.layout.item_publish_select_circle;
                        break;
                    default:
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemType(int position) {
                // Only position 0 gets type 0, matching the placeholder bean stored at index 0 of
                // mSearchList.
                return position == 0 ? 0 : 1;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final QueryAttentionPersonBean.DataBean item) {

                // Row 0 wires the circle-picker and all-people entries. Other rows bind a contact:
                // avatar, nickname parsed from the userdata JSON, and a checkbox tied to the
                // bean's isSelect flag.
                if (item != null) {
                    if (position == 0) {
                        RelativeLayout rlSelectCricle = holder.getView(R.id.rl_select_circle_selectcricle);
                        rlSelectCricle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the circle picker with the same action type and tribe id.
                                // mTribeId + "" turns a null tribe id into the text "null".
                                Intent intent = new Intent(PublishActionSelectCircleActivity.this, MyCricleActivity.class);
                                intent.putExtra("actionType", actionType);
                                intent.putExtra("TRIBE_ID", mTribeId + "");
                                startActivity(intent);
                                CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
                            }
                        });

                        RelativeLayout rlAllPeople = holder.getView(R.id.rl_all_people);
                        rlAllPeople.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing all people skips composition: only the user's own id is
                                // sent, and savemyBitmap stores the no-image flag before opening
                                // the publish page.
                                mUsersId = mUid;
                                savemyBitmap();

                            }
                        });
                    } else {
                        // These views belong to a recycled holder, so every bind sets the image,
                        // the name and a new click listener, replacing the values left by the row
                        // bound before.
                        final CheckBox cb_selectContact = holder.getView(R.id.cb_select_contract_selecetcricle);
                        final ImageView itemIcon = holder.getView(R.id.iv_icon_selectcricle);
                        TextView tv_contactName = holder.getView(R.id.tv_name_selectcricle);
                        final String userdata = item.getUserdata();
                        // Avatars that are missing or empty fall back to the bundled head image.
                        // Otherwise HeadUtils.isAddHead gives the value Glide loads.
                        if (item.getAvatar() != null && !"".equals(item.getAvatar())) {
                            //加载器加载网络图片
                            Glide.with(getApplicationContext())
                                    .load(HeadUtils.isAddHead(item.getAvatar()))
                                    .into(itemIcon);
                        } else {
                            itemIcon.setImageResource(R.mipmap.head);
                        }

                        // Tapping the avatar asks InforUtils to show that user's profile, anchored
                        // to the ll_select_cricle_publish layout.
                        itemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InforUtils inforUtils = new InforUtils();
                                inforUtils.getPersonalInfor(PublishActionSelectCircleActivity.this, itemIcon, R.id.ll_select_cricle_publish, item.getId());
                            }
                        });
                        // userdata is a JSON string. If it is missing or has no "nickname" key,
                        // the exception is printed and the name view keeps whatever text it had.
                        try {
                            JSONObject datajson = new JSONObject(userdata);
                            String nickname = datajson.getString("nickname");
                            tv_contactName.setText(nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Syncs a recycled checkbox to the bean's flag. Changing it only when the
                        // states differ avoids redundant updates.
                        if (cb_selectContact.isChecked() != item.getIsSelect()) {
                            cb_selectContact.setChecked(item.getIsSelect());
                        }

                        // The checkbox has already toggled when onClick runs, so isChecked() gives
                        // the new state, which is written back to the bean in mSearchList.
                        cb_selectContact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean checked = ((CheckBox) v).isChecked();
                                mSearchList.get(position).setISselect(checked);
                                if (checked) {
                                    // Adds the bean to the selection unless a bean with the same
                                    // trimmed id is already there. For example, ticking id "12"
                                    // twice across search and follow lists leaves one entry.
                                    boolean ishave = false;
                                    for (int i = 0; i < mShowList.size(); i++) {
                                        if (mShowList.get(i).getId().trim().equals(item.getId().trim())) {
                                            ishave = true;
                                            break;
                                        }
                                    }
                                    if (!ishave) {
                                        mShowList.add(item);
                                        Log.e("lumo", "改变box状态添加的id" + item.getId());
                                        Log.e("lumo", "显示shou执行show的集合长度" + mShowList.size());
                                    }
                                } else {
                                    // Unticking in search also clears the matching row in the
                                    // follow list, starting at 1 to skip the placeholder, so both
                                    // lists show the same state.
                                    for (int i = 1; i < mList1.size(); i++) {
                                        if (mList1.get(i).getId().trim().equals(item.getId().trim())) {
                                            mList1.get(i).setISselect(false);
                                        }
                                    }
                                    // Refreshes the follow list so its checkboxes reflect the
                                    // cleared flags before the selection itself is trimmed.
                                    mAdapter1.notifyDataSetChanged();
                                    for (int i = 0; i < mShowList.size(); i++) {
                                        if (mShowList.get(i).getId().trim().equals(item.getId().trim())) {
                                            mShowList.remove(i);
                                            Log.e("lumo", "改变box状态删除的Id" + item.getId());
                                            Log.e("lumo", "显示shou执行show的集合长度" + mShowList.size());
                                            break;
                                        }
                                    }
                                }
                                // Refreshes the strip, which is visible only while at least one
                                // person is selected.
                                mShowAdapter.notifyDataSetChanged();
                                if (mShowList.size() > 0) {
                                    mRecycledetails.setVisibility(View.VISIBLE);
                                } else {
                                    mRecycledetails.setVisibility(View.GONE);
                                }

                            }
                        });

                    }
                }
            }
        };
        //详情适配器
        mShowAdapter = new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(this, mShowList) {


            // Every row in the selection strip uses one avatar layout, so getItemType always
            // returns 0.
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_search_person_detail_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            // Each chip shows one selected user's avatar. Tapping it removes that user from the
            // selection.
            @Override
            public void bindData(RecyclerViewHolder holder, final int position, QueryAttentionPersonBean.DataBean item) {

                ImageView icon = holder.getView(R.id.iv_icon_serach_details);
                String avatar = item.getAvatar();
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before removing, the matching rows in both the follow and search lists
                        // are unticked by trimmed id. Both loops start at 1 to skip the
                        // placeholder rows.
                        for (int i = 1; i < mList1.size(); i++) {
                            if (mList1.get(i).getId().trim().equals(mShowList.get(position).getId().trim())) {
                                Log.e("lumo", "删除显示的数据时mlist的用户id:" + mList1.get(i).getId());
                                mList1.get(i).setISselect(false);
                            }
                        }
                        for (int i = 1; i < mSearchList.size(); i++) {
                            if (mSearchList.get(i).getId().trim().equals(mShowList.get(position).getId().trim())) {
                                Log.e("lumo", "删除显示的数据时mlist的用户id:" + mSearchList.get(i).getId());
                                mSearchList.get(i).setISselect(false);
                            }
                        }
                        // The removal uses the bind-time position, so it relies on
                        // notifyDataSetChanged rebinding all chips after each change.
                        mShowList.remove(position);

                        mShowAdapter.notifyDataSetChanged();
                        mAdapter1.notifyDataSetChanged();
                        mSearchAdapter.notifyDataSetChanged();

                    }
                });
                // Same avatar rule as the lists: load through Glide when an avatar is present,
                // otherwise show the default head.
                if (avatar != null && !"".equals(avatar)) {
                    //加载器加载网络图片
                    Glide.with(getApplicationContext())
                            .load(HeadUtils.isAddHead(avatar))
                            .into(icon);
                } else {
                    icon.setImageResource(R.mipmap.head);
                }
            }


        };
        //第一项为选择圈子/所有人的入口，其余为关注的人
        mAdapter1 = new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(this, mList1) {

            // Same layout split as the search adapter: row 0 is the circle entry and the rest are
            // contacts.
            @Override
            public int getItemLayoutId(int viewType) {
                int layoutId = R.layout.item_publish_select_contact;

                switch (viewType) {
                    case 0:
                        layoutId = R.layout.item_publish_select_circle;
                        break;
                    default:

                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemType(int position) {
                return position == 0 ? 0 : 1;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final QueryAttentionPersonBean.DataBean item) {


                // Row 0 carries the circle-picker and all-people handlers, which behave the same
                // as in the search adapter. Rows from 1 on are followed users.
                if (item != null) {
                    if (position == 0) {
                        RelativeLayout rlSelectCricle = holder.getView(R.id.rl_select_circle_selectcricle);
                        rlSelectCricle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PublishActionSelectCircleActivity.this, MyCricleActivity.class);
                                intent.putExtra("actionType", actionType);
                                intent.putExtra("TRIBE_ID", mTribeId + "");
                                startActivity(intent);
                                CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
                            }
                        });

                        RelativeLayout rlAllPeople = holder.getView(R.id.rl_all_people);
                        rlAllPeople.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUsersId = mUid;
                                savemyBitmap();

                            }
                        });
                    } else if (position >= 1) {
                        // Contact rows: recycled views get their avatar, profile click, nickname
                        // and checkbox state reset on every bind.
                        final CheckBox cb_selectContact = holder.getView(R.id.cb_select_contract_selecetcricle);
                        final ImageView mItemIcon = holder.getView(R.id.iv_icon_selectcricle);
                        TextView tv_contactName = holder.getView(R.id.tv_name_selectcricle);
                        String userdata = item.getUserdata();

                        if (item.getAvatar() != null && !"".equals(item.getAvatar())) {
                            //加载器加载网络图片
                            Glide.with(getApplicationContext())
                                    .load(HeadUtils.isAddHead(item.getAvatar()))
                                    .into(mItemIcon);
                        } else {
                            mItemIcon.setImageResource(R.mipmap.head);
                        }
                        // userId is taken here but the profile listener reads item.getId()
                        // directly.
                        final String userId = item.getId();
                        mItemIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InforUtils inforUtils = new InforUtils();
                                inforUtils.getPersonalInfor(PublishActionSelectCircleActivity.this, mItemIcon, R.id.ll_select_cricle_publish, item.getId());
                            }
                        });
                        try {
                            JSONObject datajson = new JSONObject(userdata);
                            String nickname = datajson.getString("nickname");
                            tv_contactName.setText(nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Keeps a reused checkbox in step with isSelect, which the strip and
                        // search listeners may have cleared since the last bind.
                        if (cb_selectContact.isChecked() != item.getIsSelect()) {
                            cb_selectContact.setChecked(item.getIsSelect());
                        }


                        // Records the new check state on the mList1 bean at this row, then adds
                        // the bean to mShowList or removes it, matching by trimmed id.
                        cb_selectContact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean checked = ((CheckBox) v).isChecked();
                                mList1.get(position).setISselect(checked);
                                // On tick, the bean is appended only if no selected bean shares
                                // its trimmed id, so ticking the same user in both lists adds one
                                // chip.
                                if (checked) {
                                    boolean ishave = false;
                                    for (int i = 0; i < mShowList.size(); i++) {
                                        if (mShowList.get(i).getId().trim().equals(item.getId().trim())) {
                                            ishave = true;
                                            break;
                                        }
                                    }
                                    if (!ishave) {
                                        mShowList.add(item);
                                        Log.e("lumo", "显示shou执行show的集合长度" + mShowList.size());
                                        Log.e("lumo", "改变box状态添加的id" + item.getId());
                                    }
                                } else {
                                    // On untick, only the first selected bean with the same
                                    // trimmed id is removed. The break stops the loop before
                                    // indexes shift.
                                    for (int i = 0; i < mShowList.size(); i++) {
                                        if (mShowList.get(i).getId().trim().equals(item.getId().trim())) {
                                            mShowList.remove(i);
                                            Log.e("lumo", "显示shou执行show的集合长度" + mShowList.size());
                                            Log.e("lumo", "改变box状态删除的Id" + item.getId());
                                            break;
                                        }
                                    }
                                }
                                mShowAdapter.notifyDataSetChanged();
                                // The strip hides itself when the selection becomes empty, e.g.
                                // after the last checked contact is unticked.
                                if (mShowList.size() > 0) {
                                    mRecycledetails.setVisibility(View.VISIBLE);
                                } else {
                                    mRecycledetails.setVisibility(View.GONE);
                                }
                            }
                        });

                    }

                }
            }
        };


    }

    //初始化数据
    private void initData() {

        // The only startup data is the followed-user list; search results load only when the user
        // submits a search.
        requestNetAttentionPeople();


    }


    //请求网络 获取数据
    private void requestNetAttentionPeople() {
        // Builds the base request map from CommonMethod, runs the call on the IO scheduler and
        // delivers the result on the main thread, where the list and adapter can be touched.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // Every outcome leaves mList1 starting with the placeholder bean, so the circle /
        // all-people row is always shown, even with no follows or on failure.
        api.requestFindAttentionPerson(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<QueryAttentionPersonBean>() {
            @Override
            public void onSuccess(QueryAttentionPersonBean bean) {

                String status = bean.getStatus();
                // The status is passed to TokenUtils together with this activity before the list
                // is handled.
                TokenUtils.changeTokenMethod(status, PublishActionSelectCircleActivity.this);
                Log.e("lumo", "查询关注信息status" + status);
                // mList1 is null once onDestroy has run, so a late response stops here instead of
                // touching a cleared list.
                if (mList1 == null) {
                    return;
                }
                // Status "2" with data gives the placeholder plus the followed users. For example,
                // three follows give a four-row list whose rows 1 to 3 are contacts.
                if (status.equals("2")) {
                    int size = bean.getData() == null ? 0 : bean.getData().size();
                    Log.e("lumo", "查询关注信息数目" + size);
                    if (bean.getData() != null && bean.getData().size() > 0) {

                        mList1.clear();
                        mList1.add(new QueryAttentionPersonBean.DataBean());
                        mList1.addAll(bean.getData());
                        mAdapter1.notifyDataSetChanged();
                    } else {
                        // Status "2" with no data leaves only the placeholder row.
                        mList1.clear();
                        mList1.add(new QueryAttentionPersonBean.DataBean());
                        mAdapter1.notifyDataSetChanged();
                    }
                } else {
                    // Any other status also resets the list to the placeholder alone.
                    mList1.clear();
                    mList1.add(new QueryAttentionPersonBean.DataBean());
                    mAdapter1.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request also leaves just the placeholder, unless the activity has
                // already been destroyed.
                if (mList1 != null) {
                    mList1.clear();
                    mList1.add(new QueryAttentionPersonBean.DataBean());
                    mAdapter1.notifyDataSetChanged();
                }


            }
        });

    }

    //关闭键盘
    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet. In that case nothing
        // is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initEvent() {
        // Hides the soft keyboard as soon as the search field loses focus.
        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //false 失去焦点时
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });

        // The four buttons are routed to onClick, which switches on view id.
        mbtExitSearch.setOnClickListener(this);
        mIvBackCirclePublish.setOnClickListener(this);
        mBtNextCircle.setOnClickListener(this);
        mMbtSearch.setOnClickListener(this);
        // The keyboard's search action reveals the exit-search button and starts a search.
        // Returning true consumes the action; other editor actions fall through.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("lumo", "搜索监听执行");
                    mbtExitSearch.setVisibility(View.VISIBLE);
                    requestNetSearchMember();
                    return true;
                }
                return false;
            }
        });

    }

    private void assignViews() {
        // Finds the views and gives each RecyclerView a layout manager. It needs actionType, so
        // getIntentData must run first.
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBackCirclePublish = (ImageView) findViewById(R.id.iv_back_circle_publish);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // When actionType equals the literal also tested in savemyBitmap and saveBitmap, the title
        // text is replaced.
        if ("情景赛".equals(actionType)) {
            mTvTitle.setText("发布跑步");
        }
        mBtNextCircle = (Button) findViewById(R.id.bt_next_circle);
        mRecyclerSelectCirclePublish = (RecyclerView) findViewById(R.id.recycler_select_circle_publish);
        mRecyclerSelectCirclePublish.setLayoutManager(new LinearLayoutManager(this));
        mMbtSearch = (Button) findViewById(R.id.bt_serch_selectcricle);
        mEtSearch = (EditText) findViewById(R.id.et_actionName_search_home);
        mbtExitSearch = (Button) findViewById(R.id.exit_search_searchcricle);
        mRecycledetails = (RecyclerView) findViewById(R.id.recycler_search_selectcrilce);
        // The selection strip scrolls horizontally; the follow and search lists use vertical
        // layouts.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycledetails.setLayoutManager(linearLayoutManager);
        mRecycleSearch = (RecyclerView) findViewById(R.id.recycler_search_cricle_publish);
        mRecycleSearch.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onClick(View v) {
        // Dispatches the back, exit-search and next buttons registered in initEvent.
        switch (v.getId()) {
            case R.id.iv_back_circle_publish:
                // Closes this screen and then runs the shared close animation.
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.exit_search_searchcricle:
                Log.e("lumo", "搜索请求刷新执行");
                // Exiting search hides the button and makes the result list INVISIBLE, which keeps
                // its space; mSearchList and its flags stay as they are.
                mbtExitSearch.setVisibility(View.GONE);
                mRecycleSearch.setVisibility(View.INVISIBLE);

                break;
            case R.id.bt_next_circle:
                //取得选中的id  传递给发布页面
                if (mShowList.size() == 0) {
                    // With nothing selected, only the user's own id is sent, and no composite
                    // image is made.
                    mUsersId = mUid;
                    Log.e("lumo", "usersId" + mUsersId);
                    savemyBitmap();
                } else {//包含自己
                    // Joins the selected ids with commas, putting no comma after the last one. For
                    // example, ids "12" and "34" give "12,34".
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < mShowList.size(); i++) {
                        String id = mShowList.get(i).getId();
                        if (i == mShowList.size() - 1) {
                            stringBuffer.append(id);
                        } else {
                            stringBuffer.append(id + ",");
                        }

                    }
                    // mSaveList is rebuilt from the current selection on each press, so earlier
                    // presses leave no extra beans behind.
                    mSaveList.clear();
                    mSaveList.addAll(mShowList);
                    Log.d("lumo", "mCricleId" + mCricleId);
                    // Splits the joined ids back into a list to test whether the user is already
                    // among them, matching whole ids only.
                    if (!Arrays.asList(stringBuffer.toString().split(",")).contains(mUid)) {
                        // For example, mUid "7" with picks "12,34" gives "12,34,7". A bean with
                        // only the user's avatar is added, so their face also appears in the
                        // image.
                        mUsersId = stringBuffer.toString() + "," + mUid;
                        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                        String myImg = sp.getString("user_avatar", "");
                        // The extra bean carries only the avatar; image composition reads nothing
                        // else from it.
                        QueryAttentionPersonBean.DataBean dataBean = new QueryAttentionPersonBean.DataBean();
                        dataBean.setAvatar(myImg);
                        mSaveList.add(dataBean);
                    } else {
                        // If the user picked themselves, the joined ids are used unchanged and no
                        // extra avatar is added.
                        mUsersId = stringBuffer.toString();

                    }
                    Log.e("lumolumo","保存集合的长度:"+mSaveList.size());
                    Log.d("lumo", "userdisd" + mUsersId);
                    // Starts the asynchronous avatar loads. Navigation happens later, after the
                    // image is composed and saved.
                    saveCompoundBitmip(mSaveList);
                }
                break;
            default:
                break;
        }
    }

    //不合成图片，直接进入发布页
    private void savemyBitmap() {

        // Stores CRICLE_IMG_IS_HAVE as "0" so the publish page can tell that no composite image
        // goes with this post.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit1 = sp.edit();
        // commit() writes synchronously, so the flag is stored before the next activity starts.
        edit1.putString("CRICLE_IMG_IS_HAVE", "0");
        edit1.commit();
        // The scene-match page gets no actionType extra; the generic publish page gets one. Both
        // get the same user ids, flags and tribe id.
        if ("情景赛".equals(actionType)) {
            Intent intent = new Intent(PublishActionSelectCircleActivity.this, PublishSceneMatchActivity.class);
            intent.putExtra("userId", mUsersId);
            // actionPublic is "0" on this path and "1" after a composite image is saved.
            intent.putExtra("actionPublic", "0");
            intent.putExtra("send_class", "0");
            intent.putExtra("TRIBE_ID", mTribeId + "");
            startActivity(intent);
            CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
        } else {
            Intent intent = new Intent(PublishActionSelectCircleActivity.this, PublishActionPublishActivity.class);
            intent.putExtra("userId", mUsersId);
            intent.putExtra("actionType", actionType);
            intent.putExtra("actionPublic", "0");
            intent.putExtra("send_class", "0");
            intent.putExtra("TRIBE_ID", mTribeId + "");
            startActivity(intent);
            CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
        }
    }

    //底层保存
    public void sdBitmap(String imgpath, Bitmap combineBitmap) {
        // Writes a bitmap to imgpath as a PNG, then opens the publish page with actionPublic "0"
        // and the tribe id sent as a string.
        FileOutputStream out = null;
        File f = new File(imgpath);
        // If the path is missing, it is made as a directory; since the path then exists, it is
        // deleted. In both cases FileOutputStream then creates a new file at that path.
        if (!f.exists()) {
            f.mkdirs();
        }
        if (f.exists()) {
            f.delete();
        }
        // The publish page opens only after the write succeeds. An IO failure is printed and the
        // user stays on this screen.
        try {
            out = new FileOutputStream(f);
            // Android ignores the quality value of 90 for PNG, which is lossless.
            combineBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.e("lumolumo", "已经保存");
            if ("情景赛".equals(actionType)) {
                Intent intent = new Intent(PublishActionSelectCircleActivity.this, PublishSceneMatchActivity.class);
                intent.putExtra("userId", mUsersId);
                intent.putExtra("actionPublic", "0");
                intent.putExtra("send_class", "0");
                intent.putExtra("TRIBE_ID", mTribeId + "");
                startActivity(intent);
                CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
            } else {
                Intent intent = new Intent(PublishActionSelectCircleActivity.this, PublishActionPublishActivity.class);
                intent.putExtra("userId", mUsersId);
                intent.putExtra("actionType", actionType);
                intent.putExtra("actionPublic", "0");
                intent.putExtra("send_class", "0");
                intent.putExtra("TRIBE_ID", mTribeId + "");
                startActivity(intent);
                CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * 获取合成的图片
     */
    private void saveCompoundBitmip(List<QueryAttentionPersonBean.DataBean> mshowlist) {
        // Uses at most nine avatars: a 12-person list gives length 9 and only the first nine beans
        // are loaded.
        if (mshowlist.size() > 9) {
            length = 9;
        } else {
            length = mshowlist.size();
        }
        // Slot layout is looked up by avatar count, so the number of slots matches the number of
        // bitmaps the combiner receives.
        mBitmapBeanList = getBitmapEntitys(length);
        // Clears bitmaps from an earlier press so the completion count starts from zero.
        mBitmapList.clear();
        for (int i = 0; i < length; i++) {
            String avatar = mshowlist.get(i).getAvatar();
            // Each avatar adds exactly one 100x100 bitmap: the loaded image on success, the
            // bundled head on failure or when no avatar is set. The list therefore reaches length
            // once all loads finish.
            if (avatar != null && !"".equals(avatar)) {
                Log.e("lumolumo", "图片路径" + avatar);
                Glide.with(this)
                        .load(HeadUtils.isAddHead(avatar))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Bitmaps are appended as their loads complete, so their order in
                                // mBitmapList follows arrival, not the order of the selection.
                                Bitmap employeeBitmap = Bitmap.createScaledBitmap(resource, 100, 100, true);
                                //reSource就是转化后的bitmap对象
                                mBitmapList.add(employeeBitmap);
                                // The callback that fills the last slot starts composition. Empty
                                // avatars are added during the loop itself, so a list with no
                                // avatars composes before the loop ends.
                                if (mBitmapList.size() == length) {
                                    //说明所有的bitmap都获取了
                                    productBitMip();
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed load still adds a bitmap, using the default head, so
                                // the count still reaches length.
                                Bitmap head = BitmapFactory.decodeResource(getResources(), R.mipmap.head);
                                mBitmapList.add(Bitmap.createScaledBitmap(head, 100, 100, true));
                                if (mBitmapList.size() == length) {
                                    productBitMip();
                                }
                            }

                        });
            } else {
                // No avatar: the default head is decoded and scaled at once, without going through
                // Glide.
                Bitmap head = BitmapFactory.decodeResource(getResources(), R.mipmap.head);
                Bitmap employeeBitmap = Bitmap.createScaledBitmap(head, 100, 100, true);
                mBitmapList.add(employeeBitmap);
                if (mBitmapList.size() == length) {
                    //说明所有的bitmap都获取了
                    productBitMip();
                }

            }

        }

    }

    /**
     * 合成图片
     */
    private void productBitMip() {
        //合成图片
        Bitmap combineBitmap = BitmapUtils.getCombineBitmaps(mBitmapBeanList, mBitmapList, PublishActionSelectCircleActivity.this);

        //保存图片 并发布
        long currentTimeMillis = System.currentTimeMillis();
        // Records CRICLE_IMG_IS_HAVE "1" and the image path before saving, so the publish page can
        // find the file. The file name comes from the current time in milliseconds.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // commit() stores both keys before saveBitmap writes the file and launches the next page.
        edit.putString("CRICLE_IMG_IS_HAVE", "1");
        // The same path string is stored here and passed to saveBitmap, so the stored path and the
        // file always match.
        edit.putString("IMG_CRICLE_PATH", "/sdcard/DCIM/Camera/" + currentTimeMillis + ".png");
        edit.commit();
        // Writes the image and, on success, opens the publish page.
        saveBitmap("/sdcard/DCIM/Camera/" + currentTimeMillis + ".png", combineBitmap);
    }

    /**
     * 保存图片到指定路径
     *
     * @param imgpath
     * @param combineBitmap
     */
    public void saveBitmap(String imgpath, Bitmap combineBitmap) {
        // Same file handling as sdBitmap, but it sends actionPublic "1" and passes mTribeId as it
        // is.
        FileOutputStream out = null;
        File f = new File(imgpath);
        // The path is created as a directory when missing, then deleted because it now exists, so
        // the stream opens a new file with that name.
        if (!f.exists()) {
            f.mkdirs();
        }
        if (f.exists()) {
            f.delete();
        }
        try {
            // Only a successful write and close reach navigation. If the write fails, the error is
            // printed and this screen stays open.
            out = new FileOutputStream(f);
            combineBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.e("lumolumo", "已经保存");
            // The action type decides the page, as in savemyBitmap, and only the generic page
            // receives actionType.
            if ("情景赛".equals(actionType)) {
                Intent intent = new Intent(PublishActionSelectCircleActivity.this, PublishSceneMatchActivity.class);
                intent.putExtra("userId", mUsersId);
                // "1" goes with the image path saved in preferences by productBitMip.
                intent.putExtra("actionPublic", "1");
                intent.putExtra("send_class", "0");
                // The raw field is sent here, so a missing tribe id arrives as null, not the text
                // "null" used on the other paths.
                intent.putExtra("TRIBE_ID", mTribeId);
                startActivity(intent);
                CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
            } else {
                Intent intent = new Intent(PublishActionSelectCircleActivity.this, PublishActionPublishActivity.class);
                intent.putExtra("userId", mUsersId);
                intent.putExtra("actionType", actionType);
                intent.putExtra("actionPublic", "1");
                intent.putExtra("send_class", "0");
                intent.putExtra("TRIBE_ID", mTribeId);
                startActivity(intent);
                CommonMethod.startAnim(PublishActionSelectCircleActivity.this);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * 根据需要合成的数量来获取图片所在的位置、大小信息
     *
     * @param count 图片数量
     * @return
     */
    private List<BitmapBean> getBitmapEntitys(int count) {
        // Turns the layout entry for count into one BitmapBean per slot, in the order the entry
        // lists them.
        List<BitmapBean> mList = new ArrayList<>();
        // PropertiesUtil looks up the key for the count, e.g. "3", in the raw data resource.
        String result = PropertiesUtil.readData(this, String.valueOf(count), R.raw.data);
        // Slots are separated by ";" and each slot's numbers by ",". For example,
        // "0,0,50,50;50,0,50,50" gives two slots.
        for (String str : result.split(";")) {
            // The first four numbers are x, y, width and height, parsed with Float.valueOf; each
            // slot needs at least four.
            String[] values = str.split(",");
            BitmapBean entity = null;
            for (int j = 0; j < values.length; j++) {
                entity = new BitmapBean();
                entity.setX(Float.valueOf(values[0]));
                entity.setY(Float.valueOf(values[1]));
                entity.setWidth(Float.valueOf(values[2]));
                entity.setHeight(Float.valueOf(values[3]));
            }
            // One bean is added per slot, so the list size equals the number of records in the
            // entry.
            mList.add(entity);
        }

        return mList;
    }

    //单点搜索
    private void requestNetSearchMember() {

        // The trimmed search text is sent as "like", asking for the first page of up to eight
        // users.
        String serchContent = mEtSearch.getText().toString().trim();
        Log.e("lumo", "搜索内容:" + serchContent);
        HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // serchContent + "" adds nothing to a String, so the trimmed text is sent as it is.
        requestBaseMap.put("like", serchContent + "");
        requestBaseMap.put("page", 1 + "");
        // The page size of 8 means at most eight results appear under the placeholder row.
        requestBaseMap.put("perPage", 8 + "");
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestSearchPeople(requestBaseMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<QueryAttentionPersonBean>() {
            @Override
            public void onSuccess(QueryAttentionPersonBean bean) {
                String status = bean.getStatus();
                Log.e("lumo", "搜索状态码:" + status);
                // An empty or missing result only shows a toast. mSearchList and its view keep the
                // previous results.
                if (bean.getData() == null || bean.getData().size() == 0) {
                    Toast.makeText(getApplicationContext(), "未找到用户", Toast.LENGTH_SHORT).show();
                }
                // A non-empty result replaces the search list and makes it visible.
                if (bean.getData() != null && bean.getData().size() > 0) {
                    mSearchList.clear();
                    mRecycleSearch.setVisibility(View.VISIBLE);
                    List<QueryAttentionPersonBean.DataBean> beanList = bean.getData();
                    // The placeholder goes back in at index 0 so the search list also starts with
                    // the circle / all-people row.
                    mSearchList.add(new QueryAttentionPersonBean.DataBean());
                    mSearchList.addAll(beanList);
                    //判断是否有相同的数据 如果有 将已选中的设置状态
                    for (int i = 0; i < mShowList.size(); i++) {
                        // Marks results that are already selected, matching trimmed ids and
                        // skipping the placeholder. For example, if "34" is in the strip, its
                        // search row comes back ticked.
                        for (int i1 = 1; i1 < mSearchList.size(); i1++) {
                            if (mSearchList.get(i1).getId().trim().equals(mShowList.get(i).getId().trim())) {
                                mSearchList.get(i1).setISselect(true);
                                Log.e("lumo", "搜索时id相同:展示:" + mShowList.get(i).getId()+"搜素集合的:"+mSearchList.get(i1).getId());

                            }
                        }
                    }
                    Log.e("lumo", "search集合长度" + mSearchList.size());
                    mSearchAdapter.notifyDataSetChanged();
                    Log.e("lumo", "搜索请求刷新执行");
                    // The keyboard is hidden only after a non-empty result is shown.
                    closeKeyboard();


                }


            }

            // Errors are left to RxSubscriber's default handling; the search list is not changed.
            @Override
            public void onError(Throwable e) {
                super.onError(e);


            }
        });

    }

    /**
     * For MY_CRICLR_CODE, the circle id comes from the result intent's "cricleId" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MY_CRICLR_CODE:
                String cricleId = data.getStringExtra("cricleId");
                // A null id or "-1" keeps the previous mCricleId; any other value replaces it.
                if (cricleId != null && !cricleId.equals("-1")) {
                    mCricleId = cricleId;
                }
                Log.e("lumo", "选择的圈子id" + mCricleId);
                break;
            default:
                break;
        }
    }

    /**
     * Clears and nulls mList1 on destroy. The network callbacks test for null, so a late response
     * does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing before nulling also empties the list object the follow adapter still refers to.
        mList1.clear();
        mList1 = null;
    }


}
