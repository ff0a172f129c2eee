/*
 * Shows one community awaiting review and lets the reviewer approve or reject it. onCreate reads
 * the circle id, parent circle id and current audit status from the Intent, binds the views, sets
 * the button states from that status, and then fetches the details, which fill the screen when
 * they arrive. Clicking approve or reject stores "1" or "2" in isAudit and opens a confirm popup.
 * The popup's OK sends that status to the server and, on success, updates the buttons. Leaving
 * through the back icon or the back key sets result code 2.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.module.home.bean.AuditClabDetialsBean;
import com.miriren.ge2_android.module.home.bean.ClabAuditBean;
import com.miriren.ge2_android.module.home.bean.OtherInfoBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClabAuditDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle1;
    private TextView mTvClabName;
    private TextView tv_tag1;
    private TextView tv_tag2;
    private TextView tv_tag3;
    private TextView mTvTrueName;
    private TextView mTvIdcard;
    private TextView mTvPhoneNum;
    private TextView mTvLocation;
    private ImageView mRightRaw1;
    private TextView mSdassgf;
    private TextView mTvPersonIntro;
    private TextView mSdsf;
    private TextView mTvCricleIntro;
    private ImageView mIvImg;
    private Button mBtAuditOk;
    private Button mBtAduitFasle;
    private RelativeLayout mRlCarType;
    private View mPopuTeamResult;
    private TextView mResultTitle;
    private TextView mResultContent;
    private TextView mResultCancel;
    private TextView mResultOk;
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    private TextView mDsdsf;
    /**
     * Circle id sent by both the details and the audit requests; stays "" when the Intent has no
     * cricleId extra.
     */
    private String mCricleId = "";
    /**
     * Parent circle id, sent only by the audit request as parentCircleId; stays "" when the extra
     * is missing.
     */
    private String mFuId="";
    /**
     * Audit status, shared across the screen. It starts as "0", may be replaced by the Intent, is
     * overwritten by the approve ("1") and reject ("2") clicks, and is read by initButtonStatus,
     * by the audit request and by its success callback.
     */
    private String isAudit="0";//是否审核
    /**
     * Raw other-info JSON string from the details response. It is null until that response
     * succeeds with status "2", and it is what the rl_car_type click forwards to
     * CarAuditInfoActivity.
     */
    private String mOtherinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. getIntentData must run before assignViews, because assignViews ends
        // in initButtonStatus, which reads isAudit. assignViews must run before initEvent, which
        // attaches listeners to the bound views. initData goes last because its network callback
        // writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clab_details);
        getIntentData();//获取传递的数据
        assignViews();
        initEvent();
        initData();//获取网络数据
        initAdapter();
        setAdapter();
    }

    /**
     * 获取传递的数据
     */
    private void getIntentData() {
        // A missing or empty extra leaves the field at its default, so the details request may be
        // sent with an empty circleId.
        Intent intent = getIntent();
        String cricleId = intent.getStringExtra("cricleId");
        if (!TextUtils.isEmpty(cricleId)) {
            mCricleId = cricleId;
        }
        String fuCricleId = intent.getStringExtra("fuCricleId");
        if (!TextUtils.isEmpty(fuCricleId)) {
            mFuId = fuCricleId;
        }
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
        requestNetClabDetails();//请求网络获取社群的详情
    }

    /**
     * 点击按钮请求网络
     */

    private void requestNetAuditClab() {

        // The status sent as circleSetStatus is whatever isAudit holds when OK is pressed, i.e.
        // the value set by the approve or reject click that opened the popup.
        HashMap<String, String> params = new HashMap<>();
        //从SharedPreferences中读取数据
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        // Credentials come from the private "config" preferences; a missing key yields "" rather
        // than null, so the map never holds null values.
        String token = config.getString("token", "");
        String userId = config.getString("id", "");
        params.put("uid",userId);
        params.put("token",token);
       params.put("checkCircleId",""+mCricleId);
        params.put("parentCircleId",""+mFuId);
       params.put("circleSetStatus",""+ isAudit);

        HttpService httpService = RetrofitHelper.createApi(HttpService.class);

        // The request runs on the IO scheduler and the result is observed on the main thread,
        // which is what lets the callbacks below change button views directly.
        httpService.requestClabAudit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ClabAuditBean>() {
                    @Override
                    public void onSuccess(ClabAuditBean clabAuditBean) {
                        // The server message is toasted for every response, whatever its status.
                        String status = clabAuditBean.getStatus();
                        Toast.makeText(getApplicationContext(),clabAuditBean.getMessage(),Toast.LENGTH_SHORT).show();
                        Log.e("Dev","审核社群status"+status);
                        Log.e("Dev","审核社群message"+clabAuditBean.getMessage());

                        // Only status "2" changes the buttons. Any other status leaves them as
                        // they were, and the toast is the only feedback.
                        if("2".equals(status)){
                            //请求成功，isAudit = 2 为拒绝审核 反之为同意审核
                            if(isAudit.equals("2")){
                                //拒绝审核
                                mBtAduitFasle.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
                                // These two branches set the same states as the "2" and "1"
                                // branches of initButtonStatus. The button for the decision just
                                // made is greyed and disabled, and the opposite button stays
                                // usable so the decision can be reversed.
                                mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
                                mBtAduitFasle.setEnabled(false);
                                mBtAuditOk.setEnabled(true);

                            }else{
                                //同意审核
                                mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
                                mBtAduitFasle.setBackgroundResource(R.drawable.shape_button_corner_dark_blue);
                                mBtAuditOk.setEnabled(false);
                                mBtAduitFasle.setEnabled(true);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The failure is handed to RxSubscriber first and then logged. The buttons
                        // are not changed.
                        super.onError(e);
                        Log.e("Dev","审核社群失败"+e.getMessage());
                    }
                });
    }

    /**
     * 请求网络获取社群的详情
     */
    private void requestNetClabDetails() {

        // Unlike the audit request, this one sends only the circle id, not the parent id or the
        // status.
        HashMap<String, String> params = new HashMap<>();
        //从SharedPreferences中读取数据
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        String token = config.getString("token", "");
        String userId = config.getString("id", "");
        params.put("uid",userId);
        params.put("token",token);
        params.put("circleId",""+mCricleId);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);

        httpService.requestAuditClabDetails(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AuditClabDetialsBean>() {
                    @Override
                    public void onSuccess(AuditClabDetialsBean clabDetailsBean) {
                        String status = clabDetailsBean.getStatus();
                        // TokenUtils.changeTokenMethod receives every response status, before the
                        // "2" check below.
                        TokenUtils.changeTokenMethod(status, ClabAuditDetailsActivity.this);
                        Log.e("Dev","社群详情status"+clabDetailsBean.getStatus());
                        // The views are filled only when the status is "2"; any other status
                        // leaves the layout's default contents.
                        if("2".equals(status)){
                            //token状态成功，可请求及显示在界面上
                            AuditClabDetialsBean.DataBean dataBean = clabDetailsBean.getData();
                            //获取社群名称
                            String circledata = dataBean.getCircledata();
                            // An empty name makes the title fall back to the fixed text "社群详情",
                            // while the name view still receives the empty value.
                            if(!TextUtils.isEmpty(circledata)) {
                                mTvTitle1.setText(circledata+"");
                                mTvClabName.setText(circledata);
                            }else{
                                mTvTitle1.setText("社群详情");
                                mTvClabName.setText(circledata);
                            }
                             //获取社群标签
                            String label = dataBean.getLabel();//标签们
                            // A label that is null, empty or the literal text "null" counts as
                            // absent. Only tv_tag1 is then hidden; tv_tag2 and tv_tag3 keep their
                            // layout visibility.
                            if(label != null &&!"".equals(label)&&!"null".equals(label)){
                                // Comma-separated labels show at most three tags. String.split
                                // drops trailing empty pieces. For example, "a,b,c,d" gives length
                                // 4 and takes the default branch, showing a, b and c. "a," gives
                                // ["a"], length 1, showing only a. ",," gives an empty array,
                                // length 0, hiding all three tags.
                                if(label.contains(",")){
                                    String[] split = label.split(",");
                                    int length = split.length;
                                    //至少有两个标签
                                    switch (length) {
                                        case 0:
                                            tv_tag1.setVisibility(View.INVISIBLE);
                                            tv_tag2.setVisibility(View.INVISIBLE);
                                            tv_tag3.setVisibility(View.INVISIBLE);
                                            break;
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
                                        default:
                                            tv_tag1.setVisibility(View.VISIBLE);
                                            tv_tag2.setVisibility(View.VISIBLE);
                                            tv_tag3.setVisibility(View.VISIBLE);
                                            tv_tag1.setText(split[0]);
                                            tv_tag2.setText(split[1]);
                                            tv_tag3.setText(split[2]);
                                            break;
                                    }
                                }else{//有一个标签
                                    // With no comma, the whole label string becomes the single
                                    // tag.
                                    tv_tag1.setVisibility(View.VISIBLE);
                                    tv_tag2.setVisibility(View.INVISIBLE);
                                    tv_tag3.setVisibility(View.INVISIBLE);
                                    tv_tag1.setText(label);
                                }
                            }else{
                                tv_tag1.setVisibility(View.INVISIBLE);
                            }
                            //获取社群位置
                            String area = dataBean.getArea();
                            // A missing area clears the location view rather than leaving the
                            // layout text.
                            if(!TextUtils.isEmpty(area)){
                                mTvLocation.setText(area);
                            }else{
                                mTvLocation.setText("");
                            }

                            //获取信息
                            mOtherinfo = dataBean.getOtherinfo();
                            // The other-info JSON is parsed with Gson into OtherInfoBean. Each of
                            // the four fields clears its view when empty. When mOtherinfo itself
                            // is empty, these views are not touched at all.
                            if(!TextUtils.isEmpty(mOtherinfo)){
                                //解析车友信息的其他信息
                                Gson gson = new Gson();
                                OtherInfoBean otherInfoBean = gson.fromJson(mOtherinfo, OtherInfoBean.class);
                                String trueName = otherInfoBean.getTrueName();//真实姓名
                                if(!TextUtils.isEmpty(trueName)) {
                                    mTvTrueName.setText(trueName);
                                } else {
                                    mTvTrueName.setText("");
                                }
                                String idCard = otherInfoBean.getIdCard();//身份证
                                if(!TextUtils.isEmpty(idCard)){
                                    mTvIdcard.setText(idCard);
                                }else {
                                    mTvIdcard.setText("");
                                }
                                String phoneNum = otherInfoBean.getPhoneNum();//电话
                                if(!TextUtils.isEmpty(phoneNum)){
                                    mTvPhoneNum.setText(phoneNum);
                                }else {
                                    mTvPhoneNum.setText("");
                                }
                                String intro = otherInfoBean.getIntro();//个人简介
                                if(!TextUtils.isEmpty(intro)){
                                    mTvPersonIntro.setText(intro);
                                }else {
                                    mTvPersonIntro.setText("");
                                }
                            }

                            //获取社群简介
                            String intro = dataBean.getIntro();
                            if(!TextUtils.isEmpty(intro)) {
                                mTvCricleIntro.setText(intro);
                            } else {
                                mTvCricleIntro.setText("");
                            }
                            //获取社群图标的url
                            String circlelogo = dataBean.getCirclelogo();
                            if(!TextUtils.isEmpty(circlelogo)){
                                // The logo URL passes through HeadUtils.isAddHead before Glide
                                // loads it. A failed load and an empty URL both end up showing
                                // R.mipmap.actiondefault.
                                Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(circlelogo)).error(R.mipmap.actiondefault).into(mIvImg);
                            } else {
                                mIvImg.setImageResource(R.mipmap.actiondefault);
                            }
                        }
                    }
                });
    }

    /**
     * Every click is routed to onClick. mResultOk belongs to the inflated popup, not the activity
     * layout; the popup's cancel button gets its own listener in assignViews instead.
     */
    private void initEvent() {
        mResultOk.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mRlCarType.setOnClickListener(this);
        mBtAduitFasle.setOnClickListener(this);
        mBtAuditOk.setOnClickListener(this);
    }

    private void assignViews() {
        mHead = findViewById(R.id.head);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle1 = findViewById(R.id.tv_title1);
        mTvClabName = findViewById(R.id.tv_clab_name);
        mDsdsf = findViewById(R.id.dsdsf);
        tv_tag1 = findViewById(R.id.tv_tag1);
        tv_tag2 = findViewById(R.id.tv_tag2);
        tv_tag3 = findViewById(R.id.tv_tag3);
        mTvTrueName = findViewById(R.id.tv_true_name);
        mTvIdcard = findViewById(R.id.tv_idcard);
        mTvPhoneNum = findViewById(R.id.tv_phone_num);
        mTvLocation = findViewById(R.id.tv_location);
        mRightRaw1 = findViewById(R.id.right_raw1);
        mSdassgf = findViewById(R.id.sdassgf);
        mTvPersonIntro = findViewById(R.id.tv_person_intro);
        mSdsf = findViewById(R.id.sdsf);
        mTvCricleIntro = findViewById(R.id.tv_cricle_intro);
        mIvImg = findViewById(R.id.iv_img);
        mBtAuditOk = findViewById(R.id.bt_audit_ok);
        mBtAduitFasle = findViewById(R.id.bt_aduit_fasle);
        mRlCarType = findViewById(R.id.rl_car_type);

        /**
         * 加载审核确认的弹出框布局popu_hint_layout,
         * tv_title,tv_content,tv_cancel,tv_ok
         */
        mPopuTeamResult = LayoutInflater.from(this).inflate(R.layout.popu_hint_layout,null);
        mResultTitle = (TextView) mPopuTeamResult.findViewById(R.id.tv_title);
        mResultContent = (TextView) mPopuTeamResult.findViewById(R.id.tv_content);
        mResultCancel = (TextView) mPopuTeamResult.findViewById(R.id.tv_cancel);
        mResultOk = (TextView) mPopuTeamResult.findViewById(R.id.tv_ok);

        //取消按钮的点击事件
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭窗口
                if(mPopuWindowUtilsADDWidth != null){
                    // Cancel only closes the popup; isAudit keeps the value the opening click gave
                    // it.
                    mPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });
        // This runs here so the buttons reflect the status passed in the Intent before any network
        // result arrives.
        initButtonStatus();

    }

    private void initButtonStatus() {
        // Three states are handled. "2" greys and disables reject and leaves approve active. "1"
        // greys and disables approve and leaves reject active. Any other value, such as the
        // default "0", enables both buttons with their normal backgrounds.
        if(isAudit.equals("2")){
            mBtAduitFasle.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
            mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
            mBtAduitFasle.setEnabled(false);
            mBtAuditOk.setEnabled(true);

        }else if(isAudit.equals("1")){
            mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_huise_rectangle);
            mBtAduitFasle.setBackgroundResource(R.drawable.shape_button_corner_dark_blue);
            mBtAuditOk.setEnabled(false);
            mBtAduitFasle.setEnabled(true);
        }else{
            mBtAuditOk.setBackgroundResource(R.drawable.shape_button_corner_rectangle);
            mBtAduitFasle.setBackgroundResource(R.drawable.shape_button_corner_dark_blue);
            mBtAuditOk.setEnabled(true);
            mBtAduitFasle.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.iv_back:
                // Result code 2 with an empty Intent is returned, the same as onBackPressed, so
                // the caller sees one result however this screen is left.
                Intent intent = new Intent();
                setResult(2,intent);
                finish();
                break;
            //审核通过
            case R.id.bt_audit_ok:
                // The status is set on click, before confirmation; the request reads it only when
                // OK is pressed.
                isAudit = "1";
                mResultTitle.setText("");
                mResultContent.setText("确定审核通过?");
                // The popup helper is fetched from getInstance on each click and shown centred
                // over the rl_clab_audit view.
                mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                mPopuWindowUtilsADDWidth.showPopuWindow(mPopuTeamResult, findViewById(R.id.rl_clab_audit), Gravity.CENTER);
                break;
            //拒绝审核
            case R.id.bt_aduit_fasle:
                isAudit = "2";
                mResultContent.setText("确定审核不通过?");
                mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                mPopuWindowUtilsADDWidth.showPopuWindow(mPopuTeamResult, findViewById(R.id.rl_clab_audit), Gravity.CENTER);
                break;
            //查看车友信息
            case R.id.rl_car_type:
                Intent intent1 = new Intent(this, CarAuditInfoActivity.class);
                // The other-info JSON is forwarded as the "carInfo" extra. String concatenation
                // turns a null value into the text "null".
                intent1.putExtra("carInfo",""+mOtherinfo);
                startActivity(intent1);
                break;
            //确定
            case R.id.tv_ok:
                // The popup is closed before the audit request is sent, and the buttons change
                // only if that request returns status "2".
                if(mPopuWindowUtilsADDWidth!=null){
                    mPopuWindowUtilsADDWidth.dismiss();
                }
                requestNetAuditClab();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // The back key mirrors the iv_back click: result code 2, then finish.
        Intent intent = new Intent();
        setResult(2,intent);
        finish();
    }

}
