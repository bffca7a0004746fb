// Stand-in for the Baidu map SDK's MapViewLayoutParams (not served by any registry): places a
// child view of the map with its top-left corner at a screen point.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.Gravity;
import android.widget.FrameLayout;

public final class MapViewLayoutParams extends FrameLayout.LayoutParams {
    private MapViewLayoutParams(Point point, int width, int height) {
        super(width, height, Gravity.TOP | Gravity.LEFT);
        leftMargin = point.x;
        topMargin = point.y;
    }

    public static final class Builder {
        private Point point = new Point();
        private int width = WRAP_CONTENT, height = WRAP_CONTENT;

        public Builder point(Point point) {
            this.point = point;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(point, width, height);
        }
    }
}
