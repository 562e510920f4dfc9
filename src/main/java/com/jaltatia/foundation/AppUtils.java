package com.jaltatia.foundation;

import android.content.Context;
import android.text.SpannableString;

/**
 * App-level text helpers of the foundation layer.
 */
public class AppUtils {
    private AppUtils() {
    }

    /**
     * The text with its part keyText in the colour colorId.
     */
    public static SpannableString getHighlightText(Context context, String text, String keyText, int colorId,
                                                   SpannableString spannableString) {
        return ScreenUtils.highlightText(context, text, keyText, colorId, spannableString);
    }
}
