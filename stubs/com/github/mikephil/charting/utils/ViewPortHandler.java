// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry): the area the bars are drawn in,
// handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
