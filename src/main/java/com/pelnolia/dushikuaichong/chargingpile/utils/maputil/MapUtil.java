package com.pelnolia.dushikuaichong.chargingpile.utils.maputil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a destination in Baidu coordinates (BD-09) to an installed navigation app.
 */
public class MapUtil {
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";

    /**
     * True when an app with this package name is installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Baidu Map drives to lat,lng, which it reads as Baidu coordinates.
     */
    public static void startNaviBaidu(Context context, String lat, String lng) {
        start(context, BAIDU_PACKAGE, "baidumap://map/direction?destination=" + lat + "," + lng + "&mode=driving");
    }

    /**
     * Gaode Map wants GCJ-02, so the BD-09 point is converted back first.
     */
    public static void startNaviGao(Context context, String lat, String lng) {
        double x = Double.parseDouble(lng) - 0.0065, y = Double.parseDouble(lat) - 0.006;
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        start(context, GAODE_PACKAGE, "androidamap://navi?sourceApplication=" + context.getPackageName()
                + "&lat=" + z * Math.sin(theta) + "&lon=" + z * Math.cos(theta) + "&dev=0");
    }

    private static void start(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
