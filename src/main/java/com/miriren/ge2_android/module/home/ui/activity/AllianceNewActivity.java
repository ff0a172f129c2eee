/*
 * Runs one community's screen: a header with the community's name, intro, tags, member count and
 * area, a paged feed of posts and activities below it, and menus for joining, leaving or
 * dissolving, publishing, viewing info and sharing. onCreate reads the community id and related
 * extras from either a deep-link URI or the launch intent, binds views and popups, then fires two
 * requests whose responses fill the header and the feed. The membership flag isApplyed is set from
 * the intent, the member list in the details response, or the join and exit results, and initApply
 * turns it into header controls. The feed shares mList, mPage and the isRefresh and isLoading
 * flags among pull-to-refresh, scroll-to-end paging and child screens that return result code 2.
 * The adapter picks one of four row layouts per item and sends taps to detail, apply or media
 * screens with request code 101, while info screens use 102 to reload the header.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.AllianceListBean;
import com.miriren.ge2_android.module.home.bean.CricleDetailsBean;
import com.miriren.ge2_android.module.home.bean.DeleteClabBean;
import com.miriren.ge2_android.module.home.bean.ExitClabBean;
import com.miriren.ge2_android.module.home.bean.JionClabBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.ThridShareUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新的部落版面
 */

public class AllianceNewActivity extends BaseActivity implements View.OnClickListener {
    //头部
    private RelativeLayout mHead;
    private ImageView mIvBack;//头部返回
    private TextView mTvTitle;//头部标题
    private TextView mTvOptions;//头部选项（汉堡包或者加入）
    private RelativeLayout mRlOptions;//头部选项
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    /**
     * Sent as circleId in the details, join, exit and dissolve requests and as tribeId in the feed
     * request. It stays empty when neither the URI's circleId parameter nor the TRIBE_ID extra
     * carries a value, and the requests then go out with an empty id.
     */
    private String mTribeId = "";//部落id
    /**
     * True while a first-page load is in flight. A successful response clears mList before
     * appending only when this is set. The swipe listener, the scroll listener and
     * onActivityResult all refuse to start another request while it or isLoading is true, so at
     * most one feed request from those paths runs at a time.
     */
    private boolean isRefresh = false;
    /**
     * One-based page number for the feed request. Refreshes reset it to 1, scroll paging
     * increments it before the request, and a failed load-more steps it back.
     */
    private int mPage = 1;//页码
    /**
     * Page size sent as perPage. The scroll listener's threshold of 10 items matches this value,
     * so changing one without the other changes when paging can begin.
     */
    private String mPerPage = "10";

