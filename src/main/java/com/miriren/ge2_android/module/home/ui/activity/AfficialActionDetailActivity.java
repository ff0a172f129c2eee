/*
 * Shows one activity's detail screen: it loads the activity record, the avatars of users who liked
 * it, the viewer's like state and a paged comment list, and lets the viewer join, leave, sign in
 * by scanning a code, like, comment, reply, delete own comments and share. onCreate reads the
 * activity id and then fires several requests at once, and each answer updates views on the main
 * thread through RxJava subscribers. The details answer decides the sign button, the exit option,
 * a one-second Timer countdown and, once the activity has ended, switches the bottom area to
 * comments and reloads them. Comment paging shares mPage, isRefresh and isLoading between
 * start-up, pull-to-refresh, scrolling, posting and deleting; scroll, delete and end-of-activity
 * reloads skip while a page request is in flight. Reply and delete targets live in mFid,
 * mActivityInFor and mDeleteId until changeCommentinput resets them.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.CheckBox;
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
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.EmojiVpAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.ActionDetailsBean;
import com.miriren.ge2_android.module.home.bean.ActionSignBean;
import com.miriren.ge2_android.module.home.bean.CommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteCommentBean;
import com.miriren.ge2_android.module.home.bean.ExitActionBean;
import com.miriren.ge2_android.module.home.bean.IsLikeBean;
import com.miriren.ge2_android.module.home.bean.JoinActionBean;
import com.miriren.ge2_android.module.home.bean.LikeIconBean;
import com.miriren.ge2_android.module.home.bean.PointLikeBean;
import com.miriren.ge2_android.module.home.bean.UpdateCommentBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.module.mine.ui.activity.BindPhoneActivity;
import com.miriren.ge2_android.module.mine.ui.activity.CheckSbNumAcrtivity;
import com.miriren.ge2_android.module.mine.ui.activity.DetailInfoActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.EmotionKeyboardSwitchHelper;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.ThridShareUtils;
import com.miriren.ge2_android.utils.TokenUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 活动详情页
 */
