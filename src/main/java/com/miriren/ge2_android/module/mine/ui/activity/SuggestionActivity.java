/*
 * Shows a feedback form whose phone and name fields are prefilled from the "config" preferences,
 * and sends the form to the server. The email and phone labels copy their text to the clipboard on
 * a long press. Pressing the confirm view disables it, runs the word filter, the empty-content
 * check and the mobile-number check, and only then calls requestData. Every early exit and both
 * network callbacks enable it again. Back, from the icon or the system key, finishes with the
 * shared closing animation.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.mine.bean.SimpleResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;
import com.miriren.ge2_android.utils.Validator;
import com.miriren.ge2_android.widgets.NewTextView;

import java.util.HashMap;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private AppActionImpl appAction;
    private EditText mEtContent;
    private EditText mEtPhoneNum;
    private EditText mEtName;
    private NewTextView mTvEmail;
    private NewTextView tv_phone;
    private SharedPreferences sp;
    private String phone;
    private String nickName;
    private TextView tv_ok;
    /**
     * isToast covers the email label and isToast1 the phone label; nothing resets them, so each
     * copy toast appears at most once per activity instance.
     */
    private boolean isToast=false;
    private boolean isToast1=false;

    /**
     * Reads phone and nickName into the fields, so onCreate must load both from preferences first;
     * a missing key leaves its field empty through the "" default.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEtPhoneNum.setText(phone);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtName.setText(nickName);
        mTvEmail = (NewTextView) findViewById(R.id.tv_email);
        tv_phone = (NewTextView) findViewById(R.id.tv_phone);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        appAction=new AppActionImpl();
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        phone = sp.getString("userLoginPhone", "");
        nickName = sp.getString("USER_LOGIN_NICKNAME", "");
        assignViews();
        initEvent();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        mTvEmail.setTextIsSelectable(true);
        mTvEmail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is added before setText so that this copy's own clipboard change
                // triggers it.
                final ClipboardManager cmb = (ClipboardManager)getSystemService(SuggestionActivity.this.CLIPBOARD_SERVICE);
                cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                    @Override
                    public void onPrimaryClipChanged() {
                        // Removing itself on the first change makes each long press register a
                        // one-shot listener rather than piling listeners onto the clipboard
                        // service.
                        cmb.removePrimaryClipChangedListener(this);
                        if(!isToast)
                        {
                            Toast.makeText(SuggestionActivity.this, "加入粘贴管理器成功,可长按选择\"粘贴\"", Toast.LENGTH_SHORT).show();
                            isToast=true;
                        }

                    }
                });
                cmb.setText(mTvEmail.getText().toString().trim()); //将文本复制到剪切板
                cmb.getText();
                // Returning false leaves the long press unconsumed, so the selectable text's own
                // long-press handling still runs.
                return false;
            }
        });
        tv_phone.setTextIsSelectable(true);
        tv_phone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final ClipboardManager cmb = (ClipboardManager)getSystemService(SuggestionActivity.this.CLIPBOARD_SERVICE);
                // Same one-shot listener pattern as the email label, gated by isToast1.
                cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {

                    @Override
                    public void onPrimaryClipChanged() {
                        cmb.removePrimaryClipChangedListener(this);
                        if(!isToast1)
                        {
                            Toast.makeText(SuggestionActivity.this, "加入粘贴管理器成功,可长按选择\"粘贴\"", Toast.LENGTH_SHORT).show();
                            isToast1=true;
                        }

                    }
                });
                cmb.setText(tv_phone.getText().toString().trim()); //将文本复制到剪切板
                cmb.getText();
                return false;
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.tv_ok:
                // Disabled to block repeated submissions during validation and while the request
                // is in flight.
                tv_ok.setEnabled(false);
                String filtered = HeadUtils.filterWord(mEtContent.getText().toString());
                // When the filter changed anything, the field is replaced with the filtered text
                // and nothing is sent, so the user sees the result and must press again.
                boolean same = HeadUtils.isSame(mEtContent.getText().toString(), filtered,this);
                if (!same) {
                    tv_ok.setEnabled(true);
                    mEtContent.setText(filtered + "");
                    return;
                }
                // Only a zero-length content stops here; whitespace-only text has a nonzero length
                // and passes.
                if (mEtContent.getText().toString().length() == 0 && mEtContent.getText().toString().equals("")) {
                    tv_ok.setEnabled(true);
                    ToastUtil.show(this,"内容不能为空！",3000);
                    return;
                }
                // The number must pass Validator.isMobile before anything is sent, including a
                // number prefilled from preferences.
                if (!Validator.isMobile(mEtPhoneNum.getText().toString())) {
                    tv_ok.setEnabled(true);
                    ToastUtil.show(this,"请输入正确的手机号！",3000);
                    return;
                }
                requestData();
                break;
        }
    }
    private void requestData() {
        // The shared base parameters go in the map, while content, phone and name are passed as
        // separate arguments read at send time.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestSuggestion(hashMap,mEtContent.getText().toString(),mEtPhoneNum.getText().toString(),mEtName.getText().toString(), new ActionCallbackListener<SimpleResultBean>() {
            @Override
            public void onSuccess(SimpleResultBean data) {
                String status = data.getStatus();
                // Every successful response hands its status to TokenUtils before the status is
                // judged.
                TokenUtils.changeTokenMethod(status, SuggestionActivity.this);
                tv_ok.setEnabled(true);
                // Only status "2" counts as accepted: it toasts and clears the content but keeps
                // phone and name for another message. Any other status just re-enables the button.
                if (data.getStatus().equals("2")) {
                    Toast.makeText(SuggestionActivity.this, "意见提交成功", Toast.LENGTH_SHORT).show();
                    mEtContent.setText("");
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Failure only re-enables the button and keeps the typed content for a retry.
                tv_ok.setEnabled(true);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Same exit path as the back icon, so both leave with the closing animation.
        finish();
        CommonMethod.closeAnim(this);
    }
}
