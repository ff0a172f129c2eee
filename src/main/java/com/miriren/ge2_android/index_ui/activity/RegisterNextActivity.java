/*
 * Drives the second sign-up step, which collects nickname, birth date, sex and one to three
 * interests and submits them as a profile update. onCreate reads the intent extras first, because
 * assignViews prefills nickname and sex from them for third-party logins. It then fetches interest
 * names from the server into interestList and shows them in a five-column grid. Selection state
 * lives in checkMap, keyed by adapter position, with count and interestSelectList kept in step by
 * the tap handler. On completion the nickname goes through a word filter and the fields are
 * validated. A successful update stores the values in the config preferences and opens
 * IndexActivity.
 */
package com.miriren.ge2_android.index_ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionTypeBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.widgets.DialogGLC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterNextActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private EditText mEtNickName;

    private BaseRecyclerAdapter mMyAdapter;

    private final int BIND_PHONE_CODE = 0xA1;
    /**
     * Being static, this field is shared by every instance of the activity and can be reached from
     * other classes; onDestroy clears it only for the instance that set it.
     */
    public static EditText mEtAge;
    private ImageView mIvMan;
    private ImageView mIvWoman;
    private Button mBtnComplete;
    private DialogGLC mDialog;
    private RecyclerView mRecyclerviewIntrest;
    private ArrayList<String> interestList = new ArrayList<>();
    private String phoneNum;
    private String verifyCode;
    private String psw;
    /**
     * Selection flags by adapter position, created lazily in bindData; positions stay stable
     * because interestList is filled only by the single request started in initData.
     */
    private HashMap<Integer, Boolean> checkMap = new HashMap<>();
    private ArrayList<String> interestSelectList;
    /**
     * Sex value sent to the server: "1" or "0", set by the man and woman images, default "1".
     */
    private String sex = "1";
    /**
     * Number of selected interests, capped at 3 by the tap handler and kept equal to
     * interestSelectList's size.
     */
    private int count;
    /**
     * Comma-joined selection built on submit and reused by the success callback when it saves
     * preferences.
     */
    private String interest="";


    //第三方登录
    private String mLoginType = "";
    private String mOpenID = "";
    private String mNickName = "";
    private String mSex = "1";
    private String mAvatar = "";
    /**
     * True only for the two login types compared in getIntentData.
     */
    private boolean isthrid = false;
    /**
     * Set only after a successful update; back navigation then opens IndexActivity instead of just
     * closing.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tiantian", "oncreate");
        setContentView(R.layout.activity_regiset_next);
        // Must run before assignViews, which reads isthrid, mNickName and mSex to prefill the
        // form.
        getIntentData();
        assignViews();
        initEvent();
        // Starts the async interest request before the adapter exists. This ordering works because
        // results are delivered on the main thread, which stays busy in onCreate until initAdapter
        // and setAdapter have run.
        initData();
        initAdapter();
        setAdapter();

    }

    private void getIntentData() {
        Intent intent = getIntent();

        String loginType = intent.getStringExtra("loginType");
        // Each extra replaces its default only when non-empty, so missing extras leave "" (or "1"
        // for sex).
        if (loginType != null && !TextUtils.isEmpty(loginType)) {
            mLoginType = loginType;
        }
        String openId = intent.getStringExtra("openId");
        if (openId != null && !TextUtils.isEmpty(openId)) {
            mOpenID = openId;
        }
        String nickName = intent.getStringExtra("USER_LOGIN_NICKNAME");
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            mNickName = nickName;
        }
        String sexExtra = intent.getStringExtra("sex");
        if (sexExtra != null && !TextUtils.isEmpty(sexExtra)) {
            mSex = sexExtra;
        }
        String avatar = intent.getStringExtra("user_avatar");
        if (avatar != null && !TextUtils.isEmpty(avatar)) {
            mAvatar = avatar;
        }

        // mLoginType defaults to "", so these equals calls never run on null.
        if (mLoginType.equals("weixin") || mLoginType.equals("qq")) {
            isthrid = true;
        } else {
            isthrid = false;
        }

        Log.e("tiantian", "昵称" + mNickName + "性别" + mSex + "头像" + mAvatar);


    }

    private void initData() {
        interestSelectList = new ArrayList<>();
        phoneNum = getIntent().getStringExtra("phoneNum");
        verifyCode = getIntent().getStringExtra("verifyCode");
        psw = getIntent().getStringExtra("psw");

        requesetNetDate();
    }

    private void setAdapter() {

        mRecyclerviewIntrest.setAdapter(mMyAdapter);
    }

    private void initAdapter() {
        // Items are interest names; every item uses the same layout and view type 0.
        mMyAdapter = new BaseRecyclerAdapter<String>(this, interestList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_interest;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, String item) {
                final TextView tv_intertst = (TextView) holder.getView(R.id.tv_intertst);
                tv_intertst.setText(item);
                // The first bind records the position as unselected; later binds keep its state
                // and show it. The click handler reads this entry, so it must exist before any tap.
                if (!checkMap.containsKey(position)) {
                    checkMap.put(position, false);
                }
                tv_intertst.setBackgroundResource(checkMap.get(position)
                        ? R.mipmap.login_interest_background_selected
                        : R.mipmap.login_interest_background_normal);

                tv_intertst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A selected item is deselected. Otherwise it is selected only while count
                        // is below 3: with three already chosen, a fourth tap shows a toast and
                        // changes nothing. Removal by text drops the first equal name in the list.
                        if (checkMap.get(position)) {

                            tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_normal);
                            checkMap.put(position, false);
                            interestSelectList.remove(tv_intertst.getText().toString());
                            count--;


                        } else {
                            if (count == 3) {
                                Toast.makeText(mContext, "最多选择三个兴趣", Toast.LENGTH_SHORT).show();
                            } else {
                                tv_intertst.setBackgroundResource(R.mipmap.login_interest_background_selected);
                                checkMap.put(position, true);
                                interestSelectList.add(tv_intertst.getText().toString());
                                count++;
                            }

                        }
                    }
                });
            }
        };

    }


    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mEtAge.setOnClickListener(this);
        mIvMan.setOnClickListener(this);
        mIvWoman.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
    }

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtNickName = (EditText) findViewById(R.id.et_nick_name);
        mEtAge = (EditText) findViewById(R.id.et_age);
        mIvMan = (ImageView) findViewById(R.id.iv_man);
        mIvWoman = (ImageView) findViewById(R.id.iv_woman);
        mBtnComplete = (Button) findViewById(R.id.bt_complete);
        mRecyclerviewIntrest = (RecyclerView) findViewById(R.id.recyclerview_intrest);

        // Five interest tags per row.
        mRecyclerviewIntrest.setLayoutManager(new GridLayoutManager(this, 5));

        if (isthrid) {
            mEtNickName.setText(mNickName);
            // A sex extra other than "1" or "0" leaves both images unchanged and sex at its
            // default "1".
            if (mSex.equals("1")) {
                sex = "1";
                mIvMan.setBackgroundResource(R.mipmap.login_man_button_selected);
                mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_normal);
            } else if (mSex.equals("0")) {
                mIvMan.setBackgroundResource(R.mipmap.login_man_button_normal);
                mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_selected);
                sex = "0";
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this activity's view, so a newer
        // instance that has already reassigned it keeps its own view.
        if (mEtAge != null && mEtAge.getContext() == this) {
            mEtAge = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The same two-way exit as the back icon in onClick: plain close before a successful
        // update, IndexActivity afterwards.
        if (!isUpdate) {
            finish();
            CommonMethod.closeAnim(this);
        } else {
            startActivity(new Intent(this,IndexActivity.class));
            finish();
            CommonMethod.closeAnim(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (!isUpdate) {
                    finish();
                    CommonMethod.closeAnim(this);
                } else {
                    startActivity(new Intent(this,IndexActivity.class));
                    finish();
                    CommonMethod.closeAnim(this);
                }

                break;
            case R.id.et_age:
                showInDialog();
                break;
            case R.id.iv_man:
                mIvMan.setBackgroundResource(R.mipmap.login_man_button_selected);
                mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_normal);
                sex = "1";
                break;
            case R.id.iv_woman:
                mIvMan.setBackgroundResource(R.mipmap.login_man_button_normal);
                mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_selected);
                sex = "0";
                break;
            case R.id.bt_complete:
                // Disabled for validation and the request; each early break below re-enables it.
                mBtnComplete.setEnabled(false);

                //过滤内容 提交给服务器
                String nick = mEtNickName.getText().toString().trim();
                String mGetNickNameString = HeadUtils.filterWord(nick);
                boolean isSame = HeadUtils.isSame(nick, mGetNickNameString, RegisterNextActivity.this);
                // When HeadUtils.isSame returns false, the filtered text replaces the field and
                // submission stops, so the user sees it before tapping again.
                if (!isSame) {
                    mBtnComplete.setEnabled(true);
                    mEtNickName.setText(mGetNickNameString + "");
                    break;
                }

                if (mEtNickName.getText().toString().trim().equals("") || mEtNickName.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    mBtnComplete.setEnabled(true);
                    break;
                }

                if (mEtAge.getText().toString().trim().equals("") || mEtNickName.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "年龄不能为空", Toast.LENGTH_SHORT).show();
                    mBtnComplete.setEnabled(true);
                    break;
                }
                // Guarantees the join below has at least one entry, so the substring that drops
                // the trailing comma always has one to drop. For example, ["a","b"] builds "a,b,"
                // and sends "a,b".
                if (interestSelectList.size() == 0) {
                    mBtnComplete.setEnabled(true);
                    Toast.makeText(this, "最少选择一个兴趣", Toast.LENGTH_SHORT).show();
                    break;
                }

                HashMap<String, String> updateDataMap = new HashMap<>();
                if (interestSelectList.size() > 0) {
                    interest = "";
                    for (int i = 0; i < interestSelectList.size(); i++) {
                        interest += interestSelectList.get(i) + ",";
                    }
                    updateDataMap.put("interest", interest.substring(0, interest.length() - 1));
                }
                updateDataMap.put("sex", sex);
                updateDataMap.put("birthDay", mEtAge.getText().toString());
                updateDataMap.put("nickname", mEtNickName.getText().toString());
                JSONObject jsonObject = new JSONObject(updateDataMap);
                getSharedPreferences("config", MODE_PRIVATE);

                // Starts from the base parameters from CommonMethod, then adds the updateData JSON
                // and updateType "1".
                HashMap<String, String> requestMap = CommonMethod.getRequestBaseMap();
                requestMap.put("updateData", jsonObject.toString());
                requestMap.put("updateType", "1");
                RetrofitHelper.createApi(HttpService.class)
                        .requestUpdateUserinfo(requestMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                            @Override
                            public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                                mBtnComplete.setEnabled(true);
                                String status = updateInfoResultBean.getStatus();
                                Log.i("===", "onSuccess: " + updateInfoResultBean.getMessage());
                                // Only status "2" saves and navigates; any other status only
                                // re-enables the button.
                                if (status.equals("2")) {

                                    Log.e("tiantian", "更新数据成功");
                                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    if (interestSelectList.size() > 0) {
                                        // Stores the same joined string that was sent, so the
                                        // saved tags match the request.
                                        edit.putString("USER_LOGIN_INTEREST_TAG", interest.substring(0, interest.length() - 1));
                                    }
                                    edit.putString("sex", sex);
                                    edit.putString("USER_LOGIN_BIRTHDAY", mEtAge.getText().toString());
                                    edit.putString("USER_LOGIN_NICKNAME", mEtNickName.getText().toString());
                                    // commit writes synchronously, so the values are on disk
                                    // before IndexActivity starts.
                                    edit.commit();
                                    isUpdate = true;

                                    startActivity(new Intent(RegisterNextActivity.this, IndexActivity.class));
                                    finish();

                                }


                            }

                            @Override
                            public void onError(Throwable e) {
                                mBtnComplete.setEnabled(true);
                                super.onError(e);
                            }
                        });
                break;
        }
    }

    private void requesetNetDate() {
        final HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.getActionType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new RxSubscriber<ActionTypeBean>() {
            @Override
            public void onSuccess(ActionTypeBean actionTypeBean) {
                Log.i("===", "onSuccess: " + actionTypeBean.getStatus());
                // Only status "2" fills the grid: each DataBean adds its name, then
                // notifyDataSetChanged redraws. Other statuses leave the grid empty, and errors
                // fall to RxSubscriber's default handling.
                switch (actionTypeBean.getStatus()) {
                    case "2":
                        List<ActionTypeBean.DataBean> dataBeanList = actionTypeBean.getData();
                        for (int i = 0; i < dataBeanList.size(); i++) {
                            interestList.add(dataBeanList.get(i).getName());
                        }

                        Log.e("tiantian", "集合长度" + interestList.size());
                        mMyAdapter.notifyDataSetChanged();
                        break;


                }
            }
        });


    }


    /**
     * Toggles the birth-date dialog, created once and reused. Tapping the age field while the
     * dialog is showing dismisses it; otherwise it is shown as cancelable, with initCalendar
     * called after show.
     */
    private void showInDialog() {
        if (mDialog == null) {
            mDialog = new DialogGLC(this);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            mDialog.initCalendar();
        }
    }


}
