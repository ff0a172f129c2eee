/*
 * Lets the user tick members of a circle, shows the ticked ones in a horizontal strip, and sends
 * their ids to the server to remove them from the circle. The member list arrives in the launching
 * intent and becomes display rows in mList1, with mBeforList holding the full set and sharing the
 * same row objects. Ticking a checkbox updates the row's flag and adds or drops the member in
 * mShowList, while tapping an avatar in the strip undoes the pick. A search narrows mList1 to
 * nickname matches and the exit button restores the full list. Confirming joins the picked ids
 * with commas, posts them, and finishes with result code 2 when the server reports status "2".
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.CricleDeletePeopleBean;
import com.miriren.ge2_android.module.home.bean.CricleDetailsBean;
import com.miriren.ge2_android.module.home.bean.QueryAttentionPersonBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The two adapters and the four lists are shared by every listener, so each listener that changes
 * a list must also refresh the adapter that renders it.
 */
public class DeleteCricleMemberActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mLlDeleteCricleMember;
    private RelativeLayout mHead;
    private ImageView mIvBackCirclePublish;
    private TextView mTvTitle;
    private Button mBtOk;
    private EditText mEtSearch;
    private RecyclerView mRecyclerShow;
    private RecyclerView mRecycle;
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mAdapter1;
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mShowAdapter;

    /**
     * Rows currently rendered by the main list: every member normally, or only the search matches
     * while a search is active.
     */
    private List<QueryAttentionPersonBean.DataBean> mList1 = new ArrayList<>();
    /**
     * Members whose nickname matched the last search, built fresh on each search action.
     */
    private List<QueryAttentionPersonBean.DataBean> mBenDiList = new ArrayList<>();
    /**
     * Full member list kept across searches, so the exit button can restore it; it holds the same
     * objects as mList1.
     */
    private List<QueryAttentionPersonBean.DataBean> mBeforList = new ArrayList<>();
    /**
     * Members picked for removal, rendered in the horizontal strip; checkbox handling keeps one
     * entry per id.
     */
    private List<QueryAttentionPersonBean.DataBean> mShowList = new ArrayList<>();
    private Button mBtSerchSelectcricle;
    private Button mBtExit;
    private String mCricleId;
    private List<CricleDetailsBean.DataBean.ListBean> mMemberList;
    private String mUid;
    private String mToken;
    private String mUsersId;


    /**
     * Order matters: the intent data must be read before setAdapter converts it, views must exist
     * before initEvent attaches listeners, and both adapters must exist before setAdapter installs
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_cricle_member);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();


    }

    /**
     * The member list comes from the "lis" extra as a serialized list of circle detail entries;
     * the circle id comes from "cricleId" and is sent unchanged with the removal request.
     */
    private void getIntentData() {
        mCricleId = getIntent().getStringExtra("cricleId");
        mMemberList = (List<CricleDetailsBean.DataBean.ListBean>) getIntent().getSerializableExtra("lis");
        Log.e("tiantian","成员人数"+mMemberList.size());
    }

    /**
     * Installs both adapters and converts every circle member into a selection row, copying
     * avatar, id and the raw userdata JSON string.
     */
    private void setAdapter() {
        mRecycle.setAdapter(mAdapter1);
        mRecyclerShow.setAdapter(mShowAdapter);

        //适配器刷新数据
        Log.e("tiantian","删除成员数量"+ mMemberList.size());
        // With no members or a null list, nothing is converted and both lists stay empty.
        if (mMemberList != null && mMemberList.size() > 0) {
            mList1.clear();
            for (int i = 0; i < mMemberList.size(); i++) {
                QueryAttentionPersonBean.DataBean dataBean = new QueryAttentionPersonBean.DataBean();
                CricleDetailsBean.DataBean.ListBean listBean = mMemberList.get(i);
                String userdata = listBean.getUserdata();
                String avatar = listBean.getAvatar();
                String id = listBean.getId();
                // A null avatar is stored as an empty string, so the binding code below only needs
                // to test for empty.
                if (avatar != null && !"".equals(avatar)) {
                    dataBean.setAvatar(avatar);
                } else {
                    dataBean.setAvatar("");
                }
                dataBean.setId(id);
                dataBean.setUserdata(userdata);
                mList1.add(dataBean);
            }
            // Only references are added, so a flag set on a row in mList1 is seen through
            // mBeforList as well.
            mBeforList.addAll(mList1);
            mAdapter1.notifyDataSetChanged();
            Log.e("tiantian","刷新执行");
        }

    }

    /**
     * Builds the vertical member list, where each row has a checkbox, and the selection strip
     * adapter, which removes a pick when its avatar is tapped.
     */
    private void initAdapter() {
        mAdapter1 = new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(this, mList1) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_publish_select_contact;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final QueryAttentionPersonBean.DataBean item) {
                if (item != null) {

                    final CheckBox cb_selectContact = (CheckBox) holder.getView(R.id.cb_select_contract_selecetcricle);
                    final ImageView mItemIcon = (ImageView) holder.getView(R.id.iv_icon_selectcricle);
                    TextView tv_contactName = (TextView) holder.getView(R.id.tv_name_selectcricle);

                    String userdata = item.getUserdata();
                    // An empty avatar clears any Glide load still attached to the recycled view
                    // before showing the default head, so an earlier row's picture cannot appear
                    // here.
                    if (item.getAvatar() != null && !"".equals(item.getAvatar())) {
                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(item.getAvatar())).into(mItemIcon);
                    } else {
                        Glide.clear(mItemIcon);
                        mItemIcon.setImageResource(R.mipmap.head);
                    }
                    final String id1 = item.getId();

                    // Tapping a row's avatar passes the activity, the view, the root layout id and
                    // the member id to InforUtils.getPersonalInfor.
                    mItemIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InforUtils inforUtils = new InforUtils();
                            inforUtils.getPersonalInfor(DeleteCricleMemberActivity.this, mItemIcon, R.id.ll_delete_cricle_member, item.getId());

                        }
                    });


                    String contactName = null;
                    try {
                        // The display name is the "nickname" field of the userdata JSON. If
                        // parsing fails, the row's name text is left blank.
                        contactName = new JSONObject(userdata).getString("nickname");

                        tv_contactName.setText(contactName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tv_contactName.setText("");
                    }
                    // Rows are recycled, so the box is synced with the row's flag; setChecked does
                    // not fire the click listener below, so syncing never changes the selection.
                    if (cb_selectContact.isChecked() != item.getIsSelect()) {
                        cb_selectContact.setChecked(item.getIsSelect());
                    }


                    cb_selectContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click has already toggled the box, so isChecked is the new state.
                            boolean isChecked = ((CheckBox) v).isChecked();//点击之后是否选中


                            // The flag is set on the bound row and then on any mBeforList entry
                            // with the same trimmed id, so the choice survives leaving a search.
                            mList1.get(position).setISselect(isChecked);
                            for (int i = 0; i < mBeforList.size(); i++) {
                                String memberId = mBeforList.get(i).getId();
                                if (memberId.trim().equals(item.getId().trim())) {
                                    mBeforList.get(i).setISselect(isChecked);
                                }

                            }


                            // Ticking adds the row to the strip only if no entry with the same
                            // trimmed id is there yet; unticking removes the first matching entry.
                            if (isChecked) {
                                boolean ishave = false;
                                for (int i = 0; i < mShowList.size(); i++) {
                                    String memberId = mShowList.get(i).getId();//展示的集合已经添加的成员的id
                                    if (memberId.trim().equals(item.getId().trim())) {//说明已经有的
                                        ishave = true;
                                        break;
                                    }
                                }
                                if ((ishave == false)) {
                                    mShowList.add(item);
                                    Log.e("tian", "显示shou执行show的集合长度" + mShowList.size());
                                    Log.e("tian", "改变box状态添加的id" + item.getId());

                                }


                            } else {
                                for (int i = 0; i < mShowList.size(); i++) {
                                    String memberId = mShowList.get(i).getId();
                                    if (memberId.trim().equals(item.getId().trim())) {
                                        mShowList.remove(i);

                                        Log.e("tian", "显示shou执行show的集合长度" + mShowList.size());
                                        Log.e("tian", "改变box状态删除的Id" + item.getId());
                                        break;
                                    }

                                }
                            }
                            mShowAdapter.notifyDataSetChanged();
                            // The confirm button is enabled and the strip shown only while at
                            // least one member is picked; an empty selection disables the button
                            // and hides the strip.
                            if (mShowList.size() > 0) {
                                mBtOk.setEnabled(true);
                                mRecyclerShow.setVisibility(View.VISIBLE);

                            } else {
                                mBtOk.setEnabled(false);
                                mRecyclerShow.setVisibility(View.GONE);
                            }

                        }
                    });


                }
            }

        };

        // Strip adapter over mShowList; each item shows only the picked member's avatar.
        mShowAdapter = new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(this, mShowList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_search_person_detail_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, QueryAttentionPersonBean.DataBean item) {


                ImageView icon = (ImageView) holder.getView(R.id.iv_icon_serach_details);
                String avatar = item.getAvatar();
                // Tapping a picked avatar clears the matching flag in mList1 and in the search
                // results, then removes the item and refreshes both lists so the row's checkbox
                // unticks.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //将对应的mlist状态改为没选中
                        for (int i = 0; i < mList1.size(); i++) {
                            if (mList1.get(i).getId().trim().equals(mShowList.get(position).getId().trim())) {
                                Log.e("tian", "删除显示的数据时mlist的用户id:" + mList1.get(i).getId());
                                mList1.get(i).setISselect(false);
                            }
                        }
                        for (int i = 0; i < mBenDiList.size(); i++) {
                            if (mBenDiList.get(i).getId().trim().equals(mShowList.get(position).getId().trim())) {
                                Log.e("tian", "删除显示的数据时mlist的用户id:" + mBenDiList.get(i).getId());
                                mBenDiList.get(i).setISselect(false);
                            }
                        }


                        // The flags are cleared before this removal, because the loops above read
                        // the member's id through mShowList at this position.
                        mShowList.remove(position);
                        // Same enable and visibility rule as the checkbox handler: nothing picked
                        // means the button is disabled and the strip hidden.
                        mBtOk.setEnabled(mShowList.size() > 0);
                        mRecyclerShow.setVisibility(mShowList.size() > 0 ? View.VISIBLE : View.GONE);
                        mShowAdapter.notifyDataSetChanged();
                        mAdapter1.notifyDataSetChanged();
                    }
                });
                if (avatar != null && !"".equals(avatar)) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);
                } else {
                    Glide.clear(icon);
                    icon.setImageResource(R.mipmap.head);
                }

            }
        };
    }

    private void initData() {

    }

    /**
     * Wires the back arrow, the confirm and exit-search buttons (both handled in onClick), and the
     * keyboard search action.
     */
    private void initEvent() {

        mIvBackCirclePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes with no result set, and CommonMethod.closeAnim runs after
                // finish.
                DeleteCricleMemberActivity.this.finish();
                CommonMethod.closeAnim(DeleteCricleMemberActivity.this);
            }
        });
        mBtOk.setOnClickListener(this);

        mBtExit.setOnClickListener(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the IME search action is handled; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("tian", "搜索监听执行");
                    // The exit button appears once a search runs, offering the way back to the
                    // full list.
                    mBtExit.setVisibility(View.VISIBLE);

                    mBenDiList.clear();

                    for (int i = 0; i < mBeforList.size(); i++) {
                        String etSerachcircle = v.getText().toString().trim();
                        QueryAttentionPersonBean.DataBean dataBean = mBeforList.get(i);
                        String userdata = dataBean.getUserdata();
                        String nickname = null;
                        try {
                            // Matching is a plain case-sensitive substring test on the trimmed
                            // query against the userdata nickname, so "an" matches "Dan" but not
                            // "AN"; an empty query matches every parseable row.
                            nickname = new JSONObject(userdata).getString("nickname");
                            if (nickname.contains(etSerachcircle)) {
                                mBenDiList.add(dataBean);
                            }
                        } catch (JSONException e) {
                            // A member whose userdata fails to parse is left out of the results.
                            e.printStackTrace();
                        }


                    }
                    // If nothing matches, mList1 keeps whatever it showed before, so an empty
                    // search result never blanks the list.
                    if (mBenDiList.size() != 0) {
                        mList1.clear();
                        mList1.addAll(mBenDiList);
                        mAdapter1.notifyDataSetChanged();
                    }
                    // The keyboard is closed and the action reported as handled once the search
                    // has run.
                    closeKeyboard();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * peekDecorView returns null while the window has no decor view yet, and then there is no
     * token to hide the keyboard with.
     */
    private void closeKeyboard() {
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Looks up every view used elsewhere; the member list is laid out vertically and the selection
     * strip horizontally.
     */
    private void assignViews() {
        mLlDeleteCricleMember = (LinearLayout) findViewById(R.id.ll_delete_cricle_member);
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBackCirclePublish = (ImageView) findViewById(R.id.iv_back_circle_publish);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtOk = (Button) findViewById(R.id.bt_ok);
        mBtSerchSelectcricle = (Button) findViewById(R.id.bt_serch_selectcricle);
        mEtSearch = (EditText) findViewById(R.id.et_actionName_search_home);
        mRecyclerShow = (RecyclerView) findViewById(R.id.recycler_show);
        mRecycle = (RecyclerView) findViewById(R.id.recycle);
        mRecycle.setLayoutManager(new LinearLayoutManager(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        mRecyclerShow.setLayoutManager(linearLayoutManager);
        mBtExit = (Button) findViewById(R.id.exit_search_searchcricle);
    }

    /**
     * Handles the confirm button, which sends the removal, and the exit-search button, which
     * restores the full list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // The button stays disabled until the request answers; it is re-enabled in both
                // onSuccess and onError.
                mBtOk.setEnabled(false);

                // The caller's token and user id are read from the "config" preferences, with an
                // empty string when either key is missing.
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                mToken = sp.getString("token", "");
                mUid = sp.getString("id", "");
                StringBuffer stringBuffer = new StringBuffer();

                // Any pick whose trimmed id equals the caller's own id is dropped from the strip;
                // i is stepped back after each removal so the next item is not skipped.
                for (int i = 0; i < mShowList.size(); i++) {
                    String selectedId = mShowList.get(i).getId().trim();
                    if (selectedId.equals(mUid)) {//删除自己不需要删除
                        mShowList.remove(i);
                        i--;
                        mShowAdapter.notifyDataSetChanged();
                    }
                }
                mShowAdapter.notifyDataSetChanged();
                // If only the caller was picked, the strip is hidden and no request is sent, and
                // the button is left disabled.
                if (mShowList.size() == 0) {
                    mRecyclerShow.setVisibility(View.GONE);
                    break;
                }

                // Ids are joined with commas and no trailing comma: picks with ids "7" and "9"
                // give "7,9", and a single pick "7" gives "7".
                for (int i = 0; i < mShowList.size(); i++) {
                    String id = mShowList.get(i).getId();
                    if (i == mShowList.size() - 1) {
                        stringBuffer.append(id);
                    } else {
                        stringBuffer.append(id + ",");
                    }

                }
                mUsersId = stringBuffer.toString();


                requestNetCricleDeletePeople();

                break;
            // Leaving a search copies each row's flag from mList1 back to the mBeforList entry
            // with the same trimmed id, then puts the full list back.
            case R.id.exit_search_searchcricle:
                if (mBeforList.size() != 0) {
                    //呈现之前被修改的
                    for (int i = 0; i < mBeforList.size(); i++) {
                        String beforid = mBeforList.get(i).getId().trim();
                        for (int i1 = 0; i1 < mList1.size(); i1++) {
                            String nowid = mList1.get(i1).getId().trim();
                            if (beforid.equals(nowid)) {
                                mBeforList.get(i).setISselect(mList1.get(i1).getIsSelect());
                            }

                        }
                    }
                }

                // The exit button hides again until the next search.
                mBtExit.setVisibility(View.GONE);
                mList1.clear();
                mList1.addAll(mBeforList);
                mAdapter1.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }


    /**
     * Posts the caller's uid and token, the comma-joined member ids and the circle id, running the
     * call on the io scheduler and its callbacks on the main thread so they can touch views.
     */
    private void requestNetCricleDeletePeople() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", mUid);
        param.put("token", mToken);
        param.put("delUsersId", mUsersId);
        param.put("circleId", mCricleId);
        Log.e("tiantian", "用户Id" + mUid + "圈子Id" + mCricleId + "删除成员mUserId" + mUsersId);

        // A new service is made by RetrofitHelper for each request.
        final HttpService httpService = RetrofitHelper.createApi(HttpService.class);//创建接口服务集合
        httpService.requsetCricleDeletePeople(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CricleDeletePeopleBean>() {
                    @Override
                    public void onSuccess(CricleDeletePeopleBean bean) {
                        // The button is re-enabled on every reply, so the user can send again
                        // after a refusal.
                        mBtOk.setEnabled(true);
                        Log.e("tiantian","删除成员mess"+bean.getMessage()+"status"+bean.getStatus());
                        // A refused removal shows the server's message and keeps the screen open,
                        // as a failure does.
                        if (!"2".equals(bean.getStatus())) {
                            Toast.makeText(DeleteCricleMemberActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The intent carries no extras; the result code alone tells the caller
                        // what happened.
                        Intent intent2 = new Intent();
                        // Result code 2 tells the caller that the removal succeeded.
                        DeleteCricleMemberActivity.this.setResult(2, intent2);
                        DeleteCricleMemberActivity.this.finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtOk.setEnabled(true);
                        Log.e("tiantian", "添加成员失败");
                    }
                });


    }
}
