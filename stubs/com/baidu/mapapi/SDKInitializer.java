// Stand-in for the Baidu map SDK's SDKInitializer (not served by any registry).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** The stand-in needs no key check or native set-up; each map view takes its own context. */
    public static void initialize(Context context) {
    }
}