public class AfficialActionDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Data URI the screen was launched with. Non-null means it was opened from a link whose query
     * carries activityId, and then both the back key and the back icon open IndexActivity before
     * finishing instead of only finishing.
     */
    private Uri uri;

    private String uid;
    private String token;
    private SwipeRefreshLayout mSwipeComment;
    private RecyclerView mRecyclerComment;
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;
    private ImageButton mIbEmoji;
    private EditText mEtContent;
    /**
     * Comment adapter over mList, built in initAdapter and attached in setAdapter;
     * requestNetComment only changes mList and then calls notifyDataSetChanged, so the adapter
     * must already hold that same list object.
     */
    private BaseRecyclerAdapter<CommentBean.DataBean> mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ViewPager mEmojiVp;
    private LinearLayout mVpPointLl;
    private FrameLayout mEmojiFl;
    private ImageView miv_comment;

    /**
     * Drop-down holding mPopupView with the exit and share buttons. It is created on the first
     * options tap and closed again after a share or a successful exit.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mHead;


    private ImageView mIvImageOfficialDetail;
    private TextView mTvTitleOfficialDetail;
    private TextView mTvTypeOfficialDetail;
    private TextView mTvApplyNumAfficialDetail;
    /**
     * 活动交流
     */
    private TextView mTvCommentNumAfficialDetail;
    private ImageView mIvGamingTimePublish;
    private TextView mGameTime;
    private TextView mTvGamingTimeAfficialDetail;
    private ImageView mApplyEndAfficialAction;
    private TextView mApplyEndTime;
    private TextView mTvApplyEndTime_afficialDetail;
    private RelativeLayout mRlGameLocationAfficialDetail;
    private ImageView mGameLocation;
    private TextView mGamingLocation;
    private TextView mTvGameLocationAfficialDetail;
    private RelativeLayout mRlSignQrAfficialDetail;
    private ImageView mActionQrCode;
    private RelativeLayout mRlContactServiceAfficialDetail;
    private ImageView mContactService;
    private Button mBtSignAfficialDetail;
    private TextView mTv_GameDetails;
    /**
     * Activity id sent with the detail, like, comment, join and exit requests and passed to every
     * screen opened from here; set once in getIntentDate and never changed afterwards.
     */
    private String mActivityId;

    private TextView mTvActionIntroduce;
    private ImageView mIvBackCirclePublish;
    private TextView mTvTitle;
    private ImageView mBtSelectOptions;
    private RelativeLayout mRlselections;
    /**
     * Seconds left on the countdown. initData sets it to startTime or applyTime minus the current
     * epoch second, and task lowers it by one each tick. Example: a start 1000 s ahead gives 1000,
     * which the first tick shows as 16分40秒.
     */
    private long remainTime;
    /**
     * Scratch map of the day, hour, minute and second parts of remainTime as strings, rebuilt on
     * every tick and read back to pick the display format.
     */
    private HashMap<String, String> remaintimemap;
    /**
     * Countdown timer; null means nothing is scheduled. initData schedules task only while this is
     * null and otherwise just replaces remainTime, so the one running task keeps ticking across
     * detail reloads and simply switches to the new target.
     */
    private Timer mTimer;
    private TextView mTvCountDownTime;
    private TextView mTvHint;
    /**
     * Content of the options drop-down, inflated once in assignViews; its exit and share buttons
     * send their clicks to onClick.
     */
    private View mPopupView;
    /**
     * Share-sheet helper, kept so the share-row cases and the sheet's own close button can dismiss
     * the sheet after use.
     */
    private PopuWindowUtils mInstance;
    private Button mbt_back_action;
    private Button mbt_shareThrid;
    private PopupWindow mThridPopu;
    private RelativeLayout mRlActionIntroduce;
    private RelativeLayout mRlActionQRcode;
    private TextView mTvStartTime;
    private RelativeLayout mRlApplyEndTime;
    /**
     * 点赞
     */
    private TextView mTvLikeNum;
    private RelativeLayout mRlIsTongYong;
    /**
     * 发表
     */
    private Button mBtSend;
    private ImageView mIvLike;
    private RelativeLayout mRlLike;
    private ImageView mIvComplete;
    private ImageView mlikeIcon1;
    private ImageView mlikeIcon2;
    private ImageView mlikeIcon3;
    private ImageView mlikeIcon4;
    private ImageView mlikeIcon5;
    private ImageView mlikeIcon6;
    private ImageView mlikeIcon7;
    private IWXAPI api;
    /**
     * Request code for TeamSelectorTeamActivity; a result code of 1 records the chosen team in
     * mApplyTeamName and then sends the join request.
     */
    private static final int SELECT_TEAM_CODE = 716;
    private String mActivityTitle;
    private String mActivitylogo;
    private String mActivityContent;
    /**
     * Request code for the CALL_PHONE runtime permission, matched in onRequestPermissionsResult;
     * the camera permission uses 0x01 instead, so the two answers never collide.
     */
    private int REQUEST_CODE_ASK_PERMISSON = 5;
    /**
     * Coordinates as strings, empty until a details answer brings non-empty values; a later answer
     * without them keeps the old ones. They are handed to BigBaiDuShowLocaitonMap together with
     * mArea.
     */
    private String mLongitude = "";
    private String mLatitude = "";
    private LinearLayout mLlActionItem;
    private LinearLayout mLlCommentItem;
    /**
     * Request codes for the bind-phone and complete-profile screens started from the join flow.
     * onActivityResult has no branch for either, so after returning the user taps the join button
     * again to retry.
     */
    private final int BIND_PHONE_CODE = 0x79;
    private final int WRITE_TRUE_INFO = 0x141;
    /**
     * True while a next-page comment request runs. Together with isRefresh it gates the scroll,
     * delete and end-of-activity reloads, and onError uses it to step mPage back so the failed
     * page is asked for again next time.
     */
    private boolean isLoading;
    /**
     * True while a page-1 comment request runs; a successful answer clears mList before appending
     * when this is set, so a refresh replaces rather than duplicates rows.
     */
    private boolean isRefresh;
    /**
     * One-based comment page to request; raised by one before each scroll load and reset to 1
     * before every refresh.
     */
    private int mPage = 1;
    private String mPerPage = "10";
    /**
     * Parent comment id for the next post: 0 for a top-level comment, or the id of the comment
     * being replied to as set by changeReplyInput.
     */
    private String mFid = "0";
    /**
     * JSON text naming the user being replied to, sent as commentUserInfo; empty for a top-level
     * comment.
     */
    private String mActivityInFor = "";
    private String mApplyTeamName = "";
    private View mPopuDeleteComment;
    /**
     * Id of the viewer's own comment chosen for deletion, set when its row is tapped and cleared
     * after a successful delete.
     */
    private String mDeleteId = "";
    /**
     * Join and sign-in state taken from the details answer and updated by the join and sign
     * callbacks; the sign button's handler checks joined first, then signed.
     */
    private boolean isSigned;
    private boolean isJioned;
    /**
     * Helper showing the delete-comment popup; the popup's cancel and delete handlers dismiss it
     * only once it exists.
     */
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    private CheckBox mCbDuty;
    private TextView mTvDuty;

    private TextView mTvVerify;
    private RelativeLayout mRlSgmWoker;
    /**
     * 输入的工号
     */
    private String mWorKNum;
    private static final int IS_TONGYONG_CODE = 0x1d3;
    /**
     * Work number and real name read from config in initNative and handed to CheckSbNumAcrtivity;
     * an empty work number shows 未验证 on the verify label.
     */
    private String mSgmWokerNum = "";
    private String mWokerName = "";
    /**
     * Request code for the scanner in CaptureActivity; only RESULT_OK answers are parsed.
     */
    private final int REQUEST_QR_CODE = 0x277;
    private String mArea;
    /**
     * Copy of the details field isValidate, kept at its last value when an answer omits it; "1"
     * makes joining require a stored phone number and real-name profile first.
     */
    private String isValidate = "";
    /**
     * Set by initData when the current second is past endTime; it switches the bottom area from
     * the action row to the comment row and triggers a comment reload.
     */
    private boolean mActionIsEnd = false;
    /**
     * When true, joining goes through TeamSelectorTeamActivity and the join request is sent later
     * from onActivityResult; when false the join request is sent straight from the click.
     */
    private boolean isShowTeam = false;
    /**
     * Request code for CheckSbNumAcrtivity; its answer with result code 1001 refreshes the verify
     * label.
     */
    private final int VERIFY_SGM = 0xa0;

    /**
     * Order matters here: getIntentDate must set mActivityId before any request is built,
     * assignViews must find every view before initEvent attaches listeners and before any callback
     * touches a view, and initAdapter must build mAdapter before setAdapter attaches it. The
     * details, like-avatar and comment requests then run at the same time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afficial_action_detail);
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(this);


        getIntentDate();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
        requestNetLikeIcon();
        // Page 1 is loaded at start-up as a refresh, so the details callback does not start a
        // second page-1 request while this one is running.
        isRefresh = true;
        requestNetComment();
    }

    /**
     * True while the like-avatar request and the details request run. onRefresh skips starting
     * either one again while its flag is set, and each request clears its flag on both success and
     * failure.
     */
    private boolean isreFreshIcon;
    private boolean isreFreshDetails;

    /**
     * 请求网络喜欢头像接口
     */
    private void requestNetLikeIcon() {
        // Asks for page 1 of likers with perPage 10 and type 0 and fills the seven avatar slots;
        // uid and token are read from config on every call, and the flag stops onRefresh from
        // overlapping it.
        isreFreshIcon = true;
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("activityId", mActivityId);
        hashMap.put("page", "1");
        hashMap.put("perPage", "10");
        hashMap.put("type", "0");
        Log.e("tian2", "id" + mActivityId);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestLikeIcon(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LikeIconBean>() {
                    @Override
                    public void onSuccess(LikeIconBean likeIconBean) {
                        isreFreshIcon = false;

                        Log.e("tian2", "喜欢头像获取status" + likeIconBean.getStatus() + "message:" + likeIconBean.getMessage());

                        // A null list hides every slot. Otherwise the list size decides how many
                        // of the seven slots, from the left, become VISIBLE and are filled from
                        // the items in order; the rest turn INVISIBLE so they keep their place in
                        // the row.
                        List<LikeIconBean.DataBean> data = likeIconBean.getData();
                        if (data != null) {
                            switch (data.size()) {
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

                                    // An avatar counts as present only when it is non-null,
                                    // non-empty and not the literal text "null"; otherwise the
                                    // slot shows the R.mipmap.head placeholder.
                                    // HeadUtils.isAddHead gives the value that Glide loads.
                                    if (avatar != null && !"".equals(avatar)&&!"null".equals(avatar)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avatar))
                                                .into(mlikeIcon1);
                                    }else{
                                        mlikeIcon1.setImageResource(R.mipmap.head);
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
                                    if (avatar1 != null && !"".equals(avatar1)&&!"null".equals(avatar1)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avatar1))
                                                .into(mlikeIcon1);
                                    }else{
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean2 = data.get(1);
                                    String avatar2 = dataBean2.getAvatar();
                                    if (avatar2 != null && !"".equals(avatar2)&&!"null".equals(avatar2)&&!"null".equals(avatar2)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avatar2))
                                                .into(mlikeIcon2);
                                    }else{
                                        mlikeIcon2.setImageResource(R.mipmap.head);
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
                                    if (avat3ar1 != null && !"".equals(avat3ar1)&&!"null".equals(avat3ar1)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat3ar1))
                                                .into(mlikeIcon1);
                                    }else{
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data3Bean2 = data.get(1);
                                    String avat3ar2 = data3Bean2.getAvatar();
                                    if (avat3ar2 != null && !"".equals(avat3ar2)&&!"null".equals(avat3ar2)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat3ar2))
                                                .into(mlikeIcon2);
                                    }else{
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data3Bean3 = data.get(2);
                                    String avat3ar3 = data3Bean3.getAvatar();
                                    if (avat3ar3 != null && !"".equals(avat3ar3)&&!"null".equals(avat3ar3)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat3ar3))
                                                .into(mlikeIcon3);
                                    }else{
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }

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
                                    if (avat4ar1 != null && !"".equals(avat4ar1)&&!"null".equals(avat4ar1)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat4ar1))
                                                .into(mlikeIcon1);
                                    }else{
                                        mlikeIcon1.setImageResource(R.mipmap.head);

                                    }
                                    LikeIconBean.DataBean data4Bean2 = data.get(1);
                                    String avat4ar2 = data4Bean2.getAvatar();
                                    if (avat4ar2 != null && !"".equals(avat4ar2)&&!"null".equals(avat4ar2)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat4ar2))
                                                .into(mlikeIcon2);
                                    }else{
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data4Bean3 = data.get(2);
                                    String avat4ar3 = data4Bean3.getAvatar();
                                    if (avat4ar3 != null && !"".equals(avat4ar3)&&!"null".equals(avat4ar3)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat4ar3))
                                                .into(mlikeIcon3);
                                    }else{
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data4Bean4 = data.get(3);
                                    String avat4ar4 = data4Bean4.getAvatar();
                                    if (avat4ar4 != null && !"".equals(avat4ar4)&&!"null".equals(avat4ar4)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat4ar4))
                                                .into(mlikeIcon4);
                                    }else{
                                        mlikeIcon4.setImageResource(R.mipmap.head);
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
                                    if (avat5ar1 != null && !"".equals(avat5ar1)&&!"null".equals(avat5ar1)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat5ar1))
                                                .into(mlikeIcon1);
                                    }else{
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data5Bean2 = data.get(1);
                                    String avat5ar2 = data5Bean2.getAvatar();
                                    if (avat5ar2 != null && !"".equals(avat5ar2)&&!"null".equals(avat5ar2)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat5ar2))
                                                .into(mlikeIcon2);
                                    }else{
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data5Bean3 = data.get(2);
                                    String avat5ar3 = data5Bean3.getAvatar();
                                    if (avat5ar3 != null && !"".equals(avat5ar3)&&!"null".equals(avat5ar3)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat5ar3))
                                                .into(mlikeIcon3);
                                    }else{
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data5Bean4 = data.get(3);
                                    String avat5ar4 = data5Bean4.getAvatar();
                                    if (avat5ar4 != null && !"".equals(avat5ar4)&&!"null".equals(avat5ar4)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat5ar4))
                                                .into(mlikeIcon4);

                                    }else{
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }

                                    LikeIconBean.DataBean data5Bean5 = data.get(4);
                                    String avat5ar5 = data5Bean5.getAvatar();
                                    if (avat5ar5 != null && !"".equals(avat5ar5)&&!"null".equals(avat5ar5)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat5ar5))
                                                .into(mlikeIcon5);
                                    }else{
                                        mlikeIcon5.setImageResource(R.mipmap.head);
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
                                    if (avat6ar1 != null && !"".equals(avat6ar1)&&!"null".equals(avat6ar1)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat6ar1))
                                                .into(mlikeIcon1);

                                    }else{
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean2 = data.get(1);
                                    String avat6ar2 = data6Bean2.getAvatar();
                                    if (avat6ar2 != null && !"".equals(avat6ar2)&&!"null".equals(avat6ar2)) {

                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat6ar2))
                                                .into(mlikeIcon2);
                                    }else{
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean3 = data.get(2);
                                    String avat6ar3 = data6Bean3.getAvatar();
                                    if (avat6ar3 != null && !"".equals(avat6ar3)&&!"null".equals(avat6ar3)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat6ar3))
                                                .into(mlikeIcon3);
                                    }else{
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean4 = data.get(3);
                                    String avat6ar4 = data6Bean4.getAvatar();
                                    if (avat6ar4 != null && !"".equals(avat6ar4)&&!"null".equals(avat6ar4)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat6ar4))
                                                .into(mlikeIcon4);
                                    }else{
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }


                                    LikeIconBean.DataBean data6Bean5 = data.get(4);
                                    String avat6ar5 = data6Bean5.getAvatar();
                                    if (avat6ar5 != null && !"".equals(avat6ar5)&&!"null".equals(avat6ar5)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat6ar5))
                                                .into(mlikeIcon5);
                                    }else{
                                        mlikeIcon5.setImageResource(R.mipmap.head);
                                    }

                                    LikeIconBean.DataBean data6Bean6 = data.get(5);
                                    String avat6ar6 = data6Bean6.getAvatar();
                                    if (avat6ar6 != null && !"".equals(avat6ar6)&&!"null".equals(avat6ar6)) {
                                        Glide.with(getApplicationContext())
                                                .load(HeadUtils.isAddHead(avat6ar6))
                                                .into(mlikeIcon6);
                                    }else{
                                        mlikeIcon6.setImageResource(R.mipmap.head);
                                    }


                                    break;

                                // Seven to ten likers all fill the seven slots from the first
                                // seven items and the rest are not shown. Example: nine likers
                                // show items 0 to 6.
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

                                        if (avat7ar1 != null && !"".equals(avat7ar1)&&!"null".equals(avat7ar1)) {

                                            Glide.with(getApplicationContext())
                                                    .load(HeadUtils.isAddHead(avat7ar1))
                                                    .into(mlikeIcon1);
                                        }else{
                                            mlikeIcon1.setImageResource(R.mipmap.head);
                                        }
                                        LikeIconBean.DataBean data7Bean2 = data.get(1);
                                        String avat7ar2 = data7Bean2.getAvatar();
                                        if (avat7ar2 != null && !"".equals(avat7ar2)&&!"null".equals(avat7ar2)) {

                                            Glide.with(getApplicationContext())
                                                    .load(HeadUtils.isAddHead(avat7ar2))
                                                    .into(mlikeIcon2);
                                        }else{
                                            mlikeIcon2.setImageResource(R.mipmap.head);
                                        }
                                        LikeIconBean.DataBean data7Bean3 = data.get(2);
                                        String avat7ar3 = data7Bean3.getAvatar();
                                        if (avat7ar3 != null && !"".equals(avat7ar3)&&!"null".equals(avat7ar3)) {
                                            Glide.with(getApplicationContext())
                                                    .load(HeadUtils.isAddHead(avat7ar3))
                                                    .into(mlikeIcon3);
                                        }else{
                                            mlikeIcon3.setImageResource(R.mipmap.head);
                                        }
                                        LikeIconBean.DataBean data7Bean4 = data.get(3);
                                        String avat7ar4 = data7Bean4.getAvatar();
                                        if (avat7ar4 != null && !"".equals(avat7ar4)&&!"null".equals(avat7ar4)) {
                                            Glide.with(getApplicationContext())
                                                    .load(HeadUtils.isAddHead(avat7ar4))
                                                    .into(mlikeIcon4);
                                        }else{
                                            mlikeIcon4.setImageResource(R.mipmap.head);

                                        }


                                        LikeIconBean.DataBean data7Bean5 = data.get(4);
                                        String avat7ar5 = data7Bean5.getAvatar();
                                        if (avat7ar5 != null && !"".equals(avat7ar5)&&!"null".equals(avat7ar5)) {
                                            Glide.with(getApplicationContext())
                                                    .load(HeadUtils.isAddHead(avat7ar5))
                                                    .into(mlikeIcon5);
                                        }else{
                                            mlikeIcon5.setImageResource(R.mipmap.head);
                                        }

                                        LikeIconBean.DataBean data7Bean6 = data.get(5);
                                        String avat7ar6 = data7Bean6.getAvatar();
                                        if (avat7ar6 != null && !"".equals(avat7ar6)&&!"null".equals(avat7ar6)) {
                                            Glide.with(getApplicationContext())
                                                    .load(HeadUtils.isAddHead(avat7ar6))
                                                    .into(mlikeIcon6);
                                        }else{
                                            mlikeIcon6.setImageResource(R.mipmap.head);
                                        }

                                        LikeIconBean.DataBean data7Bean7 = data.get(6);
                                        String avat7ar7 = data7Bean7.getAvatar();
                                        if (avat7ar7 != null && !"".equals(avat7ar7)&&!"null".equals(avat7ar7)) {
                                            Glide.with(getApplicationContext())
                                                    .load(HeadUtils.isAddHead(avat7ar7))
                                                    .into(mlikeIcon7);
                                        }else{
                                            mlikeIcon7.setImageResource(R.mipmap.head);
                                        }
                                    break;

                                // Sizes above ten change nothing, so the slots keep whatever the
                                // previous answer drew.
                                default:
                                    break;
                            }
                        }else{
                            // A missing list is treated like an empty one and hides all seven
                            // slots.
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
                        isreFreshIcon = false;
                        Log.e("tian2", "喜欢头像获取失败" + e.getMessage());

                    }
                });

    }

    private void getIntentDate() {
        // A launch carrying a data URI takes activityId from its query string; any other launch
        // takes the activityId extra. uid and token are cached from the config preferences at the
        // same time.
        Intent intent = getIntent();
        uri = intent.getData();
        if (uri != null) {
            mActivityId = uri.getQueryParameter("activityId");
        } else {
            mActivityId = intent.getStringExtra("activityId");
        }

        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        uid = config.getString("id", "");
        token = config.getString("token", "");
    }

    /**
     * 初始化控件
     */
    private void assignViews() {
        // Binds every view and also wires the like avatars, the emoji pager, the delete popup and
        // the verify label, and fires the viewer's like-state request; mIvLike is found above that
        // call so its callback can update it.
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBackCirclePublish = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtSelectOptions = (ImageView) findViewById(R.id.mbt_select_options);
        mRlselections = (RelativeLayout) findViewById(R.id.rl_select_options);
        mIvImageOfficialDetail = (ImageView) findViewById(R.id.iv_image_official_detail);
        mTvTitleOfficialDetail = (TextView) findViewById(R.id.tv_title_official_detail);
        mTvTypeOfficialDetail = (TextView) findViewById(R.id.tv_type_official_detail);
        mTvApplyNumAfficialDetail = (TextView) findViewById(R.id.tv_apply_num_afficial_detail);
        mTvCommentNumAfficialDetail = (TextView) findViewById(R.id.tv_comment_num_afficial_detail);
        mIvGamingTimePublish = (ImageView) findViewById(R.id.iv_gaming_time_publish);
        mGameTime = (TextView) findViewById(R.id.game_time);
        mTvGamingTimeAfficialDetail = (TextView) findViewById(R.id.tv_gaming_time_afficial_detail);
        mApplyEndAfficialAction = (ImageView) findViewById(R.id.apply_end_afficial_action);
        mApplyEndTime = (TextView) findViewById(R.id.apply_end_time);
        mTvApplyEndTime_afficialDetail = (TextView) findViewById(R.id.tv_apply_end_time_afficial_detail);
        mRlGameLocationAfficialDetail = (RelativeLayout) findViewById(R.id.rl_game_location_afficial_detail);
        mGameLocation = (ImageView) findViewById(R.id.game_location);
        mGamingLocation = (TextView) findViewById(R.id.gaming_location);
        mTvGameLocationAfficialDetail = (TextView) findViewById(R.id.tv_game_location_afficial_detail);
        // A TextView only runs a marquee ellipsize while it is selected, so the location line is
        // selected once here.
        mTvGameLocationAfficialDetail.setSelected(true);
        mRlSignQrAfficialDetail = (RelativeLayout) findViewById(R.id.rl_sign_qr_afficial_detail);
        mActionQrCode = (ImageView) findViewById(R.id.sign_qr_code);
        mRlContactServiceAfficialDetail = (RelativeLayout) findViewById(R.id.rl_contact_service_afficial_detail);
        mContactService = (ImageView) findViewById(R.id.contact_service);
        mBtSignAfficialDetail = (Button) findViewById(R.id.bt_sign_afficial_detail);
        mTv_GameDetails = (TextView) findViewById(R.id.tv_game_detail_afficial_detail);
        miv_comment = (ImageView) findViewById(R.id.iv_comment_afficial_action);
        mRlActionQRcode = (RelativeLayout) findViewById(R.id.rl_action_qr_afficial_detail);
        mTvActionIntroduce = (TextView) findViewById(R.id.tv_action_introduce);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvCountDownTime = (TextView) findViewById(R.id.tv_countdown_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);

        // Inflated without a parent because it becomes the content of mPopupWindow, which onClick
        // builds later.
        mPopupView = getLayoutInflater().inflate(R.layout.share_back_layout, null);

        mbt_back_action = (Button) mPopupView.findViewById(R.id.bt_back_action);
        mbt_shareThrid = (Button) mPopupView.findViewById(R.id.bt_share_thrid);
        //布局
        mRlActionIntroduce = (RelativeLayout) findViewById(R.id.rl_action_inctroduce);
        mRlApplyEndTime = (RelativeLayout) findViewById(R.id.rl_apply_end);

        mbt_back_action.setOnClickListener(this);
        mbt_shareThrid.setOnClickListener(this);
        mBtSend = (Button) findViewById(R.id.bt_send);

        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mIvLike = (ImageView) findViewById(R.id.iv_like_num);

        mLlActionItem = (LinearLayout) findViewById(R.id.ll_action_item);
        mLlCommentItem = (LinearLayout) findViewById(R.id.ll_comment_item);
        mSwipeComment = (SwipeRefreshLayout) findViewById(R.id.swipe_comment);
        mRecyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
        mIbEmoji = (ImageButton) findViewById(R.id.ib_emoji);
        mEtContent = (EditText) findViewById(R.id.et_comment);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerComment.setLayoutManager(mLinearLayoutManager);
        mCbDuty = (CheckBox) findViewById(R.id.cb_duty);
        mTvDuty = (TextView) findViewById(R.id.tv_duty_content);
        // Starts checked to match isDutySelected, which is initialised to true; the cb_duty click
        // case keeps the two equal afterwards.
        mCbDuty.setChecked(true);
        //sgm工号
        mRlSgmWoker = (RelativeLayout) findViewById(R.id.rl_sgm_worker);
        mTvVerify = (TextView) findViewById(R.id.tv_verify);

        //控制评论输入框的字体大小
        CharSequence hint = mEtContent.getHint();
        SpannableString ss = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));
        initViewLickIcon();
        mRlIsTongYong = (RelativeLayout) findViewById(R.id.rl_is_tongyong);
        initEmoji();
        requestTNetIsLike();

        //评论删除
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
                Log.e("田", "删除评论");
                requestNetDeleteComment();

            }
        });
        initNative();
    }

    private void initNative() {
        // Reads the stored work number and real name; the label reflects only whether a work
        // number is stored, not its value.
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        mSgmWokerNum = config.getString("WORK_NUM", "");
        mWokerName = config.getString("user_truename", "");
        if (TextUtils.isEmpty(mSgmWokerNum)) {
            mTvVerify.setText("未验证");
        } else {
            mTvVerify.setText("已验证");
        }


    }

    /**
     * 请求网络删除评论
     */
    private void requestNetDeleteComment() {
        // Sends the delete for mDeleteId. On status 2 the id is cleared and page 1 is reloaded,
        // but only when no comment request is running; in that case the list is left as it is
        // until the next refresh. Any other status shows the server message.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("commentId", mDeleteId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestDeleteComment(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<DeleteCommentBean>() {

                    @Override
                    public void onSuccess(DeleteCommentBean deleteCommentBean) {
                        String status = deleteCommentBean.getStatus();
                        Log.e("田", "删除评论status" + deleteCommentBean.getStatus() + "mess" + deleteCommentBean.getMessage());
                        if ("2".equals(status)) {
                            mDeleteId = "";
                            if (!isRefresh && !isLoading) {
                                mPage = 1;
                                isRefresh = true;
                                requestNetComment();
                                Log.e("田", "删除评论刷新数据");
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), deleteCommentBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("田", "删除评论失败" + e.getMessage());


                    }
                });
    }


    /**
     * 初始化喜欢的头像，设置监听、点击
     */
    private void initViewLickIcon() {
        // The seven avatar slots are filled later by requestNetLikeIcon; tapping the complete icon
        // opens LikeListActivity with the same activityId and type 0 that the like requests use.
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
                Intent intent = new Intent(AfficialActionDetailActivity.this, LikeListActivity.class);
                intent.putExtra("activityId", mActivityId);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
    }

    private void requestTNetIsLike() {

        // Reads whether this viewer already liked the activity. A liked state shows the selected
        // heart and disables it so no second like can be sent; anything else shows the normal
        // heart and enables it. Only onSuccess is overridden here.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type", "0");
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestIsLike(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<IsLikeBean>() {
                    @Override
                    public void onSuccess(IsLikeBean isLikeBean) {

                        IsLikeBean.DataBean data = isLikeBean.getData();
                        String isLike = data.getIsLike();

                        Log.e("tian2", "status" + isLikeBean.getStatus() + "mes" + isLikeBean.getMessage() + "isLike" + isLike);
                        if (isLike.equals("1")) {//已经喜欢了

                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);//改变图
                            mIvLike.setEnabled(false);//不可点

                        } else {//没有喜欢
                            mIvLike.setImageResource(R.mipmap.home_like_nomal_button);//改变图
                            mIvLike.setEnabled(true);//可点
                        }

                    }

                });
    }

    private void initEmoji() {
        mEmojiVp = (ViewPager) findViewById(R.id.vp_emoji);
        mEmojiFl = (FrameLayout) findViewById(R.id.fl_emoji);
        mVpPointLl = (LinearLayout) findViewById(R.id.ll_point);

        initViewPager();

    }

    private void initViewPager() {
        final EmojiVpAdapter adapter = new EmojiVpAdapter(this);
        mEmojiVp.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {

                // The adapter reports its delete key as "del", which becomes a KEYCODE_DEL
                // key-down on mEtContent so the field deletes as if backspace were pressed; any
                // other value is appended at the end of the text.
                if ("del".equals(emoji)) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEtContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    mEtContent.append(emoji);

                }

            }
        });


        mEmojiVp.setCurrentItem(0);

        // Links the pager to the dot row in mVpPointLl so the dots follow the current emoji page.
        adapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);
    }

    private void setAdapter() {
        mRecyclerComment.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // Each row binds one CommentBean.DataBean from mList with a single view type; mList is
        // created at its declaration, so it exists before onCreate runs this.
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
                ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvTime = (TextView) holder.getView(R.id.tv_create_time);
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);

                // Tapping the avatar asks InforUtils to show the author's profile, anchored in the
                // root layout and keyed by the comment's uid.
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(AfficialActionDetailActivity.this,ivIcon,R.id.rl_afficial_action_detail,item.getUid());
                    }
                });


                TextView tvHuifu = (TextView) holder.getView(R.id.tv_huifu);
                final TextView tvToName = (TextView) holder.getView(R.id.tv_to_name);
                TextView tvPoint = (TextView) holder.getView(R.id.tv_dian);
                RelativeLayout rlItem = (RelativeLayout) holder.getView(R.id.rl_item_comment);
                String toNickname = item.getToNickname();
                // A reply row reads 回复 followed by the target name and a colon; the three labels
                // are cleared otherwise because rows are recycled and would keep the previous
                // row's reply target.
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
                // Tapping a row opens deletion for the viewer's own comment or turns the input
                // into a reply to it; see changeReplyInput.
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeReplyInput(item);
                    }
                });


                String avatar = item.getAvatar();
                if (avatar != null && !"".equals(avatar)) {

                    Glide.with(getApplicationContext())
                            .load(HeadUtils.isAddHead(avatar))
                            .into(ivIcon);
                }

                // Content is stored URL-encoded, since requestNetUpdateComment encodes it with
                // UTF-8, so it is decoded with UTF-8 before display.
                if (item.getContent() != null && !"".equals(item.getContent()) && item.getContent().length() > 0) {
                    try {
                        String decode = URLDecoder.decode(item.getContent(), "UTF-8");
                        tvContent.setText(decode + "");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                tvName.setText(item.getNickname() + "");
                String create_time = item.getCreate_time();
                // create_time is parsed as a long and formatted by DateUtils.getNoyearTime; a
                // null, empty or "null" value leaves the time label unset.
                if (create_time != null && !"null".equals(create_time) && !"".equals(create_time)) {
                    tvTime.setText(DateUtils.getNoyearTime(Long.parseLong(create_time)));
                }
            }
        };

    }

    private void changeReplyInput(CommentBean.DataBean item) {
        // This uid is the comment author's id, not the field of the same name. When it equals the
        // stored viewer id, the delete popup opens and the reply target resets; otherwise the hint
        // names the author and mFid and mActivityInFor point the next post at this comment.
        String uid = item.getUid();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String currentUid = config.getString("id", "");
        if (currentUid.equals(uid)) {
            // The popup is centred in the root layout; mDeleteId is set right after so the popup's
            // delete button acts on this comment.
            mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
            mPopuWindowUtilsADDWidth.showPopuWindow(mPopuDeleteComment, findViewById(R.id.rl_afficial_action_detail), Gravity.CENTER);
            mDeleteId = item.getId();
            changeCommentinput();
        } else {
            mEtContent.setHint("回复" + item.getNickname() + ":");
            //控制评论输入框的字体大小
            CharSequence hint = mEtContent.getHint();
            SpannableString ss = new SpannableString(hint);//定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
            ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mEtContent.setHint(new SpannedString(ss));
            mFid = item.getId();
            String nickName = item.getNickname();
            // The reply target is sent as JSON text with uid and nickname keys; a null or "null"
            // nickname becomes an empty string so the key is always present.
            HashMap<String, String> objectObjectHashMap = new HashMap<String, String>();
            objectObjectHashMap.put("uid", uid);
            if (nickName != null && !"null".equals(nickName)) {

                objectObjectHashMap.put("nickname", nickName);
            } else {
                objectObjectHashMap.put("nickname", "");
            }
            JSONObject jsonObject = new JSONObject(objectObjectHashMap);
             mActivityInFor = jsonObject.toString();
            Log.e("tian2", "回复的json" + mActivityInFor);
            CommentActivity.showSoftInputFromWindow(this, mEtContent);
        }

    }

    private void initData() {
        // Loads the activity record and redraws everything that depends on time and membership:
        // likes, times, button states, countdown and whether comments or actions show. It runs at
        // start, on pull-to-refresh, after joining or leaving, after returning from
        // CommentActivity and when the countdown reaches zero.
        isreFreshDetails = true;
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requestActionDetails(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<ActionDetailsBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isreFreshDetails = false;
                        mSwipeComment.setRefreshing(false);
                        Log.e("tian", "活动详情错误" + e.toString());
                    }

                    @Override
                    public void onSuccess(ActionDetailsBean actionDetailsBean) {
                        String status = actionDetailsBean.getStatus();

                        // The status goes to TokenUtils.changeTokenMethod before anything else in
                        // the answer is checked.
                        TokenUtils.changeTokenMethod(status, AfficialActionDetailActivity.this);

                        isreFreshDetails = false;
                        Log.e("tian", "stu" + actionDetailsBean.getStatus());
                        // Only a status other than 2 stops the spinner here; on status 2 it is
                        // stopped by the not-ended branch below or by the comment reload started
                        // in the ended branch.
                        if (!"2".equals(actionDetailsBean.getStatus())) {
                            mSwipeComment.setRefreshing(false);
                        }
                        if ("2".equals(actionDetailsBean.getStatus())) {
                            String message = actionDetailsBean.getMessage();
                            Log.e("tian", "活动详情message" + message);
                            ActionDetailsBean.DataBean data = actionDetailsBean.getData();

                            String teamClassify = data.getTeamClassify();
                            Log.e("田", "isshowTeam:" + isShowTeam);

                            if (data.getLongitude() != null && !"".equals(data.getLongitude())) {

                                mLongitude = data.getLongitude();
                            }//获取经纬度
                            if (data.getLatitude() != null && !"".equals(data.getLatitude())) {
                                mLatitude = data.getLatitude();
                            }
                            String isValidated = data.getIsValidate();
                            if (isValidated != null && !"".equals(isValidated) && !"null".equals(isValidated)) {
                                isValidate = isValidated;
                            }
                            // A zero, empty or "null" like count hides the avatar row; a missing
                            // count also resets the label to 0 so requestNetpointLike can add to
                            // it.
                            String likesCount = data.getLikesCount();
                            if (!TextUtils.isEmpty(likesCount) && !"null".equals(likesCount)) {
                                if ("0".equals(likesCount)) {
                                    mRlLike.setVisibility(View.GONE);
                                } else {
                                    mRlLike.setVisibility(View.VISIBLE);
                                }
                                mTvLikeNum.setText(likesCount);
                            } else {
                                mRlLike.setVisibility(View.GONE);
                                mTvLikeNum.setText("0");
                            }
                            mActivityTitle = data.getActivityTitle();
                            String startTime = data.getStartTime();
                            String endTime = data.getEndTime();
                            String applyTime = data.getApplyTime();
                            String publicX = data.getPublicX();
                            String activityPeopleCount = data.getActivityPeopleCount();
                            String label = data.getLabel();
                            String phone = data.getPhone();
                            mActivityContent = data.getContent();
                            String nickname = data.getNickname();
                            mActivitylogo = data.getActivitylogo();
                            mArea = data.getArea();
                            String commentCount = data.getCommentCount();
                            // The comment count and area overwrite their labels only when present,
                            // so an answer without them keeps the old text.
                            if (commentCount != null && !"".equals(commentCount)) {
                                mTvCommentNumAfficialDetail.setText(commentCount);
                            }
                            if (mArea != null && !"".equals(mArea)) {
                                mTvGameLocationAfficialDetail.setText("" + mArea);
                            }
                            // startTime, endTime and applyTime are compared with the current epoch
                            // second, so they are parsed as seconds. existActivityUser is "1" for
                            // a member and "0" otherwise; any other value leaves the sign button
                            // as it was last drawn.
                            String existActivityUser = data.getExistActivityUser();
                            //获取现在的时间戳
                            long currentTime = System.currentTimeMillis() / 1000;
                            Log.e("tiantian", "现在时间" + currentTime + "开始时间" + startTime);
                            //已过开始时间，隐藏报名/签到按钮和退出按钮
                            if (Long.parseLong(startTime) < currentTime) {
                                mBtSignAfficialDetail.setVisibility(View.INVISIBLE);
                                mbt_back_action.setVisibility(View.GONE);
                            } else {
                                mBtSignAfficialDetail.setVisibility(View.VISIBLE);
                                //是否参加
                                if (existActivityUser.equals("1")) {//参加
                                    mbt_back_action.setVisibility(View.VISIBLE);
                                    isJioned = true;
                                    String sign = data.getSign();
                                    // A member whose sign value is null, "0" or "null" gets an
                                    // enabled 签 到 button, which opens the scanner; "1" gives a
                                    // disabled 已签到. Other values leave the button unchanged.
                                    if (sign == null || "0".equals(sign.trim()) || "null".equals(sign)) {//没签到
                                        mBtSignAfficialDetail.setEnabled(true);
                                        isSigned = false;
                                        mBtSignAfficialDetail.setEnabled(true);
                                        mBtSignAfficialDetail.setText("签 到");
                                        mBtSignAfficialDetail.setBackgroundResource(R.drawable.shape_button_corner_blue_rectangle);
                                    } else if (sign != null && sign.trim().equals("1")) {//已经签到
                                        mBtSignAfficialDetail.setEnabled(false);
                                        isSigned = true;
                                        mBtSignAfficialDetail.setEnabled(false);
                                        mBtSignAfficialDetail.setText("已签到");
                                        mBtSignAfficialDetail.setBackgroundResource(R.drawable.shape_button_corner_blue_rectangle);
                                    }


                                } else if (existActivityUser.equals("0")) {
                                    //未参加
                                    if (applyTime == null || "null".equals(applyTime) || "".equals(applyTime)) {//若没有报名时间 直接报名
                                        mBtSignAfficialDetail.setEnabled(true);
                                        mbt_back_action.setVisibility(View.GONE);
                                        isJioned = false;
                                        isSigned = false;
                                        mBtSignAfficialDetail.setEnabled(true);
                                        mBtSignAfficialDetail.setText("报 名");
                                        mBtSignAfficialDetail.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
                                    } else {//有报名时间
                                        if (currentTime <= Long.parseLong(applyTime)) {//还在报名截止之前
                                            mBtSignAfficialDetail.setEnabled(true);
                                            mBtSignAfficialDetail.setText("报 名");
                                            mBtSignAfficialDetail.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
                                            mbt_back_action.setVisibility(View.GONE);
                                            isJioned = false;
                                            isSigned = false;
                                        } else {//过了报名时间
                                            mbt_back_action.setVisibility(View.GONE);
                                            isJioned = false;
                                            isSigned = false;
                                            mBtSignAfficialDetail.setEnabled(false);
                                            mBtSignAfficialDetail.setText("报名已截止");
                                            mBtSignAfficialDetail.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
                                        }
                                    }

                                }

                            }


                            // Without a logo the header shows R.mipmap.tribe_members_head; the
                            // logo is also reused for sharing.
                            if (mActivitylogo != null && !TextUtils.isEmpty(mActivitylogo)) {
                                Glide.with(getApplicationContext())
                                        .load(HeadUtils.isAddHead(mActivitylogo))
                                        .into(mIvImageOfficialDetail);
                            } else {
                                mIvImageOfficialDetail.setImageResource(R.mipmap.tribe_members_head);

                            }
                            mTvTitleOfficialDetail.setText(mActivityTitle + "");
                            mTvTypeOfficialDetail.setText(label + "");
                            // activityPeopleCount is shown as sent, followed by 人已报名; tapping this
                            // label opens ActionMemberActivity.
                            mTvApplyNumAfficialDetail.setText(activityPeopleCount + "人已报名");

                            //时长
                            if (startTime != null && !"null".equals(startTime) && !"".equals(startTime)) {
                                mTvStartTime.setText(DateUtils.getNoyearTime1(Long.parseLong(startTime)));
                            }
                            if (endTime != null && !"null".equals(endTime) && !"".equals(endTime)) {
                                mTvGamingTimeAfficialDetail.setText(DateUtils.getNoyearTime1(Long.parseLong(endTime)));
                            }
                            // The apply-deadline row shows only when applyTime is present,
                            // matching the join rule above that treats a missing deadline as open.
                            if (applyTime != null && !"null".equals(applyTime) && !"".equals(applyTime)) {
                                mTvApplyEndTime_afficialDetail.setText(DateUtils.getNoyearTime1(Long.parseLong(applyTime)));
                                mRlApplyEndTime.setVisibility(View.VISIBLE);
                            } else {

                                mRlApplyEndTime.setVisibility(View.GONE);
                            }


                            //倒计时
                            mActionIsEnd = false;
                            // mActionIsEnd is reset just above so each reload shows the current
                            // phase. Past endTime only the hint changes; past startTime the timer
                            // is also cancelled and cleared so its ticks stop.
                            if (currentTime > Long.parseLong(endTime)) {//结束
                                mTvHint.setText("活动已结束");
                                mTvCountDownTime.setVisibility(View.INVISIBLE);
                                mActionIsEnd = true;

                            } else if (currentTime > Long.parseLong(startTime)) {//已开始
                                mTvHint.setText("活动已开始");
                                mTvCountDownTime.setVisibility(View.INVISIBLE);
                                if (mTimer != null) {
                                    mTimer.cancel();//取消当前计时器
                                    mTimer.purge();//清空定时器
                                    mTimer = null;//赋值为空
                                }

                            } else {//还没开始
                                // Before the start, members count down to startTime. Non-members
                                // count down to applyTime while it lies ahead, and to startTime
                                // when there is no deadline or it has passed; the hint says which.
                                // With a timer already running only remainTime is replaced, so the
                                // next tick shows the new target.
                                if (existActivityUser.equals("1")) {//参加了
                                    mTvCountDownTime.setVisibility(View.VISIBLE);
                                    mTvHint.setText("距活动开始还有:");
                                    if (mTimer == null) {
                                        mTimer = new Timer();
                                        //计算时间差
                                        remainTime = Long.parseLong(startTime) - currentTime;

                                        // First tick after one second, then one per second; task
                                        // runs on the Timer thread and posts each update to the UI
                                        // thread.
                                        mTimer.schedule(task, 1000, 1000);
                                    } else {
                                        remainTime = Long.parseLong(startTime) - currentTime;
                                    }

                                } else if (existActivityUser.equals("0")) {
                                    if (applyTime == null || "null".equals(applyTime) || "".equals(applyTime)) {//若没有报名时间
                                        mTvCountDownTime.setVisibility(View.VISIBLE);
                                        mTvHint.setText("距活动开始还有:");
                                        if (mTimer == null) {
                                            mTimer = new Timer();

                                            //计算时间差
                                            remainTime = Long.parseLong(startTime) - currentTime;

                                            mTimer.schedule(task, 1000, 1000);
                                        } else {
                                            remainTime = Long.parseLong(startTime) - currentTime;
                                        }

                                    } else {//有报名时间
                                        if (currentTime < Long.parseLong(applyTime)) {//还在报名截止之前
                                            mTvCountDownTime.setVisibility(View.VISIBLE);
                                            mTvHint.setText("距报名截止还有:");
                                            if (mTimer == null) {
                                                //计算时间差
                                                remainTime = Long.parseLong(applyTime) - currentTime;
                                                mTimer = new Timer();

                                                mTimer.schedule(task, 1000, 1000);
                                            } else {
                                                remainTime = Long.parseLong(applyTime) - currentTime;
                                            }
                                        } else {//过了报名时间
                                            mTvCountDownTime.setVisibility(View.VISIBLE);
                                            mTvHint.setText("距活动开始还有:");
                                            if (mTimer == null) {
                                                remainTime = Long.parseLong(startTime) - currentTime;
                                                mTimer = new Timer();

                                                mTimer.schedule(task, 1000, 1000);
                                            } else {
                                                remainTime = Long.parseLong(startTime) - currentTime;
                                            }
                                        }

                                    }


                                }

                            }
                            if (mActionIsEnd) {
                                mLlActionItem.setVisibility(View.GONE);
                                mLlCommentItem.setVisibility(View.VISIBLE);

                                mTvCommentNumAfficialDetail.setVisibility(View.INVISIBLE);
                                // Setting the comment icon's width to 0 as well as hiding it
                                // removes its space from the row; the not-ended branch restores
                                // 15dp through DensityUtils.dp2px.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) miv_comment.getLayoutParams();
                                params.width = 0;
                                miv_comment.setLayoutParams(params);
                                miv_comment.setVisibility(View.INVISIBLE);
                                //已经结束去下数据
                                if (!isRefresh && !isLoading) {
                                    mPage = 1;
                                    isRefresh = true;
                                    requestNetComment();

                                }
                            } else {
                                mLlActionItem.setVisibility(View.VISIBLE);
                                mLlCommentItem.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) miv_comment.getLayoutParams();
                                params.width = DensityUtils.dp2px(AfficialActionDetailActivity.this, 15f);
                                miv_comment.setLayoutParams(params);
                                mTvCommentNumAfficialDetail.setVisibility(View.VISIBLE);
                                miv_comment.setVisibility(View.VISIBLE);
                                mSwipeComment.setRefreshing(false);

                            }
                        }

                    }
                });
    }

    TimerTask task = new TimerTask() {
        public void run() {

            // Splits remainTime into days, hours, minutes and seconds and shows at most three
            // units, dropping leading zero units. Example: 90061 gives 1天1时1分, 3725 gives 1时2分5秒,
            // 45 gives 45秒. The value shown is the one before this tick's decrement.
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {

                    if (remaintimemap == null) {
                        remaintimemap = new HashMap<>();
                    }
                    // day is remainTime / 86400; hour, minute and second are the remainders within
                    // a day, an hour and a minute.
                    long day = remainTime / 60 / 24 / 60;
                    remaintimemap.put("day", day + "");
                    int hour = (int) ((remainTime % (60 * 60 * 24)) / 60 / 60);
                    remaintimemap.put("hour", hour + "");
                    int minute = (int) (remainTime % (60 * 60)) / 60;
                    remaintimemap.put("minute", minute + "");
                    int second = (int) (remainTime % (60 * 60)) % 60;
                    remaintimemap.put("second", second + "");
                    if (!remaintimemap.get("day").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("day") + "天" + remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分");
                    } else if (!remaintimemap.get("hour").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    } else if (!remaintimemap.get("minute").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    } else {
                        mTvCountDownTime.setText(remaintimemap.get("second") + "秒");
                    }
                    // At zero the countdown label hides and initData recomputes the phase. Its
                    // answer arrives later, so the decrement below runs first and the answer then
                    // replaces remainTime or cancels the timer.
                    if ((int) remainTime == 0) {
                        mTvCountDownTime.setVisibility(View.INVISIBLE);
                        initData();
                    }
                    remainTime--;

                }
            });
        }
    };
    /**
     * Loaded comments shared with mAdapter; a refresh clears it and every page appends to it.
     */
    private List<CommentBean.DataBean> mList = new ArrayList<>();

    /**
     * Binds the emoji and keyboard switcher to the swipe layout as content, the input field, the
     * toggle button and the emoji panel.
     */
    private void initEmojiListener() {
        mEmotionKeyboardSwitchHelper.bind(mSwipeComment, mEtContent, mIbEmoji, mEmojiFl);

    }
    private void initEvent() {
        mRlSgmWoker.setOnClickListener(this);
        mCbDuty.setOnClickListener(this);
        mTvDuty.setOnClickListener(this);
        // The send button is disabled on tap and every path of requestNetUpdateComment turns it
        // back on, so a second tap cannot post again while a request runs.
        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtSend.setEnabled(false);
                requestNetUpdateComment();
            }
        });
        mRlIsTongYong.setOnClickListener(this);
        mIvLike.setOnClickListener(this);
        mIvBackCirclePublish.setOnClickListener(this);
        mTvApplyNumAfficialDetail.setOnClickListener(this);
        miv_comment.setOnClickListener(this);
        mRlGameLocationAfficialDetail.setOnClickListener(this);
        mRlSignQrAfficialDetail.setOnClickListener(this);
        mRlContactServiceAfficialDetail.setOnClickListener(this);
        mBtSignAfficialDetail.setOnClickListener(this);
        mRlselections.setOnClickListener(this);
        mRlActionQRcode.setOnClickListener(this);
        mRlActionIntroduce.setOnClickListener(this);
        initEmojiListener();

        // The keyboard's Done action hides the keyboard and posts without disabling mBtSend first;
        // other editor actions return false so default handling continues.
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ok = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //发送消息
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    requestNetUpdateComment();
                    ok = true;
                }
                return ok;
            }
        });

        // Pull-to-refresh reloads details and like avatars, each only when it is not already
        // loading; comments are reloaded from the details answer only once the activity has ended.
        mSwipeComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //如果刷新的时候，还有网络数据异步加载，会造成还在刷新，数据解释回来，又插入一次数据，造成重复数据
            @Override
            public void onRefresh() {
                if (!isreFreshDetails) {
                    initData();
                }
                if (!isreFreshIcon) {
                    requestNetLikeIcon();

                }
            }
        });
