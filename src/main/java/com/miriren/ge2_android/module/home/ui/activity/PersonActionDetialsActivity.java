/*
 * Shows one activity's detail screen, reached from the personal-center list or from a link.
 * onCreate reads the activity id, binds the views, and then starts the details, like-state and
 * liker-avatar requests. The results of those requests decide which buttons, tags, countdowns and
 * panels appear. The screen treats status "2" as success throughout, and joining, exiting,
 * toggling public and returning from CommentActivity all call initData again so the whole screen
 * is redrawn from fresh details. A one-second TimerTask counts down the shared remainTime field,
 * which initData sets, and the comment list is paged through the shared mPage, isRefresh and
 * isLoading fields.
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
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.view.WindowManager;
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
import com.google.gson.Gson;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.EmojiVpAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.ActionDetailsBean;
import com.miriren.ge2_android.module.home.bean.ActionInfoBean;
import com.miriren.ge2_android.module.home.bean.ActionSignBean;
import com.miriren.ge2_android.module.home.bean.CommentBean;
import com.miriren.ge2_android.module.home.bean.DeleteActionBean;
import com.miriren.ge2_android.module.home.bean.DeleteCommentBean;
import com.miriren.ge2_android.module.home.bean.ExitActionBean;
import com.miriren.ge2_android.module.home.bean.IsLikeBean;
import com.miriren.ge2_android.module.home.bean.JoinActionBean;
import com.miriren.ge2_android.module.home.bean.LikeIconBean;
import com.miriren.ge2_android.module.home.bean.PointLikeBean;
import com.miriren.ge2_android.module.home.bean.UpdateCommentBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.AccessTokenUtil;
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
个人中心我的活动详情页面
 */
