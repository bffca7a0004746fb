package com.pelnolia.dushikuaichong.chargingpile.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One progress spinner on a transparent dialog at a time.
 */
public class PromptUtil {

    private static Dialog dialog;

    public static void showTransparentProgress(Context context, boolean cancelable) {
        closeTransparentDialog();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void closeTransparentDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The screen it was shown on has closed, and its window with it.
            }
        }
        dialog = null;
    }
}
