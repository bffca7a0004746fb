// Stand-in for the Baidu map SDK's MyLocationConfiguration (not served by any registry): the
// stand-in draws the custom icon at the location; it follows no mode and shows no direction.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.customMarker = customMarker;
    }
}
