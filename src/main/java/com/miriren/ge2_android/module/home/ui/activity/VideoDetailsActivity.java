/*
 * Shows one video topic: a cover image that opens a player, the creator's avatar, name and time, a
 * like count with up to seven liker avatars, and a paged, pull-to-refresh comment list with a text
 * and emoji input box. The topic id comes either from a query parameter of a launch Uri or from
 * Intent extras. Every network call builds a parameter map, goes through HttpService from
 * RetrofitHelper, runs on the io scheduler and is delivered on the main thread. Boolean flags stop
 * duplicate list, detail and avatar requests from starting. mFid and mActivityInFor carry the
 * reply target from a tapped comment to the next send.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.CommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteCommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteTopicBean;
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

/**
 * 描述：视频详情界面
 */

public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvVideo;
    private ImageView mIvCreateIcon;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvLikeNum;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private ImageButton mIbEmoji;
    private FrameLayout mEmojiFl;
    private EditText mEtComment;
    private ImageView mIvLike;
    private Button mBtSend;
    private LinearLayout mVpPointLl;
    private ViewPager mEmojiVp;
    /**
     * Created in onCreate before initEvent, because initEmojiListener binds it to the input views,
     * and the send callback asks it to hide the emoji panel.
     */
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;
    /**
     * Stays null when neither the launch Uri nor the TOPIC_ID extra gives a non-empty id; every
     * request map then carries a null activityId or topicId.
     */
    private String mTopicId;
    private RelativeLayout mRlLike;
    private ImageView mIvComplete;
    private ImageView mlikeIcon1;
    private ImageView mlikeIcon2;
    private ImageView mlikeIcon3;
    private ImageView mlikeIcon4;
    private ImageView mlikeIcon5;
    private ImageView mlikeIcon6;
    private ImageView mlikeIcon7;
    /**
     * Backing list handed to mAdapter by reference, so the comment callback changes it in place
     * and then calls notifyDataSetChanged instead of building a new adapter.
     */
    private List<CommentBean.DataBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<CommentBean.DataBean> mAdapter;
    /**
     * One-based page of comments; the scroll listener raises it, a refresh resets it to 1, and a
     * failed load-more lowers it again.
     */
    private int mPage = 1;
    /**
     * Page size sent to the server; the load-more and scroll checks compare against a literal 10,
     * so the two must change together.
     */
    private String mPerPage = "10";
    private String mCreateTime;
    /**
     * Cover image path, first from the video_imag extra and then replaced by the detail response;
     * it is also the thumbnail handed to every share call.
     */
    private String mVideoImg="";
    private String mNickName="";
    private String mAvatart="";
    /**
     * Non-null only when the activity was started with a data Uri; the back arrow and
     * onBackPressed then start IndexActivity instead of only finishing.
     */
    private Uri mUri;
    private ImageView mIvOptions;
    private Button mBtShare;
    private View mPopuwindowview;
    /**
     * Parent comment id sent as fId; "0" unless a row from another user was tapped, and reset to
     * "0" by changeCommentinput after each send.
     */
    private String mFid="0";
    /**
     * JSON text naming the user being replied to, sent as commentUserInfo; empty when the comment
     * is not a reply.
     */
    private String mActivityInFor="";
    /**
     * True while a load-more page request started by the scroll listener is in flight; onError
     * uses it to roll mPage back.
     */
    private boolean isLoading;
    /**
     * Topic options popup (share and delete), created lazily on the first tap of the options icon
     * and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    /**
     * True while a topic detail request runs, so pull-to-refresh does not start a second one.
     */
    private boolean isreFreshDetails;
    private Button mBtDeleteTopic;
    private TextView mTvTitleVideo;
    /**
     * True while a liker-avatar request runs, so pull-to-refresh does not start a second one.
     */
    private boolean isreFreshIcon;
    private String mVideo;
    private String mTitle;
    /**
     * Share panel helper saved by the bt_share branch, so the exit button and each share row can
     * dismiss it; null until the panel has been shown once.
     */
    private PopuWindowUtils mInstance;
    /**
     * When true, the next successful comment response clears mList before adding, so page 1
     * replaces the list instead of being appended.
     */
    private boolean isRefresh;
    private String mLikeNum;
    private View mPopuView;
    private View mPopuDeleteComment;
    /**
     * Creator's user id from the id extra; it decides delete-topic visibility and which profile
     * the creator avatar opens.
     */
    private String mCreateId;
    /**
     * Id of the user's own comment picked for deletion; set by changeReplyInput and cleared after
     * a successful delete.
     */
    private String mDeleteId="";
    private String mManagerID;
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    private LinearLayoutManager mLayoutManager;

    /**
     * Order matters. getIntentData must run before assignViews, because assignViews compares
     * mManagerID and mCreateId to show the delete button and starts the is-like request with
     * mTopicId. The comment request may start before initAdapter, because its callback is posted
     * to the main thread and cannot run until onCreate returns, by which time setAdapter has
     * installed mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(this);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        requestNetCommentList();
        initAdapter();
        setAdapter();
        requestNetLikeIcon();
    }

    /**
     * Loads the topic header. isreFreshDetails is set first and cleared in both callbacks, so
     * onRefresh starts a new detail request only when none is pending. The uid and token come from
     * the config SharedPreferences, and a missing entry is sent as an empty string.
     */
    private void initData() {
        isreFreshDetails = true;
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String uid = sharedPreferences.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("topicId", mTopicId);
        HttpService instance = RetrofitHelper.createApi(HttpService.class);
        instance.requestTopicDetails(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TopicDetailsBean>() {
                    @Override
                    public void onSuccess(TopicDetailsBean topicDetailsBean) {

                        String status = topicDetailsBean.getStatus();
                        // The status goes to TokenUtils before any view is touched, and the views
                        // are filled whatever the status is.
                        TokenUtils.changeTokenMethod(status, VideoDetailsActivity.this);
                        isreFreshDetails = false;
                        Log.d("dev2", "话题详情" + topicDetailsBean.getMessage() + topicDetailsBean.getStatus());
                        TopicDetailsBean.DataBean data = topicDetailsBean.getData();
                        String likesCount = data.getLikesCount();
                        String create_time = data.getCreate_time();
                        String content = data.getContent();
                        // The content is URL-decoded as UTF-8 before display, so "a%20b" is shown
                        // as "a b". Empty or null content hides the title view. If decoding
                        // throws, the view stays visible with its old text.
                        if (!TextUtils.isEmpty(content)) {
                            mTvTitleVideo.setVisibility(View.VISIBLE);
                            String decode;
                            try {
                                decode = URLDecoder.decode(content, "UTF-8");
                                mTvTitleVideo.setText(decode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mTvTitleVideo.setVisibility(View.GONE);
                        }
                        // The like row shows only for a non-empty count other than "0". For
                        // example "3" shows the row with 3 and "0" hides it. A null or empty count
                        // also hides it, and mTvLikeNum is then left unchanged.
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
                        Log.e("dev2","创建时间"+create_time);
                        // create_time is read as a long and handed to DateUtils.getSimilarTime for
                        // display; an empty value leaves the old text in place.
                        if (!TextUtils.isEmpty(create_time)) {
                            mTvTime.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                        }
                        String nickname = data.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            mTvName.setText(nickname);
                        }
                        String avatar = data.getAvatar();
                        // HeadUtils.isAddHead turns the stored avatar path into the value Glide
                        // loads; an empty avatar falls back to the bundled head image.
                        if (!TextUtils.isEmpty(avatar)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(mIvCreateIcon);
                        } else {
                            mIvCreateIcon.setImageResource(R.mipmap.head);
                        }
                        // These replace the values taken from the Intent, so once this response
                        // arrives the player and every share action use the server's video and
                        // cover.
                        String video = (String) data.getVideo();
                        mVideo = video;
                        String videoImage = (String) data.getVideoImage();
                        mVideoImg = videoImage;
                        if (!TextUtils.isEmpty(mVideoImg)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mVideoImg)).into(mIvVideo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag here lets the next pull-to-refresh retry the detail
                        // request.
                        super.onError(e);
                        isreFreshDetails = false;
                        Log.d("dev2", "话题详情失败");
                    }
                });
    }

    /**
     * Two launch paths. With a data Uri only its topicId query parameter is read; title, creator,
     * manager and media fields stay at their defaults. For example, with a Uri, mCreateId and
     * mManagerID stay null, so assignViews hides the delete-topic button. Without a Uri every
     * field comes from the extras.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mUri = intent.getData();
        if (mUri != null) {
            Log.e("dev2", mUri.toString());
            String topicId = mUri.getQueryParameter("topicId");
            Log.e("dev2", "" + topicId);
            if (!TextUtils.isEmpty(topicId)) {
                mTopicId = topicId;
            }
        } else {
            // The title arrives URL-encoded and is decoded as UTF-8; it is the title passed to
            // every share call. If decoding throws, mTitle stays null.
            String titleName = intent.getStringExtra("titleName");
            if (titleName != null) {
                String decode;
                try {
                    decode = URLDecoder.decode(titleName, "UTF-8");
                    mTitle = decode;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Log.e("dev2", "名字" + mTitle);
            mVideo = intent.getStringExtra("video");
            mCreateTime = intent.getStringExtra("startTime");
            String videoimag = intent.getStringExtra("video_imag");
            if (!TextUtils.isEmpty(videoimag)) {
                mVideoImg = videoimag;
            }
            String nickname = intent.getStringExtra("USER_LOGIN_NICKNAME");
            if (!TextUtils.isEmpty(nickname)) {
                mNickName = nickname;
            }
            String avatar = intent.getStringExtra("avatar");
            if (!TextUtils.isEmpty(avatar)) {
                mAvatart = avatar;
            }
            // An empty TOPIC_ID extra leaves mTopicId as it was (null at first), rather than
            // setting an empty string.
            String topicID = intent.getStringExtra("TOPIC_ID");
            if (!TextUtils.isEmpty(topicID)) {
                mTopicId = topicID;
            }
            String likeNum= intent.getStringExtra("LICK_NUM");
            mLikeNum= likeNum;
            String uId= intent.getStringExtra("id");
            mCreateId = uId;
            // Manager id that assignViews compares against the logged-in user id to show the
            // delete-topic button for any topic.
            String triceManagerId= intent.getStringExtra("TRICE_MANAGER_ID");
            if (!TextUtils.isEmpty(triceManagerId)){
               mManagerID=triceManagerId;
            }
        }
    }

    /**
     * Must run after initAdapter, since mAdapter is null before that.
     */
    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Builds the comment adapter over mList with a single view type and item_comment_layout.
     * bindData fills each recycled row from one CommentBean.DataBean. Each field is first reset to
     * a default and then set, so a reused holder does not keep text or an image from an earlier
     * row.
     */
    private void initAdapter() {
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
            public void bindData(RecyclerViewHolder holder, int position, CommentBean.DataBean item) {
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvTime = holder.getView(R.id.tv_create_time);
                TextView tvContent = holder.getView(R.id.tv_content);
                TextView tvHuifu = holder.getView(R.id.tv_huifu);
                TextView tvToName = holder.getView(R.id.tv_to_name);
                TextView tvPoint = holder.getView(R.id.tv_dian);
                RelativeLayout rlItem = holder.getView(R.id.rl_item_comment);
                // A reply shows the reply label, a colon and the target name. A top-level comment,
                // whose toNickname is null, empty or the literal text "null", clears all three,
                // because a reused holder may still hold a reply's labels.
                String toNickname = item.getToNickname();
                if (toNickname == null || "null".equals(toNickname) || TextUtils.isEmpty(toNickname)) {
                    tvHuifu.setText("");
                    tvPoint.setText("");
                    tvToName.setText("");
                } else {
                    tvHuifu.setText("回复");
                    tvPoint.setText(": ");
                    tvToName.setText(toNickname);
                }
                tvToName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Tapping a row either offers deletion of one's own comment or makes the input a
                // reply to that comment; changeReplyInput decides.
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeReplyInput(item);
                    }
                });
                // Opens the commenter's profile through InforUtils, anchored to ll_video_details
                // and keyed by the comment's uid.
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(VideoDetailsActivity.this, ivIcon, R.id.ll_video_details, item.getUid());
                    }
                });
                // Glide.clear cancels any load still pending for this recycled ImageView, so an
                // earlier row's avatar cannot land on top of the placeholder set next.
                String avatar = item.getAvatar();
                if (avatar != null && !"".equals(avatar)) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                } else {
                    Glide.clear(ivIcon);
                    ivIcon.setImageResource(R.mipmap.head);
                }
                // The content is cleared first, so a row whose content is null, empty or fails to
                // decode shows nothing instead of the previous row's text.
                tvContent.setText("");
                if (item.getContent() != null && !"".equals(item.getContent()) && item.getContent().length() > 0) {
                    String decode;
                    try {
                        decode = URLDecoder.decode(item.getContent(), "UTF-8");
                        tvContent.setText("" + decode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                tvName.setText("" + item.getNickname());
                // The time is cleared first and set only when create_time is neither null, the
                // text "null", nor empty; the value is read as epoch time by
                // DateUtils.getSimilarTime.
                String create_time = item.getCreate_time();
                tvTime.setText("");
                if (create_time != null && !"null".equals(create_time)) {
                    if (!"".equals(create_time)) {
                        tvTime.setText(DateUtils.getSimilarTime(Long.parseLong(create_time)));
                    }
                }
            }
        };
    }

    /**
     * Branches on the author of the tapped comment. For the logged-in user's own comment, it shows
     * the delete confirmation, stores the comment id in mDeleteId and drops any pending reply
     * target. For another user's comment, it turns the input into a reply: the hint names the
     * user, mFid gets the comment id, mActivityInFor gets the target as JSON, and the soft
     * keyboard opens.
     */
    private void changeReplyInput(CommentBean.DataBean item) {
        String uid = item.getUid();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", "");
        if (id.equals(uid)) {

            // The confirmation popup is the mPopuDeleteComment view from assignViews, centred over
            // ll_video_details; its delete button acts on mDeleteId.
            mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(VideoDetailsActivity.this);
            mPopuWindowUtilsADDWidth.showPopuWindow(mPopuDeleteComment, findViewById(R.id.ll_video_details), Gravity.CENTER);
            mDeleteId = item.getId();
            changeCommentinput();
        } else {
            mEtComment.setHint("回复" + item.getNickname() + ":");

            // setHint replaces the whole hint, so the 15dip AbsoluteSizeSpan is applied again over
            // its full length; the same step appears in changeCommentinput and assignViews.
            CharSequence hint = mEtComment.getHint();
            SpannableString ss = new SpannableString(hint);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEtComment.setHint(new SpannedString(ss));
            // A non-"0" fId makes the next send a reply to this comment, until changeCommentinput
            // resets it.
            mFid = item.getId();
            String nickName = item.getNickname();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", uid);
            // A null nickname or the text "null" is sent as an empty nickname, so the JSON always
            // has both keys.
            if (nickName != null && !"null".equals(nickName)) {
                hashMap.put("nickname", nickName);
            } else {
                hashMap.put("nickname", "");
            }
            // For uid 42 and nickname Ann this gives {"uid":"42","nickname":"Ann"}, though the key
            // order is not fixed because the map is a HashMap.
            JSONObject jsonObject = new JSONObject(hashMap);
            mActivityInFor = jsonObject.toString();
            Log.e("dev2", "回复的json" + mActivityInFor);
            //打开键盘
            CommentActivity.showSoftInputFromWindow(VideoDetailsActivity.this, mEtComment);
        }
    }

    /**
     * Fetches one page of comments (type 1) for mTopicId, using page mPage and size mPerPage on
     * top of CommonMethod's base map. Callers set isRefresh with mPage=1 to replace the list, or
     * isLoading with a raised mPage to append.
     */
    private void requestNetCommentList() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityId", mTopicId);
        hashMap.put("type", "1");
        hashMap.put("page", "" + mPage);
        hashMap.put("perPage", mPerPage);
        HttpService instance = RetrofitHelper.createApi(HttpService.class);
        instance.requsetShowComment(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        String status = commentBean.getStatus();
                        // Only status "2" with non-null data changes the list. For any other
                        // status the flags are still reset and the spinner stopped, so the list
                        // stays as it was.
                        if ("2".equals(status)) {
                            List<CommentBean.DataBean> data = commentBean.getData();
                            if (data != null) {
                                if (isRefresh) {
                                    mList.clear();
                                }
                                mList.addAll(data);
                                // A full page of exactly 10 turns load-more on in the adapter; a
                                // shorter page, for example 7, leaves the flag unchanged.
                                if (data.size() == 10) {
                                    mAdapter.setLoadMore(true);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // The flags are reset on every success path, so the scroll listener and
                        // onRefresh can start the next request.
                        isRefresh = false;
                        isLoading = false;
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more rolls the page back. For example, page 3 fails, mPage
                        // returns to 2, and the next scroll to the end raises it to 3 again
                        // instead of skipping it. A failed refresh keeps mPage at 1.
                        if (isLoading) {
                            mPage--;
                        }
                        mSwipe.setRefreshing(false);
                        isRefresh = false;
                        isLoading = false;
                    }
                });
    }

    /**
     * Hands the swipe container, comment box, emoji button and emoji frame to the helper, which
     * then switches between the soft keyboard and the emoji panel.
     */
    private void initEmojiListener() {
        mEmotionKeyboardSwitchHelper.bind(mSwipe, mEtComment, mIbEmoji, mEmojiFl);
    }

    /**
     * Sends the comment box as a new comment or reply. The trimmed text goes through
     * HeadUtils.filterWord. If isSame reports a difference, the filtered text is written back into
     * the box and nothing is sent. Otherwise empty text shows a toast, and non-empty text is
     * URL-encoded and posted with mFid and mActivityInFor. Every path re-enables mBtSend, which
     * the send listener disables.
     */
    private void requestNetUpdateComment() {
        String content = mEtComment.getText().toString().trim();
        String s = HeadUtils.filterWord(content);
        boolean isSame = HeadUtils.isSame(content, s, this);
        if (!isSame) {
            mBtSend.setEnabled(true);
            mEtComment.setText("" + s);
        } else {
            if (s != null && s.length() != 0) {
                String encode = "";
                try {
                    // The text is URL-encoded as UTF-8, matching the decoding done when comments
                    // are shown. The box is cleared here, before the request, so the typed text is
                    // gone even if the request later fails.
                    encode = URLEncoder.encode(s, "UTF-8");
                    mEtComment.setText("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                getSharedPreferences("config", Context.MODE_PRIVATE);
                hashMap.put("type", "1");
                hashMap.put("activityId", "" + mTopicId);
                hashMap.put("content", "" + encode);
                // fId is "0" for a top-level comment, or the id of the tapped comment when
                // changeReplyInput set a reply target.
                hashMap.put("fId", mFid);
                hashMap.put("commentUserInfo", mActivityInFor);
                HttpService instance = RetrofitHelper.createApi(HttpService.class);
                instance.requestUpdateComment(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<UpdateCommentBean>() {
                            @Override
                            public void onSuccess(UpdateCommentBean updateCommentBean) {
                                // Reply state is cleared on success and on error, so the next send
                                // is a top-level comment unless another row is tapped.
                                changeCommentinput();
                                if (mBtSend != null) {
                                    mBtSend.setEnabled(true);
                                }
                                // Status "1" shows the server's message as a toast and changes
                                // nothing else.
                                if ("1".equals(updateCommentBean.getStatus())) {
                                    Toast.makeText(getApplicationContext(), updateCommentBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                }
                                Log.e("devdev", "" + updateCommentBean.getMessage() + "更新状态" + updateCommentBean.getStatus());
                                String status = updateCommentBean.getStatus();
                                // Status "2" reloads page 1 in place of the list and hides the
                                // soft keyboard. It also hides the emoji panel, putting the
                                // expression icon back on the emoji button when the panel was
                                // showing.
                                if ("2".equals(status)) {
                                    isRefresh = true;
                                    mPage = 1;
                                    requestNetCommentList();
                                    closeKeyboard();
                                    if (mEmotionKeyboardSwitchHelper != null) {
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
                                Log.e(",devdev", "更新失败");
                            }
                        });
            } else {
                Toast.makeText(getApplicationContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
                if (mBtSend != null) {
                    mBtSend.setEnabled(true);
                }
            }

        }
    }

    /**
     * Puts the input back into top-level comment mode: fId "0", no reply user info, and the
     * default hint again with the 15dip span.
     */
    private void changeCommentinput() {
        mFid = "0";
        mActivityInFor = "";
        mEtComment.setHint("请输入评论(100字以内)");

        CharSequence hint = mEtComment.getHint();
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtComment.setHint(new SpannedString(ss));
    }

    /**
     * peekDecorView returns null when the window has no decor view yet, so in that case nothing is
     * hidden.
     */
    private void closeKeyboard() {
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * Wires every control: send, back, cover tap, IME done, pull-to-refresh, scroll load-more,
     * emoji switching, and the views routed to this activity's onClick.
     */
    private void initEvent() {
        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until requestNetUpdateComment finishes or rejects the
                // text, so quick repeated taps cannot post the same comment twice.
                mBtSend.setEnabled(false);
                requestNetUpdateComment();
            }
        });
        mIvOptions.setOnClickListener(this);
        mIvCreateIcon.setOnClickListener(this);
        mIvLike.setOnClickListener(this);
        // When opened from a data Uri, IndexActivity is started before this one finishes, so
        // leaving lands there. Otherwise the activity only finishes with the closing animation.
        // The keyboard is hidden first in both cases.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUri != null) {
                    Intent intent = new Intent(VideoDetailsActivity.this, IndexActivity.class);
                    startActivity(intent);
                    closeKeyboard();
                    finish();
                    CommonMethod.startAnim(VideoDetailsActivity.this);
                } else {
                    closeKeyboard();
                    finish();
                    CommonMethod.closeAnim(VideoDetailsActivity.this);
                }
            }
        });
        // Opens VideoNetActivity with mVideo, which holds the video extra until the detail
        // response replaces it.
        mIvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvVideo.setEnabled(false);
                Intent intent = new Intent(VideoDetailsActivity.this, VideoNetActivity.class);
                intent.putExtra("video", mVideo);
                startActivity(intent);
                mIvVideo.setEnabled(true);
            }
        });
        initEmojiListener();
        // The IME done action hides the keyboard and sends the comment, returning true to consume
        // the event. Other actions return false so the default handling runs. This path does not
        // disable mBtSend.
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    requestNetUpdateComment();
                    flag = true;
                }
                return flag;
            }
        });
        // Each of the three reloads checks its own flag. For example, during a load-more the
        // comment list is not reloaded, but the header and liker avatars still are if they are
        // idle. The spinner is stopped only by the comment request's callbacks.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading && !isRefresh) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetCommentList();
                }
                if (!isreFreshDetails) {
                    initData();
                }
                if (!isreFreshIcon) {
                    requestNetLikeIcon();
                }
            }
        });
        // Load-more by scrolling. Under 10 loaded comments there is no further page, so it
        // returns. Otherwise, when the last visible position plus one equals the adapter's item
        // count, it requests the next page, unless a load or refresh is already running. For
        // example, with 10 items and position 9 visible, 9+1 equals 10, so page 2 is requested.
        // onScrolled fires many times per gesture, so isLoading stops repeats.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mList.size() < 10) {
                    return;
                }
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition+1 == mAdapter.getItemCount()) {
                    if (!isLoading && !isRefresh) {
                        isLoading = true;
                        mPage++;
                        requestNetCommentList();
                    }
                }
            }
        });
    }

    /**
     * Binds the layout's views, then sets up the comment hint, the emoji pager and the three popup
     * views: topic options, share panel and delete-comment confirmation. It also starts the
     * is-like request, so mTopicId must already be read.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitleVideo = (TextView) findViewById(R.id.tv_title_video);
        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mIvCreateIcon = (ImageView) findViewById(R.id.iv_create_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // The layout manager is kept in a field because the scroll listener asks it for the last
        // visible position.
        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setNestedScrollingEnabled(false);
        mIbEmoji = (ImageButton) findViewById(R.id.ib_emoji);
        mEtComment = (EditText) findViewById(R.id.et_comment);
        mIvLike = (ImageView) findViewById(R.id.iv_like_num);
        mBtSend = (Button) findViewById(R.id.bt_send);
        mIvOptions = (ImageView) findViewById(R.id.iv_shreThrid);
        initViewLickIcon();
        // Applies the 15dip size to the hint from the layout, the same span changeCommentinput
        // applies later.
        CharSequence hint = mEtComment.getHint();
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtComment.setHint(new SpannedString(ss));
        initEmoji();
        requestTNetIsLike();
        // Options popup content; its share and delete buttons are routed to onClick, and the popup
        // itself is created on the first tap of the options icon.
        mPopuView = LayoutInflater.from(this).inflate(R.layout.popu_topic_delete_layout, null);
        mBtDeleteTopic = (Button) mPopuView.findViewById(R.id.bt_delete_topic);
        mBtShare = (Button) mPopuView.findViewById(R.id.bt_share);
        mBtShare.setOnClickListener(this);
        mBtDeleteTopic.setOnClickListener(this);
        // The delete-topic button shows when the logged-in id equals the manager id, or equals the
        // creator id with spaces trimmed. For example, uid "7" and creator " 7" show it. It is
        // hidden in every other case, including when no creator id was passed.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String uid = sharedPreferences.getString("id", "");
        Log.e("dev2", "管理员id"+mManagerID);
        if (uid.equals(mManagerID)){
            mBtDeleteTopic.setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(mCreateId)){
            if (mCreateId.trim().equals(uid.trim())){
                mBtDeleteTopic.setVisibility(View.VISIBLE);
            }else {

                mBtDeleteTopic.setVisibility(View.GONE);
            }
        }else {
            mBtDeleteTopic.setVisibility(View.GONE);
        }
        // Share panel content; the four target rows go to onClick, and the exit button only closes
        // the panel.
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
        // mInstance is null until bt_share has shown the panel once, hence the check.
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });
        // Delete-comment confirmation. Cancel only closes it; delete closes it and sends
        // requestNetDeleteComment with the mDeleteId stored when the row was tapped.
        mPopuDeleteComment = LayoutInflater.from(this).inflate(R.layout.popu_delete_comment_popu, null);
        TextView mResultCancel = (TextView) mPopuDeleteComment.findViewById(R.id.tv_cancel);
        TextView mTvDelete = (TextView) mPopuDeleteComment.findViewById(R.id.tv_delete);
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
                Log.e("dev","删除评论");
                requestNetDeleteComment();

            }
        });

    }

    /**
     * Deletes the comment in mDeleteId. On status "2" the id is cleared, and page 1 is reloaded
     * only when no other comment request is running; otherwise the deleted row stays until the
     * next refresh. Other statuses show the server's message, and errors are only logged.
     */
    private void requestNetDeleteComment() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String uid = sharedPreferences.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("commentId", mDeleteId);
        HttpService instance = RetrofitHelper.createApi(HttpService.class);
        instance.requestDeleteComment(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteCommentBean>() {
                    @Override
                    public void onSuccess(DeleteCommentBean deleteCommentBean) {
                        String status = deleteCommentBean.getStatus();
                        Log.e("dev","删除评论status"+deleteCommentBean.getStatus()+"mess"+deleteCommentBean.getMessage());
                        if ("2".equals(status)) {
                            mDeleteId = "";
                            if (!isRefresh && !isLoading) {
                                mPage = 1;
                                isRefresh = true;
                                requestNetCommentList();
                                Log.e("dev","删除评论刷新数据");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), deleteCommentBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev","删除评论失败"+e.getMessage());
                    }
                });
    }

    /**
     * Fetches up to 10 users who liked the topic (page 1, type 1) and fills the seven avatar
     * slots. isreFreshIcon is set here and cleared in both callbacks, so pull-to-refresh skips
     * this while it runs.
     */
    private void requestNetLikeIcon() {
        isreFreshIcon = true;
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String uid = sharedPreferences.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("activityId", mTopicId);
        hashMap.put("page", "1");
        hashMap.put("perPage", "10");
        hashMap.put("type", "1");
        Log.e("dev2", "id" + mTopicId);
        HttpService instance = RetrofitHelper.createApi(HttpService.class);
        instance.requestLikeIcon(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LikeIconBean>() {
                    @Override
                    public void onSuccess(LikeIconBean likeIconBean) {
                        isreFreshIcon = false;
                        Log.e("dev2", "喜欢头像获取status" + likeIconBean.getStatus() + "message:" + likeIconBean.getMessage());
                        List<LikeIconBean.DataBean> data = likeIconBean.getData();
                        if (data != null) {
                            int size = data.size();
                            // With n results, slots 1 to min(n,7) show data.get(0) onward in
                            // order, and the others are INVISIBLE, which keeps their space in the
                            // row. For example, 3 results fill slots 1 to 3 and hide 4 to 7. A
                            // size above 10 matches no case, so the slots keep their previous
                            // state.
                            switch (size) {
                                // No likers: all seven slots hidden.
                                case 0:
                                    mlikeIcon1.setVisibility(View.INVISIBLE);
                                    mlikeIcon2.setVisibility(View.INVISIBLE);
                                    mlikeIcon3.setVisibility(View.INVISIBLE);
                                    mlikeIcon4.setVisibility(View.INVISIBLE);
                                    mlikeIcon5.setVisibility(View.INVISIBLE);
                                    mlikeIcon6.setVisibility(View.INVISIBLE);
                                    mlikeIcon7.setVisibility(View.INVISIBLE);
                                    break;
                                // One liker: slot 1 shows them; a null, empty or "null" avatar
                                // uses the bundled head image, as in every case below.
                                case 1:
                                    mlikeIcon1.setVisibility(View.VISIBLE);
                                    mlikeIcon2.setVisibility(View.INVISIBLE);
                                    mlikeIcon3.setVisibility(View.INVISIBLE);
                                    mlikeIcon4.setVisibility(View.INVISIBLE);
                                    mlikeIcon5.setVisibility(View.INVISIBLE);
                                    mlikeIcon6.setVisibility(View.INVISIBLE);
                                    mlikeIcon7.setVisibility(View.INVISIBLE);
                                    LikeIconBean.DataBean dataBean1 = data.get(0);
                                    String avatar1 = dataBean1.getAvatar();
                                    if (avatar1 != null && !"".equals(avatar1) && !"null".equals(avatar1)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar1)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    break;
                                // Two likers fill slots 1 and 2.
                                case 2:
                                    mlikeIcon1.setVisibility(View.VISIBLE);
                                    mlikeIcon2.setVisibility(View.VISIBLE);
                                    mlikeIcon3.setVisibility(View.INVISIBLE);
                                    mlikeIcon4.setVisibility(View.INVISIBLE);
                                    mlikeIcon5.setVisibility(View.INVISIBLE);
                                    mlikeIcon6.setVisibility(View.INVISIBLE);
                                    mlikeIcon7.setVisibility(View.INVISIBLE);

                                    LikeIconBean.DataBean dataBean2 = data.get(0);
                                    String avatar2 = dataBean2.getAvatar();
                                    if (avatar2 != null && !"".equals(avatar2)&&!"null".equals(avatar2)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar2)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean3 = data.get(1);
                                    String avatar3 = dataBean3.getAvatar();
                                    if (avatar3 != null && !"".equals(avatar3)&&!"null".equals(avatar3)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar3)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    break;
                                // Three likers fill slots 1 to 3.
                                case 3:
                                    mlikeIcon1.setVisibility(View.VISIBLE);
                                    mlikeIcon2.setVisibility(View.VISIBLE);
                                    mlikeIcon3.setVisibility(View.VISIBLE);
                                    mlikeIcon4.setVisibility(View.INVISIBLE);
                                    mlikeIcon5.setVisibility(View.INVISIBLE);
                                    mlikeIcon6.setVisibility(View.INVISIBLE);
                                    mlikeIcon7.setVisibility(View.INVISIBLE);
                                    LikeIconBean.DataBean dataBean31 = data.get(0);
                                    String avatar31 = dataBean31.getAvatar();
                                    if (avatar31 != null && !"".equals(avatar31)&&!"null".equals(avatar31)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar31)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean32 = data.get(1);
                                    String avatar32 = dataBean32.getAvatar();
                                    if (avatar32 != null && !"".equals(avatar32)&&!"null".equals(avatar32)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar32)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean33 = data.get(2);
                                    String avatar33 = dataBean33.getAvatar();
                                    if (avatar33 != null && !"".equals(avatar33)&&!"null".equals(avatar33)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar33)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }

                                    break;
                                // Four likers fill slots 1 to 4.
                                case 4:
                                    mlikeIcon1.setVisibility(View.VISIBLE);
                                    mlikeIcon2.setVisibility(View.VISIBLE);
                                    mlikeIcon3.setVisibility(View.VISIBLE);
                                    mlikeIcon4.setVisibility(View.VISIBLE);
                                    mlikeIcon5.setVisibility(View.INVISIBLE);
                                    mlikeIcon6.setVisibility(View.INVISIBLE);
                                    mlikeIcon7.setVisibility(View.INVISIBLE);
                                    LikeIconBean.DataBean dataBean41 = data.get(0);
                                    String avatar41 = dataBean41.getAvatar();
                                    if (avatar41 != null && !"".equals(avatar41)&&!"null".equals(avatar41)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar41)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean42 = data.get(1);
                                    String avatar42 = dataBean42.getAvatar();
                                    if (avatar42 != null && !"".equals(avatar42)&&!"null".equals(avatar42)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar42)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean43 = data.get(2);
                                    String avatar43 = dataBean43.getAvatar();
                                    if (avatar43 != null && !"".equals(avatar43)&&!"null".equals(avatar43)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar43)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean44 = data.get(3);
                                    String avatar44 = dataBean44.getAvatar();
                                    if (avatar44 != null && !"".equals(avatar44)&&!"null".equals(avatar44)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar44)).into(mlikeIcon4);
                                    }else {
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }
                                    break;
                                // Five likers fill slots 1 to 5.
                                case 5:
                                    mlikeIcon1.setVisibility(View.VISIBLE);
                                    mlikeIcon2.setVisibility(View.VISIBLE);
                                    mlikeIcon3.setVisibility(View.VISIBLE);
                                    mlikeIcon4.setVisibility(View.VISIBLE);
                                    mlikeIcon5.setVisibility(View.VISIBLE);
                                    mlikeIcon6.setVisibility(View.INVISIBLE);
                                    mlikeIcon7.setVisibility(View.INVISIBLE);
                                    LikeIconBean.DataBean dataBean51 = data.get(0);
                                    String avatar51 = dataBean51.getAvatar();
                                    if (avatar51 != null && !"".equals(avatar51)&&!"null".equals(avatar51)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar51)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean52 = data.get(1);
                                    String avatar52 = dataBean52.getAvatar();
                                    if (avatar52 != null && !"".equals(avatar52)&&!"null".equals(avatar52)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar52)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean53 = data.get(2);
                                    String avatar53 = dataBean53.getAvatar();
                                    if (avatar53 != null && !"".equals(avatar53)&&!"null".equals(avatar53)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar53)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean54 = data.get(3);
                                    String avatar54 = dataBean54.getAvatar();
                                    if (avatar54 != null && !"".equals(avatar54)&&!"null".equals(avatar54)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar54)).into(mlikeIcon4);
                                    }else {
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean55 = data.get(4);
                                    String avatar55 = dataBean55.getAvatar();
                                    if (avatar55 != null && !"".equals(avatar55)&&!"null".equals(avatar55)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar55)).into(mlikeIcon5);
                                    }else {
                                        mlikeIcon5.setImageResource(R.mipmap.head);
                                    }

                                    break;
                                // Six likers fill slots 1 to 6, leaving slot 7 hidden.
                                case 6:
                                    mlikeIcon1.setVisibility(View.VISIBLE);
                                    mlikeIcon2.setVisibility(View.VISIBLE);
                                    mlikeIcon3.setVisibility(View.VISIBLE);
                                    mlikeIcon4.setVisibility(View.VISIBLE);
                                    mlikeIcon5.setVisibility(View.VISIBLE);
                                    mlikeIcon6.setVisibility(View.VISIBLE);
                                    mlikeIcon7.setVisibility(View.INVISIBLE);

                                    LikeIconBean.DataBean dataBean61 = data.get(0);
                                    String avatar61 = dataBean61.getAvatar();
                                    if (avatar61 != null && !"".equals(avatar61)&&!"null".equals(avatar61)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar61)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean62 = data.get(1);
                                    String avatar62 = dataBean62.getAvatar();
                                    if (avatar62 != null && !"".equals(avatar62)&&!"null".equals(avatar62)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar62)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean63 = data.get(2);
                                    String avatar63 = dataBean63.getAvatar();
                                    if (avatar63 != null && !"".equals(avatar63)&&!"null".equals(avatar63)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar63)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean64 = data.get(3);
                                    String avatar64 = dataBean64.getAvatar();
                                    if (avatar64 != null && !"".equals(avatar64)&&!"null".equals(avatar64)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar64)).into(mlikeIcon4);
                                    }else {
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean65 = data.get(4);
                                    String avatar65 = dataBean65.getAvatar();
                                    if (avatar65 != null && !"".equals(avatar65)&&!"null".equals(avatar65)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar65)).into(mlikeIcon5);
                                    }else {
                                        mlikeIcon5.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean66 = data.get(5);
                                    String avatar66 = dataBean66.getAvatar();
                                    if (avatar66 != null && !"".equals(avatar66)&&!"null".equals(avatar66)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar66)).into(mlikeIcon6);
                                    }else {
                                        mlikeIcon6.setImageResource(R.mipmap.head);
                                    }

                                    break;
                                // Seven to ten likers all show the first seven; results beyond
                                // index 6 have no slot and are not drawn.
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
                                    LikeIconBean.DataBean dataBean71 = data.get(0);
                                    String avatar71 = dataBean71.getAvatar();
                                    if (avatar71 != null && !"".equals(avatar71)&&!"null".equals(avatar71)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar71)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean72 = data.get(1);
                                    String avatar72 = dataBean72.getAvatar();
                                    if (avatar72 != null && !"".equals(avatar72)&&!"null".equals(avatar72)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar72)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean73 = data.get(2);
                                    String avatar73 = dataBean73.getAvatar();
                                    if (avatar73 != null && !"".equals(avatar73)&&!"null".equals(avatar73)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar73)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean74 = data.get(3);
                                    String avatar74 = dataBean74.getAvatar();
                                    if (avatar74 != null && !"".equals(avatar74)&&!"null".equals(avatar74)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar74)).into(mlikeIcon4);
                                    }else {
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean75 = data.get(4);
                                    String avatar75 = dataBean75.getAvatar();
                                    if (avatar75 != null && !"".equals(avatar75)&&!"null".equals(avatar75)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar75)).into(mlikeIcon5);
                                    }else {
                                        mlikeIcon5.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean76 = data.get(5);
                                    String avatar76 = dataBean76.getAvatar();
                                    if (avatar76 != null && !"".equals(avatar76)&&!"null".equals(avatar76)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar76)).into(mlikeIcon6);
                                    }else {
                                        mlikeIcon6.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean77 = data.get(6);
                                    String avatar77 = dataBean77.getAvatar();
                                    if (avatar77 != null && !"".equals(avatar77)&&!"null".equals(avatar77)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar77)).into(mlikeIcon7);
                                    }else {
                                        mlikeIcon7.setImageResource(R.mipmap.head);
                                    }
                                    break;
                            }

                        } else {
                            // Null data hides every slot, the same as an empty list.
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
                        // On failure the slots keep whatever they showed before; only the flag is
                        // cleared so a later refresh can retry.
                        super.onError(e);
                        isreFreshIcon = false;
                        Log.e("dev2", "喜欢头像获取失败" + e.getMessage());
                    }
                });

    }

    /**
     * Binds the like row and its seven avatar slots. The complete icon opens LikeListActivity with
     * the same activityId and type "1" that requestNetLikeIcon uses, to show the full list.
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
                Intent intent = new Intent(VideoDetailsActivity.this, LikeListActivity.class);
                intent.putExtra("activityId", mTopicId);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * Matches the back arrow's two paths, but does not hide the keyboard first.
     */
    @Override
    public void onBackPressed() {
        if (mUri != null) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            CommonMethod.startAnim(VideoDetailsActivity.this);
            finish();
        } else {
            finish();
            CommonMethod.closeAnim(VideoDetailsActivity.this);
        }
    }

    /**
     * Asks whether the logged-in user already likes this topic. isLike "1" shows the selected icon
     * and disables the like button so it cannot be sent again; any other value shows the normal,
     * tappable icon.
     */
    private void requestTNetIsLike() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String uid = sharedPreferences.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type", "1");
        hashMap.put("activityId", mTopicId);
        HttpService instance = RetrofitHelper.createApi(HttpService.class);
        instance.requestIsLike(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<IsLikeBean>() {
                    @Override
                    public void onSuccess(IsLikeBean isLikeBean) {
                        IsLikeBean.DataBean data = isLikeBean.getData();
                        String isLike = data.getIsLike();
                        Log.e("dev2", "status" + isLikeBean.getStatus() + "mes" + isLikeBean.getMessage() + "isLike" + isLike);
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
     * Binds the emoji pager, its frame and the dot row, then fills the pager through
     * initViewPager.
     */
    private void initEmoji() {
        mEmojiVp = (ViewPager) findViewById(R.id.vp_emoji);
        mEmojiFl = (FrameLayout) findViewById(R.id.fl_emoji);
        mVpPointLl = (LinearLayout) findViewById(R.id.ll_point);
        initViewPager();
    }

    /**
     * Fills the emoji pager. A token of "del" sends a KEYCODE_DEL down event to the comment box,
     * so it deletes like a hardware backspace at the cursor. Any other token is appended to the
     * end of the text, not at the cursor. setupWithPagerPoint keeps the dots in step with the
     * current page.
     */
    private void initViewPager() {
        EmojiVpAdapter emojiVpAdapter = new EmojiVpAdapter(this);
        mEmojiVp.setAdapter(emojiVpAdapter);
        //表情的监听
        emojiVpAdapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                //实现退格的功能
                if ("del".equals(emoji)) {
                    //退格实现的原理就是交给系统来操作
                    //向TextView发送一个退格的按键的down事件
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent
                            .KEYCODE_DEL);
                    mEtComment.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                } else {
                    mEtComment.append(emoji);
                }
            }
        });
        //设置默认当前位置为0
        mEmojiVp.setCurrentItem(0);
        //让ViewPager与小圆点进行关联
        emojiVpAdapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);
    }

    /**
     * Handles clicks for every view registered with this activity, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_like_num:
                requestNetpointLike();
                break;
            case R.id.iv_shreThrid:
                // Created once, focusable, with outside touches allowed. It is given a non-null
                // background drawable, which older Android versions need before an outside tap
                // dismisses a PopupWindow. Each tap then toggles it below the options icon.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(mPopuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(findViewById(R.id.iv_shreThrid));
                }
                break;
            // Opens the creator's profile keyed by mCreateId, which is null when the activity came
            // from a Uri.
            case R.id.iv_create_icon:
                InforUtils inforUtils = new InforUtils();
                inforUtils.getPersonalInfor(this, mIvCreateIcon, R.id.ll_video_details, mCreateId);
                break;
            // Disabled until the delete response or error re-enables it, so repeated taps send one
            // request at a time.
            case R.id.bt_delete_topic:
                mBtDeleteTopic.setEnabled(false);
                requestNetDeleteTopic();
                break;
            // Closes the options popup first, so two popups are not stacked, then shows the share
            // panel at the bottom and keeps its helper in mInstance.
            case R.id.bt_share:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuwindowview, findViewById(R.id.ll_video_details), Gravity.BOTTOM);
                break;
            // Each share row gets the helper, registers the target where needed, shares a page
            // link built by appending mTopicId, with mTitle and the cover mVideoImg, and then
            // closes the share panel.
            case R.id.rl_weixin:
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetVideoToWeiXin("video-share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_video&platform=android&parameter=topicId-" + mTopicId, mTitle, "", mVideoImg);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_weixincricle:
                ThridShareUtils utils = ThridShareUtils.getInstance(this);
                utils.regWeiXin();
                utils.shareNetVideoToFriendCricle("video-share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_video&platform=android&parameter=topicId-" + mTopicId, mTitle, "", mVideoImg);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            // This row also passes mVideo and puts the title first; mTitle is concatenated with an
            // empty string, so a null title is sent as the text "null".
            case R.id.rl_qq:
                ThridShareUtils qqShare = ThridShareUtils.getInstance(this);
                qqShare.regQQ();
                qqShare.shareVideoToQQ("" + mTitle, mVideoImg, "", "video-share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_video&platform=android&parameter=topicId-" + mTopicId, mVideo);
                if (this.mInstance != null) {
                    this.mInstance.dismiss();
                }
                break;
            // This row does no registration call and sends a second text that repeats the link
            // after a fixed phrase.
            case R.id.rl_WeiBo:
                ThridShareUtils weiBoShare = ThridShareUtils.getInstance(this);
                weiBoShare.shareContentToWeiBo("http://video-share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_video&platform=android&parameter=topicId-" + mTopicId, mTitle, "动界欢迎你的加入http://video-share.example/ge_app/index.php?m=api3&c=Web&a=topicDetails&protocol=dongjie&hostname=topic_video&platform=android&parameter=topicId-" + mTopicId, mVideoImg);
                if (this.mInstance != null) {
                    this.mInstance.dismiss();
                }
                break;
        }
    }

    /**
     * Deletes the whole topic with a trimmed uid, token and topic id. Both callbacks re-enable the
     * delete button and close the options popup. Status "2" sets result code 2 with an empty
     * Intent and finishes, which reaches the caller's onActivityResult when it started this screen
     * for a result.
     */
    private void requestNetDeleteTopic() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String uid = sharedPreferences.getString("id", "");
        hashMap.put("uid", uid.trim());
        hashMap.put("token", token.trim());
        hashMap.put("topicId", "" + mTopicId.trim());
        HttpService instance = RetrofitHelper.createApi(HttpService.class);
        instance.requestDeleteTopic(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteTopicBean>() {
                    @Override
                    public void onSuccess(DeleteTopicBean bean) {
                        Log.e("dev2", "status" + bean.getStatus() + "mess" + bean.getMessage());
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
     * Sends a like. On status "2" the icon turns selected, the like row shows, the shown count
     * goes up locally (for example "4" becomes "5", and an empty count becomes "1"), the liker
     * avatars are reloaded, and the button is disabled. Any other status or an error puts back the
     * normal, tappable icon.
     */
    private void requestNetpointLike() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String uid = sharedPreferences.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type", "1");
        hashMap.put("activityId", mTopicId);
        HttpService instance = RetrofitHelper.createApi(HttpService.class);
        instance.requestPointLike(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PointLikeBean>() {
                    @Override
                    public void onSuccess(PointLikeBean pointLikeBean) {
                        Log.e("dev2", "status" + pointLikeBean.getStatus() + "mes" + pointLikeBean.getMessage());
                        String status = pointLikeBean.getStatus();
                        if ("2".equals(status)) {
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);
                            String likenum = mTvLikeNum.getText().toString().trim();
                            mRlLike.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(likenum)) {
                                int i = Integer.parseInt(likenum);
                                int dianzanNum = i + 1;
                                mTvLikeNum.setText(dianzanNum + "");
                            } else {

                                mTvLikeNum.setText("1");
                            }
                            requestNetLikeIcon();
                            mIvLike.setEnabled(false);
                        } else {
                            mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                            mIvLike.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mIvLike.setImageResource(R.mipmap.home_like_nomal_button);
                        mIvLike.setEnabled(true);
                    }
                });
    }
}
