/*
 * A SurfaceView that ignores the size its parent offers and always measures itself to the decoded
 * size of one running-frame image.
 */
package com.miriren.ge2_android.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.miriren.ge2_android.R;

public class RunningView extends SurfaceView {
    public RunningView(Context context) {
        super(context);
    }

    public RunningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
        // allocates no bitmap, so each measure pass reads the image size cheaply.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.virtualgame_challengerecord_playing_running1, newOpts);
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // EXACTLY specs make super.onMeasure take these sizes as given; a 120×80 image yields a
        // 120×80 view whatever the layout requests.
        width = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }
}
