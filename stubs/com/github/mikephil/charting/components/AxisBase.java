// Stand-in for MPAndroidChart's AxisBase (not served by any registry): keeps the axis settings the chart draws with.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Keeps the axis settings as plain fields. Unlike MPAndroidChart, setLabelCount stores any count
 * without clamping it to 2–25, and a null formatter stays null rather than being replaced by the
 * default one.
 */
public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mFormatter;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected boolean mCenterAxisLabels;
    protected boolean mGranularityEnabled;
    protected float mGranularity = 1f;
    protected int mLabelCount = 6;
    protected boolean mCustomMin, mCustomMax;
    protected float mAxisMinimum, mAxisMaximum;

    public void setValueFormatter(IAxisValueFormatter f) {
        mFormatter = f;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    /** The set minimum, else the given one computed from the data. */
    public float getAxisMinimum(float fromData) {
        return mCustomMin ? mAxisMinimum : fromData;
    }

    public float getAxisMaximum(float fromData) {
        return mCustomMax ? mAxisMaximum : fromData;
    }
}
