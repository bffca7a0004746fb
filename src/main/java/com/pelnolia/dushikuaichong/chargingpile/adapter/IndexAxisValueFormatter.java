/*
 * Maps chart x-axis values to string labels by index, for MPAndroidChart axes. The labels are set
 * through a constructor or setValues, and getFormattedValue returns the label only when the axis
 * value points exactly at an index.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Collection;

public class IndexAxisValueFormatter implements IAxisValueFormatter {

    /**
     * Starts empty, so a formatter built without labels returns "" for every value.
     */
    private String[] mValues = new String[]{};

    private int mValueCount = 0;

    public IndexAxisValueFormatter(){

    }

    public IndexAxisValueFormatter(Collection<String> values){

        if (values != null){
            setValues(values.toArray(new String[values.size()]));
        }
    }

    public IndexAxisValueFormatter(String[] values){

        if (values != null){
            setValues(values);
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        // A value maps to a label only if rounding and truncating give the same in-range index.
        // For example, 2.0 and 2.4 both give label 2, while 2.6 rounds to 3 but truncates to 2,
        // and 1.7 rounds to 2 but truncates to 1, so both return "". -0.3 gives index 0.
        int index = Math.round(value);

        if (index < 0 || index >= mValueCount || index != (int)value)
            return "";

        return mValues[index];
    }

    public String[] getValues(){
        return mValues;
    }

    /**
     * A null array is replaced by an empty one. The given array is kept by reference, and the
     * count is taken once here, so the count does not follow later edits to that array.
     */
    public void setValues(String[] values){
        if (values == null)
            values = new String[]{};

        this.mValues = values;
        this.mValueCount = values.length;
    }

    @Override
    public int getDecimalDigits() { return 0; }
}
