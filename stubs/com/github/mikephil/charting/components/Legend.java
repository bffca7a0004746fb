// Stand-in for MPAndroidChart's Legend (not served by any registry): keeps its settings; the stand-in chart draws it
// as one coloured square and label per data set.
package com.github.mikephil.charting.components;

/**
 * Stores legend placement with the library's defaults: left, bottom, horizontal, left to right,
 * square, outside.
 */
public class Legend extends ComponentBase {
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }
    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }
    /**
     * The library's form enum also has NONE, EMPTY and DEFAULT.
     */
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendHorizontalAlignment mHorizontal = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVertical = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private LegendDirection mDirection = LegendDirection.LEFT_TO_RIGHT;
    private LegendForm mForm = LegendForm.SQUARE;
    private boolean mDrawInside;

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontal = value;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVertical = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVertical;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    public void setDirection(LegendDirection value) {
        mDirection = value;
    }

    public void setForm(LegendForm value) {
        mForm = value;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }
}
