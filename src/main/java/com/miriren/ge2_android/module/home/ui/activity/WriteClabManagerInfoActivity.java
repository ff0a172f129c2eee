/*
 * Collects a club manager's profile (photo, name, ID card number, phone, résumé text, business
 * field and a member switch) plus car details gathered on a second screen, and returns them all to
 * the caller as result extras. Launching with extra "xiugai" set to "1" prefills the form from the
 * other launch extras; otherwise it is prefilled from the "config" preferences. The photo goes
 * from camera or gallery to ClipImageActivity for cropping, then through Luban compression, and
 * only the compressed file becomes mLogoFile and mAbsolutePath. Car fields are sent to
 * TeamCarInfoActivity and replaced when it answers with result code 1. Finish checks the fields in
 * a fixed order and returns result code 1; both back paths return RESULT_CANCELED.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.ToasMytUtil;
import com.miriren.ge2_android.utils.Validator;

import java.io.File;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 姓名，身份证号，手机号，个人简介
 * 车辆信息需要下一个界面进行获取
 */

public class  WriteClabManagerInfoActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Camera output file. It is written to the saved state so that a recreated activity still
     * points at the file the camera wrote to.
     */
    private File tempFile;
    //头布局
    private RelativeLayout mHead;
    /**
     * True only when the launch extra "xiugai" equals "1". getIntentDate sets it before onCreate
     * or assignViews read it.
     */
    private boolean isXiugai=false;
    /**
     * Stays null until an edit-mode photo path is loaded or a compression succeeds. While it is
     * null the finish button refuses to return a result.
     */
    private File mLogoFile;
    private ImageView mIvBack;
    private TextView mTvTitle,mTvWordNum;
    //首页内容
    private ImageButton mIbAddIma;
    private RelativeLayout mRlPeopleNum,mRlCarinfo,mRlIsBusiness;
    private EditText mEtTrueName;//真实姓名
    private EditText mEtIdCard;//身份证号
    private EditText mEtPhoneNum;//手机号
    private EditText mEtPerIntro;//个人简介
    private EditText mEtCarType;//车辆类型
    private Button mBtFinish;
    /**
     * Starts as "0". A launch extra replaces it only when that extra is non-empty, and a
     * TeamCarInfoActivity result replaces it as returned.
     */
    private String mCarType="0";
    /**
     * Member flag as the string "1" or "0", returned under "msgmmember". It is null in new mode
     * until the preferences or the switch set it.
     */
    private String mSGM;
    /**
     * Boolean twin of mSGM that picks the switch image. The click handler flips it and rewrites
     * mSGM to match.
     */
    private boolean mIsSGM=false;
    private ImageView mIvIsSgm;
    private EditText mEtBusiness;
    /**
     * The car detail strings start empty, are copied to TeamCarInfoActivity, are overwritten from
     * its result, and are returned on finish.
     */
    private String mCarLoge="";
    private String mCarPrice="";
    private String mCarGetTime="";
    private String mYearTest="";
    private String mMiLes="";
    private String mProductFactory="";
    private String mBusiness="";
    private String imagePath;
    private final int TAKE_PHOTO = 2;
    private final int PHOTO_REQUEST_CUT = 3;
    /**
     * The image currently in play. It holds the camera target, then the picked image, then the
     * cropped result, and onActivityResult reads it between those steps.
     */
    private Uri uri = null;
    /**
     * Request codes that route camera and gallery replies in onActivityResult. PHOTO_REQUEST_CUT
     * routes the cropping reply.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    /****************接收intent数据****************/
    private String mLoginPath,mName,mIdcard,mPhonenum,mIntro;
    /**
     * Path returned as "loginPath". It holds either the edit-mode path from the extras or the path
     * of the latest compressed file.
     */
    private String mAbsolutePath;
    private static final int CAR_INFO_CODE=654;
    /**
     * Accepts 15 digits, or 17 digits followed by a digit or a capital X. An 18-character value
     * ending in a lowercase x does not match.
     */
    public static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_clab_manager_info);
        // Must run first. It sets isXiugai, which decides both the temp-file step below and
        // whether assignViews fills the form from extras or from preferences.
        getIntentDate();
        if (!isXiugai || (savedInstanceState != null && savedInstanceState.containsKey("tempFile"))){//新建的时候需要调用系统相机
            // In edit mode a temp file is made only when the camera is chosen, or restored here after
            // a recreate; until then uri stays null unless a picked or cropped image sets it.
            createCameraTempFile(savedInstanceState);
        }
        // Views must be bound before initEvent, because initEvent attaches listeners to these
        // fields.
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }
    //获取传递数据
    private void getIntentDate() {
        final Intent intent = getIntent();
        String xiugai = intent.getStringExtra("xiugai");
        // Any value other than "1", including a missing extra, means a new entry.
        if ("1".equals(xiugai)){//修改
            isXiugai=true;
            mLoginPath=intent.getStringExtra("loginPath");
            mName=intent.getStringExtra("name");
            mIdcard=intent.getStringExtra("idcard");
            mPhonenum=intent.getStringExtra("phonenum");
            mIntro=intent.getStringExtra("intro");
            mBusiness=intent.getStringExtra("mBusiness");
            mSGM = intent.getStringExtra("msgmmember");
            mCarLoge=intent.getStringExtra("mCarLoge");
            mCarPrice=intent.getStringExtra("mCarPrice");
            mCarGetTime=intent.getStringExtra("mCarGetTime");
            mYearTest=intent.getStringExtra("mYearTest");
            mMiLes=intent.getStringExtra("mMiles");
            mProductFactory=intent.getStringExtra("mProductFactory");
            // Only a non-empty car type replaces the "0" default. The other extras are stored
            // exactly as getStringExtra returns them.
            String CarType = intent.getStringExtra("mCarType");
            if (!TextUtils.isEmpty(CarType)){
                mCarType=CarType;
            }
        }else {//新建
            isXiugai=false;
        }


    }

    private void setAdapter() {

    }

    private void initAdapter() {

    }

    private void initData() {

    }

    private void initEvent() {
        mRlCarinfo.setOnClickListener(this);
        mIvIsSgm.setOnClickListener(this);
        mEtPerIntro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted in chars. For example, pasting 105 chars shows the toast
                // and cuts the text to 100. That setText triggers this method again with length
                // 100, which takes the else branch and shows "100/100".
                int length = s.toString().length();
                if (length > 100) {//只做数字限制不做输入行数的限制
                    ToasMytUtil.showToast("输入的内容不能超过100个字符",getApplicationContext());
                    mEtPerIntro.setText(s.toString().substring(0, 100));
                }else{
                    mTvWordNum.setText(length+"/100");
                }
            }
        });
        mIvBack.setOnClickListener(this);
        mIbAddIma.setOnClickListener(this);
        mBtFinish.setOnClickListener(this);
    }

    private void assignViews() {
        //头布局
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        //首页内容
        mIbAddIma = (ImageButton) findViewById(R.id.ib_add_ima);
        mRlPeopleNum = (RelativeLayout) findViewById(R.id.rl_people_num);
        mEtTrueName = (EditText) findViewById(R.id.et_true_name);
        mEtIdCard = (EditText) findViewById(R.id.et_id_card);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEtPerIntro = (EditText) findViewById(R.id.et_per_intro);
        mEtCarType = (EditText) findViewById(R.id.et_car_type);
        mBtFinish = (Button) findViewById(R.id.bt_finish);
        mIvIsSgm = (ImageView) findViewById(R.id.iv_is_sgm);
        mEtBusiness = (EditText) findViewById(R.id.et_busines);
        mRlIsBusiness = (RelativeLayout) findViewById(R.id.rl_is_business);
        mRlCarinfo = (RelativeLayout) findViewById(R.id.rl_car_info);
        mTvWordNum = (TextView) findViewById(R.id.tv_word_num);
        // In edit mode, values come from the launch extras. Otherwise initNativeInfo reads saved
        // preferences.
        if (isXiugai){//修改时显示个人信息
            mEtTrueName.setText(mName);
            mEtIdCard.setText(mIdcard);
            mEtPhoneNum.setText(mPhonenum);
            mEtPerIntro.setText(mIntro);
            // The counter shows the trimmed length, so leading or trailing spaces in the passed
            // text are not counted here.
            mTvWordNum.setText(mEtPerIntro.getText().toString().trim().length()+"/100");
            // Setting mLogoFile from the passed path lets an edit be finished without picking a
            // new photo. mAbsolutePath keeps that path as the returned "loginPath".
            if (mLoginPath!=null){
                mIbAddIma.setImageBitmap(BitmapFactory.decodeFile(mLoginPath));
                mAbsolutePath = mLoginPath;
                mLogoFile = new File(mLoginPath);
            }
            if (!TextUtils.isEmpty(mBusiness)){
                mEtBusiness.setText(""+mBusiness);
            }
            // "1" turns the switch on and any other non-empty value turns it off. An empty value
            // leaves mIsSGM false and the layout's own image in place.
            if (!TextUtils.isEmpty(mSGM)){
                if ("1".equals(mSGM)){
                    mIsSGM=true;
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                }else {
                    mIsSGM=false;
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                }
            }
        }else {
            initNativeInfo();
        }

    }

    private void initNativeInfo() {
        mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
        // For phone, ID number and name, a team-prefixed key wins over the plain user key. Either
        // way the field stays editable.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String teamnativephone =  sp.getString("TEAM_USER_LOGIN_PHONE", "");
        String nativephone =  sp.getString("userLoginPhone", "");
        if (!TextUtils.isEmpty(teamnativephone)){
            mEtPhoneNum.setText(""+teamnativephone);
            mEtPhoneNum.setEnabled(true);
        }else {
            if (!TextUtils.isEmpty(nativephone)){
                mEtPhoneNum.setText(""+nativephone);
            }
            mEtPhoneNum.setEnabled(true);
        }
        String teamidcard =  sp.getString("TEAM_USER_IDNUM", "");
        String idcard =  sp.getString("user_idnum", "");
        if (!TextUtils.isEmpty(teamidcard)){
            mEtIdCard.setText(""+teamidcard);
            mEtIdCard.setEnabled(true);
        }else {
            if (!TextUtils.isEmpty(idcard)){
                mEtIdCard.setText(""+idcard);
            }
            mEtIdCard.setEnabled(true);
        }
        String teamtrueName =  sp.getString("TEAM_USER_TRUENAME", "");
        String trueName =  sp.getString("user_truename", "");
        if (!TextUtils.isEmpty(teamtrueName)){
            mEtTrueName.setText(""+teamtrueName);
            mEtTrueName.setEnabled(true);
        }else {
            if (!TextUtils.isEmpty(trueName)){
                mEtTrueName.setText(""+trueName);
            }
            mEtTrueName.setEnabled(true);
        }
        String busniess =  sp.getString("mBusiness", "");
        if (!TextUtils.isEmpty(busniess)){
            mEtBusiness.setText(""+busniess);
        }
        // Only "0" or "1" sets the member state. Any other stored value leaves the switch off, and
        // mSGM keeps its current value.
        String issgm =  sp.getString("msgmmember", "");
        if (!TextUtils.isEmpty(issgm)){
            if ("0".equals(issgm)){
                mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                mIsSGM=false;
                mSGM="0";
            }
            if ("1".equals(issgm)){
                mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                mIsSGM=true;
                mSGM="1";
            }
        }

    }

    /**
     * 手机点击返回
     */
    @Override
    public void onBackPressed() {
        // Matches the header back icon, so the caller sees RESULT_CANCELED with an empty intent
        // either way.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                Intent intent=new Intent();
                setResult(RESULT_CANCELED,intent);
                finish();
                break;
            case R.id.ib_add_ima:
                // The chooser opens only when both camera and storage permissions are already
                // granted. Otherwise request code 2 is used, and onRequestPermissionsResult opens
                // the chooser once both are granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                    uploadHeadImage();
                    LogUtils.e("dev", "选择图片触发");
                }else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
                }
                break;
            case R.id.rl_car_info://车辆信息
                // The current car values are passed so the second screen can show them. Its reply
                // arrives under CAR_INFO_CODE.
                Intent intent1=new Intent(WriteClabManagerInfoActivity.this,TeamCarInfoActivity.class);
                intent1.putExtra("mCarLoge",""+mCarLoge);
                intent1.putExtra("mCarPrice",""+mCarPrice);
                intent1.putExtra("mCarGetTime",""+mCarGetTime);
                intent1.putExtra("mYearTest",""+mYearTest);
                intent1.putExtra("mMiles",""+mMiLes);
                intent1.putExtra("mProductFactory",""+mProductFactory);
                intent1.putExtra("mCarType",""+mCarType);
                startActivityForResult(intent1,CAR_INFO_CODE);
                break;
            case R.id.bt_finish://完成按钮
                String name = mEtTrueName.getText().toString().trim();
                String idCard = mEtIdCard.getText().toString().trim();
                String phoneNum = mEtPhoneNum.getText().toString().trim();
                String intro = mEtPerIntro.getText().toString().trim();
                // The checks run in order and only the first failure is shown. For example, with
                // no photo and an empty name, only the photo message appears.
                if ( mLogoFile == null){
                    Toast.makeText(getApplicationContext(),"请添加社群图片",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(name)){
                    Toast.makeText(getApplicationContext(),"请输入姓名",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(idCard)){
                    Toast.makeText(getApplicationContext(),"请输入身份证号码",Toast.LENGTH_SHORT).show();
                }else if (!Validator.is18ByteIdCardComplex(idCard)){
                    Toast.makeText(getApplicationContext(),"请填写正确格式的身份证号",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(phoneNum)){
                    Toast.makeText(getApplicationContext(),"请填写手机号码",Toast.LENGTH_SHORT).show();
                }else if (!isMatchered(phoneNum)){
                    Toast.makeText(getApplicationContext(),"请填写正确格式的手机号",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(intro)){
                    Toast.makeText(getApplicationContext(),"请填写个人履历",Toast.LENGTH_SHORT).show();
                }else {
                    // A non-empty business entry replaces mBusiness. An emptied field keeps
                    // whatever mBusiness held from the launch extras.
                    String busniess = mEtBusiness.getText().toString().trim();
                    if (!TextUtils.isEmpty(busniess)){
                        mBusiness=busniess;
                    }
                    Intent in = new Intent();
                    in.putExtra("loginPath", mAbsolutePath);
                    in.putExtra("name",name);
                    in.putExtra("idcard",idCard);
                    in.putExtra("phonenum",phoneNum);
                    in.putExtra("intro",intro);
                    in.putExtra("business",""+mBusiness);
                    in.putExtra("msgmmember", mSGM);
                    in.putExtra("mCarLoge",""+mCarLoge);
                    in.putExtra("mCarPrice",""+mCarPrice);
                    in.putExtra("mCarGetTime",""+mCarGetTime);
                    in.putExtra("mYearTest",""+mYearTest);
                    in.putExtra("mMiles",""+mMiLes);
                    in.putExtra("mProductFactory",""+mProductFactory);
                    in.putExtra("mCarType",""+mCarType);
                    // Result code 1 is used rather than RESULT_OK (-1), so the caller has to test
                    // for 1.
                    setResult(1, in);
                    finish();
                }
                break;
            case R.id.iv_is_sgm:
               // Flips the boolean, then keeps the string flag and the switch image in step with
               // it.
               mIsSGM= mIsSGM?false:true;
                if (mIsSGM){
                    mSGM="1";
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                }else{
                    mSGM="0";
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                }
                break;
            default:
                break;
        }
    }

    /***
     * 校验
     */
    public boolean isMatcheredIdcord(String content){
        return content.matches(REGEX_ID_CARD);
    }

    /**
     * 手机号正则
     */
    public final String PHONE_PATTERN = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$";
    /**
     * Requires 11 digits in full. For example, "13812345678" matches: "1", then "38" from 3[0-9],
     * then eight digits. A second digit of 2 or 6 fails.
     */
    public boolean isMatchered(String content){
        return content.matches(PHONE_PATTERN);
    }

    /**
     * 创建一个用于保存拍照保存的照片的文件。
     */
    private void createCameraTempFile(Bundle savedInstanceState) {
        // A "tempFile" entry in the saved state is reused as is, keeping any photo already written
        // there, in place of a new timestamped file under the external cache "image" folder.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            LogUtils.i("camera", "tempFilepath = " + tempFile.getAbsolutePath());
            uri = Uri.fromFile(tempFile);
            return;
        } else {
            // The millisecond timestamp gives each new capture its own name in the external cache
            // "image" folder.
            tempFile = new File(checkDirPath(getExternalCacheDir().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        }
        // An existing file is deleted instead of created. If creation throws, the error is only
        // printed and uri still points at the path.
        if (tempFile.exists()) {
            tempFile.delete();
        } else {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        uri = Uri.fromFile(tempFile);
    }

    /**
     * Creates the folder when it is missing and returns the same path. An empty input returns ""
     * without touching the file system.
     */
    private static String checkDirPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 上传头像
     */
    private void uploadHeadImage() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.upload_photo, null);
        TextView btnCarema = (TextView) view
                .findViewById(R.id.btn_camera);
        TextView btnPhoto = (TextView) view
                .findViewById(R.id.btn_photo);
        TextView btnCancel = (TextView) view
                .findViewById(R.id.btn_cancel);
        // Full-width bottom sheet. The transparent background together with setOutsideTouchable
        // lets a touch outside dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(
                (View) findViewById(R.id.rl_write_clan_info_layout), Gravity.BOTTOM, 0, 0);//需要指定Gravity
        // Dims the activity window to half opacity while the sheet is shown. The dismiss listener
        // below restores full opacity for every way the sheet closes.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        btnCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the camera permission is checked here. The request uses code 1, which
                // onRequestPermissionsResult does not match, so after granting, the user taps the
                // camera button again.
                if (ContextCompat.checkSelfPermission(WriteClabManagerInfoActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WriteClabManagerInfoActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    // 跳转到调用系统相机
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // In edit mode no temp file exists until the camera is chosen, so it is
                    // created on demand here.
                    if (tempFile == null) {
                        createCameraTempFile(null);
                    }
                    // With EXTRA_OUTPUT set, the camera writes to tempFile and the REQUEST_CAPTURE
                    // reply is handled through the field uri rather than the returned intent.
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(openCameraIntent, REQUEST_CAPTURE);
                    CommonMethod.startAnim(WriteClabManagerInfoActivity.this);//设置popuwindow打开相机的动画
                    popupWindow.dismiss();
                }
            }
        });
        // The gallery path needs no temp file. The picked image's uri arrives under REQUEST_PICK.
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到调用系统图库
                Intent intent = new Intent(Intent.ACTION_PICK);
                //如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
                intent.setDataAndType(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(
                        Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
                CommonMethod.startAnim(WriteClabManagerInfoActivity.this);//设置popuwindow打开相机的动画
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

    /*
    * 选择图片后，跳转到裁剪界面
    */
    public void gotoClipActivity(Uri uri) {
        // A null uri starts no crop, and no result follows.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        // The "type" extra 2 is passed to ClipImageActivity as is. Its reply returns under
        // PHOTO_REQUEST_CUT.
        intent.putExtra("type", 2);
        intent.setData(uri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        CommonMethod.startAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAR_INFO_CODE:
                // Only result code 1 from TeamCarInfoActivity replaces the car fields. Any other
                // code keeps the earlier values.
                if (resultCode==1){
                    mCarLoge = data.getStringExtra("mCarLoge");
                    mCarPrice = data.getStringExtra("mCarPrice");
                    mCarGetTime = data.getStringExtra("mCarGetTime");
                    mYearTest = data.getStringExtra("mYearTest");
                    mMiLes = data.getStringExtra("mMiles");
                    mProductFactory = data.getStringExtra("mProductFactory");
                    mCarType = data.getStringExtra("mCarType");
                }

                break;
            case PHOTO_REQUEST_CUT:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // If the crop reply carries no data, uri keeps the camera or gallery image
                        // it held before.
                        uri = data.getData();
                    }
                    // Turns the uri into a file path that Luban can load.
                    imagePath = ClipViewLayout.getRealFilePathFromUri(getApplicationContext(), uri);
                    Log.e("dev", "路径:" + imagePath);
                    /**
                     * 压缩图片
                     */
                    Luban.get(getApplicationContext())
                            .load(new File(imagePath))                     //传人要压缩的图片
                            .putGear(1)      //设定压缩档次
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                // Compression finishes asynchronously. Only here do mAbsolutePath,
                                // the preview and mLogoFile change, so finish passes the photo
                                // check only after a successful compression.
                                @Override
                                public void onSuccess(File file) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    mAbsolutePath = file.getAbsolutePath();
                                    Bitmap bitmap = BitmapFactory.decodeFile(mAbsolutePath);
                                    mIbAddIma.setImageBitmap(bitmap);//显示压缩后的图片
                                    mLogoFile = new File(mAbsolutePath);
                                    Log.e("devdev", "mLogoFile" + mLogoFile);
                                }

                                // On failure the earlier photo, if any, stays in place and the
                                // user is asked to retry.
                                @Override
                                public void onError(Throwable e) {
                                    Log.e("dev", "压缩失败", e);
                                    ToasMytUtil.showToast("图片处理失败，请重试", getApplicationContext());
                                }
                            }).launch();    //启动压缩


                }
                break;
            case REQUEST_CAPTURE:

                // The photo is already in tempFile at uri, so cropping starts from that uri.
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("dev", "系统相机返回" + uri);
                    //启动裁剪
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_PICK:
                //设置图片
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the chosen image in the reply data. That replaces uri
                    // before cropping.
                    uri = data.getData();
                    LogUtils.e("dev", "uri:" + uri.toString());
                    //启动裁剪
                    gotoClipActivity(uri);
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a temp file exists. onCreate restores it in both modes, so a capture
        // survives recreation.
        if (tempFile != null) {
            outState.putSerializable("tempFile", tempFile);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches only code 2. Both results are read by position, in the order the request listed
        // camera then storage. Any other outcome is passed to the superclass and no chooser opens.
        if ((requestCode == 2)
                && (grantResults.length > 0)
                && permissions[0].equals(Manifest.permission.CAMERA)
                && (permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            uploadHeadImage();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
