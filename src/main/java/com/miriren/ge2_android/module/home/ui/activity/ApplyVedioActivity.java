/*
 * Lets the user post one short video with up to 100 characters of text to a tribe. The video comes
 * either from the intent's "path" extra, which shows a thumbnail and hides the grid, or from the
 * picker library opened by the grid's add cell. For a picked file, the picker callback checks its
 * size and extension and writes a JPEG thumbnail beside it. Tapping the submit button disables it,
 * shows the progress bar and starts a background thread that builds a multipart form, filters the
 * text and posts it with OkHttp. That thread reads the fields url, bitmap, file, thumbnailFile and
 * selectMedia, so they must be set by onCreate or the picker callback before the user submits.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.GridImageAdapter;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.utils.BitmapUtils;
import com.miriren.ge2_android.utils.FullyGridLayoutManager;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.ToasMytUtil;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back icon and the submit button; both are registered in
 * initEvent.
 */
public class ApplyVedioActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIvBack;
    private EditText mEtContent;
    private RecyclerView mRecyclerAddImg;
    private Button mBtApplyImg;
    private ProgressBar mProgress;
    private TextView mTvWordNum;
    private GridImageAdapter adapter;
    /**
     * Holds the picked video as a single-item list; the picker callback replaces the whole list
     * instead of adding to it.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private String mTribeId;
    /**
     * The picked video file set by onSelectSuccess; the upload thread sends it when no intent path
     * was given.
     */
    private File file;
    /**
     * JPEG thumbnail uploaded as "videoImage"; written either by the picker callback or by the
     * upload thread for an intent video.
     */
    private File thumbnailFile;
    /**
     * Set true after a selection is accepted and false when the last selected item is removed.
     */
    private boolean isPulish = false;
    private String mContent;
    /**
     * Video path from the intent; when non-null this file is uploaded and selectMedia is ignored.
     */
    private String url;
    /**
     * Thumbnail of url made in onCreate and reused by the upload thread to write the thumbnail
     * file.
     */
    private Bitmap bitmap;
    private ImageView iv_video;

    /**
     * Must run after setContentView, because findViewById looks up views in the layout that was
     * set.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        iv_video = (ImageView) findViewById(R.id.iv_video);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mRecyclerAddImg = (RecyclerView) findViewById(R.id.recycler_add_img);
        mBtApplyImg = (Button) findViewById(R.id.bt_apply_img);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mTvWordNum = (TextView) findViewById(R.id.tv_word_num);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_vedio);
        assignViews();
        // Runs before the url check below, because url is only filled from the intent here.
        getIntentData();
        initEvent();

        // Four cells per row; setSelectMax(1) limits the grid to one selected item.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(
                ApplyVedioActivity.this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerAddImg.setLayoutManager(manager);
        adapter = new GridImageAdapter(ApplyVedioActivity.this, onAddPicClickListener);
        adapter.setSelectMax(1);
        mRecyclerAddImg.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // 预览视频
                Intent intent =new Intent(ApplyVedioActivity.this, VedioActivity.class);
                // Index 0 is used because only one video can be selected.
                intent.putExtra("path", selectMedia.get(0).getPath());
                startActivity(intent);
            }
        });
        // An intent video replaces the picker: the grid is hidden, so only this thumbnail can be
        // tapped to preview it.
        if(url!=null){
            iv_video.setVisibility(View.VISIBLE);
            mRecyclerAddImg.setVisibility(View.GONE);
            // Requests a 1920x1080 thumbnail of the intent video through getVideoThumbnail.
            bitmap = getVideoThumbnail(url,1920, 1080, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            iv_video.setImageBitmap(bitmap);
            iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 预览视频
                    Intent intent =new Intent(ApplyVedioActivity.this, VedioActivity.class);
                    intent.putExtra("path", url);
                    startActivity(intent);
                }
            });
        }



    }

    private void initEvent() {
        // 申请帖子内容文字

        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Counts UTF-16 characters. Example: pasting to 105 characters shows the toast and
                // cuts the text to 100. That setText runs afterTextChanged again with length 100,
                // which updates the counter to "100/100".
                int length = s.toString().length();
                if (length > 100) {
                    ToasMytUtil.showToast("输入的内容不能超过100个字符",getApplicationContext());
                    mEtContent.setText(s.toString().substring(0, 100));
                } else {
                    // 时时显示输入字数
                    mTvWordNum.setText(length + "/100");
                }

            }
        });
        mBtApplyImg.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    /**
     * Reads the tribe id and video path the caller put in the intent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        //部落id
        String tribeId = intent.getStringExtra("TRIBE_ID");
        // An empty or missing id leaves mTribeId null, which the form later sends as the text
        // "null".
        if(!TextUtils.isEmpty(tribeId)){
            mTribeId = tribeId;
        }
        Log.i("===", "getIntentData: "+mTribeId);
        // Null when the caller sent no "path" extra, which chooses the picker flow.
        url = intent.getStringExtra("path");

    }
    //打开选择视频
    private void openPhoto(int selectType,int num) {
        // Configures the picker library and opens it. resultCallback receives the selection. The
        // grid calls this with type 2 and a count of 1.
        int selector = R.drawable.select_cb;
        FunctionConfig config = new FunctionConfig();
        config.setType(selectType);
        config.setCopyMode(0);
          /*选择最大数量*/
        config.setMaxSelectNum(num);
          /*是否显示拍照按钮*/
        config.setShowCamera(false);
        config.setPreviewVideo(true);

          /*是否可以压缩*/
        config.setCompress(true);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
          /*选择模式 单选或多选 */
        config.setSelectMode(1);
          /*是否可预览*/
        config.setEnablePreview(true);
          /*是否可以裁剪*/
        config.setEnableCrop(false);
          /*视频清晰度等级*/
        config.setRecordVideoDefinition(0);
          /*视频录制秒数*/
        config.setRecordVideoSecond(10);
          /*图片/视频最大选择 单位Byte*/
        config.setMaxB(1024 * 100);
        config.setCheckNumMode(true);
        config.setCompressQuality(100);
          /*每行显示个数*/
        config.setImageSpanCount(4);
          /*初始选中资源集合*/
        config.setSelectMedia(selectMedia);
        config.setCompressFlag(2);
        config.setThemeStyle(ContextCompat.getColor(this, R.color.blue));
        config.setCheckedBoxDrawable(selector);

        // init installs this config before getPictureConfig().openPhoto uses it, so the order of
        // these two calls matters.
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(ApplyVedioActivity.this, resultCallback);
    }


    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 is the add cell and opens the picker. Type 1 deletes the item at position.
            switch (type) {
                case 0:
                    // 选择视频（类型 2）
                    openPhoto(2,1);
                    break;
                case 1:
                    // 删除已选视频
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    if (selectMedia.size() == 0) {
                        isPulish = false;
                    }
                    break;
            }
        }
    };
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The list and isPulish are set before the size and format checks below. A rejected
            // file is dropped from selectMedia and is not shown in the grid.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            isPulish = true;

            file = new File(selectMedia.get(0).getPath());
            Log.i("===", "onSelectSuccess: "+file.length());
            // 1024*1000*2 is 2,048,000 bytes. A file of exactly 2,048,000 bytes is rejected
            // because the test is >=, and a 3 MB file is rejected too.
            if(file.length()>=1024*1000*2){
                Toast.makeText(ApplyVedioActivity.this,"视频文件过大,请上传小视频",Toast.LENGTH_SHORT).show();
                // A new empty list replaces the picker's list, so the grid and the later upload
                // both see no video.
                selectMedia = new ArrayList<>();
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
                return;
            }
            //判断视频格式是否为mp4
            String path = selectMedia.get(0).getPath();

            // Compares only the end of the path and is case-sensitive: "a.mp4" passes, but "a.MP4"
            // and "a.mov" are rejected.
            if(!path.endsWith("mp4")){
                Toast.makeText(ApplyVedioActivity.this,"视频格式不支持,请上传mp4格式的视频",Toast.LENGTH_SHORT).show();
                selectMedia = new ArrayList<>();
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
                return;
            }

            // Only a video that passes both checks reaches the grid.
            adapter.setList(selectMedia);
            adapter.notifyDataSetChanged();
            String path1 = selectMedia.get(0).getPath();
            Log.i("===", "onSelectSuccess: "+selectMedia.get(0).getPath());
            Log.i("===", "onSelectSuccess: "+selectMedia.get(0).getCompressPath());
            // Builds the thumbnail from the accepted file so it can be sent with the video.
            Bitmap videoThumbnail = getVideoThumbnail(path1,1920, 1080, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            Log.i("bitmap", "onSelectSuccess: "+videoThumbnail);
            InputStream inputStream = BitmapUtils.Bitmap2InputStream(videoThumbnail);
            // The thumbnail is named with the current time in milliseconds and placed in the same
            // directory as the video.
            thumbnailFile = new File(file.getParentFile().getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg");
            try {
                Log.i("===", "onSelectSuccess: "+file.getParentFile().getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg");
                // A failed write is only printed; thumbnailFile still points at the intended path.
                BitmapUtils.inputstreamtofile(inputStream,thumbnailFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.bt_apply_img:
                // The upload thread reads the text box again itself, so mContent is not what gets
                // sent.
                mContent = mEtContent.getText().toString().trim();
                // Disabled until one of the upload's exit branches enables it again, so a second
                // tap cannot start a parallel post.
                mBtApplyImg.setEnabled(false);
                mProgress.setVisibility(View.VISIBLE);
                requestNetApplyVideo();

                break;

            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {

        // When the progress bar is showing, back only hides it and leaves any request running; a
        // second back closes the screen.
        int visible = mProgress.getVisibility();//获取进度条的现有状态
        if(View.GONE!=visible){
            mProgress.setVisibility(View.GONE);
        }else{
            finish();
            CommonMethod.closeAnim(this);
        }

    }
    /**
     * Reset to true at the start of each upload run, and false when no video is selected.
     */
    private boolean ishavevideo = true;
    private void requestNetApplyVideo() {
        //加载SharedPreferences
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        final String token = sp.getString("token", "");
        final String uid = sp.getString("id", "");

        // File reading and the form are built off the main thread; every view change goes through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ishavevideo = true;
                // 用OkHttp进行数据的上传
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Intent-video branch: sends the url file and writes a new thumbnail from the
                // bitmap made in onCreate.
                if(url!=null){
                    // This local file shadows the file field, which belongs to the picker flow.
                    File file = new File(url);
                    builder.addFormDataPart("video", file.getName(), RequestBody.create(null, file));
                    InputStream inputStream = BitmapUtils.Bitmap2InputStream(bitmap);
                    thumbnailFile = new File(file.getParentFile().getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg");
                    try {
                        Log.i("===", "onSelectSuccess: "+file.getParentFile().getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg");
                        BitmapUtils.inputstreamtofile(inputStream,thumbnailFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Both parts use a null media type, so only the part name and file name
                    // describe them.
                    builder.addFormDataPart("videoImage", thumbnailFile.getName(),RequestBody.create(null, thumbnailFile));

                }else{
                    // Picker branch: with nothing selected, the user is told, the UI is restored
                    // and no request is made.
                    if(selectMedia==null||selectMedia.size()==0){

                        ishavevideo = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                 Toast.makeText(getApplicationContext(), "请选择一个视频", Toast.LENGTH_LONG).show();
                                mProgress.setVisibility(View.GONE);
                                // 将申请按钮设置为可点击
                                mBtApplyImg.setEnabled(true);
                                // 让键盘消失
                                closeKeyboard();
                            }
                        });

                        return;
                    }
                    // getDuration() is in milliseconds, so the limit is 11000 ms. A longer clip is
                    // not posted; the user is told and the button is enabled again.
                    if(selectMedia.get(0).getDuration()<=1000*11){
                        // Sends the file field set by onSelectSuccess, not a file rebuilt from
                        // selectMedia.
                        builder.addFormDataPart("video", file.getName(), RequestBody.create(null, file));

                    }else{
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "视频时长过长,请上传小视频", Toast.LENGTH_LONG).show();
                                mProgress.setVisibility(View.GONE);
                                // 将申请按钮设置为可点击
                                mBtApplyImg.setEnabled(true);
                                // 让键盘消失
                                closeKeyboard();
                            }
                        });
                        return;
                    }
                    // Uses the thumbnail written by onSelectSuccess for the same selection.
                    builder.addFormDataPart("videoImage", thumbnailFile.getName(),RequestBody.create(null, thumbnailFile));

                }
                if(ishavevideo) {
                    // String concatenation turns a null id into "null".
                    builder.addFormDataPart("tribeId", mTribeId + "");
                    final String trim = mEtContent.getText().toString().trim();
                    // When isSame reports that the filter changed the text, nothing is posted. The
                    // filtered text is put back into the box so the user can review it and tap
                    // again.
                    final String filteredContent = HeadUtils.filterWord(trim);
                    boolean same = HeadUtils.isSame(trim, filteredContent,ApplyVedioActivity.this);
                    if(!same){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // 隐藏进度条
                                mProgress.setVisibility(View.GONE);
                                // 将申请按钮设置为可点击
                                mBtApplyImg.setEnabled(true);
                                mEtContent.setText(filteredContent+"");
                                // 让键盘消失
                                closeKeyboard();
                            }
                        });

                    }else{
                        // The text is URL-encoded as UTF-8 before it goes into the form, so a
                        // space becomes "+". If encoding throws, an empty content part is sent
                        // instead.
                        String encode = null;
                        try {
                            encode = URLEncoder.encode(filteredContent, "UTF-8");
                            builder.addFormDataPart("content", encode+"");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            builder.addFormDataPart("content", "");
                        }

                        // Type "2" goes with every post from this screen.
                        builder.addFormDataPart("type", "2");
                        builder.addFormDataPart("uid", uid);
                        builder.addFormDataPart("token", token);
                        RequestBody body = builder.build();

                        // The endpoint path is appended to the shared base URL.
                        String uploadUrl = URLs.BASE_URL + "ge_app/Img/Interface/createCircleShare";
                        Request request = new Request.Builder()
                                .url(uploadUrl)
                                .post(body)
                                .build();
                        // Builds a new client for each post with a 5000 ms write timeout; the
                        // connect and read timeouts keep OkHttp's defaults.
                        Call call = new OkHttpClient()
                                .newBuilder()
                                .writeTimeout(1000 * 5, TimeUnit.MILLISECONDS)
                                .build()
                                .newCall(request);
                        // OkHttp runs these callbacks on its own thread, which is why each view
                        // change is posted to the UI thread.
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A network failure only restores the UI; no message is shown and
                                // the screen stays open.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // 请求完成后隐藏进度条
                                        mProgress.setVisibility(View.GONE);
                                        // 将申请按钮设置为可点击
                                        mBtApplyImg.setEnabled(true);
                                        // 让键盘消失
                                        closeKeyboard();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body can be read only once, so it is read into a string
                                // before parsing.
                                String responseText = response.body().string();
                                // Set only after status "2"; the UI block below uses it to choose
                                // between closing the screen and showing an error.
                                boolean posted = false;
                                try {
                                    JSONObject jsonObject = new JSONObject(responseText);
                                    // Only status "2" shows the server message and closes the
                                    // screen below. Any other status, or a body that is not JSON,
                                    // shows an error toast and keeps the screen open.
                                    if (jsonObject.getString("status").equals("2")) {
                                        posted = true;
                                        final String message = jsonObject.getString("message");
                                        Log.e("tiantian2", "message" + message + "data");
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Copied into a final local so the inner Runnable can read it.
                                final boolean ok = posted;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // 请求完成后隐藏进度条
                                        mProgress.setVisibility(View.GONE);
                                        // 将申请按钮设置为可点击
                                        mBtApplyImg.setEnabled(true);
                                        // 让键盘消失
                                        closeKeyboard();
                                        if (!ok) {
                                            Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Result code 2 is returned to the caller only after a
                                        // response with status "2".
                                        setResult(2, new Intent());
                                        // After finish, the caller receives result code 2.
                                        finish();
                                    }
                                });
                            }
                        });

                    }
                }
            }
        }).start();
    }

    /**
     * peekDecorView returns null before the window has a decor view, and then there is no keyboard
     * to hide.
     */
    private void closeKeyboard() {
        View peekDecorView = getWindow().peekDecorView();
        if (peekDecorView != null) {
            // 获取输入法服务
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
        }
    }

    /**
     * 获取视频缩略图
     * @param videoPath 视频的路径
     * @param width 指定输出视频缩略图的宽度
     * @param height 指定输出视频缩略图的高度
     * @param kind 缩略图类型，参照MediaStore.Video.Thumbnails类中的常量
     * @return 指定大小的视频缩略图
     */
    private  Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                      int kind) {
        // createVideoThumbnail returns null when no frame can be read from the file.
        // extractThumbnail then scales and center-crops the frame to exactly width by height.
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the returned bitmap may be
        // used.
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap =  ThumbnailUtils
                .createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}
