/*
 * Lets the user pick people they follow and add them to an existing circle. onCreate reads the
 * circle id and current member list from the intent, wires up the views, starts the
 * followed-people request, then builds and attaches three adapters. The request can start before
 * the adapters exist because its result is delivered on the main thread, which only happens after
 * onCreate returns. Three lists share state: mList1 holds followed people, mSearchList holds
 * search hits and mShowList holds the chosen people; each item's select flag is kept in step
 * across them by trimmed id. Tapping OK joins the chosen ids with commas and posts them with the
 * circle id, and finishes with result code 2 when the server returns status "2".
 */
package com.miriren.ge2_android.module.home.ui.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.CricleAddPeopleBean;
import com.miriren.ge2_android.module.home.bean.CricleDetailsBean;
import com.miriren.ge2_android.module.home.bean.QueryAttentionPersonBean;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is itself the click listener for the OK button and the exit-search button; other
 * views get their own anonymous listeners.
 */
public class AddCricleMemberActivity extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView mRecyclerShow;   //显示当前已被选择的在圈子里面的人
    /**
     * Filled and emptied only by checkbox taps and avatar taps in the show strip. The order of
     * ticking is the order in which ids are joined and sent on OK.
     */
    private List<QueryAttentionPersonBean.DataBean> mShowList=new ArrayList<>();  //被圈选的人数据集合（已经选出的人）
    /**
     * Adapter for mList1, the followed-people list. It holds the list object itself, so
     * clear/addAll on mList1 followed by a notify is enough to redraw it.
     */
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mAdapter1;
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mSearchAdapter;  //搜索adapater
    private BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean> mShowAdapter;   //已经选出的人数据集合
    /**
     * Cleared and refilled on each non-empty search result; an empty result leaves the previous
     * hits in place.
     */
    private List<QueryAttentionPersonBean.DataBean> mSearchList=new ArrayList<>();  //搜索的数据
    /**
     * Replaced by requestNetAttentionPeople when the server answers status "2" with at least one
     * person.
     */
    private List<QueryAttentionPersonBean.DataBean> mList1=new ArrayList<>(); //adapter1  的数据
    private RelativeLayout mHead;
    private ImageView mIvBackCirclePublish;
    private TextView mTvTitle;
    private Button mBtOk;
    private RecyclerView mRecycler,mRecyclerSearch;
    private Button mBtSerchSelectcricle;
    private EditText mEtSearch;
    private Button mBtExitSearch;
    /**
     * Set from the "id" preference when the followed-people request is built; it is sent as "uid"
     * in that request.
     */
    private String mUid;
    /**
     * Comma-joined ids of mShowList, built in onClick just before requestNetCricleAddPeople reads
     * it.
     */
    private String mUsersId;
    /**
     * Circle id from the "cricleId" extra, sent as "circleId" when adding people.
     */
    private String mCricleId;
    /**
     * People already in the circle, from the "lis" extra; their rows get a disabled checkbox so
     * they cannot be picked again.
     */
    private List<CricleDetailsBean.DataBean.ListBean> mMemberList; //圈成员集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cricle_member);
        // Intent data is read first because the adapters' bindData reads mMemberList. assignViews
        // must run before initEvent, which sets listeners on those views.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    /**
     * The size log dereferences the list, so the launching intent must carry the "lis" extra.
     */
    private void getIntentData() {
        mCricleId = getIntent().getStringExtra("cricleId");
        mMemberList= (List<CricleDetailsBean.DataBean.ListBean>) getIntent().getSerializableExtra("lis");
        Log.e("tiantian","成员人数"+mMemberList.size());
    }

    /**
     * Attaches each adapter to its recycler view. It runs after initAdapter, because the adapters
     * are created there.
     */
    private void setAdapter() {
        mRecycler.setAdapter(mAdapter1);
        //搜索适配器
        mRecyclerSearch.setAdapter(mSearchAdapter);
        //已选数据展示
        mRecyclerShow.setAdapter(mShowAdapter);
    }

    private void initAdapter() {
        // Binds one followed person per row. It sets the avatar, the profile link, the nickname,
        // the checkbox state and whether the checkbox is usable, and handles ticks.
        mAdapter1=new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(AddCricleMemberActivity.this,mList1) {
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
                if (item==null||"".equals(item)){
                    return;
                }
                //获取item中的控件
                final CheckBox cb_selectContact = (CheckBox) holder.getView(R.id.cb_select_contract_selecetcricle);
                final ImageView mItemIcon = (ImageView) holder.getView(R.id.iv_icon_selectcricle);
                TextView tv_contactName = (TextView) holder.getView(R.id.tv_name_selectcricle);
                //获取联系人名字
                final String userdata = item.getUserdata();
                // A null avatar, an empty one or the literal text "null" falls back to the default
                // head image. Any other value is passed through HeadUtils.isAddHead and loaded
                // with Glide.
                if (item.getAvatar() != null && !"".equals(item.getAvatar()) && !"null".equals(item.getAvatar())) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(item.getAvatar())).into(mItemIcon);
                } else {
                    mItemIcon.setImageResource(R.mipmap.head);
                }
                final String mId=item.getId();
                // Tapping the avatar opens the person's info through InforUtils, anchored to the
                // activity's root layout id.
                mItemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils=new InforUtils();
                        inforUtils.getPersonalInfor(AddCricleMemberActivity.this,mItemIcon,R.id.ll_add_cricle_member,item.getId());
                    }
                });
                // If userdata is not valid JSON or has no "nickname", the exception is only
                // printed and the name label keeps whatever text the view already had.
                try {
                    JSONObject object=new JSONObject(userdata);
                    String nickname = object.getString("nickname");
                    tv_contactName.setText(nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //用来判断数据的状态(当前保留的数据源)
                if (cb_selectContact.isChecked()!= item.getIsSelect()){
                    cb_selectContact.setChecked(item.getIsSelect());
                }
                //已经选过的人传过来进行过滤
                cb_selectContact.setButtonDrawable(R.drawable.selector_checkbox);
                cb_selectContact.setEnabled(true);
                // Each existing member is compared by trimmed id. On a match the checkbox is
                // disabled and given the greyed drawable; other rows keep the enabled default set
                // above.
                if (mMemberList!=null&&!"null".equals(mMemberList)&&mMemberList.size()>0){
                    for (int i=0;i<mMemberList.size();i++) {
                        if (mMemberList.get(i).getId().trim().equals(item.getId().trim())){
                            cb_selectContact.setEnabled(false);
                            cb_selectContact.setButtonDrawable(R.drawable.selector_nopress_checkbox);
                        }
                    }
                }else {
                    //设置默认背景
                    cb_selectContact.setButtonDrawable(R.drawable.selector_checkbox);
                    cb_selectContact.setEnabled(true);
                }
                // On a tap, the new checked state is written into mList1 at the bound position.
                // The person is then added to mShowList if not already there, or the first entry
                // with the same id is removed, so ticking A then B gives [A, B] and unticking A
                // leaves [B].
                cb_selectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取checkBox对应当前的状态（ture,false）
                        boolean isChecked = ((CheckBox) v).isChecked();
                        //设置成选中状态
                        mList1.get(position).setISselect(isChecked);
                        //当前为选中状态
                        if (isChecked){
                            //设置在show集合中是否已经有相同的
                            boolean ishave=false;
                            //判断集合中是否已经存在
                            for (int i=0;i<mShowList.size();i++){
                                if (mShowList.get(i).getId().trim().equals(item.getId().trim())){
                                    ishave=true;
                                    break;
                                }
                            }
                            //判断是否存在
                            if (!ishave){
                                //没有存在集合中相同的，进行添加
                                mShowList.add(item);
                                Log.e("tian","显示shou执行show的集合长度"+mShowList.size());
                                Log.e("tian","改变box状态添加的id"+item.getId());
                            }
                        }else {
                            //遍历集合对点击的对应数据对应
                            for (int i=0;i<mShowList.size();i++){
                                //状态变为未选中，将show中
                                if (mShowList.get(i).getId().trim().equals(item.getId().trim())){
                                    //删除show中的
                                    mShowList.remove(i);
                                    Log.e("tian","显示shou执行show的集合长度"+mShowList.size());
                                    Log.e("tian","改变box状态删除的Id"+item.getId());
                                    break;
                                }
                            }
                        }
                        //刷新show适配器数据
                        mShowAdapter.notifyDataSetChanged();
                        //判断
                        if (mShowList.size()>0){
                            mBtOk.setEnabled(true);
                            mRecyclerShow.setVisibility(View.VISIBLE);
                        }else {
                            mBtOk.setEnabled(false);
                            mRecyclerShow.setVisibility(View.GONE);
                        }
                    }
                });

            }
        };
        //搜索display适配器
        mSearchAdapter=new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(AddCricleMemberActivity.this,mSearchList) {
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
                // Rows with a null item are skipped.
                if (item==null||"".equals(item)||"null".equals(item)){
                    return;
                }
                final CheckBox cb_selectContact = (CheckBox) holder.getView(R.id.cb_select_contract_selecetcricle);
                final ImageView itemIcon = (ImageView) holder.getView(R.id.iv_icon_selectcricle);
                TextView tv_contactName = (TextView) holder.getView(R.id.tv_name_selectcricle);
                final String userdata = item.getUserdata();
                // Here only a null or empty avatar falls back to the default head; any other value
                // goes through HeadUtils.isAddHead to Glide.
                if (item.getAvatar()!=null&&!"".equals(item.getAvatar())) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(item.getAvatar())).into(itemIcon);
                }else {
                    itemIcon.setImageResource(R.mipmap.head);
                }
                itemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils=new InforUtils();
                        inforUtils.getPersonalInfor(AddCricleMemberActivity.this,itemIcon,R.id.ll_add_cricle_member,item.getId());
                    }
                });
                // A bad userdata string leaves the name label unchanged, as in the main list.
                try {
                    JSONObject object=new JSONObject(userdata);
                    String nickname = object.getString("nickname");
                    tv_contactName.setText(nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //用来判断数据的状态
                if (cb_selectContact.isChecked()!= item.getIsSelect()){
                    cb_selectContact.setChecked(item.getIsSelect());
                }
                //已经选过的人传过来进行过滤
                cb_selectContact.setButtonDrawable(R.drawable.selector_checkbox);
                cb_selectContact.setEnabled(true);
                if (mMemberList!=null&&mMemberList.size()>0){
                    for (int i=0;i<mMemberList.size();i++) {
                        if (mMemberList.get(i).getId().trim().equals(item.getId().trim())){
                            cb_selectContact.setEnabled(false);
                            cb_selectContact.setButtonDrawable(R.drawable.selector_nopress_checkbox);
                        }
                    }
                }else {
                    //设置默认背景
                    cb_selectContact.setButtonDrawable(R.drawable.selector_checkbox);
                    cb_selectContact.setEnabled(true);
                }
                cb_selectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //获取checkBox对应当前的状态（ture,false）
                        boolean isChecked = ((CheckBox) v).isChecked();
                        //设置成选中状态
                        mSearchList.get(position).setISselect(isChecked);
                        // Every mList1 entry with the same trimmed id gets the new flag. mAdapter1
                        // is then refreshed, so the person shows the same state when the user
                        // leaves search.
                        for (int i=0;i<mList1.size();i++){
                            if (mList1.get(i).getId().trim().equals(item.getId().trim())){
                                mList1.get(i).setISselect(isChecked);
                            }
                        }
                        mAdapter1.notifyDataSetChanged();
                        // Adds to or removes from mShowList by id with the same deduplication as
                        // the main list, so ticking someone in either list never adds them twice.
                        if (isChecked){
                            //设置在show集合中是否已经有相同的
                            boolean ishave=false;
                            //判断集合中是否已经存在
                            for (int i=0;i<mShowList.size();i++){
                                if (mShowList.get(i).getId().trim().equals(item.getId().trim())){
                                    ishave=true;
                                    break;
                                }
                            }
                            //判断是否存在
                            if (!ishave){
                                //没有存在集合中相同的，进行添加
                                mShowList.add(item);
                                Log.e("tian","改变box状态添加的id"+item.getId());
                                Log.e("tian","显示shou执行show的集合长度"+mShowList.size());
                            }
                        }else {
                            //遍历集合对点击的对应数据对应
                            for (int i=0;i<mShowList.size();i++){
                                if (mShowList.get(i).getId().trim().equals(item.getId().trim())){
                                    //删除show中的
                                    mShowList.remove(i);
                                    Log.e("tian","改变box状态删除的Id"+item.getId());
                                    Log.e("tian","显示shou执行show的集合长度"+mShowList.size());
                                    break;
                                }
                            }
                        }
                        //刷新show适配器数据
                        mShowAdapter.notifyDataSetChanged();
                        //判断
                        if (mShowList.size()>0){
                            mBtOk.setEnabled(true);
                            mRecyclerShow.setVisibility(View.VISIBLE);
                        }else {
                            mBtOk.setEnabled(false);
                            mRecyclerShow.setVisibility(View.GONE);
                        }
                    }
                });

            }
        };
        //选中数据adapter
        mShowAdapter=new BaseRecyclerAdapter<QueryAttentionPersonBean.DataBean>(AddCricleMemberActivity.this,mShowList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_search_person_detail_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final QueryAttentionPersonBean.DataBean item) {
                final ImageView icon = (ImageView) holder.getView(R.id.iv_icon_serach_details);
                String avatar = item.getAvatar();
                //移除item
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both source lists are cleared of the flag before the entry is removed,
                        // because the id comparison reads mShowList.get(position), which must
                        // still hold the tapped person.
                        for (int i=0;i<mList1.size();i++){
                            if (mList1.get(i).getId().trim().equals(mShowList.get(position).getId().trim())){
                                Log.e("tian","删除显示的数据时mlist的用户id:"+mList1.get(i).getId());
                                mList1.get(i).setISselect(false);
                            }
                        }
                        for (int i=0;i<mSearchList.size();i++){
                            if (mSearchList.get(i).getId().trim().equals(mShowList.get(position).getId().trim())){
                                Log.e("tian","删除显示的数据时mlist的用户id:"+mSearchList.get(i).getId());
                                mSearchList.get(i).setISselect(false);
                            }
                        }
                        // The entry is removed and all three adapters are refreshed, so the
                        // unticked checkbox appears in whichever list is on screen.
                        mShowList.remove(position);
                        mShowAdapter.notifyDataSetChanged();
                        mAdapter1.notifyDataSetChanged();
                        mSearchAdapter.notifyDataSetChanged();
                    }
                });
                // Only a null or empty avatar falls back to the default head image here.
                if (avatar!=null&&!"".equals(avatar)) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);
                }else {
                    icon.setImageResource(R.mipmap.head);
                }
            }
        };
    }

    /**
     * The only initial load is the followed-people request; search results come later, from the
     * keyboard search action.
     */
    private void initData() {
        requestNetAttentionPeople();
    }
    /*
    请求网络关注人数据
     */
    private void requestNetAttentionPeople() {
        // The token and user id come from the "config" preferences; a missing key is sent as an
        // empty string.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        mUid = sp.getString("id", "");

        HashMap<String,String> hashMap=new HashMap<String, String>();
        hashMap.put("token",token);
        hashMap.put("uid",mUid);

        // The request runs on the io scheduler and its result is handled on the main thread, so
        // the list and adapter are only touched on the UI thread.
        HttpService apiServer= RetrofitHelper.createApi(HttpService.class);
        Observable<QueryAttentionPersonBean> queryAttentionPersonBean = apiServer.requestFindAttentionPerson(hashMap);
        queryAttentionPersonBean.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<QueryAttentionPersonBean>() {
                    @Override
                    public void onSuccess(QueryAttentionPersonBean bean) {
                        String status = bean.getStatus();
                        //状态码判断
                        TokenUtils.changeTokenMethod(status,AddCricleMemberActivity.this);
                        Log.e("tian", "查询关注信息status" + status);
                        // Only status "2" is treated as success. The list is replaced only when
                        // data has at least one entry, so an empty reply keeps what was shown
                        // before.
                        if (status.equals("2")) {
                            int size = bean.getData().size();
                            Log.e("tian", "查询关注信息数目" + size);
                            if (bean.getData() != null && bean.getData().size() > 0) {
                                mList1.clear();
                                mList1.addAll(bean.getData());
                                mAdapter1.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Errors get only the base RxSubscriber handling; the list stays as it
                        // was.
                        super.onError(e);
                    }
                });
    }

    /**
     * Sets the back arrow, the OK and exit-search buttons, and the keyboard search action.
     */
    private void initEvent() {
        mIvBackCirclePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without setting a result, then plays the closing animation from
                // CommonMethod.
                AddCricleMemberActivity.this.finish();
                CommonMethod.closeAnim(AddCricleMemberActivity.this);
            }
        });
        mBtOk.setOnClickListener(this);
        mBtExitSearch.setOnClickListener(this);
        // Only the keyboard's search action starts a search and returns true. Every other action
        // returns false, so the system default handling still applies.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                //点击软键盘上的搜索键时触发
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("tian", "搜索监听执行");
                    // Shows the exit-search button, which onClick later hides together with the
                    // search list.
                    mBtExitSearch.setVisibility(View.VISIBLE);
                    //请求网络获取数据
                    requestNetSearchMember();
                    closeKeyboard();  //关闭键盘
                    handled=true;
                }
                return handled;

            }
        });
    }
    /*
    关闭键盘
     */
    private void closeKeyboard() {
        // peekDecorView can return null before the window has a decor view; the keyboard is hidden
        // only when one exists.
        View view = getWindow().peekDecorView();//获取当前窗口的DecorView
        if (view != null) {//如果当前的view不空
            //便可以获得InputMethodManager对象 进而调用hide方法将其隐藏
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//获取InputMethodManager对象
            //隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Searches by the trimmed text as "like" and asks only for page 1 with 10 per page. No later
     * pages are requested.
     */
    private void requestNetSearchMember() {
        String  serchContent= mEtSearch.getText().toString().trim();
        Log.e("tian","搜索内容:"+serchContent);
        HashMap<String,String> hashMap=new HashMap<String, String>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        // An empty search box is still sent, as an empty "like" value.
        hashMap.put("like",""+serchContent);
        hashMap.put("page","1");
        hashMap.put("perPage","10");

        HttpService apiServer= RetrofitHelper.createApi(HttpService.class);
        Observable<QueryAttentionPersonBean> queryAttentionPersonBeanObservable = apiServer.requestSearchPeople(hashMap);
        queryAttentionPersonBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<QueryAttentionPersonBean>() {
                    @Override
                    public void onSuccess(QueryAttentionPersonBean bean) {
                        String status = bean.getStatus();
                        //状态码判断
                        Log.e("tian", "搜索状态码:" + status);
                        // An empty result shows a "user not found" toast and leaves the previous
                        // hits and the search list's visibility unchanged.
                        if (bean.getData().size()==0){
                            Toast.makeText(getApplicationContext(), "未找到用户", Toast.LENGTH_SHORT).show();
                        }
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            mSearchList.clear();
                            mRecyclerSearch.setVisibility(View.VISIBLE);
                            List<QueryAttentionPersonBean.DataBean> data = bean.getData();
                            mSearchList.addAll(data);
                            // Marks hits that are already chosen. For example, if mShowList holds
                            // ids 3 and 8 and the search returns 8 and 9, the row for 8 is flagged
                            // selected and 9 keeps the flag it arrived with.
                            for (int i=0;i<mShowList.size();i++){
                                for (int i1=0;i1<mSearchList.size();i1++){
                                    if (mSearchList.get(i1).getId().trim().equals(mShowList.get(i).getId().trim())){
                                        mSearchList.get(i1).setISselect(true);
                                        Log.e("tian","搜索时id相同:展示:"+mShowList.get(i).getId()+"搜素集合的:"+mSearchList.get(i1).getId());
                                    }
                                }
                            }
                            Log.e("tian", "search集合长度"+mSearchList.size());
                            // Refreshed only after the flags are set, so ticked rows bind as
                            // ticked.
                            mSearchAdapter.notifyDataSetChanged();
                            Log.e("tian","搜索请求刷新执行");

                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Looks up the views. Only the chosen-people strip scrolls horizontally; the followed list and
     * the search list are vertical.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBackCirclePublish = (ImageView) findViewById(R.id.iv_back_circle_publish);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtSerchSelectcricle = (Button) findViewById(R.id.bt_serch_selectcricle);
        mEtSearch = (EditText) findViewById(R.id.et_actionName_search_home);
        mBtExitSearch = (Button) findViewById(R.id.exit_search_searchcricle);
        mRecyclerShow = (RecyclerView) findViewById(R.id.recycler_show);
        mRecyclerSearch = (RecyclerView) findViewById(R.id.recycler_search);
        mRecycler = (RecyclerView) findViewById(R.id.recycle);
        mBtOk = (Button) findViewById(R.id.bt_ok);

        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerShow.setLayoutManager(manager);
        mRecyclerSearch.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                //禁止不重复点击
                mBtOk.setEnabled(false);
                //请求网络添加成员人
                StringBuffer stringBuffer=new StringBuffer();
                //遍历
                for (int i=0;i<mShowList.size();i++){
                    String id = mShowList.get(i).getId();
                    if (i==mShowList.size()-1){
                        stringBuffer.append(id);
                    }else {
                        stringBuffer.append(id+",");
                    }
                }
                mUsersId = stringBuffer.toString();
                requestNetCricleAddPeople();
                break;
            // Hides the exit button and makes the search list INVISIBLE, so it keeps its layout
            // space. The hits and their flags stay in mSearchList.
            case R.id.exit_search_searchcricle:
                Log.e("tian","搜索请求刷新执行");
                mBtExitSearch.setVisibility(View.GONE);
                mRecyclerSearch.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the joined ids as "addUsersId" and the circle id as "circleId", along with the stored
     * uid and token.
     */
    private void requestNetCricleAddPeople() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        hashMap.put("addUsersId",mUsersId);
        hashMap.put("circleId",mCricleId);
        HttpService apiServer = RetrofitHelper.createApi(HttpService.class);
        Observable<CricleAddPeopleBean> cricleAddPeopleObservable = apiServer.requestCricleAddPeople(hashMap);
        cricleAddPeopleObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CricleAddPeopleBean>() {
                    @Override
                    public void onSuccess(CricleAddPeopleBean cricleAddPeople) {
                        Log.e("tiantian","添加成员mess"+cricleAddPeople.getMessage()+"status"+cricleAddPeople.getStatus());
                        // OK is enabled again before the status check, so the user can retry after
                        // a refused add.
                        mBtOk.setEnabled(true);
                        TokenUtils.changeTokenMethod(cricleAddPeople.getStatus(), AddCricleMemberActivity.this);
                        // A refused add shows the server's message and keeps the screen open, as
                        // a failure does.
                        if (!"2".equals(cricleAddPeople.getStatus())) {
                            Toast.makeText(AddCricleMemberActivity.this, cricleAddPeople.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent2=new Intent();
                        // Result code 2 with an empty intent is returned once the add succeeds.
                        setResult(2,intent2);
                        AddCricleMemberActivity.this.finish();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, OK is enabled again and the screen stays
                        // open, so the same selection can be sent again.
                        super.onError(e);
                        mBtOk.setEnabled(true);
                        Log.e("tiantian","添加成员失败");
                    }
                });
    }

}
