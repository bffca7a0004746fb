// Stand-in for the Baidu map SDK's Projection (not served by any registry): a linear projection
// around the map centre, 256 dp spanning 360 degrees of longitude at zoom 0.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final LatLng centre;
    private final int width, height;
    private final double degPerPx, latScale;

    Projection(MapStatus status, int width, int height, float density) {
        centre = status.target;
        this.width = width;
        this.height = height;
        degPerPx = 360.0 / (256 * density * Math.pow(2, status.zoom));
        latScale = Math.cos(Math.toRadians(centre.latitude));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(centre.latitude - (p.y - height / 2.0) * degPerPx * latScale,
                centre.longitude + (p.x - width / 2.0) * degPerPx);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(width / 2.0 + (latLng.longitude - centre.longitude) / degPerPx),
                (int) Math.round(height / 2.0 - (latLng.latitude - centre.latitude) / (degPerPx * latScale)));
    }
}
