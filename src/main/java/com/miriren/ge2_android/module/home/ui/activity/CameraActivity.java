/*
 * Drives a two-step flow. record() starts the system video-capture app, and onActivityResult
 * receives the recorded Uri. copyAndPublish copies it on a worker thread into a timestamped mp4 in
 * the cache, then starts the publish screen for a result. The two request codes tell the returns
 * apart, and the publish screen's result code is passed straight to this activity's caller before
 * it finishes.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a short video for a community ("TRIBE_ID") with the camera app, copies it to the app's
 * cache as an mp4 and opens ApplyVedioActivity on it ("path"); that screen's result (2 once the
 * video is published) is handed back to the caller.
 */
public class CameraActivity extends BaseActivity {
    /**
     * Request codes for the camera app and the publish screen; onActivityResult branches on them.
     */
    private static final int REQUEST_RECORD = 1;
    private static final int REQUEST_PUBLISH = 2;
    private TextView mTvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bt_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        // Records only on a fresh start; after recreation the earlier capture request can still
        // return, so recording again would open a second camera.
        if (savedInstanceState == null) {
            record();
        }
    }

    private void record() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Caps recording at 10 seconds; quality 0 asks the camera app for its low-quality setting.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // Without an app for the intent, startActivityForResult would throw
        // ActivityNotFoundException, so a toast is shown and the screen stays open for the record
        // button.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty recording matches neither branch and leaves the screen as is, where
        // the record button can retry.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data != null && data.getData() != null) {
            copyAndPublish(data.getData());
        } else if (requestCode == REQUEST_PUBLISH) {
            // Any publish result, cancel included, is forwarded and this screen closes.
            setResult(resultCode);
            finish();
        }
    }

    /**
     * The copy runs off the main thread; the publish screen opens once it is written.
     */
    private void copyAndPublish(final Uri video) {
        mTvHint.setText("正在处理视频…");
        // The external cache can be null when storage is unavailable, so the internal cache is the
        // fallback.
        final File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The millisecond timestamp gives each recording its own file.
        final File file = new File(dir, System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied = false;
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = getContentResolver().openInputStream(video);
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // Closing inside try means a failing close counts as a failed copy; the
                    // finally block still closes both streams when an exception came earlier.
                    in.close();
                    out.close();
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
                // copied is reassigned above, so the inner Runnable needs this final copy.
                final boolean ok = copied;
                // Views and startActivityForResult must be touched on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok) {
                            // On failure the screen stays open with the hint, so the user can
                            // record again.
                            mTvHint.setText("视频读取失败，请重新拍摄");
                            return;
                        }
                        Intent intent = new Intent(CameraActivity.this, ApplyVedioActivity.class);
                        intent.putExtra("TRIBE_ID", getIntent().getStringExtra("TRIBE_ID"));
                        intent.putExtra("path", file.getAbsolutePath());
                        startActivityForResult(intent, REQUEST_PUBLISH);
                    }
                });
            }
        }).start();
    }

    /**
     * Null stands for a stream that was never opened; close errors are only logged so one failing
     * close does not skip the other.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
