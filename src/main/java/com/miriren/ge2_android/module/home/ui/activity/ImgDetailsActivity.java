/*
 * Shows one picture post with its author, text, image grid, liker avatars and paged comments, and
 * lets the user like, comment, reply, delete and share it. onCreate reads the post id from a link
 * URI or from extras, binds views, then fires the details, comment list, liker and is-liked
 * requests. Each request runs on the io scheduler and its callback runs on the main thread. Those
 * callbacks write into mImgList and mList and refresh the two adapters. The reply target lives in
 * mFid and mActivityInFor, and the comment to delete lives in mDeleteId; both are set before the
 * send or delete request reads them.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.EmojiVpAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.CommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteCommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteTopicBean;
import com.miriren.ge2_android.module.home.bean.ImgeBean;
import com.miriren.ge2_android.module.home.bean.IsLikeBean;
import com.miriren.ge2_android.module.home.bean.LikeIconBean;
import com.miriren.ge2_android.module.home.bean.PointLikeBean;
import com.miriren.ge2_android.module.home.bean.TopicDetailsBean;
import com.miriren.ge2_android.module.home.bean.UpdateCommentBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.EmotionKeyboardSwitchHelper;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.ThridShareUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImgDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mLlImgDetails;
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecyclerImg;
    private ImageView mIvCreateIcon;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvLikeNum;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private ImageButton mIbEmoji;
    private EditText mEtContent;
    private FrameLayout mEmojiFl;
    private ViewPager mEmojiVp;
    private LinearLayout mVpPointLl;
    private ImageView mIvLike;
    private Button mBtSend;
    /**
     * Comments shown in mRecycler; requestNetComentList appends each page here and clears it first
     * only when a refresh is running.
     */
    private List<CommentBean.DataBean> mList = new ArrayList<>();
    /**
     * Image entries parsed from the post's comma-separated image string; the grid adapter, the
     * full-screen viewer intent and every share branch read from this list.
     */
    private List<ImgeBean> mImgList = new ArrayList<>();
    private BaseRecyclerAdapter<CommentBean.DataBean> mAdapter;
    /**
     * isRefresh and isLoading mark a page-1 reload or a next-page load in flight; callers test
     * both so only one comment request runs at a time, and every callback clears them.
     */
    private boolean isRefresh;
    private boolean isLoading;
    private LinearLayoutManager mLayoutManager;
    /**
     * One-based comment page number; a refresh resets it to 1, a load-more raises it by one, and a
     * failed load-more lowers it again.
     */
    private int mPage = 1;
    private String mPerPage = "10";
    private ImageView mOptions;
    private View mPopuView;
    private PopuWindowUtils mInstance;
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;
    private String mNickName = "";
    private String mAvatart = "";
    private String mManagerID = "";
    /**
     * Size of the most recent comment page; 0 stops the scroll listener from asking for further
     * pages.
     */
    private int mSize = 0;
    /**
     * Parent comment id sent as fId; "0" means a top-level comment, and changeReplyInput swaps in
     * the replied comment's id.
     */
    private String mFid = "0";
    /**
     * JSON text with the replied user's uid and nickname, sent as commentUserInfo; empty when not
     * replying.
     */
    private String mActivityInFor = "";
    /**
     * Id of the user's own comment picked for deletion, read by requestNetDeleteComment.
     */
    private String mDeleteId = "";
    private View mPopuDeleteComment;
    private TextView mTvTitleVideo;
    private BaseRecyclerAdapter<ImgeBean> mImgAdapter;
    private PopupWindow mPopupWindow;
    private Button mBtDeleteTopic;
    private Button mBtShare;
    /**
     * Data URI the activity was launched with; non-null makes back navigation open IndexActivity
     * before finishing.
     */
    private Uri mUri;
    private RelativeLayout mRlLike;
    private ImageView mIvComplete;
    private ImageView mlikeIcon1;
    private ImageView mlikeIcon2;
    private ImageView mlikeIcon3;
    private ImageView mlikeIcon4;
    private ImageView mlikeIcon5;
    private ImageView mlikeIcon6;
    private ImageView mlikeIcon7;
    private View mPopuwindowview;
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    /**
     * In-flight flags for the details and liker requests, so a pull-to-refresh does not start a
     * second copy of either.
     */
    private boolean isreFreshDetails = false;
    private boolean isreFreshIcon = false;
    //接受传递过来的参数
    private String mTopicId;
    /**
     * These values come from the extras; when the activity is opened through a URI only mTopicId
     * is set.
     */
    private String mLikeNum;
    private String mTitle;
    private String mImages;
    private String mCreateTime;
    private String mCreateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_img_details);

        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(this);


        // Intent data must be read first because assignViews already uses mTopicId, mManagerID and
        // mCreateId. Calling initAdapter after the requests start is fine: their callbacks are
        // posted to the main thread and cannot run until onCreate returns.
        getIntentData();
        assignViews();

        initEvent();
        initData();
        requestNetComentList();
        initAdapter();
        setAdapter();
        requestNetLikeIcon();
    }

    /**
     * Fetches the first ten likers of the post and fills up to seven avatar slots. The switch on
     * the list size sets how many slots are visible and loads each avatar in order. Example: 3
     * likers show slots 1 to 3 and hide slots 4 to 7.
     */
    private void requestNetLikeIcon() {

        // Set before the call and cleared in both callbacks, so the refresh listener skips this
        // request while one is pending.
        isreFreshIcon = true;
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("activityId", mTopicId);
        hashMap.put("page", "1");
        hashMap.put("perPage", "10");
        hashMap.put("type", "1");
        Log.e("lin2", "id" + mTopicId);

        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requestLikeIcon(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<LikeIconBean>() {
            @Override
            public void onSuccess(LikeIconBean likeIconBean) {
                isreFreshIcon = false;
                Log.e("lin2", "喜欢头像获取status" + likeIconBean.getStatus() + "message:" + likeIconBean.getMessage());
                // A null data list hides every slot, the same as an empty one.
                List<LikeIconBean.DataBean> data = likeIconBean.getData();
                if (data != null) {
                    int size = data.size();
                    // Slots past the list size become INVISIBLE rather than GONE, so the visible
                    // avatars keep their positions in the row.
                    switch (size) {
                        case 0:
                            mlikeIcon1.setVisibility(View.INVISIBLE);
                            mlikeIcon2.setVisibility(View.INVISIBLE);
                            mlikeIcon3.setVisibility(View.INVISIBLE);
                            mlikeIcon4.setVisibility(View.INVISIBLE);
                            mlikeIcon5.setVisibility(View.INVISIBLE);
                            mlikeIcon6.setVisibility(View.INVISIBLE);
                            mlikeIcon7.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            mlikeIcon1.setVisibility(View.VISIBLE);
                            mlikeIcon2.setVisibility(View.INVISIBLE);
                            mlikeIcon3.setVisibility(View.INVISIBLE);
                            mlikeIcon4.setVisibility(View.INVISIBLE);
                            mlikeIcon5.setVisibility(View.INVISIBLE);
                            mlikeIcon6.setVisibility(View.INVISIBLE);
                            mlikeIcon7.setVisibility(View.INVISIBLE);
                            LikeIconBean.DataBean dataBean = data.get(0);
                            String avatar = dataBean.getAvatar();
                            // A missing, empty or literal "null" avatar shows the bundled head
                            // image; any other value goes through HeadUtils.isAddHead before Glide
                            // loads it.
                            if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
                                mlikeIcon1.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avatar)).into(mlikeIcon1);
                            }
                            break;
                        case 2:
                            mlikeIcon1.setVisibility(View.VISIBLE);
                            mlikeIcon2.setVisibility(View.VISIBLE);
                            mlikeIcon3.setVisibility(View.INVISIBLE);
                            mlikeIcon4.setVisibility(View.INVISIBLE);
                            mlikeIcon5.setVisibility(View.INVISIBLE);
                            mlikeIcon6.setVisibility(View.INVISIBLE);
                            mlikeIcon7.setVisibility(View.INVISIBLE);
                            LikeIconBean.DataBean dataBean1 = data.get(0);
                            String avatar1 = dataBean1.getAvatar();
                            if (avatar1 == null || "".equals(avatar1) || "null".equals(avatar1)) {
                                mlikeIcon1.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avatar1)).into(mlikeIcon1);
                            }

                            LikeIconBean.DataBean dataBean2 = data.get(1);
                            String avatar2 = dataBean2.getAvatar();
                            if (avatar2 == null || "".equals(avatar2) || "null".equals(avatar2)) {
                                mlikeIcon2.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avatar2)).into(mlikeIcon2);
                            }
                            break;
                        case 3:
                            mlikeIcon1.setVisibility(View.VISIBLE);
                            mlikeIcon2.setVisibility(View.VISIBLE);
                            mlikeIcon3.setVisibility(View.VISIBLE);
                            mlikeIcon4.setVisibility(View.INVISIBLE);
                            mlikeIcon5.setVisibility(View.INVISIBLE);
                            mlikeIcon6.setVisibility(View.INVISIBLE);
                            mlikeIcon7.setVisibility(View.INVISIBLE);

                            LikeIconBean.DataBean data3Bean1 = data.get(0);
                            String avat3ar1 = data3Bean1.getAvatar();
                            if (avat3ar1 == null || "".equals(avat3ar1) || "null".equals(avat3ar1)) {
                                mlikeIcon1.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat3ar1)).into(mlikeIcon1);
                            }

                            LikeIconBean.DataBean data3Bean2 = data.get(1);
                            String avat3ar2 = data3Bean2.getAvatar();
                            if (avat3ar2 == null || "".equals(avat3ar2) || "null".equals(avat3ar2)) {
                                mlikeIcon2.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat3ar2)).into(mlikeIcon2);
                            }

                            LikeIconBean.DataBean data3Bean3 = data.get(2);
                            String avat3ar3 = data3Bean3.getAvatar();
                            if (avat3ar3 == null || "".equals(avat3ar3) || "null".equals(avat3ar3)) {
                                mlikeIcon3.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat3ar3)).into(mlikeIcon3);
                            }
                            Log.e("size", "3张");

                            break;
                        case 4:

                            mlikeIcon1.setVisibility(View.VISIBLE);
                            mlikeIcon2.setVisibility(View.VISIBLE);
                            mlikeIcon3.setVisibility(View.VISIBLE);
                            mlikeIcon4.setVisibility(View.VISIBLE);
                            mlikeIcon5.setVisibility(View.INVISIBLE);
                            mlikeIcon6.setVisibility(View.INVISIBLE);
                            mlikeIcon7.setVisibility(View.INVISIBLE);

                            LikeIconBean.DataBean data4Bean1 = data.get(0);
                            String avat4ar1 = data4Bean1.getAvatar();
                            if (avat4ar1 == null || "".equals(avat4ar1) || "null".equals(avat4ar1)) {
                                mlikeIcon1.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat4ar1)).into(mlikeIcon1);
                            }

                            LikeIconBean.DataBean data4Bean2 = data.get(1);
                            String avat4ar2 = data4Bean2.getAvatar();
                            if (avat4ar2 == null || "".equals(avat4ar2) || "null".equals(avat4ar2)) {
                                mlikeIcon2.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat4ar2)).into(mlikeIcon2);
                            }

                            LikeIconBean.DataBean data4Bean3 = data.get(2);
                            String avat4ar3 = data4Bean3.getAvatar();
                            if (avat4ar3 == null || "".equals(avat4ar3) || "null".equals(avat4ar3)) {
                                mlikeIcon3.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat4ar3)).into(mlikeIcon3);
                            }

                            LikeIconBean.DataBean data4Bean4 = data.get(3);
                            String avat4ar4 = data4Bean4.getAvatar();
                            if (avat4ar4 == null || "".equals(avat4ar4) || "null".equals(avat4ar4)) {
                                mlikeIcon4.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat4ar4)).into(mlikeIcon4);
                            }
                            break;
                        case 5:
                            mlikeIcon1.setVisibility(View.VISIBLE);
                            mlikeIcon2.setVisibility(View.VISIBLE);
                            mlikeIcon3.setVisibility(View.VISIBLE);
                            mlikeIcon4.setVisibility(View.VISIBLE);
                            mlikeIcon5.setVisibility(View.VISIBLE);
                            mlikeIcon6.setVisibility(View.INVISIBLE);
                            mlikeIcon7.setVisibility(View.INVISIBLE);


                            LikeIconBean.DataBean data5Bean1 = data.get(0);
                            String avat5ar1 = data5Bean1.getAvatar();
                            if (avat5ar1 == null || "".equals(avat5ar1) || "null".equals(avat5ar1)) {
                                mlikeIcon1.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat5ar1)).into(mlikeIcon1);
                            }

                            LikeIconBean.DataBean data5Bean2 = data.get(1);
                            String avat5ar2 = data5Bean2.getAvatar();
                            if (avat5ar2 == null || "".equals(avat5ar2) || "null".equals(avat5ar2)) {
                                mlikeIcon2.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat5ar2)).into(mlikeIcon2);
                            }

                            LikeIconBean.DataBean data5Bean3 = data.get(2);
                            String avat5ar3 = data5Bean3.getAvatar();
                            if (avat5ar3 == null || "".equals(avat5ar3) || "null".equals(avat5ar3)) {
                                mlikeIcon3.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat5ar3)).into(mlikeIcon3);
                            }

                            LikeIconBean.DataBean data5Bean4 = data.get(3);
                            String avat5ar4 = data5Bean4.getAvatar();
                            if (avat5ar4 == null || "".equals(avat5ar4) || "null".equals(avat5ar4)) {
                                mlikeIcon4.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat5ar4)).into(mlikeIcon4);
                            }

                            LikeIconBean.DataBean data5Bean5 = data.get(4);
                            String avat5ar5 = data5Bean5.getAvatar();
                            if (avat5ar5 == null || "".equals(avat5ar5) || "null".equals(avat5ar5)) {
                                mlikeIcon5.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat5ar5)).into(mlikeIcon5);
                            }
                            break;
                        case 6:
                            mlikeIcon1.setVisibility(View.VISIBLE);
                            mlikeIcon2.setVisibility(View.VISIBLE);
                            mlikeIcon3.setVisibility(View.VISIBLE);
                            mlikeIcon4.setVisibility(View.VISIBLE);
                            mlikeIcon5.setVisibility(View.VISIBLE);
                            mlikeIcon6.setVisibility(View.VISIBLE);
                            mlikeIcon7.setVisibility(View.INVISIBLE);

                            LikeIconBean.DataBean data6Bean1 = data.get(0);
                            String avat6ar1 = data6Bean1.getAvatar();
                            if (avat6ar1 == null || "".equals(avat6ar1) || "null".equals(avat6ar1)) {
                                mlikeIcon1.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat6ar1)).into(mlikeIcon1);
                            }

                            LikeIconBean.DataBean data6Bean2 = data.get(1);
                            String avat6ar2 = data6Bean2.getAvatar();
                            if (avat6ar2 == null || "".equals(avat6ar2) || "null".equals(avat6ar2)) {
                                mlikeIcon2.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat6ar2)).into(mlikeIcon2);
                            }

                            LikeIconBean.DataBean data6Bean3 = data.get(2);
                            String avat6ar3 = data6Bean3.getAvatar();
                            if (avat6ar3 == null || "".equals(avat6ar3) || "null".equals(avat6ar3)) {
                                mlikeIcon3.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat6ar3)).into(mlikeIcon3);
                            }

                            LikeIconBean.DataBean data6Bean4 = data.get(3);
                            String avat6ar4 = data6Bean4.getAvatar();
                            if (avat6ar4 == null || "".equals(avat6ar4) || "null".equals(avat6ar4)) {
                                mlikeIcon4.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat6ar4)).into(mlikeIcon4);
                            }

                            LikeIconBean.DataBean data6Bean5 = data.get(4);
                            String avat6ar5 = data6Bean5.getAvatar();
                            if (avat6ar5 == null || "".equals(avat6ar5) || "null".equals(avat6ar5)) {
                                mlikeIcon5.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat6ar5)).into(mlikeIcon5);
                            }

                            LikeIconBean.DataBean data6Bean6 = data.get(5);
                            String avat6ar6 = data6Bean6.getAvatar();
                            if (avat6ar6 == null || "".equals(avat6ar6) || "null".equals(avat6ar6)) {
                                mlikeIcon6.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat6ar6)).into(mlikeIcon6);
                            }
                            break;
                        // The request asks for at most ten likers, so sizes 7 to 10 all fill every
                        // slot with the first seven entries.
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            mlikeIcon1.setVisibility(View.VISIBLE);
                            mlikeIcon2.setVisibility(View.VISIBLE);
                            mlikeIcon3.setVisibility(View.VISIBLE);
                            mlikeIcon4.setVisibility(View.VISIBLE);
                            mlikeIcon5.setVisibility(View.VISIBLE);
                            mlikeIcon6.setVisibility(View.VISIBLE);
                            mlikeIcon7.setVisibility(View.VISIBLE);
                            LikeIconBean.DataBean data7Bean1 = data.get(0);
                            String avat7ar1 = data7Bean1.getAvatar();
                            if (avat7ar1 == null || "".equals(avat7ar1) || "null".equals(avat7ar1)) {
                                mlikeIcon1.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat7ar1)).into(mlikeIcon1);
                            }

                            LikeIconBean.DataBean data7Bean2 = data.get(1);
                            String avat7ar2 = data7Bean2.getAvatar();
                            if (avat7ar2 == null || "".equals(avat7ar2) || "null".equals(avat7ar2)) {
                                mlikeIcon2.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat7ar2)).into(mlikeIcon2);
                            }

                            LikeIconBean.DataBean data7Bean3 = data.get(2);
                            String avat7ar3 = data7Bean3.getAvatar();
                            if (avat7ar3 == null || "".equals(avat7ar3) || "null".equals(avat7ar3)) {
                                mlikeIcon3.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat7ar3)).into(mlikeIcon3);
                            }

                            LikeIconBean.DataBean data7Bean4 = data.get(3);
                            String avat7ar4 = data7Bean4.getAvatar();
                            if (avat7ar4 == null || "".equals(avat7ar4) || "null".equals(avat7ar4)) {
                                mlikeIcon4.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat7ar4)).into(mlikeIcon4);
                            }

                            LikeIconBean.DataBean data7Bean5 = data.get(4);
                            String avat7ar5 = data7Bean5.getAvatar();
                            if (avat7ar5 == null || "".equals(avat7ar5) || "null".equals(avat7ar5)) {
                                mlikeIcon5.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat7ar5)).into(mlikeIcon5);
                            }

                            LikeIconBean.DataBean data7Bean6 = data.get(5);
                            String avat7ar6 = data7Bean6.getAvatar();
                            if (avat7ar6 == null || "".equals(avat7ar6) || "null".equals(avat7ar6)) {
                                mlikeIcon6.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat7ar6)).into(mlikeIcon6);
                            }


                            LikeIconBean.DataBean data7Bean7 = data.get(6);
                            String avat7ar7 = data7Bean7.getAvatar();
                            if (avat7ar7 == null || "".equals(avat7ar7) || "null".equals(avat7ar7)) {
                                mlikeIcon7.setImageResource(R.mipmap.head);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(avat7ar7)).into(mlikeIcon7);
                            }
                            break;
                        // Any size not covered above leaves the slots as they were.
                        default:
                            break;
                    }
                } else {
                    mlikeIcon1.setVisibility(View.INVISIBLE);
                    mlikeIcon2.setVisibility(View.INVISIBLE);
                    mlikeIcon3.setVisibility(View.INVISIBLE);
                    mlikeIcon4.setVisibility(View.INVISIBLE);
                    mlikeIcon5.setVisibility(View.INVISIBLE);
                    mlikeIcon6.setVisibility(View.INVISIBLE);
                    mlikeIcon7.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the slots keep their earlier state; only the in-flight flag is reset
                // so the next refresh can retry.
                isreFreshIcon = false;
                Log.e("lin2", "喜欢头像获取失败" + e.getMessage());
            }
        });
    }

    /**
     * Loads the post details and fills the header: decoded text, like count, relative time, author
     * name and avatar, plus the image grid. It also rebuilds mImgList and picks a grid column
     * count from the number of images.
     */
    private void initData() {
        isreFreshDetails = true;
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("topicId", mTopicId);
        Log.e("lin2", "topicId" + mTopicId);

        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requestTopicDetails(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<TopicDetailsBean>() {
            @Override
            public void onSuccess(TopicDetailsBean topicDetailsBean) {
                String status = topicDetailsBean.getStatus();
                // TokenUtils gets the status before anything is bound, so it can act on a
                // token-related status code.
                TokenUtils.changeTokenMethod(status, ImgDetailsActivity.this);
                isreFreshDetails = false;
                Log.e("lin2", "话题详情" + topicDetailsBean.getMessage() + topicDetailsBean.getStatus());
                TopicDetailsBean.DataBean data = topicDetailsBean.getData();
                String likesCount = data.getLikesCount();

                String create_time = data.getCreate_time();
                String content = data.getContent();
                // Post text arrives URL-encoded and is decoded as UTF-8; an empty text hides the
                // text view completely.
                if (!TextUtils.isEmpty(content)) {
                    mTvTitleVideo.setVisibility(View.VISIBLE);
                    try {
                        String decode = URLDecoder.decode(content, "UTF-8");
                        mTvTitleVideo.setText(decode);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    mTvTitleVideo.setVisibility(View.GONE);
                }

                // A like count of "0" or an empty value hides the liker row; any other value shows
                // it and is also written into mTvLikeNum, which requestNetpointLike later
                // increments.
                if (!TextUtils.isEmpty(likesCount)) {
                    if ("0".equals(likesCount)) {
                        mRlLike.setVisibility(View.GONE);
                    } else {
                        mRlLike.setVisibility(View.VISIBLE);
                    }
                    mTvLikeNum.setText(likesCount);
                } else {
                    mRlLike.setVisibility(View.GONE);
                }

                Log.e("lin2", "创建时间" + create_time);
                if (!TextUtils.isEmpty(create_time)) {
                    // create_time is parsed as a long and turned into a relative time string by
                    // DateUtils.getSimilarTime.
                    mTvTime.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                }
                String nickname = data.getNickname();

                if (!TextUtils.isEmpty(nickname)) {
                    mTvName.setText(nickname);
                }
                String avatar = data.getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(mIvCreateIcon);
                } else {
                    mIvCreateIcon.setImageResource(R.mipmap.head);
                }
                // Images arrive as one comma-separated string, for example "a.jpg,b.jpg" becomes
                // two ImgeBean entries; a string with no comma becomes a single entry. In both
                // branches the list is cleared before it is refilled.
                String images = data.getImages();
                if (!TextUtils.isEmpty(images)) {
                    mRecyclerImg.setVisibility(View.VISIBLE);
                    if (images.contains(",")) {
                        mImgList.clear();
                        String[] imgarr = images.split(",");
                        for (int i = 0; i < imgarr.length; i++) {
                            ImgeBean imgeBean = new ImgeBean();
                            imgeBean.setImg(imgarr[i]);
                            mImgList.add(imgeBean);
                        }

                    } else {
                        ImgeBean imgeBean = new ImgeBean();
                        imgeBean.setImg(images);
                        mImgList.clear();
                        mImgList.add(imgeBean);
                    }

                } else {
                    mRecyclerImg.setVisibility(View.GONE);
                }

                // Column count follows the image count: zero or one image gives 1 column, two give
                // 2, three or more give 3. The item layout sizes its cells to match.
                if (mImgList.size() <= 1) {
                    mRecyclerImg.setLayoutManager(new GridLayoutManager(ImgDetailsActivity.this, 1));
                } else if (mImgList.size() == 2) {
                    mRecyclerImg.setLayoutManager(new GridLayoutManager(ImgDetailsActivity.this, 2));
                } else {
                    mRecyclerImg.setLayoutManager(new GridLayoutManager(ImgDetailsActivity.this, 3));
                }
                // The layout manager is replaced before the adapter is notified, so the rebind
                // uses the new column count.
                mImgAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                isreFreshDetails = false;
                Log.e("lin2", "" + e.getMessage());
            }
        });
    }

    /**
     * Deletes the whole post with the stored uid, token and topic id, all trimmed. On status "2"
     * the activity returns result code 2 to its caller and finishes.
     */
    private void requestNetDeleteTopic() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        hashMap.put("uid", sp.getString("id", "").trim());
        hashMap.put("token", token.trim());
        hashMap.put("topicId", "" + mTopicId.trim());
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestDeleteTopic(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteTopicBean>() {
                    @Override
                    public void onSuccess(DeleteTopicBean bean) {
                        Log.e("lin2", "status" + bean.getStatus() + "mess" + bean.getMessage());

                        // The delete button was disabled by onClick to block repeat taps; both
                        // callbacks enable it again and close the options popup.
                        mBtDeleteTopic.setEnabled(true);
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }

                        String status = bean.getStatus();
                        if ("2".equals(status)) {
                            setResult(2, new Intent());
                            finish();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtDeleteTopic.setEnabled(true);
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }

                    }
                });

    }

    /**
     * Creates two adapters. The image grid sizes its cells from the screen width and opens a
     * full-screen viewer on tap. The comment list binds author, reply target, decoded text and
     * relative time, and routes item taps to changeReplyInput.
     */
    private void initAdapter() {
        mImgAdapter = new BaseRecyclerAdapter<ImgeBean>(this, mImgList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_image_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, ImgeBean item) {
                ImageView icon = (ImageView) holder.getView(R.id.iv_img);
                String img = item.getImg();

                // Cell size comes from the display width. With up to two images each cell is half
                // of width minus 30, and with three or more it is a third of width minus 40.
                // Example for a 1080-pixel width: (1080 - 30) * 0.5 = 525, and (1080 - 40) / 3 =
                // 346.
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                if (mImgList.size() <= 2) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
                    params.height = (int) ((width - 30) * 0.5);
                    params.width = (int) ((width - 30) * 0.5);
                    icon.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
                    params.height = (width - 40) / 3;
                    params.width = (width - 40) / 3;
                    icon.setLayoutParams(params);
                }
                // A tap builds full URLs for every image in mImgList and passes the tapped
                // position, so the viewer opens on that image and can page through the rest.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> paths = new ArrayList<String>();
                        for (int i = 0; i < mImgList.size(); i++) {
                            paths.add(URLs.BASE_URL + "ge_app/Uploads/" + mImgList.get(i).getImg());
                        }
                        Intent intent = new Intent(ImgDetailsActivity.this, GroupPhotoViewActivity.class);
                        intent.putExtra("paths", paths);
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });
                // Images are loaded from BASE_URL joined with the upload folder and the stored
                // name; an empty name shows the head placeholder.
                if (!TextUtils.isEmpty(img)) {
                    Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + img).into(icon);
                } else {
                    icon.setImageResource(R.mipmap.head);
                }

            }
        };
        // Comment rows; a row tap either offers deletion of the user's own comment or starts a
        // reply to someone else's.
        mAdapter = new BaseRecyclerAdapter<CommentBean.DataBean>(this, mList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_comment_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CommentBean.DataBean item) {
                final ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvTime = (TextView) holder.getView(R.id.tv_create_time);
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                TextView tvHuifu = (TextView) holder.getView(R.id.tv_huifu);
                TextView tvToName = (TextView) holder.getView(R.id.tv_to_name);
                TextView tvPoint = (TextView) holder.getView(R.id.tv_dian);
                RelativeLayout rlItem = (RelativeLayout) holder.getView(R.id.rl_item_comment);
                String toNickname = item.getToNickname();
                // The reply prefix and separator appear only when toNickname holds a real name,
                // not null, empty or the literal "null". Otherwise all three views are cleared,
                // because a recycled row may still hold text from another comment.
                if (toNickname != null && !"null".equals(toNickname) && !TextUtils.isEmpty(toNickname)) {
                    tvHuifu.setText("回复");
                    tvPoint.setText(": ");
                    tvToName.setText(toNickname);
                } else {
                    tvHuifu.setText("");
                    tvPoint.setText("");
                    tvToName.setText("");
                }

                tvToName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


                // Passes this row's comment so changeReplyInput can compare its uid with the
                // logged-in id.
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeReplyInput(item);
                    }
                });

                // Tapping an avatar asks InforUtils to show that commenter's profile, anchored to
                // the root layout.
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(ImgDetailsActivity.this, ivIcon, R.id.ll_img_details,
                                item.getUid());
                    }
                });
                String avatar = item.getAvatar();
                if (avatar != null && !"".equals(avatar)) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                } else {
                    // Glide.clear cancels any load still pending on a recycled view before the
                    // placeholder is set, so a late response cannot overwrite it.
                    Glide.clear(ivIcon);
                    ivIcon.setImageResource(R.mipmap.head);
                }

                // Comment text is stored URL-encoded, as requestNetUpdateComment sends it, and is
                // decoded here for display.
                if (item.getContent() != null && !"".equals(item.getContent()) && item.getContent().length() > 0) {
                    try {
                        String decode = URLDecoder.decode(item.getContent(), "UTF-8");
                        tvContent.setText("" + decode);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    tvContent.setText("");
                }
                tvName.setText("" + item.getNickname());
                String create_time = item.getCreate_time();
                // A missing, empty or literal "null" time leaves the time view blank instead of
                // parsing it.
                if (create_time != null && !"null".equals(create_time) && !"".equals(create_time)) {
                    tvTime.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                } else {
                    tvTime.setText("");
                }
            }
        };
    }

    /**
     * Handles a tap on a comment. If the comment is the user's own, it shows the delete popup,
     * stores its id in mDeleteId and resets reply mode. Otherwise it enters reply mode: the hint
     * names the target, mFid takes the comment id, mActivityInFor takes a JSON of uid and
     * nickname, and the keyboard opens.
     */
    private void changeReplyInput(CommentBean.DataBean item) {
        String uid = item.getUid();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String loginUid = sp.getString("id", "");

        // Ownership is decided by matching the comment's uid against the id stored in the "config"
        // preferences.
        if (loginUid.equals(uid)) {
            mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
            mPopuWindowUtilsADDWidth.showPopuWindow(mPopuDeleteComment,
                    findViewById(R.id.ll_img_details), Gravity.CENTER);
            mDeleteId = item.getId();

            // Reset here so that a reply begun earlier is not sent by accident after the user
            // picks their own comment.
            changeCommentinput();
        } else {
            // setHint with a plain string drops any span, so the hint is read back, wrapped with a
            // 15dp size span and set again.
            mEtContent.setHint("回复" + item.getNickname() + ":");
            CharSequence hint = mEtContent.getHint();
            SpannableString ss = new SpannableString(hint);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEtContent.setHint(new SpannedString(ss));
            // The next send uses this comment id as fId, so the server records the new comment as
            // a reply to it.
            mFid = item.getId();
            String nickName = item.getNickname();


            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", uid);
            // A null or literal "null" nickname is sent as an empty string so the JSON always
            // carries both keys.
            if (nickName != null && !"null".equals(nickName)) {
                hashMap.put("nickname", nickName);
            } else {
                hashMap.put("nickname", "");
            }

            // Example result: {"uid":"12","nickname":"Amy"}. It is sent unchanged as
            // commentUserInfo.
            JSONObject jsonObject = new JSONObject(hashMap);
            mActivityInFor = jsonObject.toString();
            Log.e("lin2", "回复的json" + mActivityInFor);

            // Focuses the input and raises the keyboard through the helper in CommentActivity.
            CommentActivity.showSoftInputFromWindow(this, mEtContent);
        }

    }

    /**
     * Attaching the adapters here is what makes the lists show anything; both lists were created
     * in initAdapter.
     */
    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
        mRecyclerImg.setAdapter(mImgAdapter);
    }

    /**
     * Loads one page of comments using mPage and mPerPage. On status "2" the page replaces the
     * list when isRefresh is set and is appended otherwise. Every outcome stops the spinner and
     * clears the in-flight flags.
     */
    private void requestNetComentList() {
        // CommonMethod.getRequestBaseMap supplies the shared request fields; this method adds only
        // the paging and target keys.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mTopicId);
        hashMap.put("page", "" + mPage);
        hashMap.put("perPage", mPerPage);
        hashMap.put("type", "1");

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetShowComment(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        String status = commentBean.getStatus();
                        if ("2".equals(status)) {
                            List<CommentBean.DataBean> data = commentBean.getData();
                            if (data != null) {
                                // Clearing happens only when the data is non-null, so a failed
                                // refresh keeps the comments already on screen.
                                if (isRefresh) {
                                    mList.clear();
                                }
                                // Remembered for the scroll listener: a page of 0 comments stops
                                // further load-more requests.
                                mSize = data.size();
                                mList.addAll(data);
                                // A full page of 10 tells the adapter that more may follow; a
                                // shorter page does not change that setting.
                                if (data.size() == 10) {
                                    mAdapter.setLoadMore(true);
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                        isRefresh = false;
                        isLoading = false;
                        // The spinner is stopped on every response, including statuses other than
                        // "2".
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSwipe.setRefreshing(false);
                        // A failed load-more asks for the same page again next time.
                        if (isLoading) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                    }
                });

    }

    /**
     * 初始化表情控件
     */
    private void initEmojiListener() {
        // The helper receives the content view, input, emoji button and emoji panel, and switches
        // between the soft keyboard and the emoji panel.
        mEmotionKeyboardSwitchHelper.bind(mSwipe, mEtContent, mIbEmoji,
                mEmojiFl);
        mOptions.setOnClickListener(this);
    }

    /**
     * Wires the send button, keyboard Done action, back arrow, pull-to-refresh and scroll-to-end
     * paging. The refresh and paging listeners share isRefresh, isLoading and mPage with
     * requestNetComentList.
     */
    private void initEvent() {
        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled until requestNetUpdateComment finishes; that method and its callbacks
                // enable it again on every path.
                mBtSend.setEnabled(false);
                requestNetUpdateComment();
            }
        });
        mIvCreateIcon.setOnClickListener(this);
        mIvLike.setOnClickListener(this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from a link, the activity has no screen of this app below it, so
                // IndexActivity is started before finishing. This matches onBackPressed.
                if (mUri != null) {
                    Intent intent = new Intent(ImgDetailsActivity.this, IndexActivity.class);
                    ImgDetailsActivity.this.startActivity(intent);
                    closeKeyboard();
                    finish();
                    CommonMethod.startAnim(ImgDetailsActivity.this);

                } else {
                    closeKeyboard();
                    finish();
                    CommonMethod.closeAnim(ImgDetailsActivity.this);
                }

            }
        });

        initEmojiListener();

        // The keyboard Done action hides the input method and sends the comment just as the send
        // button does, and consumes the event.
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
                    if (imm.isActive()) {

                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    requestNetUpdateComment();
                    return true;
                }
                return false;
            }
        });

        // Pull-to-refresh reloads the comments from page 1, the post details and the likers. Each
        // part is skipped if its own request is still running; the spinner is stopped only by the
        // comment list callbacks.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is not started while a load-more is running, because both would write
                // into mList and mPage.
                if (!isLoading && !isRefresh) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetComentList();

                }
                if (!isreFreshDetails) {

                    initData();
                }
                if (!isreFreshIcon) {
                    requestNetLikeIcon();
                }

            }
        });


        // Starts the next page when the last row becomes visible. This needs at least 10 comments
        // loaded, a non-empty last page and no request in flight. Example: page 1 returns 10 and
        // the user scrolls to row 10, so page 2 is requested; if page 2 returns 0, mSize becomes 0
        // and scrolling stops loading.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mList.size() >= 10 && mSize > 0) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // The last visible position plus one equal to the item count means the bottom
                    // row is showing.
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()
                            && !isLoading
                            && !isRefresh) {
                        isLoading = true;
                        // mPage is raised before the call; if the call fails, onError lowers it so
                        // the same page is asked for again.
                        mPage++;
                        requestNetComentList();
                    }
                }

            }
        });
    }

    /**
     * Sends the typed comment. The text is trimmed and run through the word filter, rejected if
     * empty, URL-encoded as UTF-8 and posted with the current fId and commentUserInfo. Reply mode
     * is reset afterwards, and on status "2" the list reloads from page 1 and the keyboard and
     * emoji panel close.
     */
    private void requestNetUpdateComment() {
        String trim = mEtContent.getText().toString().trim();
        String filtered = HeadUtils.filterWord(trim);
        boolean same = HeadUtils.isSame(trim, filtered, this);
        // If filtering changed the text, the filtered version replaces the input and nothing is
        // sent, so the user sees it and must press send again.
        if (same == false) {
            mBtSend.setEnabled(true);
            mEtContent.setText("" + filtered);
            return;
        }

        // Empty input shows a toast and enables send again without making a request.
        if (filtered == null || filtered.length() == 0) {

            Toast.makeText(getApplicationContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
            if (mBtSend != null) {
                mBtSend.setEnabled(true);
            }

            return;
        }
        String content_u = "";
        try {
            // URLEncoder turns spaces into "+" and encodes non-ASCII characters, for example "a b"
            // becomes "a+b"; the list decodes it back with URLDecoder. The input is cleared only
            // when encoding succeeds.
            content_u = URLEncoder.encode(filtered, "UTF-8");
            mEtContent.setText("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("type", "1");
        hashMap.put("activityId", mTopicId);
        hashMap.put("content", "" + content_u);
        // mFid "0" sends a top-level comment; a comment id set by changeReplyInput sends a reply.
        hashMap.put("fId", mFid);
        hashMap.put("commentUserInfo", mActivityInFor);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestUpdateComment(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateCommentBean>() {
                    @Override
                    public void onSuccess(UpdateCommentBean updateCommentBean) {

                        // Reply mode is cleared on both success and failure, so the next comment
                        // is top-level unless the user picks a row again.
                        changeCommentinput();
                        if (mBtSend != null) {
                            mBtSend.setEnabled(true);
                        }
                        // On status "11" the server's message is shown to the user as a toast.
                        if ("11".equals(updateCommentBean.getStatus())) {
                            Toast.makeText(getApplicationContext(), updateCommentBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                        }
                        Log.e("linlin", updateCommentBean.getMessage() + "更新状态" + updateCommentBean.getStatus());
                        String status = updateCommentBean.getStatus();
                        if ("2".equals(status)) {
                            isRefresh = true;
                            mPage = 1;
                            requestNetComentList();
                            closeKeyboard();
                            if (mEmotionKeyboardSwitchHelper != null) {
                                // If the emoji panel is showing, the emoji button gets its default
                                // icon back before the panel is hidden.
                                if (mEmotionKeyboardSwitchHelper.getLayout() != null && mEmotionKeyboardSwitchHelper.getLayout().isShown()) {
                                    mIbEmoji.setImageResource(R.mipmap.home_activitydetail_comment_expression);
                                }
                                mEmotionKeyboardSwitchHelper.hideEmotion();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        changeCommentinput();
                        if (mBtSend != null) {
                            mBtSend.setEnabled(true);
                        }
                        Log.e(",linling", "更新失败");
                    }
                });

    }

    /**
     * Returns the input to top-level comment mode: mFid is set to "0", the reply JSON is cleared
     * and the default hint is restored with the same 15dp size span.
     */
    private void changeCommentinput() {
        mFid = "0";
        mActivityInFor = "";
        mEtContent.setHint("请输入评论(100字以内)");
        CharSequence hint = mEtContent.getHint();
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));

    }


    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, and then there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


    }

    @Override
    public void onBackPressed() {
        // Back press follows the same two paths as the back arrow: from a link, IndexActivity is
        // opened first; otherwise the activity just finishes with the close animation.
        if (mUri != null) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            CommonMethod.startAnim(this);
            finish();
        } else {
            finish();
            CommonMethod.closeAnim(this);
        }

    }

    /**
     * Fills the post fields from one of two sources. A launch through a data URI gives only the
     * topicId query parameter. A normal launch gives the extras: title, time, nickname, avatar,
     * images, topic id, like count, creator id and manager id.
     */
    private void getIntentData() {

        Intent intent = getIntent();

        mUri = intent.getData();
        if (mUri != null) {
            Log.e("lin2", mUri.toString());
            // An empty or absent topicId leaves mTopicId null.
            String topicId = mUri.getQueryParameter("topicId");
            Log.e("lin2", "" + topicId);
            if (!TextUtils.isEmpty(topicId)) {
                mTopicId = topicId;
            }

        } else {
            String titleName = intent.getStringExtra("titleName");
            if (!TextUtils.isEmpty(titleName)) {
                try {
                    // The title extra arrives URL-encoded; the decoded text is used as the share
                    // title.
                    mTitle = URLDecoder.decode(titleName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
            Log.e("lin2", "名字" + mTitle);
            mCreateTime = intent.getStringExtra("startTime");
            String nickName = intent.getStringExtra("USER_LOGIN_NICKNAME");
            if (!TextUtils.isEmpty(nickName)) {
                mNickName = nickName;
            }
            String avatart = intent.getStringExtra("avatar");
            if (!TextUtils.isEmpty(avatart)) {
                mAvatart = avatart;
            }
            // mImages, mLikeNum and mCreateTime are only stored; the header is filled from the
            // details response in initData.
            mImages = intent.getStringExtra("imges");
            String topicId = intent.getStringExtra("TOPIC_ID");
            if (!TextUtils.isEmpty(topicId)) {
                mTopicId = topicId;
            }
            mLikeNum = intent.getStringExtra("LICK_NUM");
            mCreateId = intent.getStringExtra("id");
            String managerId = intent.getStringExtra("TRICE_MANAGER_ID");
            if (!TextUtils.isEmpty(managerId)) {
                mManagerID = managerId;
            }
        }


    }

    /**
     * Binds every view, styles the input hint, builds the emoji pager and starts the is-liked
     * request. It also inflates the options, share and delete-comment popup views and sets their
     * click handlers. It uses mTopicId, mManagerID and mCreateId, so getIntentData must run first.
     */
    private void assignViews() {
        mLlImgDetails = (RelativeLayout) findViewById(R.id.ll_img_details);
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitleVideo = (TextView) findViewById(R.id.tv_title_video);
        mRecyclerImg = (RecyclerView) findViewById(R.id.recycler_img);
        // Nested scrolling is turned off on both lists, so they scroll together with their parent
        // instead of on their own.
        mRecyclerImg.setNestedScrollingEnabled(false);
        mIvCreateIcon = (ImageView) findViewById(R.id.iv_create_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // Kept in a field because the scroll listener asks it for the last visible position.
        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setNestedScrollingEnabled(false);
        mIbEmoji = (ImageButton) findViewById(R.id.ib_emoji);
        mEtContent = (EditText) findViewById(R.id.et_comment);
        mEmojiFl = (FrameLayout) findViewById(R.id.fl_emoji);
        mEmojiVp = (ViewPager) findViewById(R.id.vp_emoji);
        mVpPointLl = (LinearLayout) findViewById(R.id.ll_point);

        mIvLike = (ImageView) findViewById(R.id.iv_like_num);
        mBtSend = (Button) findViewById(R.id.bt_send);
        mOptions = (ImageView) findViewById(R.id.iv_shreThrid);
        // Must run before initEvent because the liker views it binds are read by the request
        // callbacks.
        initViewLickIcon();
        // Applies the 15dp size span to the hint from the layout, as changeCommentinput does for
        // later hints.
        CharSequence hint = mEtContent.getHint();
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));
        mRecycler.setNestedScrollingEnabled(false);

        initEmoji();

        // Needs mTopicId, which getIntentData has already set.
        requestTNetIsLike();

        // The options popup holds the delete-post and share buttons; this activity handles clicks
        // on both.
        mPopuView = LayoutInflater.from(this).inflate(R.layout.popu_topic_delete_layout, null);
        mBtDeleteTopic = (Button) mPopuView.findViewById(R.id.bt_delete_topic);
        mBtShare = (Button) mPopuView.findViewById(R.id.bt_share);
        mBtDeleteTopic.setOnClickListener(this);
        mBtShare.setOnClickListener(this);
        //是否可以删除话题
        SharedPreferences perference = getSharedPreferences("config", MODE_PRIVATE);
        String uid = perference.getString("id", "");
        // Delete-post shows for the manager id passed in, or when the creator id, trimmed, equals
        // the stored user id; otherwise it is hidden.
        if (uid.equals(mManagerID)) {
            mBtDeleteTopic.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(mCreateId)) {
                if (mCreateId.trim().equals(uid.trim())) {
                    mBtDeleteTopic.setVisibility(View.VISIBLE);
                } else {
                    mBtDeleteTopic.setVisibility(View.GONE);
                }
            } else {
                mBtDeleteTopic.setVisibility(View.GONE);
            }
        }


        // The share sheet has four targets, all handled in onClick, and an exit button that
        // dismisses the sheet.
        mPopuwindowview = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
        Button btExit = (Button) mPopuwindowview.findViewById(R.id.bt_exit);
        RelativeLayout rlQQ = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_qq);
        RelativeLayout rlweixinCricle = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_weixincricle);
        RelativeLayout rlWeiXin = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_weixin);
        RelativeLayout rlWeiBo = (RelativeLayout) mPopuwindowview.findViewById(R.id.rl_WeiBo);

        rlQQ.setOnClickListener(this);
        rlweixinCricle.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
        rlWeiBo.setOnClickListener(this);

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        //删除评论
        mPopuDeleteComment = LayoutInflater.from(this).inflate(R.layout.popu_delete_comment_popu, null);
        TextView mResultCancel = (TextView) mPopuDeleteComment.findViewById(R.id.tv_cancel);
        TextView mTvDelete = (TextView) mPopuDeleteComment.findViewById(R.id.tv_delete);
        // Cancel only closes the delete-comment popup; mDeleteId stays set until a delete
        // succeeds.
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });
        // The popup is closed before the request starts, and requestNetDeleteComment reads the id
        // that changeReplyInput stored.
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
                Log.e("林", "删除评论");
                requestNetDeleteComment();
            }
        });

    }


    /**
     * Deletes the comment in mDeleteId with the stored uid and token. On status "2" it clears the
     * id and reloads comments from page 1 unless a list request is running; any other status shows
     * the server message as a toast.
     */
    private void requestNetDeleteComment() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("commentId", mDeleteId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requestDeleteComment(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteCommentBean>() {
                    @Override
                    public void onSuccess(DeleteCommentBean deleteCommentBean) {

                        String status = deleteCommentBean.getStatus();
                        Log.e("林", "删除评论status" + deleteCommentBean.getStatus() + "mess" + deleteCommentBean.getMessage());
                        if ("2".equals(status)) {
                            mDeleteId = "";
                            // If a refresh or load-more is in flight, the deleted comment stays on
                            // screen until the next refresh.
                            if (!isRefresh && !isLoading) {
                                mPage = 1;
                                isRefresh = true;
                                requestNetComentList();
                                Log.e("林", "删除评论刷新数据");
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), deleteCommentBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("林", "删除评论失败" + e.getMessage());
                    }
                });

    }

    /**
     * Binds the liker row and its seven avatar slots. The complete icon opens LikeListActivity for
     * this post with type "1", the same type the liker request uses.
     */
    private void initViewLickIcon() {
        mRlLike = (RelativeLayout) findViewById(R.id.rl_likeIcon);
        mIvComplete = (ImageView) findViewById(R.id.iv_icon_complete);
        mlikeIcon1 = (ImageView) findViewById(R.id.iv_img1);
        mlikeIcon2 = (ImageView) findViewById(R.id.iv_img2);
        mlikeIcon3 = (ImageView) findViewById(R.id.iv_img3);
        mlikeIcon4 = (ImageView) findViewById(R.id.iv_img4);
        mlikeIcon5 = (ImageView) findViewById(R.id.iv_img5);
        mlikeIcon6 = (ImageView) findViewById(R.id.iv_img6);
        mlikeIcon7 = (ImageView) findViewById(R.id.iv_img7);
        mIvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImgDetailsActivity.this, LikeListActivity.class);
                intent.putExtra("activityId", mTopicId);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

    }

    /**
     * Asks whether the current user already liked the post. "1" shows the selected icon and
     * disables the like button; any other value shows the normal icon and enables it.
     */
    private void requestTNetIsLike() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type", "1");
        hashMap.put("activityId", mTopicId);
        HttpService apiService = RetrofitHelper.createApi(HttpService.class);

        apiService.requestIsLike(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<IsLikeBean>() {
                    @Override
                    public void onSuccess(IsLikeBean isLikeBean) {
                        IsLikeBean.DataBean data = isLikeBean.getData();
                        String isLike = data.getIsLike();
                        Log.e("lin2", "status" + isLikeBean.getStatus() + "mes" + isLikeBean.getMessage() + "isLike" + isLike);
                        // The comparison is done on isLike, so this callback expects data and
                        // isLike to be present in the response.
                        if (isLike.equals("1")) {
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);
                            mIvLike.setEnabled(false);

                        } else {
                            mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                            mIvLike.setEnabled(true);
                        }

                    }
                });
    }

    /**
     * Sends a like for this post. On status "2" it shows the selected icon, raises the local count
     * by one, shows the liker row, disables the button and reloads the liker avatars. A fixed
     * server message for an earlier like also locks the button; any other result restores it.
     */
    private void requestNetpointLike() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type", "1");
        hashMap.put("activityId", mTopicId);

        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requestPointLike(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PointLikeBean>() {
                    @Override
                    public void onSuccess(PointLikeBean pointLikeBean) {
                        Log.e("lin2", "status" + pointLikeBean.getStatus() + "mes" + pointLikeBean.getMessage());
                        String status = pointLikeBean.getStatus();
                        if ("2".equals(status)) {
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);
                            // The count shown is raised locally instead of being fetched again:
                            // "5" becomes "6", and an empty count becomes "1". The text must be a
                            // plain integer for parseInt.
                            String likeNum = mTvLikeNum.getText().toString().trim();
                            mRlLike.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(likeNum)) {
                                int i = Integer.parseInt(likeNum);
                                mTvLikeNum.setText("" + (i + 1));
                            } else {
                                mTvLikeNum.setText("1");
                            }

                            mIvLike.setEnabled(false);
                            // Liker avatars are reloaded so the user's own avatar shows up in the
                            // row.
                            requestNetLikeIcon();

                        } else if (pointLikeBean.getMessage().equals("已经点赞过了")) {
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);
                            mIvLike.setEnabled(false);

                        } else {
                            mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                            mIvLike.setEnabled(true);
                        }
                    }

                    // A failed request leaves the button enabled with the normal icon so the user
                    // can retry.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                        mIvLike.setEnabled(true);
                    }
                });

    }


    private void initEmoji() {
        initViewPager();
    }

    /**
     * Sets up the emoji pager and its page dots. A tap on the "del" key sends a DEL key event to
     * the input, which removes one character as the hardware key would; any other key appends its
     * emoji at the end of the text.
     */
    private void initViewPager() {
        EmojiVpAdapter adapter = new EmojiVpAdapter(this);
        mEmojiVp.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                if ("del".equals(emoji)) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEtContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    mEtContent.append(emoji);
                }
            }
        });
        mEmojiVp.setCurrentItem(0);
        // Called after the adapter is set and the pager is on page 0, so the dot indicator starts
        // on the first page.
        adapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);
    }

    /**
     * Handles every click registered with this activity: like, options popup, author avatar,
     * delete post, share, and the four share targets.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_like_num:
                requestNetpointLike();
                break;
            case R.id.iv_shreThrid:
                // The options popup is created once and reused. Each tap toggles it, showing it as
                // a drop-down under the options icon or dismissing it.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(mPopuView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    // The empty background drawable lets PopupWindow close on outside touches and
                    // back presses on older platform versions.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(findViewById(R.id.iv_shreThrid));
                }

                break;
            case R.id.iv_create_icon:
                InforUtils inforUtils = new InforUtils();
                // Shows the post author's profile using the creator id from the extras.
                inforUtils.getPersonalInfor(this, mIvCreateIcon, R.id.ll_img_details, mCreateId);
                break;
            case R.id.bt_delete_topic:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Disabled until requestNetDeleteTopic returns, so repeated taps cannot send more
                // deletes.
                mBtDeleteTopic.setEnabled(false);
                requestNetDeleteTopic();


                break;
            case R.id.bt_share:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Closes the options popup first, then opens the share sheet at the bottom of the
                // root layout.
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuwindowview,
                        findViewById(R.id.ll_img_details), Gravity.BOTTOM);

                break;
            // Each share target registers with its SDK through ThridShareUtils, then shares a
            // topic link built from mTopicId, the title and the first image path. An empty path is
            // sent when the post has no images; afterwards the share sheet is dismissed.
            case R.id.rl_weixin: {
                ThridShareUtils instance = ThridShareUtils.getInstance(ImgDetailsActivity.this);
                instance.regWeiXin();
                String loge3 = "";
                if (mImgList.size() > 0) {
                    loge3 = "ge_app/Uploads/" + mImgList.get(0).getImg();
                }

                instance.shareNetImgToWeiXin("share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_image&platform=android&parameter=topicId-" + mTopicId, mTitle, "", loge3);
                if (mInstance != null) {
                    mInstance.dismiss();
                }

                break;
            }
            // Shares to the regQQ target with the title, the first image path and the topic link.
            case R.id.rl_qq: {
                ThridShareUtils instance = ThridShareUtils.getInstance(ImgDetailsActivity.this);
                instance.regQQ();
                String loge1 = "";
                if (mImgList.size() > 0) {
                    loge1 = "ge_app/Uploads/" + mImgList.get(0).getImg();
                }
                instance.shareContentToQQ("" + mTitle, loge1, "",
                        "share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_image&platform=android&parameter=topicId-" + mTopicId);
                if (mInstance != null) {
                    mInstance.dismiss();
                    break;
                }
            }
            // Same as the rl_weixin branch, but sends the share through shareNetImgToFriendCricle.
            case R.id.rl_weixincricle: {
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(ImgDetailsActivity.this);
                thridShareUtils.regWeiXin();
                String loge2 = "";
                if (mImgList.size() > 0) {
                    loge2 = "ge_app/Uploads/" + mImgList.get(0).getImg();
                }
                thridShareUtils.shareNetImgToFriendCricle("share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_image&platform=android&parameter=topicId-" + mTopicId, mTitle, "", loge2);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            }
            // Sends the link, the title, a fixed message text joined with the link, and the first
            // image path; this branch makes no registration call first.
            case R.id.rl_WeiBo: {
                ThridShareUtils mInstance3 = ThridShareUtils.getInstance(ImgDetailsActivity.this);
                String loge = "";
                if (mImgList.size() > 0) {
                    loge = "ge_app/Uploads/" + mImgList.get(0).getImg();
                }
                mInstance3.shareContentToWeiBo("http://share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_image&platform=android&parameter=topicId-" + mTopicId, mTitle, "动界欢迎你的加入" + "http://share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_image&platform=android&parameter=topicId-" + mTopicId, loge);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            }
            default:
                break;
        }

    }


}
