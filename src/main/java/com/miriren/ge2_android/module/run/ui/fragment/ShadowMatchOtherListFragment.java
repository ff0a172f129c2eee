/*
 * Shows other users' shadow-run records as a paged, searchable list and hands the tapped record
 * back to the host activity as its result before closing it. initData asks AppActionImpl for one
 * page of ten, using the shared page and searchName fields. It appends the reply to
 * dataBeanArrayList and signals mHandler, which redraws the adapter and stops the spinner or shows
 * the no-data footer. Search, pull-to-refresh and a matching activity result all reset page to 1
 * and clear the list before calling initData, while scrolling to the end bumps page and loads the
 * next one. The isLoading flag links the scroll listener to the request callbacks so that each
 * page is asked for once.
 */
package com.miriren.ge2_android.module.run.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.run.bean.ShadowListOtherBean;
import com.miriren.ge2_android.module.run.bean.ShadowOtherUserDataBean;
import com.miriren.ge2_android.module.run.bean.UserDataBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShadowMatchOtherListFragment extends BaseFragment {
    private static final String TAG ="ShadowMatchOtherListFra";
    /**
     * Built with the no-argument constructor, so messages are handled on the Looper of the thread
     * that creates the fragment; the two message codes are the constants declared below.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==lOADCOMPLETE){
                mMyAdapter.notifyDataSetChanged();
                mSwipe.setRefreshing(false);
            }else if(msg.what==NODATA){
                mMyAdapter.setNoDataFooterView();
            }
        }
    };
    /**
     * One-based page number sent with each request; page 1 means the list has just been cleared
     * and is being filled afresh.
     */
    private int page=1 ;
    /**
     * Search term sent with every page; it starts empty and only the search button changes it, so
     * refresh and later pages keep the last term.
     */
    private String searchName="";
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerviewOtherShadowList;
    private BaseRecyclerAdapter mMyAdapter;
    /**
     * Message codes for mHandler: lOADCOMPLETE redraws and stops the spinner, NODATA shows the
     * adapter's no-data footer.
     */
    private  final int lOADCOMPLETE = 0;
    private  final int NODATA = 1;
    private EditText et_search_shadow;
    private Button bt_serch_shadow;
    private AppActionImpl appAction;
    /**
     * The list handed to the adapter; the fragment clears it and appends pages to it, then
     * notifies the adapter.
     */
    private ArrayList<ShadowListOtherBean.DataBean> dataBeanArrayList=new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private ArrayList<ShadowOtherUserDataBean> userDataBeenList=new ArrayList<>();

    private void assignViews(View view) {
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerviewOtherShadowList = (RecyclerView) view.findViewById(R.id.recyclerview_other_shadow_list);
        et_search_shadow = (EditText) view.findViewById(R.id.et_search_shadow);
        bt_serch_shadow = (Button) view.findViewById(R.id.bt_serch_shadow);
        // Kept in a field because the scroll listener reads the last visible position from it.
        mLinearLayoutManager=new LinearLayoutManager(getActivity());
        mRecyclerviewOtherShadowList.setLayoutManager(mLinearLayoutManager);
        CommonMethod.SwipeConfig(mSwipe);
    }


    @Override
    protected void setAdapter() {
        mRecyclerviewOtherShadowList.setAdapter(mMyAdapter);
    }

    @Override
    protected void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<ShadowListOtherBean.DataBean>(getActivity(), dataBeanArrayList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // getItemType gives 1 for every position, so rows use item_shadow_other_list; any
                // other viewType gets -1.
                int layoutId = -1;
                switch (viewType) {
                    case 1:
                        layoutId = R.layout.item_shadow_other_list;
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemType(int position) {
                return 1;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ShadowListOtherBean.DataBean item) {
                // Tapping a row ends the picker: the extras carry the record's miles, time, date,
                // uid, avatar and the nickname parsed from its userdata JSON, with result code 1
                // and "who" set to "1".
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("miles", item.getMiles());
                        intent.putExtra("takeTime", item.getTaketime());
                        intent.putExtra("tv_day", item.getCreate_time());
                        intent.putExtra("who", "1");
                        intent.putExtra("uid", item.getUid());
                        Gson gson = new Gson();
                        UserDataBean userDataBean=gson.fromJson(item.getUserdata(), UserDataBean.class);
                        intent.putExtra("name",userDataBean.getNickname());
                        intent.putExtra("avatar", HeadUtils.isAddHead(item.getAvatar()));
                        getActivity().setResult(1, intent);
                        // finish comes after setResult so that the result set just above is the
                        // one the caller receives.
                        getActivity().finish();
                        CommonMethod.closeAnim(getActivity());
                    }
                });
                TextView tv_name = holder.getTextView(R.id.tv_name);
                TextView tv_day = holder.getTextView(R.id.tv_day);
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_taking_time = holder.getTextView(R.id.tv_taking_time);
                ImageView iv_shadow_face = holder.getImageView(R.id.iv_shadow_face);
                Glide.with(getActivity())
                        .load(HeadUtils.isAddHead(item.getAvatar()))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_shadow_face);
                tv_day.setText(DateUtils.getDate1(item.getCreate_time()));
                // Miles arrive as text and are shown with two decimals in the default locale, e.g.
                // "3.14159" becomes "3.14".
                tv_distance.setText(String.format("%.2f", Double.parseDouble(item.getMiles())));
                // taketime is text parsed as a long before CommonMethod.setTime writes it into the
                // time view.
                long takingTime=Long.valueOf(item.getTaketime());
                CommonMethod.setTime(takingTime, tv_taking_time);
                //设置数据
                Gson gson = new Gson();
                // The shown nickname comes from the userdata JSON string rather than a plain
                // field; each bind also appends the parsed bean to userDataBeenList.
                ShadowOtherUserDataBean userBean=gson.fromJson(item.getUserdata(), ShadowOtherUserDataBean.class);
                userDataBeenList.add(userBean);
                tv_name.setText(userBean.getNickname());
            }
        };
        mMyAdapter.setLoadMore(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // With a null root, the layout's own root layout params are not applied to the inflated
        // view.
        View view = inflater.inflate(R.layout.fragment_match_shadow_other_list, null);
        // initData uses appAction, so this setup has to run before any request is made.
        appAction=new AppActionImpl();
        assignViews(view);
        return view;
    }

    @Override
    public void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // page goes out as a decimal string and the page size is fixed at "10"; the reply lands in
        // the callback below.
        appAction.requestShadowListOther(hashMap, page + "", "10",searchName,new ActionCallbackListener<ShadowListOtherBean>() {

            @Override
            public void onSuccess(ShadowListOtherBean shadowListOtherBean) {
                String status=shadowListOtherBean.getStatus();
                TokenUtils.changeTokenMethod(status, getActivity());
                // An empty page after the first means the end was reached, and scrolling loads no
                // more until a search or refresh. An empty first page shows no footer.
                if(page>1&&shadowListOtherBean.getData().size()==0){
                    mHandler.sendEmptyMessage(NODATA);
                }
                // Rows are always appended; every path that loads page 1 clears the list first, so
                // nothing is duplicated there.
                dataBeanArrayList.addAll(shadowListOtherBean.getData());
                Log.i("ssss", "onSuccess: "+dataBeanArrayList.size());
                // Later pages get their lOADCOMPLETE from the scroll runnable, which sends it as
                // soon as the request starts, so only page 1 signals here.
                if(page==1){
                    //在这里加载第一页数据
                    mHandler.sendEmptyMessage(lOADCOMPLETE);
                }
                // Any other reply clears the flag, including a page 1 after search or refresh,
                // which is what re-enables scroll loading.
                isLoading = page > 1 && shadowListOtherBean.getData().size() == 0;
                // Redraws on every reply, including later pages whose handler message went out
                // before their data arrived.
                mMyAdapter.notifyDataSetChanged();
            }

            // A failure stops the refresh spinner and says so. A failed later page is asked for
            // again on the next scroll.
            @Override
            public void onFailure(String errorEvent, String message) {
                if (page > 1) {
                    page--;
                }
                isLoading = false;
                mHandler.sendEmptyMessage(lOADCOMPLETE);
                ToastUtil.show(MyApplication.getInstance(), "信号不佳，请稍后再试哦~", 3000);
            }
        });

    }

    @Override
    protected void initEvent() {
        bt_serch_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts over from page 1 with the new term; clearing the list lets the first
                // reply replace the old rows.
                page=1;
                searchName=et_search_shadow.getText().toString();
                dataBeanArrayList.clear();
                initData();
            }
        });
        et_search_shadow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing on focus lets the user type into an empty box; losing focus puts "搜索"
                // back as visible text.
                if(hasFocus){
                    et_search_shadow.setText("");
                }else{
                    et_search_shadow.setText("搜索");
                }
            }
        });
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset and reload run after a 300 ms delay on the application's handler,
                // while the spinner keeps turning until lOADCOMPLETE arrives.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        dataBeanArrayList.clear();
                        initData();
                        // Sets the same adapter instance on the RecyclerView again after the
                        // reload has been started.
                        setAdapter();
                    }
                },300);
            }
        });
        //设置上拉预加载
        mRecyclerviewOtherShadowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // Loading starts only when the last visible position is the adapter's last one,
                // e.g. position 10 when getItemCount is 11.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount()) {
                    // The flag keeps repeated onScrolled calls from scheduling more than one page
                    // increment. It is cleared when the request answers, unless that was past the
                    // last page.
                    if (!isLoading) {
                        isLoading = true;
                        MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The increment happens inside the delayed runnable, so page
                                // changes once per scheduled load.
                                page++;
                                initData();
                                // Sent right after the request starts, so the spinner stops and
                                // the list redraws before the new page arrives.
                                mHandler.sendEmptyMessage(lOADCOMPLETE);
                            }
                        },300);
                    }
                }
            }
        });

    }

    /**
     * Starts false so the first scroll to the end can request page 2.
     */
    private boolean isLoading;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // The two codes are joined without a separator, so result 1 with request 0 logs "10".
         Log.i(TAG, "onActivityResult: "+resultCode+requestCode);
        // Only result code 1 for request 0 reloads from page 1 with the current search term; any
        // other result is ignored.
        if(resultCode==1&&requestCode==0){
            page = 1;
            dataBeanArrayList.clear();
            initData();
            setAdapter();
        }
    }
}
