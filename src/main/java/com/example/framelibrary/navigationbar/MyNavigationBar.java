/*
 * Builds a white 48 dp title bar out of plain views and splices it in above the activity's current
 * layout. The Builder collects the title, the right text and the two click listeners. build()
 * creates the bar, takes the first child out of the window's content frame and adds it back below
 * the bar inside a vertical LinearLayout that fills the frame. Because build() reads whatever the
 * content frame holds at that moment, a second call would wrap the first column in another bar.
 * The returned MyNavigationBar has no fields and carries no state.
 */
package com.example.framelibrary.navigationbar;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar built in code and put above the activity's layout (call build() after setContentView): a back button
 * on the left (finishes the activity unless setLeftClick gives another action), the title in the centre and an
 * optional text button on the right.
 */
public class MyNavigationBar {

    /**
     * Private so that instances come only from Builder.build().
     */
    private MyNavigationBar() {
    }

    public static class Builder {
        private final Activity mActivity;
        private String mTitle = "";
        private String mRightText;
        /**
         * Defaults to the appcompat back arrow, which is the same icon setLeftDefaloutIcon sets
         * again.
         */
        private int mLeftIcon = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
        private View.OnClickListener mLeftClick, mRightClick;

        public Builder(Activity activity) {
            mActivity = activity;
            // By default the left button closes the activity; setLeftClick replaces this listener.
            mLeftClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            };
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /** The standard back arrow on the left. */
        public Builder setLeftDefaloutIcon() {
            mLeftIcon = android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material;
            return this;
        }

        /**
         * build() adds the right button only when this text is non-null; an empty string still
         * adds an empty area that takes clicks through its padding.
         */
        public Builder setRightText(String text) {
            mRightText = text;
            return this;
        }

        public Builder setLeftClick(View.OnClickListener listener) {
            mLeftClick = listener;
            return this;
        }

        /**
         * If this is never set, the right text is added with no listener attached.
         */
        public Builder setRightClick(View.OnClickListener listener) {
            mRightClick = listener;
            return this;
        }

        /**
         * Converts dp to pixels with the activity's display density and truncates the result; at
         * density 2.0, dp(48) gives 96 and dp(16) gives 32.
         */
        private int dp(float v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                    mActivity.getResources().getDisplayMetrics());
        }

        public MyNavigationBar build() {
            // A FrameLayout lets the three children overlap, so the title is centred on the full
            // bar width and not in the space between the side buttons.
            FrameLayout bar = new FrameLayout(mActivity);
            bar.setBackgroundColor(Color.WHITE);

            ImageView left = new ImageView(mActivity);
            left.setImageResource(mLeftIcon);
            left.setScaleType(ImageView.ScaleType.CENTER);
            left.setOnClickListener(mLeftClick);
            // A fixed 48 dp touch area at the start edge, the full height of the bar;
            // ScaleType.CENTER draws the icon at its own size in the middle.
            bar.addView(left, new FrameLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

            TextView title = new TextView(mActivity);
            // Gets a runtime id, since this view comes from no layout file.
            title.setId(View.generateViewId());
            title.setText(mTitle);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Single line, so a long title stays within the fixed bar height.
            title.setSingleLine();
            bar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            if (mRightText != null) {
                TextView right = new TextView(mActivity);
                right.setId(View.generateViewId());
                right.setText(mRightText);
                right.setTextColor(Color.parseColor("#333333"));
                right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                right.setGravity(Gravity.CENTER);
                // The horizontal padding makes the touch area 16 dp wider than the text on each
                // side.
                right.setPadding(dp(16), 0, dp(16), 0);
                right.setOnClickListener(mRightClick);
                bar.addView(right, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            }

            // The activity's layout moves into a vertical column under the bar.
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            // Child 0 is the root view that setContentView placed; it is null when no layout was
            // set, and then the column holds only the bar.
            View page = content.getChildAt(0);
            LinearLayout column = new LinearLayout(mActivity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
            if (page != null) {
                // The page has to leave the content frame before the column can take it, because a
                // view can have only one parent.
                content.removeView(page);
                // A height of 0 with weight 1 gives the page all the height left below the 48 dp
                // bar.
                column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            content.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new MyNavigationBar();
        }
    }
}
