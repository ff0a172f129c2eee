/*
 * Screen for publishing a scene race. The user enters a motto, a start time and a head count of 1
 * to 20, and picks a distance by tapping a horizontal strip or by flinging across the lower half
 * of the screen, which also rotates a wheel image. onCreate reads the intent extras, resolves the
 * image file to upload, fills the parallel label lists and wires the views, in that order. The
 * chosen start is kept as a seconds timestamp, and the end is derived from it at 15 minutes per
 * kilometre. Publishing checks for a bound phone and filtered words, then posts a multipart form
 * with the activity JSON and an optional logo image; a reply with status "2" finishes the screen
 * with result code 2.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.mine.ui.activity.BindPhoneActivity;
import com.miriren.ge2_android.timeselecter.OnDismissListener;
import com.miriren.ge2_android.timeselecter.TimePickerView;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.weekSelector.JudgeDate;
import com.miriren.ge2_android.weekSelector.ScreenInfo;
import com.miriren.ge2_android.weekSelector.WheelWeekMain;
import com.jzxiang.pickerview.TimePickerDialog;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布个人情景赛
 */
public class PublishSceneMatchActivity extends BaseActivity implements View.OnClickListener,GestureDetector.OnGestureListener {

    private ImageView mIvBack;
    private Button mBtPublishPersonalMatch;
    private RelativeLayout mRlStartTime;
    private TextView mTvStartTime;
    private EditText mPeopleNum;
    private ImageButton mIbOpenCriclePublish;
    private RelativeLayout mRlOpenAction;
    private TextView mTvTimeDuration;
    private TextView mTvKilometre;
    private TextView mTvKilometreView;
    private HorizontalListView mHorizontalListView;
    private FrameLayout mIvClothe;
    /**
     * Wheel image that each fling rotates and each tap on mIvClothe switches among the three imgs
     * drawables.
     */
    private ImageView iv_wheel;
    /**
     * 获取进来的这个类别
     */
    private String mSendClass;
    /**
     * 情景赛是否公开
     */
    private String mActionPublic;
    /**
     * 公里数列表的适配器
     */
    private MyAdapter adapter;
    private TimePickerDialog mStartTimePaker;
    /**
     * Created last in onCreate; onTouchEvent forwards touches to it, so it must exist before the
     * first touch reaches the activity.
     */
    private GestureDetector detector;

    /**
     * Counts taps on the clothing frame; only its value modulo 3 picks a drawable, and the first
     * tap shows index 1.
     */
    private int currentImg;
    private TimeSelector mTimeSelector;
    /**
     * Set to "1" at each publish and sent as the activity type.
     */
    private String isPersonal;
    private WheelWeekMain wheelWeekMainDate;
    /**
     * Set only when send_class is "0", from the userId extra or else the stored login id; it stays
     * null when publishing for a circle.
     */
    private String mUsersId;
    private EditText et_sport_word;
    //是否验证手机号，1是添加三方标识活动时，需要手机号，0是用户手机号可以任意操作活动
    private String isValidate;
    /**
     * Month-day-hour-minute picker whose dismiss listener writes the start label and mStartStamp.
     */
    private TimePickerView mStartSelector;
    /**
     * Start time as a string of Unix seconds from DateUtils.dateToTimestamp; requestNetPublishGame
     * parses it as an int, and onClick's check for a non-empty start label stands in for checking
     * it is set.
     */
    private String mStartStamp;
    /**
     * mStartStamp plus miles × 15 × 60 seconds, rebuilt at each publish.
     */
    private String mEndStamp;
    /**
     * Circle id from the cricleId extra; for personal races it is overwritten with "0" at publish.
     */
    private String mCricleID;
    private String mTribeId;
    /**
     * Request code for the bind-phone screen, matched in onActivityResult.
     */
    private final int BIND_PHONE_CODE=121;
    /**
     * Distance labels shown in the strip, at the same indexes as data2, so one position selects an
     * entry in both.
     */
    private List<String> data=new ArrayList<String>();
    /**
     * Bare distance values matching data by index; the two marathon entries go through milesSwitch
     * before they are parsed.
     */
    private List<String> data2=new ArrayList<String>();
    /**
     * Kilometre count sent as miles: the label digits, or 21 and 42 for the half and full
     * marathon.
     */
    private String mUpMiles;
    /**
     * 比赛时长（分钟）
     */
    private int mTime;
    /**
     * 头像的路径
     */
    private File imageCricleFile;
    /**
     * TextViews of the rows the adapter has inflated; the highlight code clears all of them and
     * marks the one that matches the current distance.
     */
    private List<TextView> tvList=new ArrayList<>();
    //定义选中的位置
    private int currentPosition;
    /**
     * Index of the distance shown in mTvKilometre. A tap sets it together with currentPosition,
     * and each fling moves both within 0 to data.size() - 1, so the two stay equal;
     * currentPosition also drives the strip's scroll offset.
     */
    private int currentTvPosition;
    /**
     * Three wheel drawables cycled by taps on the clothing frame.
     */
    private int[] imgs={R.mipmap.virtualgame_challengerecord__choosekilometre_wheel_cadillac,
            R.mipmap.virtualgame_challengerecord__choosekilometre_wheel_chevrolet,
            R.mipmap.virtualgame_challengerecord__choosekilometre_wheel_buick};
    /**
     * Sent as the activity label with every publish.
     */
    private String mLabel = "个人情景赛";

