// Stand-in for PictureSelector 1.x (not served by any registry here): a picked picture or video.
package com.yalantis.ucrop.entity;

public class LocalMedia {

    private final String path;
    private final long duration;
    private String compressPath;

    public LocalMedia(String path, long lastUpdateAt, long duration, int mimeType) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
