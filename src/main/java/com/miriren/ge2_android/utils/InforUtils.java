/*
 * Shows a member's profile in a bottom popup and lets the viewer follow or unfollow that member.
 * getPersonalInfor inflates the popup view and builds the PopupWindow only on the first call, then
 * shows the popup and starts the profile request. The request's success handler fills in the
 * avatar, background, nickname, age, sex icon, interest tags and the follow button. The follow
 * button calls requestNetAttention or requestNetExitAttention depending on the shared attentioned
 * flag. All three requests send the member id held in mAttentionId, which each getPersonalInfor
 * call overwrites.
 */
package com.miriren.ge2_android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.AttentionBean;
import com.miriren.ge2_android.module.home.bean.ExitAttentionBean;
import com.miriren.ge2_android.module.home.bean.MemberInformantionBean;
import com.miriren.ge2_android.module.home.ui.activity.PicPhotoViewActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InforUtils {

    private Button btAttenttionPersonalInformation;
    private ImageView mIconPersonalInformation;
    private TextView mNickNamePersonalInformation;
    private ImageView mIvSexPersonalInformation;
    private TextView mOldPersonalInformation;
    private TextView mTag1PersonalInformation;
    private TextView mTag2PersonalInformation;
    private TextView mTag3PersonalInformation;
    private TextView mLocationPersonalInformation;

    private ImageView mTvbackgroundPersonalInfromation;
    private ImageView mIvBackground;

    /**
     * Created once per InforUtils instance and reused on every later getPersonalInfor call.
     */
    private PopupWindow mPopupWindow1;
    private View mPopupView1;
    /**
     * Member id of the profile being shown; the profile, follow and unfollow requests all read it.
     */
    private String mAttentionId;
    /**
     * Current follow state. It is set from the profile's follow field and changed by a successful
     * follow or unfollow, and it picks which request the follow button sends.
     */
    private boolean attentioned;
    /**
     * Set only when a loaded profile has a non-empty avatar; otherwise it keeps whatever value it
     * held before, and that value is what the avatar tap opens.
     */
    private String imgPath = "";

    public interface OnDismissListener {

        void onDismiss();
    }

    /**
     * Optional callback that the popup's dismiss listener calls when the popup closes; null means
     * nothing is notified.
     */
    private OnDismissListener myListener;

    public void setOnDismissListener(OnDismissListener listener) {
        this.myListener = listener;
    }

    /**
     * fulayout is the id of a view in the activity that anchors the popup; mItemIcon is the
     * caller's view, which is disabled until the profile request ends.
     */
    public void getPersonalInfor(final Activity context, final ImageView mItemIcon, int fulayout, String uid) {
        this.mAttentionId = uid;
        // Views and click listeners are set up only once, so both listeners keep the Activity
        // passed on the first call.
        if (mPopupView1 == null) {
            mPopupView1 = context.getLayoutInflater()
                    .inflate(R.layout.personal_infomation_layout, null);

            mTvbackgroundPersonalInfromation = (ImageView) mPopupView1.findViewById(R.id.iv_background_personal_information);
            mIconPersonalInformation = (ImageView) mPopupView1.findViewById(R.id.icon_personal_information);
            mNickNamePersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_name_personal_information);
            mLocationPersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_location_personal_information);
            mTag1PersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_tag1_personal_infrormation);
            mTag2PersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_tag2_personal_information);
            mTag3PersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_tag3_personal_information);
            btAttenttionPersonalInformation = (Button) mPopupView1.findViewById(R.id.bt_attention_personal_information);
            mOldPersonalInformation = (TextView) mPopupView1.findViewById(R.id.tv_old_personal_ingformation);
            mIvSexPersonalInformation = (ImageView) mPopupView1.findViewById(R.id.iv_sex_personal_information);
            mIvBackground = (ImageView) mPopupView1.findViewById(R.id.iv_background_personal_information);

            // Tapping the avatar opens the photo viewer with the current imgPath under the
            // "sendPaths" extra.
            mIconPersonalInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PicPhotoViewActivity.class);
                    intent.putExtra("sendPaths", imgPath);
                    context.startActivity(intent);
                }
            });

            btAttenttionPersonalInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until the request's onSuccess or onError enables
                    // it again, so quick repeated taps cannot send a second request.
                    btAttenttionPersonalInformation.setEnabled(false);
                    if(attentioned){
                        requestNetExitAttention(context);//取消关注
                    }else{
                        requestNetAttention(context);//关注
                    }

                }
            });

        }
        // The true argument of the constructor below makes the popup focusable, which lets its
        // content view receive key events.
        if (mPopupWindow1 == null) {
            mPopupWindow1 = new PopupWindow(mPopupView1, LinearLayout
                    .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            mPopupWindow1.setTouchable(true);

            mPopupWindow1.setOutsideTouchable(true);
            // An empty bitmap drawable gives the popup a background, which is set together with
            // setOutsideTouchable so that touches outside the popup can close it.
            mPopupWindow1.setBackgroundDrawable(new BitmapDrawable(context
                    .getResources(), (Bitmap) null));
            // The content view must be focusable to receive the menu key handled by the key
            // listener below.
            mPopupWindow1.getContentView().setFocusableInTouchMode(true);
            mPopupWindow1.getContentView().setFocusable(true); // 设置PopupWindow可获得焦点

            mPopupWindow1.setAnimationStyle(R.style.PopupAnimation);

            // This empty listener is replaced by the one set after each show further down.
            mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }

            });
            mPopupWindow1.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumed = false;
                    // Only the first press of the menu key (down action, no repeat) closes the
                    // popup and is consumed; every other key returns false and passes through.
                    if(keyCode == KeyEvent.KEYCODE_MENU &&
                            event.getRepeatCount() == 0 &&
                            event.getAction() == KeyEvent.ACTION_DOWN){
                        if(mPopupWindow1 != null && mPopupWindow1.isShowing()){
                            mPopupWindow1.dismiss();
                        }
                        //点击按钮不会再弹出
                        consumed = true;
                    }
                    return consumed;

                }
            });
        }
        // The popup is placed at the bottom of the window, centred horizontally, over the view
        // found by fulayout.
        mPopupWindow1.showAtLocation((View) context
                .findViewById(fulayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Set again on every show, so the listener current at dismiss time is the one notified.
        mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (myListener != null) {
                    myListener.onDismiss();
                }
            }
        });
        // The caller's view stays disabled until the profile request reaches onSuccess or onError,
        // which block repeated opening while the request is in flight.
        mItemIcon.setEnabled(false);
        requsetNetPersonalInfo(context, mItemIcon);

    }

    /**
     * Requests the profile of mAttentionId and, on status "2", fills in the popup views; the
     * fields it fills are the ones later used by the avatar tap and the follow button.
     */
    private void requsetNetPersonalInfo(final Activity context, final ImageView mItemIcon) {

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        context.getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("userIds", mAttentionId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestMemberInfor(hashMap)
                .subscribeOn(Schedulers.io())            //请求数据的事件发生在io线程
                .observeOn(AndroidSchedulers.mainThread())    //请求完成后在主线程更显UI
                .subscribe(new RxSubscriber<MemberInformantionBean>() {
                    @Override
                    public void onSuccess(MemberInformantionBean memberInformantionBean) {
                        // The caller's view is enabled again on both success and error.
                        if (mItemIcon != null) {
                            mItemIcon.setEnabled(true);
                        }

                        Log.e("tian", "请求公共成员信息状态码:" + memberInformantionBean.getStatus());
                        // Only status "2" changes the views; any other status leaves the data of
                        // the previously shown profile in place.
                        switch (memberInformantionBean.getStatus()) {
                            case "2":
                                SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                                // The logged-in user's id is read from the "config" preferences
                                // under "id", with "" as the default.
                                String uid = sp.getString("id", "");
                                String memberid = memberInformantionBean.getData() != null && memberInformantionBean.getData().size() > 0 ? memberInformantionBean.getData().get(0).getId() : null;
                                // The follow button is hidden when the profile is the logged-in
                                // user's own. With no data, memberid is null, equals returns false
                                // and the button stays visible.
                                if (uid.equals(memberid)) {
                                    btAttenttionPersonalInformation.setVisibility(View.INVISIBLE); //视图不可见了但还占着空间
                                } else {
                                    btAttenttionPersonalInformation.setVisibility(View.VISIBLE);
                                }
                                if (memberInformantionBean.getData() != null && memberInformantionBean.getData().size() > 0) {

                                    List<MemberInformantionBean.DataBean> data = memberInformantionBean.getData();
                                    MemberInformantionBean.DataBean dataBean = data.get(0);
                                    int follow = dataBean.getFollow();
                                    // A follow value of 1 means already followed; 0 and any other
                                    // value are treated as not followed.
                                    switch (follow) {
                                        case 0:
                                            attentioned = false;
                                            btAttenttionPersonalInformation.setText("关注");
                                            break;
                                        case 1:
                                            attentioned = true;
                                            btAttenttionPersonalInformation.setText("取消关注");
                                            break;
                                        default:
                                            attentioned = false;
                                            btAttenttionPersonalInformation.setText("关注");
                                            break;
                                    }

                                    // Relative avatar paths go through HeadUtils.isAddHead before
                                    // loading; a null or empty avatar shows the default head
                                    // image.
                                    if (dataBean.getAvatar() != null && !"".equals(dataBean.getAvatar())) {
                                        Glide.with(context.getApplicationContext()).load(HeadUtils.isAddHead(dataBean.getAvatar())).into(mIconPersonalInformation);
                                        imgPath = dataBean.getAvatar();
                                    } else {
                                        mIconPersonalInformation.setImageResource(R.mipmap.head);
                                    }
                                    String background = dataBean.getBackground();
                                    if (background != null && !"".equals(background)) {
                                        Glide.with(context.getApplicationContext()).load(HeadUtils.isAddHead(background)).into(mIvBackground);
                                    } else {
                                        mIvBackground.setImageResource(R.mipmap.mine_top_image);
                                    }
                                    String sex;
                                    String birthDay;
                                    String interest;
                                    String nickname;
                                    // userdata is a JSON string. getString throws when a key is
                                    // missing, so the catch skips every field after the missing
                                    // one, in the order nickname, birthDay, sex, interest.
                                    if (dataBean.getUserdata() != null && !"".equals(dataBean.getUserdata())) {
                                        String userdata = dataBean.getUserdata();
                                        try {
                                            JSONObject jsonObject = new JSONObject(userdata);
                                            nickname = jsonObject.getString("nickname");
                                            mNickNamePersonalInformation.setText(nickname + "");
                                            birthDay = jsonObject.getString("birthDay");
                                            String year = DateUtils.getYear();
                                            Log.e("tian", "现在的年份:" + year);
                                            int birthYear;
                                            int currentYear;
                                            // Age is the current year minus the year in the first
                                            // four characters of birthDay. A birth year 25 below
                                            // the current year shows 25, and a zero or negative
                                            // difference shows 0. An empty birthDay leaves the age
                                            // text unchanged.
                                            if (birthDay != null && !"".equals(birthDay)) {
                                                Log.e("tian", "年龄:" + birthDay + "year:" + year);
                                                String substring = birthDay.substring(0, 4);
                                                birthYear = Integer.parseInt(substring);
                                                currentYear = Integer.parseInt(year);
                                                Log.e("tian", "i1:" + currentYear + "i:" + birthYear);

                                                if ((currentYear - birthYear) <= 0) {
                                                    mOldPersonalInformation.setText(0 + "");
                                                } else {
                                                    mOldPersonalInformation.setText((currentYear - birthYear) + "");
                                                }
                                            }


                                            sex = jsonObject.getString("sex");
                                            // "1" selects the male icon and "0" the female icon;
                                            // any other value leaves the previous icon.
                                            if (sex != null && !"".equals(sex)) {
                                                switch (sex) {
                                                    case "1":
                                                        mIvSexPersonalInformation.setImageResource(R.mipmap.mine_gender_male);
                                                        break;
                                                    case "0":
                                                        mIvSexPersonalInformation.setImageResource(R.mipmap.mine_gender_famale);
                                                        break;
                                                }
                                            }
                                            interest = jsonObject.getString("interest");
                                            // The interest string is split at commas into at most
                                            // three tags. "a,b,c,d" gives "a", "b" and "c,d",
                                            // because the third tag keeps the rest. "a,b" gives
                                            // two tags with the third hidden, and "a" gives one
                                            // tag with the other two hidden.
                                            if (interest != null && !"".equals(interest)) {

                                                if (interest.contains(",")) {

                                                    int firstComma = interest.indexOf(",");
                                                    String tag2 = interest.substring(firstComma + 1);
                                                    if (tag2.contains(",")) {
                                                        Log.e("tian", "包含第二个逗号");
                                                        int secondComma = tag2.indexOf(",");
                                                        String tag3 = tag2.substring(secondComma + 1);
                                                        mTag3PersonalInformation.setVisibility(View.VISIBLE);
                                                        mTag2PersonalInformation.setVisibility(View.VISIBLE);
                                                        mTag1PersonalInformation.setText(interest.substring(0, firstComma));
                                                        Log.e("tian", "tag2:" + tag2.substring(0, secondComma));
                                                        mTag2PersonalInformation.setText(tag2.substring(0, secondComma));
                                                        mTag3PersonalInformation.setText(tag3);
                                                        Log.e("tian", "tag3:" + tag3);

                                                    } else {
                                                        mTag3PersonalInformation.setVisibility(View.GONE);
                                                        mTag2PersonalInformation.setVisibility(View.VISIBLE);
                                                        mTag1PersonalInformation.setText(interest.substring(0, firstComma));
                                                        mTag2PersonalInformation.setText(interest.substring(firstComma + 1));
                                                    }

                                                } else {
                                                    mTag3PersonalInformation.setVisibility(View.GONE);
                                                    mTag2PersonalInformation.setVisibility(View.GONE);
                                                    mTag1PersonalInformation.setText(interest + "");
                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mItemIcon != null) {
                            mItemIcon.setEnabled(true);
                        }
                    }
                });

    }

    /**
     * Sends the unfollow request for mAttentionId. Status "1", or status "2" with message "ok",
     * marks the member as not followed; any other response keeps the current state.
     */
    private void requestNetExitAttention(final Activity context) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        context.getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("followUid", mAttentionId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestExitAttention(hashMap)
                .subscribeOn(Schedulers.io())            //请求数据的事件发生在io线程
                .observeOn(AndroidSchedulers.mainThread())    //请求完成后在主线程更显UI
                .subscribe(new RxSubscriber<ExitAttentionBean>() {
                    @Override
                    public void onSuccess(ExitAttentionBean exitAttentionBean) {
                        // The button is enabled again before the status is checked, so it is
                        // usable whatever the outcome.
                        btAttenttionPersonalInformation.setEnabled(true);
                        switch (exitAttentionBean.getStatus()) {
                            case "1":
                                attentioned = false;
                                btAttenttionPersonalInformation.setText("关注");
                                break;
                            case "2":
                                String message = exitAttentionBean.getMessage();
                                if (message.equals("ok")) {
                                    attentioned = false;
                                    btAttenttionPersonalInformation.setText("关注");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The button is enabled again on failure too; otherwise it would stay
                        // disabled from the tap.
                        btAttenttionPersonalInformation.setEnabled(true);
                        super.onError(e);

                    }
                });
    }

    /**
     * Sends the follow request for mAttentionId; only status "2" marks the member as followed and
     * relabels the button.
     */
    private void requestNetAttention(final Activity context) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        context.getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("followUid", mAttentionId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requsetAttention(hashMap)
                .subscribeOn(Schedulers.io())            //请求数据的事件发生在io线程
                .observeOn(AndroidSchedulers.mainThread())    //请求完成后在主线程更显UI
                .subscribe(new RxSubscriber<AttentionBean>() {
                    @Override
                    public void onSuccess(AttentionBean attentionBean) {
                        btAttenttionPersonalInformation.setEnabled(true);
                        switch (attentionBean.getStatus()) {
                            case "2":
                                attentioned = true;
                                btAttenttionPersonalInformation.setText("取消关注");
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The button is enabled again on failure as well, and attentioned and the
                        // label are left unchanged.
                        btAttenttionPersonalInformation.setEnabled(true);
                        super.onError(e);

                    }
                });
    }
}
