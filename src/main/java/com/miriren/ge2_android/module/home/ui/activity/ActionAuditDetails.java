/*
 * Shows the details of one activity, fetched from the server by the id passed in the launching
 * intent, and lets the user approve or reject it. onCreate reads the intent extras, binds the
 * views and sets the initial button state, wires the click listeners, then requests the details
 * and fills the views when the reply arrives. The approve and reject buttons store "1" or "2" in
 * isAudit and open a shared confirmation popup. The popup's OK sends that status to the server,
 * and the reply may restyle the two buttons. Leaving by the back arrow or the back key returns
 * result code 2.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionAuditBean;
import com.miriren.ge2_android.module.home.bean.ActionDetailsBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能简述:活动审核详情
 */

public class ActionAuditDetails extends AppCompatActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle1;
    private TextView mTvUserId;
    private TextView mTvBelongClab;
    private TextView mTvActionArea;
    private TextView mTvActionIntro;
    private ImageView mIvImg;
    private LinearLayout mRlAduit;
    private Button mBtAuditOk;
    private Button mBtAuditFalse;
    private ImageView mIvOpen;
    private ImageView mIvclose;
    private ScrollView mDsdsds;
    private TextView mTvActionName;
    private TextView mDsdsf;
    private TextView tv_tag1;
    private TextView tv_tag2;
    private TextView tv_tag3;
    private TextView mSdassgf;
    private TextView mSdsdfdff;
    /**
     * Sent as the activityId parameter of both requests. It stays empty when the launching intent
     * supplies no non-empty extra.
     */
    private String mActivityId = "";
    /**
     * Audit status shared by the button styling, the click handlers and the audit request. It
     * starts as "0", may be replaced from the intent, and is overwritten with "1" or "2" by the
     * approve or reject button before the confirmation popup appears.
     */
    private String isAudit = "0";
    /**
     * Null until an audit button is first clicked, which is why the cancel and OK handlers check
     * it before dismissing.
     */
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    private View mPopuTeamResult;
    private TextView mResultTitle;
    private TextView mResultContent;
    private TextView mResultCancel;
    private TextView mResultOk;
    private RelativeLayout mHead;
    private RelativeLayout mRlActionAudit;
    private String mOtherinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_audit_details);
        // getIntentData must run before assignViews, because assignViews ends with
        // initButtonStatus, which reads isAudit. initEvent must run after assignViews, because it
        // registers listeners on views found there, including the popup's OK text.
        getIntentData();
        //找控件
        assignViews();
        //事件
        initEvent();
        //数据
        initData();
        //适配器的初始化
        initAdapter();
        //数据适配器的设定
        setAdapter();


    }

    //得到intent发送拿到的数据
    private void getIntentData() {
        Intent intent = getIntent();
        String activityId = intent.getStringExtra("activityId");
        // Missing or empty extras leave the defaults in place, so with no extras the details
        // request carries an empty id and both buttons start enabled.
        if (!TextUtils.isEmpty(activityId)) {
            mActivityId = activityId;
        }
        // The extra key is read exactly as "auditStauts", so the launching code must use that
        // spelling.
        String auditStauts = intent.getStringExtra("auditStauts");
        if (!TextUtils.isEmpty(auditStauts)) {
            isAudit = auditStauts;
        }
    }


    private void setAdapter() {

    }

    private void initAdapter() {

    }

    private void initData() {
        requestNetActionDetails();
    }


    //审核活动
    private void requestNetAuditAction() {
        Log.e("田", "活动id" + mActivityId + "状态" + isAudit);
        // Parameters start from the shared base map, then add the activity id and the status from
        // the last audit button click, for example "1" after approval is confirmed.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        hashMap.put("status", isAudit);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        // The network call runs on the IO scheduler and results arrive on the main thread, so
        // onSuccess can update views directly.
        httpService.requestActionAudit(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionAuditBean>() {
                    @Override
                    public void onSuccess(ActionAuditBean actionAuditBean) {
                        Log.e("田", "活动审核stuts" + actionAuditBean.getStatus());
                        actionAuditBean.getStatus();
                        // The server message is toasted whatever the status, but the buttons are
                        // restyled only when the status is the string "2".
                        Toast.makeText(getApplicationContext(), actionAuditBean.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("田", "活动社群status" + actionAuditBean.getStatus());
                        Log.e("田", "活动社群message" + actionAuditBean.getMessage());
                        if ("2".equals(actionAuditBean.getStatus())) {
                            // Mirrors initButtonStatus. With isAudit "2", reject is greyed and
                            // disabled and approve is enabled. Any other value, such as "1" from
                            // the approve button, greys and disables approve and enables reject.
                            if (isAudit.equals("2")) {
                                mBtAuditFalse.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
                                mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
                                mBtAuditFalse.setEnabled(false);
                                mBtAuditOk.setEnabled(true);
                            } else {
                                mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
                                mBtAuditFalse.setBackgroundResource(R.drawable.shape_button_corner_dark_blue);
                                mBtAuditOk.setEnabled(false);
                                mBtAuditFalse.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the button states and isAudit keep their
                        // current values.
                        super.onError(e);
                        Log.e("田", "活动审核失败" + e.getMessage());
                    }
                });

    }


    //活动数据
    private void requestNetActionDetails() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestActionDetails(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionDetailsBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian", "活动详情错误" + e.toString());
                    }

                    @Override
                    public void onSuccess(ActionDetailsBean actionDetailsBean) {
                        // The reply status is passed to TokenUtils together with this activity
                        // before any field of the data is read.
                        TokenUtils.changeTokenMethod(actionDetailsBean.getStatus(), ActionAuditDetails.this);
                        Log.e("田", "活动审核详情status" + actionDetailsBean.getStatus());

                        ActionDetailsBean.DataBean data = actionDetailsBean.getData();
                        String uid = data.getUid();
                        mTvUserId.setText(uid);
                        mTvActionName.setText(data.getActivityTitle());
                        // An empty or null tribe id or area is shown as empty text.
                        mTvBelongClab.setText(TextUtils.isEmpty(data.getTribeId()) ? "" : data.getTribeId());
                        mTvActionArea.setText(TextUtils.isEmpty(data.getArea()) ? "" : data.getArea());
                        String label = data.getLabel();
                        // A null label, an empty one or the literal text "null" hides the first
                        // tag. The second and third tags keep whatever visibility they already
                        // had.
                        if (label == null || "".equals(label) || "null".equals(label)) {
                            tv_tag1.setVisibility(View.INVISIBLE);
                        } else {
                            if (label.contains(",")) {
                                // String.split drops trailing empty strings, so "a," yields one
                                // element and reaches case 1, while "a,b" fills two tags and hides
                                // the third.
                                String[] split = label.split(",");
                                switch (split.length) {
                                    case 1:
                                        tv_tag1.setVisibility(View.VISIBLE);
                                        tv_tag2.setVisibility(View.INVISIBLE);
                                        tv_tag3.setVisibility(View.INVISIBLE);
                                        tv_tag1.setText(split[0]);
                                        break;
                                    case 2:
                                        tv_tag1.setVisibility(View.VISIBLE);
                                        tv_tag2.setVisibility(View.VISIBLE);
                                        tv_tag3.setVisibility(View.INVISIBLE);
                                        tv_tag1.setText(split[0]);
                                        tv_tag2.setText(split[1]);
                                        break;
                                    case 3:
                                        tv_tag1.setVisibility(View.VISIBLE);
                                        tv_tag2.setVisibility(View.VISIBLE);
                                        tv_tag3.setVisibility(View.VISIBLE);
                                        tv_tag1.setText(split[0]);
                                        tv_tag2.setText(split[1]);
                                        tv_tag3.setText(split[2]);
                                        break;
                                    // More than three parts, for example "a,b,c,d", fill only the
                                    // first three tags; later parts are not displayed.
                                    default:
                                        tv_tag1.setVisibility(View.VISIBLE);
                                        tv_tag2.setVisibility(View.VISIBLE);
                                        tv_tag3.setVisibility(View.VISIBLE);
                                        tv_tag1.setText(split[0]);
                                        tv_tag2.setText(split[1]);
                                        tv_tag3.setText(split[2]);
                                        break;
                                }
                            } else {
                                // A label without a comma, for example "a", fills only the first
                                // tag and hides the other two.
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                tv_tag1.setText(label);
                            }
                        }

                        String publicX = data.getPublicX();
                        // Only the exact string "0" marks the open icon as selected. Any other
                        // value, including null, marks the close icon instead.
                        if ("0".equals(publicX)) {
                            mIvclose.setImageResource(R.drawable.home_createactivity_second_choosemember_disable);
                            mIvOpen.setImageResource(R.drawable.home_createactivity_second_choosemember_selected);
                        } else {
                            mIvOpen.setImageResource(R.drawable.home_createactivity_second_choosemember_disable);
                            mIvclose.setImageResource(R.drawable.home_createactivity_second_choosemember_selected);
                        }
                        mTvActionIntro.setText(TextUtils.isEmpty(data.getContent()) ? "" : data.getContent());
                        String activitylogo = data.getActivitylogo();
                        // An empty or null logo falls back to the bundled default image. Otherwise
                        // the path goes through HeadUtils.isAddHead before Glide loads it into the
                        // image view.
                        if (TextUtils.isEmpty(activitylogo)) {
                            mIvImg.setImageResource(R.mipmap.actiondefault);
                        } else {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(activitylogo)).into(mIvImg);
                        }

                    }
                });

    }

    private void initEvent() {
        // mResultOk belongs to the inflated popup layout, and its clicks reach onClick under the
        // id tv_ok.
        mResultOk.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtAuditFalse.setOnClickListener(this);
        mBtAuditOk.setOnClickListener(this);
    }

    private void assignViews() {
        mRlActionAudit = (RelativeLayout) findViewById(R.id.rl_action_audit);
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle1 = (TextView) findViewById(R.id.tv_title1);
        mDsdsds = (ScrollView) findViewById(R.id.dsdsds);
        mTvActionName = (TextView) findViewById(R.id.tv_action_name);
        mDsdsf = (TextView) findViewById(R.id.dsdsf);
        tv_tag1 = (TextView) findViewById(R.id.tv_tag1);
        tv_tag2 = (TextView) findViewById(R.id.tv_tag2);
        tv_tag3 = (TextView) findViewById(R.id.tv_tag3);
        mTvUserId = (TextView) findViewById(R.id.tv_user_id);
        mTvBelongClab = (TextView) findViewById(R.id.tv_belong_clab);
        mTvActionArea = (TextView) findViewById(R.id.tv_action_area);
        mSdassgf = (TextView) findViewById(R.id.sdassgf);
        mTvActionIntro = (TextView) findViewById(R.id.tv_action_intro);
        mSdsdfdff = (TextView) findViewById(R.id.sdsdfdff);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mRlAduit = (LinearLayout) findViewById(R.id.rl_aduit);
        mBtAuditOk = (Button) findViewById(R.id.bt_audit_ok);
        mBtAuditFalse = (Button) findViewById(R.id.bt_audit_false);
        mIvOpen = (ImageView) findViewById(R.id.iv_open);
        mIvclose = (ImageView) findViewById(R.id.iv_close);

        // One popup view is inflated once without a parent and reused for both the approve and the
        // reject confirmation. Only its content text changes per button.
        mPopuTeamResult = LayoutInflater.from(this).inflate(R.layout.popu_hint_layout, null);
        mResultTitle = (TextView) mPopuTeamResult.findViewById(R.id.tv_title);
        mResultContent = (TextView) mPopuTeamResult.findViewById(R.id.tv_content);
        mResultCancel = (TextView) mPopuTeamResult.findViewById(R.id.tv_cancel);
        mResultOk = (TextView) mPopuTeamResult.findViewById(R.id.tv_ok);
        // Cancel only dismisses the popup, so isAudit keeps the value set by the button that
        // opened it, even though no request is sent.
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });
        initButtonStatus();


    }

    //初始化按钮的状态
    private void initButtonStatus() {
        // Initial styling comes from isAudit. "2" greys and disables reject, "1" greys and
        // disables approve, and any other value, such as the default "0", leaves both buttons
        // enabled with their normal backgrounds.
        if (isAudit.equals("2")) {
            mBtAuditFalse.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
            mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
            mBtAuditFalse.setEnabled(false);
            mBtAuditOk.setEnabled(true);
        } else if (isAudit.equals("1")) {
            mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
            mBtAuditFalse.setBackgroundResource(R.drawable.shape_button_corner_dark_blue);
            mBtAuditOk.setEnabled(false);
            mBtAuditFalse.setEnabled(true);
        } else {
            mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
            mBtAuditFalse.setBackgroundResource(R.drawable.shape_button_corner_dark_blue);
            mBtAuditOk.setEnabled(true);
            mBtAuditFalse.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                // Leaving by the back arrow reports result code 2 with an empty intent, the same
                // as the system back key.
                setResult(2, intent);
                finish();
                break;
            case R.id.bt_audit_ok:
                // The status is stored before the popup opens because requestNetAuditAction reads
                // isAudit only later, when the popup's OK is clicked.
                isAudit = "1";
                mResultTitle.setText("");
                mResultContent.setText("确定审核通过?");
                mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                mPopuWindowUtilsADDWidth.showPopuWindow(mPopuTeamResult, findViewById(R.id.rl_action_audit), Gravity.CENTER);
                break;
            case R.id.bt_audit_false:
                isAudit = "2";
                mResultContent.setText("确定审核不通过?");
                mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                mPopuWindowUtilsADDWidth.showPopuWindow(mPopuTeamResult, findViewById(R.id.rl_action_audit), Gravity.CENTER);
                break;
            case R.id.tv_ok:
                // The popup is dismissed before the request starts; the reply later restyles the
                // buttons on the main thread.
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
                requestNetAuditAction();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling without calling super, so a back key press returns
        // result code 2 with an empty intent to the caller.
        Intent intent = new Intent();
        setResult(2, intent);
        finish();
    }


}
