/*
 * Plays a local video file full-screen. onCreate removes the title and status bar, then
 * assignViews starts the file named by the "path" extra and sizes the VideoView to the first
 * frame's aspect ratio, within the screen. initEvent turns on looping once playback is prepared,
 * and a tap on the frame or Back closes the screen with a slide animation.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.module.run.ui.activity.ShadowMatchActivity;

import java.io.File;
import java.io.IOException;

/**
 * 本地视频播放界面
 */

public class VedioActivity extends AppCompatActivity {

    private FrameLayout mFramelayout;
    private VideoView videoView;

    private void assignViews() {
        //初始化控件，播放本地视频
        videoView = (VideoView) findViewById(R.id.videoView);
        mFramelayout = (FrameLayout) findViewById(R.id.framelayout);
        // The "path" extra must be set, since File rejects a null path; if no file exists there,
        // nothing plays and the view keeps its layout size.
        File videoFile = new File(getIntent().getStringExtra("path"));
        if (videoFile.exists()) {
            videoView.setVideoPath(videoFile.getAbsolutePath());
            videoView.start();
            videoView.requestFocus();
            videoView.setZOrderOnTop(true);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // 屏幕高度
            int Disheight = wm.getDefaultDisplay().getHeight();
            // 屏幕宽度
            int DisWidth = wm.getDefaultDisplay().getWidth();
            //创建元数据
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                //加载本地视频
                retriever.setDataSource(videoFile.getAbsolutePath());
                //获取播放第一帧获得视频宽高
                Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                // A missing frame ends sizing early; the finally block below still releases the
                // retriever.
                if (bitmap == null) {
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Log.d("dev2", "tupian-Width" + width + "hei" + height);
                Log.d("dev2", "pingmu -width" + DisWidth + "hei" + Disheight);

                //竖屏
                if (Disheight >= DisWidth) {
                    //算出图片按屏幕的宽等比的高
                    int hei = (int) ((double) DisWidth / width * height);
                    // Portrait: the view fills the screen width and its height follows the frame
                    // ratio. For example, a 1080x1920 screen with a 1280x720 frame gives
                    // 1080/1280*720 = 607 px; a taller result is capped at the screen height.
                    if (hei >= Disheight) {
                        hei = Disheight;
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                    params.height = hei;
                    params.width = DisWidth;
                    Log.e("dev2", "高度" + hei);
                    videoView.setLayoutParams(params);

                    //横屏
                } else {
                    //算出图片按屏幕的高等比的宽
                    int wid = (int) ((double) Disheight / height * width);
                    // Landscape mirrors this with the height fixed to the screen. For example, a
                    // 1920x1080 screen and a 720x1280 frame give 1080/1280*720 = 607 px wide,
                    // capped at the screen width.
                    if (wid >= DisWidth) {
                        wid = DisWidth;
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                    params.height = Disheight;
                    params.width = wid;
                    Log.e("dev2", "宽度" + wid);
                    videoView.setLayoutParams(params);
                }
            } catch (IllegalArgumentException ex) {
                // A file the retriever cannot read only skips resizing; playback has already
                // started above.
                ex.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which is why the window setup
        // precedes it; assignViews then needs the inflated views.
        setContentView(R.layout.activity_vedio);
        assignViews();
        initEvent();
    }

    private void initEvent() {
        //视频准备完，循环播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping makes the clip restart on completion until the screen closes.
                mp.start();
                mp.setLooping(true);
            }
        });

        //点击退出
        mFramelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like a tap on the frame: it finishes, then applies the same slide
        // transition.
        finish();
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }
}
