package com.miriren.ge2_android.module.home.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.utils.HeadUtils;

/**
 * Shows one picture full screen; a tap closes it. Extras: "sendPaths", the picture's path (a
 * server path or a full URL; may be empty), and "type", which picks the picture shown for an
 * empty path: "活动" the default activity picture, "情景赛" the distance picture of "miles" (km), no
 * type (a member's avatar) the default head.
 */
public class PicPhotoViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_photo_view);
        ImageView ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        String path = getIntent().getStringExtra("sendPaths");
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(path) && !"null".equals(path)) {
            Glide.with(this).load(HeadUtils.isAddHead(path)).into(ivPhoto);
        } else if ("情景赛".equals(type)) {
            ivPhoto.setImageResource(milesImage(getIntent().getStringExtra("miles")));
        } else if ("活动".equals(type)) {
            ivPhoto.setImageResource(R.mipmap.actiondefault);
        } else {
            ivPhoto.setImageResource(R.mipmap.head);
        }
        findViewById(R.id.fl_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The scene race pictures the lists show for each distance.
     */
    private static int milesImage(String miles) {
        if (miles == null) {
            return R.mipmap.actiondefault;
        }
        switch (miles) {
            case "1":
                return R.mipmap.home_1km;
            case "2":
                return R.mipmap.home_2km;
            case "3":
                return R.mipmap.home_3km;
            case "5":
                return R.mipmap.home_5km;
            case "6":
                return R.mipmap.home_6km;
            case "8":
                return R.mipmap.home_8km;
            case "10":
                return R.mipmap.home_10km;
            case "21":
                return R.mipmap.home_halfmarathon;
            case "42":
                return R.mipmap.home_marathon;
            default:
                return R.mipmap.actiondefault;
        }
    }
}
