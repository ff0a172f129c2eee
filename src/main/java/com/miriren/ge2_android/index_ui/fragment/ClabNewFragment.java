/*
 * Shows a scrolling list whose first row is an image carousel, second row a search box, and later
 * rows list entries fetched page by page from the server. initData, pull-to-refresh and each
 * onResume after the first call requestBanner and requestNetFind together. The banner response
 * fills dataBeen and imgs, and the list response fills mList, which after any response begins with
 * two empty DataBean placeholders standing for the carousel and search rows. Scrolling to the end
 * increments mPage and appends the next page, while a search replaces the list with up to 50
 * matches until the next refresh completes. The flags isRefresh, isLoading and isSearch are shared
 * by these paths so that refresh, resume reloads and scroll paging do not overlap and each result
 * is merged or replaced correctly.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.BannerBean;
import com.miriren.ge2_android.module.home.bean.ClabListBean;
import com.miriren.ge2_android.module.home.ui.activity.ActionVoteActivity;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity;
import com.miriren.ge2_android.module.home.ui.activity.EatActionActivity;
import com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeActionActivity;
import com.miriren.ge2_android.module.home.ui.activity.PicPhotoViewActivity;
import com.miriren.ge2_android.module.home.ui.activity.SmallClabActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.WebContentActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxJavaHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.NetworkImageHolderView;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClabNewFragment extends BaseFragment{

    /**
     * True until the first onResume, which only clears it and leaves the initial load to initData;
     * later resumes reload page 1.
     */
    private boolean iscreate=true;
    private BaseRecyclerAdapter<ClabListBean.DataBean> mAdapter;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private LinearLayoutManager mLayoutManager;

    /**
     * Backing list for the adapter; indices 0 and 1 are empty placeholder beans that bindData
     * renders as the carousel and the search row, so real entries start at index 2.
     */
    private ArrayList<ClabListBean.DataBean> mList=new ArrayList<>();
    private ABaseTransformer transforemer;
    private ConvenientBanner viewPager;
    /**
     * Banner entries from the latest banner response; imgs holds their image URLs in the same
     * order, so a carousel click index looks up the matching entry here.
     */
    private List<BannerBean.DataBean> dataBeen=new ArrayList<>();
    /**
     * Checked by requestBanner to skip a request; both banner callbacks reset it to false.
     */
    private boolean isRefreshLunBo=false;
    private ArrayList<String> imgs=new ArrayList<>();
    /**
     * Page number sent by requestNetFind; set to 1 on refresh, incremented before a scroll load
     * and decremented again if that load fails.
     */
    private int mPage=1;
    /**
     * Page size, sent as a string; together with the two placeholders it gives the threshold of 12
     * used by the scroll listener and isLoadFooter.
     */
    private String mPerPage="10";
    /**
     * True while a page-1 reload is in flight; tells requestNetFind to clear mList before adding
     * data, and blocks new refreshes and scroll loads until the response arrives.
     */
    private boolean isRefresh=false;
    /**
     * True while a next-page request started by scrolling is in flight; cleared in both response
     * callbacks of requestNetFind.
     */
    private boolean isLoading;
    /**
     * Set while search results are shown, so that scrolling does not append list pages to them.
     */
    private boolean isSearch;
    private SharedPreferences mSp;
    /**
     * Read once from the config preferences by getIntentData and sent, with mUid, in the banner
     * request.
     */
    private String mToken;
    private String mUid;

    @Override
    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);
    }

    /**
     * Hides the soft keyboard using the decor view's window token; peekDecorView returns null when
     * the window has no decor yet, and then nothing is done.
     */
    private void closeKeyboard() {
        View localView = getActivity().getWindow().peekDecorView();
        if (localView != null) {
            InputMethodManager manager = ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    @Override
    protected void initAdapter() {
        // Positions map to three row kinds via getItemType and getItemLayoutId, and bindData fills
        // each kind; the bound bean is only read for rows 2 and later.
        mAdapter = new BaseRecyclerAdapter<ClabListBean.DataBean>(getActivity(),mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // getItemType below yields only 1, 2 or 3, so each of its values has a layout
                // here.
                int layout = -1;
                switch (viewType) {
                    case 1:
                        layout = R.layout.item_main_layout;
                        break;
                    case 2:
                        layout = R.layout.search_clab_layout;
                        break;
                    case 3:
                        layout = R.layout.item_home_vp2;
                        break;
                }

                return layout;
            }

            @Override
            public int getItemType(int position) {
                // Position 0 maps to type 3 (carousel layout), 1 to type 2 (search layout) and
                // every other position to type 1 (list item layout).
                int viewType = 1;
                if (position == 0) {
                    viewType = 3;
                } else if (position == 1) {
                    viewType = 2;
                }
                return viewType;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ClabListBean.DataBean dataBean) {
                if(position==0){
                    /*******************轮播图******************/
                    viewPager = holder.getView(R.id.viewpager_home);
                    try {
                        // Builds the class name from ZoomOutTranformer's package and simple name
                        // and instantiates it reflectively; a failure in forName keeps the
                        // previous transformer, a failure in newInstance leaves it null, and
                        // either is only logged.
                        Class<?> tc = Class.forName(ZoomOutTranformer.class.getPackage().getName()+"."+ZoomOutTranformer.class.getSimpleName());
                        transforemer = null;
                        transforemer = (ABaseTransformer) tc.newInstance();
                        viewPager.getViewPager().setPageTransformer(true, transforemer);
                        //部分3d特效需要调整滑动速度
                        if(CubeOutTransformer.class.getSimpleName().equals("StackTransformer")){viewPager.setScrollDuration(1200);}
                    } catch (Exception e) {
                        Log.i("11111", "initData: "+e.toString());
                    }

                    viewPager.getViewPager().setPageTransformer(true, transforemer);
                    //网络加载
                    viewPager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, imgs).setPageIndicator(new int[]{R.mipmap.ic_page_indicator,
                            R.mipmap.ic_page_indicator_focused}).
                            setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // A banner whose type is "1" opens WebContentActivity with its
                            // activityid passed as html; otherwise activitytype picks the screen,
                            // "0", "2", "3", "4" and "5" each having their own activity and any
                            // other value falling through to TeamSceneApplyActivity. The position
                            // indexes dataBeen because imgs was built from it in the same order.
                            if("1".equals(dataBeen.get(position).getType())){
                                Intent intent = new Intent(getActivity(), WebContentActivity.class);
                                intent.putExtra("html",dataBeen.get(position).getActivityid());
                                intent.putExtra("other",dataBeen.get(position).getOther());
                                intent.putExtra("image",dataBeen.get(position).getImage());
                                startActivity(intent);
                                CommonMethod.startAnim(getActivity());
                                return;
                            }
                            if("0".equals(dataBeen.get(position).getActivitytype())){
                                Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                                intent.putExtra("activityId",dataBeen.get(position).getActivityid());
                                startActivity(intent);
                                CommonMethod.startAnim(getActivity());
                                return;

                            }
                            if("2".equals(dataBeen.get(position).getActivitytype())){
                                Intent intent = new Intent(getActivity(), EatActionActivity.class);
                                intent.putExtra("other",dataBeen.get(position).getOther());
                                intent.putExtra("activityId",dataBeen.get(position).getActivityid());
                                startActivity(intent);
                                Log.e("凯","食神跳转");
                                CommonMethod.startAnim(getActivity());
                                return;
                            }
                            if("3".equals(dataBeen.get(position).getActivitytype())){
                                Intent intent = new Intent(getActivity(), KaiDiLaKeActionActivity.class);
                                intent.putExtra("other",dataBeen.get(position).getOther());
                                intent.putExtra("activityId",dataBeen.get(position).getActivityid());
                                startActivity(intent);
                                CommonMethod.startAnim(getActivity());
                                return;
                            }
                            if("4".equals(dataBeen.get(position).getActivitytype())){
                                Intent intent = new Intent(getActivity(), BasketBallMatchActivity.class);
                                intent.putExtra("activityId",dataBeen.get(position).getActivityid());
                                intent.putExtra("other",dataBeen.get(position).getOther());
                                startActivity(intent);
                                CommonMethod.startAnim(getActivity());
                                return;
                            }
                            if("5".equals(dataBeen.get(position).getActivitytype())){
                                Intent intent = new Intent(getActivity(), ActionVoteActivity.class);
                                // The vote screen receives the activityid under the key voteId
                                // rather than activityId.
                                intent.putExtra("voteId",dataBeen.get(position).getActivityid());
                                startActivity(intent);
                                CommonMethod.startAnim(getActivity());
                                return;
                            }else{
                                Intent intent = new Intent(getActivity(), TeamSceneApplyActivity.class);
                                intent.putExtra("activityId",dataBeen.get(position).getActivityid());
                                intent.putExtra("other",dataBeen.get(position).getOther());
                                startActivity(intent);
                                CommonMethod.startAnim(getActivity());
                            }
                        }
                    });

                    //自动轮播启动
                    if(!viewPager.isTurning()) {
                        // Reached only when the carousel is not already turning, so repeated binds
                        // of row 0 leave a running carousel alone; pages advance every 5000 ms.
                        viewPager.startTurning(5000);
                    }


                }else if(position==1){
                   final Button view = holder.getView(R.id.bt_serch_home);
                    final EditText et_serchAction = holder.getView(R.id.et_actionName_search_home);
                    // Pressing the keyboard's search action sends the query and returning true
                    // consumes it; other editor actions return false and get the default handling.
                    et_serchAction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                                //请求搜索
                                Log.e("kai","搜索监听执行");
                                requestNetSearchClab(et_serchAction,v);

                                return true;
                            }

                            return false;
                        }
                    });
                    // Losing focus hides the keyboard; gaining focus does nothing here.
                    et_serchAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                             if(hasFocus){
                                 return;
                              }else{
                                 //失去焦点
                                 closeKeyboard();
                             }

                        }
                    });
                }else {
                    // Rows 2 and later show one list entry: member count, up to three tags, logo
                    // image and name, with a row click opening SmallClabActivity.
                    RelativeLayout rlItem = holder.getView(R.id.rl_item_main);
                    TextView title = holder.getView(R.id.tv_title);
                    ImageView iconClab = holder.getView(R.id.iv_icon);

                    TextView tv_tag1 = holder.getView(R.id.tv_tag1);
                    TextView tv_tag2 = holder.getView(R.id.tv_tag2);
                    TextView tv_tag3 = holder.getView(R.id.tv_tag3);
                    TextView tvNum = holder.getView(R.id.tv_num);
                    String countPeople = dataBean.getCountPeople();
                    // A null or empty count is shown as "0人".
                    if(countPeople==null||TextUtils.isEmpty(countPeople)){
                        tvNum.setText("0"+"人");
                    }else {
                        tvNum.setText(countPeople+"人");
                    }
                    String label = dataBean.getLabel();
                    // A label is treated as absent when null, empty or the literal text "null",
                    // and then all three tag views are hidden.
                    if(label==null||"".equals(label)||"null".equals(label)){
                        tv_tag1.setVisibility(View.INVISIBLE);
                        tv_tag2.setVisibility(View.INVISIBLE);
                        tv_tag3.setVisibility(View.INVISIBLE);
                    }else {
                        if(label.contains(",")){
                            // The label is split on commas into tags: "a,b" gives two tags with
                            // the third hidden, while "a,b,c,d" falls to default and shows only
                            // the first three. Java's split drops trailing empty strings, so "a,"
                            // yields one element and takes case 1.
                            String[] split = label.split(",");
                            switch (split.length){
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
                                case 1:
                                    tv_tag1.setVisibility(View.VISIBLE);
                                    tv_tag2.setVisibility(View.INVISIBLE);
                                    tv_tag3.setVisibility(View.INVISIBLE);
                                    tv_tag1.setText(split[0]);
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

                        }else {
                            // A label without a comma is shown whole as the single tag.
                            tv_tag1.setVisibility(View.VISIBLE);
                            tv_tag2.setVisibility(View.INVISIBLE);
                            tv_tag3.setVisibility(View.INVISIBLE);
                            tv_tag1.setText(label);
                        }
                    }
                    ImageView ivBack = holder.getView(R.id.iv_back);
                    final String logo = dataBean.getLogo();
                    // Tapping the logo opens PicPhotoViewActivity with the logo path, or an empty
                    // path when the logo is null or "null"; an empty-string logo is passed as it
                    // is.
                    iconClab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(logo!=null&&!"null".equals(logo)){
                                Intent intent = new Intent(getActivity(),PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths",logo);
                                intent.putExtra("type","活动");
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(getActivity(),PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths","");
                                intent.putExtra("type","活动");
                                startActivity(intent);
                            }

                        }
                    });

                    // The logo is loaded into both the icon and the background view through
                    // HeadUtils.isAddHead; a null, empty or "null" logo shows the default image in
                    // both instead.
                    if(logo!=null&&!"".equals(logo)&&!"null".equals(logo)){
                        //有图片就加载
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(logo)).into(iconClab);
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(logo)).into(ivBack);
                    }else {
                        iconClab.setImageResource(R.mipmap.actiondefault);
                        ivBack.setImageResource(R.mipmap.actiondefault);
                    }
                    String name = dataBean.getName();
                    // The name uses the same null, empty and "null" test; failing it sets an empty
                    // title so a recycled view does not keep a previous row's text.
                    if (name!=null&&!"".equals(name)&&!"null".equals(name)) {
                        title.setText(name);
                    }else {
                        title.setText("");
                    }
                    dataBean.getIsMyCircleId();
                    // The click passes the bound bean's name, tribeId, uid (as ManagerId) and
                    // label to SmallClabActivity.
                    rlItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SmallClabActivity.class);
                            intent.putExtra("title",dataBean.getName());
                            intent.putExtra("tribeId",dataBean.getTribeId());
                            intent.putExtra("ManagerId",dataBean.getUid());
                            intent.putExtra("ACTIVITY_LABEL",dataBean.getLabel());
                            startActivity(intent);
                            CommonMethod.startAnim(getActivity());
                        }
                    });
                }
            }
        };
    }

    /**
     * Searches with the trimmed text as likes, always page 1 and up to 50 results, so search
     * results are never paged; the request runs on the io scheduler and the result is handled on
     * the main thread.
     */
    private void requestNetSearchClab(final EditText et_serchAction,final TextView v) {
        final String serchContent = et_serchAction.getText().toString().trim();
        Log.e("kai","搜索内容:"+serchContent);
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("likes",""+serchContent);
        hashMap.put("page","1");
        hashMap.put("perPage", "50");

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestSearchClab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ClabListBean>() {
                    @Override
                    public void onSuccess(ClabListBean bean) {
                        // Stops if the fragment is no longer attached, since the code below needs
                        // the activity for the keyboard service and the toast.
                        if(getActivity()==null){
                            return;
                        }
                        Log.e("kaikai",bean.getMessage());
                        List<ClabListBean.DataBean> data = bean.getData();
                        // A non-empty result rebuilds the list as the two placeholders plus the
                        // matches and sets isSearch, which blocks scroll paging until the next
                        // completed refresh; a null or empty result keeps the current list and
                        // shows a not-found toast. The search box is emptied in both cases.
                        if(data!=null&&!"null".equals(data)&&data.size()>0){
                            //搜索成功   取消键盘 清空数据
                            et_serchAction.setText("");
                            mList.clear();
                            mList.add(new ClabListBean.DataBean());
                            mList.add(new ClabListBean.DataBean());
                            mList.addAll(data);
                            mAdapter.notifyDataSetChanged();

                            isSearch=true;
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden using the window token of the view handed to
                            // the editor listener.
                            if (imm.isActive() ){
                                imm.hideSoftInputFromWindow( v.getApplicationWindowToken() , 0);
                            }
                        }else {
                            et_serchAction.setText("") ;
                            Toast.makeText(getActivity().getApplicationContext(), "未找到所输入的活动", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("kaikai","搜索失败"+ e.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(iscreate){
            iscreate=false;
        }else if(!isRefresh&&!isLoading){
            //没有正在刷新  请求数据
            //刷新一次数据
            mSwipe.setRefreshing(true);
            mPage=1;
            isRefresh=true;
            requestBanner();
            requestNetFind();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不调用 super，不保存状态
    }
    @Override
    protected void initEvent() {
        // Pull-to-refresh resets to page 1 and reloads banner and list; a pull while a list
        // request is running is ignored, and that request's callback then stops the spinner.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isRefresh&&!isLoading){
                    //没有正在刷新  请求数据
                    isRefresh=true;
                    mPage=1;
                    requestBanner();
                    requestNetFind();
                }
            }
        });

        // Scroll paging: when the last adapter row is visible and mList holds at least 12 entries
        // (two placeholders plus a full page of 10), the next page is requested, unless a refresh,
        // page load or search result is active.
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //内容大于一页  就加载
                if(mList.size()>=12){
                    //在执行加载之前 加载刷新都在正常状态
                    int lastVisible = mLayoutManager.findLastVisibleItemPosition();
                    // lastVisible is zero-based, so lastVisible + 1 equals the item count only
                    // when the final row is on screen; isLoading is set before the request so
                    // further scroll events do not request the same page twice.
                    if(lastVisible+1 == mAdapter.getItemCount()&&!isLoading&&!isRefresh&&!isSearch){
                        isLoading = true;
                        Log.e("kai","滚动加载");
                        //滚动到底部 加载下一页
                        mPage++;
                        requestNetFind();
                    }
                }
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater) {

        // Loads token and user id from preferences for the banner request.
        getIntentData();

        // Inflated with a null parent, so no container supplies layout parameters to the root
        // view.
        View view = inflater.inflate(R.layout.item_home_fragment_layout,null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_item_home);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycler_item_home);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }
    private void getIntentData() {
        // The body runs once per fragment instance; token and id default to empty strings when not
        // stored.
        if(mSp==null){
            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData");
            mUid = mSp.getString("id", "");
        }
    }

    @Override
    public void initData() {
        // isRefresh is set first so the first list response clears mList and inserts the two
        // placeholder rows before appending.
        isRefresh=true;
        //请求
        requestBanner();//轮播点
        requestNetFind();//找活动数据
    }


    /**
     * Requests the banner list with uid, token and circleId "0", observed on the main thread
     * through RxJavaHelper; on success dataBeen is replaced by the response and imgs rebuilt as
     * URLs.BASE_URL plus each image path.
     */
    private void requestBanner() {
        if (isRefreshLunBo) {
            return;
        }else{
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid",mUid);
            hashMap.put("token",mToken);
            hashMap.put("circleId","0");
            HttpService httpService = RetrofitHelper.createApi(HttpService.class);
            httpService.requestBanner(hashMap).compose(RxJavaHelper.<BannerBean>observeOnMainThread()).subscribe(new RxSubscriber<BannerBean>() {
                @Override
                public void onSuccess(BannerBean bannerBean) {
                    //轮播
                    isRefreshLunBo=false;
                    // Both lists are cleared and rebuilt together so the carousel page index and
                    // the click lookup in dataBeen stay aligned; notifyDataSetChanged then rebinds
                    // row 0 with the new pages.
                    dataBeen.clear();
                    imgs.clear();
                    dataBeen.addAll(bannerBean.getData());
                    for (int i = 0; i < dataBeen.size(); i++) {
                        imgs.add(URLs.BASE_URL+dataBeen.get(i).getImage());
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    isRefreshLunBo=false;
                }
            });
        }
    }

    /**
     * Turns the adapter's load-more footer on only when mList has at least 12 entries and the last
     * page returned at least one item; a first page of 10 gives 12 entries and enables it, a later
     * empty page disables it.
     */
    private void isLoadFooter(int size) {
        if(mList.size()>=12&&size>0){
            mAdapter.setLoadMore(true);
        }else {
            mAdapter.setLoadMore(false);
        }
    }
    /**
     * Fetches page mPage of mPerPage entries. On status "2" the data is appended, after mList is
     * cleared and the two placeholders re-added when refreshing; any other status or an error adds
     * nothing, still resets to the placeholders on refresh, and undoes the page increment of a
     * scroll load. Both callbacks clear isRefresh and isLoading and stop the spinner.
     */
    private void requestNetFind() {
        final HashMap<String, String> findMap = CommonMethod.getRequestBaseMap();
        findMap.put("page", "" + mPage);
        findMap.put("perPage", "" + mPerPage);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestClabList(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ClabListBean>() {
                    @Override
                    public void onSuccess(ClabListBean bean) {
                        String status = bean.getStatus();
                        // The status is passed to TokenUtils.changeTokenMethod before it is
                        // checked here.
                        TokenUtils.changeTokenMethod(status, getActivity());
                        Log.e("kai","status"+status);
                        if(status.equals("2")){
                            String message = bean.getMessage();
                            int size = bean.getData().size();
                            Log.e("kai","message"+message+"size"+size);
                            List<ClabListBean.DataBean> data = bean.getData();
                            if(isRefresh){
                                //刷新 先清空再添加之前的类型
                                mList.clear();
                                mList.add(new ClabListBean.DataBean());
                                mList.add(new ClabListBean.DataBean());
                            }
                            mList.addAll(data);
                            isLoadFooter(size);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            if(isRefresh){
                                //刷新 先清空再添加之前的类型
                                mList.clear();
                                mList.add(new ClabListBean.DataBean());
                                mList.add(new ClabListBean.DataBean());
                            }
                            mAdapter.notifyDataSetChanged();
                            if(isLoading){
                                // Rolling back mPage makes the next scroll retry the same page: a
                                // failed load of page 3 leaves mPage at 2, and the next scroll
                                // requests 3 again.
                                mPage--;
                            }
                        }
                        // Only a completed refresh ends search mode, so a refresh replaces search
                        // results with page 1 and re-enables scroll paging.
                        if(isRefresh){
                            isSearch=false;
                        }
                        // The flags are cleared only after the response is applied, so scroll and
                        // refresh stay blocked until the list has been updated.
                        isRefresh=false;
                        isLoading=false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("kai", "message" + e.toString()+"失败");
                        // An error during a refresh leaves only the two placeholder rows, so the
                        // carousel and search row still show.
                        if(isRefresh){
                            //刷新 先清空再添加之前的类型
                            mList.clear();
                            mList.add(new ClabListBean.DataBean());
                            mList.add(new ClabListBean.DataBean());
                        }
                        mAdapter.notifyDataSetChanged();
                        if(isLoading){
                            mPage--;
                        }
                        if(isRefresh){
                            isSearch=false;
                        }
                        isRefresh=false;
                        isLoading=false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }
}
