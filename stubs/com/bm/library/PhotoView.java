// Stand-in for PhotoView (com.bm.library, not served by any registry here): a plain ImageView without zoom.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Zooming is not rebuilt here. */
    public void enable() {
    }
}
