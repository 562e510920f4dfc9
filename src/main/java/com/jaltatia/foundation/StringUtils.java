package com.jaltatia.foundation;

import android.content.Context;
import android.text.SpannableString;

import java.text.SimpleDateFormat;

/**
 * Text helpers of the foundation layer.
 */
public class StringUtils {
    private StringUtils() {
    }

    public static String formatTimeStamp(SimpleDateFormat format, long timestamp) {
        return format.format(timestamp);
    }

    public static SpannableString highlightText(Context context, String text, String keyText, int colorId,
                                                SpannableString spannableString) {
        return ScreenUtils.highlightText(context, text, keyText, colorId, spannableString);
    }
}
