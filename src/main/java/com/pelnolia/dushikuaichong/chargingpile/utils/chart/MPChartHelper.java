/*
 * Both entry points end in setBarChartF: setBarChart only turns its whole numbers into floats
 * first. setBarChartF then styles the axes and legend, builds one BarDataSet from the values, and
 * hands the result to the chart. Labels under the bars come from StringAxisValueFormatter over
 * xList, and the value labels above them come from MyValueFormatter. Each call replaces the
 * chart's data and redraws it.
 */
package com.pelnolia.dushikuaichong.chargingpile.utils.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a bar chart with one data set: bar i has the value yList[i] and the x label xList[i].
 */
public class MPChartHelper {

    /** Whole-number values, e.g. counts. A null barColor gives the default colour. */
    public static void setBarChart(BarChart barChart, List<String> xList, List<Integer> yList, String title,
                                   float textSize, Integer barColor) {
        // Each Integer is unboxed with floatValue, so a null element in yList throws a
        // NullPointerException before the chart is touched.
        List<Float> values = new ArrayList<>();
        for (Integer y : yList) {
            values.add(y.floatValue());
        }
        setBarChartF(barChart, xList, values, title, textSize, barColor);
    }

    /** Decimal values, e.g. amounts. textSize (dp) is for the axis and legend labels. */
    public static void setBarChartF(BarChart barChart, List<String> xList, List<Float> yList, String title,
                                    float textSize, Integer barColor) {
        barChart.getDescription().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        // One label per bar, and with a granularity of 1 the axis steps by whole indices, matching
        // the x positions 0 to n-1 that the entries use.
        xAxis.setLabelCount(xList.size());
        xAxis.setTextSize(textSize);
        xAxis.setTextColor(Color.parseColor("#333333"));
        // Labels are looked up by bar index, so xList should hold one label per value in yList.
        xAxis.setValueFormatter(new StringAxisValueFormatter(xList));

        YAxis leftAxis = barChart.getAxisLeft();
        // The left axis starts at 0 so bar heights are measured from zero, even when every value
        // is large.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextSize(textSize);
        // The right axis is turned off so the scale appears only once.
        barChart.getAxisRight().setEnabled(false);

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(textSize);

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < yList.size(); i++) {
            // The list index is the x value, so bar i lines up with label i.
            entries.add(new BarEntry(i, yList.get(i)));
        }
        BarDataSet dataSet = new BarDataSet(entries, title);
        // Without a colour, the data set keeps the library's default colour.
        if (barColor != null) {
            dataSet.setColor(barColor);
        }
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData data = new BarData(dataSets);
        // Bars sit 1 x unit apart, so a width of 0.6 leaves a gap of 0.4 between neighbours.
        data.setBarWidth(0.6f);
        // Value labels are 80% of the axis text size; for example, 12 gives 9.6.
        data.setValueTextSize(textSize * 0.8f);
        data.setValueFormatter(new MyValueFormatter());

        barChart.setData(data);
        // invalidate makes the chart redraw with the new data.
        barChart.invalidate();
    }
}
