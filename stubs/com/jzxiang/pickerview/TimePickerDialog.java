// Stand-in for the jzxiang pickerview's TimePickerDialog (not served by any registry): a year-month picker, a
// support DialogFragment with a header (cancel, title, sure) over two android NumberPickers. Sure hands the first
// day (00:00) of the picked month to the OnDateSetListener.
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * A Builder fills the fields before the fragment is shown, and onCreateView builds a coloured
 * header and two NumberPickers from them. The year picker spans the years of min and max, and the
 * start value is current clamped into [min, max]. Each year change re-limits the months, so if min
 * lies in March of the first year, that year offers months 3 to 12. Sure dismisses, then passes
 * midnight on day 1 of the picked month in the default time zone; Cancel only dismisses.
 */
public class TimePickerDialog extends DialogFragment {
    private Type mType = Type.YEAR_MONTH;
    private OnDateSetListener mCallBack;
    private String mCancelText = "", mSureText = "", mTitleText = "", mYearText = "", mMonthText = "";
    private long mMinMillis, mMaxMillis = System.currentTimeMillis(), mCurrentMillis = System.currentTimeMillis();
    private int mThemeColor = Color.parseColor("#e60012");
    private int mNormalColor = Color.GRAY;
    private int mSelectorColor = Color.BLACK;
    private NumberPicker mYear, mMonth;

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private TextView text(String s, int color) {
        TextView tv = new TextView(getActivity());
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private NumberPicker picker(LinearLayout row, String unit) {
        NumberPicker p = new NumberPicker(getActivity());
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextColor exists only from API 29, so on older devices the selected-item
        // colour is not applied, unlike the library's wheels.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextColor(mSelectorColor);
        }
        row.addView(p);
        row.addView(text(unit, mNormalColor));
        return p;
    }

    /** Limits the months to those inside [min, max] for the picked year. */
    private void updateMonthRange() {
        Calendar min = calendar(mMinMillis), max = calendar(mMaxMillis);
        int year = mYear.getValue();
        mMonth.setMinValue(year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1);
        mMonth.setMaxValue(year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getActivity());
        header.setBackgroundColor(mThemeColor);
        TextView cancel = text(mCancelText, Color.WHITE);
        TextView title = text(mTitleText, Color.WHITE);
        TextView sure = text(mSureText, Color.WHITE);
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(sure);
        root.addView(header);

        LinearLayout row = new LinearLayout(getActivity());
        row.setGravity(Gravity.CENTER);
        mYear = picker(row, mYearText);
        mMonth = picker(row, mMonthText);
        root.addView(row);

        Calendar min = calendar(mMinMillis), max = calendar(mMaxMillis);
        Calendar current = calendar(Math.max(mMinMillis, Math.min(mMaxMillis, mCurrentMillis)));
        mYear.setMinValue(min.get(Calendar.YEAR));
        mYear.setMaxValue(max.get(Calendar.YEAR));
        mYear.setValue(current.get(Calendar.YEAR));
        updateMonthRange();
        mMonth.setValue(current.get(Calendar.MONTH) + 1);
        mYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonthRange();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(mYear.getValue(), mMonth.getValue() - 1, 1);
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onDateSet(TimePickerDialog.this, picked.getTimeInMillis());
                }
            }
        });
        return root;
    }

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            mDialog.mYearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            mDialog.mMonthText = text;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            mDialog.mMinMillis = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            mDialog.mMaxMillis = millis;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            mDialog.mCurrentMillis = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mSelectorColor = color;
            return this;
        }

        public TimePickerDialog build() {
            mDialog.setStyle(STYLE_NO_TITLE, 0);
            return mDialog;
        }
    }
}
