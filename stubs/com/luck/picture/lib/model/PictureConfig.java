// Stand-in for PictureSelector 1.x (not served by any registry here): there is no gallery here, so opening the
// picker hands nothing back unless a device or test has fed a pick with PictureConfig.feed; previews show nothing.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private static final PictureConfig INSTANCE = new PictureConfig();
    private static List<LocalMedia> fed;

    /** The next openPhoto hands this pick to its callback (once). */
    public static void feed(List<LocalMedia> pick) {
        fed = pick;
    }

    public static void init(FunctionConfig config) {
    }

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    public void openPhoto(Activity activity, final OnSelectResultCallback callback) {
        if (fed == null) {
            return;
        }
        final List<LocalMedia> pick = new ArrayList<>(fed);
        fed = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSelectSuccess(pick);
            }
        });
    }

    public void externalPicturePreview(Activity activity, int position, List<LocalMedia> medias) {
    }
}
