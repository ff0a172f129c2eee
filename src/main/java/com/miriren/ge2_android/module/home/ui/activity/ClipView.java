/*
 * Darkens its whole area with a translucent black shade, cuts a rectangular window out of that
 * shade and outlines the window in white, so whatever lies beneath the view shows through only
 * inside the frame. The window is inset by mHorizontalPadding on both sides. Its vertical extent
 * depends on clipType: the middle half of the height for BIGRECTANGLE, or a 600-pixel band around
 * the vertical centre for RECTANGLE. getClipRect computes the same rectangle that onDraw paints.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ClipView extends View {

    public static enum ClipType {
        BIGRECTANGLE, RECTANGLE
    }

    private Paint paint = new Paint();

    private int clipWidth;//圆的直径

    private int clipRadiusWidth;//圆半径

    private int clipBorderWidth;//边宽

    private Paint borderPaint=new Paint();

    /**
     * Left and right inset of the window in pixels; it stays 0 until setmHorizontalPadding is
     * called, which gives a full-width window.
     */
    private float mHorizontalPadding;

    private ClipType clipType = ClipType.BIGRECTANGLE;

    private Xfermode xfermode;

    public ClipView(Context context) {
        this(context,null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // clipBorderWidth is still 0 here, and a stroke width of 0 draws a one-pixel hairline
        // until setClipBorderWidth changes it.
        borderPaint.setStrokeWidth(clipBorderWidth);
        borderPaint.setAntiAlias(true);

        // DST_OUT clears the destination wherever the source is opaque, and paint keeps the
        // default opaque black colour, so the cut removes the shade completely.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //添加Layer，每一个Layer都是一个新的图层，Layer越多，内存消耗越大
        int LAYER_FLAGS = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        // The shade and the cut go into an offscreen layer, so DST_OUT erases only this layer's
        // shade and not pixels already drawn beneath the view; restore then composites the layer
        // back.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, LAYER_FLAGS);

        //绘制半透明黑色阴影
        canvas.drawColor(Color.parseColor("#a8000000"));

        //DST_OUT：在阴影上挖空裁剪区域
        paint.setXfermode(xfermode);

        // With a 1600-pixel height this window runs from y 400 to 1200; integer division
        // truncates, so a height of 1001 gives 250 to 750.
        if (clipType == ClipType.BIGRECTANGLE) {
            canvas.drawRect(mHorizontalPadding, getHeight() / 4,
                    getWidth() - mHorizontalPadding, getHeight() / 4 + getHeight() / 2, paint);
            // borderPaint has no transfer mode, so the outline paints normally over the hole; the
            // stroke is centred on the edge, so half of it lies inside the window.
            canvas.drawRect(mHorizontalPadding,getHeight() / 4,
                    getWidth() - mHorizontalPadding, getHeight() / 4 + getHeight() / 2, borderPaint);
        }else if(clipType==ClipType.RECTANGLE){
            // With a 1600-pixel height this band runs from y 500 to 1100; on a view shorter than
            // 600 pixels the top goes negative.
            canvas.drawRect(mHorizontalPadding, getHeight() / 2 - 300,
                    getWidth() - mHorizontalPadding, getHeight() / 2 + 300, paint);
            canvas.drawRect(mHorizontalPadding, getHeight() / 2 - 300,
                    getWidth() - mHorizontalPadding, getHeight() / 2 + 300, borderPaint);
        }

        canvas.restore();

    }

    /**
     * This returns the window geometry drawn for the current clip type.
     */
    public Rect getClipRect() {
        // Mirrors the coordinates onDraw uses, but the float padding is truncated, so padding 40.7
        // on a 1080-pixel width gives left 40 and right 1039.
        Rect rect = new Rect();
        rect.left = (int) mHorizontalPadding;
        rect.top = clipType == ClipType.BIGRECTANGLE ? getHeight() / 4 : getHeight() / 2 - 300;
        rect.right = (int) (getWidth() - mHorizontalPadding);
        rect.bottom = clipType == ClipType.BIGRECTANGLE ? getHeight() / 4 + getHeight() / 2 : getHeight() / 2 + 300;
        return rect;
    }

    public void setClipBorderWidth(int borderWidth){
        this.clipBorderWidth=borderWidth;
        borderPaint.setStrokeWidth(clipBorderWidth);
        invalidate();
    }

    /**
     * The cast applies before the halving: on a 1080-pixel screen with padding 40.5, 999.0 becomes
     * 999, then 499, and clipWidth is 998.
     */
    public void setmHorizontalPadding(float horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;

        //圆的半径
        clipRadiusWidth = (int) (getScreenWidth(getContext())-2*horizontalPadding)/2;
        //圆的直径
        clipWidth = clipRadiusWidth * 2;
    }

    /**
     * Reads the default display's width in pixels through the window manager, independent of this
     * view's own measured width.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
    }
}
