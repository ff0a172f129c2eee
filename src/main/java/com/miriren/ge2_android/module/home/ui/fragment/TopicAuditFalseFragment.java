/*
 * Shows a pull-to-refresh list of topics, fetched ten per page with status "2" and paged further
 * on scroll, and lets each row be sent for approval with status "1". requestNetTopicAuditList is
 * the one loader. initData, the swipe listener, the scroll listener, onActivityResult and a
 * successful audit each set mPage and either isRefresh or isLoading before calling it, and its
 * callbacks clear both flags, so the guarded triggers do nothing while a load is pending. A
 * refresh replaces mList and a scroll load appends to it; the adapter reads that same list
 * instance. Each row binds either a grid of up to nine pictures or a video preview, chosen by
 * whether the item's video field is empty.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment2;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.TopicAuditBean;
import com.miriren.ge2_android.module.home.bean.TopicAuditListBean;
import com.miriren.ge2_android.module.home.ui.activity.GroupPhotoViewActivity;
import com.miriren.ge2_android.module.home.ui.activity.VideoNetActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 等待审核
 */
public class TopicAuditFalseFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Pull-to-refresh container. Both list callbacks turn its spinner off once a load ends,
     * whichever path started the load.
     */
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    /**
     * Stays "" unless getIntentData finds a non-empty "tribeId" extra on the host activity's
     * intent.
     */
    private String mTribeId = "";
    /**
     * Built in initAdapter over mList and attached in setAdapter. The list callbacks, the scroll
     * listener and isLoadFooter all call into it.
     */
    private BaseRecyclerAdapter<TopicAuditListBean.DataBean> mAdapter;
    /**
     * Kept as a field because the scroll listener asks it for the last visible position when
     * deciding whether to load the next page.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * One-based page number sent as "page". Every refresh resets it to 1 and each scroll load
     * raises it by one. A scroll load that fails, or that returns a status other than "2", lowers
     * it again, so the next scroll asks for the same page.
     */
    private int mPage = 1;
    /**
     * True while a page-1 reload is pending. onSuccess reads it to decide whether to clear mList
     * before adding rows. Together with isLoading it keeps the swipe, scroll, audit and
     * activity-result triggers from starting a second load.
     */
    private boolean isRefresh = false;
    /**
     * True while a next-page load is pending. Both list callbacks read it to roll mPage back when
     * that page did not arrive.
     */
    private boolean isLoading = false;

    /**
     * The rows on screen. This exact instance is handed to the adapter and read by getItemType, so
     * it is only changed in place with clear and addAll, never reassigned.
     */
    private List<TopicAuditListBean.DataBean> mList = new ArrayList<>();

    /**
     * Request code 456 (345 + 111). onActivityResult reloads only for this code.
     */
    private int CLAB_DETAILS_CODE = 345 + 111;
    @Override
    protected void setAdapter() {
        // Needs mRecycle from initView and mAdapter from initAdapter to exist already; otherwise
        // this dereferences or attaches null.
        mRecycle.setAdapter(mAdapter);
    }

    /**
     * resultCode 为 2 时刷新列表
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video player is started with request code 101, so returning from it falls through
        // here without a reload. Only code 456 paired with result code 2 reaches the reload.
        if (requestCode == CLAB_DETAILS_CODE && resultCode == 2) {
            if (!isRefresh && !isLoading) {
                // This reload was not started by a swipe gesture, so the spinner is switched on by
                // hand. The list callbacks switch it off again.
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetTopicAuditList();
            }
        }
    }

    @Override
    protected void initAdapter() {
        // Passes mList itself. The clear and addAll calls in the list callbacks therefore change
        // what the adapter shows once notifyDataSetChanged runs.
        mAdapter = new BaseRecyclerAdapter<TopicAuditListBean.DataBean>(getActivity(), mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // Type 0, an item with no video, gets the picture-grid row layout; type 1 gets the
                // video row layout.
                return viewType == 0 ? R.layout.item_topic_audit_img : R.layout.item_topic_audit_video;
            }

            @Override
            public int getItemType(int position) {
                // Reads mList directly by position. bindData tests the same empty-video condition
                // on the same item, so its branch matches the layout inflated for that row.
                String video = mList.get(position).getVideo();
                return TextUtils.isEmpty(video) ? 0 : 1;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final TopicAuditListBean.DataBean dataBean) {
                String video = dataBean.getVideo();
                // Picture rows take this branch. The views come from the picture-grid layout, and
                // every text and image is set on each bind so a recycled holder shows nothing left
                // over from an earlier item.
                if (TextUtils.isEmpty(video)) {
                    RelativeLayout rlImgLayout = holder.getView(R.id.rl_img_layout);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    TextView tvTime = holder.getView(R.id.tv_time);
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvCommentNum = holder.getView(R.id.tv_comment_num);
                    TextView tvLikePeople = holder.getView(R.id.tv_like_people);
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    //按钮审核
                    auditMethod(holder, dataBean);
                    //头像
                    String avatar = dataBean.getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        // HeadUtils.isAddHead turns the stored avatar value into what Glide loads.
                        // The application context is used for Glide, not the fragment.
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);

                    } else {
                        // An empty avatar shows the bundled head image, which also replaces a
                        // picture a recycled row may still hold.
                        ivIcon.setImageResource(R.mipmap.head);
                    }

                    //名字
                    String nickname = dataBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        tvName.setText(nickname);
                    } else {
                        // Set to "" explicitly so a recycled holder drops the name of the item it
                        // showed before.
                        tvName.setText("");
                    }
                    //点赞评论布局
                    RelativeLayout rlComLike = holder.getView(R.id.rl_com_like);

                    // All nine grid cells are looked up on every bind. Which ones stay visible
                    // depends on the picture count worked out below.
                    ImageView ivImg1 = holder.getView(R.id.iv_img1);
                    ImageView ivImg2 = holder.getView(R.id.iv_img2);
                    ImageView ivImg3 = holder.getView(R.id.iv_img3);
                    ImageView ivImg4 = holder.getView(R.id.iv_img4);
                    ImageView ivImg5 = holder.getView(R.id.iv_img5);
                    ImageView ivImg6 = holder.getView(R.id.iv_img6);
                    ImageView ivImg7 = holder.getView(R.id.iv_img7);
                    ImageView ivImg8 = holder.getView(R.id.iv_img8);
                    ImageView ivImg9 = holder.getView(R.id.iv_img9);
                    //图片总布局
                    LinearLayout llImgLayout = holder.getView(R.id.ll_img_layout);
                    //第一行图片布局
                    RelativeLayout rlImgLayout1 = holder.getView(R.id.rl_img_layout1);
                    //第二行图片布局
                    RelativeLayout rlImgLayout2 = holder.getView(R.id.rl_img_layout2);
                    //第三行图片布局
                    RelativeLayout rlImgLayout3 = holder.getView(R.id.rl_img_layout3);

                    //图片
                    final String images = dataBean.getImages();

                    // Each cell opens the full-screen viewer at its own index in the comma list.
                    // Cell n loads split[n-1] and passes n-1, so the viewer starts on the picture
                    // that was tapped. The listeners are attached even to cells that end up
                    // hidden.
                    ivImg1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 0);
                        }
                    });
                    ivImg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 1);
                        }
                    });
                    ivImg3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 2);
                        }
                    });
                    ivImg4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 3);
                        }
                    });
                    ivImg5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 4);
                        }
                    });
                    ivImg6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 5);
                        }
                    });
                    ivImg7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 6);
                        }
                    });
                    ivImg8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 7);
                        }
                    });
                    ivImg9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images, 8);
                        }
                    });
                    Log.e("debug2", "图片" + images);


                    // Covers both null and "" through TextUtils.isEmpty. Every other branch below
                    // can assume at least one character.
                    if (!TextUtils.isEmpty(images)) {

                        //获取屏幕宽度
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        // Raw display width in pixels. Every cell size below is derived from it.
                        int width = wm.getDefaultDisplay().getWidth();

                        //判断图片张数
                        if (images.split(",").length > 1) {
                            // Two or three pictures use only the first row. The 4–6 and 7+
                            // branches switch the other rows on themselves.
                            rlImgLayout1.setVisibility(View.VISIBLE);
                            rlImgLayout2.setVisibility(View.GONE);
                            rlImgLayout3.setVisibility(View.GONE);


                            String[] split = images.split(",");
                            if (split.length == 2) {
                                String url1 = split[0];
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImg1.getLayoutParams();
                                // Two square cells, each half of the width less 50 px. On a 1080
                                // px screen that is (1080 - 50) * 0.5 = 515, cast down to int.
                                layoutParams.height = (int) ((width - 50) * 0.5);
                                layoutParams.width = (int) ((width - 50) * 0.5);
                                ivImg1.setLayoutParams(layoutParams);


                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivImg2.getLayoutParams();
                                layoutParams2.height = (int) ((width - 50) * 0.5);
                                layoutParams2.width = (int) ((width - 50) * 0.5);
                                ivImg2.setLayoutParams(layoutParams2);

                                // With only two pictures, the third cell of row one is hidden.
                                ivImg3.setVisibility(View.GONE);
                                // An empty piece, such as the one a leading comma produces, hides
                                // its cell rather than loading an address with no file name.
                                if (url1 != null && !"".equals(url1)) {
                                    ivImg1.setVisibility(View.VISIBLE);
                                    // Pictures arrive as file names. The full address is
                                    // URLs.BASE_URL, then "ge_app/Uploads/", then the name, the
                                    // same prefix goPhotoMethod uses.
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url1).into(ivImg1);
                                } else {
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if (url2 != null && !"".equals(url2)) {
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(ivImg2);
                                } else {
                                    ivImg2.setVisibility(View.GONE);
                                }


                            } else if (split.length == 3) {


                                //第一图片
                                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivImg1.getLayoutParams();
                                // Three square cells per row, each a third of the width less 60
                                // px. On a 1080 px screen that is (1080 - 60) / 3 = 340; integer
                                // division drops any remainder.
                                layoutParams1.height = (width - 60) / 3;
                                layoutParams1.width = (width - 60) / 3;
                                ivImg1.setLayoutParams(layoutParams1);
                                //第二张图片
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivImg2.getLayoutParams();
                                layoutParams2.height = (width - 60) / 3;
                                layoutParams2.width = (width - 60) / 3;
                                ivImg2.setLayoutParams(layoutParams2);
                                //第三张图片
                                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ivImg3.getLayoutParams();
                                layoutParams3.height = (width - 60) / 3;
                                layoutParams3.width = (width - 60) / 3;
                                ivImg3.setLayoutParams(layoutParams3);

                                // All three pieces exist because split.length is exactly 3 here.
                                // Each one still hides its cell when empty.
                                String url1 = split[0];
                                if (url1 != null && !"".equals(url1)) {
                                    ivImg1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url1).into(ivImg1);
                                } else {
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if (url2 != null && !"".equals(url2)) {
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(ivImg2);
                                } else {
                                    ivImg2.setVisibility(View.GONE);
                                }

                                String url3 = split[2];
                                if (url3 != null && !"".equals(url3)) {
                                    ivImg3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url3).into(ivImg3);
                                } else {
                                    ivImg3.setVisibility(View.GONE);
                                }
                            } else if (split.length <= 6) {

                                // Four to six pictures fill row one and part or all of row two.
                                // Cells 1 to 4 always load from split[0] to split[3]; cells 5 and
                                // 6 load only when the list is that long.
                                rlImgLayout1.setVisibility(View.VISIBLE);
                                rlImgLayout2.setVisibility(View.VISIBLE);
                                rlImgLayout3.setVisibility(View.GONE);

                                //第一图片
                                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivImg1.getLayoutParams();
                                // Same 340 px square as the three-picture case on a 1080 px
                                // screen, applied to all six cells of the two rows.
                                layoutParams1.height = (width - 60) / 3;
                                layoutParams1.width = (width - 60) / 3;
                                ivImg1.setLayoutParams(layoutParams1);
                                //第二张图片
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivImg2.getLayoutParams();
                                layoutParams2.height = (width - 60) / 3;
                                layoutParams2.width = (width - 60) / 3;
                                ivImg2.setLayoutParams(layoutParams2);
                                //第三张图片
                                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ivImg3.getLayoutParams();
                                layoutParams3.height = (width - 60) / 3;
                                layoutParams3.width = (width - 60) / 3;
                                ivImg3.setLayoutParams(layoutParams3);
                                //第四张图片
                                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ivImg4.getLayoutParams();
                                layoutParams4.height = (width - 60) / 3;
                                layoutParams4.width = (width - 60) / 3;
                                ivImg4.setLayoutParams(layoutParams4);
                                //第五张图片
                                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ivImg5.getLayoutParams();
                                layoutParams5.height = (width - 60) / 3;
                                layoutParams5.width = (width - 60) / 3;
                                ivImg5.setLayoutParams(layoutParams5);
                                //第六张图片
                                RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) ivImg6.getLayoutParams();
                                layoutParams6.height = (width - 60) / 3;
                                layoutParams6.width = (width - 60) / 3;
                                ivImg6.setLayoutParams(layoutParams6);

                                String url1 = split[0];
                                if (url1 != null && !"".equals(url1)) {
                                    ivImg1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url1).into(ivImg1);
                                } else {
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if (url2 != null && !"".equals(url2)) {
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(ivImg2);
                                } else {
                                    ivImg2.setVisibility(View.GONE);
                                }

                                String url3 = split[2];
                                if (url3 != null && !"".equals(url3)) {
                                    ivImg3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url3).into(ivImg3);
                                } else {
                                    ivImg3.setVisibility(View.GONE);
                                }

                                // split[3] is always present here because this branch only runs
                                // for four to six pieces.
                                String url4 = split[3];
                                if (url4 != null && !"".equals(url4)) {
                                    ivImg4.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url4).into(ivImg4);
                                } else {
                                    ivImg4.setVisibility(View.GONE);
                                }
                                // With four pictures both cells 5 and 6 are hidden. With five,
                                // only cell 6 is hidden.
                                if (split.length >= 5) {
                                    String url5 = split[4];
                                    if (url5 != null && !"".equals(url5)) {
                                        ivImg5.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url5).into(ivImg5);
                                    } else {
                                        ivImg5.setVisibility(View.GONE);
                                    }
                                } else {
                                    ivImg5.setVisibility(View.GONE);
                                }
                                // Only a six-piece list reaches split[5]; any shorter list hides
                                // cell 6.
                                if (split.length == 6) {
                                    String url6 = split[5];
                                    if (url6 != null && !"".equals(url6)) {
                                        ivImg6.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url6).into(ivImg6);
                                    } else {
                                        ivImg6.setVisibility(View.GONE);
                                    }
                                } else {
                                    ivImg6.setVisibility(View.GONE);
                                }


                            } else {


                                // Seven or more pictures use all three rows. split[0] to split[6]
                                // are read without checks, which a length of at least 7 allows.
                                // Pieces after the ninth are not shown.
                                rlImgLayout1.setVisibility(View.VISIBLE);
                                rlImgLayout2.setVisibility(View.VISIBLE);
                                rlImgLayout3.setVisibility(View.VISIBLE);

                                //第一图片
                                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivImg1.getLayoutParams();
                                // Nine cells share the 340 px square on a 1080 px screen.
                                layoutParams1.height = (width - 60) / 3;
                                layoutParams1.width = (width - 60) / 3;
                                ivImg1.setLayoutParams(layoutParams1);
                                //第二张图片
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivImg2.getLayoutParams();
                                layoutParams2.height = (width - 60) / 3;
                                layoutParams2.width = (width - 60) / 3;
                                ivImg2.setLayoutParams(layoutParams2);
                                //第三张图片
                                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ivImg3.getLayoutParams();
                                layoutParams3.height = (width - 60) / 3;
                                layoutParams3.width = (width - 60) / 3;
                                ivImg3.setLayoutParams(layoutParams3);
                                //第四张图片
                                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ivImg4.getLayoutParams();
                                layoutParams4.height = (width - 60) / 3;
                                layoutParams4.width = (width - 60) / 3;
                                ivImg4.setLayoutParams(layoutParams4);
                                //第五张图片
                                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ivImg5.getLayoutParams();
                                layoutParams5.height = (width - 60) / 3;
                                layoutParams5.width = (width - 60) / 3;
                                ivImg5.setLayoutParams(layoutParams5);
                                //第六张图片
                                RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) ivImg6.getLayoutParams();
                                layoutParams6.height = (width - 60) / 3;
                                layoutParams6.width = (width - 60) / 3;
                                ivImg6.setLayoutParams(layoutParams6);
                                //第七张图片
                                RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) ivImg7.getLayoutParams();
                                layoutParams7.height = (width - 60) / 3;
                                layoutParams7.width = (width - 60) / 3;
                                ivImg7.setLayoutParams(layoutParams7);
                                //第八张图片
                                RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) ivImg8.getLayoutParams();
                                layoutParams8.height = (width - 60) / 3;
                                layoutParams8.width = (width - 60) / 3;
                                ivImg8.setLayoutParams(layoutParams8);
                                //第九张图片
                                RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) ivImg9.getLayoutParams();
                                layoutParams9.height = (width - 60) / 3;
                                layoutParams9.width = (width - 60) / 3;
                                ivImg9.setLayoutParams(layoutParams9);

                                String url1 = split[0];
                                if (url1 != null && !"".equals(url1)) {
                                    ivImg1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url1).into(ivImg1);
                                } else {
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if (url2 != null && !"".equals(url2)) {
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url2).into(ivImg2);
                                } else {
                                    ivImg2.setVisibility(View.GONE);
                                }

                                String url3 = split[2];
                                if (url3 != null && !"".equals(url3)) {
                                    ivImg3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url3).into(ivImg3);
                                } else {
                                    ivImg3.setVisibility(View.GONE);
                                }

                                String url4 = split[3];
                                if (url4 != null && !"".equals(url4)) {
                                    ivImg4.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url4).into(ivImg4);
                                } else {
                                    ivImg4.setVisibility(View.GONE);
                                }
                                String url5 = split[4];
                                if (url5 != null && !"".equals(url5)) {
                                    ivImg5.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url5).into(ivImg5);
                                } else {
                                    ivImg5.setVisibility(View.GONE);
                                }

                                String url6 = split[5];
                                if (url6 != null && !"".equals(url6)) {
                                    ivImg6.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url6).into(ivImg6);
                                } else {
                                    ivImg6.setVisibility(View.GONE);
                                }

                                String url7 = split[6];
                                if (url7 != null && !"".equals(url7)) {
                                    ivImg7.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url7).into(ivImg7);
                                } else {
                                    ivImg7.setVisibility(View.GONE);
                                }
                                // With seven pictures cells 8 and 9 are hidden. With eight, only
                                // cell 9 is hidden.
                                if (split.length >= 8) {
                                    String url8 = split[7];
                                    if (url8 != null && !"".equals(url8)) {
                                        ivImg8.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url8).into(ivImg8);
                                    } else {
                                        ivImg8.setVisibility(View.GONE);
                                    }
                                } else {
                                    ivImg8.setVisibility(View.GONE);
                                }
                                // Only a length of exactly 9 loads the ninth cell. A longer list
                                // falls to the else branch, so cell 9 is hidden then as well.
                                if (split.length == 9) {
                                    String url9 = split[8];
                                    if (url9 != null && !"".equals(url9)) {
                                        ivImg9.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url9).into(ivImg9);
                                    } else {
                                        ivImg9.setVisibility(View.GONE);
                                    }
                                } else {
                                    ivImg9.setVisibility(View.GONE);
                                }

                            }

                        } else {

                            // Exactly one piece after split. It gets a larger square of (width -
                            // 50) / 2, for example 515 px on a 1080 px screen.
                            rlImgLayout1.setVisibility(View.VISIBLE);
                            rlImgLayout2.setVisibility(View.GONE);
                            rlImgLayout3.setVisibility(View.GONE);
                            // The outer check already ruled out null and "". A single piece can
                            // still come from a value such as "a.jpg,", which is why commas are
                            // stripped below.
                            if (images != null && !"".equals(images)) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImg1.getLayoutParams();
                                layoutParams.height = (width - 50) / 2;
                                layoutParams.width = (width - 50) / 2;
                                Log.e("debug2", "屏幕宽度" + width + "1张图片宽度" + (width - 30) / 2);
                                ivImg1.setLayoutParams(layoutParams);
                                rlImgLayout1.setVisibility(View.VISIBLE);
                                ivImg1.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.GONE);
                                ivImg3.setVisibility(View.GONE);
                                // replace removes the trailing commas that split ignored, so
                                // "a.jpg," loads the file "a.jpg".
                                Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + images.replace(",", "")).into(ivImg1);
                            } else {
                                // Hides row one and its cells whenever the non-empty check above
                                // fails.
                                rlImgLayout1.setVisibility(View.GONE);
                                ivImg1.setVisibility(View.GONE);
                                ivImg2.setVisibility(View.GONE);
                                ivImg3.setVisibility(View.GONE);
                            }

                        }


                    } else {

                        // No pictures at all: every row of the grid is hidden, including rows a
                        // recycled holder had shown.
                        rlImgLayout1.setVisibility(View.GONE);
                        rlImgLayout2.setVisibility(View.GONE);
                        rlImgLayout3.setVisibility(View.GONE);
                    }


                    String content = dataBean.getContent();
                    // The literal text "null" is treated like a missing value. Content is stored
                    // URL-encoded and decoded as UTF-8, so "hello%20world" or "hello+world" both
                    // display as "hello world".
                    if (content != null && !"".equals(content) && !"null".equals(content)) {
                        try {
                            String decode = URLDecoder.decode(content, "UTF-8");
                            tvTitle.setText(decode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // UTF-8 is always available, so this catch only satisfies the checked
                            // exception; the title is blanked if it ever runs.
                            tvTitle.setText("");
                        }
                    } else {
                        tvTitle.setText("");
                    }

                    //时间
                    String create_time = dataBean.getCreate_time();
                    if (create_time != null && !"".equals(create_time) && !"null".equals(create_time)) {
                        // create_time must be a decimal number string because Long.parseLong reads
                        // it. DateUtils.getSimilarTime turns that number into the displayed text.
                        tvTime.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                    } else {
                        tvTime.setText("");
                    }

                } else {

                    // Video rows take this branch and bind from the video layout. The same audit
                    // buttons are wired up as in picture rows.
                    RelativeLayout rlVideo = holder.getView(R.id.rl_video);
                    ImageView ivCreateIcon = holder.getView(R.id.iv_create_icon);
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    TextView tvTime = holder.getView(R.id.tv_time);
                    TextView tvCommentNum = holder.getView(R.id.tv_comment_num);
                    TextView tvLikePeople = holder.getView(R.id.tv_like_people);
                    //按钮审核
                    auditMethod(holder, dataBean);
                    // This image view shows the poster's avatar and is also the tap target that
                    // opens the video.
                    ImageView iv_image_personal = holder.getView(R.id.iv_image_personal);

                    //头像
                    String avatar = dataBean.getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(iv_image_personal);
                    } else {

                        // An empty avatar falls back to the bundled head image, overwriting
                        // whatever a recycled holder showed.
                        iv_image_personal.setImageResource(R.mipmap.head);
                    }

                    String nickname = dataBean.getNickname();
                    // Empty or null nickname clears the text so a recycled holder does not keep an
                    // old name.
                    if (TextUtils.isEmpty(nickname)) {
                        tvName.setText("");
                    } else {

                        tvName.setText(nickname);
                    }
                    String content = dataBean.getContent();
                    if (content != null && !"".equals(content) && !"null".equals(content)) {
                        // Unlike picture rows, an empty caption hides tvTitle altogether.
                        // Visibility is set on both paths, so a recycled holder shows a caption
                        // only when this item has one.
                        tvTitle.setVisibility(View.VISIBLE);
                        try {
                            String decode = URLDecoder.decode(content, "UTF-8");
                            tvTitle.setText(decode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            tvTitle.setText("");
                        }
                    } else {
                        tvTitle.setVisibility(View.GONE);
                        tvTitle.setText("");
                    }

                    //时间
                    String create_time = dataBean.getCreate_time();
                    if (create_time != null && !"".equals(create_time) && !"null".equals(create_time)) {
                        // Same numeric requirement and formatting as in picture rows.
                        tvTime.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                    } else {
                        tvTime.setText("");
                    }
                    //视频播放
                    iv_image_personal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("debug2", "跳转执行");
                            // Passes the raw video field as the "video" extra. Request code 101 is
                            // not handled by onActivityResult, so closing the player reloads
                            // nothing.
                            Intent intent = new Intent(getActivity(), VideoNetActivity.class);
                            intent.putExtra("video", dataBean.getVideo());
                            startActivityForResult(intent, 101);
                        }
                    });
                }

            }

        };
    }

    /**
     * 审核方法
     *
     * @param holder
     * @param dataBean
     */
    private void auditMethod(RecyclerViewHolder holder, final TopicAuditListBean.DataBean dataBean) {
        //按钮审核
        final Button btOk = holder.getView(R.id.bt_audit_ok);
        // Both buttons come from the row's own holder. Each click handler captures this row's
        // dataBean, so a recycled holder re-binds them to the item now shown.
        final Button btFalse = holder.getView(R.id.bt_audit_false);

        //当前是等待审核页，所以审核不通过不用显示
        btFalse.setVisibility(View.GONE);

        // The button is passed on to requestNetTopicAudit so its callbacks can enable it again
        // once the request finishes.
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免网络重复请求
                btOk.setEnabled(false);
                // Sends status "1" for this row's topic id.
                requestNetTopicAudit(dataBean.getTopicId(), "1", btOk);
            }
        });
        // Mirrors the approve handler for the same topic id, sending status "2" and disabling this
        // button instead.
        btFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免网络重复请求
                btFalse.setEnabled(false);
                requestNetTopicAudit(dataBean.getTopicId(), "2", btFalse);
            }
        });
    }

    /**
     * 圈子审核
     *
     * @param topicId 话题Id
     * @param status  话题审核状态1：审核通过 2：未通过
     */
    private void requestNetTopicAudit(String topicId, String status, final Button bt) {
        // Starts from CommonMethod's base request map and adds the topic id and status on top.
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        map.put("topicId", topicId);
        map.put("status", status);
        HttpService api =
                RetrofitHelper.createApi(HttpService.class);
        // The request runs on the io scheduler and its callbacks on the main thread, so the button
        // and the Toast can be touched directly in them.
        api.requestTopicAudit(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditBean>() {
                    @Override
                    public void onSuccess(TopicAuditBean topicAuditBean) {
                        // The fragment can be detached while the request runs. Without an activity
                        // there is no context for the Toast, so the callback stops here and the
                        // button stays disabled.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e("trace", "话题审核stuts" + topicAuditBean.getStatus());
                        bt.setEnabled(true);
                        // The server's message is shown whatever status comes back.
                        Toast.makeText(getActivity().getApplicationContext(), topicAuditBean.getMessage(), Toast.LENGTH_SHORT).show();
                        // A reply status of "2" reloads page 1 so the list reflects the audit. No
                        // spinner is shown for it, and it is skipped if a list load is already
                        // pending.
                        if ("2".equals(topicAuditBean.getStatus())) {
                            if (!isRefresh && !isLoading) {
                                isRefresh = true;
                                mPage = 1;
                                requestNetTopicAuditList();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("trace", "话题审核失败" + e.getMessage());
                        // A failed request only re-enables the button. No message or reload
                        // follows, apart from whatever RxSubscriber.onError does.
                        bt.setEnabled(true);
                    }
                });
    }

    //跳转浏览器图大图
    private void goPhotoMethod(String images, int position) {
        ArrayList<String> paths = new ArrayList<>();
        // Null or empty images opens nothing. Otherwise every comma piece becomes a full address;
        // for example "a.jpg,b.jpg" with position 1 passes both addresses and the viewer starts on
        // the second.
        if (!TextUtils.isEmpty(images)) {
            String[] split = images.split(",");
            // Empty pieces are not filtered out here, so list index n is split[n], the same piece
            // cell n+1 loaded in bindData.
            for (String path : split) {
                paths.add(URLs.BASE_URL + "ge_app/Uploads/" + path);
            }
            Intent intent = new Intent(getActivity(), GroupPhotoViewActivity.class);
            intent.putExtra("paths", paths);
            intent.putExtra("position", position);
            // Started without a request code, so the viewer's result never reaches
            // onActivityResult.
            startActivity(intent);

        }
    }

    @Override
    protected void initEvent() {
        //下拉
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe is ignored while any load is pending. SwipeRefreshLayout shows its own
                // spinner, and the list callbacks stop it when the pending load ends.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetTopicAuditList();
                }
            }
        });
        //上拉

        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load-more starts only once the list holds at least one full page of ten rows, so
                // a first page shorter than ten never triggers it.
                super.onScrolled(recyclerView, dx, dy);
                //列表满一页
                if (mList.size() >= 10) {
                    //计算最后一个显示子view的位置
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    //是否滑到最后一项
                    int lastPosition = lastVisibleItemPosition + 1;
                    // Example: with ten rows and the last one (index 9) visible, lastPosition is
                    // 10. When that equals getItemCount, the next page is requested. onScrolled
                    // fires repeatedly while dragging, and the isLoading flag set below keeps it
                    // to one request.
                    if (lastPosition == mAdapter.getItemCount()) {
                        //判断是否正在加载，或者下拉刷新
                        if (!isLoading && !isRefresh) {
                            isLoading = true;
                            Log.e("debug", "滚动加载");
                            // The page number is raised before the request. A failed load, or a
                            // reply status other than "2", lowers it again in the callbacks.
                            mPage++;
                            requestNetTopicAuditList();
                        }
                    }
                }
            }
        });
    }

    private void getIntentData() {
        // Keeps the default "" when the host activity's intent has no "tribeId" extra or an empty
        // one.
        String tribeId = getActivity().getIntent().getStringExtra("tribeId");
        if (!TextUtils.isEmpty(tribeId)) {
            mTribeId = tribeId;
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent view, and the view is returned for the base class to use. The
        // list views are looked up once here and kept in fields for the other methods.
        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        // The same manager instance is kept in mLayoutManager for the scroll listener's position
        // check.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        return view;
    }

    @Override
    public void initData() {
        // The first load uses page 1 with isRefresh true, so a swipe during it is skipped and
        // its answer replaces mList.
        mPage = 1;
        isRefresh = true;
        requestNetTopicAuditList();
    }

    /**
     * 圈子审核列表
     */
    private void requestNetTopicAuditList() {
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        // Asks for page mPage with ten rows per page, the same ten used by the scroll threshold
        // and isLoadFooter, and filters by status "2".
        map.put("page", "" + mPage);
        map.put("perPage", "10");
        map.put("status", "2");
        HttpService api =
                RetrofitHelper.createApi(HttpService.class);
        api.requestTopicAuditList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditListBean>() {
                    @Override
                    public void onSuccess(TopicAuditListBean topicAuditListBean) {
                        Log.e("trace", "话题审核列表stuts" + topicAuditListBean.getStatus());
                        String status = topicAuditListBean.getStatus();
                        // The reply status goes to TokenUtils.changeTokenMethod, together with the
                        // activity, before anything else, whatever its value.
                        TokenUtils.changeTokenMethod(status, getActivity());
                        // Only status "2" is handled as a good page. Any other status leaves mList
                        // untouched and, for a scroll load, rolls mPage back.
                        if ("2".equals(status)) {
                            Log.e("trace", "圈子列表成功");
                            List<TopicAuditListBean.DataBean> data = topicAuditListBean.getData();
                            // A refresh empties the list before adding, so page 1 replaces the
                            // list rather than extending it. Notifying right after the clear keeps
                            // the adapter in step even when data turns out to be null.
                            if (isRefresh) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // A null data field adds no rows.
                            if (data != null) {
                                // A scroll load appends here. A refresh also lands here, after the
                                // clear above.
                                mList.addAll(data);
                                // Called after addAll so it sees the new total in mList.
                                isLoadFooter(data.size());
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (isLoading) {
                            // The page requested by this scroll was not accepted, so the number
                            // goes back; the next scroll asks for it again.
                            mPage--;
                        }
                        // Both flags are cleared on every outcome, so the guarded triggers work
                        // again. The spinner is stopped only if it is showing.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("trace", "话题审核列表失败" + e.getMessage());
                        // On a transport error, a scroll load gives back its page number. A failed
                        // refresh keeps mList as it was and leaves mPage at 1.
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

    private void isLoadFooter(int size) {
        // Shows the load-more footer when the list holds at least ten rows and the latest page
        // brought any rows. Traces: first page of 10 gives 10 rows and size 10, so shown; next
        // page of 3 gives 13 rows and size 3, so shown; next page of 0, so hidden.
        if (mList.size() >= 10 && size > 0) {
            //显示加载更多
            mAdapter.setLoadMore(true);
        } else {
            // Also reached on a refresh that returns fewer than ten rows, since mList then holds
            // only that page.
            mAdapter.setLoadMore(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {

    }
}
