/*
 * Formats each chart data value with StringUtils.double2String, keeping at most two decimal places
 * and dropping trailing zeros. The entry, data-set index and view port are ignored.
 */
package com.pelnolia.dushikuaichong.chargingpile.utils.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return StringUtils.double2String(v, 2);
    }


}