public class PersonActionDetialsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when starting CommentActivity; onActivityResult reloads the details for
     * this code whatever result code comes back, so comment counts refresh after any return.
     */
    private static final int COMMETENT_CODE = 10;
    private RelativeLayout mHead;
    private ImageView mIvBackCirclePublish;
    private TextView mTvTitle;
    private ImageView mBt_selectOptions;
    private TextView mTvTitlePersonalDetail;
    private TextView mTvTag1;
    private TextView mTvTag2;
    private TextView mTvTag3;
    private TextView mTvApplyNumPersonalDetail;
    private TextView mTvCommentNumPersonalDetail;
    private ImageView mIvGamingTimePublish;
    private TextView mGameTime;
    private TextView mTvGamingTimePersonalDetail;
    private ImageView mApplyEndPersonalAction;
    private TextView mApplyEndTime;
    private TextView mTvApplyEndTimePersonalDetail;
    private RelativeLayout mRlGameLocationPersonalDetail;
    private ImageView mGameLocation;
    private TextView mGamingLocation;
    private TextView mTvGameLocationPersonalDetail;
    private RelativeLayout mRlBelongCriclePersonalDetail;
    private ImageView mBelongCricle;
    private TextView mLelongCri;
    private RelativeLayout mRlSignQrPersonalDetail;
    private ImageView mActionQrCode;
    private ImageView mIvPublishContactPersonalDetail;
    private TextView mTvNamePersonalAction;
    private ImageButton mIbMessagePersonalAction;
    private ImageButton mIbPhonePersonalAction;
    private TextView mTvGameDetailPersonalDetail;
    private Button mBtSignPersonalDetail;
    private ImageView mIv_comment;
    private RelativeLayout mRlComment;
    /**
     * Id of the activity being shown, taken from the launch link's query parameter or from the
     * "activityId" extra; most requests send it, and it stays null if neither source supplies it.
     */
    private String mActivityId;
    private ImageView mIvPoint;
    private RelativeLayout mRlActionApplyEndTime;
    private RelativeLayout mRlActionQRcode;
    private RelativeLayout mRlselections;
    private TextView mTvHint;
    private TextView mTvCountDownTime;
    private TextView mTvStartTime;
    private RelativeLayout mRlActionIntroduce;
    private NiftyDialogBuilder mMesDia;
    private NiftyDialogBuilder mDialogBuilder;
    private ImageView mIvComplete;

    private Button mBtSend;
    private CheckBox mCbDuty;
    private TextView mTvDuty;
    private PopupWindow mPopupWindow;
    private ImageView mIvActionIsOpen;
    private View mPopupView;
    private Button mBtEditAction;
    private Button mbt_back_action;
    private Button mbt_shareThrid;
    /**
     * Whether the current user has joined; initData sets it from existActivityUser, the join and
     * exit callbacks update it, and the sign button's click handler uses it to choose between
     * joining and signing in.
     */
    private boolean isJioned = false;
    /**
     * Whether the user has already signed in; when true, a tap on the sign button only re-enables
     * it instead of opening the scanner.
     */
    private boolean isSigned = false;
    /**
     * Request code for the QR scanner; onActivityResult only parses a scan result when this code
     * arrives with RESULT_OK.
     */
    private final int REQUEST_QR_CODE = 654;
    private ImageView mlikeIcon1;
    private ImageView mlikeIcon2;
    private ImageView mlikeIcon3;
    private ImageView mlikeIcon4;
    private ImageView mlikeIcon5;
    private ImageView mlikeIcon6;
    private ImageView mlikeIcon7;
    private String mArea;
    /**
     * Coordinates default to "" and are overwritten only by non-empty values from the details, so
     * the location screen receives empty strings instead of null when the server omits them.
     */
    private String mLongitude = "";
    private String mLatitude = "";
    /**
     * Data URI of the launching intent; a non-null value means the screen was opened from a link,
     * and back navigation then starts IndexActivity instead of only finishing.
     */
    private Uri uri;
    /**
     * uid and token are read from the "config" preferences in getIntentDate; the creator check,
     * the manager check and the multipart update use these cached copies, while several requests
     * re-read the preferences themselves.
     */
    private String uid;
    private String token;
    private TextView mTvActionIntroduce;
    private String mPhone;
    private String mActionContent;
    private String mActionPublic;
    private ImageView mIvLike;;
    private String mCreateId;
    private boolean isCreateActionPerson;
    /**
     * Like count passed in by the caller as the "LICK_NUM" extra, shown before the details request
     * returns its own likesCount.
     */
    private String mLikeNum;
    private BaseRecyclerAdapter<CommentBean.DataBean> mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeComment;
    private RecyclerView mRecyclerComment;
    /**
     * isRefresh and isLoading together keep at most one comment request in flight: callers check
     * both before starting, and both are cleared in either callback of requestNetComment.
     */
    private boolean isRefresh;
    private boolean isLoading;
    private ImageButton mIbEmoji;
    private FrameLayout mEmojiFl;
    private ViewPager mEmojiVp;
    private LinearLayout mVpPointLl;
    private EditText mEtContent;
    /**
     * 键盘管理器
     */
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;
    private IWXAPI api;
    /**
     * Request code for the CALL_PHONE permission dialog, matched in onRequestPermissionsResult;
     * the camera request uses the literal 1 instead.
     */
    private static final int REQUEST_CODE_ASK_PERMISSON = 5;
    private final String APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;
    /**
     * Scratch map of day, hour, minute and second strings, rebuilt by the countdown task on every
     * tick; it is created lazily on the first tick.
     */
    private HashMap<String, String> remaintimemap;
    private Timer mTimer;
    /**
     * Seconds left until the countdown target (signup deadline or start time). initData sets it,
     * and the timer task displays and then decrements it once per second.
     */
    private long remainTime;
    private LinearLayout mLlActionItem;
    private LinearLayout mLlCommentItem;
    /**
     * Logo path from the details; it starts as "" so the share calls and the multipart update
     * never see null from this field.
     */
    private String mActivitylogo = "";
    private String mImage1;
    private String mImage2;
    private String mImage3;
    private String mActivityinfo;
    /**
     * True means the activity is public (server value "0"). The public switch flips this before
     * its request is sent, and restoreOpenSwitch or onFailure flips it back if the request does
     * not succeed.
     */
    private boolean misOpen = true;
    /**
     * Next comment page to request. A refresh resets it to 1, scrolling to the end increments it,
     * and a failed load-more decrements it again.
     */
    private int mPage = 1;
    private String mPerPage = "10";
    /**
     * Set by initData when the current time is past endTime; it switches the bottom area from the
     * action bar to the comment list.
     */
    private boolean mActionIsEnd = false;
    /**
     * Manager id passed in as the "TRICE_MANAGER_ID" extra; when it equals the logged-in uid, the
     * back-action button becomes "cancel activity" and deletes instead of exiting.
     */
    private String mManagerId = "";
    private boolean isManagered = false;
    /**
     * True from onCreate until the first onResume, so that the first resume keeps the point
     * indicator and every later resume hides it.
     */
    private boolean isCreate = true;
    private RelativeLayout mRlLike;
    private PopupWindow mThridPopu;
    private  PopuWindowUtils mInstance;
    /**
     * Whether the "point" extra was "1"; when it is set and the activity has not ended, initData
     * shows mIvPoint beside the comment entry.
     */
    private boolean ishavepoint = false;
    private String mActivityTitle;
    private File mFile;
    private String mNewPath;
    private String mCircleId;
    private boolean isreFreshDetails;
    private boolean isreFreshIcon;
    /**
     * Parent comment id for the next post: "0" means a top-level comment, and a tapped comment's
     * id means a reply. changeCommentinput resets it after every send.
     */
    private String mFid = "0";
    /**
     * JSON with the uid and nickname of the comment being replied to, sent as commentUserInfo; it
     * is "" for top-level comments.
     */
    private String mActivityInFor = "";
    private TextView mTvLikeNum;
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    private View mPopuDeleteComment;
    /**
     * Id of the user's own comment chosen for deletion, set when the row is tapped and cleared
     * after a successful delete.
     */
    private String mDeleteId = "";
    /**
     * Audit flag from the "audit" extra. The default "1" keeps the share button visible, and only
     * an explicit "0" hides it in initData.
     */
    private String mAudit = "1";
    /**
     * Permission array checked by requestPhonpermission; only its first entry is read.
     */
    private String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * The call order in onCreate matters. getIntentDate must run before assignViews, because
     * assignViews already fires requestTNetIsLike with mActivityId. assignViews must run before
     * initEvent, which attaches listeners to the bound views. initData, requestNetLikeIcon and the
     * adapter setup then run against views that already exist.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_action_detials);
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(this);
        isCreate = true;
        getIntentDate();
        assignViews();
        initEvent();
        initData();
        initAdapter();//初始化适配器
        setAdapter();//设置适配器
        requestNetLikeIcon();
    }



    /**
     * Fetches the first page of likers (page 1, ten per page, type "0") and fills the seven avatar
     * slots. isreFreshIcon stays true while the request is in flight, so a swipe refresh does not
     * stack a second request.
     */
    private void requestNetLikeIcon() {
        isreFreshIcon = true;
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("activityId", mActivityId);
        hashMap.put("page", "1");
        hashMap.put("perPage", "10");
        hashMap.put("type","0");
        Log.e("tian2","id"+mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestLikeIcon(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LikeIconBean>() {
                    @Override
                    public void onSuccess(LikeIconBean likeIconBean) {
                        isreFreshIcon = false;
                        Log.e("tian2","喜欢头像获取status"+likeIconBean.getStatus()+"message:"+likeIconBean.getMessage());
                        List<LikeIconBean.DataBean> data = likeIconBean.getData();
                        if (data != null) {
                            // The list size picks how many slots to show, in order. For example, a
                            // size of 3 shows slots 1 to 3 with the first three avatars and hides
                            // slots 4 to 7. A size above 10 matches no case and leaves the slots
                            // as they were.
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
                                    // A null, empty or literal "null" avatar falls back to the
                                    // bundled head image; any other value goes through
                                    // HeadUtils.isAddHead before Glide loads it. Every slot below
                                    // follows the same rule.
                                    if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {

                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(mlikeIcon1);
                                    }else {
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
                                    if (avatar1 != null && !"".equals(avatar1) && !"null".equals(avatar1)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar1)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean dataBean2 = data.get(1);
                                    String avatar2 = dataBean2.getAvatar();
                                    if (avatar2 != null && !"".equals(avatar2) && !"null".equals(avatar2))
                                    {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar2)).into(mlikeIcon2);
                                    }else {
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
                                    if (avat3ar1 != null && !"".equals(avat3ar1) && !"null".equals(avat3ar1)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat3ar1)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data3Bean2 = data.get(1);
                                    String avat3ar2 = data3Bean2.getAvatar();
                                    if (avat3ar2 != null && !"".equals(avat3ar2) && !"null".equals(avat3ar2)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat3ar2)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data3Bean3 = data.get(2);
                                    String avat3ar3 = data3Bean3.getAvatar();
                                    if (avat3ar3 != null && !"".equals(avat3ar3) && !"null".equals(avat3ar3)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat3ar3)).into(mlikeIcon3);
                                    }else {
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
                                    if (avat4ar1 != null && !"".equals(avat4ar1) && !"null".equals(avat4ar1)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar1)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data4Bean2 = data.get(1);
                                    String avat4ar2 = data4Bean2.getAvatar();
                                    if (avat4ar2 != null && !"".equals(avat4ar2) && !"null".equals(avat4ar2)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar2)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data4Bean3 = data.get(2);
                                    String avat4ar3 = data4Bean3.getAvatar();
                                    if (avat4ar3 != null && !"".equals(avat4ar3) && !"null".equals(avat4ar3)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar3)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data4Bean4 = data.get(3);
                                    String avat4ar4 = data4Bean4.getAvatar();
                                    if (avat4ar4 != null && !"".equals(avat4ar4) && !"null".equals(avat4ar4)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat4ar4)).into(mlikeIcon4);
                                    }else {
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
                                    if (avat5ar1 != null && !"".equals(avat5ar1) && !"null".equals(avat5ar1)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar1)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data5Bean2 = data.get(1);
                                    String avat5ar2 = data5Bean2.getAvatar();
                                    if (avat5ar2 != null && !"".equals(avat5ar2) && !"null".equals(avat5ar2)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar2)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data5Bean3 = data.get(2);
                                    String avat5ar3 = data5Bean3.getAvatar();
                                    if (avat5ar3 != null && !"".equals(avat5ar3) && !"null".equals(avat5ar3)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar3)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data5Bean4 = data.get(3);
                                    String avat5ar4 = data5Bean4.getAvatar();
                                    if (avat5ar4 != null && !"".equals(avat5ar4) && !"null".equals(avat5ar4)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar4)).into(mlikeIcon4);
                                    }else {
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data5Bean5 = data.get(4);
                                    String avat5ar5 = data5Bean5.getAvatar();
                                    if (avat5ar5 != null && !"".equals(avat5ar5) && !"null".equals(avat5ar5)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat5ar5)).into(mlikeIcon5);
                                    }else {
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
                                    if (avat6ar1 != null && !"".equals(avat6ar1) && !"null".equals(avat6ar1)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar1)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean2 = data.get(1);
                                    String avat6ar2 = data6Bean2.getAvatar();
                                    if (avat6ar2 != null && !"".equals(avat6ar2) && !"null".equals(avat6ar2)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar2)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean3 = data.get(2);
                                    String avat6ar3 = data6Bean3.getAvatar();
                                    if (avat6ar3 != null && !"".equals(avat6ar3) && !"null".equals(avat6ar3)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar3)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean4 = data.get(3);
                                    String avat6ar4 = data6Bean4.getAvatar();
                                    if (avat6ar4 != null && !"".equals(avat6ar4) && !"null".equals(avat6ar4)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar4)).into(mlikeIcon4);
                                    }else {
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean5 = data.get(4);
                                    String avat6ar5 = data6Bean5.getAvatar();
                                    if (avat6ar5 != null && !"".equals(avat6ar5) && !"null".equals(avat6ar5)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar5)).into(mlikeIcon5);
                                    }else {
                                        mlikeIcon5.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data6Bean6 = data.get(5);
                                    String avat6ar6 = data6Bean6.getAvatar();
                                    if (avat6ar6 != null && !"".equals(avat6ar6) && !"null".equals(avat6ar6)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat6ar6)).into(mlikeIcon6);
                                    }else {
                                        mlikeIcon6.setImageResource(R.mipmap.head);
                                    }
                                    break;
                                // With 7 to 10 likers, all seven slots are filled from the first
                                // seven entries; later entries are not shown here and stay
                                // reachable through the list opened by mIvComplete.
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
                                    if (avat7ar1 != null && !"".equals(avat7ar1) && !"null".equals(avat7ar1)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar1)).into(mlikeIcon1);
                                    }else {
                                        mlikeIcon1.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data7Bean2 = data.get(1);
                                    String avat7ar2 = data7Bean2.getAvatar();
                                    if (avat7ar2 != null && !"".equals(avat7ar2) && !"null".equals(avat7ar2)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar2)).into(mlikeIcon2);
                                    }else {
                                        mlikeIcon2.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data7Bean3 = data.get(2);
                                    String avat7ar3 = data7Bean3.getAvatar();
                                    if (avat7ar3 != null && !"".equals(avat7ar3) && !"null".equals(avat7ar3)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar3)).into(mlikeIcon3);
                                    }else {
                                        mlikeIcon3.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data7Bean4 = data.get(3);
                                    String avat7ar4 = data7Bean4.getAvatar();
                                    if (avat7ar4 != null && !"".equals(avat7ar4) && !"null".equals(avat7ar4)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar4)).into(mlikeIcon4);
                                    }else {
                                        mlikeIcon4.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data7Bean5 = data.get(4);
                                    String avat7ar5 = data7Bean5.getAvatar();
                                    if (avat7ar5 != null && !"".equals(avat7ar5) && !"null".equals(avat7ar5)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar5)).into(mlikeIcon5);
                                    }else {
                                        mlikeIcon5.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data7Bean6 = data.get(5);
                                    String avat7ar6 = data7Bean6.getAvatar();
                                    if (avat7ar6 != null && !"".equals(avat7ar6) && !"null".equals(avat7ar6)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar6)).into(mlikeIcon6);
                                    }else {
                                        mlikeIcon6.setImageResource(R.mipmap.head);
                                    }
                                    LikeIconBean.DataBean data7Bean7 = data.get(6);
                                    String avat7ar7 = data7Bean7.getAvatar();
                                    if (avat7ar7 != null && !"".equals(avat7ar7) && !"null".equals(avat7ar7)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avat7ar7)).into(mlikeIcon7);
                                    }else {
                                        mlikeIcon7.setImageResource(R.mipmap.head);
                                    }
                                    break;
                            }
                        }else {
                            // A null data list is treated like an empty one, and every slot is
                            // hidden.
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
                        // A failed request only clears the in-flight flag and leaves the avatars
                        // from the previous successful load in place.
                        super.onError(e);
                        isreFreshIcon = false;
                        Log.e("tian2","喜欢头像获取失败"+e.getMessage());
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Reads the launch parameters. A link URI takes priority over the "activityId" extra, and the
     * other extras only overwrite defaults when they are present and non-empty.
     */
    private void getIntentDate() {
        Intent intent = getIntent();
        uri = intent.getData();
        if (uri != null) {
            mActivityId = uri.getQueryParameter("activityId");
        }else {
            mActivityId = intent.getStringExtra("activityId");
        }
        // Only the exact string "1" enables the point indicator; any other value or a missing
        // extra disables it.
        String point = intent.getStringExtra("point");
        if (point != null && "1".equals(point)) {
            ishavepoint = true;
        }else {
            ishavepoint = false;
        }
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        uid = config.getString("id", "");
        token = config.getString("token", "");

        // A missing "LICK_NUM" extra leaves mLikeNum null, which assignViews treats as zero likes.
        String likeNum = intent.getStringExtra("LICK_NUM");
        if (likeNum != null) {
            mLikeNum = likeNum;
        }
        String audit = intent.getStringExtra("audit");
        if (audit != null && !TextUtils.isEmpty(audit)) {
            mAudit = audit;
        }
        String managerId = intent.getStringExtra("TRICE_MANAGER_ID");
        if (!TextUtils.isEmpty(managerId)) {
            mManagerId = managerId;
        }
    }

    /**
     * 获取token和openid
     *
     * @params jsonObject
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // Reads access_token, expires_in and openid from an SDK login response. Only when all
        // three are non-empty does it set them on mTencent and store them through AccessTokenUtil.
        // A missing key throws JSONException, which the empty catch absorbs, so the stored state
        // is then left unchanged.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                AccessTokenUtil.keepAccessToken(PersonActionDetialsActivity.this, openId, token, expires);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Binds every view, builds the options popup and the delete-comment popup, and sets the
     * initial like count. It also starts the is-liked request, so it needs mActivityId to be set
     * already.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBackCirclePublish = (ImageView) findViewById(R.id.iv_back_circle_publish);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBt_selectOptions = (ImageView) findViewById(R.id.mbt_select_options);
        mRlselections = (RelativeLayout) findViewById(R.id.rl_select_options);
        mTvTitlePersonalDetail = (TextView) findViewById(R.id.tv_title_personal_detail);
        mTvTag1 = (TextView) findViewById(R.id.tv_type_personal_detail);
        mTvTag2 = (TextView) findViewById(R.id.tv_tag2);
        mTvTag3 = (TextView) findViewById(R.id.tv_tag3);
        mTvApplyNumPersonalDetail = (TextView) findViewById(R.id.tv_apply_num_personal_detail);
        mTvCommentNumPersonalDetail = (TextView) findViewById(R.id.tv_comment_num_personal_detail);
        mIvGamingTimePublish = (ImageView) findViewById(R.id.iv_gaming_time_publish);
        mGameTime = (TextView) findViewById(R.id.game_time);
        mTvGamingTimePersonalDetail = (TextView) findViewById(R.id.tv_gaming_time_personal_detail);
        mApplyEndPersonalAction = (ImageView) findViewById(R.id.apply_end_personal_action);
        mApplyEndTime = (TextView) findViewById(R.id.apply_end_time);
        mTvApplyEndTimePersonalDetail = (TextView) findViewById(R.id.tv_apply_end_time_personal_detail);
        mRlGameLocationPersonalDetail = (RelativeLayout) findViewById(R.id.rl_game_location_personal_detail);
        mGameLocation = (ImageView) findViewById(R.id.game_location);
        mGamingLocation = (TextView) findViewById(R.id.gaming_location);
        mTvGameLocationPersonalDetail = (TextView) findViewById(R.id.tv_game_location_personal_detail);
        // Selecting the location text is what lets a TextView marquee scroll when its layout uses
        // marquee ellipsizing.
        mTvGameLocationPersonalDetail.setSelected(true);
        mRlBelongCriclePersonalDetail = (RelativeLayout) findViewById(R.id.rl_belong_cricle_personal_detail);
        mBelongCricle = (ImageView) findViewById(R.id.belong_cricle);
        mLelongCri = (TextView) findViewById(R.id.lelong_cri);
        mRlSignQrPersonalDetail = (RelativeLayout) findViewById(R.id.rl_sign_qr_personal_detail);
        mActionQrCode = (ImageView) findViewById(R.id.sign_qr_code);
        mIvPublishContactPersonalDetail = (ImageView) findViewById(R.id.iv_publish_contact_personal_detail);
        mTvNamePersonalAction = (TextView) findViewById(R.id.tv_name_personal_action);
        mIbMessagePersonalAction = (ImageButton) findViewById(R.id.ib_message_personal_action);
        mIbPhonePersonalAction = (ImageButton) findViewById(R.id.ib_phone_personal_action);
        mTvGameDetailPersonalDetail = (TextView) findViewById(R.id.tv_game_detail_personal_detail);
        mBtSignPersonalDetail = (Button) findViewById(R.id.bt_sign_personal_detail);
        mIv_comment = (ImageView) findViewById(R.id.iv_comment_personal_detail);
        mRlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        mIvPoint = (ImageView) findViewById(R.id.iv_point);
        mRlActionApplyEndTime = (RelativeLayout) findViewById(R.id.rl_apply_end_time_persong_details);
        mRlActionQRcode = (RelativeLayout) findViewById(R.id.rl_action_qr_personal_detail);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvCountDownTime = (TextView) findViewById(R.id.tv_countdown_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mRlActionIntroduce = (RelativeLayout) findViewById(R.id.rl_action_inctroduce);
        mBtSend = (Button) findViewById(R.id.bt_send);
        mCbDuty = (CheckBox) findViewById(R.id.cb_duty);
        mTvDuty = (TextView) findViewById(R.id.tv_duty_content);
        // The disclaimer box starts checked, matching the initial true value of isDutySelected
        // that gates joining.
        mCbDuty.setChecked(true);

        // mRlIsOpen is declared at the end of the class but assigned here; it is only shown to the
        // creator, as decided in initData.
        mRlIsOpen = (RelativeLayout) findViewById(R.id.rl_is_open_action);
        mIvActionIsOpen = (ImageView) findViewById(R.id.iv_action_isopen);
        //初始化弹窗
        mPopupView = getLayoutInflater().inflate(R.layout.share_back_layout, null);
        // The options popup's three buttons route clicks to this activity's onClick. Their
        // visibility is decided later in initData, and together they decide whether the options
        // icon is shown.
        mBtEditAction = (Button) mPopupView.findViewById(R.id.bt_edit_action);
        mbt_back_action = (Button) mPopupView.findViewById(R.id.bt_back_action);
        mbt_shareThrid = (Button) mPopupView.findViewById(R.id.bt_share_thrid);
        mBtEditAction.setOnClickListener(this);
        mbt_back_action.setOnClickListener(this);
        mbt_shareThrid.setOnClickListener(this);

        mIvPublishContactPersonalDetail.setOnClickListener(this);

        mTvActionIntroduce = (TextView) findViewById(R.id.tv_action_introduce);
        mTvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        mLlActionItem = (LinearLayout) findViewById(R.id.ll_action_item);
        mLlCommentItem = (LinearLayout) findViewById(R.id.ll_comment_item);
        mIvLike = (ImageView) findViewById(R.id.iv_like_num);
        mSwipeComment = (SwipeRefreshLayout) findViewById(R.id.swipe_comment);
        mRecyclerComment = (RecyclerView) findViewById(R.id.recycler_comment);
        mIbEmoji = (ImageButton) findViewById(R.id.ib_emoji);
        mEtContent = (EditText) findViewById(R.id.et_comment);
        // The layout manager is kept in a field because the scroll listener asks it for the last
        // visible position to trigger load-more.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerComment.setLayoutManager(mLinearLayoutManager);
        // Wrapping the hint in an AbsoluteSizeSpan of 15dp sizes only the hint text, not the typed
        // text. A plain setHint call elsewhere drops the span, so every hint change repeats this
        // wrapping.
        CharSequence hint = mEtContent.getHint();
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));
        // initViewLickIcon assigns mRlLike, so it has to run before the like-count block just
        // below, which changes that view's visibility.
        initViewLickIcon();
        initEmoji();
        // Shows the like count passed in by the caller until details arrive. For example, "0"
        // hides the like row but still shows 0, and a missing value shows "0" with the row hidden.
        if (!TextUtils.isEmpty(mLikeNum)) {
            if ("0".equals(mLikeNum)) {
                mRlLike.setVisibility(View.GONE);
            }else {
                mRlLike.setVisibility(View.VISIBLE);
            }
            mTvLikeNum.setText(mLikeNum);
        }else {
            mTvLikeNum.setText("0");
            mRlLike.setVisibility(View.GONE);
        }
        requestTNetIsLike();
        /**
         * 设置删除评论的弹窗
         */
        mPopuDeleteComment = LayoutInflater.from(this).inflate(R.layout.popu_delete_comment_popu, null);
        // The delete-comment popup is inflated once and reused. Cancel only dismisses it; delete
        // dismisses it and then sends requestNetDeleteComment for the id stored in mDeleteId.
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
                Log.e("田","删除评论");
                requestNetDeleteComment();//删除评论的网络请求

            }
        });
    }

    /**
     * Deletes the comment whose id is in mDeleteId. On status "2" it clears the id and reloads
     * page 1 of the comments; any other status shows the server message.
     */
    private void requestNetDeleteComment() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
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
                        Log.e("田","删除评论status"+deleteCommentBean.getStatus()+"mess"+deleteCommentBean.getMessage());
                        if ("2".equals(status)) {
                            mDeleteId = "";
                            //刷新数据
                            if (!isRefresh && !isLoading) {
                                mPage = 1;
                                isRefresh = true;
                                requestNetComment();
                                Log.e("田","删除评论刷新数据");
                            }

                        }else {
                            Toast.makeText(getApplicationContext(), deleteCommentBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("田","删除评论失败"+e.getMessage());
                    }
                });
    }

    /**
     * Binds the seven avatar slots and the like row. mIvComplete opens LikeListActivity with this
     * activity id and type "0", the same type used by the like requests.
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
                Intent intent = new Intent(PersonActionDetialsActivity.this, LikeListActivity.class);
                intent.putExtra("activityId", mActivityId);
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
    }

    /**
     * Asks whether the current user has liked this activity. "1" shows the selected icon and
     * disables the like button so the user cannot like twice; any other value enables it.
     */
    private void requestTNetIsLike() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type","0");
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestIsLike(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<IsLikeBean>() {
                    @Override
                    public void onSuccess(IsLikeBean isLikeBean) {
                        IsLikeBean.DataBean data = isLikeBean.getData();
                        String isLike = data.getIsLike();
                        Log.e("tian2","status"+isLikeBean.getStatus()+"mes"+isLikeBean.getMessage()+"isLike"+isLike);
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
     * Binds the emoji pager, its container and its page-dot row, then fills the pager.
     */
    private void initEmoji() {
        mEmojiVp = (ViewPager) findViewById(R.id.vp_emoji);
        mEmojiFl = (FrameLayout) findViewById(R.id.fl_emoji);
        mVpPointLl = (LinearLayout) findViewById(R.id.ll_point);

        initViewPager();
    }

    private void initViewPager() {
        EmojiVpAdapter adapter = new EmojiVpAdapter(this);
        mEmojiVp.setAdapter(adapter);
        adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
            @Override
            public void onClick(String emoji) {
                // The adapter reports the delete key as the string "del", which is turned into a
                // DEL key press so the EditText deletes at the cursor as a hardware backspace
                // would. Any other string is appended to the end of the text.
                if ("del".equals(emoji)) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEtContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    mEtContent.append(emoji);
                }
            }
        });
        mEmojiVp.setCurrentItem(0);
        // setupWithPagerPoint receives the dot container so the adapter can keep the page dots in
        // step with the pager.
        adapter.setupWithPagerPoint(mEmojiVp, mVpPointLl);
    }

    private void setAdapter() {
        mRecyclerComment.setAdapter(mAdapter);
    }

    /**
     * Builds the comment adapter over mList, which the comment request clears and refills, so the
     * adapter only needs notifyDataSetChanged after each load.
     */
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<CommentBean.DataBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {

                return R.layout.item_comment_layout;
            }

            @Override

            public int getItemType(int position) {
                // Every row uses the same type and layout, item_comment_layout.
                return 0;
            }

            // Binds one comment row. A non-empty target nickname adds the reply prefix and a
            // colon; otherwise those three views are blanked, which also clears text left over
            // from a recycled row.
            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CommentBean.DataBean item) {
                final ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvTime = (TextView) holder.getView(R.id.tv_create_time);
                TextView tvContent = (TextView) holder.getView(R.id.tv_content);
                TextView tvHuifu = (TextView) holder.getView(R.id.tv_huifu);
                TextView tvToName = (TextView) holder.getView(R.id.tv_to_name);
                TextView tvPoint = (TextView) holder.getView(R.id.tv_dian);

                RelativeLayout rlItem= (RelativeLayout) holder.getView(R.id.rl_item_comment);

                String toNickname = item.getToNickname();
                if (toNickname != null && !"null".equals(toNickname) && !TextUtils.isEmpty(toNickname)) {
                    tvHuifu.setText("回复");
                    tvPoint.setText(": ");
                    tvToName.setText(toNickname);
                }
                else {
                    tvHuifu.setText("");
                    tvPoint.setText("");
                    tvToName.setText("");
                }
                tvToName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Tapping a row either offers to delete the user's own comment or turns the input
                // into a reply to that comment, as decided in changeReplyInput.
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeReplyInput(item);
                    }
                });
                // Tapping the avatar opens the commenter's profile card through InforUtils,
                // anchored to the root layout rl_person_action_detail.
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(PersonActionDetialsActivity.this,ivIcon,R.id.rl_person_action_detail,item.getUid());
                    }
                });
                // Glide.clear cancels any pending load on a recycled ImageView before the default
                // head is set, so an earlier row's avatar cannot land in this row later.
                String avatar = item.getAvatar();
                if (avatar != null && !"".equals(avatar)) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                }else {
                    Glide.clear(ivIcon);
                    ivIcon.setImageResource(R.mipmap.head);
                }
                // Content is stored URL-encoded (requestNetUpdateComment encodes it with UTF-8),
                // so it is decoded with UTF-8 here before display.
                if (item.getContent() != null && !"".equals(item.getContent()) && item.getContent().length()>0) {
                    try {
                        String decode = URLDecoder.decode(item.getContent(), "UTF-8");
                        tvContent.setText("" + decode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                tvName.setText("" + item.getNickname());

                // The creation time is shown only when it is a non-empty value other than "null";
                // Long.parseLong then converts it for DateUtils.getNoyearTime.
                String create_time = item.getCreate_time();
                if (create_time != null && !"null".equals(create_time) && !"".equals(create_time)) {
                    tvTime.setText(DateUtils.getNoyearTime(Long.parseLong(create_time)));
                }
            }
        };
    }

    /**
     * Compares the comment author's uid with the logged-in id from preferences. In this method the
     * local variable uid shadows the field and holds the author's id.
     */
    private void changeReplyInput(CommentBean.DataBean item) {
        String uid = item.getUid();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String loginUid = config.getString("id", "");
        // For the user's own comment, the delete popup opens, the comment id is stored for
        // requestNetDeleteComment, and any pending reply target is reset.
        if (loginUid.equals(uid)) {//弹出dialog
            mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(PersonActionDetialsActivity.this);
            mPopuWindowUtilsADDWidth.showPopuWindow(mPopuDeleteComment, findViewById(R.id.rl_person_action_detail), Gravity.CENTER);
            mDeleteId = item.getId();
            changeCommentinput();
        }else {

            // For someone else's comment, the hint becomes a reply prompt and mFid becomes the
            // comment's id, so the next send is posted as a reply to it.
            mEtContent.setHint("回复" + item.getNickname()+":");
            CharSequence hint = mEtContent.getHint();
            SpannableString ss = new SpannableString(hint);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEtContent.setHint(new SpannedString(ss));
            mFid = item.getId();
            String nickName = item.getNickname();
            // Builds the reply-target JSON from the author's uid and nickname, with a null or
            // "null" nickname sent as "". For example, uid "7" and nickname "Ann" give an object
            // with uid "7" and nickname "Ann".
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", uid);
            if (nickName != null && !"null".equals(nickName)) {
                hashMap.put("nickname", nickName);
            }else {
                hashMap.put("nickname","");
            }
            JSONObject jsonObject = new JSONObject(hashMap);
            mActivityInFor = jsonObject.toString();
            Log.e("tian2","回复的json"+mActivityInFor);
            // Opens the soft keyboard on the input through CommentActivity's static helper, so the
            // user can type the reply right away.
            CommentActivity.showSoftInputFromWindow(this, mEtContent);
        }
    }

    /**
     * Loads the activity details and redraws the screen from them: tags, times, counters, creator
     * and member buttons, the public switch, the countdown, and whether the comment list replaces
     * the action bar. isreFreshDetails stays true while the request runs, so a swipe refresh does
     * not start a second one.
     */
    private void initData() {
        isreFreshDetails = true;
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        // The base request map comes from CommonMethod.getRequestBaseMap, and only activityId is
        // added here.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestActionDetails(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionDetailsBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isreFreshDetails = false;
                        Log.e("tian","活动详情错误"+e.toString());
                    }

                    @Override
                    public void onSuccess(ActionDetailsBean actionDetailsBean) {
                        // TokenUtils receives every response status before the success check, even
                        // when the status is not "2".
                        TokenUtils.changeTokenMethod(actionDetailsBean.getStatus(),PersonActionDetialsActivity.this);
                        isreFreshDetails = false;
                        Log.e("tian","stu"+actionDetailsBean.getStatus());
                        if ("2".equals(actionDetailsBean.getStatus())) {
                            String message = actionDetailsBean.getMessage();
                            Log.e("tian", "活动详情message" + message);
                            ActionDetailsBean.DataBean data = actionDetailsBean.getData();
                            //头像，标签1，2，3，活动名称，报名人数，评论人数，报名截止，报名截止时间，活动开始时间，地点，隶属的圈子，二维码，发起人，
                            //群主编辑需要修改的数据
                            mImage1 = data.getImage1();
                            // The images, activityinfo and logo are kept because the edit button
                            // and the public-switch update send them back unchanged.
                            mImage2 = data.getImage2();
                            mImage3 = data.getImage3();
                            mActivityinfo = data.getActivityinfo();

                            String avatar = data.getAvatar();
                            if (avatar != null && !"".equals(avatar))
                            {
                                Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(mIvPublishContactPersonalDetail);
                            }else
                            {
                                mIvPublishContactPersonalDetail.setImageResource(R.mipmap.head);
                            }

                            // Coordinates and logo are only overwritten by non-empty values, so a
                            // reload without them keeps the previous values.
                            if (data.getLongitude() != null && !"".equals(data.getLongitude())) {
                                mLongitude = data.getLongitude();
                            }
                            if (data.getLatitude() != null && !"".equals(data.getLatitude())) {
                                mLatitude = data.getLatitude();
                            }
                            if (data.getActivitylogo() != null && !"".equals(data.getActivitylogo())) {
                                mActivitylogo = data.getActivitylogo();
                            }

                            // A likes count of "0" hides the like row. A missing or "null" count
                            // also hides it, and shows "0" only if the counter text is still
                            // empty, keeping a value set earlier by the like action.
                            String likesCount = data.getLikesCount();
                            if (!TextUtils.isEmpty(likesCount) && !"null".equals(likesCount)) {
                                if ("0".equals(likesCount)) {
                                    mRlLike.setVisibility(View.GONE);
                                }else {
                                    mRlLike.setVisibility(View.VISIBLE);
                                }
                                mTvLikeNum.setText(likesCount+"");
                            }else {
                                mRlLike.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(mTvLikeNum.getText().toString().trim())) {
                                    mTvLikeNum.setText("0");
                                }

                            }
                            mActivityTitle = data.getActivityTitle();
                            String startTime = data.getStartTime();
                            String endTime = data.getEndTime();
                            String applyTime = data.getApplyTime();
                            String activityPeopleCount = data.getActivityPeopleCount();
                            String label = data.getLabel();
                            mArea = data.getArea();
                            String commentCount = data.getCommentCount();
                            if (commentCount != null && !"".equals(commentCount)) {
                                mTvCommentNumPersonalDetail.setText(commentCount);
                            }

                            if (mArea != null && !"".equals(mArea)) {
                                mTvGameLocationPersonalDetail.setText(mArea+"");
                            }
                            mPhone = data.getPhone();
                            mActionContent = data.getContent();
                            String nickname = data.getNickname();
                            mCircleId = data.getCircleId();
                            if (!TextUtils.isEmpty(label))
                            {
                                // Labels come as one comma-separated string. For example,
                                // "run,ball" fills tag 1 and tag 2 and hides tag 3. A label
                                // without a comma fills tag 1 only. A split of any length other
                                // than 2 or 3 leaves the tags unchanged.
                                if (label.contains(",")) {
                                    String[] split = label.split(",");
                                    switch (split.length) {
                                        case 2:
                                            mTvTag2.setVisibility(View.VISIBLE);
                                            mTvTag3.setVisibility(View.GONE);
                                            mTvTag1.setText("" + split[0]);
                                            mTvTag2.setText(split[1]);

                                            break;
                                        case 3:
                                            mTvTag2.setVisibility(View.VISIBLE);
                                            mTvTag3.setVisibility(View.VISIBLE);
                                            mTvTag1.setText("" + split[0]);
                                            mTvTag2.setText(split[1]);
                                            mTvTag3.setText(split[2]);
                                            break;
                                    }
                                }else {
                                    mTvTag2.setVisibility(View.GONE);
                                    mTvTag3.setVisibility(View.GONE);
                                    mTvTag1.setText("" + label);
                                }
                            }

                            mTvTitlePersonalDetail.setText("" + mActivityTitle);

                            // The signup count is shown as the server's text followed by the
                            // suffix, so a missing count shows as "null" before the suffix.
                            mTvApplyNumPersonalDetail.setText(activityPeopleCount+"人已报名");


                            // Server times are epoch seconds; they are compared with
                            // System.currentTimeMillis() / 1000 below, and a value is formatted
                            // only when present and not "null".
                            if (startTime != null && !"null".equals(startTime) && !"".equals(startTime)) {
                                mTvStartTime.setText(DateUtils.getNoyearTime1(Long.parseLong(startTime)));
                            }

                             if (endTime != null && !"null".equals(endTime) && !"".equals(endTime)) {
                                mTvGamingTimePersonalDetail.setText(DateUtils.getNoyearTime1(Long.parseLong(endTime)));
                            }

                            // With no signup deadline, the deadline row is hidden instead of
                            // showing an empty time.
                            if (applyTime != null && !"null".equals(applyTime) && !"".equals(applyTime)) {
                                Log.e("tiantian", "截止日期不为空");
                                mTvApplyEndTimePersonalDetail.setText(DateUtils.getNoyearTime1(Long.parseLong(applyTime)));
                                mRlActionApplyEndTime.setVisibility(View.VISIBLE);
                            }else {
                                Log.e("tiantian", "截止日期为空");
                                mRlActionApplyEndTime.setVisibility(View.GONE);
                            }
                            Log.e("tiantian", "截止日期" + applyTime);
                            mTvNamePersonalAction.setText(nickname + "");
                            mCreateId = data.getUid();
                            // The viewer is the creator when the cached uid equals the activity's
                            // uid. The creator gets the public switch, and the call and message
                            // buttons are hidden, since the contact shown is the creator.
                            if (uid.equals(mCreateId)) {
                                isCreateActionPerson = true;
                                mIbPhonePersonalAction.setVisibility(View.INVISIBLE);
                                mIbMessagePersonalAction.setVisibility(View.INVISIBLE);
                                mRlIsOpen.setVisibility(View.VISIBLE);
                            }else {
                                mIbPhonePersonalAction.setVisibility(View.VISIBLE);
                                mIbMessagePersonalAction.setVisibility(View.VISIBLE);
                                isCreateActionPerson = false;
                                mRlIsOpen.setVisibility(View.GONE);
                            }
                            mActionPublic = data.getPublicX();
                            Log.e("tiantian", "公开的值:" + mActionPublic);
                            //如果是创建者本人并且活动是公开的就显示签到二维码
                            mbt_shareThrid.setVisibility(View.VISIBLE);
                            // Public "0" means open and "1" means closed, and any other non-empty
                            // value is handled as open. The sign-in QR row is shown only to the
                            // creator of an open activity.
                            if (mActionPublic != null && !"".equals(mActionPublic) && !"null".equals(mActionPublic)) {
                                switch (mActionPublic) {
                                    case "0":
                                        misOpen = true;
                                        mIvActionIsOpen.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                                        if (isCreateActionPerson) {
                                            mRlSignQrPersonalDetail.setVisibility(View.VISIBLE);
                                        }else {
                                            mRlSignQrPersonalDetail.setVisibility(View.GONE);
                                        }
                                        break;
                                    case "1":
                                        misOpen = false;
                                        mIvActionIsOpen.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                                        mRlSignQrPersonalDetail.setVisibility(View.GONE);

                                        String circleId = data.getCircleId();
                                        Log.e("tian2","圈子id"+circleId);
                                        if (!TextUtils.isEmpty(circleId.trim()) && !"null".equals(circleId.trim())) {
                                            if ("0".equals(circleId)) {

                                            }
                                        }
                                        break;
                                    default:
                                        misOpen = true;
                                        mIvActionIsOpen.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                                        if (isCreateActionPerson) {
                                            mRlSignQrPersonalDetail.setVisibility(View.VISIBLE);
                                        }else {
                                            mRlSignQrPersonalDetail.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            }

                            //创建者不显示报名按钮
                            isShowApplyButton();
                            //创建者显示取消活动,其他人显示退出活动
                            if (isCreateActionPerson) {
                                // The creator's back-action button cancels the activity, and
                                // everyone else's exits it; the manager check further down can
                                // relabel it again.
                                mbt_back_action.setText("取消活动");

                            }else {
                                mbt_back_action.setText("退出活动");
                            }
                            /**
                             * 根据status,以及创建者和非创建者
                             */
                            String existActivityUser = data.getExistActivityUser();
                            // Current time in seconds, the unit of startTime, applyTime and
                            // endTime, used for every comparison below.
                            long currentTime = System.currentTimeMillis() / 1000;
                            if (!isCreateActionPerson) {
                                //只有报名。没有编辑
                                mBtEditAction.setVisibility(View.GONE);
                                //先判断活动是否已开始
                                Log.e("tiantian", "开始时间:" + startTime);
                                // For non-creators, once the start time has passed, neither the
                                // sign button nor exit is offered.
                                if (Long.parseLong(startTime) <= currentTime) {
                                    //都没有
                                    mBtSignPersonalDetail.setVisibility(View.INVISIBLE);
                                    mbt_back_action.setVisibility(View.GONE);
                                }else {

                                    // existActivityUser is "1" for a joined user and "0" for one
                                    // who has not joined. A joined user of an open activity gets a
                                    // sign-in button (or "signed" when sign is "1"), and a joined
                                    // user of a closed activity sees a disabled "joined" label.
                                    mBtSignPersonalDetail.setVisibility(View.VISIBLE);
                                    //报名状态1已报名,0未报名
                                    if (existActivityUser.equals("1")) {
                                        //都有
                                        mbt_back_action.setVisibility(View.VISIBLE);
                                        isJioned = true;
                                        String sign = data.getSign();
                                        if ("0".equals(mActionPublic)) {
                                            // A sign value that is null, "null" or "0" means not
                                            // signed yet and enables the sign-in button. A sign
                                            // value such as "2" matches neither branch and leaves
                                            // the button as it was.
                                            if (sign != null && !"null".equals(sign) && !"0".equals(sign.trim())) {
                                                if (sign != null && sign.trim().equals("1")) {
                                                    //判断是否签到
                                                    isSigned = true;
                                                    mBtSignPersonalDetail.setEnabled(false);
                                                    mBtSignPersonalDetail.setText("已签到");
                                                    mBtSignPersonalDetail.setBackgroundResource(R.drawable.shape_button_corner_blue_rectangle);
                                                }
                                            }else {
                                                //判断是否签到
                                                isSigned = false;
                                                mBtSignPersonalDetail.setEnabled(true);
                                                mBtSignPersonalDetail.setText("签 到");
                                                mBtSignPersonalDetail.setBackgroundResource(R.drawable.shape_button_corner_blue_rectangle);

                                            }
                                        }else {
                                            isSigned = false;
                                            mBtSignPersonalDetail.setEnabled(false);
                                            mBtSignPersonalDetail.setText("已报名");
                                            mBtSignPersonalDetail.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
                                        }
                                    }else if (existActivityUser.equals("0")) {
                                        // A user who has not joined may join until applyTime
                                        // inclusive. After the deadline the button is disabled and
                                        // grey, and with no deadline, joining stays open until the
                                        // start time.
                                        if (applyTime != null && !"null".equals(applyTime) && !"".equals(applyTime)) {
                                            if (currentTime <= Long.parseLong(applyTime)) {
                                                mBtSignPersonalDetail.setEnabled(true);
                                                mbt_back_action.setVisibility(View.GONE);
                                                isJioned = false;
                                                isSigned = false;
                                                mBtSignPersonalDetail.setEnabled(true);
                                                mBtSignPersonalDetail.setText("报 名");
                                                mBtSignPersonalDetail.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
                                            }else {
                                                //都没有
                                                mbt_back_action.setVisibility(View.GONE);
                                                isJioned = false;
                                                isSigned = false;
                                                mBtSignPersonalDetail.setEnabled(false);
                                                mBtSignPersonalDetail.setText("报名已截止");
                                                mBtSignPersonalDetail.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);

                                            }
                                        }else {
                                            mbt_back_action.setVisibility(View.GONE);
                                            isJioned = false;
                                            isSigned = false;
                                            mBtSignPersonalDetail.setEnabled(true);
                                            mBtSignPersonalDetail.setText("报 名");
                                            mBtSignPersonalDetail.setBackgroundResource(R.drawable.shape_button_corner_rectangle);

                                        }
                                    }
                                }
                            }else {
                                //创建者
                                if (Long.parseLong(startTime) <= currentTime) {
                                    // The creator can edit or cancel only before the start time;
                                    // afterwards both popup buttons are hidden.
                                    mbt_back_action.setVisibility(View.GONE);
                                    mBtEditAction.setVisibility(View.GONE);
                                }else {
                                    mbt_back_action.setVisibility(View.VISIBLE);
                                    mBtEditAction.setVisibility(View.VISIBLE);
                                }
                            }

                            /**
                             * 判断活动结束根据结束时间判断;
                             * 报名或者开始时间判断是否报名已截止
                             * 倒计时
                             */
                            mActionIsEnd = false;
                            // Picks the banner text. Past endTime the activity is over. Past
                            // startTime it has begun and any running timer is stopped. Otherwise a
                            // countdown runs toward the signup deadline or the start time.
                            if (currentTime > Long.parseLong(endTime)) {//活动已经结束以及截止日期已经过了
                                mTvHint.setText("活动已结束");
                                mTvCountDownTime.setVisibility(View.INVISIBLE);
                                mActionIsEnd = true;
                            }else if (currentTime > Long.parseLong(startTime)) {//活动已经开始,以及报名截止日期已经过了
                                mTvHint.setText("活动已开始");
                                mTvCountDownTime.setVisibility(View.INVISIBLE);
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer.purge();
                                    mTimer = null;
                                }
                            }else {//都可以报名,根据是否报名
                                // Joined users count down to the start. For example, with
                                // startTime 1000 and a current time of 400, remainTime is 600 and
                                // the first tick shows 10 minutes 0 seconds.
                                if (existActivityUser.equals("1")) {
                                    mTvCountDownTime.setVisibility(View.VISIBLE);
                                    mTvHint.setText("距活动开始还有:");
                                    // The timer is scheduled only once; later reloads just reset
                                    // remainTime, and the already running task picks up the new
                                    // value on its next tick.
                                    if (mTimer == null) {
                                        remainTime = Long.parseLong(startTime) - currentTime;
                                        mTimer = new Timer();
                                        mTimer.schedule(task, 1000, 1000);
                                    }else {
                                        remainTime = Long.parseLong(startTime) - currentTime;
                                    }
                                }else if (existActivityUser.equals("0")) {
                                    // A user who has not joined counts down to the signup deadline
                                    // while it is still in the future, and to the start time once
                                    // the deadline has passed or when there is none.
                                    if (applyTime != null && !"".equals(applyTime)) {
                                        if (currentTime < Long.parseLong(applyTime)) {
                                            //未开始,报名截止时间未到
                                            mTvCountDownTime.setVisibility(View.VISIBLE);
                                            mTvHint.setText("距报名截止还有:");
                                            if (mTimer == null) {
                                                remainTime = Long.parseLong(applyTime) - currentTime;
                                                mTimer = new Timer();
                                                mTimer.schedule(task, 1000, 1000);
                                            }else {
                                                remainTime = Long.parseLong(applyTime) - currentTime;
                                            }
                                        }else {
                                            //报名时间已过,活动未开始
                                            mTvCountDownTime.setVisibility(View.VISIBLE);
                                            mTvHint.setText("距活动开始还有:");
                                            if (mTimer == null) {
                                                Log.e("tiantian", "活动开始的倒计时执行");
                                                remainTime = Long.parseLong(startTime) - currentTime;
                                                Log.e("tiantian", "remainTime" + remainTime);
                                                mTimer = new Timer();
                                                mTimer.schedule(task, 1000, 1000);
                                            }else {
                                                remainTime = Long.parseLong(startTime) - currentTime;
                                            }
                                        }
                                    }else {
                                        //无报名时间,未开始
                                        mTvCountDownTime.setVisibility(View.VISIBLE);
                                        mTvHint.setText("距活动开始还有:");
                                        if (mTimer == null) {
                                            remainTime = Long.parseLong(startTime) - currentTime;
                                            mTimer = new Timer();
                                            mTimer.schedule(task, 1000, 1000);
                                        }else {
                                            remainTime = Long.parseLong(startTime) - currentTime;
                                        }
                                    }
                                }
                            }
                            // Once the activity has ended, the action bar gives way to the comment
                            // list, and the comment icon is collapsed to zero width so it takes no
                            // space. Page 1 of the comments is loaded unless a load is already
                            // running.
                            if (mActionIsEnd) {//活动结束了.
                                mLlActionItem.setVisibility(View.GONE);
                                mLlCommentItem.setVisibility(View.VISIBLE);
                                mTvCommentNumPersonalDetail.setVisibility(View.INVISIBLE);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIv_comment.getLayoutParams();
                                params.width = 0;
                                mIv_comment.setLayoutParams(params);
                                mIv_comment.setVisibility(View.INVISIBLE);
                                mRlComment.setVisibility(View.INVISIBLE);
                                mIvPoint.setVisibility(View.INVISIBLE);
                                if (!isRefresh && !isLoading) {
                                    mPage = 1;
                                    isRefresh = true;
                                    requestNetComment();
                                }
                            }else {
                                mLlActionItem.setVisibility(View.VISIBLE);
                                mLlCommentItem.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIv_comment.getLayoutParams();
                                // While the activity is running, the comment icon gets back its
                                // 15dp width, and the point indicator follows ishavepoint.
                                params.width = DensityUtils.dp2px(PersonActionDetialsActivity.this, 15.0f);
                                mIv_comment.setLayoutParams(params);
                                mTvCommentNumPersonalDetail.setVisibility(View.VISIBLE);
                                mIv_comment.setVisibility(View.VISIBLE);
                                mRlComment.setVisibility(View.VISIBLE);
                                if (ishavepoint) {
                                    mIvPoint.setVisibility(View.VISIBLE);
                                }else {
                                    mIvPoint.setVisibility(View.INVISIBLE);
                                }
                            }
                            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                            String uid = config.getString("id", "");
                            //判断是否是管理员
                            if (uid.trim().equals(mManagerId.trim())) {
                                // The manager override runs after the creator and member rules, so
                                // a manager always gets a visible cancel button, even after the
                                // start time.
                                isManagered = true;
                                int visibility = mbt_back_action.getVisibility();
                                mbt_back_action.setText("取消活动");
                                if (View.GONE == visibility) {
                                    mbt_back_action.setVisibility(View.VISIBLE);
                                }
                                Log.e("tian2","是群主");
                            }else {
                                isManagered = false;
                            }
                            //分享键的设置
                            if (mAudit != null && "0".equals(mAudit)) {
                                // An audit value of "0" hides sharing; any other value shows it.
                                mbt_shareThrid.setVisibility(View.GONE);
                            }else {
                                mbt_shareThrid.setVisibility(View.VISIBLE);
                            }
                            //判断是否隐藏选项或显示
                            if (mbt_shareThrid.getVisibility() == View.GONE && mbt_back_action.getVisibility() == View.GONE && mBtEditAction.getVisibility() == View.GONE) {
                                // The options icon is hidden and its container disabled only when
                                // all three popup buttons are gone, so the popup never opens
                                // empty.
                                mBt_selectOptions.setVisibility(View.INVISIBLE);
                                mRlselections.setEnabled(false);
                                Log.e("tian2","选择键未显示");
                            }else {
                                mBt_selectOptions.setVisibility(View.VISIBLE);
                                mRlselections.setEnabled(true);
                                Log.e("tian2","选择键显示");
                            }
                            if (mBt_selectOptions.getVisibility() == View.VISIBLE) {
                                Log.e("tian2","bt显示");
                            }else {
                                Log.e("tian2","bt未显示");
                            }
                        }
                    }
                });
    }

    /**
     * Hides the sign button for the creator; non-creator branches in initData can still change its
     * visibility afterwards.
     */
    private void isShowApplyButton() {
        Log.e("tiantian", "是否是创建者:" + isCreateActionPerson);
        if (isCreateActionPerson) {
            mBtSignPersonalDetail.setVisibility(View.INVISIBLE);//先隐藏
        }else {
            mBtSignPersonalDetail.setVisibility(View.VISIBLE);
        }
    }

    private void initEmojiListener() {
        // Hands the root swipe layout, the input, the emoji button and the emoji panel to the
        // helper, which switches between the soft keyboard and the emoji panel.
        mEmotionKeyboardSwitchHelper.bind(mSwipeComment, mEtContent, mIbEmoji, mEmojiFl);
    }

    /**
     * Posts the typed comment, or a reply when mFid and mActivityInFor are set. Every path that
     * does not start a request re-enables mBtSend, because the send click disabled it.
     */
    private void requestNetUpdateComment() {
        //对评论内容进行非法字节过滤.并作出提示
        String trim = mEtContent.getText().toString().trim();
        String filtered = HeadUtils.filterWord(trim);
        // When the filter changes the text, the filtered text replaces the input and nothing is
        // sent, so the user has to press send again to post the cleaned version.
        boolean same = HeadUtils.isSame(trim, filtered, this);
        if (!same) {
            mBtSend.setEnabled(true);
            mEtContent.setText(""+filtered);
            return;
        }
        if (filtered != null && filtered.length() != 0) {
            String content_u = "";
            try {
                // Content is URL-encoded with UTF-8, so "hi there" is sent as "hi+there"; the
                // input is cleared only after encoding succeeds.
                content_u = URLEncoder.encode(filtered, "UTF-8");
                mEtContent.setText("");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
            // Type "0" marks an activity comment. fId is "0" for a top-level comment or the
            // parent's id for a reply, and commentUserInfo carries the reply target JSON.
            hashMap.put("type", "0");
            hashMap.put("activityId", mActivityId);
            hashMap.put("content", "" + content_u);
            hashMap.put("fId", mFid);
            hashMap.put("commentUserInfo", mActivityInFor);
            HttpService api = RetrofitHelper.createApi(HttpService.class);
            api.requestUpdateComment(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<UpdateCommentBean>() {
                        @Override
                        public void onSuccess(UpdateCommentBean updateCommentBean) {
                            // The reply target is reset on success and on error, so the next post
                            // is top-level unless the user taps another comment.
                            changeCommentinput();
                            if (mBtSend != null) {
                                mBtSend.setEnabled(true);
                            }
                            // Status "1" shows the server message. Status "2" reloads page 1,
                            // hides the keyboard and emoji panel, and restores the emoji icon if
                            // the panel was visible.
                            if (updateCommentBean.getStatus().equals("1")) {
                                Toast.makeText(getApplicationContext(), updateCommentBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                            Log.e("tiantian", "" + updateCommentBean.getMessage() + "更新状态" + updateCommentBean.getStatus());
                            if (updateCommentBean.getStatus().equals("2")) {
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
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            changeCommentinput();
                            if (mBtSend != null) {
                                mBtSend.setEnabled(true);
                            }
                            Log.e(",tiantiang", "更新失败");
                        }
                    });

        }else
        {
            // Empty input, including input left empty by the filter, only shows a toast.
            Toast.makeText(getApplicationContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
            if (mBtSend != null) {
                mBtSend.setEnabled(true);
            }
        }
    }

    /**
     * Resets the input to a top-level comment: parent id "0", empty reply JSON, and the default
     * hint re-wrapped in the 15dp span.
     */
    private void changeCommentinput() {
        mFid = "0";
        mActivityInFor = "";
        CharSequence hint;
        SpannableString ss;
        AbsoluteSizeSpan ass;
        mEtContent.setHint("请输入评论(100字以内)");
        hint = mEtContent.getHint();
        ss = new SpannableString(hint);
        ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtContent.setHint(new SpannedString(ss));
    }

    //收起键盘
    private void closeKeyboard() {
        // peekDecorView returns null before the window has a decor view; in that case there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Loads one page of comments into mList. A refresh clears the list first, and a load-more
     * appends to it.
     */
    private void requestNetComment() {
        Log.e("tiantian", "我的活动id" + mActivityId);
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        hashMap.put("type", "0");
        hashMap.put("page", "" + mPage);
        hashMap.put("perPage", mPerPage);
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
                                if (isRefresh) {
                                    mList.clear();
                                }
                                mList.addAll(data);
                                // A full page of 10 switches the adapter's load-more state on. The
                                // 10 matches the perPage value sent.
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
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSwipeComment.setRefreshing(false);
                        // A failed load-more rolls mPage back, so the next scroll asks for the
                        // same page again. For example, a failed page 2 leaves mPage at 1.
                        if (isLoading) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                    }
                });
    }

    /**
     * Attaches click handlers to the views bound in assignViews; most clicks route to this
     * activity's onClick.
     */
    private void initEvent() {
        mCbDuty.setOnClickListener(this);
        mTvDuty.setOnClickListener(this);
        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button disables itself before posting, so a double tap cannot send
                // twice; requestNetUpdateComment re-enables it on every path.
                mBtSend.setEnabled(false);
                requestNetUpdateComment();
            }
        });

        mRlIsOpen.setOnClickListener(this);
        mIvLike.setOnClickListener(this);
        mRlSignQrPersonalDetail.setOnClickListener(this);
        mRlActionQRcode.setOnClickListener(this);
        mRlActionIntroduce.setOnClickListener(this);
        mIvBackCirclePublish.setOnClickListener(this);
        mRlselections.setOnClickListener(this);
        mRlComment.setOnClickListener(this);
        mRlGameLocationPersonalDetail.setOnClickListener(this);
        mRlBelongCriclePersonalDetail.setOnClickListener(this);
        mRlSignQrPersonalDetail.setOnClickListener(this);
        mIbPhonePersonalAction.setOnClickListener(this);
        mIbMessagePersonalAction.setOnClickListener(this);
        mBtSignPersonalDetail.setOnClickListener(this);
        mTvApplyNumPersonalDetail.setOnClickListener(this);

        initEmojiListener();
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's done action hides the keyboard and posts the same way the send
                // button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    requestNetUpdateComment();
                    handled = true;
                }
                return handled;
            }
        });
        mSwipeComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes the details and the liker avatars, each skipped while its own
                // request is still running; comments are reloaded only through initData when the
                // activity has ended.
                if (!isreFreshDetails) {
                    initData();
                }
                if (!isreFreshIcon) {
                    requestNetLikeIcon();
                }

            }
        });

        mRecyclerComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more is considered only once at least one full page of 10 is loaded. When
                // the last visible position is the adapter's last item and no load is running, the
                // next page is requested. For example, with 10 items and position 9 visible, page
                // 2 is requested.
                if (mList.size() >= 10) {
                    int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();//获取可视的最后一个view的item的位置
                    //判断lastPosition是不是最后一个Item的位置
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its task no longer posts updates to views of a destroyed
        // activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }
    @Override
    public void onBackPressed() {//返回键
        // When the screen was opened from a link, back starts IndexActivity with the enter
        // animation; otherwise it finishes with the close animation.
        if (uri != null) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            CommonMethod.startAnim(this);
            finish();
        }else {
            finish();
            CommonMethod.closeAnim(this);
        }
    }
    /**
     * Sends a like for this activity (type "0"). The caller has already disabled the like button
     * so it cannot be tapped twice.
     */
    private void requestNetpointLike() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String uid = config.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("type","0");
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestPointLike(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PointLikeBean>() {
                    @Override
                    public void onSuccess(PointLikeBean pointLikeBean) {
                        Log.e("tian2","status"+pointLikeBean.getStatus()+"mes"+pointLikeBean.getMessage());
                        String status = pointLikeBean.getStatus();
                        if ("2".equals(status)) {
                            mRlLike.setVisibility(View.VISIBLE);
                            mIvLike.setImageResource(R.mipmap.home_like_selected_button);
                            // On success, the shown count is increased locally, for example from
                            // "4" to "5", with an empty count becoming "1". The avatars are then
                            // fetched again, so the new liker appears.
                            String likeNum = mTvLikeNum.getText().toString().trim();
                            if (!TextUtils.isEmpty(likeNum)) {
                                int i = Integer.parseInt(likeNum);
                                mTvLikeNum.setText((i+1)+"");
                            }else {
                                mTvLikeNum.setText("1");
                            }

                            mIvLike.setEnabled(false);
                            requestNetLikeIcon();
                        } else {
                            // A non-success status or an error restores the unliked icon and
                            // re-enables the button, so the user can try again.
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

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the screen, from both popups and from the share rows. Each share
        // row also dismisses the share popup and the options popup.
        switch (v.getId()) {
            case R.id.iv_back_circle_publish:
                // Same navigation as onBackPressed.
                if (uri != null) {
                    Intent intent = new Intent(this, IndexActivity.class);
                    startActivity(intent);
                    CommonMethod.startAnim(this);
                    finish();
                }else {
                    finish();
                    CommonMethod.closeAnim(this);
                }
                break;
            case R.id.rl_select_options://选择键
                // The options popup is created on first use. It is focusable and dismisses on
                // outside touch, and the empty BitmapDrawable gives it the background PopupWindow
                // needs for outside touches to dismiss it on older platform versions.
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(mPopupView, WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setTouchable(true);
                    //设置可以点击
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                }

                //判断是否显示,如果显示隐藏
                if (mPopupWindow.isShowing()) {
                    // A second tap on the options icon closes the popup instead of opening it
                    // again.
                    mPopupWindow.dismiss();

                } else {
                    mPopupWindow.showAsDropDown(mRlselections);
                }
                break;
            case R.id.iv_like_num:
                    // Disabled before the request so a second tap cannot send a duplicate like.
                    mIvLike.setEnabled(false);
                    requestNetpointLike();
                break;
            case R.id.rl_action_inctroduce:
                Intent intent6 = new Intent(this, ActionIntroduceActivity.class);
                intent6.putExtra("activityId", mActivityId);
                startActivity(intent6);
                break;
            case R.id.cb_duty:
                // The checkbox state is mirrored from isDutySelected, the value that the join
                // branch checks.
                isDutySelected = !isDutySelected;
                mCbDuty.setChecked(isDutySelected);
                break;
            case R.id.tv_duty_content:
                //设置点击可跳转
                Intent intent8 = new Intent(this, DutyContentActivity.class);
                // Opens the disclaimer text in DutyContentActivity, passing the page address as
                // the "html" extra.
                intent8.putExtra("html", URLs.BASE_URL + "ge_app/index.php?m=api3&c=News&a=news&newsId=16");
                startActivity(intent8);
                break;
            case R.id.tv_apply_num_personal_detail: {//查看报名人群
                // Opens the member list for this activity and passes the creator id along with it.
                Intent intent1 = new Intent(this, ActionMemberActivity.class);
                intent1.putExtra("activityId", mActivityId);
                intent1.putExtra("createId", mCreateId);
                startActivity(intent1);
                CommonMethod.startAnim(PersonActionDetialsActivity.this);
                break;
            }
            case R.id.rl_comment:
                Intent intent5 = new Intent(this, CommentActivity.class);
                intent5.putExtra("activityId", mActivityId);
                // Started for a result so that returning from CommentActivity reloads the details
                // and the comment count.
                startActivityForResult(intent5, COMMETENT_CODE);
                break;
            case R.id.rl_game_location_personal_detail://位置点击事件,去百度地图定位
                // The location screen gets the area text and coordinates, which are empty strings
                // when the details gave none.
                Intent intent3 = new Intent(this, BigBaiDuShowLocaitonMap.class);
                intent3.putExtra("actionLocation", mArea);
                intent3.putExtra("action_longtitude", mLongitude);
                intent3.putExtra("action_latitude", mLatitude);
                startActivity(intent3);
                CommonMethod.startAnim(PersonActionDetialsActivity.this);
                break;
            case R.id.rl_belong_cricle_personal_detail://隶属的圈子
                // Opens the circle this activity belongs to, using the circleId from the last
                // details load.
                Intent intent2 = new Intent(this, CricleDetailsActivity.class);
                intent2.putExtra("cricleId", mCircleId);
                startActivity(intent2);
                CommonMethod.startAnim(PersonActionDetialsActivity.this);
                break;
            case R.id.rl_action_qr_personal_detail://活动二维码
                Intent intent4 = new Intent(this, QRcodeActivity.class);
                intent4.putExtra("activityId", mActivityId);
                // The two QR screens differ only in the qrCode prefix, "person,action," here and
                // "person,sign," below; onActivityResult looks for "sign" or "action" in a scanned
                // text to tell them apart.
                intent4.putExtra("qrCode", "person,action,");
                startActivity(intent4);
                CommonMethod.startAnim(PersonActionDetialsActivity.this);
                break;
            case R.id.rl_sign_qr_personal_detail: {
                Intent intent1 = new Intent(this, QRcodeActivity.class);
                intent1.putExtra("activityId", mActivityId);
                intent1.putExtra("qrCode", "person,sign,");
                startActivity(intent1);
                CommonMethod.startAnim(PersonActionDetialsActivity.this);
                break;
            }
            case R.id.rl_is_open_action://是否公开活动
                // The switch is disabled and misOpen flipped before the update is sent; the update
                // callbacks re-enable the switch and undo the flip if the update fails.
                mRlIsOpen.setEnabled(false);
                misOpen = !misOpen;
                requestNetUpdateAction();

                break;
            case R.id.iv_publish_contact_personal_detail://点击联系人的头像
                InforUtils inforUtils = new InforUtils();
                inforUtils.getPersonalInfor(this,mIvPublishContactPersonalDetail,R.id.rl_person_action_detail,mCreateId);
                // The avatar is disabled after opening the profile card, so repeated taps do not
                // open several cards.
                mIvPublishContactPersonalDetail.setEnabled(false);
                //短期内停止连环点击
                break;
            case R.id.ib_message_personal_action://发短信
                mMesDia = CommonMethod.createDialog(this);
                mMesDia.withTitle("提示").withMessage("短信联系发起者?").withButton1Text("确认").withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMesDia.dismiss();
                                // After confirmation, the messaging app is opened with an smsto:
                                // URI built from the creator's phone from the details.
                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mPhone));
                                startActivity(sendIntent);
                                CommonMethod.startAnim(PersonActionDetialsActivity.this);
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMesDia.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.ib_phone_personal_action://联系人的电话
                mDialogBuilder = CommonMethod.createDialog(this);
                mDialogBuilder.withTitle("提示").withMessage("电话联系发起者?").withButton1Text("确认").withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialogBuilder.dismiss();
                                // After confirmation, the call goes through requestPhonpermission,
                                // which asks for CALL_PHONE when needed.
                                requestPhonpermission();
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialogBuilder.dismiss();
                            }
                        })
                        .show();


                break;
            case R.id.bt_sign_personal_detail://报名及签到
                // The button is disabled first; each branch below either re-enables it or leaves
                // that to a request callback, the permission result or openQRCode.
                mBtSignPersonalDetail.setEnabled(false);
                if (isJioned) {
                    //先判断活动是否公开,只有公开活动才能签到
                    if ("0".equals(mActionPublic)) {
                        // Joined users of an open activity who have not signed in yet open the
                        // scanner, after asking for the camera permission with request code 1 if
                        // needed. Already signed users and members of closed activities only get
                        // the button re-enabled.
                        if (isSigned) {
                            mBtSignPersonalDetail.setEnabled(true);
                        }else {//点击活动跳转二维码识别界面,扫二维码签到
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                            }else {
                                openQRCode();
                            }

                        }
                    }else {
                        mBtSignPersonalDetail.setEnabled(true);
                    }
                }else {
                    // Joining needs the disclaimer accepted; otherwise a toast asks for it and the
                    // button is re-enabled.
                    if (isDutySelected) {
                        requestNetJionAction();
                    }else {
                        Toast.makeText(getApplicationContext(), "请同意活动的免责条款", Toast.LENGTH_SHORT).show();
                        mBtSignPersonalDetail.setEnabled(true);
                    }
                }
                break;
            case R.id.bt_share_thrid:
                // Builds the share sheet in a new view each time and shows it from the bottom
                // through the PopuWindowUtils singleton. Its rows are routed back to this onClick,
                // and its exit button only dismisses it.
                mInstance = PopuWindowUtils.getInstance(PersonActionDetialsActivity.this);
                View popuwindowview = LayoutInflater.from(PersonActionDetialsActivity.this).inflate(R.layout.thrid_share_layout, null);
                Button btExit = (Button) popuwindowview.findViewById(R.id.bt_exit);
                RelativeLayout rlQQ = (RelativeLayout) popuwindowview.findViewById(R.id.rl_qq);
                RelativeLayout rlweixinCricle = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixincricle);
                RelativeLayout rlWeiXin = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixin);
                RelativeLayout rlWeiBo = (RelativeLayout) popuwindowview.findViewById(R.id.rl_WeiBo);
                mThridPopu = mInstance.getPopupWindow();
                rlQQ.setOnClickListener(this);
                rlweixinCricle.setOnClickListener(this);
                rlWeiXin.setOnClickListener(this);
                rlWeiBo.setOnClickListener(this);
                btExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInstance.dismiss();
                    }
                });
                mInstance.showPopuWindow(popuwindowview,findViewById(R.id.rl_person_action_detail), Gravity.BOTTOM);
                break;
            case R.id.bt_edit_action://编辑活动
                // Edit opens the publish screen in edit mode ("xiugai" "1") with the stored
                // images, info, logo and id, then sets result 2 and finishes this screen.
                Intent intent7 = new Intent(this, PublishActionPublishActivity.class);
                intent7.putExtra("xiugai", "1");
                intent7.putExtra("img1", mImage1);
                intent7.putExtra("img2", mImage2);
                intent7.putExtra("img3", mImage3);
                intent7.putExtra("activityInfo", mActivityinfo);
                intent7.putExtra("activityLogo", mActivitylogo);
                intent7.putExtra("activityId", mActivityId);
                startActivity(intent7);
                setResult(2, new Intent());
                finish();
                break;
            case R.id.bt_back_action://退出活动
                // Managers and creators delete the activity; other members exit it. The button
                // stays disabled until the request callback re-enables it.
                mbt_back_action.setEnabled(false);
                if (isManagered)//删除活动
                {
                    requsetNetDeleteAction();
                }else {
                    if (isCreateActionPerson) {
                        //解散活动
                        requsetNetDeleteAction();
                    }else {
                        //退出活动
                        requestNetExitAction();

                    }
                }

                break;
            case R.id.rl_weixin:
                // Each share row registers with its SDK helper and then shares a link built from
                // the activity id together with the title, the content and the logo.
                ThridShareUtils instance1 = ThridShareUtils.getInstance(PersonActionDetialsActivity.this);
                instance1.regWeiXin();
                instance1.shareNetImgToWeiXin("web-server.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie" +
                        "&hostname=activity_detail&platform=android&parameter=activityId-"+mActivityId, mActivityTitle, mActionContent, mActivitylogo);
                //关闭popuwindow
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
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(PersonActionDetialsActivity.this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle("web-server.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie" +
                        "&hostname=activity_detail&platform=android&parameter=activityId-"+mActivityId, mActivityTitle, mActionContent, mActivitylogo);//logo可以用  网络的图片分享
                 //关闭popuwindow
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
                ThridShareUtils instance2 = ThridShareUtils.getInstance(PersonActionDetialsActivity.this);
                instance2.regQQ();
                Log.e("tian", "title" + mActivityTitle + "logo" + mActivitylogo + "content" + mActionContent);
                instance2.shareContentToQQ("" + mActivityTitle, mActivitylogo, mActionContent,
                        "web-server.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie" +
                                "&hostname=activity_detail&platform=android&parameter=activityId-"+mActivityId);
               //关闭popuwindow
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                Log.e("tiantian","popu"+mThridPopu);
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                break;
            case R.id.rl_WeiBo:
                ThridShareUtils mInstance3 = ThridShareUtils.getInstance(PersonActionDetialsActivity.this);
                // For the rl_WeiBo row, a greeting plus the link is used as the text when the
                // content is empty or "null"; otherwise the content with the link appended is
                // used.
                if (TextUtils.isEmpty(mActionContent) || "null".equals(mActionContent)) {
                    mInstance3.shareContentToWeiBo("web-server.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie" +
                            "&hostname=activity_detail&platform=android&parameter=activityId-"+mActivityId, mActivityTitle, "动界欢迎你的加入"+"http://web-server.example/ge_app/index.php?m=" +
                            "api3&c=Web&a=activityInfo&protocol=dongjie" +
                            "&hostname=activity_detail&platform=android&parameter=activityId-"+mActivityId, mActivitylogo);
                }else {
                    mInstance3.shareContentToWeiBo("web-server.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie" +
                            "&hostname=activity_detail&platform=android&parameter=activityId-"+mActivityId, mActivityTitle, mActionContent+"http://web-server.example/ge_app/index.php?m=" +
                            "api3&c=Web&a=activityInfo&protocol=dongjie" +
                            "&hostname=activity_detail&platform=android&parameter=activityId-"+mActivityId, mActivitylogo);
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
     * Opens the scanner for a result and re-enables the sign button right away; the scan result
     * disables it again while the sign-in request runs.
     */
    private void openQRCode() {
        Intent openCameraIntent = new Intent(PersonActionDetialsActivity.this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_QR_CODE);
        CommonMethod.startAnim(PersonActionDetialsActivity.this);
        mBtSignPersonalDetail.setEnabled(true);
    }

    /**
     * Sends the current fields back as a multipart update so that only the public flag changes.
     * The work runs on a new thread, and OkHttp's enqueue then delivers the callbacks on its own
     * thread, so all view changes go through runOnUiThread.
     */
    private void requestNetUpdateAction() {
        new Thread(new Runnable() {
            @Override

            public void run() {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Media fields are sent only when they are non-empty and not "null", so absent
                // images are left out of the form.
                if (!TextUtils.isEmpty(mActivitylogo) && !"null".equals(mActivitylogo)) {
                    builder.addFormDataPart("activityLogo", mActivitylogo);
                }
                if (!TextUtils.isEmpty(mImage1) && !"null".equals(mImage1)) {
                    builder.addFormDataPart("image1", mImage1);
                }

                if (!TextUtils.isEmpty(mImage2) && !"null".equals(mImage2)) {
                    builder.addFormDataPart("image2", mImage2);
                }

                if (!TextUtils.isEmpty(mImage3) && !"null".equals(mImage3)) {
                    builder.addFormDataPart("image3", mImage3);
                }

                // activityinfo is parsed with Gson and its publicX set from misOpen ("0" for open,
                // "1" for closed) along with the circle id before it is sent back. With no stored
                // activityinfo, no activityInfo part is sent.
                if (!TextUtils.isEmpty(mActivityinfo)) {
                    Gson gson = new Gson();
                    ActionInfoBean bean = gson.fromJson(mActivityinfo,ActionInfoBean.class);
                    bean.setPublicX(misOpen ? "0" : "1");
                    bean.setCircleId(mCircleId);
                    String json = gson.toJson(bean);
                    Log.e("tian2","json"+json.toString());
                    builder.addFormDataPart("activityInfo", json.toString());
                    Log.e("tian2","mActivitylogo"+mActivitylogo+"mImage1"+mImage1+"mImage2"+mImage2+"mImage3"+mImage3+"json"+json.toString());
                }
                builder.addFormDataPart("activityId", mActivityId);
                builder.addFormDataPart("uid", uid);
                builder.addFormDataPart("token", token);
                RequestBody body = builder.build();
                // The form also carries activityId and the uid and token cached at startup; the
                // endpoint lies under URLs.BASE_URL.
                Request request = new Request.Builder().url(URLs.BASE_URL+ "ge_app/Img/Interface/updateActivity").post(body).build();

                // The write timeout is set to 1000 seconds.
                Call call = new OkHttpClient().newBuilder().writeTimeout(1000, TimeUnit.SECONDS).build().newCall(request);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        Log.e("tian2","是白白" + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRlIsOpen.setEnabled(true);
                                // A network failure undoes the optimistic flip and re-enables the
                                // switch, leaving the icon as it was.
                                misOpen = !misOpen;
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            // On status "2", the icon is redrawn from misOpen and the details are
                            // reloaded. The switch is re-enabled after 500 ms through mHandler,
                            // which runs on the main thread.
                            if (jsonObject.getString("status").equals("2")) {
                                String message = jsonObject.getString("message");
                                Log.e("tian2", "message" + message + "data");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (misOpen) {
                                            mIvActionIsOpen.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                                        }else {
                                            mIvActionIsOpen.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                                        }
                                        initData();
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mRlIsOpen.setEnabled(true);
                                            }
                                        }, 500);
                                    }
                                });
                            } else {
                                // A non-success status or unparseable JSON undoes the toggle
                                // through restoreOpenSwitch.
                                restoreOpenSwitch();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            restoreOpenSwitch();
                        }
                    }
                });

            }
        }).start();

    }
    /**
     * Runs on the UI thread to re-enable the public switch and flip misOpen back to the value it
     * had before the tap.
     */
    private void restoreOpenSwitch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRlIsOpen.setEnabled(true);
                misOpen = !misOpen;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate keeps the point indicator; later resumes, such as after
        // returning from another screen, hide it.
        if (isCreate) {
            isCreate = false;
        }else {
            ishavepoint = false;
            mIvPoint.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to mTencent first when it exists, so SDK callbacks arrive before this
        // screen's own request codes are handled.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == COMMETENT_CODE) {
            initData();
        }else if (requestCode == REQUEST_QR_CODE && resultCode == RESULT_OK) {
            // The scanned text is read from the "result" extra. For example, "person,sign,123" has
            // "sign" at index 7, and substring(12) gives "123", the id used for signing in.
            String scanResult = data.getExtras().getString("result");
            int index = 0;
            if (scanResult.contains("sign")) {
                index = scanResult.indexOf("sign");
                mBtSignPersonalDetail.setEnabled(false);
                requestNetSignAction(scanResult.substring(index + 5));
                Log.e("tian", "个人活动的签到的id" + scanResult.substring(index + 5));
            }
            // An action code scanned in place of a sign-in code only prompts the user to scan the
            // sign-in code; a text containing both words triggers both branches.
            if (scanResult.contains("action")) {
                index = scanResult.indexOf("action");
                Log.e("tian", "个人活动的活动id" + scanResult.substring(index + 7));
                Toast.makeText(getApplicationContext(), "请使用签到二维码签到", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Deletes the activity. Status "2" sets result 2 and closes the screen, and status "1" or any
     * other status leaves the screen as it is.
     */
    private void requsetNetDeleteAction() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestDeleteAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<DeleteActionBean>() {
                    @Override
                    public void onSuccess(DeleteActionBean deleteActionBean) {
                        mbt_back_action.setEnabled(true);
                        String status = deleteActionBean.getStatus();
                        switch (status) {
                            case "1":
                                break;
                            case "2":
                                setResult(2, new Intent());
                                finish();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mbt_back_action.setEnabled(true);
                        Log.e("tian", "删除活动错误" + e.toString());

                    }
                });
    }
    /**
     * Signs in using the id taken from the scanned code rather than mActivityId. Statuses "1" and
     * "2" both mark the user as signed, and the server message is shown for every response.
     */
    private void requestNetSignAction(String scanResult) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", scanResult);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestSignAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionSignBean>() {
                    @Override
                    public void onSuccess(ActionSignBean actionSignBean) {
                        mBtSignPersonalDetail.setEnabled(true);
                        String status = actionSignBean.getStatus();
                        Toast.makeText(getApplicationContext(), actionSignBean.getMessage(), Toast.LENGTH_SHORT).show();
                        switch (status) {
                            case "1":
                                isSigned = true;
                                mBtSignPersonalDetail.setText("已签到");
                                break;
                            case "2":
                                isSigned = true;
                                mBtSignPersonalDetail.setText("已签到");
                                break;
                        }Log.e("tian", "活动签到stua" + actionSignBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtSignPersonalDetail.setEnabled(true);
                        Log.e("tian", "活动签到错误" + e.toString());
                    }
                });
    }

    /**
     * Joins the activity. On status "2" it starts NoticeService, marks the user as joined and
     * reloads the details so the buttons and countdown reflect the membership.
     */
    private void requestNetJionAction() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestJionAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JoinActionBean>() {
                    @Override
                    public void onSuccess(JoinActionBean joinActionBean) {
                        mBtSignPersonalDetail.setEnabled(true);
                        Toast.makeText(getApplicationContext(), joinActionBean.getMessage(), Toast.LENGTH_SHORT).show();
                        String status = joinActionBean.getStatus();
                        switch (status) {
                            case "1":
                                break;
                            case "2":
                                Intent intent = new Intent(getApplicationContext(), NoticeService.class);
                                getApplicationContext().startService(intent);
                                isJioned = true;
                                initData();
                                break;
                        }

                        Log.e("tian", "加入活动stua" + joinActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtSignPersonalDetail.setEnabled(true);
                        Log.e("tian", "加入活动错误" + e.toString());
                    }
                });
    }
    /**
     * Leaves the activity. On status "2" it resets the join and sign flags, starts NoticeService,
     * reloads the details and closes the options popup if it is open.
     */
    private void requestNetExitAction() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestExitAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ExitActionBean>() {
                    @Override
                    public void onSuccess(ExitActionBean exitActionBean) {
                        mbt_back_action.setEnabled(true);
                        String status = exitActionBean.getStatus();
                        switch (status) {
                            case "1":
                                break;
                            case "2":
                                isJioned = false;
                                isSigned = false;
                                mBtSignPersonalDetail.setText("报 名");
                                Intent intent = new Intent(getApplicationContext(), NoticeService.class);
                                getApplicationContext().startService(intent);
                                initData();
                                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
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

    private void requestPhonpermission() {
        // Runtime permission checks exist only from Android 6.0 (M); below that, CALL_PHONE is
        // granted at install, so the call is placed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上才能动态申请
            int callPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (callPermission != PackageManager.PERMISSION_GRANTED) {//未获取电话权限
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_PERMISSON);
            }else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
                startActivity(intent);
                CommonMethod.startAnim(PersonActionDetialsActivity.this);
            }

        }else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
            startActivity(intent);
            CommonMethod.startAnim(PersonActionDetialsActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the camera request from the sign button. Granting it opens the scanner,
            // and refusing it re-enables the button.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openQRCode();
                } else {

                    mBtSignPersonalDetail.setEnabled(true);
                }
                break;
            case REQUEST_CODE_ASK_PERMISSON:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The permission is checked again before ACTION_CALL, so the call only starts
                    // when CALL_PHONE is actually granted.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
                        startActivity(intent);
                        CommonMethod.startAnim(PersonActionDetialsActivity.this);
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "请添加电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Runs every second on the timer thread and moves its work to the UI thread. It formats
     * remainTime into the countdown text and then decrements it.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (remaintimemap == null) {
                        remaintimemap = new HashMap<>();
                    }
                    // The count is split into days (86400 s), hours, minutes and seconds. For
                    // example, 90061 gives 1 day, 1 hour, 1 minute and 1 second, shown as days,
                    // hours and minutes. 125 gives 2 minutes and 5 seconds, shown as minutes and
                    // seconds.
                    long day = remainTime / 60 / 24 / 60;
                    remaintimemap.put("day", day+"");
                    int hour = (int)(remainTime % (24 * 3600) / 60 / 60);
                    remaintimemap.put("hour",hour+"");
                    int minute = (int)(remainTime % 3600)/60;
                    remaintimemap.put("minute",minute+"");
                    int second = (int)(remainTime % 3600)%60;
                    remaintimemap.put("second",second+"");
                    // The largest non-zero unit picks the format: days show days, hours and
                    // minutes, and smaller spans drop to finer units with seconds.
                    if (!remaintimemap.get("day").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("day")+"天"+remaintimemap.get("hour")+"时"+remaintimemap.get("minute")+"分");
                    }else if (!remaintimemap.get("hour").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("hour")+"时"+remaintimemap.get("minute")+"分"+remaintimemap.get("second")+"秒");
                    }else if (!remaintimemap.get("minute").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("minute")+"分"+remaintimemap.get("second")+"秒");
                    }else {
                        mTvCountDownTime.setText(remaintimemap.get("second")+"秒");
                    }
                    // When the count reaches 0, the countdown is hidden and the details are
                    // reloaded, so the banner and buttons move on to the next phase.
                    if (((int) remainTime) == 0) {
                        Log.e("tiantian","倒计时结束");
                        mTvCountDownTime.setVisibility(View.INVISIBLE);
                        initData();
                    }
                        remainTime--;
                }
            });
        }
    };

    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (remaintimemap == null) {
                        remaintimemap = new HashMap<>();
                    }
                    long day = remainTime / 60 / 24 / 60;
                    remaintimemap.put("day", day+"");
                    int hour = (int)(remainTime % (24 * 3600) / 60 / 60);
                    remaintimemap.put("hour",hour+"");
                    int minute = (int)(remainTime % 3600)/60;
                    remaintimemap.put("minute",minute+"");
                    int second = (int)(remainTime % 3600)%60;
                    remaintimemap.put("second",second+"");
                    if (!remaintimemap.get("day").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("day")+"天"+remaintimemap.get("hour")+"时"+remaintimemap.get("minute")+"分");
                    }else if (!remaintimemap.get("hour").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("hour")+"时"+remaintimemap.get("minute")+"分"+remaintimemap.get("second")+"秒");
                    }else if (!remaintimemap.get("minute").equals("0")) {
                        mTvCountDownTime.setText(remaintimemap.get("minute")+"分"+remaintimemap.get("second")+"秒");
                    }else {
                        mTvCountDownTime.setText(remaintimemap.get("second")+"秒");
                    }
                    if (((int) remainTime) == 0) {
                        Log.e("tiantian","倒计时结束");
                        mTvCountDownTime.setVisibility(View.INVISIBLE);
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.purge();
                            mTimer = null;
                        }
                        initData();
                    }

                        remainTime--;
                }
            });
        }
    };
    IUiListener listener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.e("tian", "回调结果" + values.toString());
            initOpenidAndToken(values);
        }
    };
    /**
     * Backing list shared by the adapter and requestNetComment. As a field initializer, it exists
     * before initAdapter passes it to the adapter in onCreate.
     */
    private List<CommentBean.DataBean> mList = new ArrayList<>();
    /**
     * Starts true to match the checked disclaimer box; joining is refused while it is false.
     */
    private boolean isDutySelected = true;
    private RelativeLayout mRlIsOpen;
    /**
     * Created with the activity on the main thread, so its delayed runnables touch views on that
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Base SDK callback: onComplete casts the response to JSONObject and passes it to doComplete,
     * which subclasses override. Errors are logged with their code, message and detail, and cancel
     * does nothing.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }
        protected void doComplete(JSONObject values) {
        }
        @Override
        public void onError(UiError e) {
            Log.e("tian", "onError:" + "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }
        @Override
        public void onCancel() {
        }

    }



}
