// Stand-in for the Baidu map SDK's Marker (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final LatLng position;
    final int period;
    final BitmapDescriptor icon;
    final float anchorX, anchorY;

    Marker(MarkerOptions o) {
        position = o.position;
        period = o.period;
        icon = o.icon;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getPeriod() {
        return period;
    }
}
