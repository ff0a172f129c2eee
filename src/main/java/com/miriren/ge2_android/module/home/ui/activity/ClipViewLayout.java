/*
 * Stacks an ImageView, drawn through one shared Matrix, under a ClipView overlay, and takes every
 * touch itself. Single-finger drags post translations onto that matrix, and pinches post scales
 * about the focus point. fit() resets the matrix so the picture covers the clip rectangle; it runs
 * when the type, the picture or the view size changes. clip() redraws the decoded bitmap with the
 * same matrix onto a canvas shifted to the clip rectangle, so the output matches what is shown.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

/**
 * A picture under a ClipView: the picture is dragged and pinched beneath the clip window, and
 * clip() cuts out what the window shows.
 */
public class ClipViewLayout extends RelativeLayout {
    /**
     * Longest side allowed after decoding, in pixels, to keep large photos within memory.
     */
    private static final int MAX_SIDE = 1600;
    private final ImageView imageView;
    private final ClipView clipView;
    /**
     * Single transform from bitmap to view coordinates, used both for display and by clip().
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * 20 dp in pixels, the gap left and right of the clip window; ClipView gets the same value so
     * both compute the same window.
     */
    private final float horizontalPadding;
    private ClipView.ClipType clipType = ClipView.ClipType.BIGRECTANGLE;
    private Bitmap bitmap;
    /**
     * Last pointer position, so each move translates by the change since the previous event.
     */
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalPadding = 20 * density;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clipView = new ClipView(context);
        clipView.setmHorizontalPadding(horizontalPadding);
        clipView.setClipBorderWidth((int) (2 * density));
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus keeps the point between the fingers fixed; each factor
                // is relative to the previous event, so the scale accumulates.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setClipType(ClipView.ClipType clipType) {
        this.clipType = clipType;
        clipView.setClipType(clipType);
        clipView.invalidate();
        // Refit because the window shape changed.
        fit();
    }

    /**
     * Loads the picture (scaled down to at most 1600 px a side).
     *
     * @return false when it cannot be read
     */
    public boolean setImageSrc(Uri uri) {
        try {
            ContentResolver resolver = getContext().getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side fits; e.g. 4000×3000: 4000/1 and
            // 4000/2 are too big, 4000/4=1000 ≤ 1600, so it decodes at 1000×750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        // A null bitmap clears the view, and fit() then does nothing.
        imageView.setImageBitmap(bitmap);
        fit();
        return bitmap != null;
    }

    /**
     * The window as ClipView draws it for the clip type.
     */
    private Rect clipRect() {
        if (clipType == ClipView.ClipType.BIGRECTANGLE) {
            // For BIGRECTANGLE the window is the full width less the padding, and vertically the
            // middle half; e.g. a 1080×1920 view at density 3 gives left 60, top 480, right 1020,
            // bottom 1440.
            return new Rect((int) horizontalPadding, getHeight() / 4,
                    (int) (getWidth() - horizontalPadding), getHeight() / 4 + getHeight() / 2);
        }
        return clipView.getClipRect();
    }

    /**
     * Scales the picture to cover the window and centres it there.
     */
    private void fit() {
        // Before layout getWidth() is 0 and the window would be empty; onSizeChanged calls fit
        // again once the view is sized.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        Rect rect = clipRect();
        // The larger ratio makes the picture cover the window with no gap; e.g. a 1000×750 bitmap
        // in a 960×960 window: max(0.96, 1.28)=1.28, so the height fills and the width overflows
        // at 1280.
        float scale = Math.max((float) rect.width() / bitmap.getWidth(), (float) rect.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Aligns the scaled picture's centre with the window centre.
        matrix.postTranslate(rect.exactCenterX() - bitmap.getWidth() * scale / 2,
                rect.exactCenterY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches from the ImageView and ClipView, so all gestures
        // land in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first so it can track pinches.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to index 1 if index 0 lifted, else to index
                // 0, so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving only with one finger and no pinch keeps a drag and a pinch from both
                // shifting the picture.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                // Updated even when nothing moved, so the next single-finger move starts from the
                // current point.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }

    /**
     * @return what the clip window shows, or null when no picture is loaded
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        Rect rect = clipRect();
        // The output is the window size in view pixels, not at the bitmap's own resolution.
        Bitmap clipped = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        // Shifting by the window origin puts the window's top-left at the output's (0,0).
        canvas.translate(-rect.left, -rect.top);
        // Filtering smooths the resampling when the matrix scales.
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return clipped;
    }

    /**
     * The file path behind a file or media content Uri ("_data"); null when there is none.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // The _data column may be absent or the cursor empty, and either leaves the path
                // null; schemes other than file and content also return null.
                if (cursor.moveToFirst() && index > -1) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }
}
