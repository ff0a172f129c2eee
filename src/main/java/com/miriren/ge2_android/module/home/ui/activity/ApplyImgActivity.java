/*
 * Lets the user write a post of up to 100 characters with up to nine pictures and uploads it as
 * one multipart form. Pictures come from an optional "path" extra or from the PictureConfig
 * picker. The picker callback copies the chosen list into selectMedia, which backs the grid
 * adapter, and puts each item's compressed path into the nine numbered file slots in order.
 * Submitting disables the button, shows the progress bar and starts a worker thread that builds
 * the form from those slots, the tribe id, the text and the stored uid and token, then posts it
 * with OkHttp. The response callback restores the controls on the UI thread and closes the screen
 * with result code 2 on success.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.GridImageAdapter;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.utils.FullyGridLayoutManager;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.ToasMytUtil;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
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

public class ApplyImgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private RelativeLayout mHead;
    private TextView mTvTitle;
    private RecyclerView mRecyclerAddImg;
    private Button mBtApplyImg;
    private EditText mEtContent;
    /**
     * Nine upload slots filled in list order from the first, so a null imageFile1 means no picture
     * is chosen; each non-null slot becomes form part image1 through image9.
     */
    private File imageFile1, imageFile2, imageFile3, imageFile4, imageFile5, imageFile6, imageFile7, imageFile8, imageFile9;
    /**
     * Sent as the tribeId form field; stays empty when the intent has no TRIBE_ID or an empty one.
     */
    private String mTribeId = "";
    private String mContent;
    private ProgressBar mProgress;
    private GridImageAdapter adapter;
    /**
     * Not changed anywhere in this class, so tapping a grid picture always opens the external
     * preview.
     */
    private boolean isPhoto = true;
    private TextView mTvWordNum;
    /**
     * Shared list behind the grid adapter, also handed to the picker as its preselection; it is
     * cleared and refilled in place rather than reassigned.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * File path from the "path" extra, or null when the extra is missing; onCreate shows it as the
     * first picture when present.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_img);
        // getIntentData must run before the url check below, and assignViews before initEvent,
        // because the listeners attach to the views and adapter that assignViews creates.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
        if (url != null) {
            //获取图片
            selectMedia.add(new LocalMedia(url, SystemClock.currentThreadTimeMillis(), 0, 1));
            imageFile1 = new File(url);
            adapter.setList(selectMedia);
            adapter.notifyDataSetChanged();
        }

    }

    private void getIntentData() {
        Intent intent = getIntent();
        String tribeId = intent.getStringExtra("TRIBE_ID");
        if (!TextUtils.isEmpty(tribeId)) {
            mTribeId = tribeId;
        }
        url = intent.getStringExtra("path");
    }

    private void setAdapter() {

    }

    private void initAdapter() {

    }

    private void initData() {
    }

    private void initEvent() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text below runs afterTextChanged again with exactly 100 characters.
                // Example: pasting 120 characters shows the toast, cuts the text to 100, and the
                // re-entry then shows 100/100.
                int length = s.toString().length();
                if (length > 100) {
                    ToasMytUtil.showToast("输入的内容不能超过100个字符", getApplicationContext());
                    mEtContent.setText(s.toString().substring(0, 100));
                } else {
                    mTvWordNum.setText(length + "/100");
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The submit button goes through onClick below, which switches on the view id.
        mBtApplyImg.setOnClickListener(this);
    }

    private void assignViews() {
        mHead = findViewById(R.id.head);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mRecyclerAddImg = findViewById(R.id.recycler_add_img);
        mBtApplyImg = findViewById(R.id.bt_apply_img);
        mEtContent = findViewById(R.id.et_content);
        mProgress = findViewById(R.id.progressBar);
        // Four columns for the picked pictures.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        mRecyclerAddImg.setLayoutManager(manager);
        // onAddPicClickListener is a field initializer, so it has already run when onCreate
        // reaches this call and the reference is not null.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // Caps the grid at nine, matching the nine upload slots and the limit openPhoto is given.
        adapter.setSelectMax(9);
        mRecyclerAddImg.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onItemClick(int position, View v) {
                // position indexes selectMedia, the same list the grid shows.
                if (isPhoto) {
                    PictureConfig.getPictureConfig()
                            .externalPicturePreview(ApplyImgActivity.this, position, selectMedia);
                }
            }
        });
        mTvWordNum = findViewById(R.id.tv_word_num);
    }

    /**
     * Type 0 comes from the add cell and opens the picker for up to nine items. Type 1 deletes the
     * picture at position. It removes that entry from the grid list, fills the slots again from the
     * list and clears the slot after its end.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, final int position) {
            switch (type) {
                case 0:
                    // Selection type 1 with a limit of nine; onSelectSuccess treats the picker's
                    // result as the whole new selection, not as additions.
                    openPhoto(1, 9);
                    break;
                case 1:
                    // position comes from the adapter and indexes selectMedia directly; a value
                    // outside the list makes List.remove throw IndexOutOfBoundsException.
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    // A copy is passed because onSelectSuccess clears selectMedia before adding
                    // its argument; passing selectMedia itself would empty it first and lose every
                    // entry. The callback then resets all nine slots and refills them from the
                    // shortened list.
                    resultCallback.onSelectSuccess(new ArrayList<>(selectMedia));
                    // Example: with three pictures and index 1 deleted, end is 2, so imageFile3 is
                    // cleared and slots one and two hold the two remaining pictures.
                    int end = selectMedia.size();
                    if (end == 0) {
                        imageFile1 = null;
                    }
                    if (end == 1) {
                        imageFile2 = null;
                    }
                    if (end == 2) {
                        imageFile3 = null;
                    }
                    if (end == 3) {
                        imageFile4 = null;
                    }
                    if (end == 4) {
                        imageFile5 = null;
                    }
                    if (end == 5) {
                        imageFile6 = null;
                    }
                    if (end == 6) {
                        imageFile7 = null;
                    }
                    if (end == 7) {
                        imageFile8 = null;
                    }
                    if (end == 8) {
                        imageFile9 = null;
                    }
                    break;
            }
        }
    };

    /**
     * Builds and installs a new global picker config on each call, then opens the picker with
     * resultCallback; num caps the selection and the current selectMedia is passed as the
     * preselection.
     */
    private void openPhoto(int selectType, int num) {
        int selector = R.drawable.select_cb;
        FunctionConfig config = new FunctionConfig();
        config.setType(selectType);
        config.setCopyMode(0);
        config.setMaxSelectNum(num);
        config.setShowCamera(true);
        config.setPreviewVideo(true);
        config.setCompress(true);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setSelectMode(1);
        config.setEnablePreview(true);
        config.setEnableCrop(false);
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(10);
        config.setMaxB(100 * 1024);
        config.setCheckNumMode(true);
        config.setCompressQuality(100);
        config.setImageSpanCount(4);
        config.setSelectMedia(selectMedia);
        config.setCompressFlag(1);
        config.setThemeStyle(ContextCompat.getColor(this, R.color.blue));
        config.setCheckedBoxDrawable(selector);
        // init must come before getPictureConfig().openPhoto so the picker opens with this config.
        PictureConfig.init(config);

        PictureConfig.getPictureConfig().openPhoto(this, resultCallback);
    }

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Clearing first makes the list equal to resultList, so callers must pass a separate
            // list, not selectMedia itself.
            selectMedia.clear();
            selectMedia.addAll(resultList);
            adapter.setList(selectMedia);
            adapter.notifyDataSetChanged();
            //压缩后的图片path
            imageFile1 = imageFile2 = imageFile3 = imageFile4 = imageFile5 = imageFile6 = imageFile7 = imageFile8 = imageFile9 = null;
            // Index i fills slot i + 1, and only indexes 0 to 8 are handled, so any result past
            // the ninth is shown in the list but not uploaded.
            for (int i = 0; i < resultList.size(); i++) {
                if (i == 0) {
                    LocalMedia localMedia = resultList.get(0);
                    // The upload sends the compressed copy, so each slot holds the compressed path
                    // rather than the original file.
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径1" + compressPath);
                    imageFile1 = new File(compressPath);
                }
                if (i == 1) {
                    LocalMedia localMedia = resultList.get(1);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径2" + compressPath);
                    imageFile2 = new File(compressPath);
                }
                if (i == 2) {
                    LocalMedia localMedia = resultList.get(2);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径3" + compressPath);
                    imageFile3 = new File(compressPath);
                }
                if (i == 3) {
                    LocalMedia localMedia = resultList.get(3);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径4" + compressPath);
                    imageFile4 = new File(compressPath);
                }
                if (i == 4) {
                    LocalMedia localMedia = resultList.get(4);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径5" + compressPath);
                    imageFile5 = new File(compressPath);
                }
                if (i == 5) {
                    LocalMedia localMedia = resultList.get(5);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径6" + compressPath);
                    imageFile6 = new File(compressPath);
                }
                if (i == 6) {
                    LocalMedia localMedia = resultList.get(6);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径7" + compressPath);
                    imageFile7 = new File(compressPath);
                }
                if (i == 7) {
                    LocalMedia localMedia = resultList.get(7);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径8" + compressPath);
                    imageFile8 = new File(compressPath);
                }
                if (i == 8) {
                    LocalMedia localMedia = resultList.get(8);
                    String compressPath = localMedia.getCompressPath();
                    Log.e("tiantian", "压缩图片路径9" + compressPath);
                    imageFile9 = new File(compressPath);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_apply_img:
                mContent = mEtContent.getText().toString().trim();
                // imageFile1 stands for "any picture" because slots fill from the first, so a post
                // needs text, at least one picture, or both.
                if (TextUtils.isEmpty(mContent) && imageFile1 == null) {
                    Toast.makeText(getApplicationContext(), "内容和图片至少有一个不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The disabled button and visible progress bar mark a request in flight; the
                // filter check, onFailure and onResponse restore them, and onBackPressed reads the
                // progress bar.
                mBtApplyImg.setEnabled(false);
                mProgress.setVisibility(View.VISIBLE);//进度条显示出来
                requestNetApplyImg();
                break;
        }
    }

    private void requestNetApplyImg() {
        // Token and uid are read on the UI thread from the private "config" preferences and
        // default to empty strings when absent.
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        final String token = sp.getString("token", "");
        final String uid = sp.getString("id", "");

        // Builds the form on a worker thread; enqueue then runs the call on OkHttp's own threads,
        // so each view change below goes through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Each present slot becomes a file part with no media type, named after the file;
                // absent slots are left out instead of sent empty.
                if (imageFile1 != null) {
                    builder.addFormDataPart("image1", imageFile1.getName(),
                            RequestBody.create(null, imageFile1));
                }
                if (imageFile2 != null) {
                    builder.addFormDataPart("image2", imageFile2.getName(),
                            RequestBody.create(null, imageFile2));
                }
                if (imageFile3 != null) {
                    builder.addFormDataPart("image3", imageFile3.getName(),
                            RequestBody.create(null, imageFile3));
                }
                if (imageFile4 != null) {
                    builder.addFormDataPart("image4", imageFile4.getName(),
                            RequestBody.create(null, imageFile4));
                }
                if (imageFile5 != null) {
                    builder.addFormDataPart("image5", imageFile5.getName(),
                            RequestBody.create(null, imageFile5));
                }
                if (imageFile6 != null) {
                    builder.addFormDataPart("image6", imageFile6.getName(),
                            RequestBody.create(null, imageFile6));
                }
                if (imageFile7 != null) {
                    builder.addFormDataPart("image7", imageFile7.getName(),
                            RequestBody.create(null, imageFile7));
                }
                if (imageFile8 != null) {
                    builder.addFormDataPart("image8", imageFile8.getName(),
                            RequestBody.create(null, imageFile8));
                }
                if (imageFile9 != null) {
                    builder.addFormDataPart("image9", imageFile9.getName(),
                            RequestBody.create(null, imageFile9));
                }
                Log.e("tiantian2", "mTribeId" + mTribeId);
                builder.addFormDataPart("tribeId", mTribeId + "");

                try {
                    String trim = mEtContent.getText().toString().trim();
                    final String filteredContent = HeadUtils.filterWord(trim);
                    boolean same = HeadUtils.isSame(trim, filteredContent, ApplyImgActivity.this);
                    // When isSame returns false, nothing is sent: the controls are restored and
                    // the field shows the filtered text, so a second tap submits that version.
                    if (!same) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setVisibility(View.GONE);
                                mBtApplyImg.setEnabled(true);
                                mEtContent.setText(filteredContent + "");
                            }
                        });
                        return;
                    }
                    // The content part carries the URL-encoded filtered text, so a space becomes a
                    // plus sign. Java requires every platform to support UTF-8, so the catch that
                    // sends an empty content part is not reached.
                    String encode = URLEncoder.encode(filteredContent, "UTF-8");
                    builder.addFormDataPart("content", encode + "");
                } catch (UnsupportedEncodingException e) {
                    builder.addFormDataPart("content", "");
                    e.printStackTrace();
                }
                // type is always "1" for this screen; uid and token go last as plain form fields.
                builder.addFormDataPart("type", "1");
                builder.addFormDataPart("uid", uid);
                builder.addFormDataPart("token", token);

                RequestBody body = builder.build();
                Request request = new Request.Builder()
                        .url(URLs.BASE_URL + "ge_app/Img/Interface/createCircleShare")
                        .post(body)
                        .build();
                OkHttpClient client = new OkHttpClient();
                // The write timeout covers sending the multipart body. The unit is milliseconds,
                // so 5000 is five seconds.
                OkHttpClient clone = client.newBuilder().writeTimeout(5000, TimeUnit.MILLISECONDS).build();
                Call call = clone.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtApplyImg.setEnabled(true);
                                mProgress.setVisibility(View.GONE);//隐藏掉
                            }
                        });
                        Log.e("tian2", "上传失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read into a string before it is parsed as JSON.
                        String responseText = response.body().string();
                        boolean posted = false;
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            // getString throws JSONException when status or message is missing,
                            // and a body that is not JSON throws too; all of these land in the
                            // catch with posted still false.
                            String status = jsonObject.getString("status");
                            if (status.equals("2")) {
                                posted = true;
                                // The server message is shown only on success; other statuses get
                                // the fixed failure toast below.
                                final String message = jsonObject.getString("message");
                                Log.e("tian2", "message" + message + "data");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The controls are restored for any response. Only a status of "2"
                        // returns result code 2 and closes, after a toast with the server message;
                        // any other status or a body that is not JSON shows an error toast.
                        final boolean ok = posted;
                        // posted is assigned twice, so it is not effectively final and cannot be
                        // captured by the Runnable; ok carries its final value.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setVisibility(View.GONE);//隐藏掉
                                mBtApplyImg.setEnabled(true);
                                if (!ok) {
                                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Result code 2 with an empty intent tells the caller the post
                                // went through, so the caller must check for 2 rather than
                                // RESULT_OK.
                                setResult(2, new Intent());
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // The progress bar doubles as the in-flight flag: the first Back during an upload only
        // hides it, leaving the request running and the button disabled, and a second Back closes
        // the screen.
        int visibility = mProgress.getVisibility();//获取进度条的显示、還是隐藏
        if (View.GONE != visibility) {
            mProgress.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }
}