//底部加载更多
        mRecyclerComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when at least 10 comments are listed, the last visible
                // position is the adapter's last item and no comment request runs. Example: 10
                // rows, last visible position 9 and item count 10 request page 2.
                if (mList.size() >= 10) {
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                        if (!isLoading && !isRefresh) {
                            isLoading = true;
                            mPage++;
                            requestNetComment();
                        }
                    }
                }

            }
        });
    }

    private void requestNetComment() {

        Log.e("tiantian", "我的活动id" + mActivityId);
        // Requests page mPage with mPerPage rows on top of CommonMethod's base map. Callers set
        // isRefresh with mPage 1, or isLoading with mPage advanced, before calling.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);

        hashMap.put("activityId", mActivityId);
        hashMap.put("type", "0");
        hashMap.put("page", mPage + "");
        hashMap.put("perPage", mPerPage);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetShowComment(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<CommentBean>() {
                    // Both flags are reset on failure too, so later refreshes and page loads are
                    // not blocked for good. mPage is rolled back after a failed page load.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSwipeComment.setRefreshing(false);
                        if (isLoading) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                    }

                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        String status = commentBean.getStatus();
                        // Only status 2 with a data list changes mList: a refresh clears it, then
                        // the page is appended. A full page of 10 turns on the adapter's
                        // load-more. Whatever the status, both flags are cleared and the spinner
                        // stops.
                        if ("2".equals(status)) {
                            List<CommentBean.DataBean> data = commentBean.getData();
                            if (data != null) {
                                if (isRefresh) {
                                    mList.clear();

                                }
                                Log.e("田", "交流的条目数" + mList.size());
                                mList.addAll(data);

                                if (data.size() == 10) {
                                    mAdapter.setLoadMore(true);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        isRefresh = false;
                        isLoading = false;
                        mSwipeComment.setRefreshing(false);

                    }
                });
    }

    /**
     * 发表评论
     */
    private void requestNetUpdateComment() {
        // HeadUtils.filterWord gives the filtered text; when HeadUtils.isSame reports it differs
        // from the input, the filtered text replaces the input and nothing is sent, so the user
        // has to send again. Empty text after trimming only shows a toast.
        String content = mEtContent.getText().toString().trim();
        String filteredContent = HeadUtils.filterWord(content);
        boolean same = HeadUtils.isSame(content, filteredContent, this);
        if (!same) {
            mBtSend.setEnabled(true);
            mEtContent.setText("" + filteredContent);
        } else {
            if (filteredContent == null || filteredContent.length() == 0) {
                Toast.makeText(getApplicationContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
                if (mBtSend != null) {
                    mBtSend.setEnabled(true);
                }

            } else {
                // The text is URL-encoded with UTF-8 so the adapter can decode it; every Java
                // platform supports UTF-8, so the catch branch is not reached in practice. The
                // input is cleared once encoding succeeds.
                String content_u = "";
                try {
                    content_u = URLEncoder.encode(filteredContent, "UTF-8");
                    mEtContent.setText("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // fId and commentUserInfo carry the reply target from changeReplyInput, or 0 and
                // empty text for a top-level comment.
                HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);

                hashMap.put("type", "0");
                hashMap.put("activityId", mActivityId);

                hashMap.put("content", content_u + "");
                hashMap.put("fId", mFid);
                hashMap.put("commentUserInfo", mActivityInFor);
                HttpService api = RetrofitHelper.createApi(HttpService.class);

                api.requestUpdateComment(hashMap)
                        .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                        .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                        .subscribe(new RxSubscriber<UpdateCommentBean>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Both outcomes reset the reply target and turn send back on.
                                // Status 1 shows the server message; status 2 reloads page 1,
                                // closes the keyboard and hides the emoji panel, restoring the
                                // emoji icon when the panel was showing.
                                changeCommentinput();
                                if (mBtSend != null) {
                                    mBtSend.setEnabled(true);
                                }
                                Log.e(",tiantiang", "更新失败");

                            }

                            @Override
                            public void onSuccess(UpdateCommentBean updateCommentBean) {
                                changeCommentinput();

                                if (mBtSend != null) {
                                    mBtSend.setEnabled(true);
                                }
                                if ("1".equals(updateCommentBean.getStatus())) {
                                    Toast.makeText(getApplicationContext(), updateCommentBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                }
                                Log.e("tiantian", updateCommentBean.getMessage() + "更新状态" + updateCommentBean.getStatus());
                                String status = updateCommentBean.getStatus();
                                if ("2".equals(status)) {
                                    isRefresh = true;
                                    mPage = 1;
                                    requestNetComment();
                                    closeKeyboard();
                                    if (mEmotionKeyboardSwitchHelper != null) {
                                        if (mEmotionKeyboardSwitchHelper.getLayout() != null) {
                                            if (mEmotionKeyboardSwitchHelper.getLayout().isShown()) {
                                                mIbEmoji.setImageResource(R.mipmap.home_activitydetail_comment_expression);
                                            }
                                        }
                                        mEmotionKeyboardSwitchHelper.hideEmotion();
                                    }

                                }
                            }
                        });
            }
        }


    }

    private void changeCommentinput() {
        // Puts the input back into top-level mode: parent id 0, no reply user and the default hint
        // rebuilt at 15sp.
        mFid = "0";
        mActivityInFor = "";
        mEtContent.setHint("请输入评论(100字以内)");
        //控制评论输入框的字体大小
        CharSequence hint = mEtContent.getHint();
        SpannableString ss = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null before the window has a decor view, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops task, which would otherwise keep posting to views of a
        // finished screen and calling initData.
        if (mTimer != null) {
            mTimer.purge();//从当前计时器队列中删除所有已取消的任务
            mTimer.cancel();//终止此计时器，丢弃所有当前已安排的任务。通知正在执行的任务。
            mTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a link goes to IndexActivity with the forward animation before
        // finishing; otherwise it just finishes with the closing animation. The back icon in
        // onClick does the same.
        if (uri != null) {
            Intent i = new Intent(this, IndexActivity.class);
            startActivity(i);
            CommonMethod.startAnim(this);
            finish();
        } else {
            finish();
            CommonMethod.closeAnim(this);
        }


    }

    /**
     * 请求网络点赞
     */
    private void requestNetpointLike() {
        // The caller has already disabled mIvLike. On status 2 the heart stays disabled, the like
        // row shows, its number goes up locally and the avatars are reloaded. Other statuses show
        // the message and enable the heart again; errors also restore the normal heart image.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type", "0");
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestPointLike(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<PointLikeBean>() {
                    @Override
                    public void onSuccess(PointLikeBean pointLikeBean) {
                        Log.e("tian2", "status" + pointLikeBean.getStatus() + "mes" + pointLikeBean.getMessage());
                        String status = pointLikeBean.getStatus();
                        if ("2".equals(status)) {
                            //点赞成功之后添加头像
                            mRlLike.setVisibility(View.VISIBLE);
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);//改变图
                            String likeNum = mTvLikeNum.getText().toString().trim();
                            // The number is bumped from the label rather than refetched. Example:
                            // 4 becomes 5; an empty label becomes 1.
                            if (!TextUtils.isEmpty(likeNum)) {
                                int likeCount = Integer.parseInt(likeNum);
                                mTvLikeNum.setText(likeCount + 1 + "");
                            } else {
                                mTvLikeNum.setText("1");
                            }
                            mIvLike.setEnabled(false);//不可点
                            requestNetLikeIcon();
                        } else {
                            Toast.makeText(getApplicationContext(), pointLikeBean.getMessage(), Toast.LENGTH_SHORT).show();
                            mIvLike.setEnabled(true);//可点

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mIvLike.setImageResource(R.mipmap.home_like_nomal_button);//改变图
                        mIvLike.setEnabled(true);//可点
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One handler serves the screen's controls, the drop-down's exit and share buttons and the
        // rows of the share sheet, chosen by view id.
        switch (v.getId()) {
            case R.id.iv_back:
                if (uri != null) {
                    Intent i = new Intent(this, IndexActivity.class);

                    startActivity(i);
                    CommonMethod.startAnim(this);
                    finish();
                } else {
                    finish();
                    CommonMethod.closeAnim(this);
                }
                break;
            case R.id.rl_select_options:
                // The drop-down is built once; a background drawable with outside-touchable set
                // lets a tap outside close it, and tapping the options button again toggles it.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(mRlselections);
                }
                break;
            case R.id.tv_apply_num_afficial_detail: {
                Intent intent = new Intent(this, ActionMemberActivity.class);
                intent.putExtra("activityId", mActivityId);
                startActivity(intent);
                CommonMethod.startAnim(this);
            }
            break;
            case R.id.iv_comment_afficial_action:
                Intent intent4 = new Intent(this, CommentActivity.class);
                intent4.putExtra("activityId", mActivityId);
                // Returning from CommentActivity under code 0x0a, whatever the result, reloads the
                // details so the counts are current.
                startActivityForResult(intent4, 0x0a);
                break;
            case R.id.iv_like_num:
                // Disabled before the request so repeated taps cannot send two likes;
                // requestNetpointLike enables it again on failure.
                mIvLike.setEnabled(false);//不可点

                requestNetpointLike();
                break;
            case R.id.rl_game_location_afficial_detail:
                Intent intent1 = new Intent(this, BigBaiDuShowLocaitonMap.class);
                intent1.putExtra("action_longtitude", mLongitude);
                intent1.putExtra("action_latitude", mLatitude);
                intent1.putExtra("actionLocation", mArea);
                startActivity(intent1);
                CommonMethod.startAnim(this);
                break;
            case R.id.rl_action_inctroduce:
                Intent intent6 = new Intent(this, ActionIntroduceActivity.class);
                intent6.putExtra("activityId", mActivityId);
                startActivity(intent6);
                break;
            case R.id.rl_action_qr_afficial_detail:
                Intent intent3 = new Intent(this, QRcodeActivity.class);
                intent3.putExtra("activityId", mActivityId);
                // QRcodeActivity gets a prefix with a trailing comma: action for the activity code
                // and sign for the sign-in code. The scan handler in onActivityResult cuts the id
                // after the sign prefix.
                intent3.putExtra("qrCode", "action" + ",");
                startActivity(intent3);
                CommonMethod.startAnim(this);

                break;
            case R.id.rl_sign_qr_afficial_detail:
                Intent intent2 = new Intent(this, QRcodeActivity.class);
                intent2.putExtra("activityId", mActivityId);
                intent2.putExtra("qrCode", "sign" + ",");
                startActivity(intent2);
                CommonMethod.startAnim(this);
                break;
            case R.id.rl_contact_service_afficial_detail:
                // Confirming the dialog calls requestPhonpermission, which dials mPhone once
                // CALL_PHONE is granted; cancelling only closes the dialog.
                mDialogBuilder = CommonMethod.createDialog(AfficialActionDetailActivity.this);
                mDialogBuilder.withTitle("提示")
                        .withMessage("电话联系客服?")
                        .withButton1Text("确认")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mDialogBuilder.dismiss();
                                requestPhonpermission();
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mDialogBuilder.dismiss();

                            }
                        }).show();
                break;
            case R.id.rl_sgm_worker:
                //验证sgm工号
                Intent intent11 = new Intent(this, CheckSbNumAcrtivity.class);
                intent11.putExtra("WORK_NUM", mSgmWokerNum);
                intent11.putExtra("user_truename", mWokerName);

                // The answer with result code 1001 refreshes the verify label; see
                // onActivityResult.
                startActivityForResult(intent11, VERIFY_SGM);

                break;
            case R.id.rl_is_tongyong:
                Intent intent7 = new Intent(this, ChangeContentActicity.class);
                // ChangeContentActicity returns the typed work number as intputContent under
                // IS_TONGYONG_CODE, and onActivityResult then sends it through
                // requestUpDateWorkNum.
                intent7.putExtra("titleName", "工号");
                intent7.putExtra("hint", "请输入您的工号");
                startActivityForResult(intent7, IS_TONGYONG_CODE);
                break;
            case R.id.cb_duty:
                // isDutySelected is what the join flow checks; toggling it and writing it back
                // keeps the checkbox equal to it. Joining is refused while it is false.
                isDutySelected = !isDutySelected;
                mCbDuty.setChecked(isDutySelected);
                break;
            case R.id.tv_duty_content:
                Intent intent8 = new Intent(this, DutyContentActivity.class);

                // The disclaimer is a server page under URLs.BASE_URL shown by
                // DutyContentActivity.
                intent8.putExtra("html", URLs.BASE_URL + "ge_app/index.php?m=api3&c=News&a=news&newsId=16");

                startActivity(intent8);
                break;
            case R.id.bt_sign_afficial_detail:
                //判断是否已经报名了
                Log.e("tianttian", "点击执行");
                // Disabled at once to block double taps. Every branch turns it back on: directly,
                // through openQRCode, through the camera permission answer, or in the join
                // callbacks.
                mBtSignAfficialDetail.setEnabled(false);
                //是否签到
                if (isJioned) {
                    // A member already signed in gets nothing. One not yet signed in needs the
                    // camera for the scanner, asked for with code 0x01, which is the 1 handled in
                    // onRequestPermissionsResult.
                    if (isSigned) {
                        mBtSignAfficialDetail.setEnabled(true);

                    } else {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0x01);
                        } else {
                            openQRCode();
                        }

                    }
                } else {//没有参加
                    //判断是否需要验证身份
                    if ("1".equals(isValidate)) {

                        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                        String phoneNum = config.getString("userLoginPhone", "");
                        Log.e("tiantian", "手机号" + phoneNum + "");
                        String address = config.getString("user_address", "");
                        String idnum = config.getString("user_idnum", "");
                        String TrueName = config.getString("user_truename", "");
                        if (phoneNum != null && !"".equals(phoneNum)) {

                            if (address == null || idnum == null || TrueName == null || "".equals(address) || "".equals(idnum) || "".equals(TrueName)) {
                                Intent intent5 = new Intent(this, DetailInfoActivity.class);
                                intent5.putExtra("type", "完善真实信息");
                                startActivityForResult(intent5, WRITE_TRUE_INFO);
                                mBtSignAfficialDetail.setEnabled(true);

                            } else {
                                if (!isDutySelected) {
                                    Toast.makeText(getApplicationContext(), "请同意活动的免责条款", Toast.LENGTH_SHORT).show();
                                    mBtSignAfficialDetail.setEnabled(true);

                                } else {
                                    if (isShowTeam) {


                                        Intent intent5 = new Intent(this, TeamSelectorTeamActivity.class);
                                        intent5.putExtra("activityId", mActivityId);
                                        intent5.putExtra("title", "选择卡券");

                                        startActivityForResult(intent5, SELECT_TEAM_CODE);
                                        mBtSignAfficialDetail.setEnabled(true);
                                    } else {
                                        requestNetJionAction();

                                    }

                                }


                            }

                        } else {

                            Intent intent5 = new Intent(this, BindPhoneActivity.class);
                            intent5.putExtra("type", "官方完善");
                            startActivityForResult(intent5, BIND_PHONE_CODE);
                            mBtSignAfficialDetail.setEnabled(true);
                        }

                    } else {
                        if (!isDutySelected) {
                            Toast.makeText(getApplicationContext(), "请同意活动的免责条款", Toast.LENGTH_SHORT).show();
                            mBtSignAfficialDetail.setEnabled(true);

                        } else {
                            if (isShowTeam) {
                                Intent intent5 = new Intent(this, TeamSelectorTeamActivity.class);
                                intent5.putExtra("activityId", mActivityId);
                                intent5.putExtra("title", "选择卡券");

                                startActivityForResult(intent5, SELECT_TEAM_CODE);
                                mBtSignAfficialDetail.setEnabled(true);
                            } else {
                                requestNetJionAction();
                            }

                        }

                    }


                }

                break;
            case R.id.bt_share_thrid:

                // The share sheet is inflated anew on each tap; its four rows send clicks back to
                // this handler and its exit button only dismisses it.
                mInstance = PopuWindowUtils.getInstance(this);

                View popuwindowview = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
                Button btExit = (Button) popuwindowview.findViewById(R.id.bt_exit);
                RelativeLayout rlQQ = (RelativeLayout) popuwindowview.findViewById(R.id.rl_qq);
                RelativeLayout rlweixinCricle = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixincricle);
                RelativeLayout rlWeiXin = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixin);
                RelativeLayout rlWeiBo = (RelativeLayout) popuwindowview.findViewById(R.id.rl_WeiBo);

                mThridPopu = mInstance.getPopupWindow();

                rlWeiBo.setOnClickListener(this);
                rlQQ.setOnClickListener(this);
                rlweixinCricle.setOnClickListener(this);
                rlWeiXin.setOnClickListener(this);
                btExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInstance.dismiss();
                    }
                });


                mInstance.showPopuWindow(popuwindowview, findViewById(R.id.rl_afficial_action_detail), Gravity.BOTTOM);
                break;
            case R.id.bt_back_action:
                //退出
                mbt_back_action.setEnabled(false);
                // Disabled until requestNetExitAction answers, so one tap sends one exit request.
                requestNetExitAction();

                break;
            case R.id.rl_weixin:
                // Each share row registers with ThridShareUtils where needed, shares the title,
                // content and logo with the activity's public page ending in activityId- and the
                // id, then closes both the share sheet and the drop-down.
                ThridShareUtils instance1 = ThridShareUtils.getInstance(this);
                instance1.regWeiXin();
                instance1.shareNetImgToWeiXin("content.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=official_activity_detail&platform=android&parameter=activityId-" + mActivityId, mActivityTitle, mActivityContent, mActivitylogo);

                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();

                    }
                }
                break;
            case R.id.rl_weixincricle:
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle("content.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=official_activity_detail&platform=android&parameter=activityId-" + mActivityId, mActivityTitle, mActivityContent, mActivitylogo);

                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();

                    }
                }
                break;
            case R.id.rl_qq:
                ThridShareUtils instance2 = ThridShareUtils.getInstance(this);
                instance2.regQQ();

                Log.e("tian", "title" + mActivityTitle + "logo" + mActivitylogo + "content" + mActivityContent);
                instance2.shareContentToQQ(mActivityTitle + "", mActivitylogo, mActivityContent, "content.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=official_activity_detail&platform=android&parameter=activityId-" + mActivityId);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();

                    }
                }
                break;
            case R.id.rl_WeiBo:
                ThridShareUtils mInstance3 = ThridShareUtils.getInstance(this);
                // The WeiBo row shares without a registration call and puts the page address into
                // the text itself, after the content or after a fixed greeting when the content is
                // empty or "null".
                if (!TextUtils.isEmpty(mActivityContent) && !"null".equals(mActivityContent)) {
                    mInstance3.shareContentToWeiBo("content.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=official_activity_detail&platform=android&parameter=activityId-" + mActivityId, mActivityTitle, mActivityContent + "http://content.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=official_activity_detail&platform=android&parameter=activityId-" + mActivityId, mActivitylogo);

                } else {
                    mInstance3.shareContentToWeiBo("content.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=official_activity_detail&platform=android&parameter=activityId-" + mActivityId, mActivityTitle, "动界欢迎的加入http://content.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=official_activity_detail&platform=android&parameter=activityId-" + mActivityId, mActivitylogo);

                }
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }

                break;

        }
    }


    /**
     * 打开扫描界面
     */
    private void openQRCode() {

        // The sign button is enabled again as soon as the scanner starts; a scanned sign code
        // disables it again in onActivityResult until the sign request answers.
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_QR_CODE);
        CommonMethod.startAnim(this);
        mBtSignAfficialDetail.setEnabled(true);

    }


    private String buildTransaction(final String type) {
        // Returns type followed by the millisecond clock, or the clock alone when type is null.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls through; getIntent still returns the launch intent, so mActivityId keeps its
        // value.
        super.onNewIntent(intent);

    }

    /**
     * 更改工号
     */
    private void requestUpDateWorkNum() {

        // Sends the trimmed work number as the JSON text {"sbNum":"<number>"} in updateData with
        // updateType 0. On success, whatever the status, it stores mWorKNum under WORK_NUM, the
        // key initNative and the VERIFY_SGM answer read.
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        //工号做修改
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("updateData", "{\"sbNum\":\"" + mWorKNum.trim() + "\"}");
        hashMap.put("updateType", "0");
        //把数据传到服务器
        RetrofitHelper.createApi(HttpService.class)
                .requestUpdateUserinfo(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean resultBean) {
                        Log.e("tian2", "onSuc111cess: " + resultBean);
                        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);

                        SharedPreferences.Editor edit = config.edit();
                        edit.putString("WORK_NUM", mWorKNum);
                        edit.commit();

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("tian2", "erro: " + e.getMessage());
                        super.onError(e);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1001 refreshes the verified label, and it reads the work number back
        // from preferences, not from the result intent.
        if (requestCode == VERIFY_SGM && resultCode == 1001) {
            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
            String sgm_number = config.getString("WORK_NUM", "");
            if (TextUtils.isEmpty(sgm_number)) {
                mTvVerify.setText("未验证");
            } else {
                mTvVerify.setText("已验证");
            }
        }
        // Result code 1 from the team picker records a non-empty team name and joins; the name
        // stays in mApplyTeamName for any later join on this screen.
        if (requestCode == SELECT_TEAM_CODE && resultCode == 1) {
            String team = data.getStringExtra("team");
            if (!TextUtils.isEmpty(team)) {
                mApplyTeamName = team;
            }
            requestNetJionAction();
        }

        // The work-number answer is ignored when null, empty or the text back; otherwise a
        // non-blank number is saved remotely by requestUpDateWorkNum. This branch does not check
        // resultCode.
        if (requestCode == IS_TONGYONG_CODE) {
            String workNum = data.getStringExtra("intputContent");
            if (workNum == null || TextUtils.isEmpty(workNum) || "back".equals(workNum)) {
            } else {
                mWorKNum = workNum;
                Log.e("tian2", "工号:" + mWorKNum);
                if (!TextUtils.isEmpty(mWorKNum.trim())) {
                    requestUpDateWorkNum();
                }

            }

        }
        if (requestCode == 0x0a) {
            initData();
        }
        //扫描二维码请求

        if (requestCode == REQUEST_QR_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            //判断是否有sign
            if (scanResult.contains("sign")) {
                int sign = scanResult.indexOf("sign");
                mBtSignAfficialDetail.setEnabled(false);

                //截取"sign,"之后的活动id
                requestNetSignAction(scanResult.substring(sign + 5));
            }
            if (scanResult.contains("action")) {
                Toast.makeText(getApplicationContext(), "请使用签到二维码签到", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 请求网络二维码签到
     *
     * @param scanResult
     */
    private void requestNetSignAction(final String scanResult) {
        // Signs in to the id read from the code, which need not equal mActivityId. The server
        // message is always shown; status 1 and 2 both mark the viewer signed and relabel the
        // button without reloading the details.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);

        hashMap.put("activityId", scanResult);


        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requestSignAction(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<ActionSignBean>() {
                    @Override
                    public void onSuccess(ActionSignBean actionSignBean) {
                        mBtSignAfficialDetail.setEnabled(true);

                        String status = actionSignBean.getStatus();
                        Toast.makeText(getApplicationContext(), actionSignBean.getMessage(), Toast.LENGTH_SHORT).show();
                        switch (status) {
                            case "2":
                                isSigned = true;
                                mBtSignAfficialDetail.setText("已签到");
                                break;
                            case "1":

                                isSigned = true;
                                mBtSignAfficialDetail.setText("已签到");
                                break;

                            default:
                                break;
                        }
                        Log.e("tian", "活动签到stua" + actionSignBean.getStatus());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtSignAfficialDetail.setEnabled(true);
                        Log.e("tian", "活动签到错误" + e.toString());
                    }
                });
    }

    /**
     * 请求网络加入活动
     */
    private void requestNetJionAction() {
        // teamName is sent only when a team was picked. Status 2 starts NoticeService, marks the
        // viewer joined and reloads the details so the button becomes 签 到 and the exit option
        // shows.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        if (!TextUtils.isEmpty(mApplyTeamName)) {
            hashMap.put("teamName", mApplyTeamName);
        }


        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestJionAction(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<JoinActionBean>() {
                    @Override
                    public void onSuccess(JoinActionBean joinActionBean) {
                        mBtSignAfficialDetail.setEnabled(true);
                        String status = joinActionBean.getStatus();
                        Toast.makeText(getApplicationContext(), joinActionBean.getMessage(), Toast.LENGTH_SHORT).show();
                        switch (status) {
                            case "2":
                                Intent i = new Intent(getApplicationContext(), NoticeService.class);
                                getApplicationContext().startService(i);
                                isJioned = true;
                                initData();
                                break;
                            default:
                                break;
                        }
                        Log.e("tian", "加入活动stua" + joinActionBean.getStatus());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtSignAfficialDetail.setEnabled(true);
                        Log.e("tian", "加入活动错误" + e.toString());
                    }
                });
    }

    /**
     * 请求网络退出活动
     */
    private void requestNetExitAction() {
        // Status 2 starts NoticeService, reloads the details so the button returns to its join
        // state, and closes the drop-down that holds the exit button; other statuses only enable
        // the exit button again.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestExitAction(hashMap)
                .subscribeOn(Schedulers.io())//指定事件在IO线程进行(耗时操作)
                .observeOn(AndroidSchedulers.mainThread())//指定事件在主线程进行
                .subscribe(new RxSubscriber<ExitActionBean>() {
                    @Override
                    public void onSuccess(ExitActionBean exitActionBean) {
                        mbt_back_action.setEnabled(true);
                        String status = exitActionBean.getStatus();
                        switch (status) {
                            case "2":
                                Intent i = new Intent(getApplicationContext(), NoticeService.class);
                                getApplicationContext().startService(i);
                                initData();
                                if (mPopupWindow != null) {
                                    if (mPopupWindow.isShowing()) {
                                        mPopupWindow.dismiss();

                                    }
                                }
                                break;
                            case "1":

                                break;

                            default:
                                break;
                        }
                        Log.e("tian", "退出活动stua" + exitActionBean.getStatus());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mbt_back_action.setEnabled(true);
                        Log.e("tian", "退出活动错误" + e.toString());
                    }
                });
    }


    /**
     * 23以上请求电话的权限
     */
    private void requestPhonpermission() {
        // From API level M the CALL_PHONE permission is granted at run time, so the check and
        // request happen only there; older versions dial at once. permissions[0] is CALL_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = ContextCompat.checkSelfPermission(this, permissions[0]);

            if (i != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSON);
            } else {
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
                startActivity(intent);
                CommonMethod.startAnim(this);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
            startActivity(intent);
            CommonMethod.startAnim(this);
        }

    }

    /**
     * Read by requestPhonpermission for its permission check.
     */
    private String[] permissions = {Manifest.permission.CALL_PHONE};
    /**
     * Number dialed by the contact-service call.
     */
    private String mPhone = "4000000000";
    private NiftyDialogBuilder mDialogBuilder;
    /**
     * Disclaimer state used by the join flow; starts true like the checkbox.
     */
    private boolean isDutySelected = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 5 is the phone permission: a grant dials mPhone, a denial shows a toast. The extra
        // checkSelfPermission guard returns early if the grant is not in effect.
        if (requestCode == REQUEST_CODE_ASK_PERMISSON) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
                startActivity(intent);
                CommonMethod.startAnim(this);
            } else {
                // Permission Denied
                Toast.makeText(getApplicationContext(), "请添加电话权限", Toast.LENGTH_SHORT).show();
            }
        }

        // Code 1 is the camera request from the sign button: a grant opens the scanner, and
        // anything else, including an empty result from a cancelled request, enables the sign
        // button again.
        if (requestCode == 1) {
            // 如果请求被拒绝，那么通常grantResults数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openQRCode();

            }else {
                mBtSignAfficialDetail.setEnabled(true);
            }

        }
    }
}
