/*
 * Shows the user's avatar full size and lets them replace it. The change button opens the gallery
 * (REQUEST_PICK), the picked image goes to ClipImageActivity for cropping (REQUEST_CLIP), and the
 * cropped file is previewed at once and posted as a multipart form with the uid and token kept in
 * the "config" preferences. On success the avatar path the server answers is stored as
 * "user_avatar". Each outcome is reported by a toast posted to the UI thread, because OkHttp calls
 * back on a background thread.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.ui.activity.ClipImageActivity;
import com.miriren.ge2_android.module.home.ui.activity.ClipViewLayout;
import com.miriren.ge2_android.utils.HeadUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The user's avatar ("sendPaths", the stored path) shown large, and changed: a picture picked from
 * the gallery is cropped and uploaded as the avatar (userAvatar, type "0"); the new path the
 * server answers goes to the "config" preference "user_avatar", which MineFragment reloads.
 */
public class PhotoViewActivity extends BaseActivity {
    /**
     * The two request codes tell onActivityResult whether a gallery pick or a finished crop is
     * returning.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CLIP = 2;
    private ImageView mIvAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        // A missing or empty extra shows the default head image; otherwise Glide loads the path
        // after HeadUtils.isAddHead, and falls back to the same default on a load error.
        String path = getIntent().getStringExtra("sendPaths");
        if (TextUtils.isEmpty(path)) {
            mIvAvatar.setImageResource(R.mipmap.head);
        } else {
            Glide.with(this).load(HeadUtils.isAddHead(path)).error(R.mipmap.head).into(mIvAvatar);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bt_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks any gallery app for one image from external storage; the result comes back
                // as a content Uri.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop, or a reply without a Uri, stops here for both request codes,
        // so no crop starts and nothing is uploaded.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == REQUEST_PICK) {
            Intent intent = new Intent(this, ClipImageActivity.class);
            intent.putExtra("type", 2);
            intent.setData(data.getData());
            startActivityForResult(intent, REQUEST_CLIP);
            // The enter transition is started right after the crop screen is launched.
            CommonMethod.startAnim(this);
        } else if (requestCode == REQUEST_CLIP) {
            // The crop answers with a Uri that is turned into a file path; a null path skips both
            // the preview and the upload.
            String imagePath = ClipViewLayout.getRealFilePathFromUri(getApplicationContext(), data.getData());
            if (imagePath != null) {
                // The preview changes before the server answers; if the upload then fails, only a
                // toast follows and "user_avatar" keeps its old value.
                Glide.with(this).load(new File(imagePath)).into(mIvAvatar);
                upload(new File(imagePath));
            }
        }
    }

    private void upload(File file) {
        // Final so the asynchronous callback below can write the new avatar path into the same
        // preferences.
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // When no id or token is stored, they are sent as empty strings.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), RequestBody.create(null, file))
                .addFormDataPart("uid", sp.getString("id", ""))
                .addFormDataPart("token", sp.getString("token", ""))
                .addFormDataPart("type", "0")
                .build();
        Request request = new Request.Builder().url(URLs.BASE_URL + "ge_app/Img/Interface/userAvatar").post(body).build();
        // enqueue returns at once; the callbacks run later on an OkHttp worker thread, not the UI
        // thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no response arrives at all, for example on a network error.
                toast("上传失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that is not JSON throws here and ends in the catch below.
                    JSONObject json = new JSONObject(response.body().string());
                    // Only status "2" is treated as success; any other value shows the server's
                    // message.
                    if ("2".equals(json.getString("status"))) {
                        // commit() blocks until the preference is written; this callback is
                        // already off the main thread.
                        sp.edit().putString("user_avatar", json.getJSONObject("data").getString("avatar")).commit();
                        toast("头像已更新");
                    } else {
                        // When the reply carries no "message", the generic failure text is shown
                        // instead.
                        toast(json.optString("message", "上传失败"));
                    }
                } catch (Exception e) {
                    toast("上传失败，请稍后重试");
                }
            }
        });
    }

    private void toast(final String text) {
        // Toasts must be shown from the UI thread, and both upload callbacks call this from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PhotoViewActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonMethod.closeAnim(this);
    }
}
