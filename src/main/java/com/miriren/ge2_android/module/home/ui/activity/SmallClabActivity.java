/*
 * Shows the list of child groups under one tribe (the tribeId passed in the launching Intent) with
 * a banner carousel and a search box above it. onCreate reads the Intent and saved login, wires
 * the views, then loads the banner and the first page of the list through HttpService calls whose
 * callbacks fill dataBeen/imgs and mList and notify the shared mAdapter. mList always starts with
 * two placeholder beans so that adapter positions 0 and 1 become the banner row and the search
 * row, and the remaining rows are list entries. The flags isRefresh, isLoading and isSearchResult,
 * together with mPage, keep refresh, scroll paging and search from overlapping, and onResume plus
 * onActivityResult decide when a return from another screen reloads everything.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.BannerBean;
import com.miriren.ge2_android.module.home.bean.ClabListBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxJavaHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity that owns the list, the banner and the create/audit popup; it is also the click
 * listener for the create icon.
 */
public class SmallClabActivity extends BaseActivity implements View.OnClickListener {


    /**
     * True until the first onResume, which is skipped because onCreate has already started the
     * initial load.
     */
    private boolean iscreate = true;
    private BaseRecyclerAdapter<ClabListBean.DataBean> mAdapter;
    /**
     * Banner entries from the last banner response, kept index-aligned with imgs so a clicked page
     * position maps back to its entry.
     */
    private List<BannerBean.DataBean> dataBeen = new ArrayList<>();
    /**
     * Guard for requestBanner: a banner request is only sent while this is false, and both
     * callbacks set it back to false.
     */
    private boolean isRefreshLunBo = false;
    private ConvenientBanner viewPager;
    private ABaseTransformer transforemer;
    private String mUid;
    private String mToken;

