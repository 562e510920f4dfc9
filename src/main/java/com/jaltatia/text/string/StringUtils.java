/*
 * Reads UTF-8 text from app assets or file paths into one string, and builds SpannableStrings that
 * underline, bold, color, make clickable or draw an image over a key text inside a larger text.
 * The span helpers either resolve string resource ids through the Context or take plain strings.
 * Most of them accept an existing SpannableString so that several calls can stack spans on one
 * object, and they create a new one only when null is passed. Each lookup uses indexOf, so only
 * the first occurrence of a key is marked, and a missing key returns the span string unchanged.
 */
package com.jaltatia.text.string;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.jaltatia.log.TPLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import androidx.core.content.ContextCompat;

public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     * readLine strips line terminators, so lines are joined with no separator: "a\nb" comes back
     * as "ab". An IOException during reading is logged, and the text read up to that point is
     * returned. The two callers close the stream after this returns.
     */
    private static String readStreamToString(InputStream inputStream) {
        StringBuilder result = new StringBuilder();

        BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(
                inputStream, StandardCharsets.UTF_8));

        try {

            String data = inputBuffer.readLine();
            while (data != null) {
                result.append(data);
                data = inputBuffer.readLine();
            }

        } catch (IOException e) {
            TPLog.e(TAG, e.toString());
        }

        return result.toString();
    }

    /**
     * If the asset cannot be opened, the error is logged and the initial "" is returned.
     */
    public static String getAssetsToString(Context context, String path) {

        String result = "";
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(path);
            result = readStreamToString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            TPLog.e(TAG, e.toString());
        }

        return result;
    }

    /**
     * A missing file or a failed read is logged, and the method returns "" or whatever was read
     * before the failure.
     */
    public static String getFileToString(String path) {

        String result = "";
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(path);
            result = readStreamToString(inputStream);
            inputStream.close();
        } catch (FileNotFoundException e) {
            TPLog.e(TAG, e.toString());
        } catch (IOException e) {
            TPLog.e(TAG, e.toString());
        }

        return result;
    }

    public static SpannableString getUnderLineString(String text) {

        SpannableString spannableString = new SpannableString(text);

        UnderlineSpan underlineSpan = new UnderlineSpan();

        // INCLUSIVE_EXCLUSIVE means text inserted at the start takes the underline and text
        // appended at the end does not.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Bolds the first occurrence of one string resource inside another. For a description "Tap
     * Save now" and a bold text "Save", index is 4 and endSpanIndex is 8, so characters 4 to 7 are
     * bold.
     */
    public static SpannableString setBoldString(int description, int boldString, Context context) {
        SpannableString spannableString = new SpannableString(context.getString(description));
        int index = context.getString(description).indexOf(context.getString(boldString));
        if (index == -1) {
            return spannableString;
        }
        int endSpanIndex = context.getString(boldString).length() + index;

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Each id is handled in order, and a 0 id or a text that is not found ends the loop early. For
     * ids {a, 0, b}, only a is bolded.
     */
    public static SpannableString setBoldString(int description, int[] boldStrings, Context context) {
        SpannableString spannableString = new SpannableString(context.getString(description));
        int index, endSpanIndex;
        for (int string : boldStrings) {
            if (string == 0) {
                return spannableString;
            }

            index = context.getString(description).indexOf(context.getString(string));
            if (index == -1) {
                return spannableString;
            }
            endSpanIndex = context.getString(string).length() + index;

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Adds the click span and then colors the same range through setColorString. Offsets are found
     * in the description text, not in the passed SpannableString, so a SpannableString that is
     * passed in must hold that same text.
     */
    public static SpannableString setClickString(ClickableSpan clickableSpan, int description, int clickString, Context context,
                                                 int colorId, SpannableString spannableString) {
        if (spannableString == null) {
            spannableString = new SpannableString(context.getString(description));
        }

        int index = context.getString(description).indexOf(context.getString(clickString));
        if (index == -1) {
            return spannableString;
        }
        int endSpanIndex = context.getString(clickString).length() + index;

        spannableString.setSpan(clickableSpan, index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setColorString(description, clickString, context, colorId, spannableString);
        return spannableString;
    }

    /**
     * Does the same as the resource version, but with plain strings. The offsets come from text,
     * so a supplied spannableString must contain that text.
     */
    public static SpannableString setClickString(ClickableSpan clickableSpan, String text, String keyWord, Context context, int colorId,
                                                 SpannableString spannableString) {
        if (spannableString == null) {
            spannableString = new SpannableString(text);
        }

        int index = text.indexOf(keyWord);
        if (index == -1) {
            return spannableString;
        }
        int endSpanIndex = keyWord.length() + index;

        spannableString.setSpan(clickableSpan, index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setColorString(context, text, keyWord, colorId, spannableString);
        return spannableString;
    }

    /**
     * Sets a foreground color on the first occurrence of the colorString resource. colorId is a
     * color resource, resolved through ContextCompat.getColor.
     */
    public static SpannableString setColorString(int description, int colorString, Context context, int colorId,
                                                 SpannableString spannableString) {
        if (spannableString == null) {
            spannableString = new SpannableString(context.getString(description));
        }
        int index = context.getString(description).indexOf(context.getString(colorString));
        if (index == -1) {
            return spannableString;
        }
        int endSpanIndex = context.getString(colorString).length() + index;

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                colorId)), index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setColorString(Context context, String text, String keyText, int colorId,
                                                 SpannableString spannableString) {
        if (spannableString == null) {
            spannableString = new SpannableString(text);
        }
        int index = text.indexOf(keyText);
        if (index == -1) {
            return spannableString;
        }
        int endSpanIndex = keyText.length() + index;

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                colorId)), index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The loop stops at the first key that is not found. For ["foo", "bar"] with "foo" absent,
     * "bar" stays uncolored even if it is present.
     */
    public static SpannableString setColorString(Context context, String text, List<String> keyTextList, int colorId,
                                                 SpannableString spannableString) {
        if (spannableString == null) {
            spannableString = new SpannableString(text);
        }

        int index;
        int endSpanIndex;
        for (String keyText : keyTextList) {
            index = text.indexOf(keyText);
            if (index == -1) {
                return spannableString;
            }
            endSpanIndex = keyText.length() + index;
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorId)), index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * A 0 id or a missing text stops the loop, and the spans added so far are kept.
     */
    public static SpannableString setColorString(int description, int[] colorStrings, Context context, int colorId,
                                                 SpannableString spannableString) {
        if (spannableString == null) {
            spannableString = new SpannableString(context.getString(description));
        }
        int index, endSpanIndex;
        for (int colorString : colorStrings) {
            if (colorString == 0) {
                return spannableString;
            }
            index = context.getString(description).indexOf(context.getString(colorString));
            if (index == -1) {
                return spannableString;
            }
            endSpanIndex = context.getString(colorString).length() + index;

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                    colorId)), index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * The ImageSpan replaces how the matched characters are drawn. The text itself is unchanged,
     * so the first occurrence of the resource string must be present.
     */
    public static SpannableString setImageString(Context context, ImageSpan imageSpan, String text, int imageTargetStr, SpannableString spannableString) {
        if (spannableString == null) {
            spannableString = new SpannableString(text);
        }

        int index = text.indexOf(context.getString(imageTargetStr));
        if (index == -1) {
            return spannableString;
        }
        int endSpanIndex = context.getString(imageTargetStr).length() + index;

        spannableString.setSpan(imageSpan, index, endSpanIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String generateSpecificDevConfigKeyWithPrefix(String prefix, String key, int id) {
        // Builds prefix + key + "/" + id, for example "p_", "k" and 7 give "p_k/7".
        return prefix.concat(key).concat("/").concat(String.valueOf(id));
    }

    public static boolean containsIgnoreCase(String src, String what) {
        // Returns false for a null or empty src. Both sides are lower-cased with the default
        // locale, and what must be non-null whenever src is non-empty.
        return !TextUtils.isEmpty(src) && src.toLowerCase().contains(what.toLowerCase());
    }
}
