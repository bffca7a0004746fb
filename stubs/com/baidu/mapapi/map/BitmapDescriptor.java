// Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): an icon drawn
// from a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resId;
    private Drawable drawable;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The icon with its bounds set so that the anchor point of the icon lies on p. */
    Drawable placeAt(Context context, Point p, float anchorX, float anchorY) {
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId, context.getTheme());
        }
        // A drawable with no size of its own (a colour or a sizeless shape) is drawn 32 dp square.
        int side = (int) (32 * context.getResources().getDisplayMetrics().density);
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : side;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : side;
        int left = Math.round(p.x - anchorX * w), top = Math.round(p.y - anchorY * h);
        drawable.setBounds(left, top, left + w, top + h);
        return drawable;
    }
}
