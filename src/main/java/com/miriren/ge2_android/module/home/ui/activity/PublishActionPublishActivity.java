/*
 * Runs a form screen that creates a new activity or, when the launching intent's xiugai extra is
 * "1", edits an existing one whose fields arrive as a JSON string. onCreate prepares a camera temp
 * file, reads the intent, binds views and listeners, and sets the collapsible section's starting
 * height. Most fields are then filled by sub-screens started for a result and read back in
 * onActivityResult, by a bottom wheel popup for the three times, and by an image picker whose
 * picks become imageFile1..imageFile3; the logo goes camera or gallery, then crop, then Luban
 * compression into mLogoFile. Publish validates labels, text, times and location, then posts a
 * multipart form with OkHttp from a worker thread. A response status of "2" starts NoticeService,
 * sets result code 2 and finishes, and the publish button stays disabled from the tap until a
 * validation failure or a network callback turns it back on.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.GridImageAdapter;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.ActionInfoBean;
import com.miriren.ge2_android.module.mine.ui.activity.BindPhoneActivity;
import com.miriren.ge2_android.timeselecter.OnDismissListener;
import com.miriren.ge2_android.timeselecter.TimePickerView;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.FullyGridLayoutManager;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.ToasMytUtil;
import com.miriren.ge2_android.weekSelector.JudgeDate;
import com.miriren.ge2_android.weekSelector.ScreenInfo;
import com.miriren.ge2_android.weekSelector.WheelWeekMain;
import com.jzxiang.pickerview.TimePickerDialog;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PublishActionPublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them together with
     * BIND_PHONE_CODE, LOCTION_CODE and PHOTO_REQUEST_CUT, so every value used there must differ
     * from the others or the switch will not compile. REQUEST_CODE_ASK_PERMISSON shares the value
     * 2 with TAKE_PHOTO, which is allowed because permission replies arrive through
     * onRequestPermissionsResult, not onActivityResult.
     */
    private static final int ACTION_NAME_CODE = 15;
    private static final int ACTION_NUM_CODE = 6;
    private static final int INTEREST_TYPE1_CODE = 658;
    private static final int INTEREST_TYPE2_CODE = 568;
    private static final int INTEREST_TYPE3_CODE = 459;
    /**
     * REQUEST_CAPTURE and REQUEST_PICK both end in gotoClipActivity, so the image from either
     * route comes back a second time under PHOTO_REQUEST_CUT before it becomes the logo.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_CODE_ASK_PERMISSON = 2;
    private static final int REQUEST_CODE_CAMERA = 5;
    private static final int REQUEST_PICK = 101;

    private RelativeLayout mRlStartTimePublish;
    private ImageView mIvStartTimePublish;
    private TextView mTvStartTimePublish;
    private RelativeLayout mRlEndTimePublish;
    private ImageView mIvEndTimePublish;
    private TextView mTvEndTimePublish;
    private TimePickerDialog mStartTimePaker;
    private TimePickerDialog mEndTimePaker;
    private TimePickerDialog mApplyEndTimePaker;
    private TimeSelector mTimeSelector;

    //选择时间状态
    private int mNumselecter = 0;
    /**
     * True only when the intent's xiugai extra equals "1". It selects the edit branch in
     * getIntentDate, makes assignViews call initXiugai, routes publish to the update request, and
     * lets the wheel popup accept a start time in the past.
     */
    private boolean mIsXiugai = false;

    private String mStartTime = "";
    private String mEndTime="";
    private String mApplyEndTime="";

    private ImageView mback;
    private Button mbt_photo;
    private Button mbt_cancel_photo;

    private ImageButton mIbIsOpenActionPublish;//控制点击这个按钮的动画效果;
    private RelativeLayout mRlActionLocationPublish;
    private ImageButton mIbActionLocationPublish;
    private Button mBt_publish;
    private LinearLayout mll_main;
    private TextView mTvActionLocation;

    private RelativeLayout mRlWriteMore;
    private LinearLayout mopenlayout;
    private boolean isWriteMore = false;
    /**
     * Set once in initview, when the section starts expanded with the arrow_up image. onClick
     * reads it to choose rotation ranges, because the two starting images point in opposite
     * directions.
     */
    private boolean mArrowStartsUp = false;

    private EditText mEtActionDetailsPublish;
    private TextView mTv_ActionNum;
    private RelativeLayout mRlActionNumPublish;
    private TextView mTvApplyEndTimePublish;
    private ImageView mIvApplyEndTimePublish;
    private RelativeLayout mRlApplyEndTimePublish;
    private ImageButton mIbAddActionImaPublish;//活动图片封面
    private String mActionName;//活动名称
    private RelativeLayout mRlActionName;
    private TextView mTvActionName;
    private RelativeLayout mRlIcon;
    /**
     * Timestamps kept as decimal strings, set by the wheel popup, the TimePickerView callbacks or
     * initXiugai. Publish runs Long.parseLong on them, so they must hold digits by then.
     * mApplyEndStamp may also be null, empty or "null", and each of those counts as no deadline.
     */
    private String mStartstamp;
    private String mEndStamp;
    private String mApplyEndStamp;
    private TimePickerView mStartSelector;
    private TimePickerView mEndSelector;
    private TimePickerView mApplyEndSeletor;
    private WheelWeekMain wheelWeekMainDate;
    /**
     * Starts as "100". Publish overwrites it from mTv_ActionNum and, for a public activity, sets
     * it back to "100" when that text is empty.
     */
    private String mPeopleCount = "100";//活动人数
    private String mActionLongtitude="";//活动经度
    private String mActionLatitude="";//活动纬度
    /**
     * "0" pairs with the open switch on and "1" with it off (see rl_is_open_action). It comes from
     * the actionPublic extra when creating or from publicX when editing, and it is sent as is in
     * the public field or as publicX.
     */
    private String mIsActionPublic;
    private String mTribeId;
    private String mSendClass;
    private String mUsersId;
    private String mCricleID;
    private String isPersonal;//1:个人活动;0:活动;
    private String mActionLogoXiugai;
    private String mLatitudeXiugai;
    private String mLongitudeXiugai;
    private String mArea1Xiugai;
    private String mPeopleCount1Xiugai;
    private String mActivityInfoXiugai;
    private String mEndTime1Xiugai;
    private String mApplyTimeXiuGai;
    private String mStartTimeXiugai;
    private String mXiugaiLabel1;
    private String mActivityTitleXiugai;
    private String mContentXiugai;
    private String mImg1iugai;
    private String mImg2Xiugai;
    private String mImg3Xiugai;
    private String mActivityId;
    /**
     * Set to "1" just before the phone-binding screen opens and to "0" when a stored phone exists.
     * The request is built only in the second branch, so the value sent is always "0".
     */
    private String isValidate;

    /**
     * Location text returned by the location picker. The create request sends this field as area,
     * while the edit request sends mTvActionLocation's text, which initXiugai fills from the
     * stored area.
     */
    private String mArea = "";

    //兴趣标签
    private String interestLabel = "";
    private TextView mTvInterestType;
    private TextView mTvInterestType2;
    private TextView mTvInterestType3;

    private RelativeLayout mRlopenAction;
    private ImageView mIvIsopenAction;
    /**
     * Starts true and is never reassigned in this class. While it is true, assignViews looks up
     * the open-switch views, initEvent makes that switch clickable, and onCreate skips
     * initCricleImg.
     */
    private boolean isdeleteCricle = true;
    /**
     * Mirrors mIsActionPublic: true goes with "0" and false with "1". assignViews sets the
     * starting value and rl_is_open_action toggles it.
     */
    private boolean misOpen = true;

    //是否没有默认标签
    private boolean isLabelEmpty = false;

    //申请动画的集合
    private AnimationSet mStartAnimationSet;
    private AnimationSet mEndAnimationSet;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    /**
     * Natural height of the collapsible layout, measured once in assignViews with unspecified size
     * specs. Both the expand and collapse animations and initview's starting state use either 0 or
     * this value.
     */
    private int mHeight;

    private final int BIND_PHONE_CODE=121;
    private final int LOCTION_CODE = 0;
    private final int PHOTO_REQUEST_CUT = 3;
    private final int TAKE_PHOTO = 2;

    private String[] permissions = new String[]{"android.permission.CAMERA"};
    /**
     * Gates image preview on grid taps. It is not changed in this class, so preview always opens.
     */
    private boolean isPhoto = true;
    /**
     * State of the disclaimer switch, toggled by iv_duty_content. Both publish branches stop with
     * a toast while it is false.
     */
    private boolean isDutyOpen = true;
    /**
     * Starts as a file Uri for tempFile and is given to the camera as its output target. A gallery
     * pick or a crop result replaces it with that image's Uri, and gotoClipActivity and the crop
     * handler read whatever it holds at the time.
     */
    private Uri uri = null;
    private Uri mOutPutFileUri;

    private GridImageAdapter adapter;
    private RecyclerView mRecyclerAddImg;
    private RecyclerView mRcyclerAddImg;
    /**
     * Images shown in the grid. The adapter gets this same list through setList, and the picker
     * gets it as its current selection. Edit mode fills it from downloaded copies, and
     * resultCallback replaces its whole contents.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    private ImageView mIvDuty;
    private TextView mTvDuty;
    private TextView mTvWordNum;

    private File tempFile;
    private String mLabel;
    /**
     * Compressed files for the first, second and third picked images. resultCallback fills them in
     * order, and a delete clears the matching one. Each non-null file is uploaded as the image1,
     * image2 or image3 file part.
     */
    private File imageFile1;
    private File imageFile2;
    private File imageFile3;
    /**
     * Avatar-based image set by initCricleImg or saveBitmap. The create request attaches it as
     * circleLogo only when the file exists at send time.
     */
    private File imageCricleFile;
    File img1File;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createCameraTempFile runs first so that uri exists before any camera button can be
        // pressed. getIntentDate must come before assignViews, which reads mIsActionPublic and
        // mIsXiugai. initview must come after assignViews, because it needs mopenlayout and the
        // measured mHeight.
        createCameraTempFile(savedInstanceState);
        setContentView(R.layout.activity_publish_action_publish);
        getIntentDate();
        assignViews();
        // Only a new activity with isdeleteCricle false prepares the circle image. Editing never
        // uploads circleLogo, so it skips this step.
        if(!mIsXiugai&&!isdeleteCricle){
        //先获取各种身份动态头像
        initCricleImg();
        }

        initEvent();
        initview();
    }

    /**
     * Picks imageCricleFile using the config prefs. CRICLE_IMG_IS_HAVE "0" derives it from the
     * user's avatar, "1" uses the stored IMG_CRICLE_PATH, and any other value leaves it null. With
     * no avatar, a 100x100 default is written to head.png; an avatar equal to USER_BEFOR_AVATAR
     * reuses myhead.png. A new avatar is loaded with Glide, scaled, saved, and then recorded as
     * USER_BEFOR_AVATAR, so the next run takes the reuse path.
     */
    private void initCricleImg() {
            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
            String isHaveCricle = config.getString("CRICLE_IMG_IS_HAVE", "");
            if (isHaveCricle.equals("0")) {
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                final String avatar = sp.getString("user_avatar", "");
                String beforavatar = sp.getString("USER_BEFOR_AVATAR", "");
                if (avatar == null || "null".equals(avatar) || "".equals(avatar)) {
                    File file = new File("/sdcard/DCIM/Camera/head.png");
                    Log.e("tiantian", "头像是否存在" + file.exists());
                    if (!file.exists()) {
                        // The default avatar is decoded and written on a plain thread.
                        // imageCricleFile is set inside saveBitmap only after the write succeeds,
                        // so a publish that happens first sends no circleLogo.
                        new Thread() {
                            @Override
                            public void run() {
                                //默认的头像
                                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.head);
                                defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap, 100, 100, true);
                                String componenImgPath = "/sdcard/DCIM/Camera/head.png";
                                saveBitmap(componenImgPath, defaultBitmap);
                            }
                        }.start();
                    }
                    else
                    {
                        // head.png already exists from an earlier run, so it is used directly
                        // without decoding again.
                        imageCricleFile=file;
                    }
                } else if (avatar.equals(beforavatar)) {
                    // The reuse path trusts that myhead.png was written for this same avatar by an
                    // earlier Glide run. The exists check at upload time covers the case where the
                    // file is gone.
                    File file = new File("/sdcard/DCIM/Camera/myhead.png");
                    imageCricleFile=file;
                } else {
                    Glide.with(this).load(HeadUtils.isAddHead(avatar)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // onResourceReady is delivered on the main thread, so scaling and the
                            // file write move to a new thread. USER_BEFOR_AVATAR is committed only
                            // after saveBitmap returns, so a failed write is not followed by a
                            // reuse of myhead.png from this run's record alone.
                            new Thread() {
                                @Override
                                public void run() {
                                    Bitmap myBitmap = resource;
                                    myBitmap = Bitmap.createScaledBitmap(myBitmap, 100, 100, true);
                                    String componenImgPath = "/sdcard/DCIM/Camera/myhead.png";
                                    saveBitmap(componenImgPath, myBitmap);
                                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("USER_BEFOR_AVATAR", avatar);
                                    edit.commit();
                                }
                            }.start();
                        }
                    });

                }
            } else if (isHaveCricle.equals("1")) {
                // The stored path is wrapped in a File without checking it. The exists test before
                // upload decides whether it is actually sent.
                String criclePath = config.getString("IMG_CRICLE_PATH", "");
                File file1 = new File(criclePath);
                imageCricleFile=file1;
            }
    }


    /**
     * Writes the bitmap as PNG and points imageCricleFile at the path on success; PNG is lossless,
     * so the quality value 90 does not change the output. On either exception imageCricleFile
     * keeps its previous value, so a failed write does not replace a working image.
     */
    public void saveBitmap(String imgpath, Bitmap combineBitmap) {
        File f = new File(imgpath);
        if (!f.exists()) {
            f.mkdirs();//创建文件夹
        }

        if(f.exists()){
            f.delete();
        }
        // On success the stream is closed inside the try block. The IOException branch closes it
        // again if it was opened, and FileNotFoundException has nothing to close because the
        // stream was never created.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            combineBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.e("tiantian","已经保存");
            File file = new File(imgpath);
            imageCricleFile=file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    //将图片保存为文件并加入已选图片列表
    public File saveImgBitmap(String imgpath, Bitmap combineBitmap) {

        // Called from the Glide callbacks in initXiugai with the fixed paths img1.png, img2.png
        // and img3.png under DCIM/Camera, and isSlot later matches exactly these paths. A File for
        // the path is returned in every branch, but it joins selectMedia only when the write
        // succeeds.
        File f = new File(imgpath);
        if (!f.exists()) {
            f.mkdirs();//创建文件夹
        }

        if(f.exists()){
            f.delete();
        }
        File file;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            combineBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Log.e("tiantian","已经保存");
            file = new File(imgpath);
            // The second LocalMedia argument is SystemClock.currentThreadTimeMillis(), the calling
            // thread's running time. The list order follows the order in which the downloads
            // finish, not img1 to img3.
            selectMedia.add(new LocalMedia(file.getAbsolutePath(),SystemClock.currentThreadTimeMillis(),0,1));
            // The adapter is handed the same list object again and fully refreshed, so the grid
            // shows every saved copy so far.
            adapter.setList(selectMedia);
            adapter.notifyDataSetChanged();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = new File(imgpath);
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            file = new File(imgpath);
        }
        return file;
    }


    /**
     * Sets the collapsible section's starting state from mIsActionPublic. "0" opens it at mHeight
     * with the up arrow, and any other value collapses it to 0 with the down arrow. isWriteMore is
     * set to match, so the first tap on rl_isopen_action_publish animates the other way.
     */
    private void initview() {
        // mIsActionPublic must be non-null here; it comes from actionPublic or publicX in
        // getIntentDate.
        if (mIsActionPublic.equals("0")) {
            mIbIsOpenActionPublish.setBackgroundResource(R.mipmap.arrow_up);
            mArrowStartsUp = true;
            isWriteMore = true;
            mopenlayout.getLayoutParams().height = mHeight;
            mopenlayout.requestLayout();
        } else {
            mIbIsOpenActionPublish.setBackgroundResource(R.mipmap.arrow_down);
            isWriteMore = false;
            mopenlayout.getLayoutParams().height = 0;
            mopenlayout.requestLayout();
        }
    }

    /**
     * Reads either the edit extras or the create extras. Edit mode reads three image URLs, the
     * logo, activityId and the activityInfo JSON, and copies publicX into mIsActionPublic so the
     * open switch and section reflect the stored value.
     */
    private void getIntentDate() {
        Intent intent = getIntent();
        String xiugai = intent.getStringExtra("xiugai");
        if (xiugai != null && "1".equals(xiugai)) {
            mIsXiugai = true;
            //先获取三张图片
            mImg1iugai = intent.getStringExtra("img1");
            mImg2Xiugai = intent.getStringExtra("img2");
            mImg3Xiugai = intent.getStringExtra("img3");
            //获取整体信息的json
            mActivityInfoXiugai = intent.getStringExtra("activityInfo");
            //logo
            mActionLogoXiugai = intent.getStringExtra("activityLogo");
            //活动id
            mActivityId = intent.getStringExtra("activityId");
            //解析信息json
            Gson gson = new Gson();
            // With empty activityInfo the edit fields stay null. initXiugai then skips each of
            // them, because every assignment there is guarded by TextUtils.isEmpty.
            if (!TextUtils.isEmpty(mActivityInfoXiugai)) {
                ActionInfoBean actionInfoBean = gson.fromJson(mActivityInfoXiugai, ActionInfoBean.class);
                mXiugaiLabel1 = actionInfoBean.getLabel();
                mStartTimeXiugai = actionInfoBean.getStartTime();
                mApplyTimeXiuGai = actionInfoBean.getApplyTime();
                mEndTime1Xiugai = actionInfoBean.getEndTime();
                String publicX = actionInfoBean.getPublicX();
                mActivityTitleXiugai = actionInfoBean.getActivityTitle();
                mContentXiugai = actionInfoBean.getContent();
                mPeopleCount1Xiugai = actionInfoBean.getPeopleCount();
                mArea1Xiugai = actionInfoBean.getArea();
                mLongitudeXiugai = actionInfoBean.getLongitude();
                mLatitudeXiugai = actionInfoBean.getLatitude();
                mIsActionPublic = publicX;
            }

        } else {
            mIsXiugai = false;
            // The actionType extra becomes the first interest tag in assignViews; when it is
            // empty, isLabelEmpty makes the first tag clickable.
            mLabel = getIntent().getStringExtra("actionType");
            mSendClass = intent.getStringExtra("send_class");
            mIsActionPublic = intent.getStringExtra("actionPublic");
            mTribeId = intent.getStringExtra("TRIBE_ID");
            Log.e("tiantian","活动是否公开"+mIsActionPublic);
            // send_class must be present in create mode, because equals is called on it directly.
            // "0" means a user-directed activity that reads userId, and any other value reads
            // cricleId instead; publish later forces mCricleID to "0" for the first case.
            if (mSendClass.equals("0")) {
                mUsersId = getIntent().getStringExtra("userId");
                Log.e("tiantian", mUsersId);
            } else {
                mCricleID = getIntent().getStringExtra("cricleId");
            }
        }
    }

    /**
     * peekDecorView returns null before the window has a decor view, and in that case no keyboard
     * is hidden.
     */
    private void closeKeyboard() { // 关闭键盘
        // 得到InputMethodManager的实例
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initEvent() {
        mTvDuty.setOnClickListener(this);
        mIvDuty.setOnClickListener(this);

        // Caps the details at 100 characters and keeps the counter current. Pasting 120 characters
        // shows the toast and sets the first 100. That setText fires afterTextChanged again with
        // length 100, which takes the else branch and shows "100/100", so the re-entry is what
        // refreshes the counter.
        mEtActionDetailsPublish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                if (length > 100) {
                    ToasMytUtil.showToast("输入的内容不能超过100个字符", getApplicationContext());
                    mEtActionDetailsPublish.setText(s.toString().substring(0,100));
                } else {
                    mTvWordNum.setText(length + "/100");
                }
            }
        });
        // The open switch gets a listener only under the same isdeleteCricle flag that made
        // assignViews look up its views. The first tag is clickable only when isLabelEmpty was set
        // in assignViews, which runs before this, meaning a create with no actionType.
        if (isdeleteCricle) {
            mRlopenAction.setOnClickListener(this);
        }
        if (isLabelEmpty) {
            mTvInterestType.setOnClickListener(this);
        }
        // Tags two and three are always clickable. initMytype hides each one until the tag before
        // it holds text, so the user cannot reach them out of order.
        mTvInterestType2.setOnClickListener(this);
        mTvInterestType3.setOnClickListener(this);
        // Losing focus hides the keyboard, so tapping another row does not leave it over the form.
        mEtActionDetailsPublish.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) { // 输入框焦点改变
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        mback.setOnClickListener(this);
        mRlStartTimePublish.setOnClickListener(this);
        mRlEndTimePublish.setOnClickListener(this);
        mRlApplyEndTimePublish.setOnClickListener(this);
        mRlWriteMore.setOnClickListener(this);
        mRlActionLocationPublish.setOnClickListener(this);
        mRlActionNumPublish.setOnClickListener(this);
        mBt_publish.setOnClickListener(this);
        mIbAddActionImaPublish.setOnClickListener(this);
        mRlActionNumPublish.setOnClickListener(this);
        mRlActionName.setOnClickListener(this);
    }

    private void assignViews() {
        mRlStartTimePublish = (RelativeLayout) findViewById(R.id.rl_start_time_publish);
        mIvStartTimePublish = (ImageView) findViewById(R.id.iv_start_time_publish);
        mTvStartTimePublish = (TextView) findViewById(R.id.tv_start_time_publish);
        mRlEndTimePublish = (RelativeLayout) findViewById(R.id.rl_end_time_publish);
        mIvEndTimePublish = (ImageView) findViewById(R.id.iv_end_time_publish);
        mTvEndTimePublish = (TextView) findViewById(R.id.tv_end_time_publish);
        mIbIsOpenActionPublish = (ImageButton) findViewById(R.id.ib_open_cricle_publish);
        mRlActionLocationPublish = (RelativeLayout) findViewById(R.id.rl_action_location_publish);
        mIbActionLocationPublish = (ImageButton) findViewById(R.id.ib_action_location_publish);
        mBt_publish = (Button) findViewById(R.id.bt_publish_publish);
        mback = (ImageView) findViewById(R.id.iv_back_circle_publish);
        mll_main = (LinearLayout) findViewById(R.id.ll_main_publish);
        mTvActionLocation = (TextView) findViewById(R.id.tv_action_location_publish);
        // Marks the location text as selected before any location has been chosen.
        mTvActionLocation.setSelected(true);
        mRlWriteMore = (RelativeLayout) findViewById(R.id.rl_isopen_action_publish);
        mopenlayout = (LinearLayout) findViewById(R.id.ll_open_layout);
        mEtActionDetailsPublish = (EditText) findViewById(R.id.et_action_details_publish);
        mTv_ActionNum = (TextView) findViewById(R.id.tv_action_num_publish);
        mRlActionNumPublish = (RelativeLayout) findViewById(R.id.rl_action_num_publish);
        mTvApplyEndTimePublish = (TextView) findViewById(R.id.tv_apply_end_time_publish);
        mIvApplyEndTimePublish = (ImageView) findViewById(R.id.iv_apply_end_time_publish);
        mRlApplyEndTimePublish = (RelativeLayout) findViewById(R.id.rl_apply_end_time_publish);
        mIbAddActionImaPublish = (ImageButton) findViewById(R.id.ib_add_action_ima_publish);
        mRlActionName = (RelativeLayout) findViewById(R.id.rl_action_name_publish);
        mTvActionName = (TextView) findViewById(R.id.et_action_name_publish);
        mRlIcon = (RelativeLayout) findViewById(R.id.rl_action_icon_publish);
        mRecyclerAddImg = (RecyclerView) findViewById(R.id.recycler_add_img);

        mTvInterestType = (TextView) findViewById(R.id.tv_interest_type);
        mTvInterestType2 = (TextView) findViewById(R.id.tv_interest_type2);
        mTvInterestType3 = (TextView) findViewById(R.id.tv_interest_type3);

        mTvDuty = (TextView) findViewById(R.id.tv_duty_content);
        mIvDuty = (ImageView) findViewById(R.id.iv_duty_content);
        mIvDuty.setImageResource(R.mipmap.home_createactivity_third_switch_on);

        // The open switch image follows mIsActionPublic when it is set. When it is empty, misOpen
        // keeps its initial true and the switch shows on.
        if (isdeleteCricle) {
            mRlopenAction = (RelativeLayout) findViewById(R.id.rl_is_open_action);
            mIvIsopenAction = (ImageView) findViewById(R.id.iv_action_isopen);

            if (!TextUtils.isEmpty(mIsActionPublic)) {
                if ("0".equals(mIsActionPublic)) {
                    misOpen = true;
                } else {
                    misOpen = false;
                }
            }
            if (misOpen) {

                mIvIsopenAction.setImageResource(R.mipmap.home_createactivity_third_switch_on);
            } else {
                mIvIsopenAction.setImageResource(R.mipmap.home_createactivity_third_switch_off);
            }
        }


        // Four-column grid holding at most three images. The add tile calls onAddPicClickListener,
        // and tapping an image previews selectMedia starting from that position.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerAddImg.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setSelectMax(3);
        mRecyclerAddImg.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(int position, View v) {
                if (isPhoto) {
                    // 预览图片
                    PictureConfig.getPictureConfig().externalPicturePreview(PublishActionPublishActivity.this, position, selectMedia);
                }
            }
        });
        mTvWordNum = (TextView) findViewById(R.id.tv_word_num);
        // mHiddenAction slides a view up by its own height in 500 ms, and mShowAction slides it
        // back down from there.
        mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
        mShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        // The start set fades in from 0.3 to full alpha while rising from 0.9 of the view's own
        // height to its place over 2 s. The end set does the reverse.
        mStartAnimationSet = new AnimationSet(true);
        AlphaAnimation animation3 = new AlphaAnimation(0.3f, 1f);
        animation3.setDuration(2000);
        TranslateAnimation trananimation3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.9f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        trananimation3.setDuration(2000);
        mStartAnimationSet.addAnimation(animation3);
        mStartAnimationSet.addAnimation(trananimation3);
        mEndAnimationSet = new AnimationSet(true);
        AlphaAnimation animation1 = new AlphaAnimation(1f, 0.3f);
        animation1.setDuration(2000);
        TranslateAnimation trananimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.9f);
        trananimation1.setDuration(2000);
        mEndAnimationSet.addAnimation(animation1);
        mEndAnimationSet.addAnimation(trananimation1);

        // Measuring with UNSPECIFIED specs gives the layout's full content height even if it is
        // currently collapsed to 0. For example, a 300 px result makes the expand animation run
        // from 0 to 300.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mopenlayout.measure(w, h);
        mHeight = mopenlayout.getMeasuredHeight();
        int mWidth = mopenlayout.getMeasuredWidth();
        Log.e("tian", "height" + mHeight);
        // Each of the three TimePickerView dialogs formats its pick with getTime as month-day plus
        // hour and minute, shows it, and then puts DateUtils.getYear() and "-" in front before
        // converting to a timestamp. The stored year is therefore always the one DateUtils.getYear
        // returns, since the picker has no year field.
        mStartSelector = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        mStartSelector.setTime(new Date());
        mStartSelector.setCyclic(false);
        mStartSelector.setCancelable(true);
        mStartSelector.setTitle("时间选择器");
        mStartSelector.setRange(2017, 2030);
        mStartSelector.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                Date time = mStartSelector.getTime();
                if (time != null) {
                    String startTime = getTime(time);
                    mTvStartTimePublish.setText(startTime);
                    String year = DateUtils.getYear();
                    String startstamp = DateUtils.dateToTimestamp(year + "-" + startTime);
                    mStartstamp = startstamp;
                }

            }
        });

        mApplyEndSeletor = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        mApplyEndSeletor.setTime(new Date());
        mApplyEndSeletor.setCyclic(false);
        mApplyEndSeletor.setCancelable(true);
        mApplyEndSeletor.setTitle("时间选择器");
        mApplyEndSeletor.setRange(2017, 2030);
        mApplyEndSeletor.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                Date time = mApplyEndSeletor.getTime();
                if (time != null) {
                    String applyendtime = getTime(time);
                    mTvApplyEndTimePublish.setText(applyendtime);
                    String year = DateUtils.getYear();
                    String applyendstamp = DateUtils.dateToTimestamp(year + "-" + applyendtime);
                    mApplyEndStamp = applyendstamp;
                }

            }
        });

        mEndSelector = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        mEndSelector.setTime(new Date());
        mEndSelector.setCyclic(false);
        mEndSelector.setCancelable(true);
        mEndSelector.setTitle("时间选择器");
        mEndSelector.setRange(2017, 2030);
        mEndSelector.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                Date time = mEndSelector.getTime();
                if (time != null) {
                    String endtime = getTime(time);
                    mTvEndTimePublish.setText(endtime);
                    String year = DateUtils.getYear();
                    String endstamp = DateUtils.dateToTimestamp(year + "-" + endtime);
                    mEndStamp = endstamp;
                }
            }
        });
        // Label setup must run after the views exist and before initMytype, which derives the
        // three tags' backgrounds and visibility from their text. The isLabelEmpty value chosen
        // here decides in initEvent whether the first tag is clickable.
        if (mIsXiugai) {
            isLabelEmpty = false;
            initXiugai();
        } else if (TextUtils.isEmpty(mLabel)) {
            isLabelEmpty = true;
        } else {
            isLabelEmpty = false;
            mTvInterestType.setText(mLabel);
        }
        initMytype();
    }

    /**
     * Builds the tag chain from left to right. An empty tag gets the add icon and hides everything
     * after it, and a filled tag gets the tag background and shows the next one. For example, tag
     * 1 "A" with tag 2 empty gives a styled tag 1, a visible tag 2 with the add icon, and a
     * hidden, cleared tag 3.
     */
    private void initMytype() {
        String type1Content = mTvInterestType.getText().toString().trim();
        if (TextUtils.isEmpty(type1Content)) {
            mTvInterestType.setBackgroundResource(R.mipmap.home_addlabel_icon);
            mTvInterestType2.setText("");
            mTvInterestType3.setText("");
            mTvInterestType2.setVisibility(View.GONE);
            mTvInterestType3.setVisibility(View.GONE);
        } else {
            mTvInterestType.setBackgroundResource(R.mipmap.tag_background);
            mTvInterestType2.setVisibility(View.VISIBLE);
        }
        String type2Content = mTvInterestType2.getText().toString().trim();
        if (TextUtils.isEmpty(type2Content)) {
            mTvInterestType2.setBackgroundResource(R.mipmap.home_addlabel_icon);
            mTvInterestType3.setText("");
            mTvInterestType3.setVisibility(View.GONE);
        } else {
            mTvInterestType2.setBackgroundResource(R.mipmap.tag_background);
            mTvInterestType3.setVisibility(View.VISIBLE);
        }
        String type3Content = mTvInterestType3.getText().toString().trim();
        if (TextUtils.isEmpty(type3Content)) {
            mTvInterestType3.setBackgroundResource(R.mipmap.home_addlabel_icon);
        } else {
            mTvInterestType3.setBackgroundResource(R.mipmap.tag_background);
        }

        // 1 or 0 per tag for the debug log only; the values are not used elsewhere.
        int view1 = mTvInterestType.getVisibility()==View.VISIBLE?1:0;
        int view2 = mTvInterestType2.getVisibility()==View.VISIBLE?1:0;
        int view3 = mTvInterestType3.getVisibility()==View.VISIBLE?1:0;
        Log.e("tian2", view1+" "+view2+" "+view3);
    }

    /**
     * Copies the stored activity into the form. Each field is set only when its stored value is
     * non-empty, so missing values keep the create defaults.
     */
    private void initXiugai() {
        //初始化兴趣标签
        if (!TextUtils.isEmpty(mXiugaiLabel1)) {
            // Only two or three comma-separated parts set the tags. A single value without a comma
            // goes to tag 1, and any other part count, such as four parts, sets no tag before
            // initMytype runs.
            if (mXiugaiLabel1.contains(",")) {
                String[] split = mXiugaiLabel1.split(",");
                Log.e("tian2", "标签长度" + split.length);
                switch (split.length){
                case 2:
                    mTvInterestType.setText(split[0]);
                    mTvInterestType2.setText(split[1]);
                    break;
                case 3:
                    mTvInterestType.setText(split[0]);
                    mTvInterestType2.setText(split[1]);
                    mTvInterestType3.setText(split[2]);
                    break;
                }

            } else {
                mTvInterestType.setText(mXiugaiLabel1);
            }
            initMytype();
        }

        // Stored times are reused as the timestamps sent back, and DateUtils.getDate4 formats them
        // only for display, so an unchanged time is sent exactly as it was loaded.
        if (!TextUtils.isEmpty(mStartTimeXiugai)) {
            mStartstamp = mStartTimeXiugai;
            mTvStartTimePublish.setText(DateUtils.getDate4(mStartstamp));
        }

        if (!TextUtils.isEmpty(mEndTime1Xiugai)) {
            mEndStamp = mEndTime1Xiugai;
            mTvEndTimePublish.setText(DateUtils.getDate4(mEndStamp));
        }

        // The apply time is also skipped when it holds the text "null", so that value never
        // reaches mApplyEndStamp.
        if (!TextUtils.isEmpty(mApplyTimeXiuGai)&&!"null".equals(mApplyTimeXiuGai)) {
            mApplyEndStamp = mApplyTimeXiuGai;
            mTvApplyEndTimePublish.setText(DateUtils.getDate4(mApplyEndStamp));
        }

        if (!TextUtils.isEmpty(mContentXiugai)) {
            mEtActionDetailsPublish.setText(mContentXiugai);
        }

        if (!TextUtils.isEmpty(mActivityTitleXiugai)) {
            mTvActionName.setText(mActivityTitleXiugai);
        }

        if (!TextUtils.isEmpty(mPeopleCount1Xiugai)) {
            mTv_ActionNum.setText(mPeopleCount1Xiugai);
        }


        //活动logo
        if (!TextUtils.isEmpty(mActionLogoXiugai)) {
            // The logo is shown from its URL only. mLogoFile stays null, so the update sends the
            // URL string unless a new logo is cropped.
            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mActionLogoXiugai)).into(mIbAddActionImaPublish);
        }

        if (!TextUtils.isEmpty(mArea1Xiugai)) {
            mTvActionLocation.setText(mArea1Xiugai);
        }

        // Coordinates are copied so that an unchanged location is sent back as it was loaded. A
        // location-picker result later replaces them.
        if (!TextUtils.isEmpty(mLatitudeXiugai)) {
            mActionLatitude = mLatitudeXiugai;
        }

        if (!TextUtils.isEmpty(mLongitudeXiugai)) {
            mActionLongtitude = mLongitudeXiugai;
        }
        //图片
        selectMedia.clear();
        // The list is cleared before the three downloads start. Each finished download appends its
        // saved copy through saveImgBitmap, so the grid may fill in any order, and
        // imageFile1..imageFile3 stay null for these copies.
        if (!TextUtils.isEmpty(mImg1iugai)) {
            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mImg1iugai)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    saveImgBitmap("/sdcard/DCIM/Camera/img1.png", resource);
                }
            });
        }
        if (!TextUtils.isEmpty(mImg2Xiugai)) {
            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mImg2Xiugai)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    saveImgBitmap("/sdcard/DCIM/Camera/img2.png", resource);
                }
            });
        }
        if (!TextUtils.isEmpty(mImg3Xiugai)) {
            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mImg3Xiugai)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    saveImgBitmap("/sdcard/DCIM/Camera/img3.png", resource);
                }
            });
        }
    }

    //进入裁剪图片的activitty
    public void gotoClipActivity(Uri uri) {
        // A null uri returns without opening anything. Otherwise ClipImageActivity gets type 2 and
        // the image as intent data, and its result returns under PHOTO_REQUEST_CUT.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();

        intent.setClass(this, ClipImageActivity.class);

        intent.putExtra("type", 2);
        intent.setData(uri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        CommonMethod.startAnim(this);
    }

    /**
     * 检查dirPath路径的文件夹是否存在,如果不存在则去创建该文件夹
     */
    private static String checkDirPath(String dirPath) {
        // Empty input returns "" without touching the file system. Otherwise the mkdirs result is
        // ignored and the same path is returned, so callers always get a path whether or not the
        // folder could be made.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    private void createCameraTempFile(Bundle savedInstanceState) {
        // A bundle carrying tempFile restores the earlier file so that a camera shot started
        // before recreation still has its target. Without one, a new file named with the current
        // milliseconds and .jpg goes into the image folder of the external cache.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            LogUtils.i("xiong", "tempFilepath = " + tempFile.getAbsolutePath());

        } else {
            tempFile = new File(
                    checkDirPath(getExternalCacheDir().getPath() + "/image/"),
                    System.currentTimeMillis() + ".jpg");
        }
        // An existing file is deleted and a missing one is created empty. Either way, uri is built
        // from the File path, so the camera can write to it later.
        if (tempFile.exists()) {
            tempFile.delete();
        } else {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //指定的uri
        uri = Uri.fromFile(tempFile);
    }

    private File mFile;
    private Uri mImageUri;

    /**
     * Formats month-day plus 24-hour time with no year, for example "03-07 14:05". The
     * TimePickerView callbacks add the year before converting. Building the formatter on each call
     * means no SimpleDateFormat instance is shared.
     */
    public static String getTime(Date date) {//可根据需要自行修改显示格式
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    private String imagePath;
    private File mLogoFile;

    /**
     * Sub-screens for name, count, labels, location and binding reply with resultCode 2 and an
     * extra. An intputContent of "back" means the user left without a value and is ignored. The
     * crop, capture and pick replies use RESULT_OK instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_NUM_CODE:
                if (resultCode == 2) {
                    String intputContent = data.getStringExtra("intputContent");
                    Log.e("tian", "返回的人数:" + intputContent);
                    // Empty and "back" results keep the current count, so this field is never
                    // cleared from here.
                    if (intputContent != null && !intputContent.equals("") && !"back".equals(intputContent)) {
                        mTv_ActionNum.setText(intputContent);
                    }
                }
                break;
            case ACTION_NAME_CODE:
                if (resultCode == 2) {
                    String intputContent = data.getStringExtra("intputContent");
                    Log.e("tian", "名称:" + intputContent);
                    if (intputContent != null && !intputContent.equals("") && !"back".equals(intputContent)) {
                        mTvActionName.setText(intputContent);
                    }
                }
                break;
            //主标签
            case INTEREST_TYPE1_CODE:
                if (resultCode == 2) {
                    String intputContent = data.getStringExtra("intputContent");
                    if (!"back".equals(intputContent)) {
                        if (!TextUtils.isEmpty(intputContent)) {
                            mTvInterestType.setText(intputContent);
                            initMytype();
                        } else {
                            mTvInterestType.setText("");
                            initMytype();
                        }
                    }
                }
                break;
            //次标签1
            case INTEREST_TYPE2_CODE:
                if (resultCode == 2) {
                    String intputContent = data.getStringExtra("intputContent");
                    if (!"back".equals(intputContent)) {
                        if (!TextUtils.isEmpty(intputContent)) {
                            mTvInterestType2.setText(intputContent);
                            initMytype();
                        } else {
                            mTvInterestType2.setText("");
                            initMytype();
                        }
                    }
                }
                break;
            case INTEREST_TYPE3_CODE:
                if (resultCode == 2) {
                    String intputContent = data.getStringExtra("intputContent");
                    if (!"back".equals(intputContent)) {
                        if (!TextUtils.isEmpty(intputContent)) {
                            mTvInterestType3.setText(intputContent);
                            initMytype();
                        } else {
                            mTvInterestType3.setText("");
                            initMytype();
                        }
                    }
                }
                break;
            //裁剪返回出来的结果
            case PHOTO_REQUEST_CUT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = null;
                    if (data != null) {
                        resultUri = data.getData();
                        uri = resultUri;
                    }
                    imagePath = ClipViewLayout.getRealFilePathFromUri(getApplicationContext(), uri);
                    Log.e("tian", "路径:" + imagePath);
                    // Luban compresses with gear 1 and reports back through the listener.
                    // onSuccess decodes the compressed file for the logo button and keeps it as
                    // mLogoFile, which both publish paths upload as activityLogo. onError does
                    // nothing, so any earlier logo stays in place.
                    Luban.get(getApplicationContext())
                            .load(new File(imagePath))//传人要压缩的图片
                            .putGear(1)  //设定压缩档次
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    final String absolutePath = file.getAbsolutePath();
                                    Bitmap mBitmap = BitmapFactory.decodeFile(absolutePath);
                                    mIbAddActionImaPublish.setImageBitmap(mBitmap);
                                    mLogoFile = new File(absolutePath);

                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();    //启动压缩
                }
                break;
            //通过拍照获取数据
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into uri, which points at tempFile, so nothing is read from
                    // the reply intent.
                    Log.e("tian", "系统相机返回" + uri);
                    //开始裁剪
                    gotoClipActivity(uri);
                }
                break;
            //通过选择图片获取数据
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's Uri replaces uri and is sent straight to the crop screen.
                    uri = data.getData();
                    LogUtils.e("tian", "uri:" + uri.toString());
                    //开始裁剪
                    gotoClipActivity(uri);
                }
                break;
            //选择座标
            case LOCTION_CODE:
                // Area, latitude and longitude are each replaced only when the picker returned a
                // non-empty value, so a partial result keeps the earlier coordinates. mArea feeds
                // the create request and the label feeds the edit request.
                if (resultCode == 2) {
                    String actionLocation = data.getStringExtra("actionLocation");
                    if (actionLocation != null && !"".equals(actionLocation)) {
                        mArea = actionLocation;
                        mTvActionLocation.setText(actionLocation);
                    }
                    String latitude = data.getStringExtra("action_latitude");
                    if (latitude != null && !"".equals(latitude)) {
                        mActionLatitude = latitude;
                    }
                    String longtitude = data.getStringExtra("action_longtitude");
                    if (longtitude != null && !"".equals(longtitude)) {
                        mActionLongtitude = longtitude;
                    }

                }
                break;
            case BIND_PHONE_CODE:
                 // Only is_bind is read and the publish does not resume here. After binding, the
                 // user taps publish again, and that tap reads userLoginPhone from prefs once
                 // more.
                 String isbind = data != null ? data.getStringExtra("is_bind") : null;
                if("1".equals(isbind)){
                }
                break;

            default:
                break;
        }

    }

    //定义一个popupwindow的监听事件
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Set by the ensure button just before it dismisses the popup. showWeekBottoPopupWindow
         * creates a new listener each time, so every popup starts with false.
         */
        boolean ensured;

        @Override
        public void onDismiss() {
            // Runs on every way the window closes (the cancel button, the ensure button, touching
            // outside); only a dismiss after ensure applies the wheel's current value.
            // mNumselecter chooses which field receives it.
            if (!ensured) {
                backgroundAlpha(1f);
                return;
            }
            String time = wheelWeekMainDate.getTimeformat().toString();
            switch (mNumselecter) {
                case 0://开始时间
                    Log.e("时间", time);
                    String startstamp = DateUtils.dateToTimestamp(time);
                    // Stamps are compared with the current time in seconds. Picks up to one minute
                    // in the past are accepted so that choosing the current minute is allowed:
                    // with now = 1,000,000, a stamp of 999,940 is rejected and 999,941 is
                    // accepted. A rejected pick leaves the earlier start untouched.
                    long now = System.currentTimeMillis() / 1000;
                    if(mIsXiugai) {
                        // The first five characters of the wheel's formatted text are dropped
                        // before display, while the full text goes to dateToTimestamp, so the
                        // shown value is shorter than what was converted.
                        mTvStartTimePublish.setText(time.substring(5));
                        mStartstamp = startstamp;
                        Log.e("时间", mStartstamp);
                    }else {
                        if (Long.parseLong(startstamp) <= now - 60) {
                            Toast.makeText(getApplicationContext(), "开始时间不能小于现在时间", Toast.LENGTH_SHORT).show();
                        } else {
                            mTvStartTimePublish.setText(time.substring(5));
                            mStartstamp = startstamp;
                            Log.e("时间", mStartstamp);
                        }
                    }
                    break;
                case 1://报名截至时间
                    Log.e("时间", time);
                    // Deadline and end time are stored here without checks. Publish compares them
                    // with the start time later, so an out-of-order pick is caught only there.
                    mTvApplyEndTimePublish.setText(time.substring(5));
                    String applyendstamp = DateUtils.dateToTimestamp(time);
                    mApplyEndStamp = applyendstamp;
                    break;
                case 2://结束时间
                    Log.e("时间", time);
                    mTvEndTimePublish.setText(time.substring(5));
                    String endstamp = DateUtils.dateToTimestamp(time);
                    mEndStamp = endstamp;
                    break;
                default:
                    break;
            }

            backgroundAlpha(1f);
        }

    }

    //弹出日期时间选择器
    public void showWeekBottoPopupWindow() {

        // 获取屏幕宽高用来设置弹出窗口的大小
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup spans the full screen width with its content height and is anchored to the
        // bottom of ll_main_publish.
        Display display = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;

        LayoutInflater mLayoutInflater = LayoutInflater.from(this);

        View menuView = mLayoutInflater.inflate(R.layout.show_week_popup_window, null);

        final PopupWindow mPopupWindow = new PopupWindow(menuView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        ScreenInfo screenInfoDate = new ScreenInfo(this);

        // wheelWeekMainDate is replaced on every open, and poponDismissListener reads this field,
        // so the listener always reads the wheel of the popup being closed.
        wheelWeekMainDate = new WheelWeekMain(menuView, true);

        wheelWeekMainDate.screenheight = screenInfoDate.getHeight();

        //获取系统时间
        String time = DateUtils.currentMonth().toString();

        Calendar calendar = Calendar.getInstance();

        // If the current-month text fails JudgeDate.isDate, the Calendar keeps the device's
        // current date and time. The month passed on is zero-based, taken from Calendar.MONTH as
        // is.
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        wheelWeekMainDate.initDateTimePicker(year, month, day, hours, minute);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);

        // 设置好参数之后再show
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // With a background drawable set and focus on, a touch outside dismisses the popup. That
        // dismiss reaches the listener with ensured still false, so nothing is applied.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_main_publish), Gravity.BOTTOM, 0, 0);
        final poponDismissListener dismissListener = new poponDismissListener();
        mPopupWindow.setOnDismissListener(dismissListener);
        // The window is dimmed to 0.6 while the popup is open. Every close path goes through the
        // listener, which restores 1.
        backgroundAlpha((float) 0.6);
        TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("");
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                backgroundAlpha((float) 1);
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Log.e("时间", wheelWeekMainDate.getTimeformat().toString());
                // ensured is set before dismiss, so the listener that dismiss triggers applies the
                // wheel value. Setting it after dismiss would mean the pick is never applied.
                dismissListener.ensured = true;
                mPopupWindow.dismiss();
                backgroundAlpha((float) 1);

            }
        });
    }

    /**
     * Changes the alpha of the whole activity window through its layout params. 1f restores full
     * opacity, and the popups pass 0.6 or 0.5 to dim it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onDestroy() {
        // Only drops the references; no image files on disk are deleted here.
        super.onDestroy();
        if (imageFile3 != null) {
            imageFile3 = null;
        }
        if (imageFile2 != null) {
            imageFile2 = null;
        }
        if (imageFile1 != null) {
            imageFile1 = null;
        }
        if (mLogoFile != null) {
            mLogoFile = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_circle_publish:
                finish();
                break;
            case R.id.tv_duty_content:
                // Opens the disclaimer page in DutyContentActivity at a fixed address built on
                // URLs.BASE_URL.
                Intent dutyIntent = new Intent(this, DutyContentActivity.class);
                dutyIntent.putExtra("html", URLs.BASE_URL + "ge_app/index.php?m=api3&c=News&a=news&newsId=16");
                startActivity(dutyIntent);
                break;
            case R.id.rl_isopen_action_publish:
                // The row is disabled until the rotation ends, so taps cannot start overlapping
                // animations that would leave isWriteMore out of step with the layout height.
                mRlWriteMore.setEnabled(false);
                isWriteMore = !isWriteMore;
                ValueAnimator valueAnimator = null;
                if (isWriteMore) {
                    // The height runs from 0 to mHeight when expanding and back when collapsing;
                    // with mHeight 300, expanding goes 0 to 300 in 500 ms.
                    valueAnimator = ValueAnimator.ofInt(0, mHeight);
                } else {
                    valueAnimator = ValueAnimator.ofInt(mHeight, 0);
                }

                //进行旋转
                ObjectAnimator anim = null;
                // The arrow starts as arrow_up when mIsActionPublic was "0" at creation and as
                // arrow_down otherwise. The rotation ranges are swapped to match, so the arrow ends
                // pointing the right way for the new state.
                if (mArrowStartsUp) {
                    if (isWriteMore) {
                        anim = ObjectAnimator.ofFloat(mIbIsOpenActionPublish, "rotation", 180f, 360f);
                    } else {
                        anim = ObjectAnimator.ofFloat(mIbIsOpenActionPublish, "rotation", 0f, 180f);
                    }
                } else {
                    if (isWriteMore) {
                        anim = ObjectAnimator.ofFloat(mIbIsOpenActionPublish, "rotation", 0f, 180f);
                    } else {
                        anim = ObjectAnimator.ofFloat(mIbIsOpenActionPublish, "rotation", 180f, 360f);
                    }
                }

                anim.setDuration(500);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRlWriteMore.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
                // Each frame writes the animated height into mopenlayout's params and requests
                // layout. Both animators last 500 ms, so the arrow and the section finish
                // together.
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int h = (int) valueAnimator.getAnimatedValue();
                        mopenlayout.getLayoutParams().height = h;
                        mopenlayout.requestLayout();
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            case R.id.rl_apply_end_time_publish:
                // mNumselecter tells poponDismissListener which field receives the pick: 1 is the
                // apply deadline, 0 the start and 2 the end.
                mNumselecter = 1;
                showWeekBottoPopupWindow();
                break;
            case R.id.tv_interest_type:
                // Each tag editor opens with empty input, so editing a tag always means typing it
                // again.
                Intent labelIntent = new Intent(this, ChangeContentActicity.class);
                labelIntent.putExtra("titleName", "兴趣标签");
                labelIntent.putExtra("hint", "请输入兴趣标签名称");
                labelIntent.putExtra("intputContent", "");
                startActivityForResult(labelIntent, INTEREST_TYPE1_CODE);
                CommonMethod.startAnim(this);
                break;
            case R.id.tv_interest_type2:
                Intent labelIntent2 = new Intent(this, ChangeContentActicity.class);
                labelIntent2.putExtra("titleName", "兴趣标签");
                labelIntent2.putExtra("hint", "请输入兴趣标签名称");
                labelIntent2.putExtra("intputContent", "");
                startActivityForResult(labelIntent2, INTEREST_TYPE2_CODE);
                CommonMethod.startAnim(this);
                break;
            case R.id.tv_interest_type3:
                Intent labelIntent3 = new Intent(this, ChangeContentActicity.class);
                labelIntent3.putExtra("titleName", "兴趣标签");
                labelIntent3.putExtra("hint", "请输入兴趣标签名称");
                labelIntent3.putExtra("intputContent", "");
                startActivityForResult(labelIntent3, INTEREST_TYPE3_CODE);
                CommonMethod.startAnim(this);
                break;
            case R.id.rl_is_open_action:
                // Toggling keeps misOpen, the switch image and mIsActionPublic in step. The
                // section opened by rl_isopen_action_publish is not affected.
                misOpen = !misOpen;
                if (misOpen) {
                    mIsActionPublic = "0";
                    mIvIsopenAction.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                } else {
                    mIvIsopenAction.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                    mIsActionPublic = "1";
                }

                break;

            case R.id.bt_publish_publish:
                // Tags are joined with commas up to the last non-empty one. For example, "A", "B"
                // and "" give "A,B". initMytype keeps tags filled from the left, so an empty t1
                // with a non-empty t2 does not come up.
                String t1 = mTvInterestType.getText().toString().trim();
                String t2 = mTvInterestType2.getText().toString().trim();
                String t3 = mTvInterestType3.getText().toString().trim();
                String all = t1 + t2 + t3;
                if (TextUtils.isEmpty(all)) {
                    Toast.makeText(getApplicationContext(), "请选择至少一个兴趣标签", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    //拼接标签数据
                    if (!TextUtils.isEmpty(t3)) {
                        interestLabel = t1 + "," + t2 + "," + t3;
                    } else if (!TextUtils.isEmpty(t2)) {
                        interestLabel = t1 + "," + t2;
                    } else {
                        interestLabel = t1;
                    }
                }
                // The button stays disabled from here on. Every early return below turns it back
                // on, and otherwise the OkHttp callbacks do.
                mBt_publish.setEnabled(false);
                //判断是否是修改
                if (mIsXiugai) {
                    //活动名称判断
                    String actionName = mTvActionName.getText().toString().trim();
                    // When HeadUtils.isSame says the filtered name differs from the typed one, the
                    // field is replaced with the filtered text and publishing stops, so the user
                    // sees the change before sending. The disclaimer check runs first in this
                    // branch.
                    String s = HeadUtils.filterWord(actionName);
                    boolean sameAction = HeadUtils.isSame(actionName, s, this);
                    if (!isDutyOpen) {
                        Toast.makeText(getApplicationContext(), "请同意活动的免责条款", Toast.LENGTH_SHORT).show();
                        mBt_publish.setEnabled(true);
                        return;
                    }
                    if(!sameAction){
                        mBt_publish.setEnabled(true);
                    mTvActionName.setText(""+s);
                    return;
                    }else {
                    mActionName=s;
                    }

                    // The same filter applies to the details. The filtered content is what goes
                    // into the bean.
                    String actionDetails = mEtActionDetailsPublish.getText().toString().trim();
                    String content = HeadUtils.filterWord(actionDetails);
                    boolean sameDetail = HeadUtils.isSame(actionDetails, content, this);
                    if(!sameDetail){
                        mBt_publish.setEnabled(true);
                        mEtActionDetailsPublish.setText("" +content);
                    return;
                    }

                    //活动人数
                    mPeopleCount = mTv_ActionNum.getText().toString().trim();

                    //下面准备获取键入信息的内容
                    String mLocation = mTvActionLocation.getText().toString();
                    // Required fields are checked in the order start, end and location, so the
                    // first missing one is the one reported.
                    if (TextUtils.isEmpty(mStartstamp)) {//开始时间
                        mBt_publish.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请选择活动开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mEndStamp)) {//结束时间
                        mBt_publish.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请选择活动结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mLocation)) {//活动地点
                        mBt_publish.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请选择活动地点", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The start must be strictly before the end; for example, 5000 and 5000 is
                    // rejected. parseLong needs both stamps to hold digits.
                    if (Long.parseLong(mStartstamp) >= Long.parseLong(mEndStamp)) {
                        Toast.makeText(getApplicationContext(), "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                        mBt_publish.setEnabled(true);
                        return;
                    }

                    // The deadline may equal the start but not pass it: with start 5000, a
                    // deadline of 5000 passes and 5001 is rejected. A null, empty or "null"
                    // deadline skips the check.
                    if (mApplyEndStamp != null && !"null".equals(mApplyEndStamp) && !TextUtils.isEmpty(mApplyEndStamp) && (Long.parseLong(mApplyEndStamp) > Long.parseLong(mStartstamp))) {
                        Toast.makeText(getApplicationContext(), "截止时间不能大于开始时间", Toast.LENGTH_SHORT).show();
                        mBt_publish.setEnabled(true);
                        return;
                    }

                    SharedPreferences sp1 = getSharedPreferences("config", MODE_PRIVATE);
                    final String userId1 = sp1.getString("id", "");
                    final String token = sp1.getString("token", "");
                    final Gson gson = new Gson();
                    // The original JSON is parsed again, so fields this screen does not edit go
                    // back unchanged and only the setters below replace values. A missing deadline
                    // is sent as an empty string.
                    final ActionInfoBean actionInfoBean = gson.fromJson(mActivityInfoXiugai, ActionInfoBean.class);
                    //把新编辑的数据封装到bean中
                    actionInfoBean.setStartTime(mStartstamp);
                    if (!TextUtils.isEmpty(mApplyEndStamp)&&!"null".equals(mApplyEndStamp)) {
                        actionInfoBean.setApplyTime("" + mApplyEndStamp);
                    }else {
                        actionInfoBean.setApplyTime("");
                    }
                    actionInfoBean.setEndTime(""+mEndStamp);
                    actionInfoBean.setContent(""+content);
                    actionInfoBean.setActivityTitle(""+mTvActionName.getText().toString().trim());
                    actionInfoBean.setPeopleCount(""+mTv_ActionNum.getText().toString().trim());
                    actionInfoBean.setArea(""+mTvActionLocation.getText().toString().trim());
                    actionInfoBean.setLatitude(""+mActionLatitude);
                    actionInfoBean.setLongitude(""+mActionLongtitude);
                    actionInfoBean.setLabel(""+interestLabel);
                    actionInfoBean.setPublicX(mIsActionPublic);
                    // The form is built on a worker thread. The views were read and the bean was
                    // filled on the main thread before it starts, so the thread only reads fields.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //先拼接图片等数据
                            MultipartBody.Builder builder = new MultipartBody.Builder();
                            builder.setType(MultipartBody.FORM);

                            // A new cropped logo is sent as a file. Otherwise the stored logo URL
                            // is sent as a plain field, and with neither the part is left out.
                            if (mLogoFile != null) {
                                builder.addFormDataPart("activityLogo", mLogoFile.getName(), RequestBody.create(null, mLogoFile));
                            }else if (!TextUtils.isEmpty(mActionLogoXiugai)&&!"null".equals(mActionLogoXiugai)){
                                builder.addFormDataPart("activityLogo", mActionLogoXiugai);
                            }

                            // Each image slot sends its new file when one exists, or else its
                            // original URL as a plain text field. Deleting a downloaded image set
                            // that URL to "", so neither is sent and that slot is left out of the
                            // request.
                            if (imageFile1 != null&&!"null".equals(imageFile1)) {
                                builder.addFormDataPart("image1", imageFile1.getName(), RequestBody.create(null, imageFile1));
                            }else if (!TextUtils.isEmpty(mImg1iugai)&&!"null".equals(mImg1iugai)){
                                builder.addFormDataPart("image1", mImg1iugai);
                            }
                            if (imageFile2 != null&&!"null".equals(imageFile2)) {
                                builder.addFormDataPart("image2", imageFile2.getName(), RequestBody.create(null, imageFile2));
                            }else if (!TextUtils.isEmpty(mImg2Xiugai)&&!"null".equals(mImg2Xiugai)){
                                builder.addFormDataPart("image2", mImg2Xiugai);
                            }
                            if (imageFile3 != null&&!"null".equals(imageFile3)) {
                                builder.addFormDataPart("image3", imageFile3.getName(), RequestBody.create(null, imageFile3));
                            }else if (!TextUtils.isEmpty(mImg3Xiugai)&&!"null".equals(mImg3Xiugai)){
                                builder.addFormDataPart("image3", mImg3Xiugai);
                            }
                            Log.i("tian2", "file1:" + imageFile1 + "glide1" + mImg1iugai + "file2" + imageFile2 + "glide2" + mImg2Xiugai + "file3" + imageFile3 + "glide3" + mImg3Xiugai);
                            String json = gson.toJson(actionInfoBean);
                            Log.e("tian2", "json" + json.toString());
                            builder.addFormDataPart("activityInfo", json.toString());
                            // activityId tells the server which activity to update; it comes only
                            // from the edit intent.
                            builder.addFormDataPart("activityId", mActivityId);
                            builder.addFormDataPart("uid", userId1);
                            builder.addFormDataPart("token", token);
                            RequestBody body = builder.build();
                            Request request = new Request.Builder()
                                    .url(URLs.BASE_URL + "ge_app/Img/Interface/updateActivity")
                                    .post(body)
                                    .build();
                            // Only the write timeout is set, to 5000 ms; connect and read keep
                            // OkHttp's defaults. A new client is built for each publish.
                            final Call call = new OkHttpClient().newBuilder()
                                    .writeTimeout(5000, TimeUnit.MILLISECONDS)
                                    .build().newCall(request);
                            // enqueue runs the call on OkHttp's own threads, so every view change
                            // in the callbacks goes through runOnUiThread.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.e("tian2", "是白白" + e.getMessage());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBt_publish.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The button is turned back on before the body is parsed, so
                                    // any status other than "2", or a JSON error, leaves the form
                                    // usable for another try.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBt_publish.setEnabled(true);
                                        }
                                    });

                                    try {
                                        String json = response.body().string();
                                        JSONObject jsonObject = new JSONObject(json);
                                        String status = jsonObject.getString("status");
                                        // Status "2" is the only success path: it starts
                                        // NoticeService, returns result code 2 to the caller and
                                        // closes the screen.
                                        if (status.equals("2")) {
                                            final String message = jsonObject.getString("message");
                                            Log.e("tiantian", "message" + message + "data");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intentNot = new Intent(getApplicationContext(), NoticeService.class);
                                                    getApplicationContext().startService(intentNot);
                                                    Intent resultItent = new Intent();
                                                    setResult(2, resultItent);
                                                    finish();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }).start();

                } else {
                    // The create branch checks the disclaimer before filtering the name, the
                    // reverse of the edit branch, and it filters the details only after the time
                    // and location checks.
                    if (!isDutyOpen) {
                        Toast.makeText(getApplicationContext(), "请同意活动的免责条款", Toast.LENGTH_SHORT).show();
                        mBt_publish.setEnabled(true);
                        return;
                    }
                    // When isSame reports a difference, the filtered name replaces the field and
                    // publishing stops, as in the edit branch.
                    String actionName = mTvActionName.getText().toString().trim();
                    String s = HeadUtils.filterWord(actionName);
                    boolean sameAction = HeadUtils.isSame(actionName, s, this);

                    if(!sameAction){
                        mBt_publish.setEnabled(true);
                        mTvActionName.setText(""+s);
                    return;
                    }else {
                        mActionName=s;
                    }

                    //活动人数
                    mPeopleCount = mTv_ActionNum.getText().toString().trim();

                    //下面准备获取键入信息的内容
                    String mLocation = mTvActionLocation.getText().toString();
                    if (TextUtils.isEmpty(mStartstamp)) {//开始时间
                        mBt_publish.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请选择活动开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mEndStamp)) {//结束时间
                        mBt_publish.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请选择活动结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(mLocation)) {//活动地点
                        mBt_publish.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "请选择活动地点", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (Long.parseLong(mStartstamp) >= Long.parseLong(mEndStamp)) {
                        Toast.makeText(getApplicationContext(), "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                        mBt_publish.setEnabled(true);
                        return;
                    }
                    if (mApplyEndStamp != null && !TextUtils.isEmpty(mApplyEndStamp) && (Long.parseLong(mApplyEndStamp) > Long.parseLong(mStartstamp))) {
                        Toast.makeText(getApplicationContext(), "截止时间不能大于开始时间", Toast.LENGTH_SHORT).show();
                        mBt_publish.setEnabled(true);
                        return;
                    }

                    //公开活动和不公开的区分
                    boolean isPublicAction = "0".equals(mIsActionPublic);

                    // User id, token, nickname and phone are read from the config prefs at tap
                    // time. An empty phone sends the user to phone binding instead of sending the
                    // request.
                    SharedPreferences sp1 = getSharedPreferences("config", MODE_PRIVATE);
                    final String userId1 = sp1.getString("id", "");
                    final String token = sp1.getString("token", "");
                    final String nickName = sp1.getString("USER_LOGIN_NICKNAME", "");
                    String phoneNum = sp1.getString("userLoginPhone", "");
                    String mActionDetails = mEtActionDetailsPublish.getText().toString().trim();
                    String content = HeadUtils.filterWord(mActionDetails);
                    boolean sameDetail = HeadUtils.isSame(mActionDetails, content, this);
                    if(!sameDetail){
                        mBt_publish.setEnabled(true);
                        mEtActionDetailsPublish.setText(""+content);
                        return;
                    }

                    // Every request from this screen is sent with type "1".
                    isPersonal = "1";

                    // User-directed activities (send_class "0") are sent with circle id "0",
                    // whatever cricleId held.
                    if (mSendClass.equals("0")) {
                        mCricleID = "0";
                    }
                    if (mApplyEndStamp == null && !"".equals(mApplyEndStamp)) {
                        mApplyEndStamp = "";
                    }


                    // An empty name, or the same placeholder text that the name editor hides,
                    // becomes the nickname plus a fixed suffix.
                    if (mActionName == null || "".equals(mActionName) || "名称".equals(mActionName)) {
                        mActionName = nickName + "创建的活动";
                    }

                    // Only public activities fall back to "100" when the count field is empty.
                    if (isPublicAction) {
                        if (mPeopleCount == null || "".equals(mPeopleCount)) {
                            mPeopleCount = "100";
                        }
                        Log.e("tiantian", "不公开的用户" + mUsersId);
                        Log.e("tian", "公开活动的名称:" + mActionName);
                    }

                    // Without a phone, binding opens and the button is turned back on at once,
                    // because no request is sent from this tap.
                    if (TextUtils.isEmpty(phoneNum)) {
                        //没有手机号时先开启绑定手机的界面
                        isValidate = "1";
                        Intent intent = new Intent(PublishActionPublishActivity.this, BindPhoneActivity.class);
                        intent.putExtra("type", "第三方");
                        startActivityForResult(intent, BIND_PHONE_CODE);
                        mBt_publish.setEnabled(true);
                    } else {//拼接活动信息!
                        isValidate = "0";
                        if (!isPublicAction) {
                            Log.e("tiantian", "不公开的用户" + mUsersId);
                            Log.e("tian", "公开活动的名称:" + mActionName);
                        }
                        HashMap<String, String> activityInfoMap = new HashMap<String, String>();
                        activityInfoMap.put("nickname", "" + nickName);
                        activityInfoMap.put("startTime", "" + mStartstamp);
                        activityInfoMap.put("endTime", "" + mEndStamp);
                        activityInfoMap.put("applyTime", mApplyEndStamp);
                        activityInfoMap.put("public", "" + mIsActionPublic);
                        // A non-public activity always sends 99999 as its count and ignores the
                        // field.
                        activityInfoMap.put("peopleCount", isPublicAction ? mPeopleCount : "99999");
                        activityInfoMap.put("content", "" + content);
                        activityInfoMap.put("circleId", "" + mCricleID);
                        activityInfoMap.put("usersId", "" + mUsersId);
                        activityInfoMap.put("type", "" + isPersonal);
                        activityInfoMap.put("label", "" + interestLabel);
                        activityInfoMap.put("activityTitle", mActionName);
                        activityInfoMap.put("phone", "" + phoneNum);
                        activityInfoMap.put("area", "" + mArea);
                        activityInfoMap.put("longitude", "" + mActionLongtitude);
                        activityInfoMap.put("latitude", "" + mActionLatitude);
                        activityInfoMap.put("isValidate", "" + isValidate);
                        activityInfoMap.put("tribeId", "" + mTribeId);


                        // The map is converted to JSON on the main thread, so the worker only
                        // sends a fixed string.
                        final JSONObject activityInfoJson = new JSONObject(activityInfoMap);
                        Log.e("tian", "activityInfoJson" + activityInfoJson.toString() + "uid" + userId1);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //先拼接图片等数据
                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                builder.setType(MultipartBody.FORM);

                                // Creating sends only new files, with no URL fallback; slots
                                // without a file are simply left out.
                                if (mLogoFile != null) {
                                    builder.addFormDataPart("activityLogo", mLogoFile.getName(), RequestBody.create(null, mLogoFile));
                                }
                                if (imageFile1 != null) {
                                    builder.addFormDataPart("image1", imageFile1.getName(), RequestBody.create(null, imageFile1));
                                }
                                if (imageFile2 != null) {
                                    builder.addFormDataPart("image2", imageFile2.getName(), RequestBody.create(null, imageFile2));
                                }
                                if (imageFile3 != null) {
                                    builder.addFormDataPart("image3", imageFile3.getName(), RequestBody.create(null, imageFile3));
                                }
                                // circleLogo is attached only if the file exists right now, which
                                // covers the avatar write in initCricleImg not having finished.
                                if (imageCricleFile != null&&imageCricleFile.exists()) {
                                    builder.addFormDataPart("circleLogo", imageCricleFile.getName(), RequestBody.create(null, imageCricleFile));
                                    Log.e("tiantian","圈子图片参数添加");
                                }

                                builder.addFormDataPart("activityInfo", activityInfoJson.toString());
                                builder.addFormDataPart("uid", userId1);
                                builder.addFormDataPart("token", token);
                                RequestBody body = builder.build();
                                Request request = new Request.Builder()
                                        .url(URLs.BASE_URL + "ge_app/Img/Interface/createactive")
                                        .post(body)
                                        .build();
                                Call call = new OkHttpClient().newBuilder()
                                        .writeTimeout(5000, TimeUnit.MILLISECONDS)
                                        .build().newCall(request);
                                // Failure and every response turn the button back on through the
                                // main thread, as in the edit request.
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mBt_publish.setEnabled(true);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mBt_publish.setEnabled(true);
                                            }
                                        });
                                        try {
                                            String json = response.body().string();
                                            JSONObject jsonObject = new JSONObject(json);
                                            String status = jsonObject.getString("status");
                                            // On success the server's message is toasted before
                                            // NoticeService starts and the screen returns result
                                            // code 2.
                                            if (status.equals("2")) {
                                                final String message = jsonObject.getString("message");
                                                Log.e("tian", "message" + message + "data");

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                                        Intent intentNot = new Intent(getApplicationContext(), NoticeService.class);
                                                        getApplicationContext().startService(intentNot);
                                                        Intent resultItent = new Intent();
                                                        setResult(2, resultItent);
                                                        finish();
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        }).start();
                    }
                }
                break;
            case R.id.rl_start_time_publish:
                // Start-time selection uses index 0, which also applies the past-time check in the
                // listener when creating.
                mNumselecter = 0;
                showWeekBottoPopupWindow();
                break;
            case R.id.rl_end_time_publish:
                mNumselecter = 2;
                showWeekBottoPopupWindow();
                break;
            case R.id.rl_action_location_publish:
                // The location picker opens with the current area and coordinates so it can start
                // from them; its reply arrives under LOCTION_CODE.
                Intent intent = new Intent(PublishActionPublishActivity.this, BigBaiduSearchMap.class);
                intent.putExtra("actionLocation", mArea);
                intent.putExtra("action_longtitude", mActionLongtitude);
                intent.putExtra("action_latitude", mActionLatitude);
                startActivityForResult(intent, LOCTION_CODE);
                CommonMethod.startAnim(this);
                break;
            case R.id.rl_action_name_publish:
                Log.e("tian", "跳转执行了");
                Intent intent10 = new Intent(PublishActionPublishActivity.this, ChangeContentActicity.class);
                intent10.putExtra("titleName", "活动名称");
                intent10.putExtra("hint", "请输入活动名称");
                // The placeholder name is sent as empty input, so the editor does not show the
                // placeholder as typed text.
                intent10.putExtra("intputContent", mTvActionName.getText().toString().trim().equals("名称") ? "" : mTvActionName.getText().toString().trim());
                startActivityForResult(intent10, ACTION_NAME_CODE);
                CommonMethod.startAnim(this);
                break;
            //选择活动图片
            case R.id.ib_add_action_ima_publish:
                // Both camera and storage must be granted before the photo chooser opens.
                // Otherwise both are requested under REQUEST_CODE_ASK_PERMISSON, and
                // onRequestPermissionsResult opens the chooser if both are granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSON);
                } else {
                    //弹出popuwindow
                    uploadHeadImage();
                    LogUtils.e("tian", "选择图片触发");
                }
                break;
            case R.id.rl_action_num_publish:
                Log.e("tian", "跳转执行了");
                Intent intent4 = new Intent(PublishActionPublishActivity.this, ChangeContentActicity.class);
                intent4.putExtra("titleName", "活动数目");
                intent4.putExtra("hint", "请输入活动人数");
                String peopleCount = mTv_ActionNum.getText().toString().trim();
                String s = "" + peopleCount;
                // An empty count opens the editor with "100", matching the default mPeopleCount.
                intent4.putExtra("intputContent", s.equals("") ? "100" : mTv_ActionNum.getText().toString().trim());
                startActivityForResult(intent4, ACTION_NUM_CODE);
                CommonMethod.startAnim(this);
                break;
            case R.id.iv_duty_content:
                // The switch image follows isDutyOpen, which publish checks.
                isDutyOpen = !isDutyOpen;
                if (isDutyOpen) {
                    mIvDuty.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                } else {
                    mIvDuty.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                }
                break;
            default:
                break;
        }
    }

    //弹出popuwindow 供选择 拍照 或者 选择图片
    private void uploadHeadImage() {
        // Shows a bottom sheet with camera, gallery and cancel. The window is dimmed to 0.5 while
        // it is open, and the dismiss listener restores full opacity for every close path.
        View view = LayoutInflater.from(this).inflate(R.layout.upload_photo, null);
        TextView btnCarema = (TextView) view.findViewById(R.id.btn_camera);
        TextView btnPhoto = (TextView) view.findViewById(R.id.btn_photo);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        //设置宽高
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景颜色
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        popupWindow.setOutsideTouchable(true);


        popupWindow.showAtLocation((View) findViewById(R.id.ll_main_publish), Gravity.BOTTOM, 0, 0);

        // The same params object is changed here and in the dismiss listener, which writes it back
        // with alpha 1.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        btnCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PublishActionPublishActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // This request uses code 1, not REQUEST_CODE_ASK_PERMISSON, so its result goes
                    // to super and the user taps the camera button again after granting.
                    ActivityCompat.requestPermissions(PublishActionPublishActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission_group.CALENDAR}, 1);
                } else {
                    //开启相机
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera writes its photo into uri instead of returning a thumbnail, so
                    // the REQUEST_CAPTURE handler reads uri and not the reply intent.
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(getImageByCamera, REQUEST_CAPTURE);
                    CommonMethod.startAnim(PublishActionPublishActivity.this);
                    popupWindow.dismiss();
                }
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chooser over the external images content Uri. The reply's data Uri
                // becomes the image to crop under REQUEST_PICK.
                Intent getImage = new Intent(Intent.ACTION_PICK, null);
                getImage.setDataAndType(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(Intent.createChooser(getImage, "请选择图片"), REQUEST_PICK);
                CommonMethod.startAnim(PublishActionPublishActivity.this);
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The chooser opens only for REQUEST_CODE_ASK_PERMISSON with camera first, storage second,
        // and both granted. A denial, any other order or any other code goes to super.
        if (requestCode == REQUEST_CODE_ASK_PERMISSON && grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) &&
                permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            //弹出popuwindow
            uploadHeadImage();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

   /**
    * Replaces the grid with the picker's result and maps its compressed files to slots in order.
    * For example, two results give imageFile1 and imageFile2 and leave imageFile3 null. All three
    * are cleared first, so dropping images in the picker also drops their uploads.
    */
   private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia.clear();
            selectMedia.addAll(resultList);
            adapter.setList(selectMedia);
            adapter.notifyDataSetChanged();
            imageFile1=null;
            imageFile2=null;
            imageFile3=null;
            for (int i=0;i<resultList.size();i++){
                if (i==0){
                    LocalMedia   localMedia=resultList.get(0);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian","压缩图片路径"+compressPath);
                    imageFile1=new File(compressPath);
                }
                if (i==1){
                    LocalMedia   localMedia=resultList.get(1);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian","压缩图片路径1"+compressPath);
                    imageFile2=new File(compressPath);
                }
                if (i==2){
                    LocalMedia   localMedia=resultList.get(2);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian","压缩图片路径2"+compressPath);
                    imageFile3=new File(compressPath);
                }

            }
        }
    };

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 is the add tile, which opens the picker for type 1 media with up to three
            // items. Type 1 deletes the image at position.
            switch (type) {
                case 0:
                    // 进入相册
                    openPhoto(1,3);
                    break;
                case 1:
                    // 删除图片
                    LocalMedia removed = selectMedia.get(position);
                    if (isSlot(removed, imageFile1, 1)){
                        // Clearing the URL along with the file keeps the edit request from sending
                        // the old image for this slot.
                        mImg1iugai="";
                        imageFile1=null;
                    }
                    if (isSlot(removed, imageFile2, 2)){
                        mImg2Xiugai="";
                        imageFile2=null;
                    }
                    if (isSlot(removed, imageFile3, 3)){
                        mImg3Xiugai="";
                        imageFile3=null;
                    }
                   // The adapter holds this same list, so removing from selectMedia and calling
                   // notifyItemRemoved keeps the two in step.
                   selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    //图片所在的位置：下载的旧图按保存的文件，新选的图按压缩后的文件
    private boolean isSlot(LocalMedia media, File imageFile, int slot) {
        // For example, removing a downloaded copy whose path ends in img2.png matches slot 2 by
        // path, and a newly picked image matches when its compressed path equals imageFile2's
        // path.
        return media.getPath().equals("/sdcard/DCIM/Camera/img" + slot + ".png")
                || imageFile != null && imageFile.getPath().equals(media.getCompressPath());
    }

    /**
     * Fills a new FunctionConfig on each call and installs it with PictureConfig.init. It passes
     * selectMedia as the current selection, turns compression on and crop off, and allows up to
     * maxnum images. The result comes back through resultCallback.
     */
    private void openPhoto(int typeImage,int maxnum) {
        int select_cb = R.drawable.select_cb;
        FunctionConfig config = new FunctionConfig();
        config.setType(typeImage);
        config.setCopyMode(0);
        //最大图片选择数量
        config.setMaxSelectNum(maxnum);
        // 每行显示个数
        config.setImageSpanCount(4);
        // 多选 or 单选
        config.setSelectMode(1);
        // 是否可预览图片
        config.setEnablePreview(true);
        // 是否显示拍照按钮
        config.setShowCamera(true);
        // 是否预览视频(播放)
        config.setPreviewVideo(true);
        // 是否裁剪
        config.setEnableCrop(false);
        // 是否压缩
        config.setCompress(true);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setSelectMedia(selectMedia);
        // 录视频清晰度
        config.setRecordVideoDefinition(1);
        //视频时长限制
        config.setRecordVideoSecond(10);
        // setMaxB, setCompressQuality and setCompressFlag tune the picker's compression step,
        // which produces the compressed paths that resultCallback turns into upload files.
        config.setMaxB(102400);
        config.setCheckNumMode(true);
        config.setCompressQuality(100);
        config.setCompressFlag(1);

        config.setThemeStyle(ContextCompat.getColor(this, R.color.blue));
        config.setCheckedBoxDrawable(select_cb);

        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(PublishActionPublishActivity.this, resultCallback);
    }
}
