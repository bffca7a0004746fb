// Stand-in for MPAndroidChart's YAxis (not served by any registry).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