    private SharedPreferences mSp;
    private String mTitle = "";
    /**
     * Set on a list-row click to whether that row's new-content dot was showing; onResume reloads
     * the list on return only when it is true.
     */
    private boolean replyRefresh = false;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private ImageView mIvCreateClab;
    private PopupWindow mPopupWindow;
    private View mPopuView;
    /**
     * Manager id from the Intent; onClick compares the logged-in uid with it to choose between the
     * manager popup and the member path.
     */
    private String mManagerId = "";
    private String mLabel;
    private String mTribeId;
    /**
     * Full banner image URLs given to the ConvenientBanner; it is the same list object each time,
     * cleared and refilled by requestBanner.
     */
    private ArrayList<String> imgs = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_clab);
        // Must run before assign, because assign writes mTitle into the title view and the
        // requests read mTribeId, mUid and mToken.
        getIntentData();
        assign();
        // Starts the banner and first-page requests; their callbacks use mAdapter, which
        // initAdapter creates next.
        initData();
        initEvent();
        initAdapter();
        setAdapter();
    }

    /**
     * 1-based page index for the list request; reset to 1 on every refresh and incremented by
     * scroll paging.
     */
    private int mPage = 1;
    /**
     * Page size sent as perPage; with the two placeholder rows, one full page makes mList hold 12
     * entries, the threshold used for paging and the footer.
     */
    private String mPerPage = "10";
    /**
     * True while a page-1 reload is in flight; the list callback then replaces mList instead of
     * appending, and clears the flag.
     */
    private boolean isRefresh = false;
    /**
     * True while a next-page request is in flight; refresh and further paging are refused until
     * the callback clears it.
     */
    private boolean isLoading;
    /**
     * Set once search results are shown so that scrolling does not page the normal list into them;
     * cleared when the next refresh request is built.
     */
    private boolean isSearchResult = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * Looks up the views, sets up the recycler and swipe layout, and inflates the popup content
     * whose two buttons open the create and audit screens.
     */
    private void assign() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_item_home);
        mRecycle = (RecyclerView) findViewById(R.id.recycler_item_home);
        mIvCreateClab = (ImageView) findViewById(R.id.iv_create_clan);

        mLayoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(mLayoutManager);
        CommonMethod.SwipeConfig(mSwipe);

        // mTitle defaults to "" and is only replaced by a non-empty Intent title, so this never
        // sets null.
        mTvTitle.setText(mTitle.trim());

        // The popup view is inflated once here and reused by the PopupWindow that onClick creates
        // on first use.
        mPopuView = LayoutInflater.from(this).inflate(R.layout.popu_small_clab, null);
        RelativeLayout btClabAudit = (RelativeLayout) mPopuView.findViewById(R.id.rl_clab_audit);
        RelativeLayout btCreateClab = (RelativeLayout) mPopuView.findViewById(R.id.rl_create_clab);

        btCreateClab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup before leaving so it is not left open when the user comes
                // back.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Request code 101 is shared by every screen this activity opens for a result;
                // onActivityResult reloads when such a screen returns result code 2.
                Intent intent = new Intent(SmallClabActivity.this, CreateNewClabActivity.class);
                intent.putExtra("FU_TRIBE_ID",mTribeId);
                intent.putExtra("ACTIVITY_LABEL",mLabel);
                startActivityForResult(intent, 101);
                CommonMethod.startAnim(SmallClabActivity.this);
            }
        });

        // Audit button opens the audit screen for this tribe; unlike the create button it neither
        // dismisses the popup nor plays the start animation.
        btClabAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmallClabActivity.this, ClabAuditActivity.class);
                intent.putExtra("tribeId", mTribeId);
                startActivityForResult(intent, 101);
            }
        });
    }


    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);
    }
    /**
     * 关闭键盘事件
     */
    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, in which case there is
        // no window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    protected void initAdapter() {

        // Rows are bound from mList; its first two entries are placeholder beans, so only
        // positions from 2 onward hold real server data.
        mAdapter = new BaseRecyclerAdapter<ClabListBean.DataBean>(this, mList) {

            @Override
            public int getItemLayoutId(int viewType) {
                // Maps the view types from getItemType to layouts: 1 list row, 2 search box, 3
                // banner; any other type leaves -1.
                int layoutResId = -1;
                switch (viewType) {

                    case 1:
                        layoutResId = R.layout.item_clab_new_layout;
                        break;
                    case 2:
                        layoutResId = R.layout.search_clab_layout;
                        break;
                    case 3:
                        layoutResId = R.layout.item_home_vp2;
                        break;
                }
                return layoutResId;
            }

            @Override
            public int getItemType(int position) {
                // Position 0 is the banner (type 3), position 1 the search box (type 2), every
                // later position a list row (type 1).
                int type = 1;
                if (position == 0) {
                    type = 3;
                } else if (position == 1) {
                    type = 2;
                }
                return type;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final ClabListBean.DataBean dataBean) {
                // Banner row: the placeholder bean at position 0 is ignored; the pages come from
                // imgs and the click targets from dataBeen.
                if (position == 0) {
                    ImageView heng = (ImageView) holder.getView(R.id.iv_heng);
                    heng.setVisibility(View.GONE);
                    viewPager = (ConvenientBanner) holder.getView(R.id.viewpager_home);
                    //初始化viewPager
                    try {
                        // Builds the fully qualified class name from the transformer's simple name
                        // and instantiates it with its no-argument constructor by reflection.
                        Class<?> forName = Class.forName("com.ToxicBakery.viewpager.transforms."
                                + ZoomOutTranformer.class.getSimpleName());
                        // Reset first so that, if the reflective creation throws, transforemer is
                        // null rather than a transformer left from an earlier bind.
                        transforemer = null;
                        transforemer = (ABaseTransformer) forName.newInstance();
                        viewPager.getViewPager().setPageTransformer(true, transforemer);
                        //调整动画切换速度
                        if (CubeOutTransformer.class.getSimpleName().equals("StackTransformer")) {
                            viewPager.setScrollDuration(1200);
                        }
                    } catch (Exception e) {
                        Log.i("11111", "initData: " + e.toString());
                    }
                    // Applied again after the try block, so it also runs when reflection failed,
                    // with transforemer then null.
                    viewPager.getViewPager().setPageTransformer(true, transforemer);
                    // Rebinding passes the same imgs list each time, so pages shown reflect
                    // whatever requestBanner last loaded into it.
                    viewPager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, imgs)
                            .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})//设置轮播指示器，会重新初始化指示器View
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);//设置轮播指示器对其方式
                    // The clicked page position indexes dataBeen, which requestBanner keeps
                    // aligned with imgs.
                    viewPager.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Type "1" banners open a web content page; any other type is routed
                            // below by its activitytype value.
                            if ("1".equals(dataBeen.get(position).getType())) {
                                Intent intent = new Intent(SmallClabActivity.this, WebContentActivity.class);
                                intent.putExtra("html", dataBeen.get(position).getActivityid());
                                intent.putExtra("other", dataBeen.get(position).getOther());
                                intent.putExtra("image", dataBeen.get(position).getImage());
                                startActivity(intent);
                            } else {
                                // Each activitytype opens its own detail screen: "0", "2", "3",
                                // "4" and "5" have dedicated targets, and any other value,
                                // including null, falls through to the team scene screen.
                                if ("0".equals(dataBeen.get(position).getActivitytype())) {//线路
                                    Intent intent = new Intent(SmallClabActivity.this, AfficialActionDetailActivity.class);
                                    intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                    startActivity(intent);
                                    CommonMethod.startAnim(SmallClabActivity.this);

                                } else if ("2".equals(dataBeen.get(position).getActivitytype())) {//吃吃
                                    Intent intent = new Intent(SmallClabActivity.this, EatActionActivity.class);
                                    intent.putExtra("other", dataBeen.get(position).getOther());
                                    intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                    startActivity(intent);
                                    Log.e("田", "食神跳转");
                                    CommonMethod.startAnim(SmallClabActivity.this);
                                } else if ("3".equals(dataBeen.get(position).getActivitytype())) { //溯溪
                                    Intent intent = new Intent(SmallClabActivity.this, KaiDiLaKeActionActivity.class);
                                    intent.putExtra("other", dataBeen.get(position).getOther());
                                    intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                    startActivity(intent);
                                    CommonMethod.startAnim(SmallClabActivity.this);
                                } else if ("4".equals(dataBeen.get(position).getActivitytype())) { //篮球联赛
                                    Intent intent = new Intent(SmallClabActivity.this, BasketBallMatchActivity.class);
                                    intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                    intent.putExtra("other", dataBeen.get(position).getOther());
                                    startActivity(intent);
                                    CommonMethod.startAnim(SmallClabActivity.this);
                                } else if ("5".equals(dataBeen.get(position).getActivitytype())) {
                                    //投票
                                    Intent intent = new Intent(SmallClabActivity.this, ActionVoteActivity.class);
                                    // The vote screen receives the activity id under the key
                                    // voteId rather than activityId.
                                    intent.putExtra("voteId", dataBeen.get(position).getActivityid());
                                    startActivity(intent);
                                    CommonMethod.startAnim(SmallClabActivity.this);
                                } else {
                                    //现场
                                    Intent intent = new Intent(SmallClabActivity.this, TeamSceneApplyActivity.class);
                                    intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                    intent.putExtra("other", dataBeen.get(position).getOther());
                                    startActivity(intent);
                                    CommonMethod.startAnim(SmallClabActivity.this);
                                }
                            }
                        }
                    });
                    //开始自动翻页
                    if (!viewPager.isTurning()) {
                        // Only starts the 5-second auto-turn when it is not already running, so
                        // rebinding position 0 does not start it a second time.
                        viewPager.startTurning(5000);
                    }
                }  else if (position == 1) {
                    Button view = (Button) holder.getView(R.id.bt_serch_home);
                    EditText et_serchAction = (EditText) holder.getView(R.id.et_actionName_search_home);
                    // Search row: pressing the keyboard's search action sends the query; returning
                    // true marks the action as handled, other actions return false.
                    et_serchAction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean isEdit = false;
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Log.e("tian", "搜索监听执行");
                                requestNetSearchClab(et_serchAction,v);
                                isEdit = true;

                            }
                            return isEdit;
                        }
                    });
                    // Hides the soft keyboard whenever the search box loses focus.
                    et_serchAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                closeKeyboard();
                            }
                        }
                    });
                }else {
                    // List row from here on: fills member count, image strip, tags, area, hot and
                    // new-content markers, logo and title from the bean.
                    RelativeLayout rlItem = (RelativeLayout) holder.getView(R.id.rl_new_find_item_layout);
                    //标题
                    TextView title = (TextView) holder.getView(R.id.tv_title);
                    //内容
                    TextView content = (TextView) holder.getView(R.id.tv_content);
                    content.setSelected(true);
                    //人数
                    TextView num = (TextView) holder.getView(R.id.tv_num);
                    LinearLayout llDongtai = (LinearLayout) holder.getView(R.id.ll_dongtai);
                    ImageView img1 = (ImageView) holder.getView(R.id.img1);
                    ImageView img2 = (ImageView) holder.getView(R.id.img2);
                    ImageView img3 = (ImageView) holder.getView(R.id.img3);
                    ImageView img4 = (ImageView) holder.getView(R.id.img4);
                    String circleusers = dataBean.getCircleusers();
                    // Member count is the number of comma-separated ids: empty or "null" gives 0,
                    // no comma gives 1, "a,b,c" gives 3; split drops trailing empty parts, so
                    // "a,b," counts 2.
                    if (TextUtils.isEmpty(circleusers) || "null".equals(circleusers)) {
                        num.setText("0人");
                    } else {
                        if (circleusers.contains(",")) {
                            String[] split = circleusers.split(",");
                            int length = split.length;
                            num.setText(length + "人");
                        } else {
                            num.setText("1人");
                        }
                    }
                    String circleImages = dataBean.getCircleImages();
                    if (circleImages != null) {
                        // Strips trailing commas so split yields no empty entries: "x.jpg,y.jpg,,"
                        // becomes "x.jpg,y.jpg", which shows two thumbnails.
                        circleImages = circleImages.replaceAll(",+$", "");
                    }
                    if (TextUtils.isEmpty(circleImages) || "null".equals(circleImages)) {
                        llDongtai.setVisibility(View.GONE);
                    } else {
                        llDongtai.setVisibility(View.VISIBLE);
                        // Two or three paths show that many thumbnails; any other count with a
                        // comma reaches the last branch, which shows the first four.
                        if (circleImages.contains(",")) {
                            String[] split = circleImages.split(",");
                            int size = split.length;
                            if (size == 2) {
                                img1.setVisibility(View.VISIBLE);
                                img2.setVisibility(View.VISIBLE);
                                img3.setVisibility(View.GONE);
                                img4.setVisibility(View.GONE);
                                String s1 = split[0];
                                // Paths that already contain the upload folder are used as given;
                                // others get that folder prefixed before HeadUtils.isAddHead
                                // builds the load URL.
                                if (s1.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s1)).into(img1);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s1)).into(img1);
                                }

                                String s2 = split[1];
                                if (s2.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s2)).into(img2);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s2)).into(img2);
                                }
                            } else if (size == 3) {
                                img1.setVisibility(View.VISIBLE);
                                img2.setVisibility(View.VISIBLE);
                                img3.setVisibility(View.VISIBLE);
                                img4.setVisibility(View.GONE);
                                String s1 = split[0];
                                if (s1.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s1)).into(img1);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s1)).into(img1);
                                }

                                String s2 = split[1];
                                if (s2.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s2)).into(img2);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s2)).into(img2);
                                }

                                String s3 = split[2];
                                if (s3.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s3)).into(img3);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s3)).into(img3);
                                }
                            } else {
                                // Reads split[0] to split[3], so this branch relies on there being
                                // at least four paths.
                                img1.setVisibility(View.VISIBLE);
                                img2.setVisibility(View.VISIBLE);
                                img3.setVisibility(View.VISIBLE);
                                img4.setVisibility(View.VISIBLE);
                                String s1 = split[0];
                                if (s1.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s1)).into(img1);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s1)).into(img1);
                                }

                                String s2 = split[1];
                                if (s2.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s2)).into(img2);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s2)).into(img2);
                                }

                                String s3 = split[2];
                                if (s3.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s3)).into(img3);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s3)).into(img3);
                                }

                                String s4 = split[3];
                                if (s4.contains("ge_app/Uploads/")) {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(s4)).into(img4);
                                } else {
                                    Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s4)).into(img4);
                                }
                            }
                        } else {
                            // A single path without commas shows only the first thumbnail.
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.GONE);
                            img3.setVisibility(View.GONE);
                            img4.setVisibility(View.GONE);
                            if (circleImages.contains("ge_app/Uploads/")){
                                Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(circleImages)).into(img1);
                            }else {
                                Glide.with(SmallClabActivity.this.getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/"+circleImages)).into(img1);
                            }
                        }
                    }

                    //标签1
                    TextView tv_tag1 = (TextView) holder.getView(R.id.tv_tag1);
                    //标签2
                    TextView tv_tag2 = (TextView) holder.getView(R.id.tv_tag2);
                    //标签3
                    TextView tv_tag3 = (TextView) holder.getView(R.id.tv_tag3);
                    //活动默认图标
                    ImageView iconClab = (ImageView) holder.getView(R.id.iv_image);

                    //新内容提示点
                    ImageView ivPoint = (ImageView) holder.getView(R.id.iv_point);
                    //新加活动热度标识
                    ImageView ivHot = (ImageView) holder.getView(R.id.iv_hot);
                    //活动地址
                    TextView tvLocation = (TextView) holder.getView(R.id.tv_location);
                    tvLocation.setSelected(true);
                    //设置
                    String area = dataBean.getArea();
                    // Empty or null area clears the text so a recycled row does not keep the
                    // previous row's area.
                    if (!TextUtils.isEmpty(area)) {
                        tvLocation.setText("地区: " + area);
                    } else {
                        tvLocation.setText("");
                    }

                    //处理标识逻辑
                    String sorting = dataBean.getSorting();

                    // A sorting value of "1" shows the hot marker; INVISIBLE rather than GONE
                    // keeps the row layout from shifting.
                    if ("1".equals(sorting)) {
                        ivHot.setVisibility(View.VISIBLE);
                    } else {
                        ivHot.setVisibility(View.INVISIBLE);
                    }

                    // The "config" preferences hold, per row, the topic and activity times last
                    // seen when the row was opened.
                    SharedPreferences sp = SmallClabActivity.this.getSharedPreferences("config", MODE_PRIVATE);
                    //获取到网络topicTime
                    final String lastTopicTime = dataBean.getLastTopicTime();
                    final String lastActivityTime = dataBean.getLastActivityTime();
                    //取出本地的topicTime
                    String topicTime = sp.getString(dataBean.getTribeId() + position + "TopicTime", "");
                    String activityTime = sp.getString(dataBean.getTribeId() + position + "ActivityTime", "");
                    Log.e("tian2", "本地的top" + topicTime + "本地的act" + activityTime);
                    Log.e("tian2", "获取的top" + lastTopicTime + "获取的act" + lastActivityTime);
                    // The dot is hidden only when both stored times exist and both equal the
                    // server values; a missing stored time or any mismatch shows it.
                    if (!"".equals(topicTime) && !"".equals(activityTime)) {
                        if (lastTopicTime.equals(topicTime) && lastActivityTime.equals(activityTime)) {
                            ivPoint.setVisibility(View.INVISIBLE);

                        } else {
                            ivPoint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivPoint.setVisibility(View.VISIBLE);
                    }

                    // Empty, null or the literal "null" logo falls back to the built-in default
                    // icon.
                    final String logo = dataBean.getLogo();
                    if (logo == null || "".equals(logo) || "null".equals(logo)) {
                        iconClab.setImageResource(R.mipmap.actiondefault);
                    } else {
                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(logo)).into(iconClab);
                    }

                    // Opens the photo viewer with the logo path, or with an empty path when there
                    // is no logo.
                    iconClab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (logo == null || "null".equals(logo) || "".equals(logo)) {
                                Intent intent = new Intent(SmallClabActivity.this, PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths", "");
                                intent.putExtra("type", "活动");
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(SmallClabActivity.this, PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths", logo);
                                intent.putExtra("type", "活动");
                                startActivity(intent);
                            }
                        }
                    });

                    // Empty or "null" names show as blank, but the raw name is still sent to the
                    // detail screen as "" + name.
                    final String name = dataBean.getName();
                    if (name == null || "".equals(name) || "null".equals(name)) {
                        title.setText("");
                    } else {
                        title.setText(name);
                    }


                    final String isMyCircleId = dataBean.getIsMyCircleId();

                    // Row click records the server times as seen, then opens the detail screen for
                    // this tribe with request code 101.
                    rlItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Remembers whether there was unseen content, so onResume reloads the
                            // list only when returning from a row that had the dot showing.
                            if (ivPoint.getVisibility() == View.VISIBLE) {
                                replyRefresh = true;
                            } else {
                                replyRefresh = false;

                            }

                            SharedPreferences sp = SmallClabActivity.this.getSharedPreferences("config", MODE_PRIVATE);
                            //记录已查看的时间
                            SharedPreferences.Editor edit = sp.edit();

                            // Saving the current server times makes the next bind of this position
                            // hide the dot until either time changes on the server.
                            edit.putString(dataBean.getTribeId() + position + "TopicTime", lastTopicTime);
                            edit.putString(dataBean.getTribeId() + position + "ActivityTime", lastActivityTime);
                            Log.e("tian2", "点击保存的top" + lastTopicTime + "act" + lastActivityTime);
                            edit.commit();

                            // The detail screen receives the tribe id, manager uid, membership
                            // flag, logo, intro, label and name of this entry.
                            Intent intent = new Intent(SmallClabActivity.this, AllianceNewActivity.class);
                            intent.putExtra("titleName", "" + name);

                            intent.putExtra("TRIBE_ID", dataBean.getTribeId());
                            intent.putExtra("TRICE_MANAGER_ID", dataBean.getUid());
                            intent.putExtra("isBelongClab", isMyCircleId);
                            intent.putExtra("image", dataBean.getLogo());
                            intent.putExtra("content", dataBean.getIntro());
                            //活动标签
                            intent.putExtra("label", dataBean.getLabel());
                            intent.putExtra("title", dataBean.getName());
                            startActivityForResult(intent, 101);
                        }
                    });

                    // Trailing commas are stripped as for the images, so "a,b," is treated as two
                    // tags.
                    String label = dataBean.getLabel();
                    if (label != null) {
                        label = label.replaceAll(",+$", "");
                    }
                    //设置标签
                    if (label == null || "".equals(label) || "null".equals(label)) {
                        tv_tag1.setVisibility(View.INVISIBLE);
                        tv_tag2.setVisibility(View.INVISIBLE);
                        tv_tag3.setVisibility(View.INVISIBLE);
                    } else {
                        // Two tags fill the first two slots; three or more fill all three slots
                        // with the first three values.
                        if (label.contains(",")) {
                            String[] split = label.split(",");
                            int length = split.length;
                            switch (length) {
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
                            // A label with no comma is a single tag in the first slot.
                            tv_tag1.setVisibility(View.VISIBLE);
                            tv_tag2.setVisibility(View.INVISIBLE);
                            tv_tag3.setVisibility(View.INVISIBLE);
                            tv_tag1.setText(label);
                        }
                    }
                    // Intro follows the same empty/"null" rule as the name.
                    String intro = dataBean.getIntro();
                    if (intro == null || "".equals(intro) || "null".equals(intro)) {
                        content.setText("");
                    } else {
                        content.setText(intro);
                    }

                }
            }
        };
    }

    /**
     * Searches by the trimmed text of the search box and, if anything is found, replaces the list
     * with the results.
     */
    private void requestNetSearchClab(EditText et_serchAction, TextView v) {

      String  serchContent = et_serchAction.getText().toString().trim();
        Log.e("tian", "搜索内容:" + serchContent);
        // Starts from the shared base parameter map and adds the query, page 1 and a page size of
        // 50, so only one page of results is fetched.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = SmallClabActivity.this.getSharedPreferences("config", MODE_PRIVATE);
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
                        Log.e("tiantian", bean.getMessage());
                        List<ClabListBean.DataBean> data = bean.getData();
                        // No results: the box is cleared and a toast is shown, and the current
                        // list stays as it was.
                        if (data == null || "null".equals(data) || data.size() <= 0) {
                            et_serchAction.setText("");
                            Toast.makeText(getApplicationContext(), "未找到所输入的活动", Toast.LENGTH_SHORT).show();
                        } else {
                            et_serchAction.setText("");
                            // Rebuilds mList with the two placeholder entries first so the banner
                            // and search rows stay at positions 0 and 1.
                            mList.clear();
                            mList.add(new ClabListBean.DataBean());
                            mList.add(new ClabListBean.DataBean());
                            mList.addAll(data);
                            // Stops the scroll listener from paging while results are shown; the
                            // next refresh clears this flag.
                            isSearchResult = true;
                            mAdapter.notifyDataSetChanged();
                            //监听虚拟键盘，若展开，则隐藏
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard using the token of the view that fired the search
                            // action.
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //隐藏键盘
                            }
                        }
                    }
                    // A failed search only logs the error; the list and the query text are left
                    // unchanged.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tiantian", "搜索失败" + e.getMessage());
                    }
                });


    }
    /**
     * Backing list for mAdapter; the adapter receives this object in initAdapter, so every change
     * here needs a notify call to show.
     */
    private ArrayList<ClabListBean.DataBean> mList = new ArrayList<>();
    /**
     * On each return after the first, reloads page 1 of the banner and list if the last opened row
     * had unseen content, or else if the "smallclab" preference is "1".
     */
    @Override
    public void onResume() {
        super.onResume();
        //首次进入时不重复加载
        if (iscreate) {
            iscreate = false;
        } else {
            // The reload is skipped while a refresh or page load is already running.
            if(replyRefresh){
                if (!isRefresh && !isLoading) {
                    mSwipe.setRefreshing(true);
                    mPage = 1;
                    isRefresh = true;
                    requestBanner();
                    requestNetKidClabList();
                }
            }else {
                // The "smallclab" flag in "config" preferences is read here and reset to "" after
                // use, so it causes at most one reload.
                SharedPreferences sp = SmallClabActivity.this.getSharedPreferences("config", MODE_PRIVATE);
                String smallclab = sp.getString("smallclab", "");
                if ("1".equals(smallclab)) {
                    if (!isRefresh && !isLoading) {
                        mSwipe.setRefreshing(true);
                        mPage = 1;
                        isRefresh = true;
                        requestBanner();
                        requestNetKidClabList();
                    }
                    // The flag is cleared even when an ongoing request prevented the reload.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("smallclab", "");
                    edit.commit();
                }
            }
        }
    }

    /**
     * Wires the create icon, back button, pull-to-refresh and scroll paging.
     */
    protected void initEvent() {
        mIvCreateClab.setOnClickListener(this);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull-to-refresh reloads page 1 of both banner and list; while another load is running
        // the gesture starts nothing.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestBanner();
                    requestNetKidClabList();
                }
            }
        });

        // Scroll paging: when the last adapter item is visible, requests the next page of the
        // normal list.
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only once the list holds at least 12 entries, two placeholders
                // plus one full page of 10, and never while search results are shown.
                if (mList.size() >= 12 && !isSearchResult) {
                    int lastPosition = mLayoutManager.findLastVisibleItemPosition();
                    // True when the last visible position is the adapter's last item, for example
                    // position 11 out of 12 items.
                    if (lastPosition + 1 == mAdapter.getItemCount()) {
                        if (!isLoading && !isRefresh) {
                            isLoading = true;
                            Log.e("tian", "滚动加载");
                            // mPage is advanced before the request; the error callback undoes
                            // this, so a failed page is asked for again on the next scroll.
                            mPage++;
                            requestNetKidClabList();
                        }
                    }
                }
            }
        });
    }

    // 读取启动参数及本地保存的登录信息
    private void getIntentData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mTribeId = intent.getStringExtra("tribeId");
        mManagerId = intent.getStringExtra("ManagerId");
        mLabel = intent.getStringExtra("ACTIVITY_LABEL");
        Log.e("tian2", "标题" + title);
        if (!TextUtils.isEmpty(title)) {

            mTitle = title;
        }

        // Preferences are loaded only on the first call; token and uid default to "" when missing.
        if (mSp == null) {
            mSp = getSharedPreferences("config", MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData: token loaded");
            mUid = mSp.getString("id", "");
        }
    }

    /**
     * First load: marks a refresh so the list callback replaces mList with placeholders plus page
     * 1.
     */
    public void initData() {
        isRefresh = true;
        requestBanner();
        requestNetKidClabList();
    }

    /**
     * Fetches banners for this tribe with uid and token, then refills dataBeen and imgs together
     * and notifies the adapter so the banner row rebinds.
     */
    private void requestBanner() {
        if (!isRefreshLunBo) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", mUid);
            hashMap.put("token", mToken);
            hashMap.put("circleId", mTribeId);
            RetrofitHelper.createApi(HttpService.class)
                    .requestBanner(hashMap)
                    .compose(RxJavaHelper.<BannerBean>observeOnMainThread())
                    .subscribe(new RxSubscriber<BannerBean>() {
                        @Override
                        public void onSuccess(BannerBean bannerBean) {
                            isRefreshLunBo = false;
                            dataBeen.clear();
                            imgs.clear();
                            // Any earlier banner entries were cleared just before, so a response
                            // replaces rather than extends the carousel.
                            dataBeen.addAll(bannerBean.getData());
                            for (int i = 0; i < dataBeen.size(); i++) {
                                // Each image path is appended to URLs.BASE_URL, keeping imgs in
                                // the same order as dataBeen.
                                imgs.add(URLs.BASE_URL + dataBeen.get(i).getImage());
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // On failure the earlier dataBeen and imgs stay as they were, so the
                        // carousel keeps showing the last loaded pages.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isRefreshLunBo = false;
                        }
                    });
        }
    }
    /**
     * 显示、隐藏 FootView
     *
     * @param size 数据数量
     */
    private void isLoadFooter(int size) {
        // 判断 RecyclerView 数据项是否不少于 12
        if (mList.size() >= 12) {
            // 判断 请求网络数量是否大于 0
            if (size > 0) {
                // 显示 FootView
                mAdapter.setLoadMore(true);
            } else {
                // 隐藏 FootView
                mAdapter.setLoadMore(false);
            }
        } else {
            // 隐藏 FootView
            mAdapter.setLoadMore(false);
        }
    }
    /**
     * Requests page mPage of the tribe's list; a refresh replaces mList with placeholders and the
     * new rows, a page load appends.
     */
    private void requestNetKidClabList() {
        HashMap<String,String> findMap = CommonMethod.getRequestBaseMap();
        // A refresh returns to the normal list, so search mode is cleared before the request is
        // built.
        if (isRefresh) {
            isSearchResult = false;
        }
        findMap.put("page", "" + mPage);
        findMap.put("perPage", mPerPage);
        findMap.put("circleId", mTribeId);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestKidList(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ClabListBean>() {
                    @Override
                    public void onSuccess(ClabListBean bean) {
                        String status = bean.getStatus();
                        Log.e("tian", "status" + status);
                        // Status "2" is the only case whose data is added; any other status adds
                        // nothing, though a refresh still resets mList to the two placeholders.
                        if (status.equals("2")) {
                            String message = bean.getMessage();
                            int size = bean.getData().size();
                            Log.e("tian", "message" + message + "size" + size);
                            List<ClabListBean.DataBean> data = bean.getData();
                            if (isRefresh) {
                                mList.clear();
                                mList.add(new ClabListBean.DataBean());
                                mList.add(new ClabListBean.DataBean());
                            }
                            mList.addAll(data);
                            // Called after addAll so the footer check sees the new list size
                            // together with the number of rows this page returned.
                            isLoadFooter(size);
                            mAdapter.notifyDataSetChanged();

                        } else {
                            if (isRefresh) {
                                mList.clear();
                                mList.add(new ClabListBean.DataBean());
                                mList.add(new ClabListBean.DataBean());
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Both flags are cleared on every outcome, which lets refresh and paging
                        // run again.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    // On failure nothing is appended; a refresh still resets to the two
                    // placeholder rows, and the spinner is stopped.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian", "message" + e.toString() + "失败");
                        // Only a page load had advanced mPage, so only then is it stepped back: a
                        // failed page 2 returns mPage to 1.
                        if (isLoading) {
                            mPage--;
                        }

                        if (isRefresh) {
                            mList.clear();
                            mList.add(new ClabListBean.DataBean());
                            mList.add(new ClabListBean.DataBean());
                        }
                        mAdapter.notifyDataSetChanged();
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Create icon: the manager gets a popup with create and audit options, anyone else goes
     * straight to the create screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create_clan:
                // mUid defaults to "" so this call never starts on null; a null mManagerId from
                // the Intent simply compares unequal and leads to the member path.
                if (mUid.equals(mManagerId)) {
                    // The popup is built once and reused; being focusable, it takes touch input
                    // while it is showing.
                    if (mPopupWindow == null) {
                        mPopupWindow = new PopupWindow(mPopuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        // Gives the window a background so outside taps can dismiss it on older
                        // Android versions.
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                    }
                    // Tapping the icon again while the popup is open closes it instead of showing
                    // it a second time.
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        mPopupWindow.showAsDropDown(mIvCreateClab);
                    }
                } else {
                    // 成员
                    Intent intent = new Intent(this, CreateNewClabActivity.class);
                    // Members open the create screen with the same parent tribe id and label
                    // extras as the popup's create button.
                    intent.putExtra("FU_TRIBE_ID",mTribeId);
                    intent.putExtra("ACTIVITY_LABEL",mLabel);
                    startActivityForResult(intent, 101);
                    CommonMethod.startAnim(this);
                }
                break;
        }
    }

    /**
     * Reloads page 1 of banner and list when any screen opened with request code 101 finishes with
     * result code 2, unless a load is already running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == 2) {
                if (!isRefresh && !isLoading) {
                    mSwipe.setRefreshing(true);
                    mPage = 1;
                    isRefresh = true;
                    requestBanner();
                    requestNetKidClabList();
                }
            }
        }
    }
}
