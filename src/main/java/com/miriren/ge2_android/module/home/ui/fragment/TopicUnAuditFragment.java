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
 * 话题审核
 */
public class TopicUnAuditFragment extends BaseFragment2 implements View.OnClickListener {



    /**
     * The list view, its layout manager and the adapter are created in initView and initAdapter
     * and used by every request callback afterwards.
     */
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<TopicAuditListBean.DataBean> mAdapter;

    private String mTribeId = "";

    /**
     * Page number sent as "page". It is reset to 1 for every refresh and incremented before each
     * load-more request.
     */
    private int mPage = 1;
    /**
     * isRefresh and isLoading together act as one in-flight guard. Every path that requests the
     * list first checks that both are false, and both are cleared in onSuccess and onError.
     */
    private boolean isRefresh = false;
    private boolean isLoading = false;
    /**
     * Backing list handed to the adapter. getItemType also reads it by position, so it must stay
     * in step with what the adapter shows.
     */
    private List<TopicAuditListBean.DataBean> mList = new ArrayList<>();
    /**
     * Request code checked in onActivityResult. Only a result code of 2 for this request triggers
     * a reload.
     */
    private int CLAB_DETAILS_CODE = 456;


    @Override
    public void onClick(View v) {

    }



    @Override
    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==CLAB_DETAILS_CODE&&resultCode==2){
            if(!isRefresh&&!isLoading){
                // The spinner is shown by hand because this refresh does not come from a swipe.
                // onSuccess and onError hide it again.
                mSwipe.setRefreshing(true);

                mPage=1;
                isRefresh = true;
                requestNetTopicAuditList();
            }
        }
    }

    @Override
    protected void initAdapter() {

        mAdapter=new BaseRecyclerAdapter<TopicAuditListBean.DataBean>(getActivity(), mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // View type 0 is the image layout and any other value is the video layout,
                // matching the values getItemType returns.
                if(viewType==0){
                    return R.layout.item_topic_audit_img;
                }else{
                    return R.layout.item_topic_audit_video;
                }
            }

            @Override
            public int getItemType(int position) {
                // A topic with a non-empty video string gets the video layout. A null or empty
                // string counts as no video.
                String video = mList.get(position).getVideo();
                if(TextUtils.isEmpty(video)){
                    return 0;
                }else{
                    return 1;
                }
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, TopicAuditListBean.DataBean dataBean) {

                // This repeats the getItemType test so the branch always matches the inflated
                // layout. If the two rules drift apart, the views of the other layout would be
                // looked up.
                String video = dataBean.getVideo();
                if(TextUtils.isEmpty(video)){
                    RelativeLayout rlImgLayout = holder.getView(R.id.rl_img_layout);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    TextView tvTime = holder.getView(R.id.tv_time);

                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvComment = holder.getView(R.id.tv_comment_num);
                    TextView tvLikeNum = holder.getView(R.id.tv_like_people);
                    ImageView iv = holder.getView(R.id.iv_icon);
                    // The audit buttons are rebound on every bind. Holders are recycled and each
                    // listener captures this row's dataBean.
                    auditMethod(holder,dataBean);


                    String avatar = dataBean.getAvatar();
                    // With no avatar the bundled default head is shown, so a recycled holder does
                    // not keep the previous avatar.
                    if(!TextUtils.isEmpty(avatar)){
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(iv);
                    }else{
                        iv.setImageResource(R.mipmap.head);
                    }

                    String nickname = dataBean.getNickname();
                    if(!TextUtils.isEmpty(nickname)){
                        tvName.setText(nickname);
                    }else{
                        tvName.setText("");
                    }



                    //根据图片
                    RelativeLayout rlComLike = holder.getView(R.id.rl_com_like);
                    ImageView ivImg1 = holder.getView(R.id.iv_img1);
                    ImageView ivImg2 = holder.getView(R.id.iv_img2);
                    ImageView ivImg3 = holder.getView(R.id.iv_img3);
                    ImageView ivImg4 = holder.getView(R.id.iv_img4);
                    ImageView ivImg5 = holder.getView(R.id.iv_img5);
                    ImageView ivImg6 = holder.getView(R.id.iv_img6);
                    ImageView ivImg7 = holder.getView(R.id.iv_img7);
                    ImageView ivImg8 = holder.getView(R.id.iv_img8);
                    ImageView ivImg9 = holder.getView(R.id.iv_img9);
                    LinearLayout llImglayout = holder.getView(R.id.ll_img_layout);
                    RelativeLayout rlImgLayout1 = holder.getView(R.id.rl_img_layout1);
                    RelativeLayout rlImgLayout2 = holder.getView(R.id.rl_img_layout2);
                    RelativeLayout rlImgLayout3 = holder.getView(R.id.rl_img_layout3);

                    //话题的图片列表
                    final String images = dataBean.getImages();
                    // Listeners are set on all nine views even when a view is hidden for this
                    // topic.
                    ivImg1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,0);
                        }
                    });
                    ivImg2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,1);
                        }
                    });
                    ivImg3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,2);
                        }
                    });
                    ivImg4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,3);
                        }
                    });
                    ivImg5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,4);
                        }
                    });
                    ivImg6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,5);
                        }
                    });
                    ivImg7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,6);
                        }
                    });
                    ivImg8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,7);
                        }
                    });
                    ivImg9.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPhotoMethod(images,8);
                        }
                    });
                    Log.e("dev2","图片"+images);
                    if(!TextUtils.isEmpty(images)){
                        // 获取屏幕宽度
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        // Display width in pixels, so the margins subtracted below are pixels too.
                        // For example, with w = 1080, two images get (1080-50)*0.5 = 515 px each
                        // and three or more get (1080-60)/3 = 340 px each.
                        int w = wm.getDefaultDisplay().getWidth();
                        // With a single entry after the split the string is one file name.
                        if(images.split(",").length>1){

                            rlImgLayout1.setVisibility(View.VISIBLE);
                            rlImgLayout2.setVisibility(View.GONE);
                            rlImgLayout3.setVisibility(View.GONE);
                            // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives
                            // length 2. An empty entry between commas hides only its own slot.
                            String[] split = images.split(",");
                            // Two images make one row of two equal squares. Row visibility was
                            // already set just above.
                            if(split.length==2){
                                String img0 = split[0];
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)ivImg1.getLayoutParams();
                                params1.height= (int) ((w-50)*0.5);
                                params1.width=(int) ((w-50)*0.5);
                                ivImg1.setLayoutParams(params1);
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)ivImg2.getLayoutParams();
                                params2.height= (int) ((w-50)*0.5);
                                params2.width=(int) ((w-50)*0.5);
                                ivImg2.setLayoutParams(params2);
                                // The third slot of row 1 is hidden because this holder may have
                                // shown three images before.
                                ivImg3.setVisibility(View.GONE);
                                if(img0!=null&&!"".equals(img0)){
                                    ivImg1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img0).into(ivImg1);
                                }else{
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String img1 = split[1];
                                if(img1!=null&&!"".equals(img1)){
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img1).into(ivImg2);
                                }else{
                                    ivImg2.setVisibility(View.GONE);
                                }
                            }else if(split.length==3){

                                // Three images fill row 1. It was made visible above, and rows 2
                                // and 3 were hidden.
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)ivImg1.getLayoutParams();
                                params1.height= (w-60)/3;
                                params1.width=(w-60)/3;
                                ivImg1.setLayoutParams(params1);
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)ivImg2.getLayoutParams();
                                params2.height= (w-60)/3;
                                params2.width=(w-60)/3;
                                ivImg2.setLayoutParams(params2);
                                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)ivImg3.getLayoutParams();
                                params3.height= (w-60)/3;
                                params3.width=(w-60)/3;
                                ivImg3.setLayoutParams(params3);
                                String img0 = split[0];
                                if(img0!=null&&!"".equals(img0)){
                                    ivImg1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img0).into(ivImg1);
                                }else{
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String img1 = split[1];
                                if(img1!=null&&!"".equals(img1)){
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img1).into(ivImg2);
                                }else{
                                    ivImg2.setVisibility(View.GONE);
                                }

                                String img2 = split[2];
                                if(img2!=null&&!"".equals(img2)){
                                    ivImg3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img2).into(ivImg3);
                                }else{
                                    ivImg3.setVisibility(View.GONE);
                                }

                            }else if(split.length<=6){

                                // Only 4 to 6 entries reach this branch, because 2 and 3 are
                                // handled above, so split[3] always exists. Slots 5 and 6 are
                                // checked against the length.
                                rlImgLayout1.setVisibility(View.VISIBLE);
                                rlImgLayout2.setVisibility(View.VISIBLE);
                                rlImgLayout3.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)ivImg1.getLayoutParams();
                                params1.height= (w-60)/3;
                                params1.width=(w-60)/3;
                                ivImg1.setLayoutParams(params1);
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)ivImg2.getLayoutParams();
                                params2.height= (w-60)/3;
                                params2.width=(w-60)/3;
                                ivImg2.setLayoutParams(params2);
                                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)ivImg3.getLayoutParams();
                                params3.height= (w-60)/3;
                                params3.width=(w-60)/3;
                                ivImg3.setLayoutParams(params3);
                                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)ivImg4.getLayoutParams();
                                params4.height= (w-60)/3;
                                params4.width=(w-60)/3;
                                ivImg4.setLayoutParams(params4);
                                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams)ivImg5.getLayoutParams();
                                params5.height= (w-60)/3;
                                params5.width=(w-60)/3;
                                ivImg5.setLayoutParams(params5);
                                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams)ivImg6.getLayoutParams();
                                params6.height= (w-60)/3;
                                params6.width=(w-60)/3;
                                ivImg6.setLayoutParams(params6);
                                String img0 = split[0];
                                if(img0!=null&&!"".equals(img0)){
                                    ivImg1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img0).into(ivImg1);
                                }else{
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String img1 = split[1];
                                if(img1!=null&&!"".equals(img1)){
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img1).into(ivImg2);
                                }else{
                                    ivImg2.setVisibility(View.GONE);
                                }

                                String img2 = split[2];
                                if(img2!=null&&!"".equals(img2)){
                                    ivImg3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img2).into(ivImg3);
                                }else{
                                    ivImg3.setVisibility(View.GONE);
                                }

                                String img3 = split[3];
                                if(img3!=null&&!"".equals(img3)){
                                    ivImg4.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img3).into(ivImg4);
                                }else{
                                    ivImg4.setVisibility(View.GONE);
                                }

                                // Slot 5 is filled only when a fifth entry exists, and is hidden
                                // otherwise so a recycled view shows nothing old.
                                if(split.length>=5){
                                    String img4 = split[4];
                                    if(img4!=null&&!"".equals(img4)){
                                        ivImg5.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img4).into(ivImg5);
                                    }else{
                                        ivImg5.setVisibility(View.GONE);
                                    }
                                }else{
                                    ivImg5.setVisibility(View.GONE);
                                }

                                if(split.length==6){
                                    String img5 = split[5];
                                    if(img5!=null&&!"".equals(img5)){
                                        ivImg6.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img5).into(ivImg6);

                                    }else{
                                        ivImg6.setVisibility(View.GONE);
                                    }
                                }else{
                                    ivImg6.setVisibility(View.GONE);

                                }

                            }else{
                                // Seven or more entries show all three rows, and split[6] always
                                // exists here. Entries past the ninth are not drawn in the grid,
                                // but goPhotoMethod still passes all of them to the viewer.
                                rlImgLayout1.setVisibility(View.VISIBLE);
                                rlImgLayout2.setVisibility(View.VISIBLE);
                                rlImgLayout3.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)ivImg1.getLayoutParams();
                                params1.height= (w-60)/3;
                                params1.width=(w-60)/3;
                                ivImg1.setLayoutParams(params1);
                                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)ivImg2.getLayoutParams();
                                params2.height= (w-60)/3;
                                params2.width=(w-60)/3;
                                ivImg2.setLayoutParams(params2);
                                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)ivImg3.getLayoutParams();
                                params3.height= (w-60)/3;
                                params3.width=(w-60)/3;
                                ivImg3.setLayoutParams(params3);
                                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)ivImg4.getLayoutParams();
                                params4.height= (w-60)/3;
                                params4.width=(w-60)/3;
                                ivImg4.setLayoutParams(params4);
                                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams)ivImg5.getLayoutParams();
                                params5.height= (w-60)/3;
                                params5.width=(w-60)/3;
                                ivImg5.setLayoutParams(params5);
                                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams)ivImg6.getLayoutParams();
                                params6.height= (w-60)/3;
                                params6.width=(w-60)/3;
                                ivImg6.setLayoutParams(params6);
                                RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams)ivImg7.getLayoutParams();
                                params7.height= (w-60)/3;
                                params7.width=(w-60)/3;
                                ivImg7.setLayoutParams(params7);
                                RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams)ivImg8.getLayoutParams();
                                params8.height= (w-60)/3;
                                params8.width=(w-60)/3;
                                ivImg8.setLayoutParams(params8);
                                RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams)ivImg9.getLayoutParams();
                                params9.height= (w-60)/3;
                                params9.width=(w-60)/3;
                                ivImg9.setLayoutParams(params9);
                                String img0 = split[0];
                                if(img0!=null&&!"".equals(img0)){
                                    ivImg1.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img0).into(ivImg1);
                                }else{
                                    ivImg1.setVisibility(View.GONE);
                                }
                                String img1 = split[1];
                                if(img1!=null&&!"".equals(img1)){
                                    ivImg2.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img1).into(ivImg2);
                                }else{
                                    ivImg2.setVisibility(View.GONE);
                                }

                                String img2 = split[2];
                                if(img2!=null&&!"".equals(img2)){
                                    ivImg3.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img2).into(ivImg3);
                                }else{
                                    ivImg3.setVisibility(View.GONE);
                                }

                                String img3 = split[3];
                                if(img3!=null&&!"".equals(img3)){
                                    ivImg4.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img3).into(ivImg4);
                                }else{
                                    ivImg4.setVisibility(View.GONE);
                                }

                                String img4 = split[4];
                                if(img4!=null&&!"".equals(img4)){
                                    ivImg5.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img4).into(ivImg5);
                                }else{
                                    ivImg5.setVisibility(View.GONE);
                                }

                                String img5 = split[5];
                                if(img5!=null&&!"".equals(img5)){
                                    ivImg6.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img5).into(ivImg6);

                                }else{
                                    ivImg6.setVisibility(View.GONE);
                                }



                                String img6 = split[6];
                                if(img6!=null&&!"".equals(img6)){
                                    ivImg7.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img6).into(ivImg7);
                                }else{
                                    ivImg7.setVisibility(View.GONE);
                                }

                                // Slots 8 and 9 depend on the length. For example, 7 entries hide
                                // both, 8 shows slot 8 only, and 9 or more show both.
                                if(split.length>=8){
                                    String img7 = split[7];
                                    if(img7!=null&&!"".equals(img7)){
                                        ivImg8.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img7).into(ivImg8);
                                    }else{
                                        ivImg8.setVisibility(View.GONE);
                                    }
                                }else{
                                    ivImg8.setVisibility(View.GONE);
                                }
                                if(split.length==9){
                                    String img8 = split[8];
                                    if(img8!=null&&!"".equals(img8)){
                                        ivImg9.setVisibility(View.VISIBLE);
                                        Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+img8).into(ivImg9);
                                    }else{
                                        ivImg9.setVisibility(View.GONE);
                                    }
                                }else{
                                    ivImg9.setVisibility(View.GONE);
                                }
                            }

                        }else{
                            rlImgLayout1.setVisibility(View.VISIBLE);
                            rlImgLayout2.setVisibility(View.GONE);
                            rlImgLayout3.setVisibility(View.GONE);
                            //单张图片

                            if(images!=null&&!"".equals(images)){
                                // A single image uses (w-50)/2 in integer arithmetic. For example,
                                // 1080 gives 515, the same size as each of two images.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ivImg1.getLayoutParams();
                                params.height= (w-50)/2;
                                params.width=(w-50)/2;
                                Log.e("dev2","屏幕宽度"+w+"1张图片宽度"+(w-30)/2);
                                ivImg1.setLayoutParams(params);
                                rlImgLayout1.setVisibility(View.VISIBLE);
                                ivImg1.setVisibility(View.VISIBLE);
                                ivImg2.setVisibility(View.GONE);
                                ivImg3.setVisibility(View.GONE);

                                Glide.with(getActivity().getApplicationContext()).load(URLs.BASE_URL+"ge_app/Uploads/"+images.replace(",","")).into(ivImg1);
                            }else {
                                rlImgLayout1.setVisibility(View.GONE);
                                ivImg1.setVisibility(View.GONE);
                                ivImg2.setVisibility(View.GONE);
                                ivImg3.setVisibility(View.GONE);
                            }
                        }


                    }else{
                        // With no images all three rows are hidden, so a recycled holder shows no
                        // old pictures.
                        rlImgLayout1.setVisibility(View.GONE);
                        rlImgLayout2.setVisibility(View.GONE);
                        rlImgLayout3.setVisibility(View.GONE);
                    }


                    String content = dataBean.getContent();
                    // The literal text "null" is treated as no content. Content is stored
                    // URL-encoded and decoded as UTF-8, and URLDecoder also turns '+' into a
                    // space.
                    if (content != null && !"".equals(content) && !"null".equals(content)) {
                        try {
                            String decode = URLDecoder.decode(content, "UTF-8");
                            tvTitle.setText(decode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            tvTitle.setText("");
                        }
                    }else{
                        tvTitle.setText("");
                    }

                    String create_time = dataBean.getCreate_time();
                    if(create_time!=null&&!"".equals(create_time)&&!"null".equals(create_time)) {
                        // create_time must be a decimal number string, because Long.parseLong
                        // throws NumberFormatException on anything else. The parsed value goes
                        // straight to DateUtils.getSimilarTime.
                        String similarTime = DateUtils.getSimilarTime(Long.parseLong(create_time));
                        tvTime.setText(similarTime);
                    }else{
                        tvTime.setText("");
                    }


                }

                else{
                    //视频在线播放
                    RelativeLayout rlVideo = holder.getView(R.id.rl_video);
                    ImageView ivCreateIcon = holder.getView(R.id.iv_create_icon);
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    TextView tvTime = holder.getView(R.id.tv_time);
                    TextView tvComment = holder.getView(R.id.tv_comment_num);
                    TextView tvLikeNum = holder.getView(R.id.tv_like_people);
                    ImageView iv = holder.getView(R.id.iv_image_personal);

                    auditMethod(holder,dataBean);

                    String avatar = dataBean.getAvatar();
                    // Same avatar rule as the image layout: no avatar means the default head.
                    if(!TextUtils.isEmpty(avatar)){
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(iv);
                    }else{
                        iv.setImageResource(R.mipmap.head);
                    }

                    String nickname = dataBean.getNickname();
                    if(TextUtils.isEmpty(nickname)){
                        tvName.setText("");
                    }else{
                        tvName.setText(nickname);
                    }

                    String content = dataBean.getContent();
                    //话题内容
                    if(content!=null&&!"".equals(content)&&!"null".equals(content)){
                        // In the video layout the title view is hidden when there is no content.
                        // The image layout only clears the text.
                        tvTitle.setVisibility(View.VISIBLE);
                        try {
                            String decode = URLDecoder.decode(content, "UTF-8");
                            tvTitle.setText(decode);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            tvTitle.setText("");
                        }

                    }else{
                        tvTitle.setVisibility(View.GONE);
                        tvTitle.setText("");
                    }


                    String create_time = dataBean.getCreate_time();
                    //发布时间
                    if(create_time!=null&&!"".equals(create_time)&&!"null".equals(create_time)) {
                        String similarTime = DateUtils.getSimilarTime(Long.parseLong(create_time));
                        tvTime.setText(similarTime);
                    }else{
                        tvTime.setText("");
                    }

                    // Tapping iv_image_personal opens the player. The video value is passed as
                    // stored, without the Uploads prefix that images get. onActivityResult here
                    // reacts only to the 456 request code, not to 101.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("dev2","跳转执行");
                            Intent intent = new Intent(getActivity(), VideoNetActivity.class);
                            intent.putExtra("video",dataBean.getVideo());
                            startActivityForResult(intent,101);

                        }
                    });

                }
            }
        };
    }

    /**
     * Wires the two audit buttons: bt_audit_ok sends status "1" and bt_audit_false sends "2". Each
     * button disables itself before the request so a second tap cannot send a duplicate.
     */
    private void auditMethod(RecyclerViewHolder holder,final TopicAuditListBean.DataBean dataBean) {
        Button btOk = holder.getView(R.id.bt_audit_ok);
        Button btFalse = holder.getView(R.id.bt_audit_false);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btOk.setEnabled(false);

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

    /**
     * Sends one audit decision for topicId using the base request map. btState is the pressed
     * button and is enabled again whether the request succeeds or fails.
     */
    private void requestNetTopicAudit(String topicId, String status, final Button btState) {
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        map.put("topicId",topicId);
        map.put("status",status);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestTopicAudit(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditBean>() {
                    @Override
                    public void onSuccess(TopicAuditBean topicAuditBean) {
                        if(getActivity()==null){
                            return;
                        }
                        Log.e("dev3","话题审核stuts"+topicAuditBean.getStatus());
                        //审核完成，恢复按钮状态

                        btState.setEnabled(true);

                        Toast.makeText(getActivity().getApplicationContext(), topicAuditBean.getMessage(), Toast.LENGTH_SHORT).show();
                        // "2" is the status the list request also treats as success. Page 1 is
                        // reloaded only when no other list request is running; otherwise no reload
                        // happens for this audit. The spinner is not shown for this reload.
                        if("2".equals(topicAuditBean.getStatus())){
                            if(!isRefresh&&!isLoading){
                                //刷新接口
                                isRefresh=true;
                                mPage = 1;
                                requestNetTopicAuditList();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev3","话题审核失败"+e.getMessage());
                        btState.setEnabled(true);
                    }
                });
    }

    /**
     * Builds the full URL for every entry and opens the viewer at pos. An empty string opens
     * nothing, and pos is passed on without a range check.
     */
    private void goPhotoMethod(String imags, int pos) {
        ArrayList<String> paths = new ArrayList<>();
        if(!TextUtils.isEmpty(imags)){
            String[] split = imags.split(",");
            for (String s : split) {
                paths.add(URLs.BASE_URL+"ge_app/Uploads/"+s);
            }

            Intent intent = new Intent(getActivity(), GroupPhotoViewActivity.class);
            intent.putExtra("paths",paths);
            intent.putExtra("position",pos);

            startActivity(intent);
        }
    }

    @Override
    protected void initEvent() {

        //刷新接口
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe while a request is running starts nothing new. The spinner stays on
                // until the running request finishes and its callback hides it.
                if(!isRefresh&&!isLoading){
                    isRefresh=true;
                    mPage = 1;
                    requestNetTopicAuditList();
                }
            }
        });


        //recycle监听
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                super.onScrolled(recyclerView, dx, dy);

                // Load-more is considered only once the list holds at least one full page of 10,
                // the same size sent as perPage.
                if(mList.size()>=10){
                    int pos = mLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last adapter position is visible. The guard makes the
                    // repeated scroll callbacks start only one request.
                    if((pos+1)==mAdapter.getItemCount()){
                        if(!isLoading&&!isRefresh){
                            isLoading=true;
                            Log.e("dev","滚动加载");
                            // The page is advanced before the request, and onError leaves mPage
                            // unchanged.
                            mPage++;
                            requestNetTopicAuditList();
                        }
                    }
                }


            }
        });

    }

    /**
     * Takes tribeId from the host activity's intent. A missing or empty extra keeps mTribeId as
     * "".
     */
    private void getIntentData() {
        Intent intent = getActivity().getIntent();
        String tribeId = intent.getStringExtra("tribeId");
        if(!TextUtils.isEmpty(tribeId)){
            mTribeId = tribeId;
        }
    }





    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe =  view.findViewById(R.id.swipe);
        mRecycle =  view.findViewById(R.id.recycle);




        mLayoutManager = new LinearLayoutManager(getActivity());
        // A vertical LinearLayoutManager. onScrolled relies on this same instance for
        // findLastVisibleItemPosition.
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

    //话题审核列表
    private void requestNetTopicAuditList() {
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        // Pages are 1-based with 10 per page, matching the thresholds of 10 in onScrolled and
        // isLoadFooter. The status filter sent for this list is 0.
        map.put("page",mPage+"");
        map.put("perPage",10+"");
        map.put("status", 0+"");

        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestTopicAuditList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicAuditListBean>() {
                    @Override
                    public void onSuccess(TopicAuditListBean topicAuditListBean) {
                        Log.e("dev3","话题审核列表stuts"+topicAuditListBean.getStatus());
                        String status = topicAuditListBean.getStatus();
                        //判断token是否失效
                        TokenUtils.changeTokenMethod(status,getActivity());
                        if("2".equals(status)){
                            Log.e("dev3","圈子列表成功");

                            List<TopicAuditListBean.DataBean> data = topicAuditListBean.getData();
                            // A refresh replaces the list with page 1. A load-more appends the new
                            // page after the existing items.
                            if(isRefresh){
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if(data!=null){
                                mList.addAll(data);

                                // This is called after appending, so mList.size() already includes
                                // the new page.
                                isLoadFooter(data.size());
                                mAdapter.notifyDataSetChanged();
                            }
                        }else if(isLoading){
                            mPage--;
                        }

                        // The flags and spinner are reset whatever the status, so a response other
                        // than "2" does not block later requests.
                        isRefresh = false;
                        isLoading = false;
                        if(mSwipe.isRefreshing()){
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev3","话题审核列表失败"+e.getMessage());
                        if(isLoading){
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                        if(mSwipe.isRefreshing()){
                            mSwipe.setRefreshing(false);
                        }
                    }
                });

    }

    //是否加载脚，是否加载更多
    private void isLoadFooter(int listSize) {
        // For example, a first page of 10 gives true, a first page of 7 gives false, and a
        // load-more that returns 0 items gives false.
        if(mList.size() >= 10 && listSize > 0) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


}
