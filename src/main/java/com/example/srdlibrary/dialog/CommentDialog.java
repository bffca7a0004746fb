/*
 * Wraps a view supplied by the caller in a frameless Dialog whose window size and gravity come
 * from the Builder. The Builder stores the view, the size, the cancelable flag and the position.
 * show() creates the dialog, makes the window background transparent so only the view's own
 * drawing shows, writes width, height and gravity into the window attributes, and then shows it.
 * setView must be called before show(), because the dialog is built around mView.
 */
package com.example.srdlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around a caller's layout, without title or frame: sized by setWidthAndHeight or fullWidth, centred or
 * (fromBottom) at the bottom of the screen. Clicks on views of the layout are set with setOnClickListener.
 */
public class CommentDialog extends Dialog {
    private final View mContentView;

    private CommentDialog(Context context, View contentView) {
        super(context);
        mContentView = contentView;
        // The no-title feature has to be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // The id must belong to a view inside the content layout, because the search covers only
        // that tree.
        mContentView.findViewById(viewId).setOnClickListener(listener);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        /**
         * The window wraps its content on both axes unless setWidthAndHeight or fullWidth changes
         * this.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mFromBottom;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutId) {
            // Inflated with no parent, so the root's layout_width and layout_height are not
            // applied; the window size comes only from the Builder.
            mView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /** In pixels, or a ViewGroup.LayoutParams constant. */
        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /**
         * Changes only the width and keeps any height that was set earlier.
         */
        public Builder fullWidth() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder fromBottom(boolean fromBottom) {
            mFromBottom = fromBottom;
            return this;
        }

        /** Builds the dialog and shows it. */
        public CommentDialog show() {
            CommentDialog dialog = new CommentDialog(mContext, mView);
            dialog.setCancelable(mCancelable);
            Window window = dialog.getWindow();
            // With a transparent background the dialog's default frame drawing disappears, and
            // only the content view is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            // Sets gravity only and no margin, so with fromBottom the view touches the bottom edge
            // of the screen.
            params.gravity = mFromBottom ? Gravity.BOTTOM : Gravity.CENTER;
            // The edited values reach the window only through setAttributes.
            window.setAttributes(params);
            dialog.show();
            return dialog;
        }
    }
}
