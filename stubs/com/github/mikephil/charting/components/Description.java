// Stand-in for MPAndroidChart's Description (not served by any registry). The stand-in chart draws no description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
