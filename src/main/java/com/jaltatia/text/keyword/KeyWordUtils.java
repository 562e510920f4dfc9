/*
 * Colours each case-insensitive occurrence of a keyword in a text with a ForegroundColorSpan. A
 * null text gives an empty SpannableString, and an empty text or keyword comes back without any
 * span.
 */
package com.jaltatia.text.keyword;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Highlights a search keyword in a text.
 */
public class KeyWordUtils {
    private KeyWordUtils() {
    }

    /**
     * The text with every occurrence of the keyword (ignoring case) coloured.
     */
    public static SpannableString matcherSearchKeyWord(int color, String text, String keyword) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerKeyword);
        while (index >= 0) {
            int end = index + lowerKeyword.length();
            spannable.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts at the end of the last match, so matches never overlap: "aa"
            // in "aaaa" colours 0–2 and 2–4.
            index = lowerText.indexOf(lowerKeyword, end);
        }
        return spannable;
    }
}
