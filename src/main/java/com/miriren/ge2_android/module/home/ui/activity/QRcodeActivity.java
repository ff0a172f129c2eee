/*
 * Builds an 800 by 800 QR code from the "qrCode" extra followed by the "activityId" extra and
 * shows it. A back button finishes the screen. An absent or empty activity id shows a toast and
 * draws no code.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.zxing.encoding.EncodingHandler;

public class QRcodeActivity extends BaseActivity {

    private ImageView mIvQrCode;
    private String mActionType;
    private ImageView mIvQRcode;
    private ImageView mback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // This is the prefix written before the id in the encoded text. If the extra is missing,
        // string concatenation puts "null" in its place.
        mActionType = getIntent().getStringExtra("qrCode");
        mIvQRcode = (ImageView) findViewById(R.id.ib_qr_code);
        mback=(ImageView)findViewById(R.id.iv_back);
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CommonMethod.closeAnim(QRcodeActivity.this);
            }
        });
        String contentString =getIntent().getStringExtra("activityId");
        Log.e("tiantian","内容"+contentString);
        // Only the id is checked here; the prefix may be empty or absent.
        if (contentString != null && !contentString.equals("")) {
            //根据字符串生成二维码图片并显示在界面上，图片大小为800*800
            Bitmap qrCodeBitmap = EncodingHandler.generateBitmap(mActionType + contentString,
                    800, 800);

            mIvQRcode.setImageBitmap(qrCodeBitmap);
        } else {
            Toast.makeText(QRcodeActivity.this, "Text can not be empty", Toast.LENGTH_SHORT).show();
        }
    }
}
