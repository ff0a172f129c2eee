// Stand-in for PictureSelector 1.x (not served by any registry here): picker settings, accepted and not used
// (there is no gallery screen here).
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

/**
 * Every setter here drops its value, unlike PictureSelector's FunctionConfig, which stores each
 * setting for the picker to read.
 */
public class FunctionConfig {

    public void setType(int type) {
    }

    public void setCopyMode(int copyMode) {
    }

    public void setMaxSelectNum(int maxSelectNum) {
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setPreviewVideo(boolean previewVideo) {
    }

    public void setCompress(boolean compress) {
    }

    public void setEnablePixelCompress(boolean enable) {
    }

    public void setEnableQualityCompress(boolean enable) {
    }

    public void setSelectMode(int selectMode) {
    }

    public void setEnablePreview(boolean enablePreview) {
    }

    public void setEnableCrop(boolean enableCrop) {
    }

    public void setRecordVideoDefinition(int definition) {
    }

    public void setRecordVideoSecond(int second) {
    }

    public void setMaxB(int maxB) {
    }

    public void setCheckNumMode(boolean checkNumMode) {
    }

    public void setCompressQuality(int quality) {
    }

    public void setImageSpanCount(int spanCount) {
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
    }

    public void setCompressFlag(int compressFlag) {
    }

    public void setThemeStyle(int color) {
    }

    public void setCheckedBoxDrawable(int drawable) {
    }
}
