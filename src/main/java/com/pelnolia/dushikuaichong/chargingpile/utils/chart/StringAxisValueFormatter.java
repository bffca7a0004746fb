/*
 * Turns each axis value into a label by using it as an index into a list of strings given at
 * construction. It reports zero decimal digits.
 */
package com.pelnolia.dushikuaichong.chargingpile.utils.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class StringAxisValueFormatter implements IAxisValueFormatter {

    private List<String> mStrs;

    public StringAxisValueFormatter(List<String> list) {
        // Stores the caller's list itself, so later changes to that list show up in the labels.
        mStrs = list;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.7 reads index 2. A value of -1 or less, or one past
        // the list's end, makes get throw IndexOutOfBoundsException.
        return mStrs.get((int) value);
    }

    @Override
    public int getDecimalDigits() {

        return 0;
    }


}
