/*
 * Shows the signed-in user's settings screen. It reads saved profile values from the "config"
 * SharedPreferences, shows them as row labels and status texts, and opens an editor screen for
 * each row, most of them for a result. Editors hand their changes back through the same
 * preferences, not through the result Intent: onActivityResult matches each request/result code
 * pair, re-reads only that row's keys and redraws that row. onCreate must load the preferences,
 * the login phone and the password before assignViews runs, because assignViews uses them. The
 * screen also measures and clears cached files, and logout blanks the stored keys and returns to
 * the login screen.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.index_ui.activity.LoginActivity;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.ClearCache;

import java.io.File;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{


    private ImageView mIvBack;
    private RelativeLayout mRlNickName;
    private RelativeLayout mRlSex;
    private RelativeLayout mRlInterest;
    private RelativeLayout mRlUpdatePsw;
    private RelativeLayout mRlBindPhone;
    private RelativeLayout mRlDeleteCache;
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlSuggestion;
    private RelativeLayout mRlExitLogin;
    private RelativeLayout mRlCode;
    private TextView tv_delete_cache;
    private TextView tv_nick_name;
    private TextView tv_sex;
    private TextView tv_intertst1;
    private TextView tv_intertst2;
    private TextView tv_intertst3;
    /**
     * The "config" preferences are the source of every value shown here and the store the editor
     * screens write to. They are opened in onCreate before any other method reads them.
     */
    private SharedPreferences sp;
    private AppActionImpl appAction;
    private TextView tv_bind_phone;
    /**
     * Login phone, read in onCreate and read again when the bind-phone row is tapped. An empty
     * string means no phone is bound, which hides the password row.
     */
    private String user_login_phone;
    private String phoneNum;
    /**
     * Human-readable total cache size. It stays "" when measuring throws, so the cache row then
     * shows blank text.
     */
    private String formatSize;
    /**
     * App cache directories, measured in initCache and deleted by the clear-cache dialog.
     * externalCache stays null when no external cache directory is available.
     */
    private File internalCache;
    private File externalCache;
    private String nickName;
    private String sex;
    /**
     * Comma-separated tag string, passed unchanged to the interest editor and split by setInterest
     * for display.
     */
    private String interest;
    private TextView tv_update_psw_view;
    /**
     * Stored password. An empty value selects the "设置密码" label and a non-empty one selects "修改密码".
     */
    private String psw;
    private RelativeLayout rl_true_name,rl_id_code,rl_address,rl_sgm_good,rl_car_info,rl_is_sgm;
    private String trueName,idCode,address;
    private TextView mTvOver1,mTvOver2,mTvOver3,tv_sb_num;
    private String mBusiness;
    /**
     * The initial "0" is replaced in onCreate by the stored "msgmmember" value, or "" when that
     * key is absent.
     */
    private String mSGM = "0";

    private TextView tv_business;
    /**
     * Read from the same "user_truename" key as trueName. The verification row shows "已验证" only
     * when both this and workNum are non-empty.
     */
    private String employeeName;
    private String workNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        appAction=new AppActionImpl();
        // The preferences, login phone and password are loaded here before assignViews is called,
        // because assignViews chooses the password row's visibility and label from
        // user_login_phone and psw.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        user_login_phone=sp.getString("userLoginPhone","");
        psw=sp.getString("userLoginPsw","");
        String type=sp.getString("type","");
        mSGM = sp.getString("msgmmember","");
        // A toast appears only when "type" equals the complete-real-info value; an empty or any
        // other value shows nothing.
        if (type!=null&&!"".equals(type)) {
            if ("完善真实信息".equals(type)) {
                Toast.makeText(getApplicationContext(), "该活动需要完善真实信息", Toast.LENGTH_SHORT).show();
            }
        }
        Log.i("===", "assignViews: "+user_login_phone );
        // assignViews must run first, because initData and initEvent use the view fields it fills.
        assignViews();
        initData();
        initEvent();
    }

    /**
     * Fills every row from the preferences. Each completeness row applies the same test: an empty
     * string shows "未完善" and anything else shows "已完善". For example, an empty "user_idnum" makes
     * tv_over2 read "未完善".
     */
    private void initData() {
        nickName = sp.getString("USER_LOGIN_NICKNAME","");
        tv_nick_name.setText(nickName);
        sex = sp.getString("sex","");
        // Any value other than "0" shows "男", including the empty string left after logout.
        tv_sex.setText(sex.equals("0")?"女":"男");

        // bindPhone repeats the password-row logic from assignViews, so the row's visibility
        // follows the stored phone once more.
        bindPhone();
        setInterest();

        initCache();

        trueName = sp.getString("user_truename","");
        idCode = sp.getString("user_idnum","");
        address = sp.getString("user_address","");
        mBusiness = sp.getString("mBusiness","");

        employeeName = sp.getString("user_truename","");
        workNum = sp.getString("WORK_NUM","");


        if(trueName.equals("")){
            mTvOver1.setText("未完善");
        }else{
            mTvOver1.setText("已完善");
        }

        if(idCode.equals("")){
            mTvOver2.setText("未完善");
        }else{
            mTvOver2.setText("已完善");
        }

        if(address.equals("")){
            mTvOver3.setText("未完善");
        }else{
            mTvOver3.setText("已完善");
        }
        if(mBusiness.equals("")){
            tv_business.setText("请填写经销商名称");
        }else{
            tv_business.setText(mBusiness);
        }
        // Both values are required: a true name with an empty WORK_NUM still shows "未验证".
        if(employeeName.equals("") || workNum.equals("")){
            tv_sb_num.setText("未验证");

        }else{
            tv_sb_num.setText("已验证");
        }
    }

    /**
     * Re-reads the phone from the preferences. A non-empty phone is shown, and the password row is
     * revealed with its label chosen from psw; otherwise the row shows "未绑定" and the password row
     * is hidden. psw is not re-read here, so the label uses whatever value the field holds at the
     * time.
     */
    private void bindPhone() {
        phoneNum = sp.getString("userLoginPhone","");
        Log.i("===", "ini111tData: " + phoneNum);
        if (!phoneNum.equals("")) {
            tv_bind_phone.setText(phoneNum);
            mRlUpdatePsw.setVisibility(View.VISIBLE);
            if(psw.equals("")){
                tv_update_psw_view.setText("设置密码");
            }else{
                tv_update_psw_view.setText("修改密码");
            }

        } else {
            tv_bind_phone.setText("未绑定");
            mRlUpdatePsw.setVisibility(View.GONE);

        }
    }


    /**
     * Adds the sizes of the internal and external cache directories and writes the formatted total
     * into the cache row.
     */
    private void initCache() {
        internalCache = getApplication().getCacheDir().getAbsoluteFile();
        try {
            // getExternalCacheDir returns null when shared storage is unavailable. The resulting
            // NullPointerException is caught, and externalCache keeps its previous value, which is
            // null on the first call.
            externalCache = getApplication().getExternalCacheDir().getAbsoluteFile();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Reset first so that a failure below shows blank text rather than an older size.
        formatSize = "";
        try {
            // If either size call throws, the catch leaves formatSize empty and the row shows
            // blank text.
            long folderSize = ClearCache.getFolderSize(internalCache);
            folderSize += ClearCache.getFolderSize(externalCache);
            Log.i("====", "onCreate: " + folderSize);
            formatSize = ClearCache.FormetFileSize(folderSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_delete_cache.setText(formatSize);
    }

    /**
     * Splits the stored tag string on commas and shows up to three tags in fixed labels. For
     * example, "a,b" fills and shows labels 1 and 2 and hides label 3. An empty string, or four or
     * more tags, hides all three labels.
     */
    private void setInterest() {
        interest=sp.getString("USER_LOGIN_INTEREST_TAG","");
        Log.i("===", "setInterest: "+interest );
        if (interest.length()>0) {
            // String.split drops trailing empty pieces, so "a,b," gives two parts, while "a,,b"
            // gives three parts with an empty middle label.
            String[] split_interest = interest.split(",");
            if (split_interest.length==1) {
                tv_intertst1.setText(split_interest[0]);
                tv_intertst1.setVisibility(View.VISIBLE);
                tv_intertst2.setVisibility(View.GONE);
                tv_intertst3.setVisibility(View.GONE);
            } else if (split_interest.length==2) {
                tv_intertst1.setText(split_interest[0]);
                tv_intertst2.setText(split_interest[1]);
                tv_intertst1.setVisibility(View.VISIBLE);
                tv_intertst2.setVisibility(View.VISIBLE);
                tv_intertst3.setVisibility(View.GONE);
            } else if (split_interest.length==3) {
                tv_intertst1.setText(split_interest[0]);
                tv_intertst2.setText(split_interest[1]);
                tv_intertst3.setText(split_interest[2]);
                tv_intertst1.setVisibility(View.VISIBLE);
                tv_intertst2.setVisibility(View.VISIBLE);
                tv_intertst3.setVisibility(View.VISIBLE);
            } else {
                tv_intertst1.setVisibility(View.GONE);
                tv_intertst2.setVisibility(View.GONE);
                tv_intertst3.setVisibility(View.GONE);
            }
        } else {
            tv_intertst1.setVisibility(View.GONE);
            tv_intertst2.setVisibility(View.GONE);
            tv_intertst3.setVisibility(View.GONE);
        }
    }

    /**
     * Every row routes its clicks to this activity's onClick, which switches on the view id.
     */
    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mRlNickName.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        mRlInterest.setOnClickListener(this);
        mRlUpdatePsw.setOnClickListener(this);
        mRlBindPhone.setOnClickListener(this);
        mRlDeleteCache.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mRlSuggestion.setOnClickListener(this);
        mRlExitLogin.setOnClickListener(this);
        mRlCode.setOnClickListener(this);
        rl_true_name.setOnClickListener(this);
        rl_id_code.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_sgm_good.setOnClickListener(this);
        rl_car_info.setOnClickListener(this);
        rl_is_sgm.setOnClickListener(this);
    }




    /**
     * Binds the view fields. It also sets the password row's visibility and label, so
     * user_login_phone and psw must already be loaded.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRlNickName = (RelativeLayout) findViewById(R.id.rl_nick_name);
        mRlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        mRlInterest = (RelativeLayout) findViewById(R.id.rl_interest);
        mRlUpdatePsw = (RelativeLayout) findViewById(R.id.rl_update_psw);
        mRlBindPhone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        mRlDeleteCache = (RelativeLayout) findViewById(R.id.rl_delete_cache);
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        mRlSuggestion = (RelativeLayout) findViewById(R.id.rl_suggestion);
        mRlExitLogin = (RelativeLayout) findViewById(R.id.rl_exit_login);
        mRlCode = (RelativeLayout) findViewById(R.id.rl_code);
        tv_delete_cache = (TextView) findViewById(R.id.tv_delete_cache);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_intertst1 = (TextView) findViewById(R.id.tv_intertst1);
        tv_intertst2 = (TextView) findViewById(R.id.tv_intertst2);
        tv_intertst3 = (TextView) findViewById(R.id.tv_intertst3);
        tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
        tv_update_psw_view = (TextView) findViewById(R.id.tv_update_psw_view);
        if (user_login_phone.equals("")) {
            mRlUpdatePsw.setVisibility(View.GONE);

        } else {
            mRlUpdatePsw.setVisibility(View.VISIBLE);
            if(psw.equals("")){
                tv_update_psw_view.setText("设置密码");
            }else{
                tv_update_psw_view.setText("修改密码");
            }
        }

        rl_true_name = (RelativeLayout) findViewById(R.id.rl_true_name);
        mTvOver1 = (TextView) findViewById(R.id.tv_over1);
        rl_id_code = (RelativeLayout) findViewById(R.id.rl_id_code);
        mTvOver2 = (TextView) findViewById(R.id.tv_over2);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        mTvOver3 = (TextView) findViewById(R.id.tv_over3);
        tv_sb_num = (TextView) findViewById(R.id.tv_sb_num);
        rl_sgm_good = (RelativeLayout) findViewById(R.id.rl_sgm_good);
        tv_business = (TextView) findViewById(R.id.tv_business);
        rl_car_info = (RelativeLayout) findViewById(R.id.rl_car_info);
        rl_is_sgm = (RelativeLayout) findViewById(R.id.rl_is_sgm);
    }

    /**
     * Sets result code 2, the same code the back icon uses, so the caller sees the same result
     * either way. closeAnim runs after finish so that the exit transition plays.
     */
    @Override
    public void onBackPressed() {
        setResult(2);
        finish();
        CommonMethod.closeAnim(SettingActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Each editor is opened with its own request code, and onActivityResult expects a matching
        // result code: 0→1 nickname, 1→2 sex, 2→3 interest, 3→4 password, 4→5 phone, 10→11 true
        // name, 11→12 ID number, 12→13 address, 101→102 dealer, 1000→1001 verification.
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(2);
                finish();
                CommonMethod.closeAnim(SettingActivity.this);
                break;
            case R.id.rl_nick_name:
                //跳转:修改昵称
                Intent intent = new Intent(SettingActivity.this, UpdateNameActivity.class);
                // The current value is passed so the editor can prefill it. The saved value comes
                // back through the preferences, not through the result Intent.
                intent.putExtra("name",nickName);
                startActivityForResult(intent,0);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_sex:
                //跳转：修改性别
                Intent intent1 = new Intent(SettingActivity.this, UpdateSexActivity.class);
                intent1.putExtra("sex",sex);
                startActivityForResult(intent1,1);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_interest:
                //跳转:修改兴趣
                Intent intent2 = new Intent(SettingActivity.this, UpdateInterestActivity.class);
                intent2.putExtra("interest",interest);
                startActivityForResult(intent2, 2);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_update_psw:
                //修改密码
                Intent intent3 = new Intent(SettingActivity.this, UpdatePswActivity.class);
                // The title extra follows the row label set from psw: the set-password label gives
                // the "设置密码" title, and any other label gives "密码修改".
                if (tv_update_psw_view.getText().equals("设置密码")) {
                    intent3.putExtra("title", "设置密码");
                } else {
                    intent3.putExtra("title","密码修改");
                }
                startActivityForResult(intent3,3);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_is_sgm:
                Intent intent7 = new Intent(SettingActivity.this, CheckSbNumAcrtivity.class);
                intent7.putExtra("user_truename",employeeName);
                intent7.putExtra("WORK_NUM",workNum);
                // Returning with 1001 re-reads WORK_NUM and employeeName.
                startActivityForResult(intent7, 1000);

                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_bind_phone:
                //绑定手机
                user_login_phone=sp.getString("userLoginPhone","");
                if (user_login_phone.equals("")) {
                    Intent _intent = new Intent(SettingActivity.this, BindPhoneActivity.class);
                    _intent.putExtra("type","");
                    startActivityForResult(_intent,4);
                    CommonMethod.startAnim(SettingActivity.this);
                } else {
                    Intent _intent = new Intent(SettingActivity.this, ValidatePswActivity.class);
                    startActivityForResult(_intent,4);
                    CommonMethod.startAnim(SettingActivity.this);
                }
                break;
            case R.id.rl_true_name:
                //跳转:修改真实姓名
                Intent intent4 = new Intent(SettingActivity.this, UpdateTrueNameActivity.class);
                intent4.putExtra("trueName",trueName);
                startActivityForResult(intent4, 10);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_id_code:
                //跳转:修改身份证号
                Intent intent5 = new Intent(SettingActivity.this, UpdateIdNumActivity.class);
                intent5.putExtra("idCode",idCode);
                startActivityForResult(intent5, 11);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_address:
                //跳转:修改地址
                Intent intent6 = new Intent(SettingActivity.this, UpdateAddressActivity.class);
                intent6.putExtra("address",address);
                startActivityForResult(intent6, 12);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_sgm_good:
                //跳转:修改经销商名称
                Intent intent8 = new Intent(SettingActivity.this, UpdateSgmGoodActivity.class);
                intent8.putExtra("mBusiness",mBusiness);
                startActivityForResult(intent8, 101);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_car_info:
                //跳转:编辑车辆信息
                Intent intent9 = new Intent(SettingActivity.this, UpdateCarInfoActivity.class);
                // Opened without a result, so nothing on this screen is refreshed when it closes.
                startActivity(intent9);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_code:
                //跳转:邀请码
                Intent intent10 = new Intent(SettingActivity.this, MyCodeActivity.class);
                startActivity(intent10);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_delete_cache:
                //dialog,清理缓存

                final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(SettingActivity.this);
                dialogBuilder
                        .withTitle("清除缓存")
                        .withMessage("您确定要清除缓存吗？")
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                // Deletes both app cache directories, then an ImageSelector
                                // folder. That folder sits under the external storage root when
                                // the storage is mounted, or under the internal cache directory
                                // otherwise.
                                ClearCache.DeleteFile(internalCache, SettingActivity.this);
                                ClearCache.DeleteFile(externalCache, SettingActivity.this);

                                String cameraImageRoot =null;
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    cameraImageRoot = Environment.getExternalStorageDirectory().toString();
                                }else{
                                    cameraImageRoot= getCacheDir().toString();
                                }
                                File imageselector = new File(cameraImageRoot+"/ImageSelector");
                                Log.i("===", "onCl111ick: "+imageselector.getAbsolutePath() );
                                ClearCache.DeleteFile(imageselector, SettingActivity.this);
                                // The label is set to a fixed zero text instead of measuring the
                                // directories again.
                                tv_delete_cache.setText("0.00B");
                            }
                        }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).show();

                break;
            case R.id.rl_about:
                //跳转:关于
                Intent intent2_about = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent2_about);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_suggestion:
                //跳转:意见反馈
                Intent intent2_sugition = new Intent(SettingActivity.this, SuggestionActivity.class);
                startActivity(intent2_sugition);
                CommonMethod.startAnim(SettingActivity.this);
                break;
            case R.id.rl_exit_login:
                //dialog, 退出登录
                final NiftyDialogBuilder dialogBuilder2 = CommonMethod.createDialog(SettingActivity.this);
                dialogBuilder2
                        .withTitle("退出登录")
                        .withMessage("您确定要退出登录吗？")
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder2.dismiss();
                                // Logout blanks each login, profile, car and team key. Sex, the
                                // team counters and "teamisupdate" are set to "0" rather than to
                                // an empty string.
                                final SharedPreferences.Editor edit = sp.edit();
                                edit.putString("userLoginPhone","");
                                edit.putString("userLoginPsw","");
                                edit.putString("token","");
                                edit.putString("USER_LOGIN_BIRTHDAY","");
                                edit.putString("USER_LOGIN_NICKNAME","");
                                edit.putString("user_avatar","");
                                edit.putString("user_address","");
                                edit.putString("user_idnum","");
                                edit.putString("user_truename","");
                                edit.putString("sex","");
                                edit.putString("USER_LOGIN_INTEREST_TAG","");
                                edit.putString(IntentKeyUtils.USER_IS_ADMIN,"");
                                edit.putString("userId","");
                                edit.putString("time","");
                                edit.putString("teamisupdate","0");

                                edit.putString("mBusiness","");
                                edit.putString("msgmmember","");

                                edit.putString("mCarLoge","");
                                edit.putString("mCarPrice","");
                                edit.putString("mCarGetTime","");
                                edit.putString("mYearTest","");
                                edit.putString("mMiles","");
                                edit.putString("mProductFactory","");
                                edit.putString("mCarType","");

                                //组队
                                edit.putString("TEAM_USER_LOGIN_PHONE","");
                                edit.putString("TEAM_USER_IDNUM","");
                                edit.putString("TEAM_USER_TRUENAME","");
                                edit.putString("TEAM_USER_ADDRESS","");
                                edit.putString("TEAM_USER_SEX","0");
                                edit.putString("TEAM_USER_LOGIN_BIRTHDAY","");
                                edit.putString("TEAM_DISTANCE_RECYCLE","0");
                                edit.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE,"0");
                                edit.putString("TEAM_MY_SELF_TIME","0");
                                edit.putString("teamactivityId","");

                                edit.putString("WORK_NUM","");
                                // commit writes synchronously, so the blanked values are already
                                // stored when LoginActivity starts.
                                edit.commit();
                                Intent intent14 = new Intent(SettingActivity.this, LoginActivity.class);
                                startActivity(intent14);
                                CommonMethod.closeAnim(SettingActivity.this);
                                // finishAffinity finishes this activity and the activities below
                                // it in the task that share its affinity, so pressing back from
                                // the login screen does not return to signed-in screens.
                                finishAffinity();
                            }
                        }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder2.dismiss();
                    }
                }).show();
                break;

            default:
                break;
        }
    }
    /**
     * 重写onActivityResult()方法
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch fires only for its exact request/result pair. Any other pair, such as an
        // editor closed with RESULT_CANCELED (0), changes nothing. The data Intent is never read;
        // every value is taken from the preferences.
        Log.i("===", "onActivssityResult: "+requestCode+"  "+resultCode);
        if (requestCode==0&&resultCode==1) {
            nickName = sp.getString("USER_LOGIN_NICKNAME","");
            tv_nick_name.setText(nickName);
        }
        if (requestCode==1&&resultCode==2) {
            sex = sp.getString("sex","");
            tv_sex.setText(sex.equals("0")?"女":"男");
        }
        // setInterest re-reads the interest key itself and redraws all three labels.
        if (requestCode==2&&resultCode==3) {
            setInterest();
        }
        // bindPhone re-reads the phone itself but keeps using the psw field as it is.
        if (requestCode==4&&resultCode==5) {
            bindPhone();
        }
        // Refreshes only the password label. The row's visibility is left as it was.
        if (requestCode==3&&resultCode==4) {
            psw=sp.getString("userLoginPsw","");
            if(psw.equals("")){
                tv_update_psw_view.setText("设置密码");
            }else{
                tv_update_psw_view.setText("修改密码");
            }
        }
        if (requestCode==10&&resultCode==11) {
            trueName = sp.getString("user_truename","");
            if(trueName.equals("")){
                mTvOver1.setText("未完善");
            }else{
                mTvOver1.setText("已完善");
            }
        }
        if (requestCode==11&&resultCode==12) {
            idCode = sp.getString("user_idnum","");
            if(idCode.equals("")){
                mTvOver2.setText("未完善");
            }else{
                mTvOver2.setText("已完善");
            }
        }

        if (requestCode==12&&resultCode==13) {
            address = sp.getString("user_address","");
            if(address.equals("")){
                mTvOver3.setText("未完善");
            }else{
                mTvOver3.setText("已完善");
            }
        }

        // An empty dealer name brings back the prompt text; otherwise the stored name is shown.
        if (requestCode==101&&resultCode==102) {
            mBusiness = sp.getString("mBusiness","");
            if(mBusiness.equals("")){
                tv_business.setText("请填写经销商名称");
            }else{
                tv_business.setText(mBusiness);
            }
        }

        // Same rule as initData: both the true name and WORK_NUM must be non-empty.
        if (requestCode==1000&&resultCode==1001) {
            employeeName = sp.getString("user_truename","");
            workNum = sp.getString("WORK_NUM","");
            if(employeeName.equals("") || workNum.equals("")){
                tv_sb_num.setText("未验证");
            }else{
                tv_sb_num.setText("已验证");
            }
        }
    }
}
