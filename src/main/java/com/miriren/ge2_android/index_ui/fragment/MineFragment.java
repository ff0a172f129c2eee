/*
 * Runs the user's profile tab: it fills the header from the "config" SharedPreferences, loads the
 * follow count, points, unread-message flag and daily sign-in state from the server, and refreshes
 * them when the fragment is shown again. Tapping the header image checks permissions, opens a
 * camera/gallery/cancel popup, sends the picked image to a cropping screen, and uploads the
 * cropped file and a compressed copy as the new header background. A main-thread Handler starts
 * three seconds after the view is built and reposts itself every two minutes, uploading the step
 * total when it differs from the cached one. If the server flags a reward, it opens a dimmed popup
 * with the reward's details. The shared fields sp, uri and imagePath tie these steps together, so
 * sp must be assigned in initView before initData or any request callback reads it.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.bean.SaveStepBean;
import com.miriren.ge2_android.module.circle.bean.ScoreBean;
import com.miriren.ge2_android.module.circle.ui.activity.GoodDetailActivity;
import com.miriren.ge2_android.module.home.bean.QueryAttentionPersonBean;
import com.miriren.ge2_android.module.home.ui.activity.ClipImageActivity;
import com.miriren.ge2_android.module.home.ui.activity.ClipViewLayout;
import com.miriren.ge2_android.module.mine.bean.MessageNoReadBean;
import com.miriren.ge2_android.module.mine.bean.SimpleResultBean;
import com.miriren.ge2_android.module.mine.bean.UserTaskExchangeBean;
import com.miriren.ge2_android.module.mine.ui.activity.ExamineActivity;
import com.miriren.ge2_android.module.mine.ui.activity.FocusMemberListActivity;
import com.miriren.ge2_android.module.mine.ui.activity.MessageCenterActivity;
import com.miriren.ge2_android.module.mine.ui.activity.MyCardActivity;
import com.miriren.ge2_android.module.mine.ui.activity.PhotoViewActivity;
import com.miriren.ge2_android.module.mine.ui.activity.SettingActivity;
import com.miriren.ge2_android.module.mine.ui.activity.UserTaskActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchRecordListActivity;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so they can be reached without a fragment instance; each call to initView points
     * them at the newest inflated views.
     */
    public static TextView mTvStep;
    public static TextView mTvRice;
    public static TextView mTvKalori;
    private TextView mTvName;
    private TextView mTvAge;
    private TextView mTvIntertst1;
    private TextView mTvIntertst2;
    private TextView mTvIntertst3;
    private TextView mTvFocus;
    private RelativeLayout mLlRecord;
    private RelativeLayout mLlSetting;
    private RelativeLayout mLlMyCard;
    private RelativeLayout mLlTarget;
    private RelativeLayout mLlExamine;
    private RelativeLayout layout_message;
    private LinearLayout mLlFocus;
    private LinearLayout ll_score;
    private ImageView mIvFace;
    private ImageView mLayout;
    private ImageView iv_shape_circle;
    private TextView tv_sign_in;
    private TextView tv_score;
    /**
     * Request code for the system camera; its result goes on to the cropping screen with the same
     * uri.
     */
    private static final int REQUEST_CAPTURE = 100;
    /**
     * Request code for the gallery picker; its result replaces uri with the picked image before
     * cropping.
     */
    private static final int REQUEST_PICK = 101;
    /**
     * Camera output file, created in onCreate under the external cache's image folder; uri is
     * built from it.
     */
    private File tempFile;
    /**
     * Used only as the permission request code for camera plus storage, checked again in
     * onRequestPermissionsResult.
     */
    private final int TAKE_PHOTO = 2;
    /**
     * Shared by the whole image flow: first the camera target, then the gallery pick, then the
     * cropped result. Each step overwrites it, so only the latest image is kept.
     */
    private Uri uri = null;
    /**
     * Request code for ClipImageActivity; its result starts the header upload.
     */
    private final int PHOTO_REQUEST_CUT = 3;
    /**
     * The "config" preferences, assigned in initView; every request callback and the step runnable
     * read from it.
     */
    private SharedPreferences sp;
    /**
     * Server path of the header background; empty means the bundled default image is shown.
     */
    private String backImg;
    private String name;
    private String birthday;
    private String sex;
    private String sendPaths;
    private String interest;
    private View mPopuView;PopupWindow mThridPopu;
    private PopuWindowUtilsADDWidth mInstance;
    /**
     * Local path of the cropped image, written on the main thread and later read by the upload
     * callbacks to show the image in the header.
     */
    private String imagePath;
    /**
     * "1" makes the examine row visible; any other value leaves it as the layout sets it.
     */
    private String admin;
    private AppActionImpl appAction;

    /**
     * Left empty: this screen binds no adapter.
     */
    @Override
    protected void initAdapter() {


    }

    @Override
    protected void setAdapter() {

    }

    /**
     * The temp file and uri are made here, before any view exists, so the camera button always has
     * an output target.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the bundle has no "tempFile" key, because onSaveInstanceState writes
        // nothing, so a fresh file is made each time.
        createCameraTempFile(savedInstanceState);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // sp must be set here, because initData, the click handlers and the delayed step upload
        // all read it.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        appAction = new AppActionImpl();
        // Defaults to "", which picks the bundled header image below rather than a Glide load.
        backImg = sp.getString("backImg", "");
        // Defaults to "", so equals below never sees null.
        admin = sp.getString(IntentKeyUtils.USER_IS_ADMIN, "");
        Log.i("===", "initView: " + backImg);
        mTvStep = view.findViewById(R.id.tv_step);
        mTvRice = view.findViewById(R.id.tv_rice);
        mTvKalori = view.findViewById(R.id.tv_kalori);

        mTvName = view.findViewById(R.id.tv_name);
        mTvAge = view.findViewById(R.id.tv_age);
        mTvIntertst1 = view.findViewById(R.id.tv_intertst1);
        mTvIntertst2 = view.findViewById(R.id.tv_intertst2);
        mTvIntertst3 = view.findViewById(R.id.tv_intertst3);
        mTvFocus = view.findViewById(R.id.tv_focus);
        mLlRecord = view.findViewById(R.id.ll_record);
        mLlSetting = view.findViewById(R.id.ll_setting);
        mLlMyCard = view.findViewById(R.id.ll_my_card);
        mLlTarget = view.findViewById(R.id.ll_target);
        mLlExamine = (RelativeLayout) view.findViewById(R.id.rl_examine);
        layout_message = (RelativeLayout) view.findViewById(R.id.layout_message);
        mLlFocus = view.findViewById(R.id.ll_focus);
        ll_score = (LinearLayout) view.findViewById(R.id.ll_score);
        mIvFace = view.findViewById(R.id.iv_face);
        mLayout = view.findViewById(R.id.layout);
        iv_shape_circle = (ImageView) view.findViewById(R.id.iv_shape_circle);
        tv_sign_in = (TextView) view.findViewById(R.id.tv_sign_in);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        if (admin.equals("1")) {
            mLlExamine.setVisibility(View.VISIBLE);
        }
        Log.i("===", "initView: " + backImg);
        if (backImg.equals("")) {
            mLayout.setBackgroundResource(R.mipmap.mine_top_image);
        } else {
            // Loading through the application context ties the request to the app's lifetime
            // instead of the activity's.
            Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(backImg)).centerCrop().into(mLayout);
        }
        // The first step upload runs three seconds after the view is built; the runnable then
        // reschedules itself, and onDestroy removes it.
        handler1.postDelayed(uploadStepData, 3000);
        return view;
    }


    @Override
    public void initData() {
        // Each key defaults to "", so a missing profile field shows blank text instead of failing.
        name = sp.getString("USER_LOGIN_NICKNAME", "");
        mTvName.setText(name);
        try {
            birthday = sp.getString("USER_LOGIN_BIRTHDAY", "");
            // A birthday shorter than four characters, including the empty default, throws here.
            // The catch then skips both the age text and the female icon, leaving the layout's
            // values.
            String birthYearStr = birthday.substring(0, 4);
            String year = DateUtils.getYear();
            int birthYear = Integer.parseInt(birthYearStr);
            int currentYear = Integer.parseInt(year);
            sex = sp.getString("sex", "");
            // Only "0" swaps in the female icon; any other value keeps the drawable from the
            // layout.
            if (sex.equals("0")) {
                Drawable drawable = getResources().getDrawable(R.mipmap.mine_gender_famale);
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is set first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvAge.setCompoundDrawables(drawable, null, null, null);
            }
            // The age is the difference of the years alone: birth year Y and current year Y+30
            // show "30". A negative difference shows "0".
            mTvAge.setText(currentYear - birthYear < 0 ? "0" : (currentYear - birthYear) + "");
        } catch (Exception e) {
        }
        interest = sp.getString("USER_LOGIN_INTEREST_TAG", "");
        // Tags are stored comma-separated. Up to three are shown, and any other count hides all
        // three slots while INVISIBLE keeps their space.
        if (interest.length() > 0) {
            Log.i("sss", "initData: " + interest);
            // String.split drops trailing empty pieces, so "run," gives one tag, while ",run"
            // gives two, the first empty.
            String[] interests = interest.split(",");
            Log.i("sss", "initData: " + interests.length);
            if (interests.length == 1) {
                mTvIntertst1.setText(interests[0]);
                mTvIntertst1.setVisibility(View.VISIBLE);
                mTvIntertst2.setVisibility(View.GONE);
                mTvIntertst3.setVisibility(View.GONE);
            } else if (interests.length == 2) {
                mTvIntertst1.setText(interests[0]);
                mTvIntertst2.setText(interests[1]);
                mTvIntertst1.setVisibility(View.VISIBLE);
                mTvIntertst2.setVisibility(View.VISIBLE);
                mTvIntertst3.setVisibility(View.GONE);
            } else if (interests.length == 3) {
                mTvIntertst1.setVisibility(View.VISIBLE);
                mTvIntertst2.setVisibility(View.VISIBLE);
                mTvIntertst3.setVisibility(View.VISIBLE);
                mTvIntertst1.setText(interests[0]);
                mTvIntertst2.setText(interests[1]);
                mTvIntertst3.setText(interests[2]);
            } else {
                // Four or more tags reach this branch, and none are shown.
                mTvIntertst1.setVisibility(View.INVISIBLE);
                mTvIntertst2.setVisibility(View.INVISIBLE);
                mTvIntertst3.setVisibility(View.INVISIBLE);
            }
        } else {
            mTvIntertst1.setVisibility(View.INVISIBLE);
            mTvIntertst2.setVisibility(View.INVISIBLE);
            mTvIntertst3.setVisibility(View.INVISIBLE);
        }
        // The three requests are independent and update different views, so the order of their
        // replies doesn't matter.
        requestData();
        requestScoreNum();
        requestMessage();
        String avatart = sp.getString("user_avatar", "");
        Log.i("===", "initData: " + avatart);
        // Uses the activity's context, so Glide cancels the load when the activity is destroyed;
        // disk caching keeps both the original and the resized image.
        Glide.with(getActivity()).load(HeadUtils.isAddHead(avatart)).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(mIvFace);
    }

    /**
     * 请求积分查询
     */
    private void requestScoreNum() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the success callback can touch views directly.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        RetrofitHelper.createApi(HttpService.class)
                .requestMyIntergal(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ScoreBean>() {
                    @Override
                    public void onSuccess(ScoreBean scoreBean) {
                        String status = scoreBean.getStatus();
                        // The status goes through TokenUtils before the body is read; the points
                        // number is then set whatever the status.
                        TokenUtils.changeTokenMethod(status, getActivity());
                        tv_score.setText(scoreBean.getData().getIntegralNum());
                    }
                });
        try {
            // The sign-in button state comes from the locally saved "time" string, not the server.
            // The empty default makes parseInt throw, so the catch leaves the button as the layout
            // sets it.
            int time = Integer.parseInt(sp.getString("time", ""));
            Calendar c = Calendar.getInstance();
            System.out.println("年: " + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH));
            Integer now;
            // Today is built as a yyyyMMdd integer by zero-padding month and day: month 3, day 7
            // of year Y give Y0307. Eight digits stay below Integer.MAX_VALUE of 2147483647.
            int month1 = c.get(Calendar.MONTH) + 1;
            int day1 = c.get(Calendar.DAY_OF_MONTH);
            if (month1 < 10) {
                if (day1 < 10) {
                    String month_zero = 0 + "" + month1;
                    String day_zero = 0 + "" + day1;
                    now = Integer.parseInt(c.get(Calendar.YEAR) + month_zero + day_zero);
                } else {
                    String month_zero = 0 + "" + month1;
                    now = Integer.parseInt(c.get(Calendar.YEAR) + month_zero + day1);
                }
            } else {
                if (day1 < 10) {
                    String day_zero = 0 + "" + day1;
                    now = Integer.parseInt(c.get(Calendar.YEAR) + "" + month1 + day_zero);
                } else {
                    now = Integer.parseInt(c.get(Calendar.YEAR) + "" + month1 + day1);
                }
            }
            Log.i("===", "requestScoreNum: " + now);
            Log.i("===", "requestScoreNum: " + time);
            // Because both numbers are yyyyMMdd, numeric order matches calendar order. A saved day
            // equal to or after today disables the button; an earlier one re-enables it.
            if (time >= now) {
                tv_sign_in.setEnabled(false);
                tv_sign_in.setBackgroundResource(R.mipmap.mine_check_button_disable);
                tv_sign_in.setText("今日已签到");
                tv_sign_in.setTextColor(Color.rgb(130, 130, 150));
            } else {
                tv_sign_in.setBackgroundResource(R.mipmap.mine_check_button);
                tv_sign_in.setText("今日签到");
                tv_sign_in.setTextColor(Color.rgb(253, 133, 55));
                tv_sign_in.setEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 请求消息
     */
    private void requestMessage() {
        // The red dot depends only on the unread count; a failure is ignored and leaves the dot as
        // it was.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestMessageNoRead(hashMap, new ActionCallbackListener<MessageNoReadBean>() {
            @Override
            public void onSuccess(MessageNoReadBean data) {
                // A count of zero or less hides the dot; one or more shows it.
                int count = Integer.parseInt(data.getData().getCount());
                if (count > 0) {
                    iv_shape_circle.setVisibility(View.VISIBLE);
                } else {
                    iv_shape_circle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Fires when the host shows or hides this fragment. Showing it again re-runs the three server
     * refreshes but not the profile read from preferences.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            requestData();
            requestScoreNum();
            requestMessage();
        }
    }

    @Override
    protected void initEvent() {
        // Every clickable view routes to the single onClick below, which switches on the view id.
        mLlRecord.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mLlExamine.setOnClickListener(this);
        mLlMyCard.setOnClickListener(this);
        mLlTarget.setOnClickListener(this);
        mLlFocus.setOnClickListener(this);
        mIvFace.setOnClickListener(this);
        mLayout.setOnClickListener(this);
        tv_sign_in.setOnClickListener(this);
        ll_score.setOnClickListener(this);
        layout_message.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout:
                // Both camera and storage access must already be granted to open the chooser.
                // Otherwise the permissions are requested with TAKE_PHOTO, and
                // onRequestPermissionsResult opens the chooser once both are granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                    uploadHeadImage();
                } else {
                    //再次请求权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_PHOTO);
                }
                break;
            case R.id.tv_sign_in:
                // The button is disabled before the request is sent, so repeated taps can't sign
                // in twice. onError enables it again.
                tv_sign_in.setEnabled(false);
                HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                HttpService api = RetrofitHelper.createApi(HttpService.class);
                api.requestSignIn(hashMap).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<SimpleResultBean>() {
                            @Override
                            public void onSuccess(SimpleResultBean simpleResultBean) {
                                // Any reply that reaches onSuccess marks today as signed in and
                                // shows the server's message in a dialog; closing the dialog
                                // refreshes the points.
                                tv_sign_in.setBackgroundResource(R.mipmap.mine_check_button_disable);
                                tv_sign_in.setText("今日已签到");
                                tv_sign_in.setEnabled(false);
                                tv_sign_in.setTextColor(Color.rgb(130, 130, 150));
                                Calendar now = Calendar.getInstance();
                                System.out.println("年: " + now.get(Calendar.YEAR));
                                System.out.println("月: " + (now.get(Calendar.MONTH) + 1));
                                System.out.println("日: " + now.get(Calendar.DAY_OF_MONTH));
                                final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(getActivity());
                                dialogBuilder.withTitle("每日签到")
                                        .withMessage(simpleResultBean.getMessage())
                                        .withButton2Text("知道了")
                                        .setButton2Click(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogBuilder.dismiss();
                                                requestScoreNum();
                                            }
                                        })
                                        .show();
                                // Saves today in the same yyyyMMdd form that requestScoreNum
                                // compares against. Month 3, day 7 of year Y gives "Y0307", and
                                // month 11, day 7 gives "Y1107".
                                int month = now.get(Calendar.MONTH) + 1;
                                int day = now.get(Calendar.DAY_OF_MONTH);
                                if (month < 10) {
                                    if (day < 10) {
                                        sp.edit().putString("time", now.get(Calendar.YEAR) + "0" + month + "0" + day).commit();
                                    } else {
                                        sp.edit().putString("time", now.get(Calendar.YEAR) + "0" + month + day).commit();
                                    }
                                } else {
                                    if (day < 10) {
                                        sp.edit().putString("time", "" + now.get(Calendar.YEAR) + month + "0" + day).commit();
                                    } else {
                                        sp.edit().putString("time", "" + now.get(Calendar.YEAR) + month + day).commit();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                tv_sign_in.setEnabled(true);
                                Log.e("===", "更新失败");
                            }
                        });
                break;
            // Opens the avatar viewer with the saved avatar path; returning with request code 1000
            // reloads the avatar from preferences whatever the result code.
            case R.id.iv_face:
                Intent intent1 = new Intent(getActivity(), PhotoViewActivity.class);
                sendPaths = sp.getString("user_avatar", "");
                intent1.putExtra("sendPaths", sendPaths);
                startActivityForResult(intent1, 1000);
                CommonMethod.startAnim(getActivity());
                break;
            // Request code 2000 makes onActivityResult re-query unread messages on any return, so
            // reading messages there clears the dot.
            case R.id.layout_message:
                Intent intent2 = new Intent(getActivity(), MessageCenterActivity.class);
                startActivityForResult(intent2, 2000);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.ll_focus:
                //关注
                Intent intent = new Intent(getActivity(), FocusMemberListActivity.class);
                // Request code 0 with result code 1 refreshes the follow count in
                // onActivityResult.
                startActivityForResult(intent, 0);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.ll_score:
                //积分
                IndexActivity.showFragment(2);
                IndexActivity.navigationTabBar.setModelIndex(2);
                break;
            case R.id.ll_record:
                Intent intent_record = new Intent(getActivity(), MatchRecordListActivity.class);
                startActivity(intent_record);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.ll_target:
                Intent intent_target = new Intent(getActivity(), UserTaskActivity.class);
                startActivityForResult(intent_target, 3);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.ll_my_card:
                Intent intent_my_card = new Intent(getActivity(), MyCardActivity.class);
                startActivityForResult(intent_my_card, 2);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.ll_setting:
                Intent intent_serrting = new Intent(getActivity(), SettingActivity.class);
                // A return with result code 2 re-runs initData, so profile edits made in settings
                // show here.
                startActivityForResult(intent_serrting, 1);
                CommonMethod.startAnim(getActivity());
                break;
            // Reachable only when the row was made visible for admin "1".
            case R.id.rl_examine:
                Intent intent_Examin = new Intent(getActivity(), ExamineActivity.class);
                startActivity(intent_Examin);
                CommonMethod.startAnim(getActivity());
                break;
        }
    }

    /**
     * Shows the camera/gallery/cancel popup at the bottom of the screen and dims the window to
     * half alpha; the dismiss listener restores full alpha whichever button closed it.
     */
    private void uploadHeadImage() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.upload_photo, null);
        TextView btnCarema = (TextView) view.findViewById(R.id.btn_camera);
        TextView btnPhoto = (TextView) view.findViewById(R.id.btn_photo);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets setOutsideTouchable dismiss the popup when the user taps
        // outside it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(mLayout, Gravity.BOTTOM, 0, 0);
        //设置窗口的透明度
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        //当窗口消失的时候调用
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });

        btnCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request goes through the activity, not the fragment, so its result reaches
                // the activity's callback and not this fragment's onRequestPermissionsResult. The
                // user must tap the camera button again after granting.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                            Manifest.permission_group.CALENDAR}, 1);
                } else {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定照片保存路径
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(openCameraIntent, REQUEST_CAPTURE);
                    CommonMethod.startAnim(getActivity());
                    popupWindow.dismiss();
                }
            }
        });
        // 从相册中选择
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image's content uri comes back in the result intent, read in the
                // REQUEST_PICK branch.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
                CommonMethod.startAnim(getActivity());
                popupWindow.dismiss();
            }
        });
        // 取消弹窗
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


    }

    /**
     * Writes nothing to the bundle and doesn't call super, so no "tempFile" entry is ever saved
     * for createCameraTempFile to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Restores the temp file from the bundle if present; otherwise it names a new one by the
     * current milliseconds, such as 1700000000000.jpg, under the external cache's image folder.
     */
    private void createCameraTempFile(Bundle savedInstanceState) {
        if ((savedInstanceState != null) && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            LogUtils.i("xiong", "tempFilepath = " + tempFile.getAbsolutePath());
        } else {
            tempFile = new File(checkDirPath(getActivity().getExternalCacheDir().getPath() + "/image/"),
                    System.currentTimeMillis() + ".jpg");
        }

        // A file that already exists is deleted and one that doesn't is created, so only a fresh
        // name leaves an empty file behind; the camera writes its output through the uri either
        // way.
        if (tempFile.exists()) {
            tempFile.delete();//如果存在就删除
        } else {// 如果图片不存在
            try {
                tempFile.createNewFile();//就创建新文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A file-scheme uri; it is passed to the camera as EXTRA_OUTPUT and to the crop screen.
        uri = Uri.fromFile(tempFile);
    }

    /**
     * Creates the directory if needed and returns the same path. An empty path returns "" at once,
     * and mkdirs's result is not checked.
     */
    private static String checkDirPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
//        判断目录是否存在，不存在则创建
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * A null uri does nothing. Otherwise the crop screen gets the uri and type 1, and its result
     * comes back as PHOTO_REQUEST_CUT.
     */
    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClipImageActivity.class);
        intent.putExtra("type", 1);
        intent.setData(uri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        CommonMethod.startAnim(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Reopens the chooser only when this is the TAKE_PHOTO request and camera and storage are
        // both granted in that order. Every other case goes to super.
        if (requestCode == TAKE_PHOTO && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) && permissions[1].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            uploadHeadImage();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 数据请求
     */
    private void requestData() {
        // The follow count is the size of the returned list, set only when the status is "2";
        // other statuses leave the old number.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestFindAttentionPerson(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<QueryAttentionPersonBean>() {
                    @Override
                    public void onSuccess(QueryAttentionPersonBean bean) {
                        String status = bean.getStatus();
                        TokenUtils.changeTokenMethod(status, getActivity());
                        if (status.equals("2")) {
                            int num = bean.getData().size();
                            mTvFocus.setText(num + "");

                            Log.e("111112", "onClick: " + URLs.BASE_URL);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("===", "onActivityResult: " + resultCode);
        // These branches are exclusive: a follow-list return with result code 1 refreshes the
        // count, and a settings return with code 2 reloads the profile. The 1000 check and the
        // switch below run separately.
        if (requestCode == 0 && resultCode == 1) {
            requestData();
        } else if (requestCode == 1 && resultCode == 2) {
            initData();
        } else if (requestCode == 2000) {
            requestMessage();
        }
        if (requestCode == 1000) {
            String avatart = sp.getString("user_avatar", "");
            Log.i("===", "onCsssslick: " + avatart);
            Glide.with(getActivity()).load(HeadUtils.isAddHead(avatart)).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(mIvFace);
        }
        switch (requestCode) {
            // 裁剪完成回调
            case PHOTO_REQUEST_CUT:
                // The crop screen's returned uri replaces uri when data is present; otherwise the
                // previous uri is used to find the file path.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null)
                        uri = data.getData();
                    imagePath = ClipViewLayout.getRealFilePathFromUri(getActivity().getApplicationContext(), uri);
                    File file = new File(imagePath);
                    Log.i("===", "onSelectSuccess: " + file.length());
                    Log.i("===", "onSelectSuccess: " + file.getAbsolutePath());
                    // uid and token are read on the main thread and captured by the upload thread
                    // below.
                    String uid = sp.getString("id", "");
                    final String token = sp.getString("token", "");
                    // The multipart form holds image, uid, token and type 1, posted to BASE_URL
                    // plus the avatar path. Since enqueue is already asynchronous, the thread only
                    // builds the request.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            MultipartBody.Builder builder = new MultipartBody.Builder();
                            builder.setType(MultipartBody.FORM);
                            if (file != null) {
                                // MultipartBody.Builder可以构建复杂的请求体，与HTML文件上传形式兼容。多块的请求体都是HTTP消息体的一部分。
                                // 不同的请求提分之间使用分界线来分割，默认采用随机数生成，也可以自己设置
                                builder.addFormDataPart("image", file.getName(), RequestBody.create(null, file));
                            }
                            builder.addFormDataPart("uid", uid);
                            builder.addFormDataPart("token", token);
                            builder.addFormDataPart("type", 1 + "");
                            RequestBody body = builder.build();
                            //创建一个请求对象
                            Request request = new Request.Builder().url(URLs.BASE_URL + "ge_app/Img/Interface/userAvatar").post(body).build();
                            //发送请求获取响应
                            Call call = new OkHttpClient().newBuilder()
                                    .writeTimeout(1000, TimeUnit.SECONDS)
                                    .build().newCall(request);
                            //请求加入调度
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.i("sss", "onFailure: " + e.toString());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // string() reads and closes the whole body; a reply that isn't
                                    // JSON, or lacks "status", ends in the JSONException catch
                                    // with nothing shown.
                                    String string = response.body().string();
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(string);
                                        final String status = jsonObject1.getString("status");
                                        // "data" is read only after the status is checked, so an
                                        // error reply without "data" still reaches the toast.
                                        // Status "2" means success. The server path is saved as
                                        // "backImg", which initView loads on the next start, but
                                        // the header shows the local imagePath right away.
                                        if (status.equals("2")) {
                                            JSONObject jsonObject = jsonObject1.getJSONObject("data");
                                            String avatar = jsonObject.getString("avatar");
                                            Log.i("===", "onResponse: " + avatar);
                                            SharedPreferences.Editor edit = sp.edit();
                                            edit.putString("backImg", avatar);
                                            edit.commit();
                                            // OkHttp calls back on a background thread, so Glide
                                            // and Toast are posted to the UI thread.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Glide.with(getActivity().getApplicationContext()).load(imagePath).error(R.mipmap.mine_top_image).centerCrop().into(mLayout);
                                                }
                                            });
                                        } else {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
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

                    // After the uncropped-size upload starts, the same image is compressed at gear
                    // 3 and uploaded again. Two uploads go out, and whichever reply arrives last
                    // sets "backImg".
                    Luban.get(getActivity())
                            .load(new File(imagePath))                     //传人要压缩的图片
                            .putGear(3) //设定压缩档次
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                    // 压缩开始前调用
                                }

                                @Override
                                public void onSuccess(File file) {
                                    Log.i("===", "onSelectSuccess: " + file.length());
                                    Log.i("===", "onSelectSuccess: " + file.getAbsolutePath());
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    String uid = sp.getString("id", "");
                                    final String token = sp.getString("token", "");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MultipartBody.Builder builder = new MultipartBody.Builder();
                                            builder.setType(MultipartBody.FORM);
                                            if (file != null) {
                                                // MultipartBody.Builder可以构建复杂的请求体，与HTML文件上传形式兼容。多块的请求体都是HTTP消息体的一部分。
                                                // 不同的请求提分之间使用分界线来分割，默认采用随机数生成，也可以自己设置
                                                builder.addFormDataPart("image", file.getName(), RequestBody.create(null, file));
                                            }
                                            builder.addFormDataPart("uid", uid);
                                            builder.addFormDataPart("token", token);
                                            builder.addFormDataPart("type", 1 + "");
                                            RequestBody body = builder.build();
                                            //创建一个请求对象
                                            Request request = new Request.Builder().url(URLs.BASE_URL + "ge_app/Img/Interface/userAvatar").post(body).build();
                                            //发送请求获取响应
                                            Call call = new OkHttpClient().newBuilder()
                                                    .writeTimeout(1000, TimeUnit.SECONDS)
                                                    .build().newCall(request);
                                            //请求加入调度
                                            call.enqueue(new Callback() {
                                                @Override
                                                public void onFailure(Call call, IOException e) {
                                                    Log.i("sss", "onFailure: " + e.toString());
                                                }

                                                @Override
                                                public void onResponse(Call call, Response response) throws IOException {
                                                    String string = response.body().string();
                                                    try {
                                                        JSONObject jsonObject1 = new JSONObject(string);
                                                        final String status = jsonObject1.getString("status");
                                                        // Same status handling as the first upload: "2"
                                                        // saves the server path as "backImg", and any other
                                                        // status is shown as a toast.
                                                        if (status.equals("2")) {
                                                            JSONObject jsonObject = jsonObject1.getJSONObject("data");
                                                            String avatar = jsonObject.getString("avatar");
                                                            Log.i("===", "onResponse: " + imagePath);
                                                            SharedPreferences.Editor edit = sp.edit();
                                                            edit.putString("backImg", avatar);
                                                            edit.commit();
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The header shows the local imagePath, not the
                                                                    // compressed file or the server path; a failed load
                                                                    // falls back to the bundled image.
                                                                    Glide.with(getActivity().getApplicationContext()).load(imagePath).error(R.mipmap.mine_top_image).centerCrop().into(mLayout);
                                                                }
                                                            });
                                                        } else {
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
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

                                // A compression error is ignored; the first upload has already
                                // been sent.
                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时调用
                                }
                            }).launch();    //启动压缩
                }
                break;
            // 相机返回
            case REQUEST_CAPTURE: //调用相机后返回
                // Only RESULT_OK goes on to cropping; a cancelled camera leaves the empty temp
                // file unused.
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("tian", "系统相机返回" + uri);
                    gotoClipActivity(uri);
                }
                break;
            // 相册返回
            case REQUEST_PICK:  //调用相册后返回
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's uri replaces uri before it is passed to the crop screen.
                    uri = data.getData();
                    LogUtils.e("tian", "uri:" + uri.toString());
                    gotoClipActivity(uri);
                }
                break;
        }
    }
    /**
     * 设置屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * 上传步数
     */
    Handler handler1 = new Handler();

    /**
     * Runs every 120000 ms (2 * 60 * 1000). It uploads only when the live step total differs from
     * "today_steps". With 5000 cached and 5200 live, 5200 is sent; after a successful reply both
     * match and later ticks skip the upload.
     */
    Runnable uploadStepData = new Runnable() {

        @Override
        public void run() {
            HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
            Sensor sensor = ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // "today_steps" is only written here as an integer string, and "0" is the default, so
            // parseInt gets a number.
            int cacheStep = Integer.parseInt(sp.getString("today_steps", "0"));
            hashMap.put("stepNum", IndexActivity.mStepSum + "");
            if (cacheStep != IndexActivity.mStepSum) {
                uploadStep(hashMap, sensor);
            }
            // Reposts whether or not an upload ran, so the loop continues until onDestroy removes
            // it.
            handler1.postDelayed(this, 2 * 60 * 1000);
        }
        private void uploadStep(HashMap hashMap, final Sensor sensor) {
            RetrofitHelper.createApi(HttpService.class).requestSaveStep(hashMap).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<SaveStepBean>() {
                        @Override
                        public void onSuccess(SaveStepBean saveStepBean) {
                            Log.i("===", "onSuccess: " + saveStepBean.getData().getShow());
                            // The cached value is mStepSum read when the reply arrives, which is
                            // what the next tick compares against.
                            sp.edit().putString("today_steps", "" + IndexActivity.mStepSum).commit();
                            // A show value of 1 opens the reward popup centred on the rice text
                            // and dims the window to 0.3; dismissing it restores full alpha.
                            if (saveStepBean.getData().getShow() == 1) {
                                mPopuView = LayoutInflater.from(getActivity()).inflate(R.layout.show_task_layout, null);
                                /*获取实例*/
                                mInstance = PopuWindowUtilsADDWidth.getInstance(getActivity());

                                ImageView iv_close = (ImageView) mPopuView.findViewById(R.id.iv_close);
                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mInstance.dismiss();
                                    }
                                });

                                /*显示位置*/
                                mInstance.showPopuWindow(mPopuView, mTvRice, Gravity.CENTER);
                                // The dismiss listener goes on the PopupWindow held by the utility
                                // instance, so closing by the X button or by the see-card link
                                // restores the alpha.
                                mThridPopu = mInstance.getPopupWindow();

                                mThridPopu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        backgroundAlpha(1);
                                    }
                                });
                                backgroundAlpha(0.3f);
                                final ImageView iv_logo = (ImageView) mPopuView.findViewById(R.id.iv_logo);
                                final TextView tv_content = (TextView) mPopuView.findViewById(R.id.tv_content);
                                final TextView tv_card_name = (TextView) mPopuView.findViewById(R.id.tv_card_name);
                                final TextView tv_see_card = (TextView) mPopuView.findViewById(R.id.tv_see_card);
                                // The step reply's goods name fills the popup right away. The logo
                                // and content come from a second request keyed by convertRecordId.
                                final String goodsName = saveStepBean.getData().getGoodsName();
                                tv_card_name.setText(goodsName);
                                final int convertRecordId = saveStepBean.getData().getConvertRecordId();
                                HashMap<String, String> hashMap1 = CommonMethod.getRequestBaseMap();
                                hashMap1.put("recordId", convertRecordId + "");
                                RetrofitHelper.createApi(HttpService.class).requestUserTaskExchange(hashMap1)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new RxSubscriber<UserTaskExchangeBean>() {
                                            @Override
                                            public void onSuccess(UserTaskExchangeBean userTaskExchangeBean) {
                                                final String goodsLogo = userTaskExchangeBean.getData().getGoods_logo();
                                                // This goodsName shadows the outer one, so the
                                                // detail screen gets the name from the exchange
                                                // reply.
                                                final String goodsName = userTaskExchangeBean.getData().getGoods_name();
                                                final String takeIntegral = userTaskExchangeBean.getData().getTake_integral();
                                                final String content = userTaskExchangeBean.getData().getContent();
                                                final String goodsID = userTaskExchangeBean.getData().getGoods_id();
                                                // The logo path is relative, so BASE_URL is
                                                // prepended before loading.
                                                Glide.with(getActivity()).load(URLs.BASE_URL + goodsLogo)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .centerCrop()
                                                        .into(iv_logo);
                                                tv_content.setText(content);
                                                tv_see_card.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent6 = new Intent(getActivity(), GoodDetailActivity.class);
                                                        intent6.putExtra("exchangType", "奖励兑换");
                                                        intent6.putExtra("convertRecordId", convertRecordId + "");
                                                        intent6.putExtra("goodsName", goodsName);
                                                        intent6.putExtra("goodsLogo", goodsLogo);
                                                        intent6.putExtra("takeIntegral", takeIntegral);
                                                        intent6.putExtra("content", content);
                                                        intent6.putExtra("goodsID", goodsID);
                                                        intent6.putExtra("images", userTaskExchangeBean.getData().getImages());
                                                        intent6.putExtra("goodsType", userTaskExchangeBean.getData().getGoods_type());
                                                        // Shares request code 0 with the follow list, so a
                                                        // result code 1 from the detail screen also
                                                        // refreshes the follow count.
                                                        startActivityForResult(intent6, 0);
                                                        mInstance.dismiss();
                                                    }
                                                });
                                            }
                                        });

                            }
                        }
                    });
        }
    };
    @Override
    public void onDestroy() {
        // Removes the pending step upload so the two-minute loop stops with the fragment.
        handler1.removeCallbacks(uploadStepData);
        super.onDestroy();
    }

}
