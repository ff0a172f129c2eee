/*
 * Runs a pull-to-refresh list in which row 0 is an image carousel, row 1 a search box and every
 * later row one entry from the list request. mList holds two empty placeholder beans at its head
 * so data indexes match adapter positions. Each refresh or successful search rebuilds it as those
 * two placeholders plus the fetched rows, while load-more appends. Refresh (pull, resume, first
 * load) resets mPage to 1 and fires the banner and list requests; scrolling to the end raises
 * mPage and fetches the next page. The shared flags isRefresh, isLoading and isSearch keep these
 * paths from overlapping and decide whether a list answer replaces or extends the rows, and a dot
 * marker per row compares server times with times saved in the "config" preferences when that row
 * was last tapped.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.AllianceActivity;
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

public class ClabFragment extends BaseFragment {
    /**
     * True until the first onResume, which then only clears it; every later resume triggers a
     * reload.
     */
    private boolean iscreate = true;
    /**
     * Banner beans from the last successful banner answer, kept index-for-index with imgs so a
     * carousel click at position i reads dataBeen.get(i).
     */
    private List<BannerBean.DataBean> dataBeen = new ArrayList<>();
    /**
     * Guards requestBanner: a request is sent only while this is false, and both banner callbacks
     * set it back to false.
     */
    private boolean isRefreshLunBo = false;
    /**
     * Full image URLs for the carousel, each URLs.BASE_URL joined with the image path of the
     * matching bean in dataBeen.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private ConvenientBanner viewPager;
    /**
     * Page transformer built by reflection in bindData and applied to the carousel's inner
     * ViewPager.
     */
    private ABaseTransformer transforemer;
    private SharedPreferences mSp;
    private String mUid;
    private String mToken;
    /**
     * Page number sent with the list request; refresh sets it to 1, load-more raises it before the
     * request, and a failed load-more lowers it again.
     */
    private int mPage = 1;
    /**
     * Rows per list page, sent as text; with the two placeholders, a full first page leaves mList
     * with exactly 12 entries, the load-more threshold.
     */
    private String mPerPage = "10";
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    /**
     * True from the start of a refresh until its list answer or error arrives; tells
     * requestNetFind to replace mList rather than append, and blocks other refreshes and load-more
     * meanwhile.
     */
    private boolean isRefresh = false;
    /**
     * True while a load-more request is in flight; blocks refreshes and further load-more, and
     * marks a failure as one that must undo the page increment.
     */
    private boolean isLoading;
    /**
     * True while the list shows search results, which come in one page, so scrolling loads no
     * more rows. The answer to a refresh clears it.
     */
    private boolean isSearch;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<ClabListBean.DataBean> mAdapter;
    /**
     * Adapter data; indexes 0 and 1 are empty placeholder beans for the carousel and search rows,
     * and real rows start at index 2.
     */
    private ArrayList<ClabListBean.DataBean> mList = new ArrayList<>();

    @Override
    protected void initAdapter() {
        // 适配器的初始化
        mAdapter = new BaseRecyclerAdapter<ClabListBean.DataBean>(getActivity(), mList) {

            @Override
            public int getItemType(int position) {
                // Types depend only on position: 0 gives 3 (carousel), 1 gives 2 (search box),
                // anything else 1 (list row); getItemLayoutId maps these numbers to layouts.
                if (position == 0) {
                    return 3;
                } else if (position == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }

            @Override
            public int getItemLayoutId(int viewType) {
                int id;
                switch (viewType) {
                    case 1:
                        //item正常布局
                        id = R.layout.item_clab_layout;
                        break;
                    case 2:
                        //搜索框
                        id = R.layout.search_clab_layout;
                        break;
                    case 3:
                        //广告轮播
                        id = R.layout.item_home_vp2;
                        break;
                    // Any other type maps to -1; getItemType only ever returns 1, 2 or 3.
                    default:
                        id = -1;
                        break;
                }
                return id;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final ClabListBean.DataBean dataBean) {
                // 绑定数据的方法
                if (position == 0) {
                    viewPager = (ConvenientBanner) holder.getView(R.id.viewpager_home);
                    try {
                        // The class is looked up by joining the library package with the simple
                        // name of ZoomOutTranformer, then instantiated. If forName throws,
                        // transforemer keeps its earlier value; if newInstance throws after the
                        // null assignment, it stays null. Either way the exception is only logged.
                        Class<?> c = Class.forName("com.ToxicBakery.viewpager.transforms." + ZoomOutTranformer.class.getSimpleName());
                        transforemer = null;
                        transforemer = (ABaseTransformer) c.newInstance();
                        viewPager.getViewPager().setPageTransformer(true, transforemer);
                        //部分3D特效需要调整滑动速度
                        if (CubeOutTransformer.class.getSimpleName().equals("StackTransformer")) {
                            viewPager.setScrollDuration(1200);
                        }
                    } catch (Exception e) {
                        Log.i("11111", "initData: " + e.toString());
                    }

                    // Applied again outside the try, so the carousel receives whatever
                    // transforemer holds even when reflection failed.
                    viewPager.getViewPager().setPageTransformer(true, transforemer);

                    // setPages runs on every bind with the current imgs list, so a banner answer
                    // followed by notifyDataSetChanged refreshes the pages.
                    viewPager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, imgs)
                            //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                            .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                            //设置指示器的方向
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    //活动详情
                                    if ("1".equals(dataBeen.get(position).getType())) {
                                        Intent intent = new Intent(getActivity(), WebContentActivity.class);
                                        intent.putExtra("html", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                    } else if ("0".equals(dataBeen.get(position).getActivitytype())) {
                                        //平台活动详情
                                        Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                                        intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    } else {
                                        //跳转组队报名页面
                                        Intent intent = new Intent(getActivity(), TeamSceneApplyActivity.class);
                                        intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    }
                                }
                            });

                    // The 5000 ms auto-turn is started once; later binds find it already turning
                    // and leave it alone.
                    if (!viewPager.isTurning()) {
                        viewPager.startTurning(5000);
                    }
                } else if (position == 1) {
                    final Button view = (Button) holder.getView(R.id.bt_serch_home);
                    final EditText et_serchAction = (EditText) holder.getView(R.id.et_actionName_search_home);
                    et_serchAction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the IME search action runs the search and is consumed by
                            // returning true; other actions return false so default handling goes
                            // on.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Log.e("tian", "搜索监听执行");
                                requestNetSearchClab(et_serchAction, v);
                                return true;
                            }
                            return false;
                        }
                    });
                    et_serchAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Losing focus hides the soft keyboard through closeKeyboard.
                            if (!hasFocus) {
                                closeKeyboard();
                            }
                        }
                    });

                } else {
                    RelativeLayout rlItem = (RelativeLayout) holder.getView(R.id.rl_new_find_item_layout);
                    TextView title = (TextView) holder.getView(R.id.tv_title);
                    TextView content = (TextView) holder.getView(R.id.tv_content);
                    TextView tv_tag1 = (TextView) holder.getView(R.id.tv_tag1);
                    TextView tv_tag2 = (TextView) holder.getView(R.id.tv_tag2);
                    TextView tv_tag3 = (TextView) holder.getView(R.id.tv_tag3);
                    ImageView iconClab = (ImageView) holder.getView(R.id.iv_image);
                    ImageView ivPoint = (ImageView) holder.getView(R.id.iv_point);
                    ImageView ivHot = (ImageView) holder.getView(R.id.iv_hot);
                    //暂时全部显示
                    ivHot.setVisibility(View.VISIBLE);
                    //用于检测是否有新动态
                    SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    String lastTopicTime = dataBean.getLastTopicTime();
                    String lastActivityTime = dataBean.getLastActivityTime();
                    String topicTime = sp.getString((position) + "TopicTime", "");
                    String activityTime = sp.getString((position) + "ActivityTime", "");
                    Log.e("tian2", "本地的top" + topicTime + "本地的act" + activityTime);
                    Log.e("tian2", "获取的top" + lastTopicTime + "获取的act" + lastActivityTime);
                    // If either stored time is empty, meaning no tap has saved times for this
                    // position, the dot's visibility is left as it was. Otherwise the dot is
                    // hidden only when both server times equal the stored ones; if just the
                    // activity time differs, it shows.
                    if ("".equals(topicTime) || "".equals(activityTime)) {

                    } else {
                        if (lastTopicTime.equals(topicTime) && lastActivityTime.equals(activityTime)) {
                            ivPoint.setVisibility(View.INVISIBLE);
                        } else {
                            ivPoint.setVisibility(View.VISIBLE);
                        }
                    }


                    //设置图片联盟图像
                    String logo = dataBean.getLogo();
                    // Logo, name and intro count as missing when null, empty or the text "null". A
                    // missing logo gives the default image; a missing name or intro leaves the
                    // TextView with its earlier text.
                    if (logo != null && !"".equals(logo) && !"null".equals(logo)) {
                        Glide.with(getActivity().getApplicationContext())
                                .load(HeadUtils.isAddHead(logo))
                                .into(iconClab);
                    } else {
                        //设置为默认图片
                        iconClab.setImageResource(R.mipmap.actiondefault);
                    }
                    String name = dataBean.getName();
                    if (name != null && !"".equals(name) && !"null".equals(name)) {
                        title.setText(name);
                    }
                    String intro = dataBean.getIntro();
                    if (intro != null && !"".equals(intro) && !"null".equals(intro)) {
                        content.setText(intro);
                    }
                    // Final copies for the click listener, taken at bind time.
                    final String name1 = name;
                    final String isMyCircleId1 = dataBean.getIsMyCircleId();
                    final String lasttop = lastTopicTime;
                    final String lastact = lastActivityTime;
                    rlItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //两个变量临时保存
                            SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString(position + "TopicTime", lasttop);
                            edit.putString(position + "ActivityTime", lastact);
                            Log.e("tian2", "点击保存的top" + lasttop + "act" + lastact);
                            edit.commit();
                            //用于隐藏角标
                            Intent intent1 = new Intent(getActivity(), AllianceActivity.class);
                            // name1 + "" turns a null name into the text "null"; the other extras
                            // pass bean fields as they are.
                            intent1.putExtra("titleName", name1 + "");
                            intent1.putExtra("TRIBE_ID", dataBean.getTribeId());
                            intent1.putExtra("TRICE_MANAGER_ID", dataBean.getUid());
                            intent1.putExtra("isBelongClab", isMyCircleId1);
                            intent1.putExtra("image", dataBean.getLogo());
                            intent1.putExtra("content", dataBean.getIntro());
                            intent1.putExtra("label", dataBean.getLabel());
                            intent1.putExtra("title", dataBean.getName());
                            startActivity(intent1);

                        }
                    });

                    // Labels are comma separated and the first three parts become tags.
                    // String.split drops trailing empty strings, so "a,b," gives two tags and ","
                    // gives zero, hiding all three. More than three parts show only the first
                    // three.
                    String label = dataBean.getLabel();
                    if (label != null && !"".equals(label) && !"null".equals(label)) {
                        if (label.contains(",")) {
                            String[] split = label.split(",");
                            switch (split.length) {
                                case 0:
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
                        } else {
                            tv_tag1.setVisibility(View.VISIBLE);
                            tv_tag2.setVisibility(View.INVISIBLE);
                            tv_tag3.setVisibility(View.INVISIBLE);

                            tv_tag1.setText(label);
                        }

                    } else {
                        tv_tag1.setVisibility(View.INVISIBLE);
                        tv_tag2.setVisibility(View.INVISIBLE);
                        tv_tag3.setVisibility(View.INVISIBLE);
                    }
                }


            }
        };

    }


    /**
     * 搜索联盟
     *
     * @param et_serchAction
     * @param v
     */
    private void requestNetSearchClab(final EditText et_serchAction, final TextView v) {
        // The trimmed text is sent as "likes" on top of the base map from
        // CommonMethod.getRequestBaseMap.
        String serchContent = et_serchAction.getText().toString().trim();
        Log.e("tian", "搜索内容:" + serchContent);
        //适配  uid  token  page  perPage
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // A search always asks for page 1 with up to 50 rows and does not change mPage, isRefresh,
        // isLoading or the footer. Results turn load-more off until the next refresh.
        hashMap.put("likes", "" + serchContent);
        hashMap.put("page", "1");
        hashMap.put("perPage", "50");
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestSearchClab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ClabListBean>() {
                    @Override
                    public void onSuccess(ClabListBean bean) {
                        // Skips all UI work once the fragment is no longer attached to an
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e("tiantian", bean.getMessage());
                        List<ClabListBean.DataBean> data = bean.getData();
                        // Empty result: clears the input and shows a toast; mList and isSearch
                        // stay as they were.
                        if (data == null || "null".equals(data) || data.size() <= 0) {
                            et_serchAction.setText("");
                            Toast.makeText(getActivity().getApplicationContext(), "未找到所输入的活动", Toast.LENGTH_SHORT).show();
                        } else {
                            // Results replace the list the same way a refresh does, placeholders
                            // first, and isSearch then stops scroll-triggered load-more.
                            et_serchAction.setText("");
                            mList.clear();
                            mList.add(new ClabListBean.DataBean());
                            mList.add(new ClabListBean.DataBean());
                            mList.addAll(data);
                            isSearch = true;
                            mAdapter.notifyDataSetChanged();
                            // The keyboard is hidden with the window token of the view that sent
                            // the editor action.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the error is logged; the list and the input stay
                        // unchanged.
                        super.onError(e);
                        Log.e("tiantian", "搜索失败" + e.getMessage());
                    }
                });
    }

    @Override
    protected void setAdapter() {
        // mAdapter is null until initAdapter has run.
        mRecycle.setAdapter(mAdapter);
    }

    private void closeKeyboard() {
        // peekDecorView returns null when the window's decor view has not been created, and then
        // nothing is hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Empty override without a super call, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears iscreate. Each later resume, unless a refresh or load-more
        // is in flight, shows the spinner and runs the same page-1 reload as pull-to-refresh.
        if (iscreate) {
            iscreate = false;
        } else {
            if(!isRefresh&&!isLoading){
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh=true;
                requestBanner();
                requestNetFind();
            }

        }
    }

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新网络请求
                if (isRefresh || isLoading) {
                    return;
                }
                isRefresh = true;
                mPage = 1;
                requestBanner();
                requestNetFind();
            }
        });
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 12 means two placeholders plus one full page of 10; a shorter list, e.g. 2 + 7 =
                // 9 entries, never loads more.
                if (mList.size() >= 12) {
                    //如果最后一个有数据的条目可见，判断集合是否大于12，如果小于12，不啟动加載更多
                    //最后一个条目
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // Fires only when the last adapter position is visible; getItemCount is
                    // computed by the adapter.
                    if ((lastVisibleItemPosition + 1) == mAdapter.getItemCount()) {
                        //可视加载
                        if (!isLoading && !isRefresh && !isSearch) {
                            isLoading = true;
                            Log.e("tian", "滚动加载");
                            // The page is raised first; requestNetFind lowers it again on a failed
                            // answer or an error.
                            mPage++;
                            requestNetFind();
                        }
                    }
                }
            }
        });
    }


    @Override
    public View initView(LayoutInflater inflater) {
        //获取用户基本参数信息
        getIntentData();
        View view = inflater.inflate(R.layout.item_home_fragment_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_item_home);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycler_item_home);
        // Kept in a field because the scroll listener asks it for the last visible position.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);


        //设置刷新控件
        CommonMethod.SwipeConfig(mSwipe);

        return view;
    }


    private void getIntentData() {
        // Reads token and id from "config" once per fragment instance, while mSp is still null;
        // these values feed requestBanner.
        if (mSp == null) {
            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData: token loaded");
            mUid = mSp.getString("id", "");

        }
    }


    @Override
    public void initData() {
        // Setting isRefresh makes the first list answer build the placeholder rows before
        // appending data; without it the first two real rows would be bound as carousel and search
        // box.
        isRefresh=true;
        requestBanner();

        //网络请求
        requestNetFind();
    }

    private void requestBanner() {
        // Uid and token here come from the fields read in getIntentData, while the list and search
        // requests start from CommonMethod.getRequestBaseMap.
        if (!isRefreshLunBo) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", mUid);
            hashMap.put("token", mToken);
            RetrofitHelper.createApi(HttpService.class)
                    .requestBanner(hashMap)
                    .compose(RxJavaHelper.<BannerBean>observeOnMainThread())
                    .subscribe(new RxSubscriber<BannerBean>() {
                        @Override
                        public void onSuccess(BannerBean bannerBean) {
                            String status = bannerBean.getStatus();
                            // The status goes to TokenUtils.changeTokenMethod first; the data is
                            // applied whatever the status is.
                            TokenUtils.changeTokenMethod(status,getActivity());
                            isRefreshLunBo = false;
                            // dataBeen and imgs are cleared and refilled together so they stay
                            // index-aligned. notifyDataSetChanged runs once per banner inside the
                            // loop, and not at all when the answer has no banners.
                            dataBeen.clear();
                            imgs.clear();
                            dataBeen.addAll(bannerBean.getData());
                            for (int i = 0; i < dataBeen.size(); i++) {
                                imgs.add(URLs.BASE_URL + dataBeen.get(i).getImage());
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isRefreshLunBo = false;
                        }
                    });
        }
    }

    private void isLoadFooter(int size) {
        // The footer is on only when the list has at least 12 entries and the last page brought
        // rows; e.g. a load-more returning 0 rows switches it off.
        if (mList.size() >= 12 && size > 0) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    private void requestNetFind() {
        // Base map plus page and perPage; e.g. the second page sends page "2" and perPage "10".
        HashMap findMap = CommonMethod.getRequestBaseMap();
        findMap.put("page", "" + mPage);
        findMap.put("perPage", mPerPage);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestClabList(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ClabListBean>() {
                    @Override
                    public void onSuccess(ClabListBean bean) {
                        String status = bean.getStatus();
                        TokenUtils.changeTokenMethod(status, getActivity());
                        Log.e("tian", "status" + status);
                        // Only status "2" is handled as carrying rows.
                        if (status.equals("2")) {
                            String message = bean.getMessage();
                            int size = bean.getData().size();
                            Log.e("tian", "message" + message + "size" + size);
                            List<ClabListBean.DataBean> data = bean.getData();
                            // On a refresh the list is rebuilt from the two placeholders; on
                            // load-more the new rows are appended.
                            if (isRefresh) {
                                mList.clear();
                                mList.add(new ClabListBean.DataBean());
                                mList.add(new ClabListBean.DataBean());
                            }
                            mList.addAll(data);
                            isLoadFooter(size);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            //刷新失败，也要隐藏对话框
                            if (isLoading) {
                                mPage--;
                            }
                            if (isRefresh) {
                                mList.clear();
                                mList.add(new ClabListBean.DataBean());
                                mList.add(new ClabListBean.DataBean());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Only a refresh answer ends search mode; both flags then reset so the
                        // next pull or scroll can start, and the spinner is stopped if showing.
                        if (isRefresh) {
                            isSearch = false;
                        }
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian", "message" + e.toString() + "失败");
                        // A failed load-more asks for the same page again next time.
                        if (isLoading) {
                            mPage--;
                        }
                        // As with a non-"2" status, a failed refresh keeps only the two
                        // placeholder rows.
                        if (isRefresh) {
                            mList.clear();
                            mList.add(new ClabListBean.DataBean());
                            mList.add(new ClabListBean.DataBean());
                        }
                        mAdapter.notifyDataSetChanged();
                        // Same flag reset as the success path, so an error never leaves refresh or
                        // load-more blocked.
                        if (isRefresh) {
                            isSearch = false;
                        }
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }


}
