/*
 * Signs a user in by phone and password, by QQ, or by WeChat, then saves the server's token, ids
 * and profile fields in the "config" SharedPreferences and sends the user to the home screen, a
 * profile-completion screen or a phone-binding screen. onCreate creates the QQ client, binds the
 * views, may leave at once through autoLogin when a complete saved login exists, and then wires
 * the clicks. QQ runs login, then listener, then updateUserInfo, then requestThridLogin with
 * identityType "1". WeChat runs sendAuth and leaves the app; onResume later picks up a "code"
 * preference and chains getResult, getUserinfo and requestThridLogin with identityType "2". The
 * overlay mrlProgress is shown when a login starts and hidden again as the results arrive.
 */
package com.miriren.ge2_android.index_ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.index_ui.bean.PhoneLoginBean;
import com.miriren.ge2_android.index_ui.bean.PrivateUserDataBean;
import com.miriren.ge2_android.index_ui.bean.QQInfoBean;
import com.miriren.ge2_android.index_ui.bean.UserDataBean;
import com.miriren.ge2_android.index_ui.bean.WxTokenBean;
import com.miriren.ge2_android.index_ui.bean.WxUserInfoBean;
import com.miriren.ge2_android.module.home.bean.ThridLoginBean;
import com.miriren.ge2_android.module.mine.ui.activity.BindPhoneActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.AccessTokenUtil;
import com.miriren.ge2_android.utils.PswUtils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so one switch in onClick handles the login button, the register,
 * forgot-password, WeChat, QQ and terms links, and the agreement row.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhoneNum, mEtPsw;
    private Button mBtnLogin;
    private TextView mTvRegister, mTvForgetPsw, mTvQqLogin, mTvWchatLogin;
    private TextView mTvView;
    private TextView tv_terms,tv_terms2;
    /**
     * Reused by the register case in onClick. The QQ flow declares its own local intent of the
     * same name, which shadows this field inside updateUserInfo.
     */
    private Intent intent;
    /**
     * Overlay shown while a login request is in flight. onBackPressed reads its visibility to
     * decide whether back only hides it or leaves the screen.
     */
    private RelativeLayout mrlProgress;
    /**
     * Passed to Tencent.createInstance in initQQ. That call binds every later QQ login and profile
     * request to this id.
     */
    private static final String APP_ID = "YOUR_QQ_APP_ID";//官方获取的APPID
    private Tencent mTencent;
    /**
     * Used in regisWX to create and register the WeChat API object, and again in getResult when
     * building the token-exchange URL.
     */
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    /**
     * Requested as the authorization scope in sendAuth. getUserinfo depends on it, because its
     * call needs an access token that was granted for user info.
     */
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    /**
     * Sent as the state of every WeChat auth request. WeChat returns it with the result.
     */
    private static final String WEIXIN_STATE = "login_state";

    /**
     * Holds the most recent WeChat auth request built by sendAuth.
     */
    private SendAuth.Req req;


    private LinearLayout ll_agree;
    private CheckBox checkbox;

    private final int GOTO_WX = 156;
    private final int BIND_PHONE_CODE = 161;

    /**
     * Permission scope handed to mTencent.login in both QQ login paths of onClick.
     */
    private static final String SCOPE = "all";
    /**
     * Log tag shared by showResult and the Log.i diagnostics in autoLogin and the phone-login
     * callback.
     */
    private static final String TAG = "qqresult";
    /**
     * QQ profile client. updateUserInfo recreates it on each call from the current QQ token.
     */
    private UserInfo mInfo;
    /**
     * QQ open id taken from the login response. The profile callback in updateUserInfo reads it
     * later and sends it to the server and in intents, so it must be set before that callback
     * fires.
     */
    private String mOpenid;
    /**
     * Shared QQ login callback. onClick passes it to mTencent.login, and onActivityResult passes
     * it to Tencent.onActivityResultData, so the SDK can deliver the login result to it.
     */
    IUiListener listener = new BaseUiListener() {

        @Override
        protected void doComplete(JSONObject values) {
            // Stores the token and open id on mTencent first. updateUserInfo tests
            // mTencent.isSessionValid() and builds UserInfo from mTencent.getQQToken(), so it
            // depends on this step having run.
            initOpenidAndToken(values);
            //获取用户资料
            try {
                // If "openid" is missing, getString throws and mOpenid keeps its previous value.
                // updateUserInfo still runs either way.
                JSONObject jsonObject = new JSONObject(values.toString());
                mOpenid = jsonObject.getString("openid");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateUserInfo();

        }
    };

    /**
     * Fetches the QQ profile and posts it to the server's third-party login. It does nothing when
     * there is no mTencent or no valid session. The nested callback saves the server reply to
     * "config" and picks the next screen.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            // This local callback handles only the profile response. It overrides doComplete the
            // same way the field listener does.
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    showResult("登入返回", values.toString());
                    //解析values，获得用户信息
                    try {

                        // Gson maps the QQ profile JSON onto QQInfoBean. Only nickname, gender and
                        // the figureurl_qq_2 avatar are used.
                        Gson gson = new Gson();
                        QQInfoBean qqInfoBean = gson.fromJson(values.toString(), QQInfoBean.class);
                        String nickname = qqInfoBean.getNickname();
                        String gender = qqInfoBean.getGender();
                        String figureurl_qq_2 = qqInfoBean.getFigureurl_qq_2();


                        // Replaces a null avatar and a null nickname with empty strings, so the
                        // request map and the intent extras never carry null for these two.
                        if (figureurl_qq_2 == null) {
                            figureurl_qq_2 = "";
                        }
                        if (nickname == null) {
                            nickname = "";
                        }
                        // Prepared here with the QQ profile extras, but started only in the branch
                        // below where the profile is incomplete and the server returned no phone.
                        final Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        // Gender maps to "1" when it equals the literal compared below, to "0" for
                        // any other non-empty value, and to "" when it is null or empty. So the
                        // server always receives one of three strings.
                        String qqsex = "";
                        if (gender != null && !"".equals(gender)){
                            if (gender.equals("男")){
                                qqsex = "1";
                            }else {
                                qqsex = "0";
                            }
                        }

                        Log.e("loginlog","昵称"+nickname+"头像"+figureurl_qq_2);
                        intent.putExtra("openId",mOpenid);
                        intent.putExtra("loginType","qq");
                        intent.putExtra("sex",qqsex);
                        intent.putExtra("USER_LOGIN_NICKNAME",nickname);
                        intent.putExtra("user_avatar",figureurl_qq_2);

                        // Builds the payload for the third-party login. identityType "1" marks QQ,
                        // while the WeChat path sends "2". The JSON text is wrapped under the
                        // single key "receiveData", and this map starts empty, with no base fields
                        // from CommonMethod.
                        HashMap<String, String> receivemap = new HashMap<>();
                        receivemap.put("identityType","1");
                        receivemap.put("openId",mOpenid);
                        receivemap.put("avatar",figureurl_qq_2);
                        receivemap.put("nickname",nickname);
                        receivemap.put("sex",qqsex);
                        JSONObject jsonObject = new JSONObject(receivemap);
                        HashMap<String, String> stringHashMap = new HashMap<>();
                        stringHashMap.put("receiveData",jsonObject.toString()+"");
                        HttpService api = RetrofitHelper.createApi(HttpService.class);
                        // nickname and figureurl_qq_2 are reassigned above, so the anonymous
                        // subscriber cannot capture them. These copies are effectively final and
                        // can be captured instead.
                        String finalFigureurl_qq_ = figureurl_qq_2;
                        String finalNickname = nickname;
                        String finalFigureurl_qq_2 = figureurl_qq_2;
                        String finalQqsex = qqsex;
                        // The request runs on the IO scheduler. The result is observed on the main
                        // thread, so onSuccess may change views and start activities.
                        api.requestThridLogin(stringHashMap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new RxSubscriber<ThridLoginBean>() {
                                    @Override
                                    public void onSuccess(ThridLoginBean thridLoginBean) {
                                        // userprivatedata is a JSON string nested inside the
                                        // reply. It feeds both the isUpdate step and the detailed
                                        // field copy below.
                                        String userprivatedata = thridLoginBean.getData().getUserInfo().getUserprivatedata();
                                        Log.e("logintrace",String.valueOf(userprivatedata));
                                        // Saves the "isUpdate" flag as "teamisupdate" with its own
                                        // editor and commit. When the key is absent, getString
                                        // throws and the catch below leaves the preference
                                        // untouched.
                                        if (!TextUtils.isEmpty(userprivatedata)){

                                            JSONObject jsonObject1 = null;
                                            try {
                                                jsonObject1 = new JSONObject(userprivatedata);
                                                String  teamisupdate= jsonObject1.getString("isUpdate");
                                                if (teamisupdate!=null && !TextUtils.isEmpty(teamisupdate)){
                                                    SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                                                    SharedPreferences.Editor edit1 = sp.edit();
                                                    edit1.putString("teamisupdate", teamisupdate);
                                                    edit1.commit();
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                        // Parses the same private data again with Gson and copies
                                        // each field into "config" only when it is non-empty. A
                                        // field missing from this reply therefore keeps whatever
                                        // value an earlier login stored.
                                        if (!TextUtils.isEmpty(userprivatedata)){
                                            try {
                                                Gson gson1 = new Gson();
                                                PrivateUserDataBean privateUserDataBean = gson1.fromJson(userprivatedata, PrivateUserDataBean.class);
                                                SharedPreferences sp1 = getSharedPreferences("config",MODE_PRIVATE);
                                                SharedPreferences.Editor edit1 = sp1.edit();
                                                String mPhone1 = privateUserDataBean.getPhone();
                                                if (!TextUtils.isEmpty(mPhone1)){
                                                    edit1.putString("TEAM_USER_LOGIN_PHONE", mPhone1+"");
                                                }

                                                String mIdCard1 = privateUserDataBean.getIdNum();
                                                if (!TextUtils.isEmpty(mIdCard1)){
                                                    edit1.putString("TEAM_USER_IDNUM", mIdCard1+"");
                                                }
                                                String mName1 = privateUserDataBean.getName();
                                                if (!TextUtils.isEmpty(mName1)){
                                                    edit1.putString("TEAM_USER_TRUENAME", mName1+"");
                                                }
                                                String mAddress1 = privateUserDataBean.getAddress();
                                                if (!TextUtils.isEmpty(mAddress1)){
                                                    edit1.putString("TEAM_USER_ADDRESS",mAddress1+"");
                                                }
                                                String mSex1 = privateUserDataBean.getSex();
                                                if (!TextUtils.isEmpty(mSex1)){
                                                    edit1.putString("TEAM_USER_SEX", mSex1+"");
                                                }
                                                String mBirthday1 = privateUserDataBean.getBirthDay();
                                                if (!TextUtils.isEmpty(mBirthday1)) {
                                                    edit1.putString("TEAM_USER_LOGIN_BIRTHDAY", mBirthday1+"");
                                                }

                                                String mBusiness = privateUserDataBean.getTeambusiness();
                                                if (mBusiness!=null && !TextUtils.isEmpty(mBusiness)){
                                                    edit1.putString("mBusiness",mBusiness);
                                                }
                                                String msgmmember = privateUserDataBean.getTeamsgm();
                                                if (msgmmember!=null && !TextUtils.isEmpty(msgmmember)){
                                                    edit1.putString("msgmmember",msgmmember);
                                                }
                                                String mCarLoge = privateUserDataBean.getMCarLoge();
                                                if (mCarLoge!=null && !TextUtils.isEmpty(mCarLoge)){
                                                    edit1.putString("mCarLoge",mCarLoge);
                                                }
                                                String mCarPrice = privateUserDataBean.getMCarPrice();
                                                if (mCarPrice!=null && !TextUtils.isEmpty(mCarPrice)){
                                                    edit1.putString("mCarPrice",mCarPrice);
                                                }
                                                String mCarGetTime = privateUserDataBean.getMCarGetTime();
                                                if (mCarGetTime!=null && !TextUtils.isEmpty(mCarGetTime)){
                                                    edit1.putString("mCarGetTime",mCarGetTime);
                                                }
                                                String mYearTest = privateUserDataBean.getMYearTest();
                                                if (mYearTest!=null && !TextUtils.isEmpty(mYearTest)){
                                                    edit1.putString("mYearTest",mYearTest);
                                                }
                                                String mMiles = privateUserDataBean.getMMiles();
                                                if (mMiles!=null && !TextUtils.isEmpty(mMiles)){
                                                    edit1.putString("mMiles",mMiles);
                                                }
                                                String mProductFactory = privateUserDataBean.getMProductFactory();
                                                if (mProductFactory!=null && !TextUtils.isEmpty(mProductFactory)){
                                                    edit1.putString("mProductFactory",mProductFactory);
                                                }
                                                String mCarType = privateUserDataBean.getMCarType();
                                                if (mCarType!=null && !TextUtils.isEmpty(mCarType)){
                                                    edit1.putString("mCarType",mCarType);
                                                }
                                                // Persists this editor's writes in one synchronous
                                                // commit. If anything above throws first, the catch
                                                // skips this line and none of these puts are saved.
                                                edit1.commit();
                                                Log.e("logintrace","保存的车辆信息:"+mBusiness+msgmmember+mCarLoge+mCarPrice+mCarGetTime+mYearTest+mMiles+mProductFactory+ mCarType);
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                Log.e("logintrace","保存的车辆信息报错");
                                            }
                                        }
                                        Log.e("thrid","status"+thridLoginBean.getStatus()+"mes"+thridLoginBean.getMessage());
                                        // token, id and the QQ avatar go into an editor whose
                                        // commit happens only in one of the branches below. If
                                        // reading userdata throws first, these puts are not
                                        // persisted.
                                        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                                        SharedPreferences.Editor edit = config.edit();
                                        edit.putString("token",thridLoginBean.getData().getToken());
                                        edit.putString("id",thridLoginBean.getData().getUserInfo().getId());
                                        edit.putString("user_avatar", finalFigureurl_qq_);
                                        String userdata = thridLoginBean.getData().getUserInfo().getUserdata();
                                        try {
                                            // userdata is another JSON string. getString throws
                                            // when "interest", "birthDay" or "nickname" is
                                            // missing, which jumps to the catch at the end of
                                            // onSuccess.
                                            JSONObject jsonObject1 = new JSONObject(userdata);
                                            String interest = jsonObject1.getString("interest");
                                            String birthDay = jsonObject1.getString("birthDay");
                                            String nickname = jsonObject1.getString("nickname");
                                            // The profile counts as complete only when interest
                                            // and birthDay are both non-null, non-empty and not
                                            // the text "null". Android's getString returns "null"
                                            // for a JSON null, so {"interest":null,"birthDay":"x"}
                                            // takes the else branch.
                                            if ((birthDay != null && interest != null) && (!"".equals(birthDay) && !"".equals(interest)) && (!"null".equals(interest) && !"null".equals(birthDay))){


                                                if (interest != null && !"".equals(interest) && !"null".equals(interest)) {
                                                    edit.putString("USER_LOGIN_INTEREST_TAG", interest);
                                                } else {
                                                    edit.putString("USER_LOGIN_INTEREST_TAG", "");
                                                }
                                                if (birthDay != null && !"".equals(birthDay) && !"null".equals(birthDay)) {
                                                    edit.putString("USER_LOGIN_BIRTHDAY", birthDay);
                                                } else {
                                                    edit.putString("USER_LOGIN_BIRTHDAY", "");
                                                }
                                                String phone = (String) thridLoginBean.getData().getUserInfo().getPhone();
                                                if (phone != null && !"".equals(phone) && !"null".equals(phone)) {
                                                    edit.putString("userLoginPhone", phone);
                                                } else {
                                                    edit.putString("userLoginPhone", "");
                                                }
                                                // Stores the server's password only after passing it
                                                // through PswUtils.hash, under the same
                                                // "userLoginPsw" key that the phone login fills from
                                                // typed input.
                                                String password = (String) thridLoginBean.getData().getUserInfo().getPassword();
                                                if (password != null && !"".equals(password) && !"null".equals(password)) {
                                                    edit.putString("userLoginPsw", PswUtils.hash(password));
                                                } else {
                                                    edit.putString("userLoginPsw", "");
                                                }
                                                if (nickname != null && !"".equals(nickname) && !"null".equals(nickname)) {
                                                    edit.putString("USER_LOGIN_NICKNAME", nickname);
                                                } else {
                                                    edit.putString("USER_LOGIN_NICKNAME", "");
                                                }


                                                // The commit must come before the read below. That
                                                // read checks the "userLoginPhone" value written
                                                // just above.
                                                edit.commit();

                                                //判断是否绑定手机号码
                                                String phoneVic = config.getString("userLoginPhone", "");
                                                // A complete profile with no phone opens
                                                // BindPhoneActivity with a "type" extra. With a
                                                // phone present, it goes straight to IndexActivity.
                                                // This activity is not finished in either case.
                                                if (TextUtils.isEmpty(phoneVic)){
                                                    Intent intent1 = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                                    intent1.putExtra("type","第三方登陆");
                                                    startActivity(intent1);
                                                    mrlProgress.setVisibility(View.INVISIBLE);
                                                    Log.e("logintrace","绑定跳转");
                                                }else {
                                                    startActivity(new Intent(LoginActivity.this, IndexActivity.class));
                                                    mrlProgress.setVisibility(View.INVISIBLE);
                                                }


                                            }else {
                                                // Incomplete profile: only the phone is added to the
                                                // token, id and avatar already put. After the
                                                // commit, autoLogin cannot fire, because the
                                                // birthday and interest keys are not written here.
                                                String phone = (String) thridLoginBean.getData().getUserInfo().getPhone();
                                                if (phone != null && !"".equals(phone) && !"null".equals(phone)) {
                                                    edit.putString("userLoginPhone", phone);
                                                } else {
                                                    edit.putString("userLoginPhone", "");
                                                }
                                                edit.commit();

                                                // With no phone, the prepared BindPhoneActivity
                                                // intent also gets the server token, the id and a
                                                // different "type" value. Otherwise
                                                // RegisterNextActivity receives the QQ profile, open
                                                // id, token and id so the missing details can be
                                                // filled in.
                                                if (phone==null || TextUtils.isEmpty(phone)){
                                                    intent.putExtra("token",thridLoginBean.getData().getToken());
                                                    intent.putExtra("id",thridLoginBean.getData().getUserInfo().getId());
                                                    intent.putExtra("type","登陆加绑定");
                                                    startActivity(intent);
                                                    mrlProgress.setVisibility(View.INVISIBLE);
                                                    Log.e("logintrace","登陆加绑定跳转");
                                                }else {
                                                    Intent intent1 = new Intent(LoginActivity.this, RegisterNextActivity.class);
                                                    intent1.putExtra("loginType","qq");
                                                    intent1.putExtra("openId",mOpenid);
                                                    intent1.putExtra("USER_LOGIN_NICKNAME",finalNickname);
                                                    intent1.putExtra("sex",finalQqsex);
                                                    intent1.putExtra("user_avatar",finalFigureurl_qq_2);
                                                    intent1.putExtra("token",thridLoginBean.getData().getToken());
                                                    intent1.putExtra("id",thridLoginBean.getData().getUserInfo().getId());
                                                    startActivity(intent1);
                                                    mrlProgress.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Delegates to RxSubscriber's error handling and only
                                        // logs. The overlay keeps its current visibility here.
                                        super.onError(e);
                                        Log.e("thrid","第三方登录失败");
                                    }
                                });




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Builds the profile client from the token stored by initOpenidAndToken. The response
            // is delivered to the local listener above.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    /**
     * Adapter for the QQ SDK callback interface. onComplete casts the response to JSONObject and
     * hands it to doComplete, which the two anonymous listeners override. onError only logs.
     * onCancel also hides the overlay.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Casts the SDK's Object response to JSONObject. Both overrides of doComplete expect a
            // JSON object.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }


        @Override
        public void onError(UiError e) {
            // Logs the SDK's error code, message and detail through showResult. The overlay is not
            // touched on this path.
            showResult("onError:", "code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showResult("onCancel", "");
            // Hides the overlay when the user backs out of QQ authorization, so the screen becomes
            // usable again.
            mrlProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the login response to mTencent and passes it to AccessTokenUtil.keepAccessToken, but
     * only when access_token, expires_in and openid are all non-empty. A missing key throws, and
     * the empty catch then leaves mTencent unchanged.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                AccessTokenUtil.keepAccessToken(this, openId, token, expires);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order. initQQ must run before iniUpdateQQ because that step
        // passes mTencent on. assignViews must run before initEvent because the listeners need the
        // views. The finish() inside autoLogin does not return from onCreate, so initEvent and
        // iniUpdateQQ still run afterwards.
        super.onCreate(savedInstanceState);
        Log.e("loginlog", "LoginInOncreate");
        setContentView(R.layout.activity_login);
        initQQ();
        assignViews();
        autoLogin();
        initEvent();
        iniUpdateQQ();
    }

    /**
     * Skips the login screen when "config" holds a non-empty token, birthday, interest tag and
     * phone. Example: a phone login that took the incomplete-profile branch saves a token and
     * phone but no birthday, so this check fails and the screen stays.
     */
    private void autoLogin() {
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String userLoginPhone = config.getString("userLoginPhone", "");
        String userLoginPsw = config.getString("userLoginPsw", "");
        String userLoginBirthday = config.getString("USER_LOGIN_BIRTHDAY", "");
        String userLoginInterestTag = config.getString("USER_LOGIN_INTEREST_TAG", "");
        String userLoginPhone1 = config.getString("userLoginPhone", "");

        Log.i(TAG, "autoLogin: "+userLoginBirthday);
        Log.i(TAG, "autoLogin: "+userLoginInterestTag);

        String token = config.getString("token", "");
        Log.e("loginlog","生日"+userLoginBirthday+"兴趣"+userLoginInterestTag);
        if(token!=null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(userLoginBirthday) && !TextUtils.isEmpty(userLoginInterestTag) && !TextUtils.isEmpty(userLoginPhone1)){

            Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Passes the QQ client and this context to AccessTokenUtil.initTencent. It relies on initQQ
     * having already created mTencent.
     */
    private void iniUpdateQQ() {
        AccessTokenUtil.initTencent(mTencent,this);
    }

    /**
     * Creates the QQ client with the application context. The login, session check and logout in
     * onClick, and updateUserInfo, all use this instance.
     */
    private void initQQ() {
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
    }

    private void assignViews() {
        mTvView = (TextView) findViewById(R.id.tv_view);

        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEtPsw = (EditText) findViewById(R.id.et_psw);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvForgetPsw = (TextView) findViewById(R.id.tv_forget_psw);
        mTvWchatLogin = (TextView) findViewById(R.id.tv_wchat_login);
        mTvQqLogin = (TextView) findViewById(R.id.tv_qq_login);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        tv_terms2 = (TextView) findViewById(R.id.tv_terms2);
        mrlProgress = (RelativeLayout) findViewById(R.id.rl_pro);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        // The terms checkbox starts checked, so the agreement gate in onClick passes until the
        // user clears it.
        checkbox.setChecked(true);
    }

    /**
     * Routes eight views to this activity's onClick. Any view not listed here never reaches the
     * switch.
     */
    private void initEvent() {
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPsw.setOnClickListener(this);
        mTvWchatLogin.setOnClickListener(this);
        mTvQqLogin.setOnClickListener(this);
        tv_terms.setOnClickListener(this);
        tv_terms2.setOnClickListener(this);
        ll_agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Each login path (phone, WeChat, QQ) first checks the agreement checkbox and only
                // shows a toast when it is unchecked.
                if(!checkbox.isChecked()){
                    Toast.makeText(this, "请阅读并同意服务条款", Toast.LENGTH_SHORT).show();
                }else {
                    // Disables the button and shows the overlay before validating, which blocks a
                    // second submit. Each early exit below and both callbacks turn the button back
                    // on.
                    mBtnLogin.setEnabled(false);
                    mrlProgress.setVisibility(View.VISIBLE);
                    final String phone = mEtPhoneNum.getText().toString().trim();
                    final String psw = mEtPsw.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        mrlProgress.setVisibility(View.INVISIBLE);
                        Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        mBtnLogin.setEnabled(true);
                        // The break inside the else block leaves the whole switch, so no request
                        // is sent for an empty phone.
                        break;
                    }
                    // TODO: phone验证，服务器验证
                    if (TextUtils.isEmpty(psw)) {
                        mrlProgress.setVisibility(View.INVISIBLE);
                        Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        mBtnLogin.setEnabled(true);
                        break;
                    }
                    // Starts from CommonMethod's base parameter map and adds the trimmed phone and
                    // password typed on screen.
                    HashMap<String, String> map = CommonMethod.getRequestBaseMapWithoutUid();
                    map.put("phone", phone);
                    map.put("password", psw);
                    HttpService api = RetrofitHelper.createApi(HttpService.class);
                    api
                            .requestPhoneLogin(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxSubscriber<PhoneLoginBean>() {
                                @Override
                                public void onSuccess(PhoneLoginBean phoneLoginBean) {
                                    mBtnLogin.setEnabled(true);
                                    String status = phoneLoginBean.getStatus();
                                    // Only status "2" is handled as a successful login. Any other
                                    // status just hides the overlay and re-enables the button,
                                    // with no message.
                                    if ("2".equals(status)) {
                                        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                                        SharedPreferences.Editor edit = config.edit();
                                        PhoneLoginBean.DataBean data = phoneLoginBean.getData();
                                        String token = data.getToken();
                                        String id = data.getUserInfo().getId();

                                        PhoneLoginBean.DataBean.UserInfoBean userInfo = data.getUserInfo();
                                        String userprivatedata = userInfo.getUserprivatedata();
                                        // Stores the isUpdate flag and copies the private profile
                                        // fields in the same way as the third-party login
                                        // callbacks. Each field is written only when non-empty,
                                        // and any failure is caught.
                                        if (!TextUtils.isEmpty(userprivatedata)){

                                            JSONObject jsonObject1 = null;
                                            try {
                                                jsonObject1 = new JSONObject(userprivatedata);
                                                String  teamisupdate= jsonObject1.getString("isUpdate");
                                                if (teamisupdate!=null && !TextUtils.isEmpty(teamisupdate)){
                                                    SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                                                    SharedPreferences.Editor edit1 = sp.edit();
                                                    edit1.putString("teamisupdate", teamisupdate);
                                                    edit1.commit();
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                        if (!TextUtils.isEmpty(userprivatedata)){
                                            try {
                                                Gson gson1 = new Gson();
                                                PrivateUserDataBean privateUserDataBean = gson1.fromJson(userprivatedata, PrivateUserDataBean.class);
                                                SharedPreferences sp1 = getSharedPreferences("config",MODE_PRIVATE);
                                                SharedPreferences.Editor edit1 = sp1.edit();
                                                String mPhone1 = privateUserDataBean.getPhone();
                                                if (!TextUtils.isEmpty(mPhone1)){
                                                    edit1.putString("TEAM_USER_LOGIN_PHONE", mPhone1+"");
                                                }

                                                String mIdCard1 = privateUserDataBean.getIdNum();
                                                if (!TextUtils.isEmpty(mIdCard1)){
                                                    edit1.putString("TEAM_USER_IDNUM", mIdCard1+"");
                                                }
                                                String mName1 = privateUserDataBean.getName();
                                                if (!TextUtils.isEmpty(mName1)){
                                                    edit1.putString("TEAM_USER_TRUENAME", mName1+"");
                                                }
                                                String mAddress1 = privateUserDataBean.getAddress();
                                                if (!TextUtils.isEmpty(mAddress1)){
                                                    edit1.putString("TEAM_USER_ADDRESS",mAddress1+"");
                                                }
                                                String mSex1 = privateUserDataBean.getSex();
                                                if (!TextUtils.isEmpty(mSex1)){
                                                    edit1.putString("TEAM_USER_SEX", mSex1+"");
                                                }
                                                String mBirthday1 = privateUserDataBean.getBirthDay();
                                                if (!TextUtils.isEmpty(mBirthday1)) {
                                                    edit1.putString("TEAM_USER_LOGIN_BIRTHDAY", mBirthday1+"");
                                                }

                                                String mBusiness = privateUserDataBean.getTeambusiness();
                                                if (mBusiness!=null && !TextUtils.isEmpty(mBusiness)){
                                                    edit1.putString("mBusiness",mBusiness);
                                                }
                                                String msgmmember = privateUserDataBean.getTeamsgm();
                                                if (msgmmember!=null && !TextUtils.isEmpty(msgmmember)){
                                                    edit1.putString("msgmmember",msgmmember);
                                                }
                                                String mCarLoge = privateUserDataBean.getMCarLoge();
                                                if (mCarLoge!=null && !TextUtils.isEmpty(mCarLoge)){
                                                    edit1.putString("mCarLoge",mCarLoge);
                                                }
                                                String mCarPrice = privateUserDataBean.getMCarPrice();
                                                if (mCarPrice!=null && !TextUtils.isEmpty(mCarPrice)){
                                                    edit1.putString("mCarPrice",mCarPrice);
                                                }
                                                String mCarGetTime = privateUserDataBean.getMCarGetTime();
                                                if (mCarGetTime!=null && !TextUtils.isEmpty(mCarGetTime)){
                                                    edit1.putString("mCarGetTime",mCarGetTime);
                                                }
                                                String mYearTest = privateUserDataBean.getMYearTest();
                                                if (mYearTest!=null && !TextUtils.isEmpty(mYearTest)){
                                                    edit1.putString("mYearTest",mYearTest);
                                                }
                                                String mMiles = privateUserDataBean.getMMiles();
                                                if (mMiles!=null && !TextUtils.isEmpty(mMiles)){
                                                    edit1.putString("mMiles",mMiles);
                                                }
                                                String mProductFactory = privateUserDataBean.getMProductFactory();
                                                if (mProductFactory!=null && !TextUtils.isEmpty(mProductFactory)){
                                                    edit1.putString("mProductFactory",mProductFactory);
                                                }
                                                String mCarType = privateUserDataBean.getMCarType();
                                                if (mCarType!=null && !TextUtils.isEmpty(mCarType)){
                                                    edit1.putString("mCarType",mCarType);
                                                }
                                                edit1.commit();
                                                Log.e("logintrace","保存的车辆信息:"+mBusiness+msgmmember+mCarLoge+mCarPrice+mCarGetTime+mYearTest+mMiles+mProductFactory+ mCarType);
                                            }catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                Log.e("logintrace","保存的车辆信息报错");
                                            }
                                        }

                                        String userdata = userInfo.getUserdata();
                                        Log.i("logindbg", "userdata"+userdata);

                                        Gson gson = new Gson();
                                        // Gson maps userdata onto UserDataBean. Its nickname,
                                        // birthday, interest and sex decide the branch below.
                                        UserDataBean userDataBean = gson.fromJson(userdata, UserDataBean.class);

                                        String nickname = userDataBean.getNickname();
                                        String birthDay = userDataBean.getBirthDay();
                                        String interest = userDataBean.getInterest();
                                        String sex = userDataBean.getSex();
                                        String admin = userDataBean.getAdmin();

                                        Log.i(TAG, "onSuccess: "+nickname);
                                        Log.i(TAG, "onSuccess: "+birthDay);
                                        Log.i(TAG, "onSuccess: "+interest);
                                        Log.i(TAG, "onSuccess: "+sex);
                                        Log.i(TAG, "onSuccess: "+admin);

                                        // The admin flag is written under
                                        // IntentKeyUtils.USER_IS_ADMIN whenever it is non-null. An
                                        // empty string and any other value are both stored as
                                        // received, and a null leaves the old value.
                                        if (admin!=null){
                                            if(admin.equals("")){
                                                edit.putString(IntentKeyUtils.USER_IS_ADMIN, "");
                                            }else {
                                                edit.putString(IntentKeyUtils.USER_IS_ADMIN, admin);
                                            }
                                        }

                                        // If any of nickname, birthDay, interest or sex is empty,
                                        // the profile is treated as incomplete. The app saves the
                                        // credentials and opens RegisterNextActivity with
                                        // loginType "phone", and this screen stays open
                                        // underneath.
                                        if(TextUtils.isEmpty(nickname) || TextUtils.isEmpty(birthDay) || TextUtils.isEmpty(interest) || TextUtils.isEmpty(sex)){
                                            String avatar = userInfo.getAvatar();
                                            String privatedata = userInfo.getUserprivatedata();
                                            String background = userInfo.getBackground();

                                            // The private data is parsed again for the four
                                            // identity fields. If it is null or has an unexpected
                                            // shape, the catch below stores empty strings for all
                                            // four.
                                            PrivateUserDataBean privateUserDataBean = gson.fromJson(privatedata, PrivateUserDataBean.class);
                                            edit.putString("token", token);
                                            edit.putString("id", id);
                                            // Saves the phone as typed and a hash of the typed
                                            // password, not values from the reply. Both login
                                            // branches do this.
                                            edit.putString("userLoginPhone", phone);
                                            edit.putString("userLoginPsw", PswUtils.hash(psw));
                                            edit.putString("user_avatar", avatar);
                                            edit.putString("backImg", background);

                                            try {
                                                String trueName = privateUserDataBean.getName();
                                                String idNum = privateUserDataBean.getIdNum();
                                                String address = privateUserDataBean.getAddress();
                                                String sbNum = privateUserDataBean.getSbNum();

                                                edit.putString("user_truename", trueName);
                                                edit.putString("user_idnum", idNum);
                                                edit.putString("user_address", address);
                                                edit.putString("WORK_NUM", sbNum);
                                            }catch (Exception e){
                                                Log.i(TAG, "onS111uccess: ");
                                                edit.putString("user_truename", "");
                                                edit.putString("user_idnum", "");
                                                edit.putString("user_address", "");
                                                edit.putString("WORK_NUM", "");
                                            }
                                            edit.commit();

                                            Intent intent = new Intent(LoginActivity.this, RegisterNextActivity.class);
                                            intent.putExtra("loginType","phone");
                                            startActivity(intent);
                                            CommonMethod.startAnim(LoginActivity.this);
                                            mrlProgress.setVisibility(View.INVISIBLE);
                                        }else{
                                            String avatar = userInfo.getAvatar();
                                            String privatedata = userInfo.getUserprivatedata();
                                            String background = userInfo.getBackground();

                                            PrivateUserDataBean privateUserDataBean = gson.fromJson(privatedata, PrivateUserDataBean.class);
                                            edit.putString("token", token);
                                            edit.putString("id", id);
                                            edit.putString("userLoginPhone", phone);
                                            edit.putString("userLoginPsw", PswUtils.hash(psw));
                                            // Complete profile: also saves the nickname, birthday,
                                            // interest tag and sex. With the token and phone,
                                            // these are the fields autoLogin checks, so later
                                            // launches skip this screen.
                                            edit.putString("USER_LOGIN_NICKNAME", nickname);
                                            edit.putString("USER_LOGIN_BIRTHDAY", birthDay);
                                            edit.putString("USER_LOGIN_INTEREST_TAG", interest);
                                            edit.putString("sex", sex);
                                            edit.putString("user_avatar", avatar);
                                            edit.putString("backImg", background);


                                            try {
                                                String trueName = privateUserDataBean.getName();
                                                String idNum = privateUserDataBean.getIdNum();
                                                String address = privateUserDataBean.getAddress();
                                                String sbNum = privateUserDataBean.getSbNum();

                                                edit.putString("user_truename", trueName);
                                                edit.putString("user_idnum", idNum);
                                                edit.putString("user_address", address);
                                                edit.putString("WORK_NUM", sbNum);
                                            }catch (Exception e){
                                                Log.i(TAG, "onS111uccess: ");
                                                edit.putString("user_truename", "");
                                                edit.putString("user_idnum", "");
                                                edit.putString("user_address", "");
                                                edit.putString("WORK_NUM", "");
                                            }
                                            edit.commit();
                                            // Shows the server's message, opens IndexActivity and
                                            // finishes this screen, so back from the home screen
                                            // does not return here.
                                            Toast.makeText(LoginActivity.this, phoneLoginBean.getMessage(), Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
                                            startActivity(intent);
                                            CommonMethod.startAnim(LoginActivity.this);
                                            mrlProgress.setVisibility(View.INVISIBLE);
                                            mBtnLogin.setEnabled(true);
                                            finish();
                                        }
                                    } else {
                                        mrlProgress.setVisibility(View.INVISIBLE);
                                        mBtnLogin.setEnabled(true);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mBtnLogin.setEnabled(true);
                                    super.onError(e);
                                    // A reply whose "data" field is a JSON array makes Gson fail
                                    // with exactly this message. That case is shown as a wrong
                                    // account or password. Any other error, including a null
                                    // message, is logged and shown as a network problem.
                                    if(e.getMessage() != null && "java.lang.IllegalStateException: Expected BEGIN_OBJECT but was BEGIN_ARRAY at line 1 column 106 path $.data".equals(e.getMessage())){
                                        Toast.makeText(LoginActivity.this.getApplicationContext(), "此账号不正确或者密码错误", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Log.e("loginnet",String.valueOf(e.getMessage()));
                                        Toast.makeText(LoginActivity.this.getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
                                    }
                                    mrlProgress.setVisibility(View.INVISIBLE);
                                    mBtnLogin.setEnabled(true);
                                }
                            });
                }
                break;
            case R.id.tv_register:
                //跳转到注册界面
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 0);
                CommonMethod.startAnim(this);
                break;
            case R.id.tv_forget_psw:
                startActivity(new Intent(LoginActivity.this, RetakePassWordActivity.class));
                CommonMethod.startAnim(this);
                break;
            case R.id.tv_wchat_login:
                if(!checkbox.isChecked()){
                    Toast.makeText(this, "请阅读并同意服务条款", Toast.LENGTH_SHORT).show();
                }else {
                    mrlProgress.setVisibility(View.VISIBLE);

                    // Creates and registers the WeChat API object on every click, so api is set
                    // before sendAuth uses it.
                    regisWX();

                    if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {

                    }

                    // Decides by scanning the installed packages rather than asking the WeChat
                    // SDK. Without the client, the overlay is hidden again and no request is sent.
                    boolean weixinAvilible = isWeixinAvilible(this);
                    Log.e("logindbg","是否安装"+weixinAvilible);
                    if (weixinAvilible) {
                        sendAuth();
                        Log.e("loginlog","授权登陆");
                    } else {
                        Toast.makeText(LoginActivity.this, "请安装微信客户端再进行登陆", Toast.LENGTH_SHORT).show();
                        mrlProgress.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.tv_qq_login://QQ登录
                if(!checkbox.isChecked()){
                    Toast.makeText(this, "请阅读并同意服务条款", Toast.LENGTH_SHORT).show();
                }else {
                    mrlProgress.setVisibility(View.VISIBLE);
                    // With a valid existing session, logs out and clears the stored token first,
                    // so a new QQ authorization always runs and its result reaches listener.
                    if (!mTencent.isSessionValid()) {
                        mTencent.login(LoginActivity.this, SCOPE, listener);
                    } else {
                        mTencent.logout(this);
                        AccessTokenUtil.clearAccessToken(this);
                        mTencent.login(LoginActivity.this, SCOPE, listener);
                    }
                }
                break;
            case R.id.ll_agree:
                // Tapping the agreement row flips the checkbox, which gives a larger touch target
                // than the box alone.
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                } else {
                    checkbox.setChecked(true);
                }
                break;
            case R.id.tv_terms: {
                // Each terms link opens its own activity and does not depend on the checkbox
                // state.
                Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_terms2: {
                Intent intent = new Intent(LoginActivity.this, Terms2Activity.class);
                startActivity(intent);
                break;
            }
        }
    }

    //判断微信客户端是否存在
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package and returns true on the first name equal to
        // "com.tencent.mm". It returns false when the list is null or no entry matches.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Must run before sendAuth, because sendAuth calls sendReq on the api this method assigns.
     */
    private void regisWX() {

        api = WXAPIFactory.createWXAPI(this, WX_APPID, false);
        api.registerApp(WX_APPID);
    }

    /**
     * Sends the WeChat authorization request. The result does not come back to this activity
     * directly; onResume later picks it up from the "code" preference.
     */
    private void sendAuth() {
        //发送授权请求
        req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        api.sendReq(req);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the QQ SDK first, so QQ login results reach listener, before
        // checking for the register screen's result.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        // Matches the register screen started with request code 0 when it finishes with result
        // code 1. The empty catch absorbs a null data intent.
        if (requestCode == 0 && resultCode == 1) {
            try {
                mEtPhoneNum.setText(data.getStringExtra("phoneNum"));
                mEtPsw.setText(data.getStringExtra("psw"));
            } catch (Exception e) {
            }
        }
    }


    /**
     * Writes a label and message to the debug log under TAG. The QQ callbacks use it for results,
     * errors and cancellation.
     */
    private void showResult(String s, String msg) {
        Log.d(TAG, s + "：" + msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Exchanges the WeChat authorization code for an access token and open id. The thread only
     * enqueues the call; OkHttp runs the callback on its own background thread, where getUserinfo
     * is then called.
     */
    private void getResult(String code) {
        //用微信授权返回的code换取access_token和openid
        new Thread(){
            @Override
            public void run() {
                String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+WX_APPID+"&secret="+"YOUR_WX_APP_SECRET"+"&code="+code+"&grant_type=authorization_code";

                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().get().url(path).build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //请求token失败
                        Log.e("logindbg","请求token值失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //请求token成功,请求用户信息,包含access_token和openid
                        Log.e("logindbg","请求token值成功");
                        // Reads the body once, maps it onto WxTokenBean and passes its
                        // access_token and openid straight to getUserinfo. A token failure is only
                        // logged.
                        String json = response.body().string();
                        Gson gson = new Gson();
                        WxTokenBean wxTokenBean = gson.fromJson(json, WxTokenBean.class);
                        String access_token = wxTokenBean.getAccess_token();
                        String openid = wxTokenBean.getOpenid();
                        getUserinfo(access_token,openid);
                    }
                });
            }
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the WeChat auth result stored under "code". The value "cancel" only hides the
        // overlay; any other non-empty value starts the token exchange.
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        String code = config.getString("code", "");

        if (!"".equals(code) && code != null) {
            if(code.equals("cancel")){
                mrlProgress.setVisibility(View.INVISIBLE);
                // Clears "code" in both branches, so a later resume does not repeat the exchange
                // or the cancel handling.
                edit.putString("code", "");
                edit.commit();
            }else{

                Log.e("logintrace","微信登陆请求");
                getResult(code);
                edit.putString("code", "");
                edit.commit();
            }
        }
    }

    /**
     * Runs on OkHttp's callback thread. It fetches the WeChat profile with the token and open id,
     * then posts it to the server's third-party login. observeOn(mainThread) moves the reply
     * handling onto the UI thread before any view or activity call.
     */
    private void getUserinfo(String access_token, String openid) {

        String path = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid;

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().get().url(path).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The open id used from here on comes from this profile response, not from the
                // token exchange.
                String userInfoJson = response.body().string();
                Log.e("logindbg","用户信息:"+userInfoJson);
                Gson gson = new Gson();
                WxUserInfoBean wxUserInfoBean = gson.fromJson(userInfoJson, WxUserInfoBean.class);
                String nickname = wxUserInfoBean.getNickname();
                String openid = wxUserInfoBean.getOpenid();
                String headimgurl = wxUserInfoBean.getHeadimgurl();
                // WeChat sex is an int. 0 becomes "0", 1 becomes "1", and any other value, for
                // example 2, becomes "", so the server and the extras get the same three-way
                // string as the QQ path.
                int sex = wxUserInfoBean.getSex();
                if (nickname==null){
                    nickname="";
                }
                if (headimgurl==null){
                    headimgurl="";
                }
                String  weixinsex="";
                if (sex == 0) {
                    weixinsex = "0";
                }else if(sex == 1) {
                    weixinsex = "1";
                }
                // Final copies so the anonymous subscriber below can capture the nickname, sex and
                // avatar.
                final String finalNickname = nickname;
                final String finalWeixinsex = weixinsex;
                final String finalHeadimgurl = headimgurl;

                // Prepared with the WeChat profile extras, but started only when the profile is
                // incomplete and the server returned no phone.
                final Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                intent.putExtra("loginType","weixin");
                intent.putExtra("openId",openid);
                intent.putExtra("USER_LOGIN_NICKNAME",finalNickname);
                intent.putExtra("sex",finalWeixinsex);
                intent.putExtra("user_avatar",finalHeadimgurl);

                // identityType "2" marks WeChat. Unlike the QQ path, the "receiveData" JSON is
                // added to CommonMethod's base parameter map.
                HashMap<String, String> receivemap = new HashMap<>();
                receivemap.put("identityType","2");
                receivemap.put("openId",openid);
                receivemap.put("avatar",finalHeadimgurl);
                receivemap.put("nickname",finalNickname);
                receivemap.put("sex",finalWeixinsex);
                JSONObject jsonObject = new JSONObject(receivemap);
                HashMap<String, String> stringStringHashMap = CommonMethod.getRequestBaseMapWithoutUid();
                stringStringHashMap.put("receiveData",jsonObject.toString());
                HttpService api = RetrofitHelper.createApi(HttpService.class);
                api.requestThridLogin(stringStringHashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<ThridLoginBean>() {
                            @Override
                            public void onSuccess(ThridLoginBean thridLoginBean) {

                                // Saves the isUpdate flag and the private profile fields just as
                                // the QQ callback does. Each field is written only when non-empty,
                                // and any failure is caught.
                                String userprivatedata = thridLoginBean.getData().getUserInfo().getUserprivatedata();

                                if (!TextUtils.isEmpty(userprivatedata)){
                                    JSONObject jsonObject1 = null;
                                    try {
                                        jsonObject1 = new JSONObject(userprivatedata);
                                        String  teamisupdate= jsonObject1.getString("isUpdate");
                                        if (teamisupdate!=null && !TextUtils.isEmpty(teamisupdate)){
                                            SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                                            SharedPreferences.Editor edit1 = sp.edit();
                                            edit1.putString("teamisupdate", teamisupdate);
                                            edit1.commit();
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                                if (!TextUtils.isEmpty(userprivatedata)){
                                    try {
                                        Gson gson1 = new Gson();
                                        PrivateUserDataBean privateUserDataBean = gson1.fromJson(userprivatedata, PrivateUserDataBean.class);
                                        SharedPreferences sp1 = getSharedPreferences("config",MODE_PRIVATE);
                                        SharedPreferences.Editor edit1 = sp1.edit();
                                        String mPhone1 = privateUserDataBean.getPhone();
                                        if (!TextUtils.isEmpty(mPhone1)){
                                            edit1.putString("TEAM_USER_LOGIN_PHONE", mPhone1+"");
                                        }

                                        String mIdCard1 = privateUserDataBean.getIdNum();
                                        if (!TextUtils.isEmpty(mIdCard1)){
                                            edit1.putString("TEAM_USER_IDNUM", mIdCard1+"");
                                        }
                                        String mName1 = privateUserDataBean.getName();
                                        if (!TextUtils.isEmpty(mName1)){
                                            edit1.putString("TEAM_USER_TRUENAME", mName1+"");
                                        }
                                        String mAddress1 = privateUserDataBean.getAddress();
                                        if (!TextUtils.isEmpty(mAddress1)){
                                            edit1.putString("TEAM_USER_ADDRESS",mAddress1+"");
                                        }
                                        String mSex1 = privateUserDataBean.getSex();
                                        if (!TextUtils.isEmpty(mSex1)){
                                            edit1.putString("TEAM_USER_SEX", mSex1+"");
                                        }
                                        String mBirthday1 = privateUserDataBean.getBirthDay();
                                        if (!TextUtils.isEmpty(mBirthday1)) {
                                            edit1.putString("TEAM_USER_LOGIN_BIRTHDAY", mBirthday1+"");
                                        }

                                        String mBusiness = privateUserDataBean.getTeambusiness();
                                        if (mBusiness!=null && !TextUtils.isEmpty(mBusiness)){
                                            edit1.putString("mBusiness",mBusiness);
                                        }
                                        String msgmmember = privateUserDataBean.getTeamsgm();
                                        if (msgmmember!=null && !TextUtils.isEmpty(msgmmember)){
                                            edit1.putString("msgmmember",msgmmember);
                                        }
                                        String mCarLoge = privateUserDataBean.getMCarLoge();
                                        if (mCarLoge!=null && !TextUtils.isEmpty(mCarLoge)){
                                            edit1.putString("mCarLoge",mCarLoge);
                                        }
                                        String mCarPrice = privateUserDataBean.getMCarPrice();
                                        if (mCarPrice!=null && !TextUtils.isEmpty(mCarPrice)){
                                            edit1.putString("mCarPrice",mCarPrice);
                                        }
                                        String mCarGetTime = privateUserDataBean.getMCarGetTime();
                                        if (mCarGetTime!=null && !TextUtils.isEmpty(mCarGetTime)){
                                            edit1.putString("mCarGetTime",mCarGetTime);
                                        }
                                        String mYearTest = privateUserDataBean.getMYearTest();
                                        if (mYearTest!=null && !TextUtils.isEmpty(mYearTest)){
                                            edit1.putString("mYearTest",mYearTest);
                                        }
                                        String mMiles = privateUserDataBean.getMMiles();
                                        if (mMiles!=null && !TextUtils.isEmpty(mMiles)){
                                            edit1.putString("mMiles",mMiles);
                                        }
                                        String mProductFactory = privateUserDataBean.getMProductFactory();
                                        if (mProductFactory!=null && !TextUtils.isEmpty(mProductFactory)){
                                            edit1.putString("mProductFactory",mProductFactory);
                                        }
                                        String mCarType = privateUserDataBean.getMCarType();
                                        if (mCarType!=null && !TextUtils.isEmpty(mCarType)){
                                            edit1.putString("mCarType",mCarType);
                                        }
                                        edit1.commit();

                                        Log.e("logintrace","保存的车辆信息:"+mBusiness+msgmmember+mCarLoge+mCarPrice+mCarGetTime+mYearTest+mMiles+mProductFactory+ mCarType);
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        Log.e("logintrace","保存的车辆信息报错");
                                    }
                                }



                                Log.e("loginlog","status"+thridLoginBean.getStatus()+"mes"+thridLoginBean.getMessage());
                                // token, id and the WeChat avatar are put here, but they are
                                // committed only inside one of the branches below. A JSONException
                                // while reading userdata skips that commit.
                                SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor edit = config.edit();
                                edit.putString("token",thridLoginBean.getData().getToken());
                                edit.putString("id",thridLoginBean.getData().getUserInfo().getId());
                                edit.putString("user_avatar", finalHeadimgurl);
                                String userdata = thridLoginBean.getData().getUserInfo().getUserdata();
                                Log.e("loginlog","微信登陆的userdata"+userdata);
                                try {
                                    JSONObject jsonObject1 = new JSONObject(userdata);
                                    String interest = jsonObject1.getString("interest");
                                    String birthDay = jsonObject1.getString("birthDay");
                                    String nickname = jsonObject1.getString("nickname");
                                    Log.e("loginlog","微信登陆的兴趣"+interest+"生日"+birthDay);
                                    // Same completeness test as the QQ path: interest and birthDay
                                    // must both be present, non-empty and not the text "null", or
                                    // the else branch runs.
                                    if ((birthDay != null && interest != null) && (!"".equals(birthDay) && !"".equals(interest)) && (!"null".equals(interest) && !"null".equals(birthDay))){


                                        if (interest != null && !"".equals(interest) && !"null".equals(interest)) {
                                            edit.putString("USER_LOGIN_INTEREST_TAG", interest);
                                        } else {
                                            edit.putString("USER_LOGIN_INTEREST_TAG", "");
                                        }
                                        if (birthDay != null && !"".equals(birthDay) && !"null".equals(birthDay)) {
                                            edit.putString("USER_LOGIN_BIRTHDAY", birthDay);
                                        } else {
                                            edit.putString("USER_LOGIN_BIRTHDAY", "");
                                        }
                                        String phone = (String) thridLoginBean.getData().getUserInfo().getPhone();
                                        if (phone != null && !"".equals(phone) && !"null".equals(phone)) {
                                            edit.putString("userLoginPhone", phone);
                                        } else {
                                            edit.putString("userLoginPhone", "");
                                        }
                                        // As in the QQ path, the server's password is stored only
                                        // as the output of PswUtils.hash.
                                        String password = (String) thridLoginBean.getData().getUserInfo().getPassword();
                                        if (password != null && !"".equals(password) && !"null".equals(password)) {
                                            edit.putString("userLoginPsw", PswUtils.hash(password));
                                        } else {
                                            edit.putString("userLoginPsw", "");
                                        }
                                        if (nickname != null && !"".equals(nickname) && !"null".equals(nickname)) {
                                            edit.putString("USER_LOGIN_NICKNAME", nickname);
                                        } else {
                                            edit.putString("USER_LOGIN_NICKNAME", "");
                                        }


                                        // Committed before reading "userLoginPhone" back, because
                                        // the choice between binding and home depends on the value
                                        // just written.
                                        edit.commit();

                                        //判断是否绑定手机号码
                                        String phoneNum = config.getString("userLoginPhone", "");
                                        // With no phone, the user goes to BindPhoneActivity with a
                                        // "type" extra. Otherwise IndexActivity opens directly,
                                        // and this branch leaves the overlay's visibility
                                        // unchanged.
                                        if (TextUtils.isEmpty(phoneNum)){
                                            Intent intent1 = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                            intent1.putExtra("type","第三方登陆");
                                            startActivity(intent1);
                                            mrlProgress.setVisibility(View.INVISIBLE);
                                            Log.e("logintrace","微信绑定");
                                        }else {
                                            startActivity(new Intent(LoginActivity.this, IndexActivity.class));
                                        }


                                    }else {
                                        // Incomplete profile: the phone is saved along with the
                                        // token, id and avatar put earlier, and then the next
                                        // screen is chosen by whether a phone came back.
                                        String phone = (String) thridLoginBean.getData().getUserInfo().getPhone();
                                        if (phone != null && !"".equals(phone) && !"null".equals(phone)) {
                                            edit.putString("userLoginPhone", phone);
                                        } else {
                                            edit.putString("userLoginPhone", "");
                                        }
                                        edit.commit();

                                        // With no phone, the prepared BindPhoneActivity intent
                                        // also gets the token, id and a "type" extra. Otherwise
                                        // RegisterNextActivity gets loginType "weixin" and the
                                        // WeChat profile to complete the account.
                                        if (phone==null || TextUtils.isEmpty(phone)){
                                            intent.putExtra("token",thridLoginBean.getData().getToken());
                                            intent.putExtra("id",thridLoginBean.getData().getUserInfo().getId());
                                            intent.putExtra("type","登陆加绑定");
                                            startActivity(intent);
                                            mrlProgress.setVisibility(View.INVISIBLE);
                                            Log.e("logintrace","微信绑定登陆");
                                        }else {
                                            Intent intent1 = new Intent(LoginActivity.this, RegisterNextActivity.class);
                                            intent1.putExtra("loginType","weixin");
                                            intent1.putExtra("openId",openid);
                                            intent1.putExtra("USER_LOGIN_NICKNAME",finalNickname);
                                            intent1.putExtra("sex",finalWeixinsex);
                                            intent1.putExtra("user_avatar",finalHeadimgurl);
                                            intent1.putExtra("token",thridLoginBean.getData().getToken());
                                            intent1.putExtra("id",thridLoginBean.getData().getUserInfo().getId());
                                            startActivity(intent1);
                                            mrlProgress.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Delegates to RxSubscriber's error handling and logs. The overlay
                                // keeps its current visibility.
                                super.onError(e);
                                Log.e("loginlog","第三方登录失败");
                            }
                        });



            }
        });

    }

    //加载中按返回键只隐藏进度条
    @Override
    public void onBackPressed() {
        // Hiding the overlay does not cancel a pending request. A reply that arrives later still
        // saves data and may start another screen.
        int visibility = mrlProgress.getVisibility();
        if (visibility == View.VISIBLE){
            Log.e("loginlog","后退");
            mrlProgress.setVisibility(View.INVISIBLE);
        }else {
            super.onBackPressed();
        }
    }
}