    /**
     * Only the bind-phone request code is inspected; a result without an Intent is skipped before
     * its is_bind extra is read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case BIND_PHONE_CODE://手机号绑定
                if (data == null) {
                    break;
                }
                String isBind = data.getStringExtra("is_bind");
                if("1".equals(isBind)){
                }
                break;
            default:
                break;
        }

    }

    /**
     * The order matters: getIntentDate must set mSendClass before it is read, assignViews must
     * find the views before initEvent attaches listeners, and initData must fill data before
     * setAdapter makes the strip call getCount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_personal_match);

        getIntentDate();
        assignViews();
        initCricleImg();
        initData();
        initEvent();
        initAdapter();
        setAdapter();
        detector = new GestureDetector(this, this);

    }

    /**
     * Chooses the file to upload as circleLogo from the stored CRICLE_IMG_IS_HAVE flag. "0"
     * derives it from the user's avatar, "1" uses the stored IMG_CRICLE_PATH, and any other value
     * leaves imageCricleFile null, so no image part is sent.
     */
    private void initCricleImg() {

        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String isHaveCricle = config.getString("CRICLE_IMG_IS_HAVE", "");
        // When the avatar URL is empty or the text "null", a cached default head.png is reused if
        // it exists; otherwise one is generated at 100×100 from the bundled head drawable, and
        // saveBitmap sets imageCricleFile once it is written.
        if (isHaveCricle.equals("0")) {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            final String avatar = sp.getString("user_avatar", "");
            final String beforavatar = sp.getString("USER_BEFOR_AVATAR", "");

            if (avatar == null || "null".equals(avatar) || "".equals(avatar)) {
                File headFile = new File("/sdcard/DCIM/Camera/head.png");
                Log.e("tiantian","头像是否存在"+headFile.exists());
                if (headFile.exists()) {
                    imageCricleFile = headFile;
                } else {
                    // The decode and the PNG write run off the UI thread, so imageCricleFile can
                    // still be null if publish is tapped before they finish.
                    new Thread(){
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.head);
                            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                            saveBitmap("/sdcard/DCIM/Camera/head.png", bitmap1);
                        }
                    }.start();

                }
            } else {
                // USER_BEFOR_AVATAR records which avatar URL myhead.png was made from; a match
                // reuses the cached file without downloading.
                if (avatar.equals(beforavatar)) {
                    File imageFile = new File("/sdcard/DCIM/Camera/myhead.png");
                    imageCricleFile = imageFile;
                } else {
                    // A changed avatar is loaded as a bitmap by Glide, then scaled to 100×100 and
                    // written on a worker thread.
                    Glide.with(this).load(HeadUtils.isAddHead(avatar)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            new Thread(){
                                @Override
                                public void run() {
                                    Bitmap bitmap = Bitmap.createScaledBitmap(resource, 100, 100, true);

                                    saveBitmap("/sdcard/DCIM/Camera/myhead.png", bitmap);
                                    // In this branch the field is non-null only after saveBitmap
                                    // wrote the file, so the URL is recorded only for a successful
                                    // save, and the next visit then reuses the cache.
                                    if (imageCricleFile != null) {
                                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();

                                    edit.putString("USER_BEFOR_AVATAR", avatar);
                                    edit.commit();
                                    }

                                }
                            }.start();

                        }
                    });
                }

            }

        } else if (isHaveCricle.equals("1")) {
            // An empty stored path gives a File that does not exist, and the upload step skips
            // such a file.
            String criclePath = config.getString("IMG_CRICLE_PATH","");
            File file = new File(criclePath);
            imageCricleFile =file ;
        }
    }
    /**
     * Writes the bitmap as PNG to imgpath and, only on success, points imageCricleFile at it; on
     * FileNotFoundException the field keeps its old value. Callers run it on worker threads, so
     * the field is written off the UI thread.
     */
    public void saveBitmap(String imgpath, Bitmap combineBitmap) {
        File f = new File(imgpath);
        // mkdirs on the full path creates the parent directories and also a directory at the path
        // itself; the delete below removes that entry, or an older file, so the stream opens a
        // fresh file.
        if (!f.exists()) {
            f.mkdirs();
        }
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            //生成合成图 返回地址
            combineBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.e("tiantian","已经保存");
            imageCricleFile  = new File(imgpath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // The stream is closed here only when compress or flush threw after it was opened; the
            // normal path has already closed it.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    /**
     * The send_class extra is required, because equals is called on it directly. "0" marks a
     * personal race and resolves mUsersId; any other value reads the circle id instead.
     */
    private void getIntentDate() {
        Intent intent = getIntent();
        mSendClass = intent.getStringExtra("send_class");
        mActionPublic = intent.getStringExtra("actionPublic");
        mTribeId = intent.getStringExtra("TRIBE_ID");
        Log.e("tiantian", "mTribeId" + mTribeId);
        Log.e("tiantian", "情景赛的是否公开"+mActionPublic);

        if (mSendClass.equals("0")) {
            String userId = getIntent().getStringExtra("userId");
            // The userId extra counts as missing when it is null, empty or the text "null"; the
            // stored login id is then used if one is present.
            if (userId == null || TextUtils.isEmpty(userId)||"null".equals(userId)) {
                SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                String id = config.getString("id", "");
                if (!TextUtils.isEmpty(id)) {
                    mUsersId=id;
                }
            }else {
                mUsersId=userId;
            }

        } else {
            mCricleID = getIntent().getStringExtra("cricleId");
        }

    }


    /**
     * Both lists must keep the same length and order, because the tap and fling handlers index
     * both with one position. Example: index 7 shows "半马", data2 gives "半马", and milesSwitch turns
     * that into 21 for a duration of 315 minutes.
     */
    private void initData() {
        data.add("1km");
        data.add("2km");
        data.add("3km");
        data.add("5km");
        data.add("6km");
        data.add("8km");
        data.add("10km");
        data.add("半马");
        data.add("全马");

        data2.add("1");
        data2.add("2");
        data2.add("3");
        data2.add("5");
        data2.add("6");
        data2.add("8");
        data2.add("10");
        data2.add("半马");
        data2.add("全马");

    }

    /**
     * Besides finding the views, sets up the start-time picker at the current time, not cyclic,
     * with years limited to 2017–2030.
     */
    private void assignViews() {


        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mBtPublishPersonalMatch = (Button) findViewById(R.id.bt_publish_personal_match);
        mRlStartTime = (RelativeLayout) findViewById(R.id.rl_start_time);
        mPeopleNum = (EditText) findViewById(R.id.people_num);
        et_sport_word = (EditText) findViewById(R.id.et_sport_word);
        mIbOpenCriclePublish = (ImageButton) findViewById(R.id.ib_open_cricle_publish);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mIvClothe = (FrameLayout) findViewById(R.id.iv_clothe);
        mTvKilometre = (TextView) findViewById(R.id.tv_kilometre);
        mTvKilometreView = (TextView) findViewById(R.id.tv_kilometre_view);
        mTvTimeDuration = (TextView) findViewById(R.id.tv_time_duration);
        mHorizontalListView = (HorizontalListView)findViewById(R.id.HorizontalListView);
        iv_wheel = (ImageView) findViewById(R.id.iv_wheel);
        mRlOpenAction = (RelativeLayout) findViewById(R.id.rl_isopen_scene_publish);

        //选择开始时间
        mStartSelector = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        //控制时间范围
        Date currentDate = new Date(System.currentTimeMillis());
        mStartSelector.setTime(currentDate);
        mStartSelector.setCyclic(false);
        mStartSelector.setCancelable(true);
        mStartSelector.setTitle("时间选择器");
        mStartSelector.setRange(2017,2030);

        // On dismiss, the picked month-day text is shown, then prefixed with the current year and
        // converted to a seconds timestamp for mStartStamp; a null time leaves both unchanged.
        mStartSelector.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                Date time = mStartSelector.getTime();
                if (time!=null){
                    String startTime = PublishActionPublishActivity.getTime(time);

                    mTvStartTime.setText(startTime);
                    String year = DateUtils.getYear();
                    String s = year + "-" + startTime;
                    //获取进来的时间转换成时间戳
                    String startstamp = DateUtils.dateToTimestamp(s);
                    mStartStamp = startstamp;
                }

            }
        });

    }


    /**
     * Both text fields hide the keyboard when they lose focus or on the IME search action. They
     * consume that action by returning true; other actions return false, so default handling goes
     * on.
     */
    private void initEvent() {
        et_sport_word.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        mPeopleNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        et_sport_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeKeyboard();
                    bool = true;
                }
                return bool;
            }
        });

        mPeopleNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    closeKeyboard();
                    bool = true;
                }
                return bool;
            }
        });
        mIvBack.setOnClickListener(this);
        mRlStartTime.setOnClickListener(this);
        mIvClothe.setOnClickListener(this);
        mBtPublishPersonalMatch.setOnClickListener(this);

        // A tap selects a distance directly: both position indexes jump to the tapped row, every
        // tracked row is cleared, and the tapped one is highlighted.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                currentPosition=position;
                currentTvPosition=position;
                TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
                for (int i = 0; i <tvList.size() ; i++) {
                    tvList.get(i).setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                tv_text.setBackground(getResources().getDrawable(R.drawable.shape__corner_huise_km));
                String s = tv_text.getText().toString();
                // Two-character labels are the marathon names, shown whole with the unit view
                // hidden. Other labels lose their trailing "km", so "10km" becomes "10" with the
                // unit shown.
                if(s.length()==2){
                    mTvKilometre.setText(s);
                    mTvKilometreView.setVisibility(View.GONE);
                }else {
                    mTvKilometre.setText(s.substring(0,s.length()-2));
                    mTvKilometreView.setVisibility(View.VISIBLE);
                }
                // The duration is 15 minutes per kilometre: "5" gives 75 min, and "全马" gives 42 ×
                // 15 = 630 min.
                mTime = Integer.parseInt(milesSwitch(data2.get(currentTvPosition).toString()))*15;
                mTvTimeDuration.setText(mTime+"min");
            }
        });

    }

    protected void initAdapter() {
        adapter = new MyAdapter(this);
    }

    protected void setAdapter() {
        mHorizontalListView.setAdapter(adapter);
    }

    /**
     * Handles taps on back, publish, the start-time row and the clothing frame, the listeners set
     * in initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard();
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.bt_publish_personal_match:

                // The checks run in order and stop at the first failure: motto, start time, head
                // count present, then head count within 1 to 20.
                if ("".equals(et_sport_word.getText().toString())) {
                    Toast.makeText(this, "请填写运动宣言", Toast.LENGTH_SHORT).show();
                } else if ("".equals(mTvStartTime.getText().toString())) {
                    Toast.makeText(this, "请选择比赛开始时间", Toast.LENGTH_SHORT).show();
                }  else if ("".equals(mPeopleNum.getText().toString())) {
                    Toast.makeText(this, "请填写活动人数", Toast.LENGTH_SHORT).show();
                }  else if (Integer.parseInt(mPeopleNum.getText().toString())>20||Integer.parseInt(mPeopleNum.getText().toString())<1) {
                    Toast.makeText(this, "限制1-20人", Toast.LENGTH_SHORT).show();
                }else {
                    // Disabled so the same form cannot be sent twice; requestNetPublishGame
                    // re-enables it on the bind-phone redirect, on a filtered motto and in both
                    // network callbacks.
                    mBtPublishPersonalMatch.setEnabled(false);

                    requestNetPublishGame();

                }
                break;
            case R.id.rl_start_time:
                closeKeyboard();
                showWeekBottoPopupWindow();
                break;
            case R.id.iv_clothe:
                // The modulo keeps the index in 0..2 while currentImg keeps growing: taps from 0
                // show indexes 1, 2, 0, 1.
                iv_wheel.setBackgroundResource(imgs[(currentImg+1)%3]);
                currentImg++;
                break;

            default:
                break;

        }
    }
    //选择开始时间的选择器
    public void showWeekBottoPopupWindow() {
        //获取屏幕的宽度
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup is as wide as the screen and wraps its height.
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        //窗口布局
        View menuView = LayoutInflater.from(this).inflate(R.layout.show_week_popup_window, null);
        final PopupWindow mPopupWindow = new PopupWindow(menuView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        ScreenInfo screenInfoDate = new ScreenInfo(this);
        // The wheel starts from DateUtils.currentMonth when that text passes JudgeDate.isDate,
        // otherwise from the calendar's current time; a parse failure is caught and also leaves it
        // at now.
        wheelWeekMainDate = new WheelWeekMain(menuView, true);
        wheelWeekMainDate.screenheight = screenInfoDate.getHeight();
        int year, month, day, hours, minute;

        String time = DateUtils.currentMonth().toString();

        Calendar calendar = Calendar.getInstance();

        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        wheelWeekMainDate.initDateTimePicker(year, month, day, hours, minute);
        //设置动画样式
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        //设置可触
        mPopupWindow.setTouchable(true);
        //必须设置 否则获取不到焦点
        mPopupWindow.setFocusable(true);
        //设置一个空的背景，如果点击区域为空，则pop消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置在底部显示
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_publish_scene),
                Gravity.BOTTOM, 0, 0);

        // A new listener is made for each popup, so its ensured flag starts false every time the
        // picker opens.
        final poponDismissListener dismissListener = new poponDismissListener();
        mPopupWindow.setOnDismissListener(dismissListener);
        // The window is dimmed to 0.6 while the popup is shown; each dismiss path restores it to
        // 1.
        backgroundAlpha(0.6f);

        TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("");
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mPopupWindow.dismiss();

                backgroundAlpha(1f);

            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Log.e("时间",wheelWeekMainDate.getTimeformat().toString());
                // ensured is set before dismiss() so that the listener, which runs on dismissal,
                // sees it.
                dismissListener.ensured = true;
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * Runs for every dismissal, including taps outside the popup, which leave ensured false and
     * apply nothing.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{

        boolean ensured;

        @Override
        public void onDismiss() {

            // Both cancel and ensure call dismiss(); only a dismiss after ensure applies what the
            // wheel shows.
            if (!ensured) {
                backgroundAlpha(1f);
                return;
            }
            String time = wheelWeekMainDate.getTimeformat().toString();
            String startstamp = DateUtils.dateToTimestamp(time);
            long now = System.currentTimeMillis() / 1000;
            // A time at or before one minute ago is rejected with a toast, and the previous start
            // is kept; with now = 1000 s, a stamp of 940 is rejected and 941 is accepted.
            if (Long.parseLong(startstamp)<=(now-60)){
                Toast.makeText(getApplicationContext(), "开始时间不能小于现在时间", Toast.LENGTH_SHORT).show();

            }else {

                // The label drops the first five characters of the wheel text, while mStartStamp
                // keeps the full converted value.
                mTvStartTime.setText(time.substring(5));
                mStartStamp=startstamp;
            }

            backgroundAlpha(1f);
        }

    }


    /**
     * Dims or restores the whole activity window by setting its alpha.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.5 ~ 1.0
        getWindow().setAttributes(lp);
    }

    /**
     * peekDecorView returns null before the window has a decor view, and there is then no keyboard
     * to hide.
     */
    private void closeKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Builds and sends the publish request from the stored login data and the form. It assumes
     * mStartStamp is set and that mTvKilometre holds a number or a marathon name.
     */
    private void requestNetPublishGame() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        final String uid = sp.getString("id", "");
        final String token = sp.getString("token", "");
        String nickname = sp.getString("USER_LOGIN_NICKNAME", "");
        String phonenum = sp.getString("userLoginPhone","");
        isPersonal="1";
        String miles = mTvKilometre.getText().toString().trim();
        // The label is mapped back to kilometres the same way milesSwitch does it: "半马" becomes 21
        // and "全马" becomes 42.
        if (miles.equals("半马")) {
            mUpMiles = "21";
        } else if (miles.equals("全马")) {
            mUpMiles = "42";
        } else {
            mUpMiles=miles;
        }
        // End = start + miles × 15 minutes, in seconds: a start of 100000 with 5 km adds 4500 to
        // give 104500. Both values are parsed as int, so the stamps must fit in 32 bits.
        int endStamp = Integer.parseInt(mStartStamp)+Integer.parseInt((mUpMiles))*15*60;
        mEndStamp =endStamp+"";
        Log.e("sup","开始时间"+mStartStamp+"结束时间"+mEndStamp);
        // Personal races are sent with circle id "0".
        if (mSendClass.equals("0")) {//0是个人
            mCricleID="0";
        }


        // Without a stored phone, the user is sent to bind one first, and the form is not
        // submitted on this tap.
        if(phonenum==null || "".equals(phonenum)){
            isValidate="1";
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("type","第三方");
            startActivityForResult(intent,BIND_PHONE_CODE);
            mBtPublishPersonalMatch.setEnabled(true);
        }else {
            isValidate="0";
            String sportWord = et_sport_word.getText().toString().trim();

            // When isSame reports that filtering changed the motto, the filtered text replaces the
            // input and the user must tap publish again to send it.
            String filterWord = HeadUtils.filterWord(sportWord);
            boolean aSame = HeadUtils.isSame(sportWord, filterWord,this);
            if (!aSame){
                mBtPublishPersonalMatch.setEnabled(true);
                    et_sport_word.setText(""+filterWord);
            }else {

                // 创建活动
                HashMap<String, String> activityInfoMap = new HashMap<>();

                activityInfoMap.put("nickname", nickname);
                activityInfoMap.put("startTime", mStartStamp);
                activityInfoMap.put("endTime", mEndStamp);
                activityInfoMap.put("applyTime", mStartStamp);
                // applyTime reuses the start stamp, and content and area are sent empty; public
                // and tribeId are joined to strings, so a missing extra becomes the text "null".
                activityInfoMap.put("public", "" + mActionPublic);
                activityInfoMap.put("peopleCount",""+mPeopleNum.getText().toString().trim());
                activityInfoMap.put("content","");
                activityInfoMap.put("circleId", mCricleID);
                activityInfoMap.put("usersId",mUsersId);

                 activityInfoMap.put("type", isPersonal);
                 activityInfoMap.put("label", mLabel);

                activityInfoMap.put("miles","" + mUpMiles);
                activityInfoMap.put("activityTitle", ""+filterWord);
                activityInfoMap.put("area", "");
                activityInfoMap.put("phone", phonenum);
                activityInfoMap.put("isValidate", ""+isValidate);
                activityInfoMap.put("tribeId", "" + mTribeId);

                 // The map is serialised once and sent as the single activityInfo form field.
                 final JSONObject activityInfoJson = new JSONObject(activityInfoMap);
                Log.e("tiantian","activityInfoJson"+activityInfoJson.toString()+"uid"+uid);

            // The worker thread only builds the request. enqueue then runs it on OkHttp's own
            // threads, so both callbacks switch to the UI thread before they touch views.
            new Thread(new Runnable() {
                @Override
                public void run() {


                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    // The logo part is added only when a file was resolved and exists on disk;
                    // otherwise the form carries just activityInfo, uid and token.
                    if (imageCricleFile != null && imageCricleFile.exists()) {
                        builder.addFormDataPart("circleLogo", imageCricleFile.getName(), RequestBody.create(null, imageCricleFile));

                        Log.e("tiantian","圈子图片参数添加");
                    }
                    builder.addFormDataPart("activityInfo", activityInfoJson.toString());


                    builder.addFormDataPart("uid", uid);
                    builder.addFormDataPart("token", token);
                    RequestBody body = builder.build();
                    //创建Request
                    Request request = new Request.Builder()
                            .url(URLs.BASE_URL + "ge_app/Img/Interface/createactive")
                            .post(body)
                            .build();

                    //创建一个Call
                    Call call = new OkHttpClient().newBuilder()
                            .writeTimeout(1000, TimeUnit.SECONDS)
                            .build()
                            .newCall(request);
                    //加入队列 异步操作
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("tiantian", "情景赛发布失败");
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   mBtPublishPersonalMatch.setEnabled(true);

                               }
                           });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // onResponse is called for any HTTP status; the button is re-enabled
                            // first, and then the body is parsed.
                            Log.e("tiantian", "情景赛发布成功");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBtPublishPersonalMatch.setEnabled(true);

                                }
                            });
                            String data = response.body().string();


                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                final String status = jsonObject.getString("status");

                                Log.e("tiantian", "status" + status);
                                // Only status "2" counts as published: its message is shown in a
                                // toast and the screen finishes with result code 2. Other statuses
                                // are only logged.
                                if (status.equals("2")) {
                                    final String message = jsonObject.getString("message");
                                    Log.e("tian", "message" + message + "data");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeKeyboard();
                                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                            setResult(2, new Intent());
                                            finish();

                                        }
                                    });

                                }

                            } catch (JSONException e) {
                                // A body that is not JSON, or that lacks status or message, is
                                // only logged; the button was already re-enabled.
                                e.printStackTrace();
                                Log.e("tiantian", "情景赛发布失败");
                            }
                        }
                    });

                }
            }).start();
            }
        }

    }




    /**
     * Touches that no child view consumes reach the gesture detector, and its onFling handles the
     * distance swipes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    /**
     * A fling counts only if it started in the lower half of the screen and moved more than 50 px
     * horizontally. A leftward move calls leftWheel and a rightward one calls rightWheel; vertical
     * distance and velocity are ignored.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {



        try {

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();


            if (e1.getX() - e2.getX() > 50&&e1.getY()>height/2) {
                Log.i("====", "onScroll: 左");
            leftWheel();
            } else if(e1.getX() - e2.getX() < -50&&e1.getY()>height/2) {
                Log.i("====", "onScroll: 右");
                rightWheel();

            }
            // Resets e1's coordinates after handling. Any exception, including one from a null e1,
            // is caught and logged, and false is always returned.
            e1.setLocation(0,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Rotates the wheel to -45° and back, then steps the selection one entry left; at index 0 it
     * only animates.
     */
    public void leftWheel(){
        //向左滑动，界面往右滑动，显示左边的内容
        AnimatorSet animatorSet = new AnimatorSet();
        // after() makes the 0→-45 animator run first and the -45→0 one second, 150 ms each.
        animatorSet.play(ObjectAnimator.ofFloat(iv_wheel, "rotation", -45f,0f).setDuration(150)).after(ObjectAnimator.ofFloat(iv_wheel, "rotation", 0f,-45f).setDuration(150));
        animatorSet.start();
        if (currentPosition!=0){

            ListAdapter mAdapter =  mHorizontalListView.getAdapter();
            // Row width is measured from a spare row that getView builds with no recycled view;
            // that call adds its TextView to tvList, so it is removed again at once.
            View mView = mAdapter.getView(0 , null , mHorizontalListView);
            mView.measure (View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = mView.getMeasuredWidth();
            tvList.remove(mView.findViewById(R.id.tv_text));
            // Puts entry currentPosition - 2 at the left edge: from 4, with rows 60 px wide, it
            // scrolls to 120.
            mHorizontalListView.scrollTo((currentPosition-2)*w);
            currentPosition--;
            Log.i("====", "leftWheel: "+currentPosition);

        }
        // The shown distance steps down along with the scroll index and never goes below index 0.
        if (currentTvPosition!=0){
            currentTvPosition--;
                String s = data.get(currentTvPosition).toString();
            if(s.length()==2){
                mTvKilometre.setText(s);
                mTvKilometreView.setVisibility(View.GONE);
            }else {
                mTvKilometre.setText(s.substring(0,s.length()-2));
                mTvKilometreView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < tvList.size(); i++) {
                tvList.get(i).setBackgroundColor(Color.argb(0, 0, 0, 0));
                // A row is highlighted when its text equals the shown value plus "km", or equals
                // it outright for the marathon names.
                if (tvList.get(i).getText().toString().equals(mTvKilometre.getText().toString()+"km") ||  tvList.get(i).getText().toString().equals(mTvKilometre.getText().toString()) ){
                    tvList.get(i).setBackground(getResources().getDrawable(R.drawable.shape__corner_huise_km));
                }
            }
            // Same 15-minutes-per-kilometre rule as a tap, using the new index.
            int time = Integer.parseInt(milesSwitch(data2.get(currentTvPosition).toString())) * 15;
            mTvTimeDuration.setText(time+"min");
        }

    }
    /**
     * Mirror of leftWheel: rotates to +45° and back and steps one entry right, stopping at the
     * last entry.
     */
    public void rightWheel(){
        //向右滑动，界面往左滑动，显示右边的内容
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(iv_wheel, "rotation", 45f,0f).setDuration(150)).after(ObjectAnimator.ofFloat(iv_wheel, "rotation", 0f,45f).setDuration(150));
        animatorSet.start();
        // currentPosition only increments while it is at most size - 2, so it never reaches
        // data.size(). This block therefore runs on every call, scrolling to currentPosition × w
        // before the increment.
        if (currentPosition!=data.size()){
            ListAdapter mAdapter =  mHorizontalListView.getAdapter();
            View mView = mAdapter.getView(0 , null , mHorizontalListView);
            mView.measure (View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = mView.getMeasuredWidth();
            tvList.remove(mView.findViewById(R.id.tv_text));
            mHorizontalListView.scrollTo((currentPosition)*w);
            if(currentPosition<=data.size()-2){
                currentPosition++;}

        }
        // At the last index nothing changes. For example, at 6 ("10km") a fling moves to 7 ("半马"),
        // which is shown whole with the unit hidden.
        if (currentTvPosition!=data.size()-1){
            currentTvPosition++;
            String s = data.get(currentTvPosition);
            if(s.length()==2){
                mTvKilometre.setText(s);
                mTvKilometreView.setVisibility(View.GONE);
            }else {
                mTvKilometre.setText(s.substring(0,s.length()-2));
                mTvKilometreView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < tvList.size(); i++) {
                tvList.get(i).setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (tvList.get(i).getText().toString().equals(mTvKilometre.getText().toString()+"km") ||  tvList.get(i).getText().toString().equals(mTvKilometre.getText().toString()) ){
                    tvList.get(i).setBackground(getResources().getDrawable(R.drawable.shape__corner_huise_km));
                }
            }
            // The duration reads data2 at currentPosition, which moves in step with
            // currentTvPosition.
            int time = Integer.parseInt(milesSwitch(data2.get(currentPosition).toString())) * 15;
            mTvTimeDuration.setText(time+"min");
        }
    }

    /**
     * Feeds the data labels to the strip. Every row starts without a highlight, so highlighting is
     * left to the tap and fling handlers.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count comes from data, so initData must run before the adapter is attached.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //执行很多次，初始化数据、绑定数据

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=convertView;
            if (view==null) {
                view=mInflater.inflate(R.layout.item_text, null);
                tvList.add((TextView) view.findViewById(R.id.tv_text));
            }
            TextView tv_text= (TextView) view.findViewById(R.id.tv_text);
            tv_text.setText(data.get(position));
            tv_text.setTag(data.get(position));
            tv_text.setBackgroundColor(Color.argb(0, 0, 0, 0));
            // A row is inflated and its TextView appended to tvList only when no recycled view is
            // given; leftWheel and rightWheel drop their measuring rows again. The highlight loops
            // reset all of these rows.
            return view;

        }
    }
    /**
     * 将半马、全马转换为公里数
     */

    public  String milesSwitch(String s){
        // Only the two marathon names are changed; any other string, such as "8", is returned as
        // is for parseInt.
        switch (s){
            case "半马":
                s="21";
                break;

            case "全马":
                s="42";
                break;
        }
        return s;
    }


}
