/*
 * Edits one text value for the calling screen and hands it back as an activity result. onCreate
 * reads the title, hint and current value from the launching intent, fills the views, then wires
 * the back image and the OK button. The back image, the OK button and the system back key all
 * finish with result code 2 and the "intputContent" extra. A caller therefore tells a cancel from
 * an edit by the value "back", not by the code. When the title is the interest-label title, OK
 * also limits the trimmed text to four characters.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;

public class ChangeContentActicity extends BaseActivity implements View.OnClickListener {


    private EditText mEtContant;
    private ImageView mIvback;
    private Button mBtOk;
    private String mTiltleName;
    private String mHint;
    private String mContent;
    /**
     * True only when the title extra equals the interest-label title; it selects the length check
     * in onClick and stays false when no title is passed.
     */
    private boolean misLabel = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_content_acticity);

        // getIntentData must run before assignViews, which reads the fields it fills from the
        // extras.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void setAdapter() {

    }

    private void initAdapter() {

    }

    private void initData() {

    }

    private void initEvent() {
        mBtOk.setOnClickListener(this);
        mIvback.setOnClickListener(this);
    }

    /**
     * Absent extras come back null; assignViews skips each null or empty value and leaves that
     * view as the layout defines it.
     */
    private void getIntentData() {
        mTiltleName = getIntent().getStringExtra("titleName");
        mHint = getIntent().getStringExtra("hint");
        mContent = getIntent().getStringExtra("intputContent");
    }

    private void assignViews() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        mEtContant = (EditText) findViewById(R.id.et_contant);
        mIvback = (ImageView) findViewById(R.id.iv_back);
        mBtOk = (Button) findViewById(R.id.bt_ok);
        // A missing or empty title leaves the title view unchanged and misLabel false.
        if (mTiltleName != null && !"".equals(mTiltleName)) {
            title.setText(mTiltleName);
            if ("兴趣标签".equals(mTiltleName)) {
                misLabel = true;
            }else{
                misLabel = false;
            }
        }
        if (mHint != null && !"".equals(mHint)) {
            mEtContant.setHint("" + mHint);
        }
        if (mContent != null && !"".equals(mContent)) {
            mEtContant.setText(mContent);
        }
        // The literal is compared first, so a null title simply fails the test; only the
        // activity-count title switches the field to a digits-only keyboard.
        if ("活动数目".equals(mTiltleName)){
            mEtContant.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeKeyboard();
                // The keyboard is hidden before finish so it does not stay over the caller; "back"
                // marks the result as a cancel.
                Intent it = new Intent();
                it.putExtra("intputContent", "back");
                setResult(2, it);
                finish();
                CommonMethod.closeAnim(ChangeContentActicity.this);
                break;
            case R.id.bt_ok:
                if (misLabel) {
                    // Length is checked on the trimmed text: "  abcde " becomes "abcde", five
                    // characters, so the toast shows, the field is cleared and the screen stays
                    // open, while "abcd" is returned.
                    String editString = mEtContant.getText().toString().trim();
                    if (!TextUtils.isEmpty(editString)) {
                        if (editString.length() > 4) {
                            Toast.makeText(getApplicationContext(),"兴趣标签的长度不能大于4个字符,请重新输入",Toast.LENGTH_SHORT).show();
                            mEtContant.setText("");
                        }else{
                            Intent rettwo = new Intent();
                            rettwo.putExtra("intputContent", "" + mEtContant.getText().toString().trim());
                            setResult(2, rettwo);
                            closeKeyboard();
                            finish();
                            CommonMethod.closeAnim(ChangeContentActicity.this);
                        }
                    }else {
                        // An empty label is not rejected; it is returned as an empty string.
                        Intent rettwo = new Intent();
                        rettwo.putExtra("intputContent", "" + mEtContant.getText().toString().trim());
                        setResult(2, rettwo);
                        closeKeyboard();
                        finish();
                        CommonMethod.closeAnim(ChangeContentActicity.this);
                    }
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("intputContent", "" + mEtContant.getText().toString().trim());
                    setResult(2, intent);
                    closeKeyboard();
                    finish();
                    CommonMethod.closeAnim(ChangeContentActicity.this);
                }
                break;
            default:
                break;
        }
    }

    private void closeKeyboard(){
        // peekDecorView returns null while the window has no decor view, and then there is no
        // keyboard window to hide.
        View view = getWindow().peekDecorView();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Sends the same "back" result as the back image, but without the close animation; super is
     * not called, and finish alone ends the screen.
     */
    @Override public void onBackPressed() {
        closeKeyboard();
        Intent it = new Intent();
        it.putExtra("intputContent", "back");
        setResult(2, it);
        finish();
    }
}
