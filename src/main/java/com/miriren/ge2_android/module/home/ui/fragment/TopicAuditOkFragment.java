/*
 * Shows a paged, pull-to-refresh list of topics requested with status "1", and lets the user send
 * an audit decision for each topic. initView builds the RecyclerView and its layout manager,
 * initAdapter builds an adapter over mList that picks an image layout or a video layout per row,
 * and initEvent wires pull-to-refresh and scroll-to-end paging; initData starts the first load.
 * Every list load goes through requestNetTopicAuditList, which reads mPage and the isRefresh and
 * isLoading flags set by its caller, and when it ends it clears both flags, stops the spinner and
 * either replaces or extends mList. An audit button posts the row's topic id with a status, and a
 * success answer reloads the list from page 1.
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
import android.view.ViewGroup;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * setAdapter and initEvent use mRecycle, mSwipe, mLayoutManager and mAdapter without null checks,
 * so initView and initAdapter must both have run before either of them is called. The
 * View.OnClickListener it implements has an empty onClick body.
 */
public class TopicAuditOkFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Starts empty and is changed only by getIntentData, and only when the host activity's intent
     * carries a non-empty "tribeId" extra.
     */
    private String mTribeId = "";
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private LinearLayoutManager mLayoutManager;
    /**
     * Built in initAdapter over mList; its item count is what the scroll listener compares against
     * to detect the end of the list.
     */
    private BaseRecyclerAdapter<TopicAuditListBean.DataBean> mAdapter;
    /**
     * One-based page number sent as "page"; set to 1 for every full reload, raised by one for each
     * scroll-to-end load, and lowered again if that load fails.
     */
    private int mPage = 1;
    /**
     * True while a page-1 reload is running; the success handler uses it to decide between
     * replacing mList and appending to it.
     */
    private boolean isRefresh = false;
    /**
     * True while a next-page load is running; together with isRefresh it keeps a second list
     * request from starting before the first one answers.
     */
    private boolean isLoading = false;
    /**
     * Rows shown by the adapter, in server order; getItemType reads it directly by position, so it
     * must change only together with a notifyDataSetChanged call.
     */
    private List<TopicAuditListBean.DataBean> mList = new ArrayList<>();
    /**
     * Request code matched in onActivityResult; only a result with this code and resultCode 2
     * causes a reload.
     */
    private int CLAB_DETAILS_CODE = 456;
    @Override
    protected void setAdapter() {
        // Needs mAdapter from initAdapter and mRecycle from initView; with either still null this
        // line fails.
        mRecycle.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code, such as the 101 used when a video is opened, fall
        // through without a reload.
        if(requestCode==CLAB_DETAILS_CODE&&resultCode==2){
            // Skipped when a load is already running, so the reload is not queued and the result
            // is simply dropped.
            if(!isRefresh&&!isLoading){
                // The spinner is turned on by hand because this reload is not started by a swipe;
                // the response handlers turn it off again.
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
              requestNetTopicAuditList();
            }
        }
    }
    
    @Override
    protected void initAdapter() {
        // mList is passed in here, so rows added to or cleared from mList show up after the
        // notifyDataSetChanged calls in requestNetTopicAuditList.
        mAdapter = new BaseRecyclerAdapter<TopicAuditListBean.DataBean>(getActivity(),mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // View type 0 uses the image layout and any other value the video layout, matching
                // the 0 or 1 returned by getItemType.
                return viewType==0?R.layout.item_topic_audit_img:R.layout.item_topic_audit_video;
            }

            @Override
            public int getItemType(int position) {
                // A row counts as a video row only when its video field is non-empty; null or ""
                // gives type 0, the image layout.
                String video = mList.get(position).getVideo();
                return TextUtils.isEmpty(video)? 0:1;

            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, TopicAuditListBean.DataBean dataBean) {
                // Uses the same empty-video test as getItemType, so each branch binds only the
                // view ids that exist in the layout chosen for that row.
                String video = dataBean.getVideo();
                if(TextUtils.isEmpty(video)){
                    RelativeLayout rlImgLayout = (RelativeLayout) holder.getView(R.id.rl_img_layout);
                    TextView title =  (TextView) holder.getView(R.id.tv_title);
                    TextView time =  (TextView) holder.getView(R.id.tv_time);
                    TextView name =  (TextView) holder.getView(R.id.tv_name);
                    TextView tvCommentNum =  (TextView) holder.getView(R.id.tv_comment_num);
                    TextView tvLikePeople =  (TextView) holder.getView(R.id.tv_like_people);
                    ImageView icon =  (ImageView) holder.getView(R.id.iv_icon);
                    // Called on every bind so the audit buttons of a reused holder get listeners
                    // for the row now shown, not for the one shown before.
                    auditMethod(holder,dataBean);
                    String avatar = dataBean.getAvatar();
                    // Both branches set the image, because a recycled holder would otherwise keep
                    // the previous row's avatar.
                    if(!TextUtils.isEmpty(avatar)){
                        // The avatar string goes through HeadUtils.isAddHead before loading; Glide
                        // is given the application context rather than the fragment.
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);
                    }else{
                        icon.setImageResource(R.mipmap.head);
                    }
                    String nickname = dataBean.getNickname();
                    // The text is cleared rather than left alone, so an empty nickname does not
                    // show the name from a previously bound row.
                    if(!TextUtils.isEmpty(nickname)){
                        name.setText(nickname);
                    }else{
                        name.setText("");
                    }
                    RelativeLayout rlComLike = (RelativeLayout) holder.getView(R.id.rl_com_like);
                    ImageView img1 = (ImageView) holder.getView(R.id.iv_img1);
                    ImageView img2 = (ImageView) holder.getView(R.id.iv_img2);
                    ImageView img3 = (ImageView) holder.getView(R.id.iv_img3);
                    ImageView img4 = (ImageView) holder.getView(R.id.iv_img4);
                    ImageView img5 = (ImageView) holder.getView(R.id.iv_img5);
                    ImageView img6 = (ImageView) holder.getView(R.id.iv_img6);
                    ImageView img7 = (ImageView) holder.getView(R.id.iv_img7);
                    ImageView img8 = (ImageView) holder.getView(R.id.iv_img8);
                    ImageView img9 = (ImageView) holder.getView(R.id.iv_img9);
                    LinearLayout llImgLayout = (LinearLayout) holder.getView(R.id.ll_img_layout);
                    RelativeLayout rlImg1 = (RelativeLayout) holder.getView(R.id.rl_img_layout1);
                    RelativeLayout rlImg2 = (RelativeLayout) holder.getView(R.id.rl_img_layout2);
                    RelativeLayout rlImg3 = (RelativeLayout) holder.getView(R.id.rl_img_layout3);
                    // Final so the nine click listeners below can capture it; each listener passes
                    // the whole string plus its own slot index.
                    final String images = dataBean.getImages();
                    // Slots are numbered 0 to 8 in grid order, and goPhotoMethod uses that number
                    // as the start position in the photo viewer.
                    img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,0);
                        }
                    });

                    img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,1);
                        }
                    });

                    img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,2);
                        }
                    });

                    img4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,3);
                        }
                    });

                    img5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,4);
                        }
                    });

                    img6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,5);
                        }
                    });

                    img7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,6);
                        }
                    });

                    img8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,7);
                        }
                    });

                    img9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,8);
                        }
                    });
                    // Logs the raw image string under tag "dev2" each time an image row is bound.
                    Log.e("dev2","图片"+images);

                    // An empty or null image string hides all three image rows in the else branch
                    // at the end of this block.
                    if(!TextUtils.isEmpty(images)){
                        // Screen width in pixels; every thumbnail size below is derived from it
                        // with a fixed margin subtracted.
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        // A single entry after the split means exactly one image name.
                        if(images.split(",").length>1){
                            rlImg1.setVisibility(View.VISIBLE);
                            rlImg2.setVisibility(View.GONE);
                            rlImg3.setVisibility(View.GONE);
                            // String.split drops trailing empty entries, so "a.jpg,b.jpg," gives
                            // length 2, while "a.jpg,,b.jpg" gives length 3 with an empty middle
                            // entry.
                            String[] split = images.split(",");
                            // Two images share the first row at half width each; for a 1080 pixel
                            // screen that is (1080 - 50) * 0.5 = 515 pixels square.
                            if(split.length==2){
                                String url1 = split[0];
                                ViewGroup.LayoutParams layoutParams1 = img1.getLayoutParams();
                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams1;
                                rl.height = (int) ((width - 50) * 0.5);
                                rl.width = (int) ((width - 50) * 0.5);
                                img1.setLayoutParams(rl);

                                ViewGroup.LayoutParams layoutParams2 = img2.getLayoutParams();
                                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) layoutParams2;
                                rl2.height = (int) ((width - 50) * 0.5);
                                rl2.width = (int) ((width - 50) * 0.5);
                                img2.setLayoutParams(rl2);
                                // The third cell of the first row is hidden because only two
                                // images exist; rows 2 and 3 were already hidden above.
                                img3.setVisibility(View.GONE);
                                // An empty name from a doubled comma hides its cell instead of
                                // loading the bare upload folder.
                                if(url1!=null&&!"".equals(url1)){
                                    img1.setVisibility(View.VISIBLE);
                                    // Each image name is a file name relative to the upload
                                    // folder; the full address is BASE_URL plus "ge_app/Uploads/"
                                    // plus the name.
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + url1).into(img1);
                                }else{
                                    img1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if(url2!=null&&!"".equals(url2)){
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url2).into(img2);
                                }else{
                                    img2.setVisibility(View.GONE);
                                }
                            }else if(split.length==3){
                                // Three images fill the first row at a third of the width each;
                                // for a 1080 pixel screen that is (1080 - 60) / 3 = 340 pixels
                                // square.
                                ViewGroup.LayoutParams layoutParams1 = img1.getLayoutParams();
                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams1;
                                rl.height = (width - 60) /3;
                                rl.width = (width - 60) /3;
                                img1.setLayoutParams(rl);

                                ViewGroup.LayoutParams layoutParams2 = img2.getLayoutParams();
                                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) layoutParams2;
                                rl2.height = (width - 60) /3;
                                rl2.width = (width - 60) /3;
                                img2.setLayoutParams(rl2);

                                ViewGroup.LayoutParams layoutParams3 = img3.getLayoutParams();
                                RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) layoutParams3;
                                rl3.height = (width - 60) /3;
                                rl3.width = (width - 60) /3;
                                img3.setLayoutParams(rl3);
                                String url1 = split[0];
                                if(url1!=null&&!"".equals(url1)){
                                    img1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url1).into(img1);
                                }else{
                                    img1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if(url2!=null&&!"".equals(url2)){
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url2).into(img2);
                                }else{
                                    img2.setVisibility(View.GONE);
                                }
                                String url3 = split[2];
                                if(url3!=null&&!"".equals(url3)){
                                    img3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url3).into(img3);
                                }else{
                                    img3.setVisibility(View.GONE);
                                }
                            }else if(split.length<=6){
                                rlImg1.setVisibility(View.VISIBLE);
                                rlImg2.setVisibility(View.VISIBLE);
                                rlImg3.setVisibility(View.GONE);
                                ViewGroup.LayoutParams layoutParams1 = img1.getLayoutParams();
                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams1;
                                rl.height = (width - 60) /3;
                                rl.width = (width - 60) /3;
                                img1.setLayoutParams(rl);

                                ViewGroup.LayoutParams layoutParams2 = img2.getLayoutParams();
                                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) layoutParams2;
                                rl2.height = (width - 60) /3;
                                rl2.width = (width - 60) /3;
                                img2.setLayoutParams(rl2);

                                ViewGroup.LayoutParams layoutParams3 = img3.getLayoutParams();
                                RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) layoutParams3;
                                rl3.height = (width - 60) /3;
                                rl3.width = (width - 60) /3;
                                img3.setLayoutParams(rl3);


                                ViewGroup.LayoutParams layoutParams4 = img4.getLayoutParams();
                                RelativeLayout.LayoutParams rl4 = (RelativeLayout.LayoutParams) layoutParams4;
                                rl4.height = (width - 60) /3;
                                rl4.width = (width - 60) /3;
                                img4.setLayoutParams(rl4);

                                ViewGroup.LayoutParams layoutParams5 = img5.getLayoutParams();
                                RelativeLayout.LayoutParams rl5 = (RelativeLayout.LayoutParams) layoutParams5;
                                rl5.height = (width - 60) /3;
                                rl5.width = (width - 60) /3;
                                img5.setLayoutParams(rl5);

                                ViewGroup.LayoutParams layoutParams6 = img6.getLayoutParams();
                                RelativeLayout.LayoutParams rl6 = (RelativeLayout.LayoutParams) layoutParams6;
                                rl6.height = (width - 60) /3;
                                rl6.width = (width - 60) /3;
                                img6.setLayoutParams(rl6);
                                String url1 = split[0];
                                if(url1!=null&&!"".equals(url1)){
                                    img1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url1).into(img1);
                                }else{
                                    img1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if(url2!=null&&!"".equals(url2)){
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url2).into(img2);
                                }else{
                                    img2.setVisibility(View.GONE);
                                }
                                String url3 = split[2];
                                if(url3!=null&&!"".equals(url3)){
                                    img3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url3).into(img3);
                                }else{
                                    img3.setVisibility(View.GONE);
                                }
                                // Indexes 0 to 3 are read without a length check because this
                                // branch is reached only with at least four entries.
                                String url4 = split[3];
                                if(url4!=null&&!"".equals(url4)){
                                    img4.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url4).into(img4);
                                }else{
                                    img4.setVisibility(View.GONE);
                                }
                                // With four entries the fifth cell is hidden, and with five or six
                                // it is filled from split[4].
                                if(split.length>=5){
                                    String url5 = split[4];
                                    if(url5!=null&&!"".equals(url5)){
                                        img5.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url5).into(img5);
                                    }else{
                                        img5.setVisibility(View.GONE);
                                    }
                                }else{
                                    img5.setVisibility(View.GONE);
                                }
                                // Only exactly six entries fill the sixth cell, so with five
                                // entries the second row shows two images.
                                if(split.length==6){
                                    String url6 = split[5];
                                    if(url6!=null&&!"".equals(url6)){
                                        img6.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url6).into(img6);
                                    }else{
                                        img6.setVisibility(View.GONE);
                                    }
                                }else{
                                    img6.setVisibility(View.GONE);
                                }
                            }else{
                                // Seven or more entries use all three rows; entries past the ninth
                                // are not shown here but are still passed to the photo viewer by
                                // goPhotoMethod.
                                rlImg1.setVisibility(View.VISIBLE);
                                rlImg2.setVisibility(View.VISIBLE);
                                rlImg3.setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams layoutParams1 = img1.getLayoutParams();
                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams1;
                                rl.height = (width - 60) /3;
                                rl.width = (width - 60) /3;
                                img1.setLayoutParams(rl);

                                ViewGroup.LayoutParams layoutParams2 = img2.getLayoutParams();
                                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) layoutParams2;
                                rl2.height = (width - 60) /3;
                                rl2.width = (width - 60) /3;
                                img2.setLayoutParams(rl2);

                                ViewGroup.LayoutParams layoutParams3 = img3.getLayoutParams();
                                RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) layoutParams3;
                                rl3.height = (width - 60) /3;
                                rl3.width = (width - 60) /3;
                                img3.setLayoutParams(rl3);


                                ViewGroup.LayoutParams layoutParams4 = img4.getLayoutParams();
                                RelativeLayout.LayoutParams rl4 = (RelativeLayout.LayoutParams) layoutParams4;
                                rl4.height = (width - 60) /3;
                                rl4.width = (width - 60) /3;
                                img4.setLayoutParams(rl4);

                                ViewGroup.LayoutParams layoutParams5 = img5.getLayoutParams();
                                RelativeLayout.LayoutParams rl5 = (RelativeLayout.LayoutParams) layoutParams5;
                                rl5.height = (width - 60) /3;
                                rl5.width = (width - 60) /3;
                                img5.setLayoutParams(rl5);

                                ViewGroup.LayoutParams layoutParams6 = img6.getLayoutParams();
                                RelativeLayout.LayoutParams rl6 = (RelativeLayout.LayoutParams) layoutParams6;
                                rl6.height = (width - 60) /3;
                                rl6.width = (width - 60) /3;
                                img6.setLayoutParams(rl6);

                                ViewGroup.LayoutParams layoutParams7 = img7.getLayoutParams();
                                RelativeLayout.LayoutParams rl7 = (RelativeLayout.LayoutParams) layoutParams7;
                                rl7.height = (width - 60) /3;
                                rl7.width = (width - 60) /3;
                                img7.setLayoutParams(rl7);

                                ViewGroup.LayoutParams layoutParams8 = img8.getLayoutParams();
                                RelativeLayout.LayoutParams rl8 = (RelativeLayout.LayoutParams) layoutParams8;
                                rl8.height = (width - 60) /3;
                                rl8.width = (width - 60) /3;
                                img8.setLayoutParams(rl8);

                                ViewGroup.LayoutParams layoutParams9 = img9.getLayoutParams();
                                RelativeLayout.LayoutParams rl9 = (RelativeLayout.LayoutParams) layoutParams9;
                                rl9.height = (width - 60) /3;
                                rl9.width = (width - 60) /3;
                                img9.setLayoutParams(rl9);
                                // Indexes 0 to 6 are read without a length check because this
                                // branch is reached only with at least seven entries.
                                String url1 = split[0];
                                if(url1!=null&&!"".equals(url1)){
                                    img1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url1).into(img1);
                                }else{
                                    img1.setVisibility(View.GONE);
                                }
                                String url2 = split[1];
                                if(url2!=null&&!"".equals(url2)){
                                    img2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url2).into(img2);
                                }else{
                                    img2.setVisibility(View.GONE);
                                }
                                String url3 = split[2];
                                if(url3!=null&&!"".equals(url3)){
                                    img3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url3).into(img3);
                                }else{
                                    img3.setVisibility(View.GONE);
                                }
                                String url4 = split[3];
                                if(url4!=null&&!"".equals(url4)){
                                    img4.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url4).into(img4);
                                }else{
                                    img4.setVisibility(View.GONE);
                                }
                                String url5 = split[4];
                                if(url5!=null&&!"".equals(url5)){
                                    img5.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url5).into(img5);
                                }else{
                                    img5.setVisibility(View.GONE);
                                }
                                String url6 = split[5];
                                if(url6!=null&&!"".equals(url6)){
                                    img6.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url6).into(img6);
                                }else{
                                    img6.setVisibility(View.GONE);
                                }
                                String url7 = split[6];
                                if(url7!=null&&!"".equals(url7)){
                                    img7.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url7).into(img7);
                                }else{
                                    img7.setVisibility(View.GONE);
                                }
                                // With seven entries cells 8 and 9 are hidden; with eight only
                                // cell 9 is hidden.
                                if(split.length>=8){
                                    String url8 = split[7];
                                    if(url8!=null&&!"".equals(url8)){
                                        img8.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url8).into(img8);
                                    }else{
                                        img8.setVisibility(View.GONE);
                                    }
                                }else{
                                    img8.setVisibility(View.GONE);
                                }
                                // Cell 9 is filled only when there are exactly nine entries; with
                                // ten or more it is hidden as well.
                                if(split.length==9){
                                    String url9 = split[8];
                                    if(url9!=null&&!"".equals(url9)){
                                        img9.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+url9).into(img9);
                                    }else{
                                        img9.setVisibility(View.GONE);
                                    }
                                }else{
                                    img9.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            // Reached when the split has one entry, for example "a.jpg" or
                            // "a.jpg," whose trailing empty entry is dropped.
                            rlImg1.setVisibility(View.VISIBLE);
                            rlImg2.setVisibility(View.GONE);
                            rlImg3.setVisibility(View.GONE);
                            if(images!=null&&!"".equals(images)){
                                ViewGroup.LayoutParams layoutParams1 = img1.getLayoutParams();
                                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layoutParams1;
                                // The single image uses the same size as the two-image case: (1080
                                // - 50) / 2 = 515 pixels on a 1080 pixel screen.
                                rl.height = (width - 50) /2;
                                rl.width = (width - 50) /2;
                                Log.e("dev2","屏幕宽度"+width+"1张图片宽度"+((width - 30) /2));
                                img1.setLayoutParams(rl);
                                rlImg1.setVisibility(View.VISIBLE);
                                img1.setVisibility(View.VISIBLE);
                                img2.setVisibility(View.GONE);
                                img3.setVisibility(View.GONE);
                                // Removing commas turns "a.jpg," into "a.jpg" before the address
                                // is built.
                                Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+images.replace(",","")).into(img1);
                            }else{
                                rlImg1.setVisibility(View.GONE);
                                img1.setVisibility(View.GONE);
                                img2.setVisibility(View.GONE);
                                img3.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        // No images at all: every image row is hidden so the row shows only text.
                        rlImg1.setVisibility(View.GONE);
                        rlImg2.setVisibility(View.GONE);
                        rlImg3.setVisibility(View.GONE);
                    }
                    
                    String content = dataBean.getContent();
                    // The literal text "null" is treated the same as a missing or empty value.
                    if(content!=null&&!"".equals(content)&&!"null".equals(content)){
                        try {
                            // Content is stored URL-encoded, so "%XX" sequences are decoded as
                            // UTF-8 and "+" becomes a space before display.
                            String decode = URLDecoder.decode(content,"UTF-8");
                            title.setText(decode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // Clears the text so a failed decode does not leave the previous row's
                            // title on a reused holder.
                            title.setText("");
                        }
                    }else{
                        title.setText("");
                    }
                    String create_time = dataBean.getCreate_time();
                    if(create_time!=null&&!"".equals(create_time)&&!"null".equals(create_time)){
                        // create_time is parsed as a whole number before formatting, so it must be
                        // digits only; how the number is read is left to DateUtils.getSimilarTime.
                        String similarTime = DateUtils.getSimilarTime(Long.parseLong(create_time));
                        time.setText(similarTime);
                    }else{
                        time.setText("");
                    }
                }else{
                    // Video row: the same avatar, name, content and time fields as an image row,
                    // but from the video layout's view ids.
                    RelativeLayout rlVideo = (RelativeLayout) holder.getView(R.id.rl_video);
                    ImageView ivCreateIcon = (ImageView) holder.getView(R.id.iv_create_icon);
                    TextView name =  (TextView) holder.getView(R.id.tv_name);
                    TextView title =  (TextView) holder.getView(R.id.tv_title);
                    TextView time =  (TextView) holder.getView(R.id.tv_time);
                    TextView tvCommentNum =  (TextView) holder.getView(R.id.tv_comment_num);
                    TextView tvLikePeople =  (TextView) holder.getView(R.id.tv_like_people);
                    ImageView icon =  (ImageView) holder.getView(R.id.iv_image_personal);
                    // Same audit wiring as in the image branch; both layouts must contain
                    // bt_audit_ok and bt_audit_false.
                    auditMethod(holder,dataBean);
                    String avatar = dataBean.getAvatar();
                    if(!TextUtils.isEmpty(avatar)){
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);
                    }else{
                        icon.setImageResource(R.mipmap.head);
                    }
                    String nickname = dataBean.getNickname();
                    if(TextUtils.isEmpty(nickname)){
                        name.setText("");
                    }else{
                        name.setText(nickname);
                    }
                    String content = dataBean.getContent();
                    // Unlike the image layout, the video layout hides the title view when there is
                    // no content.
                    if (content != null && !"".equals(content)&&!"null".equals(content)){
                        title.setVisibility(View.VISIBLE);
                        try {
                            String decode = URLDecoder.decode(content,"UTF-8");
                            title.setText(decode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            title.setText("");
                        }
                    }else{
                        title.setVisibility(View.GONE);
                        title.setText("");
                    }
                    String create_time = dataBean.getCreate_time();
                    if(create_time!=null&&!"".equals(create_time)&&!"null".equals(create_time)){
                        String similarTime = DateUtils.getSimilarTime(Long.parseLong(create_time));
                        time.setText(similarTime);
                    }else{
                        time.setText("");
                    }
                    // The click on this view opens the video screen; dataBean is the bindData
                    // parameter, so the listener plays this row's video.
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("dev2","跳转执行");
                            Intent intent = new Intent(getActivity(),VideoNetActivity.class);
                            intent.putExtra("video",dataBean.getVideo());
                            // Started for a result with code 101, which onActivityResult does not
                            // match, so coming back does not reload the list.
                            startActivityForResult(intent,101);
                        }
                    });
                }
            }
        };
    }
    
    //审核
    private void auditMethod(RecyclerViewHolder holder, final TopicAuditListBean.DataBean dataBean) {
        final Button btOk = (Button) holder.getView(R.id.bt_audit_ok);
        final Button btFalse = (Button) holder.getView(R.id.bt_audit_false);
        // The approve button is hidden on every bind, so only the reject button can be pressed in
        // this list; its listener is still set below.
        btOk.setVisibility(View.GONE);
      
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before the request keeps repeated taps from sending duplicate audit
                // calls; the response handlers enable it again.
                btOk.setEnabled(false);
                // Status "1" is sent for approval and "2" for rejection, as the method comment
                // below states.
                requestNetTopicAudit(dataBean.getTopicId(),"1",btOk);
            }
        });
        
        btFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btFalse.setEnabled(false);
                requestNetTopicAudit(dataBean.getTopicId(),"2",btFalse);
            }
        });
    }

    //网络请求数据进行审核   1审核通过 2审核不通过
    private void requestNetTopicAudit(String id, String status,  final Button bt) {
        // The base request map from CommonMethod is extended with the topic id and the chosen
        // status.
        HashMap requestBaseMap = CommonMethod.getRequestBaseMap();
        requestBaseMap.put("topicId",id);
        requestBaseMap.put("status",status);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        Observable<TopicAuditBean> auditList = httpService.requestTopicAudit(requestBaseMap);
        // The request runs on the IO scheduler and its callbacks on the main thread, so they may
        // touch views directly.
        auditList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditBean>() {
                    @Override
                    public void onSuccess(TopicAuditBean topicAuditBean) {
                        // The answer can arrive after the fragment has left its activity;
                        // returning here avoids using a null activity for the toast.
                        if(getActivity()==null){
                            return;
                        }
                        Log.e("dev","话题审核stuts"+topicAuditBean.getStatus());
                        bt.setEnabled(true);
                        // The server's message is shown whatever the status is, so a failed audit
                        // is reported through the same toast.
                        Toast.makeText(getActivity().getApplicationContext(),topicAuditBean.getMessage(),Toast.LENGTH_SHORT).show();
                        // "2" is the success status here, as in the list response. The reload
                        // resets mPage to 1 and, because isRefresh is set, replaces the whole list
                        // with that page.
                        if("2".equals(topicAuditBean.getStatus())){
                            if(!isRefresh&&!isLoading){
                                isRefresh = true;
                                mPage = 1;
                                requestNetTopicAuditList();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure only re-enables the button; the list is not
                        // reloaded and no toast is shown here.
                        super.onError(e);
                        Log.e("dev","话题审核失败"+e.getMessage());
                        bt.setEnabled(true);
                    }
                });
    }
    
    //点击图片
    private void goPhotoMethod(String images, int position) {
        // Every entry of the image string becomes a full address, empty ones included, so the slot
        // index passed in still lines up with the list.
        ArrayList<String> paths = new ArrayList<>();
        // With no image string nothing opens; the listeners are only reachable when images exist,
        // because the cells are hidden otherwise.
        if(!TextUtils.isEmpty(images)){
            String[] split = images.split(",");
            for (String s : split) {
                paths.add(URLs.BASE_URL+"ge_app/Uploads/"+s);
            }
            Intent intent = new Intent(getActivity(),GroupPhotoViewActivity.class);
            // The address list and the start index go to the photo viewer as the "paths" and
            // "position" extras.
            intent.putExtra("paths",paths);
            intent.putExtra("position",position);
            startActivity(intent);
        }
    }

    @Override
    protected void initEvent() {
        // A swipe during any running load is ignored, and the spinner is then turned off by that
        // load's response handler.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isRefresh&&!isLoading){
                    isRefresh = true;
                    // Page 1 with isRefresh set makes the success handler clear mList before
                    // adding the new rows.
                    mPage = 1;
                    requestNetTopicAuditList();
                }
            }
        });

        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only once at least one full page of 10 rows is loaded, so a short
                // first page never triggers a next-page request.
                if(mList.size()>=10){
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // True when the last row, by the adapter's count, is on screen; as this fires
                    // on every scroll step, the flags below keep it to one request.
                    if((lastVisibleItemPosition+1)==mAdapter.getItemCount()){
                        if(!isLoading&&!isRefresh){
                            isLoading = true;
                            Log.e("dev","滚动加载");
                            // mPage is advanced before the request and is rolled back on error
                            // or on a non-success status, so the next scroll-to-end asks for the
                            // same page again.
                            mPage++;
                            requestNetTopicAuditList();
                        }
                    }
                }
            }
        });

    }

    /**
     * Overridden with an empty body, so this fragment adds nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
    
    private void getIntentData() {
        // Reads the extra from the host activity's intent, not from fragment arguments.
        Intent intent = getActivity().getIntent();
        String tribeId = intent.getStringExtra("tribeId");
        if(!TextUtils.isEmpty(tribeId)){
            mTribeId = tribeId;
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        // Kept in a field because the scroll listener asks it for the last visible position.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        return view;
    }

    /**
     * The fragment is registered as a click listener type, but clicks handled here do nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // The first load uses page 1 with isRefresh true, so a swipe during it is skipped and
        // its answer replaces mList.
        mPage = 1;
        isRefresh = true;
        requestNetTopicAuditList();
       
    }
    //网络请求数据 获取话题审核详情列表
    private void requestNetTopicAuditList() {
        // Each list request sends the base map plus the page number, a page size of 10 and status
        // "1".
        HashMap requestBaseMap = CommonMethod.getRequestBaseMap();
        requestBaseMap.put("page",mPage+"");
        requestBaseMap.put("perPage","10");
        requestBaseMap.put("status","1");
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        Observable<TopicAuditListBean> auditList = httpService.requestTopicAuditList(requestBaseMap);
        auditList.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditListBean>() {
                    @Override
                    public void onSuccess(TopicAuditListBean topicAuditListBean) {
                        Log.e("dev","话题审核列表stuts"+topicAuditListBean.getStatus());
                        String status = topicAuditListBean.getStatus();
                        // The status and activity are handed to TokenUtils.changeTokenMethod
                        // before the status is checked here.
                        TokenUtils.changeTokenMethod(status,getActivity());
                        // "2" is the status this fragment treats as success; any other value
                        // leaves mList unchanged.
                        if("2".equals(status)){
                            Log.e("dev","圈子列表成功");
                            List<TopicAuditListBean.DataBean> data = topicAuditListBean.getData();
                            // Clearing before the null check below means a refresh whose data is
                            // null still empties the list.
                            if(isRefresh){
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // A null data field adds no rows and leaves the footer as it was, but
                            // the flags below are still reset.
                            if(data!=null){
                                mList.addAll(data);
                                // Called after addAll, so isLoadFooter sees the new total and the
                                // size of this page.
                                isLoadFooter(data.size());
                                mAdapter.notifyDataSetChanged();
                            }
                        }else if(isLoading){
                            // A next-page load with a non-success status undoes its mPage++, so
                            // the next scroll-to-end asks for the same page again.
                            mPage--;
                        }
                        // Both flags are cleared on every success answer, so a new refresh or page
                        // load can start afterwards.
                        isRefresh = false;
                        isLoading = false;
                        // Covers both the swipe spinner and the one turned on in onActivityResult.
                        if(mSwipe.isRefreshing()){
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev","话题审核列表失败"+e.getMessage());
                        // Only a failed next-page load rolls the page back; a failed refresh stays
                        // on page 1 and keeps the old rows.
                        if(isLoading){
                            mPage--;
                        }
                        // The flags are also cleared on error; otherwise no later refresh or page
                        // load could start.
                        isRefresh = false;
                        isLoading = false;
                        if(mSwipe.isRefreshing()){
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }
    /*
        根据返回数据决定是否显示加载更多
     */
    private void isLoadFooter(int size) {
        // With 10 rows after page 1 the footer shows; if page 2 then adds 0 rows it is hidden, and
        // a first page of 7 rows hides it at once.
        if(mList.size()>=10){
            if(size>0){
                mAdapter.setLoadMore(true);
            }else{
                mAdapter.setLoadMore(false);
            }
        }else{
            mAdapter.setLoadMore(false);
        }
    }
}