    /**
     * Backing list for the adapter, handed to it by reference in initAdapter. The feed callbacks
     * clear and append to this same list and then call notifyDataSetChanged, so the adapter sees
     * the changes without being given a new list.
     */
    private ArrayList<AllianceListBean.DataBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<AllianceListBean.DataBean> mAdapter;
    /**
     * True while a next-page request started by the scroll listener is in flight. onError uses it
     * to tell a failed load-more from a failed refresh, and only the former steps mPage back.
     */
    private boolean isLoading = false;
    private String mTitle = "";//头部标题
    private TextView mHeadTitle;//部落头部标题
    private TextView mHeadContent;//部落头部内容
    private TextView mHeadTv_tag1;//部落头部标题下面的标签1
    private TextView mHeadTv_tag2;//部落头部标题下面的标签2
    private TextView mHeadTv_tag3;//部落头部标题下面的标签3
    private ImageView mHeadIconClab;//部落头部图像
    private ImageView mHeadIvPoint;//部落头部地区点
    private ImageView mHeadIvHot;//部落头部热点图标
    private Button mBt_joinclab;//部落头部加入部落按钮
    private TextView mHeadTvum;//部落人数
    private TextView mHeadLocation;//部落所在区域
    private RelativeLayout mRlClabInfo;
    /**
     * Set in onCreate and cleared on the first onResume. This skips the header reload on that
     * first resume, because initData has already sent the same request.
     */
    private boolean isCreate = true;
    /**
     * Id of the community's manager, taken only from the TRICE_MANAGER_ID extra. assignViews
     * compares it with the stored user id to choose between the dissolve and the leave wording,
     * and it is passed on to most child screens.
     */
    private String mManagerID = "";//部落管理员id
    private PopupWindow mPopupWindow;//弹出菜单
    /**
     * Holder for the bottom popup that offers the publish choices. Each publish option dismisses
     * it before doing anything else.
     */
    private PopuWindowUtils mInstance;
    private View mPopuView;//申请弹窗
    /**
     * Read by initApply to choose which header controls are visible. It starts from the
     * isBelongClab extra and is then replaced by a scan of the member list each time the details
     * request succeeds, and by the join and exit results.
     */
    private boolean isApplyed = false;//是否已经加入
    /**
     * This field and the next three start from intent extras (null when absent) and are
     * overwritten by the details response when the server sends non-empty values. They feed the
     * share payloads and the community-info screen.
     */
    private String mClabImage;//部落头像链接
    private String mClabContent;//部落介绍
    private String mClabLabel;//部落标签
    private String mClabTitle;//部落分享标题
    /**
     * True when the stored user id equals mManagerID. It is fixed once in assignViews and decides
     * whether the exit button dissolves the community (after a confirmation) or leaves it.
     */
    private boolean ismanaher = false;
    /**
     * Popup helper for the incomplete-profile prompt. It is created only when conInfoMethod shows
     * that prompt, which is why the prompt's buttons check it for null.
     */
    private PopuWindowUtilsADDWidth mMPopuWindowUtilsADDWidth;
    /**
     * Inflated once in assignViews. Its confirm button opens ComTrueInfoActivity and its cancel
     * button only closes the prompt.
     */
    private View mComTrueInfoPopu;
    private View mPopuView2;//部落设置弹窗
    /**
     * Popup helper for the share sheet. Every share target dismisses it after handing off the
     * content.
     */
    private PopuWindowUtils mInstance1;
    /**
     * Share sheet content view with four share targets, all routed to this activity's onClick.
     */
    private View mPopuwindowview;
    private NiftyDialogBuilder mDialogBuilder;
    private LinearLayoutManager mLayoutManager;
    /**
     * Raw isBelongClab extra. "0" means not a member, any other non-empty value means member, and
     * a missing value leaves isApplyed at false.
     */
    private String mIsBelongClab;
    /**
     * Non-null only when the activity was started from a link with data. It changes back
     * navigation so that leaving opens IndexActivity instead of just finishing.
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_allience);
        isCreate = true;
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    /**
     * 网络请求部落信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, where initData has just requested the details, so
        // only later resumes, after returning from another screen, reload the header.
        if (isCreate) {
            isCreate = false;
        } else {
            requsetNetCricleDetails();
        }
    }

    /**
     * Fills the community fields from one of two sources. A link URI supplies only the circleId
     * query parameter, so title, manager id, membership and the share fields keep their defaults.
     * Otherwise the fields come from named intent extras, and empty extras leave the defaults
     * unchanged.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mUri = intent.getData();
        if (mUri != null) {
            Log.e("lin2", mUri.toString());
            // getQueryParameter returns null when the link lacks circleId, and TextUtils.isEmpty
            // treats null as empty, so mTribeId then stays empty.
            String cricleId = mUri.getQueryParameter("circleId");
            Log.e("lin2", "" + cricleId);

            if (!TextUtils.isEmpty(cricleId)) {
                mTribeId = cricleId;
            }
        } else {
            String tribeId = intent.getStringExtra("TRIBE_ID");
            if (!TextUtils.isEmpty(tribeId)) {
                mTribeId = tribeId;
                Log.e("lin2", "mTribeIdAll" + mTribeId);
            }
            String title = intent.getStringExtra("titleName");
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            }
            String managerID = intent.getStringExtra("TRICE_MANAGER_ID");
            if (!TextUtils.isEmpty(managerID)) {
                mManagerID = managerID;
            }
            mIsBelongClab = intent.getStringExtra("isBelongClab");
            mClabImage = intent.getStringExtra("image");
            mClabContent = intent.getStringExtra("content");
            mClabLabel = intent.getStringExtra("label");
            mClabTitle = intent.getStringExtra("title");
            // Only a non-empty extra changes membership. For example "1" or "2" both make
            // isApplyed true, and "0" makes it false.
            if (!TextUtils.isEmpty(mIsBelongClab)) {
                if ("0".equals(mIsBelongClab)) {
                    isApplyed = false;
                } else {
                    isApplyed = true;
                }
            }
        }

    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Builds the feed adapter over mList. getItemType classifies each item, getItemLayoutId maps
     * that class to a layout, and bindData fills the views for the same class, so all three rely
     * on the same checks of topicId, video and type.
     */
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<AllianceListBean.DataBean>(this, mList) {
            // Shared by every bindData call of the personal-activity branch, so at any moment they
            // hold the times of whichever row was bound last. The row click handler re-parses the
            // row's own JSON instead of reading these.
            private String mStartTime;
            private String mEndTime;
            private String mApplyTime;
            private long mStartDate;
            private long mEndDate;

            @Override
            public int getItemLayoutId(int viewType) {
                int layoutID = -1;
                switch (viewType) {
                    case 1://视频分享
                        layoutID = R.layout.item_alliance_video_layout;
                        break;
                    case 2://个人活动
                        layoutID = R.layout.item_alliance_action_layout;
                        break;
                    case 3://官方活动
                        layoutID = R.layout.item_alliance_action_layout;
                        break;
                    case 5://图片分享
                        layoutID = R.layout.item_img_show_layout;
                        break;
                }
                return layoutID;
            }

            @Override
            public int getItemType(int position) {
                int type = -1;
                String video = mList.get(position).getVideo();
                String topicId = mList.get(position).getTopicId();
                if (topicId != null && !"".equals(topicId) && !"null".equals(topicId)) {
                    if (video != null && !"".equals(video) && !"null".equals(video)) {
                        type = 1;//视频分享
                    } else {
                        type = 5;//图片分享
                    }
                } else {
                    if ("0".equals(mList.get(position).getType())) {
                        type = 3;
                    } else {
                        type = 2;
                    }
                }
                return type;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, AllianceListBean.DataBean dataBean) {
                String video = dataBean.getVideo();
                String topicId = mList.get(position).getTopicId();
                if (topicId != null && !"".equals(topicId) && !"null".equals(topicId)) {
                    if (video != null && !"".equals(video) && !"null".equals(video)) {
                        RelativeLayout rlVideo = holder.getView(R.id.rl_video);
                        ImageView ivIcon = holder.getView(R.id.iv_create_icon);
                        final TextView name = holder.getView(R.id.tv_name);
                        final TextView title = holder.getView(R.id.tv_title);
                        final TextView time = holder.getView(R.id.tv_time);
                        TextView commenNum = holder.getView(R.id.tv_comment_num);
                        TextView likeNum = holder.getView(R.id.tv_like_people);
                        final ImageView icon = holder.getView(R.id.iv_image_personal);
                        // Missing counts show "0" in video rows, while the image branch below
                        // shows an empty text for the same case.
                        final String commitCount = dataBean.getCommitCount();
                        if (!TextUtils.isEmpty(commitCount)) {
                            commenNum.setText(commitCount);
                        } else {
                            commenNum.setText("0");
                        }
                        final String likesCount = dataBean.getLikesCount();
                        if (!TextUtils.isEmpty(likesCount)) {
                            likeNum.setText(likesCount);
                        } else {
                            likeNum.setText("0");
                        }
                        final String videoImage = dataBean.getVideoImage();
                        if (!TextUtils.isEmpty(videoImage)) {
                            // Every bind sets the image or a default resource, so a recycled row
                            // never keeps a picture from its earlier item.
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(videoImage)).into(icon);
                        } else {
                            icon.setImageResource(R.mipmap.actiondefault);
                        }
                        final String avatar = dataBean.getAvatar();
                        if (!TextUtils.isEmpty(avatar)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                        } else {
                            ivIcon.setImageResource(R.mipmap.head);
                        }
                        final String nickname = dataBean.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            name.setText(nickname);
                        } else {
                            name.setText("");
                        }
                        final String content = dataBean.getContent();
                        // Post text arrives URL-encoded and is decoded as UTF-8, so for example
                        // "a%20b" and "a+b" both display as "a b". The title view is hidden when
                        // there is no text.
                        if (content != null && !"".equals(content) && !"null".equals(content)) {
                            title.setVisibility(View.VISIBLE);
                            try {
                                String decode = URLDecoder.decode(content, "UTF-8");
                                title.setText(decode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                title.setText("");
                            }
                        } else {
                            title.setVisibility(View.GONE);
                            title.setText("");
                        }
                        final String create_time = dataBean.getCreate_time();
                        // create_time must be a whole number or Long.parseLong throws here. When
                        // it is missing, the time view is not set at all.
                        if (create_time != null && !"".equals(create_time) && !"null".equals(create_time)) {
                            time.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                        }
                        // Opens the video detail screen with request code 101. If that screen
                        // returns result code 2, onActivityResult reloads the first page of the
                        // feed.
                        rlVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("lin2", "跳转执行");
                                Intent intent = new Intent(AllianceNewActivity.this, VideoDetailsActivity.class);
                                intent.putExtra("titleName", content);
                                intent.putExtra("video", video);
                                intent.putExtra("USER_LOGIN_NICKNAME", nickname);
                                intent.putExtra("avatar", avatar);
                                intent.putExtra("LICK_NUM", likesCount);
                                intent.putExtra("TOPIC_ID", dataBean.getTopicId());
                                intent.putExtra("id", dataBean.getUid());
                                intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                // Passes the cover image only when it exists, so the detail screen
                                // receives no video_imag extra for posts without one.
                                String videoImage = dataBean.getVideoImage();
                                if (!TextUtils.isEmpty(videoImage)) {
                                    intent.putExtra("video_imag", videoImage);
                                }
                                intent.putExtra("startTime", create_time);
                                startActivityForResult(intent, 101);
                            }
                        });
                    } else {
                        //图片布局
                        final TextView title;
                        TextView time;
                        final TextView name;
                        RelativeLayout rlImg = holder.getView(R.id.rl_img_layout);
                        title = holder.getView(R.id.tv_title);
                        time = holder.getView(R.id.tv_time);
                        name = holder.getView(R.id.tv_name);
                        TextView commenNum = holder.getView(R.id.tv_comment_num);
                        TextView likeNum = holder.getView(R.id.tv_like_people);
                        final ImageView icon = holder.getView(R.id.iv_icon);
                        RelativeLayout view = holder.getView(R.id.rl_com_like);
                        // Image rows show empty text rather than "0" when the comment or like
                        // counts are missing.
                        final String commitCount = dataBean.getCommitCount();
                        if (!TextUtils.isEmpty(commitCount)) {
                            commenNum.setText(commitCount);
                        } else {
                            commenNum.setText("");
                        }
                        final String likesCount = dataBean.getLikesCount();
                        if (!TextUtils.isEmpty(likesCount)) {
                            likeNum.setText(likesCount);
                        } else {
                            likeNum.setText("");
                        }
                        final String avatar = dataBean.getAvatar();
                        if (!TextUtils.isEmpty(avatar)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);
                        } else {
                            icon.setImageResource(R.mipmap.head);
                        }
                        final String nickname = dataBean.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            name.setText(nickname);
                        } else {
                            name.setText("");
                        }

                        ImageView img1 = holder.getView(R.id.iv_img1);
                        ImageView img2 = holder.getView(R.id.iv_img2);
                        ImageView img3 = holder.getView(R.id.iv_img3);
                        ImageView img4 = holder.getView(R.id.iv_img4);
                        ImageView img5 = holder.getView(R.id.iv_img5);
                        ImageView img6 = holder.getView(R.id.iv_img6);
                        ImageView img7 = holder.getView(R.id.iv_img7);
                        ImageView img8 = holder.getView(R.id.iv_img8);
                        ImageView img9 = holder.getView(R.id.iv_img9);

                        LinearLayout view1 = holder.getView(R.id.ll_img_layout);
                        final RelativeLayout rlImg1 = holder.getView(R.id.rl_img_layout1);
                        final RelativeLayout rlImg2 = holder.getView(R.id.rl_img_layout2);
                        final RelativeLayout rlImg3 = holder.getView(R.id.rl_img_layout3);

                        final String images = dataBean.getImages();
                        Log.e("lin2", "图片" + images);
                        // Sizing, row visibility and loading all depend on this string. With no
                        // images at all, all three image rows are hidden.
                        if (!TextUtils.isEmpty(images)) {
                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            // Screen width in pixels, used to size every thumbnail from the
                            // available width.
                            int width = wm.getDefaultDisplay().getWidth();

                            // More than one entry takes the grid path. A single entry, including
                            // one with only trailing commas, goes to the single-image branch.
                            if (images.split(",").length > 1) {
                                rlImg1.setVisibility(View.VISIBLE);
                                rlImg2.setVisibility(View.GONE);
                                rlImg3.setVisibility(View.GONE);
                                //多张图片
                                String[] split = images.split(",");

                                // images is a comma-separated list of paths, each loaded from
                                // URLs.BASE_URL + "ge_app/Uploads/". String.split drops trailing
                                // empty entries, so "a.jpg,b.jpg," yields length 2, and "a.jpg,"
                                // is shown as a single image. An empty entry elsewhere in the list
                                // is kept, and the empty-url checks hide its ImageView. The rows
                                // follow the count: rlImg1 alone up to three images, rlImg1 and
                                // rlImg2 for four to six, and all three rows for seven or more.
                                if (split.length == 2) {//两张图片
                                    String url = split[0];

                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img1.getLayoutParams();
                                    // Two images each take half the width less 50 pixels. For a
                                    // 1080-pixel screen, (1080 - 50) * 0.5 = 515, so each is 515
                                    // by 515 pixels, and the third slot in the row is hidden.
                                    layoutParams.height = (int) ((width - 50) * 0.5);
                                    layoutParams.width = (int) ((width - 50) * 0.5);
                                    img1.setLayoutParams(layoutParams);

                                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
                                    layoutParams2.height = (int) ((width - 50) * 0.5);
                                    layoutParams2.width = (int) ((width - 50) * 0.5);
                                    img2.setLayoutParams(layoutParams2);

                                    img3.setVisibility(View.GONE);

                                    if (url != null && !"".equals(url)) {
                                        img1.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url).into(img1);
                                    } else {
                                        img1.setVisibility(View.GONE);
                                    }
                                    String url2 = split[1];
                                    if (url2 != null && !"".equals(url2)) {
                                        img2.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(img2);

                                    } else {
                                        img2.setVisibility(View.GONE);
                                    }

                                } else if (split.length == 3) {//三张图片

                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img1.getLayoutParams();
                                    // Three per row at a third of the width less 60 pixels. For
                                    // 1080 pixels, (1080 - 60) / 3 = 340. Integer division drops
                                    // the remainder, for example 720 gives 220.
                                    layoutParams.height = (width - 60) / 3;
                                    layoutParams.width = (width - 60) / 3;
                                    img1.setLayoutParams(layoutParams);

                                    RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
                                    param2.height = (width - 60) / 3;
                                    param2.width = (width - 60) / 3;
                                    img2.setLayoutParams(param2);

                                    RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) img3.getLayoutParams();
                                    param3.height = (width - 60) / 3;
                                    param3.width = (width - 60) / 3;
                                    img3.setLayoutParams(param3);

                                    String url = split[0];
                                    if (url != null && !"".equals(url)) {
                                        img1.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url).into(img1);

                                    } else {
                                        img1.setVisibility(View.GONE);
                                    }
                                    String url2 = split[1];
                                    if (url2 != null && !"".equals(url2)) {
                                        img2.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(img2);
                                    } else {
                                        img2.setVisibility(View.GONE);
                                    }
                                    String url3 = split[2];
                                    if (url3 != null && !"".equals(url3)) {
                                        img3.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url3).into(img3);
                                    } else {
                                        img3.setVisibility(View.GONE);
                                    }


                                } else if (split.length <= 6) {//四~六张图片
                                    // Four to six images use two rows. Slots five and six are
                                    // filled only when the list is that long, and otherwise they
                                    // are hidden so the second row holds just the extra images.
                                    rlImg1.setVisibility(View.VISIBLE);
                                    rlImg2.setVisibility(View.VISIBLE);
                                    rlImg3.setVisibility(View.GONE);

                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img1.getLayoutParams();
                                    layoutParams.height = (width - 60) / 3;
                                    layoutParams.width = (width - 60) / 3;
                                    img1.setLayoutParams(layoutParams);

                                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
                                    params2.height = (width - 60) / 3;
                                    params2.width = (width - 60) / 3;
                                    img2.setLayoutParams(params2);

                                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) img3.getLayoutParams();
                                    params3.height = (width - 60) / 3;
                                    params3.width = (width - 60) / 3;
                                    img3.setLayoutParams(params3);

                                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) img4.getLayoutParams();
                                    params4.height = (width - 60) / 3;
                                    params4.width = (width - 60) / 3;
                                    img4.setLayoutParams(params4);

                                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) img5.getLayoutParams();
                                    params5.height = (width - 60) / 3;
                                    params5.width = (width - 60) / 3;
                                    img5.setLayoutParams(params5);

                                    RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) img6.getLayoutParams();
                                    params6.height = (width - 60) / 3;
                                    params6.width = (width - 60) / 3;
                                    img6.setLayoutParams(params6);


                                    String url = split[0];
                                    if (url != null && !"".equals(url)) {
                                        img1.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url).into(img1);

                                    } else {
                                        img1.setVisibility(View.GONE);
                                    }
                                    String url2 = split[1];
                                    if (url2 != null && !"".equals(url2)) {
                                        img2.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(img2);
                                    } else {
                                        img2.setVisibility(View.GONE);
                                    }
                                    String url3 = split[2];
                                    if (url3 != null && !"".equals(url3)) {
                                        img3.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url3).into(img3);
                                    } else {
                                        img3.setVisibility(View.GONE);
                                    }
                                    String url4 = split[3];
                                    if (url4 != null && !"".equals(url4)) {
                                        img4.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url4).into(img4);
                                    } else {
                                        img4.setVisibility(View.GONE);
                                    }
                                    // For five entries the fifth slot loads and the sixth is
                                    // hidden. For four entries both are hidden.
                                    if (split.length >= 5) {
                                        String url5 = split[4];
                                        if (url5 != null && !"".equals(url5)) {
                                            img5.setVisibility(View.VISIBLE);
                                            Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url5).into(img5);
                                        } else {
                                            img5.setVisibility(View.GONE);
                                        }
                                    } else {
                                        img5.setVisibility(View.GONE);
                                    }
                                    if (split.length == 6) {
                                        String url6 = split[5];
                                        if (url6 != null && !"".equals(url6)) {
                                            img6.setVisibility(View.VISIBLE);
                                            Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url6).into(img6);
                                        } else {
                                            img6.setVisibility(View.GONE);
                                        }
                                    } else {
                                        img6.setVisibility(View.GONE);
                                    }

                                } else {//七~九张图片

                                    // Seven or more entries open all three rows. Only indices 0 to
                                    // 8 are read, so a list of twelve shows its first nine images.
                                    rlImg1.setVisibility(View.VISIBLE);
                                    rlImg2.setVisibility(View.VISIBLE);
                                    rlImg3.setVisibility(View.VISIBLE);

                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img1.getLayoutParams();
                                    layoutParams.height = (width - 60) / 3;
                                    layoutParams.width = (width - 60) / 3;
                                    img1.setLayoutParams(layoutParams);

                                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) img2.getLayoutParams();
                                    params2.height = (width - 60) / 3;
                                    params2.width = (width - 60) / 3;
                                    img2.setLayoutParams(params2);

                                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) img3.getLayoutParams();
                                    params3.height = (width - 60) / 3;
                                    params3.width = (width - 60) / 3;
                                    img3.setLayoutParams(params3);

                                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) img4.getLayoutParams();
                                    params4.height = (width - 60) / 3;
                                    params4.width = (width - 60) / 3;
                                    img4.setLayoutParams(params4);

                                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) img5.getLayoutParams();
                                    params5.height = (width - 60) / 3;
                                    params5.width = (width - 60) / 3;
                                    img5.setLayoutParams(params5);

                                    RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) img6.getLayoutParams();
                                    params6.height = (width - 60) / 3;
                                    params6.width = (width - 60) / 3;
                                    img6.setLayoutParams(params6);

                                    RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) img7.getLayoutParams();
                                    params7.height = (width - 60) / 3;
                                    params7.width = (width - 60) / 3;
                                    img7.setLayoutParams(params7);


                                    RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) img8.getLayoutParams();
                                    params8.height = (width - 60) / 3;
                                    params8.width = (width - 60) / 3;
                                    img8.setLayoutParams(params8);


                                    RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) img9.getLayoutParams();
                                    params9.height = (width - 60) / 3;
                                    params9.width = (width - 60) / 3;
                                    img9.setLayoutParams(params9);


                                    String url = split[0];
                                    if (url != null && !"".equals(url)) {
                                        img1.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url).into(img1);

                                    } else {
                                        img1.setVisibility(View.GONE);
                                    }
                                    String url2 = split[1];
                                    if (url2 != null && !"".equals(url2)) {
                                        img2.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(img2);
                                    } else {
                                        img2.setVisibility(View.GONE);
                                    }
                                    String url3 = split[2];
                                    if (url3 != null && !"".equals(url3)) {
                                        img3.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url3).into(img3);
                                    } else {
                                        img3.setVisibility(View.GONE);
                                    }
                                    String url4 = split[3];
                                    if (url4 != null && !"".equals(url4)) {
                                        img4.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url4).into(img4);
                                    } else {
                                        img4.setVisibility(View.GONE);
                                    }

                                    String url5 = split[4];
                                    if (url5 != null && !"".equals(url5)) {
                                        img5.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url5).into(img5);
                                    } else {
                                        img5.setVisibility(View.GONE);
                                    }

                                    String url6 = split[5];
                                    if (url6 != null && !"".equals(url6)) {
                                        img6.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url6).into(img6);
                                    } else {
                                        img6.setVisibility(View.GONE);
                                    }

                                    String url7 = split[6];
                                    if (url7 != null && !"".equals(url7)) {
                                        img7.setVisibility(View.VISIBLE);
                                        Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url7).into(img7);
                                    } else {
                                        img7.setVisibility(View.GONE);
                                    }

                                    // Slot eight loads for eight or more entries and slot nine
                                    // only for exactly nine. With more than nine, the ninth slot
                                    // stays hidden even though index 8 exists.
                                    if (split.length >= 8) {
                                        String url8 = split[7];
                                        if (url8 != null && !"".equals(url8)) {
                                            img8.setVisibility(View.VISIBLE);
                                            Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url8).into(img8);
                                        } else {
                                            img8.setVisibility(View.GONE);
                                        }
                                    } else {
                                        img8.setVisibility(View.GONE);
                                    }
                                    if (split.length == 9) {
                                        String url9 = split[8];
                                        if (url9 != null && !"".equals(url9)) {
                                            img9.setVisibility(View.VISIBLE);
                                            Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url9).into(img9);
                                        } else {
                                            img9.setVisibility(View.GONE);
                                        }
                                    } else {
                                        img9.setVisibility(View.GONE);
                                    }
                                }
                            } else {//单张图片
                                rlImg1.setVisibility(View.VISIBLE);
                                rlImg2.setVisibility(View.GONE);
                                rlImg3.setVisibility(View.GONE);
                                if (images != null && !"".equals(images)) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img1.getLayoutParams();
                                    // A single image uses the same size as the two-image layout,
                                    // half of the width less 50, so 515 pixels on a 1080-pixel
                                    // screen.
                                    layoutParams.height = (width - 50) / 2;
                                    layoutParams.width = (width - 50) / 2;
                                    Log.e("lin2", "屏幕宽度" + width + "1张图片宽度" + ((width - 30) / 2));
                                    img1.setLayoutParams(layoutParams);

                                    rlImg1.setVisibility(View.VISIBLE);
                                    img1.setVisibility(View.VISIBLE);
                                    img2.setVisibility(View.GONE);
                                    img3.setVisibility(View.GONE);
                                    // Removing the commas turns a value such as "a.jpg," into the
                                    // plain path "a.jpg" before the upload prefix is added.
                                    Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + images.replace(",", "")).into(img1);
                                } else {
                                    // Reached only when images is non-empty, so this branch
                                    // handles nothing the outer check leaves through.
                                    rlImg1.setVisibility(View.GONE);
                                    img1.setVisibility(View.GONE);
                                    img2.setVisibility(View.GONE);
                                    img3.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            rlImg1.setVisibility(View.GONE);
                            rlImg2.setVisibility(View.GONE);
                            rlImg3.setVisibility(View.GONE);
                        }

                        // Image posts decode the same URL-encoded text as video posts but keep the
                        // title visible even when it is empty.
                        final String content = dataBean.getContent();
                        if (content != null && !"".equals(content) && !"null".equals(content)) {
                            try {
                                String decode = URLDecoder.decode(content, "UTF-8");
                                title.setText(decode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                title.setText("");
                            }
                        } else {
                            title.setText("");
                        }

                        final String create_time = dataBean.getCreate_time();
                        if (create_time != null && !"".equals(create_time) && !"null".equals(create_time)) {
                            time.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                        }

                        // The whole image row opens the image detail screen with the raw
                        // comma-separated list, also under request code 101, so a result code 2
                        // refreshes the feed.
                        rlImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AllianceNewActivity.this, ImgDetailsActivity.class);
                                intent.putExtra("titleName", content);
                                intent.putExtra("startTime", create_time);
                                intent.putExtra("imges", images);
                                intent.putExtra("USER_LOGIN_NICKNAME", nickname);
                                intent.putExtra("avatar", avatar);
                                intent.putExtra("TOPIC_ID", dataBean.getTopicId());
                                intent.putExtra("LICK_NUM", likesCount);
                                intent.putExtra("id", dataBean.getUid());
                                intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                startActivityForResult(intent, 101);
                            }
                        });
                    }

                } else {
                    // Activity rows are bound only for type "0" and "1". Any other value, and a
                    // missing type, bind nothing, so such a row shows whatever the inflated or
                    // recycled layout already holds.
                    if (dataBean.getType() != null && !"".equals(dataBean.getType()) && !"null".equals(dataBean.getType())) {
                        switch (dataBean.getType()) {
                            case "0": {
                                Log.e("lin", "官方的");
                                // Set when the activity's label is the team-race label. It chooses
                                // which screen the row opens.
                                boolean isOffical = false;
                                TextView tv_officialTitle = holder.getView(R.id.tv_title_personal);
                                TextView tv_time = holder.getView(R.id.tv_time_personal);
                                TextView tv_pro = holder.getView(R.id.tv_action_progress);
                                ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                                RelativeLayout rl_official = holder.getView(R.id.ll_home_personal);
                                TextView tag1 = holder.getView(R.id.tv_tag);
                                TextView view = holder.getView(R.id.tv_apply_num);
                                TextView view1 = holder.getView(R.id.tv_like_people);
                                TextView view2 = holder.getView(R.id.tv_comment_num);
                                // activityinfo is a JSON object string parsed separately in each
                                // try block below. If it is missing or malformed, the
                                // JSONException is caught and that block's views stay unchanged.
                                String activityinfo = dataBean.getActivityinfo();

                                String create_time = dataBean.getCreate_time();
                                String activitylogo = dataBean.getActivitylogo();
                                if (activitylogo != null && !activitylogo.equals("") && !"null".equals(activitylogo)) {
                                    Glide.with(AllianceNewActivity.this).load(HeadUtils.isAddHead(activitylogo)).into(iv_icon);
                                } else {
                                    iv_icon.setImageResource(R.mipmap.actiondefault);
                                }

                                try {
                                    // getString throws when a key is absent, so a JSON object
                                    // without applyTime skips the whole status label even when
                                    // startTime and endTime exist.
                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    String startTime = jsonObject.getString("startTime");
                                    String endTime = jsonObject.getString("endTime");
                                    String applyTime = jsonObject.getString("applyTime");
                                    // Only the start time is shown as the row's date, through
                                    // DateUtils.getNoyearTime.
                                    if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                                        tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(startTime)));
                                    }
                                    //没有报名截止时间时按开始时间算
                                    if (applyTime == null || "".equals(applyTime) || "null".equals(applyTime)) {
                                        applyTime = startTime;
                                    }
                                    // The end time must be present, and so must the start time,
                                    // which also stands in for a missing apply time. A missing end
                                    // time leaves the status label unset.
                                    if (startTime != null && endTime != null && applyTime != null && !"".equals(startTime) && !"".equals(endTime) && !"".equals(applyTime) && !"null".equals(startTime) && !"null".equals(endTime)) {
                                        Log.e("lin", "执行了");
                                        long start = Long.parseLong(startTime);
                                        long end = Long.parseLong(endTime);
                                        long apply = Long.parseLong(applyTime);
                                        // Server times are compared with the current time divided
                                        // by 1000, so they are treated as epoch seconds.
                                        long currentTime = System.currentTimeMillis() / 1000;
                                        // The four checks run in order and each later one
                                        // overwrites the earlier text and colour. With now = 1000,
                                        // apply = 1100, start = 1200 and end = 1300, only the
                                        // first fires. With now = 1250 the second and third fire,
                                        // and the in-progress text wins. With now = 1400 the last
                                        // one wins with the ended text.
                                        if ((apply - currentTime) > 0) {
                                            tv_pro.setText("正在报名");
                                            tv_pro.setBackgroundColor(Color.parseColor("#ff9210"));
                                        }
                                        if (currentTime > apply) {
                                            tv_pro.setText("报名截止");
                                            tv_pro.setBackgroundColor(Color.parseColor("#818297"));
                                        }

                                        if ((start - currentTime) < 0) {
                                            tv_pro.setText("正在进行");
                                            tv_pro.setBackgroundColor(Color.parseColor("#4c4cde"));
                                        }

                                        if ((end - currentTime) < 0) {
                                            tv_pro.setText("已经结束");
                                            tv_pro.setBackgroundColor(Color.parseColor("#818297"));
                                        }
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The JSON is parsed again so a failure in the status block above
                                // does not stop the title and tag from being set, and the reverse.
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    final String activityTitle = jsonObject.getString("activityTitle");
                                    String label = jsonObject.getString("label");
                                    if (label != null && !"".equals(label) && !"null".equals(label)) {
                                        // The label is trimmed before the comparison, so
                                        // surrounding spaces still count as the team-race label.
                                        // The tag shows the label as received, and a missing label
                                        // shows the default official tag text.
                                        if ("团体赛".equals(label.trim())) {

                                            isOffical = true;
                                        }
                                        tag1.setText(label);
                                    } else {
                                        tag1.setText("官方");
                                    }
                                    tv_officialTitle.setText(activityTitle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Copied into a final local so the click listener created below
                                // can read it.
                                final boolean finalIsOffical = isOffical;
                                rl_official.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Team-race activities open TeamSceneApplyActivity and all
                                        // other official ones open AfficialActionDetailActivity.
                                        // Both use startActivity without a request code, so
                                        // returning from them does not refresh the feed.
                                        if (finalIsOffical) {
                                            Intent intent = new Intent(AllianceNewActivity.this, TeamSceneApplyActivity.class);
                                            String activityId = dataBean.getActivityId();
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
                                            CommonMethod.startAnim(AllianceNewActivity.this);
                                        } else {
                                            Intent intent = new Intent(AllianceNewActivity.this, AfficialActionDetailActivity.class);
                                            String activityId = dataBean.getActivityId();
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
                                            CommonMethod.startAnim(AllianceNewActivity.this);
                                        }

                                    }
                                });
                                break;
                            }
                            case "1": {
                                // Marks a personal scene race. It changes the icon, the tag, the
                                // location visibility and which screen a tap opens.
                                boolean issence = false;
                                ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                                RelativeLayout rl_personal = holder.getView(R.id.ll_home_personal);
                                final TextView tv_personTitle = holder.getView(R.id.tv_title_personal);
                                TextView tv_time = holder.getView(R.id.tv_time_personal);
                                TextView tag = holder.getView(R.id.tv_tag);

                                TextView tag2 = holder.getView(R.id.tv_tag2);
                                TextView tag3 = holder.getView(R.id.tv_tag3);
                                // The extra tags start hidden on every bind. Only a
                                // comma-separated label of two or three parts shows them again, so
                                // a recycled row does not keep tags from its earlier item.
                                tag2.setVisibility(View.GONE);
                                tag3.setVisibility(View.GONE);

                                TextView tv_Progress = holder.getView(R.id.tv_action_progress);
                                TextView applyNum = holder.getView(R.id.tv_apply_num);
                                final TextView likeNum = holder.getView(R.id.tv_like_people);
                                final TextView commentNum = holder.getView(R.id.tv_comment_num);
                                TextView tvLocation = holder.getView(R.id.tv_location);
                                RelativeLayout rlShenHe = holder.getView(R.id.rl_shenhe);

                                String status = dataBean.getStatus();
                                Log.e("lin2", "status" + status);
                                // The review banner is hidden only for status "1". Any other
                                // value, including null, shows it.
                                if (status != null && "1".equals(status)) {
                                    rlShenHe.setVisibility(View.GONE);
                                } else {
                                    rlShenHe.setVisibility(View.VISIBLE);
                                }


                                String activityinfo = dataBean.getActivityinfo();
                                // Only area is read here. A missing area key throws, and the catch
                                // clears the location text. An empty area leaves the previous text
                                // in place.
                                if (!TextUtils.isEmpty(activityinfo)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(activityinfo);
                                        String area = jsonObject.getString("area");
                                        if (!TextUtils.isEmpty(area)) {
                                            tvLocation.setText(area);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        tvLocation.setText("");
                                    }
                                } else {
                                    tvLocation.setText("");
                                }

                                final String commitCount = dataBean.getCommitCount();
                                if (!TextUtils.isEmpty(commitCount)) {
                                    commentNum.setText(commitCount);
                                } else {
                                    commentNum.setText("");
                                }
                                final String likesCount = dataBean.getLikesCount();
                                if (!TextUtils.isEmpty(likesCount)) {
                                    likeNum.setText(likesCount);
                                } else {
                                    likeNum.setText("");
                                }
                                // The apply count is shown followed by the applied-count suffix,
                                // with "0" used when it is missing.
                                String applyCount = dataBean.getApplyCount();
                                if (!TextUtils.isEmpty(applyCount)) {
                                    applyNum.setText(applyCount + "人已报名");
                                } else {
                                    applyNum.setText("0人已报名");
                                }


                                // Reset on each bind so times left over from the previous row
                                // cannot feed this row's status label when this row's JSON fails
                                // to parse.
                                mStartTime = mEndTime = mApplyTime = null;
                                try {

                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    // If applyTime is absent, getString throws after the start and
                                    // end times are already stored, so the fallback and status
                                    // check after this block still use them.
                                    mStartTime = jsonObject.getString("startTime");
                                    mEndTime = jsonObject.getString("endTime");
                                    mApplyTime = jsonObject.getString("applyTime");
                                    if (!TextUtils.isEmpty(mStartTime) && !"null".equals(mStartTime)) {
                                        tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                                    }
                                    Log.e("lin", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime);
                                    String label = jsonObject.getString("label");
                                    String activityTitle = jsonObject.getString("activityTitle");
                                    if (activityTitle != null && !"".equals(activityTitle) && !"null".equals(activityTitle)) {
                                        tv_personTitle.setText("" + activityTitle);
                                    }
                                    final String create_time = dataBean.getCreate_time();
                                    Log.e("lin", "个人活动的create_time:" + create_time);
                                    if (create_time != null && !"".equals(create_time) && "null".equals(create_time)) {
                                    }

                                    // Captured for the icon click handler. An existing logo opens
                                    // the photo viewer on that logo.
                                    final String activitylogo = dataBean.getActivitylogo();
                                    // Miles is read only for scene races, so other activity types
                                    // pass an empty value.
                                    String miles1 = "";
                                    if ("个人情景赛".equals(label)) {
                                        miles1 = jsonObject.getString("miles");
                                    }
                                    final String finalMiles = miles1;

                                    // The icon tap opens PicPhotoViewActivity in one of three
                                    // ways: with the logo when it exists, with the distance for a
                                    // scene race without a logo, or with an empty path for other
                                    // activities.
                                    iv_icon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (activitylogo != null && !"null".equals(activitylogo) && !"".equals(activitylogo)) {
                                                Intent intent = new Intent(AllianceNewActivity.this, PicPhotoViewActivity.class);
                                                intent.putExtra("sendPaths", activitylogo);
                                                intent.putExtra("type", "活动");
                                                startActivity(intent);
                                            } else {
                                                if ("个人情景赛".equals(label)) {
                                                    Intent intent = new Intent(AllianceNewActivity.this, PicPhotoViewActivity.class);
                                                    intent.putExtra("sendPaths", "");
                                                    intent.putExtra("miles", finalMiles);
                                                    intent.putExtra("type", "情景赛");
                                                    startActivity(intent);
                                                    Log.e("lin2", "情景赛跳转");
                                                } else {
                                                    Intent intent = new Intent(AllianceNewActivity.this, PicPhotoViewActivity.class);
                                                    intent.putExtra("sendPaths", "");
                                                    intent.putExtra("type", "活动");
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });

                                    // Scene races hide the location, use the scene-race tag and
                                    // pick a fixed distance icon instead of loading the logo.
                                    if ("个人情景赛".equals(label)) {
                                        issence = true;
                                        String miles = jsonObject.getString("miles");
                                        tvLocation.setVisibility(View.INVISIBLE);
                                        tag.setText("情景赛");

                                        // Only the listed distances have icons. Any other miles
                                        // value, for example "4", leaves the icon as the recycled
                                        // view had it.
                                        switch (miles) {
                                            case "1":
                                                iv_icon.setImageResource(R.mipmap.home_1km);
                                                break;
                                            case "2":
                                                iv_icon.setImageResource(R.mipmap.home_2km);
                                                break;
                                            case "3":
                                                iv_icon.setImageResource(R.mipmap.home_3km);
                                                break;
                                            case "5":
                                                iv_icon.setImageResource(R.mipmap.home_5km);
                                                break;
                                            case "6":
                                                iv_icon.setImageResource(R.mipmap.home_6km);
                                                break;
                                            case "8":
                                                iv_icon.setImageResource(R.mipmap.home_8km);
                                                break;
                                            case "10":
                                                iv_icon.setImageResource(R.mipmap.home_10km);
                                                break;
                                            case "21":
                                                iv_icon.setImageResource(R.mipmap.home_halfmarathon);
                                                break;
                                            case "42":
                                                iv_icon.setImageResource(R.mipmap.home_marathon);
                                                break;
                                        }
                                    } else {
                                        tvLocation.setVisibility(View.VISIBLE);
                                        issence = false;
                                        // Two or three comma-separated parts fill that many tags.
                                        // Any other count, for example "a," (one part after split)
                                        // or four parts, sets no tag text and leaves the extra
                                        // tags hidden.
                                        if (label.contains(",")) {
                                            String[] split = label.split(",");
                                            switch (split.length) {
                                                case 2:
                                                    tag2.setVisibility(View.VISIBLE);
                                                    tag3.setVisibility(View.GONE);
                                                    tag.setText(split[0]);
                                                    tag2.setText(split[1]);
                                                    break;
                                                case 3:
                                                    tag2.setVisibility(View.VISIBLE);
                                                    tag3.setVisibility(View.VISIBLE);
                                                    tag.setText(split[0]);
                                                    tag2.setText(split[1]);
                                                    tag3.setText(split[2]);
                                                    break;

                                            }
                                        } else {
                                            tag2.setVisibility(View.GONE);
                                            tag3.setVisibility(View.GONE);
                                            tag.setText(label);
                                        }


                                        // Non-scene activities load their logo, or show the
                                        // default picture when it is missing.
                                        String personalIconUrl = dataBean.getActivitylogo();
                                        Log.e("lin", "个人活动的url" + personalIconUrl);
                                        if (personalIconUrl != null && !"".equals(personalIconUrl) && !"null".equals(personalIconUrl)) {
                                            Glide.with(AllianceNewActivity.this).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);
                                        } else {
                                            iv_icon.setImageResource(R.mipmap.actiondefault);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Falls back to the start time, so with no apply deadline the
                                // registration states switch at the start time.
                                if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                                    Log.e("lin", "赋值执行了");
                                    mApplyTime = mStartTime;
                                }
                                // Same ordering as the official branch: registration open,
                                // registration closed, in progress, ended, with the later check
                                // winning. The colours differ from the official rows.
                                if (mStartTime != null && mEndTime != null && mApplyTime != null && !"".equals(mStartTime) && !"".equals(mEndTime) && !"".equals(mApplyTime) && !"null".equals(mStartTime) && !"null".equals(mEndTime)) {
                                    Log.e("lin", "执行了");
                                    // Stored in the adapter fields, which makes them the last
                                    // bound row's dates until the next bind.
                                    mStartDate = Long.parseLong(mStartTime);
                                    mEndDate = Long.parseLong(mEndTime);
                                    long apply = Long.parseLong(mApplyTime);
                                    long currentTime = System.currentTimeMillis() / 1000;
                                    if ((apply - currentTime) > 0) {
                                        tv_Progress.setText("正在报名");
                                        tv_Progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                                    }
                                    if (currentTime > apply) {
                                        tv_Progress.setText("报名截止");
                                        tv_Progress.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                    }

                                    if ((mStartDate - currentTime) < 0) {
                                        tv_Progress.setText("正在进行");
                                        tv_Progress.setBackgroundColor(Color.parseColor("#FB9732"));
                                    }

                                    if ((mEndDate - currentTime) < 0) {
                                        tv_Progress.setText("已经结束");
                                        tv_Progress.setBackgroundColor(Color.RED);
                                    }
                                }

                                //情景赛跳转判断条件
                                final boolean finalIssence = issence;
                                // Read at bind time and passed as strings to the scene-race
                                // playing screen. The other branches read the same values again
                                // when tapped.
                                final int existActivityUser = dataBean.getExistActivityUser();
                                final int sign = dataBean.getSign();

                                rl_personal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Scene races send the user either to the race itself or
                                        // to its apply screen, depending on the time of the tap
                                        // rather than the time of binding.
                                        if (finalIssence) {

                                            String activityId = dataBean.getActivityId();

                                            long currenttime = System.currentTimeMillis() / 1000;
                                            Log.e("linlin", "现在时间" + currenttime + "开始时间" + mStartDate + "结束时间" + mEndDate);

                                            // Parsed again from this row's own JSON, because the
                                            // adapter's time fields may belong to a different row
                                            // by the time the tap happens.
                                            String activityinfo = dataBean.getActivityinfo();

                                            try {
                                                JSONObject jsonObject1 = new JSONObject(activityinfo);
                                                String startTime1 = jsonObject1.getString("startTime");
                                                String endTime1 = jsonObject1.getString("endTime");

                                                // Strictly between start and end opens the playing
                                                // screen. At or before the start, or at or after the
                                                // end, opens the apply screen. Times that cannot be
                                                // parsed or are missing mean the tap does nothing.
                                                if (currenttime > Long.parseLong(startTime1) && currenttime < Long.parseLong(endTime1)) {
                                                    Log.e("linlin", "跳转到比赛页");

                                                    String miles = jsonObject1.getString("miles");
                                                    String startTime = jsonObject1.getString("startTime");
                                                    String endTime = jsonObject1.getString("endTime");

                                                    Intent intent = new Intent(AllianceNewActivity.this, PersonScenePlayingActivity.class);
                                                    intent.putExtra("activityId", activityId);
                                                    intent.putExtra("runningDistance", miles);
                                                    intent.putExtra("startTime", startTime);
                                                    intent.putExtra("endTime", endTime);
                                                    intent.putExtra("EXIST_ACTIVITY_USER", "" + existActivityUser);
                                                    intent.putExtra("sign", "" + sign);

                                                    Log.e("linlin", "existActivityUser" + existActivityUser + "wodeSign" + sign);

                                                    startActivityForResult(intent, 101);
                                                    CommonMethod.startAnim(AllianceNewActivity.this);
                                                } else {
                                                    Log.e("linlin", "跳转到报名页");
                                                    // Both scene screens use request code 101, so when
                                                    // they return result code 2 the feed reloads from
                                                    // page 1.
                                                    Intent intent = new Intent(AllianceNewActivity.this, PersonSceneMatchApplyActivity.class);
                                                    intent.putExtra("activityId", activityId);
                                                    intent.putExtra("EXIST_ACTIVITY_USER", "" + dataBean.getExistActivityUser());
                                                    intent.putExtra("sign", "" + dataBean.getSign());
                                                    intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                                    startActivityForResult(intent, 101);
                                                    CommonMethod.startAnim(AllianceNewActivity.this);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        } else {
                                            // Non-scene personal activities open the detail screen
                                            // with the like count captured at bind time.
                                            String activityId = dataBean.getActivityId();
                                            Intent intent = new Intent(AllianceNewActivity.this, PersonActionDetialsActivity.class);
                                            intent.putExtra("activityId", activityId);
                                            intent.putExtra("EXIST_ACTIVITY_USER", "" + dataBean.getExistActivityUser());
                                            intent.putExtra("sign", "" + dataBean.getSign());
                                            intent.putExtra("LICK_NUM", likesCount);
                                            intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                            startActivityForResult(intent, 101);
                                            CommonMethod.startAnim(AllianceNewActivity.this);
                                        }

                                    }
                                });
                                break;
                            }
                            default:
                                break;

                        }
                    }


                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 from a 101 screen causes a reload. It is skipped while any feed
        // request is running, and the flags are set before the delay so no swipe or scroll can
        // start another request during it.
        if (requestCode == 101 && resultCode == 2) {
            if (!isRefresh && !isLoading) {
                isRefresh = true;
                mPage = 1;
                // The Handler is created on the main thread, so the delayed runnable can touch
                // mSwipe. After 500 milliseconds it shows the refresh spinner and requests page 1.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipe.setRefreshing(true);
                        requestNetAllianceList();
                    }
                }, 500);
            }
        }

        if (requestCode == 102 && resultCode == 2) {
            // Info screens opened with 102 that return 2 cause only the header to be fetched
            // again, not the feed.
            requsetNetCricleDetails();
        }
    }

    private void initData() {
        // Marking this load as a refresh clears the list on success and blocks scroll paging until
        // the first page arrives.
        isRefresh = true;
        requsetNetCricleDetails();
        requestNetAllianceList();
    }

    private void requsetNetCricleDetails() {
        // Starts from the shared base parameter map and adds circleId. The stored user id is read
        // here to compare with the returned member ids.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String uid = sp.getString("id", "");
        hashMap.put("circleId", mTribeId);
        Log.e("linlin", "mTribeId:" + mTribeId);
        final HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetCricleDetail(hashMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CricleDetailsBean>() {
                    @Override
                    public void onSuccess(CricleDetailsBean cricleDetailsBean) {

                        String status = cricleDetailsBean.getStatus();
                        TokenUtils.changeTokenMethod(status, AllianceNewActivity.this);
                        LogUtils.e("lin2", "stu" + status + "message" + cricleDetailsBean.getMessage());
                        // Only status "2" updates the header. Any other status leaves the header
                        // and isApplyed unchanged.
                        switch (status) {
                            case "2":
                                CricleDetailsBean.DataBean.OtherBean other = cricleDetailsBean.getData().getOther();
                                List<CricleDetailsBean.DataBean.ListBean> list = cricleDetailsBean.getData().getList();
                                isApplyed = false;
                                // Membership is recomputed from scratch: the flag is cleared
                                // first, then set if any member id equals the stored user id. When
                                // no id is stored, the comparison is with an empty string.
                                for (CricleDetailsBean.DataBean.ListBean member : list) {
                                    String id = member.getId();
                                    if (id.equals(uid)) {
                                        isApplyed = true;
                                        break;
                                    }
                                }
                                // Called right after the scan so the header controls match the
                                // membership the server reports.
                                initApply();

                                Log.e("lin2", "人数" + list.size());
                                // The count is the number of entries in the returned member list.
                                // For example, 12 members display as 12 followed by the people
                                // suffix.
                                mHeadTvum.setText(list.size() + "人");
                                if (other != null) {
                                    String area = other.getArea();
                                    if (!TextUtils.isEmpty(area)) {
                                        mHeadLocation.setText("地区: " + area);
                                    }

                                    String intro = other.getIntro();
                                    if (!TextUtils.isEmpty(intro) && !"null".equals(intro)) {
                                        mClabContent = intro;
                                        mHeadContent.setText(intro);
                                        // For a TextView whose layout asks for marquee
                                        // ellipsizing, marquee scrolling runs only while the view
                                        // is selected.
                                        mHeadContent.setSelected(true);
                                    }

                                    String circleName = other.getCircleName();
                                    Log.e("lin2", "圈名称" + circleName);
                                    if (!TextUtils.isEmpty(circleName) && !"null".equals(circleName)) {
                                        // The server name replaces mClabTitle, which the share
                                        // handlers use, and is shown in the header title view. The
                                        // top bar keeps the title from the intent.
                                        mClabTitle = circleName;
                                        mHeadTitle.setText(circleName);
                                    }

                                    String circlelogo = other.getCirclelogo();
                                    if (!TextUtils.isEmpty(circlelogo) && !"null".equals(circlelogo)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(circlelogo)).into(mHeadIconClab);
                                        mClabImage = circlelogo;
                                    }

                                    String label = other.getLabel();
                                    if (!TextUtils.isEmpty(label) && !"null".equals(label)) {
                                        mClabLabel = label;
                                        // The labels are split on commas only when a comma is
                                        // present. For example "a,b,c,d" shows a, b and c, "a,"
                                        // splits to one part and shows just a, and "," splits to
                                        // no parts and hides all three tags.
                                        if (label.contains(",")) {
                                            String[] split = label.split(",");
                                            switch (split.length) {
                                                case 0:
                                                    mHeadTv_tag1.setVisibility(View.INVISIBLE);
                                                    mHeadTv_tag2.setVisibility(View.INVISIBLE);
                                                    mHeadTv_tag3.setVisibility(View.INVISIBLE);
                                                    break;
                                                case 1:
                                                    mHeadTv_tag1.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag2.setVisibility(View.INVISIBLE);
                                                    mHeadTv_tag3.setVisibility(View.INVISIBLE);
                                                    mHeadTv_tag1.setText(split[0]);
                                                    break;
                                                case 2:
                                                    mHeadTv_tag1.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag2.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag3.setVisibility(View.INVISIBLE);
                                                    mHeadTv_tag1.setText(split[0]);
                                                    mHeadTv_tag2.setText(split[1]);
                                                    break;
                                                case 3:
                                                    mHeadTv_tag1.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag2.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag3.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag1.setText(split[0]);
                                                    mHeadTv_tag2.setText(split[1]);
                                                    mHeadTv_tag3.setText(split[2]);
                                                    break;
                                                default:
                                                    mHeadTv_tag1.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag2.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag3.setVisibility(View.VISIBLE);
                                                    mHeadTv_tag1.setText(split[0]);
                                                    mHeadTv_tag2.setText(split[1]);
                                                    mHeadTv_tag3.setText(split[2]);
                                                    break;
                                            }

                                        } else {
                                            // A label without a comma fills only the first tag and
                                            // hides the other two.
                                            mHeadTv_tag1.setVisibility(View.VISIBLE);
                                            mHeadTv_tag2.setVisibility(View.INVISIBLE);
                                            mHeadTv_tag3.setVisibility(View.INVISIBLE);
                                            mHeadTv_tag1.setText(label);
                                        }

                                    } else {
                                        // An empty label hides the first tag and leaves the other
                                        // two as they were.
                                        mHeadTv_tag1.setVisibility(View.INVISIBLE);
                                    }
                                    Log.e("lin", other.getCircleName() + other.getIntro() + other.getLabel());
                                }
                                break;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("linlin", "圈子报错:" + e.getMessage());
                        // On any request failure the header falls back to the non-member state,
                        // showing the join button.
                        isApplyed = false;
                        initApply();
                    }
                });
    }

    /**
     * 网络请求部落列表数据
     */
    private void requestNetAllianceList() {
        // Page parameters are added to the shared base map. The response replaces or extends mList
        // depending on isRefresh.
        HashMap findMap = CommonMethod.getRequestBaseMap();
        findMap.put("page", mPage + "");
        findMap.put("perPage", mPerPage);
        findMap.put("tribeId", mTribeId);
        Log.e("lin2", "部落id" + mTribeId);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestAllianceList(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AllianceListBean>() {
                    @Override
                    public void onSuccess(AllianceListBean bean) {
                        String status = bean.getStatus();

                        Log.e("lin2", "status" + status);
                        // Only status "2" changes the list. The flags and spinner below are reset
                        // for every status, so a rejected response still unblocks refresh and
                        // paging.
                        if (status.equals("2")) {
                            String message = bean.getMessage();
                            Log.e("lin2", "message" + message);

                            int size = bean.getData().size();
                            List<AllianceListBean.DataBean> data = bean.getData();
                            // A refresh drops the old items before appending, while a load-more
                            // appends to them. For example, refreshing after three pages replaces
                            // thirty rows with the ten from page 1.
                            if (isRefresh) {
                                mList.clear();
                            }
                            mList.addAll(data);
                            // Passes the size of this page only. The footer depends on both it and
                            // the new total.
                            isLoadFooter(size);
                            mAdapter.notifyDataSetChanged();
                            Log.e("林", "刷新数据");
                        }
                        // Cleared after every success so the swipe and scroll listeners can start
                        // the next request.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("lin2", "message" + e.toString() + "失败");
                        // A failed load-more asks for the same page again next time.
                        if (isLoading) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }


    /**
     * Shows the load-more footer only once the list holds more than one page and the latest page
     * was not empty. For example, a first page of 10 gives no footer, adding a second page of 5
     * makes 15 with a footer, and an empty third page removes it.
     */
    private void isLoadFooter(int size) {
        if (mList.size() >= 11) {
            if (size > 0) {
                mAdapter.setLoadMore(true);
            } else {
                mAdapter.setLoadMore(false);
            }
        } else {
            mAdapter.setLoadMore(false);
        }

    }

    /**
     * Wires the header, swipe and scroll events. The header clicks go to this activity's onClick.
     * The swipe and scroll listeners share the isRefresh and isLoading guards with
     * onActivityResult.
     */
    private void initEvent() {
        mHeadIconClab.setOnClickListener(this);
        mRlClabInfo.setOnClickListener(this);
        mBt_joinclab.setOnClickListener(this);
        mRlOptions.setOnClickListener(this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opened from a link there is no screen of this app behind it, so back opens
                // the main index screen before finishing.
                if (mUri != null) {
                    Intent intent = new Intent(AllianceNewActivity.this, IndexActivity.class);
                    startActivity(intent);
                    finish();
                    CommonMethod.startAnim(AllianceNewActivity.this);
                } else {
                    finish();
                    CommonMethod.closeAnim(AllianceNewActivity.this);
                }
            }
        });
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running request is ignored. The spinner still stops when that
                // request's callback ends it.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetAllianceList();
                }
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only once a full first page of 10 items is loaded, so a short feed
                // never requests page 2.
                if (mList.size() >= 10) {//满足第一页
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last adapter position is visible. mPage is incremented before
                    // the request, and onError steps it back if the request fails.
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                        if (!isLoading && !isRefresh) {//都不刷新的时候即可以加载
                            isLoading = true;
                            Log.e("lin", "滚动加载");
                            mPage++;
                            requestNetAllianceList();
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the header and list views, sets the top bar title from the intent, and builds the
     * three popup contents once: the profile prompt, the publish menu and the share sheet. It also
     * builds the settings menu and fixes the manager flag, which is why it runs after
     * getIntentData.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title1);
        mTvOptions = (TextView) findViewById(R.id.mtv_select_options);
        mRlOptions = (RelativeLayout) findViewById(R.id.rl_options);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mHeadTitle = (TextView) findViewById(R.id.tv_title);
        mHeadContent = (TextView) findViewById(R.id.tv_content);
        mHeadTv_tag1 = (TextView) findViewById(R.id.tv_tag1);
        mHeadTv_tag2 = (TextView) findViewById(R.id.tv_tag2);
        mHeadTv_tag3 = (TextView) findViewById(R.id.tv_tag3);
        mHeadIconClab = (ImageView) findViewById(R.id.iv_image);
        mHeadIvPoint = (ImageView) findViewById(R.id.iv_point);
        mHeadIvHot = (ImageView) findViewById(R.id.iv_hot);
        mBt_joinclab = (Button) findViewById(R.id.bt_jion_clab);
        mHeadTvum = (TextView) findViewById(R.id.tv_num);
        mHeadLocation = (TextView) findViewById(R.id.tv_location);
        // Selected so the location text can use marquee scrolling, as with the intro.
        mHeadLocation.setSelected(true);
        mRlClabInfo = (RelativeLayout) findViewById(R.id.rl_new_find_item_layout);
        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);

        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        // Prompt shown by conInfoMethod when profile details are incomplete. Confirm opens the
        // profile screen, and both buttons close the prompt.
        mComTrueInfoPopu = LayoutInflater.from(this).inflate(R.layout.popu_com_infor_dialog, null);
        TextView tvCom = (TextView) mComTrueInfoPopu.findViewById(R.id.tv_com_info);
        TextView tvCancel = (TextView) mComTrueInfoPopu.findViewById(R.id.tv_cancel);

        tvCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMPopuWindowUtilsADDWidth != null) {
                    mMPopuWindowUtilsADDWidth.dismiss();
                }
                startActivity(new Intent(AllianceNewActivity.this, ComTrueInfoActivity.class));
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMPopuWindowUtilsADDWidth != null) {
                    mMPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });

        // Publish menu. Each option closes the menu, then launches its screen with request code
        // 101 and the community id only if conInfoMethod did not just show the profile prompt.
        mPopuView = LayoutInflater.from(this).inflate(R.layout.apply_popu_layout, null);
        TextView tvApplyAction = (TextView) mPopuView.findViewById(R.id.tv_apply_action);
        TextView tvApplyScene = (TextView) mPopuView.findViewById(R.id.tv_apply_scene_match);
        TextView tvApplyVideo = (TextView) mPopuView.findViewById(R.id.tv_apply_video);
        TextView tvApplyImg = (TextView) mPopuView.findViewById(R.id.tv_apply_img);
        TextView tvcancel = (TextView) mPopuView.findViewById(R.id.tv_cancel);
        TextView tv_select_video = (TextView) mPopuView.findViewById(R.id.tv_select_video);

        // The scene-race option is forced visible whatever the layout's default.
        tvApplyScene.setVisibility(View.VISIBLE);

        tvApplyScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                // A true result means the profile prompt was shown this time, so publishing is
                // skipped. Within a week of the last prompt the result is false and publishing
                // goes ahead even with an incomplete profile.
                boolean isneed = conInfoMethod();
                if (!isneed) {
                    Intent intent = new Intent(AllianceNewActivity.this, PublishSceneMatchActivity.class);
                    intent.putExtra("send_class", "0");
                    intent.putExtra("actionPublic", "0");
                    intent.putExtra("TRIBE_ID", mTribeId);
                    startActivityForResult(intent, 101);
                }
            }
        });

        tvApplyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                boolean isneed = conInfoMethod();
                if (!isneed) {
                    // The action publish screen also receives the current user id and the
                    // community's first label as its action type.
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    String uid = sp.getString("id", "");
                    Intent intent = new Intent(AllianceNewActivity.this, PublishActionPublishActivity.class);
                    intent.putExtra("TRIBE_ID", mTribeId);

                    // actionType is the first community label, so "a,b" gives "a". A community
                    // with no label passes none.
                    if (mClabLabel != null && mClabLabel.contains(",")) {
                        String[] split = mClabLabel.split(",");
                        intent.putExtra("actionType", split[0]);
                    } else {
                        intent.putExtra("actionType", mClabLabel);
                    }

                    intent.putExtra("send_class", "0");
                    intent.putExtra("actionPublic", "0");
                    intent.putExtra("userId", uid);
                    startActivityForResult(intent, 101);
                }
            }
        });

        // Records a new video in CameraActivity. The option below instead picks an existing one in
        // ApplyVedioActivity.
        tvApplyVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                boolean isneed = conInfoMethod();
                if (!isneed) {
                    Intent intent = new Intent(AllianceNewActivity.this, CameraActivity.class);
                    intent.putExtra("TRIBE_ID", mTribeId);
                    startActivityForResult(intent, 101);
                }
            }
        });

        tv_select_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                boolean isneed = conInfoMethod();
                if (!isneed) {
                    Intent intent = new Intent(AllianceNewActivity.this, ApplyVedioActivity.class);
                    intent.putExtra("TRIBE_ID", mTribeId);
                    startActivityForResult(intent, 101);
                }
            }
        });

        tvApplyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                boolean isneed = conInfoMethod();
                if (!isneed) {
                    Intent intent = new Intent(AllianceNewActivity.this, ApplyImgActivity.class);
                    intent.putExtra("TRIBE_ID", mTribeId);
                    startActivityForResult(intent, 101);
                }

            }
        });

        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });
        // Applies the membership from the intent so the header shows the right controls before the
        // details response arrives.
        initApply();

        //部落设置菜单
        mPopuView2 = LayoutInflater.from(this).inflate(R.layout.popu_alliance_layout, null);
        // Settings menu shown from the options button. Its four buttons, and the share targets
        // below, all go to this activity's onClick.
        Button mBtapply = (Button) mPopuView2.findViewById(R.id.bt_apply);
        Button mBtClabInfo = (Button) mPopuView2.findViewById(R.id.bt_clab_info);
        Button mBtExitClab = (Button) mPopuView2.findViewById(R.id.bt_exit_clab);
        Button mBtShare = (Button) mPopuView2.findViewById(R.id.bt_share_thrid);

        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String currentUid = sp.getString("id", "");
        // Decided once here. When no manager id was passed, mManagerID is empty, so only a user
        // whose stored id is also empty would be treated as manager.
        if (currentUid.equals(mManagerID)) {
            ismanaher = true;
            mBtExitClab.setText("解散社群");
        } else {
            ismanaher = false;
            mBtExitClab.setText("退出社群");
        }
        mBtapply.setOnClickListener(this);
        mBtClabInfo.setOnClickListener(this);
        mBtExitClab.setOnClickListener(this);
        mBtShare.setOnClickListener(this);

        // Share sheet content. Its exit button only dismisses the share popup.
        mPopuwindowview = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
        Button btExit = (Button) mPopuwindowview.findViewById(R.id.bt_exit);
        RelativeLayout rlQQ = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_qq);
        RelativeLayout rlweixinCricle = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_weixincricle);
        RelativeLayout rlWeiXin = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_weixin);
        final RelativeLayout rlWeiBo = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_WeiBo);

        rlQQ.setOnClickListener(this);
        rlweixinCricle.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
        rlWeiBo.setOnClickListener(this);

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance1 != null) {
                    mInstance1.dismiss();
                }
            }
        });
    }

    /**
     * Returns true only when it has just shown the profile prompt. The profile counts as
     * incomplete when any one of phone, id number, address or real name is empty in both the
     * personal and the team preference keys. The time of the last prompt is stored in seconds
     * under TRUE_INFO_COM.
     */
    private boolean conInfoMethod() {
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String phone = sp.getString("userLoginPhone", "");
        String teamphone = sp.getString("TEAM_USER_LOGIN_PHONE", "");

        String idnum = sp.getString("user_idnum", "");
        String teamidnum = sp.getString("TEAM_USER_IDNUM", "");

        String add = sp.getString("user_address", "");
        String teamadd = sp.getString("TEAM_USER_ADDRESS", "");

        String name = sp.getString("user_truename", "");
        String teamname = sp.getString("TEAM_USER_TRUENAME", "");

        boolean isneed = false;
        //实名信息不全时，每周最多提示一次
        if ((TextUtils.isEmpty(phone) && TextUtils.isEmpty(teamphone)) || (TextUtils.isEmpty(idnum) && TextUtils.isEmpty(teamidnum)) || (TextUtils.isEmpty(add) && TextUtils.isEmpty(teamadd)) || (TextUtils.isEmpty(name) && TextUtils.isEmpty(teamname))) {
            // With no stored time this is the first prompt: the current time in seconds is saved
            // and the prompt is shown.
            String trueinfo = sp.getString("TRUE_INFO_COM", "");
            if (TextUtils.isEmpty(trueinfo)) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("TRUE_INFO_COM", (System.currentTimeMillis() / 1000) + "");
                edit.commit();
                mMPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                mMPopuWindowUtilsADDWidth.showPopuWindow(mComTrueInfoPopu, findViewById(R.id.ll_alliance), Gravity.CENTER);
                isneed = true;
            } else {
                long time = System.currentTimeMillis() / 1000;
                // Long.parseLong throws if the stored value is not a number. The stored value is
                // always written by this method as whole seconds.
                long elapsed = time - Long.parseLong(trueinfo);
                // One week is 60 * 60 * 24 * 7 = 604800 seconds. For example, with the last prompt
                // at 1000 and now at 605801, elapsed is 604801 and the prompt shows again, while
                // 605800 is exactly one week and does not.
                long oneweek = 60 * 60 * 24 * 7;
                if (elapsed > oneweek) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("TRUE_INFO_COM", (System.currentTimeMillis() / 1000) + "");
                    edit.commit();
                    mMPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                    mMPopuWindowUtilsADDWidth.showPopuWindow(mComTrueInfoPopu, findViewById(R.id.ll_alliance), Gravity.CENTER);
                    isneed = true;
                }
            }
        }
        return isneed;
    }

    /**
     * Members see the menu icon in the top bar with its button enabled, and the join button is
     * hidden. Non-members see the join button and an invisible, disabled options button.
     */
    private void initApply() {
        if (isApplyed) {
            mTvOptions.setText("");
            mTvOptions.setBackgroundResource(R.mipmap.home_club_hamburg_icon);
            mTvOptions.setVisibility(View.VISIBLE);
            mRlOptions.setEnabled(true);
            mBt_joinclab.setVisibility(View.GONE);
            mBt_joinclab.setEnabled(false);
        } else {
            mTvOptions.setVisibility(View.INVISIBLE);
            mRlOptions.setEnabled(false);
            mBt_joinclab.setVisibility(View.VISIBLE);
            mBt_joinclab.setEnabled(true);
        }
    }

    /**
     * Handles the header controls, the settings menu buttons and the share targets registered in
     * assignViews and initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_options:
                // The menu opens only for members, although the button is also disabled for
                // non-members in initApply.
                if (isApplyed) {
                    if (mPopupWindow == null) {
                        // Created on first use from the view built in assignViews and reused after
                        // that. The true argument makes it focusable, and each tap on the button
                        // toggles it.
                        mPopupWindow = new PopupWindow(mPopuView2, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        // A background drawable, even one with no bitmap, is set together with
                        // outside touchability so that touching outside the menu dismisses it.
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

                    }
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        mPopupWindow.showAsDropDown(mRlOptions);
                    }
                }
                break;
            case R.id.iv_image:
                // The community picture opens the photo viewer with its path when known, or an
                // empty path otherwise.
                if (mClabImage != null && !"null".equals(mClabImage) && !"".equals(mClabImage)) {
                    Intent intent = new Intent(AllianceNewActivity.this, PicPhotoViewActivity.class);
                    intent.putExtra("sendPaths", mClabImage);
                    intent.putExtra("type", "活动");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AllianceNewActivity.this, PicPhotoViewActivity.class);
                    intent.putExtra("sendPaths", "");
                    intent.putExtra("type", "活动");
                    startActivity(intent);
                }

                break;
            case R.id.bt_apply://申请
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                // Closes the settings menu first, then shows the publish menu at the bottom of the
                // root layout.
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuView, findViewById(R.id.ll_alliance), Gravity.BOTTOM);
                break;
            // Tapping the header block opens the info screen with request code 102, passing only
            // the ids. The settings menu's info button also passes the cached text fields.
            case R.id.rl_new_find_item_layout:
                Intent intent = new Intent(AllianceNewActivity.this, ClabInfoActivity.class);
                intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                intent.putExtra("TRIBE_ID", mTribeId);
                startActivityForResult(intent, 102);
                break;
            case R.id.bt_jion_clab://加入部落
                // Disabled until the join response arrives, so repeated taps cannot send duplicate
                // join requests. Both callbacks enable it again.
                mBt_joinclab.setEnabled(false);
                requestNetJionClab();
                break;
            case R.id.bt_clab_info:
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                Intent intent1 = new Intent(AllianceNewActivity.this, ClabInfoActivity.class);
                intent1.putExtra("TRICE_MANAGER_ID", mManagerID);
                intent1.putExtra("TRIBE_ID", mTribeId);
                intent1.putExtra("image", mClabImage);
                intent1.putExtra("content", mClabContent);
                intent1.putExtra("label", mClabLabel);
                intent1.putExtra("title", mClabTitle);
                startActivityForResult(intent1, 102);
                break;
            case R.id.bt_exit_clab://退出或解散部落
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                // The manager must confirm before the dissolve request is sent. Other members
                // leave at once without a confirmation.
                if (ismanaher) {
                    mDialogBuilder = CommonMethod.createDialog(this);
                    mDialogBuilder.withTitle("提示")
                            .withMessage("你确定要解散社群?")
                            .withButton1Text("确认")
                            .withButton2Text("取消")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mPopupWindow != null) {
                                        if (mPopupWindow.isShowing()) {
                                            mPopupWindow.dismiss();
                                        }
                                    }

                                    mDialogBuilder.dismiss();
                                    requestNetDeleteClab();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mPopupWindow != null) {
                                        if (mPopupWindow.isShowing()) {
                                            mPopupWindow.dismiss();
                                        }
                                    }
                                    mDialogBuilder.dismiss();
                                }
                            })
                            .show();
                } else {
                    requestNetExitClab();
                }
                break;
            case R.id.bt_share_thrid:
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                // Shows the share sheet. Each target builds its link by appending mTribeId to a
                // fixed share address and passes the cached title, intro and image, which may
                // still be null if neither the intent nor the details response supplied them.
                mInstance1 = PopuWindowUtils.getInstance(this);
                mInstance1.showPopuWindow(mPopuwindowview, findViewById(R.id.ll_alliance), Gravity.BOTTOM);
                break;
            case R.id.rl_weixin:
                ThridShareUtils instance = ThridShareUtils.getInstance(this);
                instance.regWeiXin();
                // Registers with the share SDK before sharing, then closes the share sheet whether
                // or not the share went ahead.
                instance.shareNetImgToWeiXin("share-host.example/ge_app/index.php?m=api3&c=Web&a=circleDetails&protocol=dongjie&hostname=circle&platform=android&parameter=circleId-" + mTribeId, mClabTitle, mClabContent, mClabImage);
                if (mInstance1 != null) {
                    mInstance1.dismiss();
                }
                break;
            case R.id.rl_qq:
                ThridShareUtils instance2 = ThridShareUtils.getInstance(this);
                instance2.regQQ();
                instance2.shareContentToQQ(mClabTitle + "", mClabImage, mClabContent, "share-host.example/ge_app/index.php?m=api3&c=Web&a=circleDetails&protocol=dongjie&hostname=circle&platform=android&parameter=circleId-" + mTribeId);
                if (mInstance1 != null) {
                    mInstance1.dismiss();
                }
                break;
            case R.id.rl_weixincricle:
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle("share-host.example/ge_app/index.php?m=api3&c=Web&a=circleDetails&protocol=dongjie&hostname=circle&platform=android&parameter=circleId-" + mTribeId, mClabTitle, mClabContent, mClabImage);
                if (mInstance1 != null) {
                    mInstance1.dismiss();
                }
                break;
            case R.id.rl_WeiBo:
                ThridShareUtils weiboShareUtils = ThridShareUtils.getInstance(this);
                // This target adds the same link to the end of the text body as well as passing it
                // as the link.
                weiboShareUtils.shareContentToWeiBo("http://share-host.example/ge_app/index.php?m=api3&c=Web&a=circleDetails&protocol=dongjie&hostname=circle&platform=android&parameter=circleId-" + mTribeId, mClabTitle, mClabContent + "http://share-host.example/ge_app/index.php?m=api3&c=Web&a=circleDetails&protocol=dongjie&hostname=circle&platform=android&parameter=circleId-" + mTribeId, mClabImage);
                if (mInstance1 != null) {
                    mInstance1.dismiss();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow: a link launch returns to the index screen instead of to a
        // previous screen.
        if (mUri != null) {
            Intent intent = new Intent(AllianceNewActivity.this, IndexActivity.class);
            startActivity(intent);
            finish();
            CommonMethod.startAnim(AllianceNewActivity.this);
        } else {
            finish();
            CommonMethod.closeAnim(AllianceNewActivity.this);
        }
    }

    /**
     * 请求解散部落
     */
    private void requestNetDeleteClab() {
        // Builds its parameters from the stored uid and token, unlike the details and feed
        // requests, which start from the base map.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("circleId", mTribeId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestDeleteClab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteClabBean>() {
                    @Override
                    public void onSuccess(DeleteClabBean deleteClabBean) {
                        Toast.makeText(getApplicationContext(), deleteClabBean.getMessage(), Toast.LENGTH_LONG).show();
                        // Whatever the status, it shows the server's message, returns result code
                        // 2 to the opener and closes the screen.
                        setResult(2, new Intent());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("lin2", "删除失败");
                    }
                });

    }

    private void requestNetExitClab() {
        // Same parameters as the dissolve request, sent to the exit endpoint.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("circleId", mTribeId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestExitClab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ExitClabBean>() {
                    @Override
                    public void onSuccess(ExitClabBean exitClabBean) {
                        // The options button is enabled again after every response.
                        mRlOptions.setEnabled(true);
                        Log.e("lin2", "退出status" + exitClabBean.getStatus() + "mess" + exitClabBean.getMessage());
                        // On status "2" the header switches to non-member controls and the details
                        // are fetched again to update the count. Other statuses keep the user
                        // marked as a member.
                        if (exitClabBean.getStatus().equals("2")) {
                            Toast.makeText(getApplicationContext(), "退出社群成功", Toast.LENGTH_SHORT).show();
                            isApplyed = false;
                            initApply();
                            requsetNetCricleDetails();
                        } else {
                            isApplyed = true;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mRlOptions.setEnabled(true);
                        Log.e("lin2", "失败" + e.getMessage());
                        isApplyed = false;

                    }
                });

    }

    /**
     * 加入部落
     */
    private void requestNetJionClab() {
        // Same parameters as the exit request, sent to the join endpoint. The button was disabled
        // by onClick before this call.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("circleId", mTribeId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestJionClab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JionClabBean>() {
                    @Override
                    public void onSuccess(JionClabBean jionClabBean) {
                        mBt_joinclab.setEnabled(true);
                        Log.e("lin2", "status" + jionClabBean.getStatus() + "mess" + jionClabBean.getMessage());
                        // On status "2" the header shows member controls and the details are
                        // fetched again, and that response then decides membership from the member
                        // list. Otherwise the server message is shown and the user stays a
                        // non-member.
                        if (jionClabBean.getStatus().equals("2")) {
                            Toast.makeText(getApplicationContext(), "加入社群成功", Toast.LENGTH_SHORT).show();
                            isApplyed = true;
                            initApply();
                            requsetNetCricleDetails();
                        } else {
                            isApplyed = false;
                            Toast.makeText(getApplicationContext(), jionClabBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBt_joinclab.setEnabled(true);
                        Log.e("lin2", "失败" + e.getMessage());
                        isApplyed = false;

                    }
                });

    }
}
