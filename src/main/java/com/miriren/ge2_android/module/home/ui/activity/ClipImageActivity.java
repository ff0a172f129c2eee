/*
 * Hosts a ClipViewLayout for cropping. onCreate picks the window shape from the "type" extra and
 * loads the data Uri. The OK button makes saveClip cut out the window region, write it as a JPEG
 * in the cache and return that file's Uri to the caller. Back and OK both end with
 * CommonMethod.closeAnim.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture of the intent's data Uri: "type" 1 gives the wide window (header pictures),
 * any other type the fixed-height one. Confirming writes the crop to a jpg in the cache and
 * returns RESULT_OK with its file Uri as data.
 */
public class ClipImageActivity extends BaseActivity {
    private ClipViewLayout mClipViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        mClipViewLayout = (ClipViewLayout) findViewById(R.id.clip_view_layout);
        // The default of 2 gives the fixed-height window to a caller that passes no type.
        mClipViewLayout.setClipType(getIntent().getIntExtra("type", 2) == 1
                ? ClipView.ClipType.BIGRECTANGLE : ClipView.ClipType.RECTANGLE);
        // A missing or unreadable picture only shows a toast; the screen stays, and a later
        // saveClip finds no bitmap.
        if (getIntent().getData() == null || !mClipViewLayout.setImageSrc(getIntent().getData())) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
    }

    private void saveClip() {
        // Null when no picture was loaded.
        Bitmap bitmap = mClipViewLayout.clip();
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The timestamped name keeps repeated crops from overwriting one another.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(file));
        setResult(RESULT_OK, intent);
        finish();
        // The close animation follows finish(), as on back.
        CommonMethod.closeAnim(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonMethod.closeAnim(this);
    }
}
