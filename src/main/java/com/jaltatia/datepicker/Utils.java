/*
 * Converts density-independent pixels to pixels with the given resources' display metrics: 16dp at
 * density 2 gives 32.
 */
package com.jaltatia.datepicker;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversion for the date picker's drawing.
 */
public class Utils {
    private Utils() {
    }

    public static float dpToPx(float dp, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
