// Stand-in for MPAndroidChart's BarChart (not served by any registry). A plain renderer: it keeps the data, axes,
// legend and description as configured and draws one flat bar per entry, scaled to the y range (the left axis'
// minimum/maximum when set, else 0 to the largest value), with the value labels, the x labels from the x axis'
// formatter and a one-line legend. No gestures, no animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws no y-axis labels, grid lines, axis lines, right axis or description text, all of which
 * MPAndroidChart's BarChart draws when they are enabled.
 */
public class BarChart extends View {
    private BarData mData;
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private boolean mPinchZoom;
    private float mExtraTopOffset, mExtraBottomOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    public BarData getBarData() {
        return mData;
    }

    /** Call after the data changed (BarData.notifyDataChanged first) to redraw. */
    public void notifyDataSetChanged() {
        // Only redraws; the library's version also recalculates the axis ranges and offsets before
        // redrawing.
        invalidate();
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setPinchZoom(boolean enabled) {
        // Only stored: the stub handles no touch, so pinch zoom never happens, unlike the library.
        mPinchZoom = enabled;
    }

    /** Extra space in dp above the chart. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** No animation here: the chart is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSetCount() == 0 || mData.getYMax() < mData.getYMin()) {
            return;
        }
        boolean legend = mLegend.isEnabled();
        boolean legendTop = legend && mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() && mXAxis.getValueFormatter() != null;
        boolean xLabelsTop = xLabels && mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float legendH = legend ? dp(mLegend.getTextSize()) * 1.5f : 0;
        float xLabelH = xLabels ? dp(mXAxis.getTextSize()) * 1.5f : 0;
        float valueH = dp(mData.getValueTextSize()) * 1.5f;
        RectF content = mViewPortHandler.getContentRect();
        content.set(getPaddingLeft(),
                getPaddingTop() + dp(mExtraTopOffset) + (legendTop ? legendH : 0) + (xLabelsTop ? xLabelH : 0) + valueH,
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - dp(mExtraBottomOffset) - (legend && !legendTop ? legendH : 0)
                        - (xLabels && !xLabelsTop ? xLabelH : 0));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // The range gets no extra headroom, unlike the library, whose y axis adds a 10% top space
        // by default.
        float yMin = mAxisLeft.getAxisMinimum(Math.min(0f, mData.getYMin()));
        float yMax = mAxisLeft.getAxisMaximum(Math.max(0f, mData.getYMax()));
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float xMin = mXAxis.getAxisMinimum(mData.getXMin() - 0.5f);
        float xMax = mXAxis.getAxisMaximum(mData.getXMax() + 0.5f);
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        float xScale = content.width() / (xMax - xMin);
        float yScale = content.height() / (yMax - yMin);
        float zeroY = content.bottom - (Math.max(yMin, Math.min(0f, yMax)) - yMin) * yScale;

        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = content.left + (e.getX() - xMin) * xScale;
                float top = content.bottom - (Math.max(yMin, Math.min(e.getY(), yMax)) - yMin) * yScale;
                float half = mData.getBarWidth() * xScale / 2f;
                mPaint.setColor(set.getColor());
                canvas.drawRect(cx - half, Math.min(top, zeroY), cx + half, Math.max(top, zeroY), mPaint);
                if (mData.getValueFormatter() != null) {
                    // Value labels take the x axis' text colour; the library uses each data set's
                    // value text colour.
                    mPaint.setColor(mXAxis.getTextColor());
                    mPaint.setTextSize(dp(mData.getValueTextSize()));
                    canvas.drawText(mData.getValueFormatter().getFormattedValue(e.getY(), e, s, mViewPortHandler),
                            cx, Math.min(top, zeroY) - dp(2), mPaint);
                }
                if (xLabels && s == 0) {
                    mPaint.setColor(mXAxis.getTextColor());
                    mPaint.setTextSize(dp(mXAxis.getTextSize()));
                    float y = xLabelsTop ? content.top - valueH - dp(2) : content.bottom + dp(mXAxis.getTextSize()) * 1.2f;
                    canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(e.getX(), mXAxis), cx, y, mPaint);
                }
            }
        }

        if (legend) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(dp(mLegend.getTextSize()));
            float size = dp(mLegend.getTextSize());
            float x = content.left;
            float baseline = legendTop ? getPaddingTop() + size * 1.2f : getHeight() - getPaddingBottom() - size * 0.3f;
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                IBarDataSet set = mData.getDataSetByIndex(s);
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - size, x + size, baseline, mPaint);
                x += size * 1.5f;
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(set.getLabel(), x, baseline, mPaint);
                x += mPaint.measureText(set.getLabel()) + size;
            }
        }
    }
}
