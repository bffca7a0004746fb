// Stand-in for UltimateBar (not served by any registry): immersion mode, i.e. the activity's content is laid out
// under a transparent status bar (and, with applyNav, a transparent navigation bar), by Window flags.
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * From API 21 it lays content under the bars via decor flags and makes the status bar transparent,
 * and the navigation bar too with applyNav. On API 19–20 it sets translucent flags instead, and
 * below 19 it does nothing.
 */
public class UltimateBar {
    private final Activity mActivity;
    private final boolean mApplyNav;

    private UltimateBar(Activity activity, boolean applyNav) {
        mActivity = activity;
        mApplyNav = applyNav;
    }

    public static ImmersionBuilder newImmersionBuilder() {
        return new ImmersionBuilder();
    }

    public void apply() {
        Window window = mActivity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (mApplyNav) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (mApplyNav) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (mApplyNav) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public static class ImmersionBuilder {
        private boolean mApplyNav;

        public ImmersionBuilder applyNav(boolean applyNav) {
            mApplyNav = applyNav;
            return this;
        }

        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, mApplyNav);
        }
    }
}
