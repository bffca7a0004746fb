// Stand-in for Permissions4M (not served by any registry): runtime permission requests from a support Fragment or an
// Activity, with the outcome routed to the origin's $$PermissionsProxy class (found by name, made by reflection).
package com.joker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Permissions4M {
    /** Request code -> the permission last requested under it. */
    private static final Map<Integer, String> sPermissions = new HashMap<>();
    /** Request codes asked with requestPageType: never-ask-again goes to the proxy's intent() instead of denied(). */
    private static final Set<Integer> sPageTypeCodes = new HashSet<>();

    public static Request get(Fragment fragment) {
        return new Request(fragment);
    }

    public static Request get(Activity activity) {
        return new Request(activity);
    }

    public static void requestPermission(Object origin, String permission, int requestCode) {
        new Request(origin).requestPermissions(permission).requestCodes(requestCode).request();
    }

    /** Call from the origin's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Object origin, int requestCode, int[] grantResults) {
        String permission = sPermissions.remove(requestCode);
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxy(origin);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proxy.granted(origin, requestCode);
        } else if (permission != null && sPageTypeCodes.contains(requestCode) && !shouldShowRationale(origin, permission)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context(origin).getPackageName(), null));
            proxy.intent(origin, requestCode, intent);
        } else {
            proxy.denied(origin, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Object> proxy(Object origin) {
        String name = origin.getClass().getName() + "$$PermissionsProxy";
        try {
            return (AnnotationWrapper.PermissionsProxy<Object>)
                    Class.forName(name, true, origin.getClass().getClassLoader()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("missing " + name, e);
        }
    }

    private static Context context(Object origin) {
        return origin instanceof Fragment ? ((Fragment) origin).getActivity() : (Activity) origin;
    }

    private static boolean shouldShowRationale(Object origin, String permission) {
        return origin instanceof Fragment ? ((Fragment) origin).shouldShowRequestPermissionRationale(permission)
                : ActivityCompat.shouldShowRequestPermissionRationale((Activity) origin, permission);
    }

    public static class Request {
        private final Object mOrigin;
        private String[] mPermissions = {};
        private int[] mCodes = {};
        private boolean mOnRationale;
        private boolean mPageType;

        private Request(Object origin) {
            mOrigin = origin;
        }

        public Request requestPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /** One code per permission, in the same order. */
        public Request requestCodes(int... codes) {
            mCodes = codes;
            return this;
        }

        /** Request straight away even when a rationale is due (used after the origin showed its own). */
        public Request requestOnRationale() {
            mOnRationale = true;
            return this;
        }

        /** Once set for a code, a later never-ask-again under that code is routed to intent() with the settings page. */
        public Request requestPageType(int pageType) {
            mPageType = true;
            return this;
        }

        public void request() {
            AnnotationWrapper.PermissionsProxy<Object> proxy = proxy(mOrigin);
            for (int i = 0; i < mPermissions.length; i++) {
                String permission = mPermissions[i];
                int code = mCodes[i];
                if (mPageType) {
                    sPageTypeCodes.add(code);
                }
                if (ContextCompat.checkSelfPermission(context(mOrigin), permission) == PackageManager.PERMISSION_GRANTED) {
                    proxy.granted(mOrigin, code);
                } else if (!mOnRationale && shouldShowRationale(mOrigin, permission) && proxy.customRationale(mOrigin, code)) {
                    // The origin shows its own rationale and asks again with requestOnRationale().
                } else {
                    sPermissions.put(code, permission);
                    if (mOrigin instanceof Fragment) {
                        ((Fragment) mOrigin).requestPermissions(new String[]{permission}, code);
                    } else {
                        ActivityCompat.requestPermissions((Activity) mOrigin, new String[]{permission}, code);
                    }
                }
            }
        }
    }
}
