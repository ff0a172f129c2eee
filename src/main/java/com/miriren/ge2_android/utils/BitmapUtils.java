package com.miriren.ge2_android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.miriren.ge2_android.module.home.bean.BitmapBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * Bitmap helpers for the share snapshots, the photo pager and the composed group picture.
 */
public class BitmapUtils {

    /**
     * The bitmap as JPEG bytes (the snapshot files are written as .jpg).
     */
    public static InputStream Bitmap2InputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Copies the stream into the file, replacing it.
     */
    public static void inputstreamtofile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Decodes a local file, or downloads an http(s) address. Null when it cannot be read (also when
     * called for an address on the main thread, where Android forbids network use).
     */
    public static Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith("http")) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            InputStream in = new URL(path).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes a local file, reduced by sampleSize (1 = full size); null when there is no such file.
     */
    public static Bitmap getDiskBitmap(String path, int sampleSize) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws bitmaps.get(i) into the rectangle of entities.get(i) on a light grey square picture whose
     * side is the farthest right or bottom edge of the rectangles (res/raw/data holds the rectangles
     * per tile count, on a 300x300 canvas).
     */
    public static Bitmap getCombineBitmaps(List<BitmapBean> entities, List<Bitmap> bitmaps, Context context) {
        float width = 0;
        float height = 0;
        for (BitmapBean entity : entities) {
            width = Math.max(width, entity.getX() + entity.getWidth());
            height = Math.max(height, entity.getY() + entity.getHeight());
        }
        int side = Math.max(1, (int) Math.max(width, height));
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#DDDDDD"));
        int count = Math.min(entities.size(), bitmaps.size());
        for (int i = 0; i < count; i++) {
            BitmapBean entity = entities.get(i);
            canvas.drawBitmap(bitmaps.get(i), null, new RectF(entity.getX(), entity.getY(),
                    entity.getX() + entity.getWidth(), entity.getY() + entity.getHeight()), null);
        }
        return result;
    }
}
