/*
 * Streams a video named by the "video" intent extra, passed through HeadUtils.isAddHead before
 * use, in a full-screen VideoView with a MediaController. onCreate must read the extra in
 * getIntentData before assignViews. assignViews starts playback and launches a background thread
 * that fetches the first frame through MediaMetadataRetriever and posts the resizing back to the
 * UI thread. initEvent then hides the progress overlay once prepared and loops playback, and Back
 * first hides that overlay before it closes the screen.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.module.run.ui.activity.ShadowMatchActivity;
import com.miriren.ge2_android.utils.HeadUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放界面
 */

public class VideoNetActivity extends AppCompatActivity {

    private VideoView videoView;
    private MediaController mController;
    private MediaMetadataRetriever mRetriever;
    private String mImage;
    private String mVideo;
    private RelativeLayout mRl_proGress;

    /**
     * Stops playback and nulls the view, so a frame-size result posted later by the retriever
     * thread finds videoView null and skips resizing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        videoView =null;
        mRetriever = null;
        mController = null;
    }

    private void assignViews() {
        //初始化控件，播放视频
        mRl_proGress = (RelativeLayout) findViewById(R.id.rl_pro);
        videoView = (VideoView) findViewById(R.id.videoView);
        // mVideo must already have been read by getIntentData; the same prefixed address is later
        // handed to the retriever thread.
        final Uri uri = Uri.parse(HeadUtils.isAddHead(mVideo));
        mController= new MediaController(this);

       Log.e("dev2", "播放地址"+mVideo);
        videoView.setMediaController(mController);
        // The controller and the view are linked both ways, so its play, pause and seek buttons
        // drive this VideoView.
        mController.setMediaPlayer(videoView);
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.requestFocus();
        videoView.setZOrderOnTop(true);
        //准备
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // This listener lasts only until initEvent runs: VideoView keeps a single prepared
            // listener, and the one set in initEvent replaces it.
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.e("dev2", "onprepared");

            }
        });
        // Reading a network frame blocks, so it runs off the main thread; the screen size is read
        // first and captured as finals for the UI runnable.
        Thread thread = new Thread() {
            @Override
            public void run() {
                //屏幕的宽高
                WindowManager wm = (WindowManager) VideoNetActivity.this.getSystemService(Context.WINDOW_SERVICE);
                // 屏幕高度
                final int Disheight = wm.getDefaultDisplay().getHeight();
                // 屏幕宽度
                final int DisWidth = wm.getDefaultDisplay().getWidth();
                //创建元数据
                final MediaMetadataRetriever retriever = mRetriever = new MediaMetadataRetriever();
                try {
                    //根据路径加载网络视屏
                    Map<String, String> headers = new HashMap<String, String>();
                    // An empty header map still selects the setDataSource overload that takes a
                    // URI rather than a local path.
                    retriever.setDataSource(HeadUtils.isAddHead(mVideo), headers);
                    //获取播放第一帧获得视频宽高
                    final Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                    //更新UI必须放在主线程
                    runOnUiThread(new Runnable() {
                        // Runs on the UI thread; the null checks cover a missing frame and an
                        // activity already destroyed. Sizing matches the local player: a 1080x1920
                        // screen and a 1280x720 frame give a 1080x607 view, with height capped at
                        // screen height and, in landscape, width capped at screen width.
                        @Override
                        public void run() {
                            if (bitmap == null || videoView == null) {
                                return;
                            }
                            //图片的宽高
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Log.d("dev2", "tupian-Width" + width + "hei" + height);
                            Log.d("dev2", "pingmu -width" + DisWidth + "hei" + Disheight);

                            //竖屏
                            if (Disheight >= DisWidth) {
                                //算出图片按屏幕的宽等比的高
                                int hei = (int) ((double) DisWidth / width * height);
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
                                if (wid >= DisWidth) {
                                    wid = DisWidth;
                                }
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                                params.height = Disheight;
                                params.width = wid;
                                Log.e("dev2", "宽度" + wid);
                                videoView.setLayoutParams(params);

                            }

                        }
                    });


                } catch (RuntimeException ex) {
                    // A RuntimeException covers unreachable or unreadable sources; the video still
                    // plays at its layout size.
                    ex.printStackTrace();
                } finally {
                    try {
                        // Release happens after runOnUiThread has only queued the resize, which
                        // works because the runnable uses the extracted bitmap rather than the
                        // retriever.
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_net_vedio);
        getIntentData();
        assignViews();
        initEvent();
    }

    private void getIntentData() {
      
        mVideo = getIntent().getStringExtra("video");

    }

    private void initEvent() {
        //视频准备完
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("dev2", "准备完毕");

                // The overlay is hidden on every preparation; the visibility read beforehand only
                // decides whether the extra log line is written.
                int visibility = mRl_proGress.getVisibility();
                mRl_proGress.setVisibility(View.GONE);
                if (visibility == View.VISIBLE) {
                    Log.e("devdev", "后退");
                    mRl_proGress.setVisibility(View.GONE);
                  
                }
                // Looping replays the stream on completion without a new preparation.
                mp.start();
                mp.setLooping(true);


            }
        });






        //播放监听（缓冲功能）

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                //正在缓冲
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    Log.e("dev2", "正在缓冲");

                    //缓冲结束
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mp.isPlaying()) {
                    }
                    Log.e("dev2", "缓冲结束");

                }
                // Returning true marks each info event as handled; buffering start and end are
                // only logged, and no indicator is shown.
                return true;
            }
        });

    }

    //监听返回键
    @Override
    public void onBackPressed() {
        // The first Back while the overlay shows only hides it; a later one closes the screen with
        // the slide transition.
        int visibility = mRl_proGress.getVisibility();
        if (visibility == View.VISIBLE) {//隐藏
            Log.e("devdev", "后退");
            mRl_proGress.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }
    }
}
