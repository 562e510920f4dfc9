/*
 * Static conversions between numbers, byte buffers, size text, point distances and IP and MAC
 * address strings. Size text follows three paths. formatSizeWithUnit steps bit or byte counts up
 * by 1024 and takes a precision from the caller. toByteFormatInfo feeds getSizeStringFromBytes and
 * getSizeStringPairFromBytes, choosing decimals by how round the scaled value is.
 * getSizeStringFromMB handles megabyte inputs. Each path picks a pattern or unit from
 * ByteSizeConstants by index, and the string parsers log failures and return 0. No mutable state
 * is shared.
 */
package com.jaltatia.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.text.Editable;

import com.jaltatia.constant.ByteSizeConstants;
import com.jaltatia.log.TPLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Pair;

/**
 * 数字、进制、大小单位等转换
 */
public class TPTransformUtils {

    private static final String logTag = "TPTransformUtils";

    /**
     * Base used by the one-argument stringToLong.
     */
    public static final int RADIX_DEFAULT = 10;

    /**
     * b to kb
     */
    private static final int K_BIT_DIFF = 10;
    /**
     * b to mb
     */
    private static final int M_BIT_DIFF = 20;
    /**
     * b to gb
     */
    private static final int G_BIT_DIFF = 30;
    /**
     * b to tb
     */
    private static final int T_BIT_DIFF = 40;

    /**
     * Holds the output of toByteFormatInfo. adjustedSize is the size in the chosen unit,
     * preciseIndex is the number of decimals (0 to 2) substituted into a format, and formatIndex
     * (0 to 3) matches the divisor 2^10, 2^20, 2^30 or 2^40.
     */
    public static class ByteFormatInfoBean {
        private double adjustedSize;
        private int preciseIndex;
        private int formatIndex;

        public ByteFormatInfoBean(double adjustedSize, int preciseIndex, int formatIndex) {
            this.adjustedSize = adjustedSize;
            this.preciseIndex = preciseIndex;
            this.formatIndex = formatIndex;
        }

        public double getAdjustedSize() {
            return adjustedSize;
        }

        public int getFormatIndex() {
            return formatIndex;
        }

        public int getPreciseIndex() {
            return preciseIndex;
        }
    }

    /**
     * Picks the divisor by power-of-1024 band; below 1 MiB it divides by 1024 with no decimals.
     * The two largest bands shift a long (1L), because an int shift of 40 uses only the low five
     * bits and would give 256.
     */
    private static ByteFormatInfoBean toByteFormatInfo(double size) {
        double adjustedSize = 0;
        int preciseIndex = 0;
        int formatIndex = 0;
        if (size < (1 << M_BIT_DIFF)) {
            // <1M
            adjustedSize = size / 1024;
            formatIndex = 0;
        } else if (size < (1 << G_BIT_DIFF)) {
            // 1M~1G
            adjustedSize = size / (1 << M_BIT_DIFF);

            // One decimal unless the tenths digit rounds to zero: 1.04 keeps 0 decimals, while 1.5
            // gets 1.
            preciseIndex = isRoundValue(adjustedSize) ? 0 : 1;

            formatIndex = 1;
        } else if (size < (1L << T_BIT_DIFF)) {
            // 1G~1T
            adjustedSize = size / (1L << G_BIT_DIFF);
            // Two decimals when even the tenths value is not round. 2.0 gets 0 decimals, 1.5 gets
            // 1 (15 is round but 1.5 is not), and 1.25 gets 2 (12.5 rounds to 13, whose last digit
            // is not 0).
            if (isRoundValue(doubleMultiply(adjustedSize, 10d))) {
                preciseIndex = isRoundValue(adjustedSize) ? 0 : 1;
            } else {
                preciseIndex = 2;
            }
            formatIndex = 2;
        } else {
            // >1T
            adjustedSize = size / (1L << T_BIT_DIFF);
            if (isRoundValue(doubleMultiply(adjustedSize, 10d))) {
                preciseIndex = isRoundValue(adjustedSize) ? 0 : 1;
            } else {
                preciseIndex = 2;
            }
            formatIndex = 3;
        }

        return new ByteFormatInfoBean(adjustedSize, preciseIndex, formatIndex);
    }

    private static boolean isRoundValue(double size) {
        // True for whole numbers or when the tenths digit rounds to 0: 3.04 becomes 30.4, rounds
        // to 30 and passes; 3.96 rounds to 40 and passes; 3.06 rounds to 31 and fails.
        return size == (long) size || Math.round(doubleMultiply(size, 10d)) % 10 == 0;
    }

    public static double bytes2double(byte[] arr) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Reads the first 8 bytes as little-endian IEEE-754 bits, byte 0 being the least
            // significant; shorter arrays throw ArrayIndexOutOfBoundsException.
            value |= ((long) (arr[i] & 0xff)) << (8 * i);
        }
        return Double.longBitsToDouble(value);
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        // Big-endian, with four bytes from offset. The & 0xFF stops sign extension, so bytes {0,
        // 0, 1, 0xFF} give 511.
        int result = (bytes[offset] & 0xFF) << 24
                | (bytes[offset + 1] & 0xFF) << 16
                | (bytes[offset + 2] & 0xFF) << 8
                | bytes[offset + 3] & 0xFF;
        return result;
    }

    /**
     * 除法运算
     *
     * @param scale 保留精度
     */
    public static double doubleDiv(double v1, double v2, int scale) {
        // Zero for a negative scale or either operand 0, so dividing by zero yields 0 rather than
        // an exception. Otherwise it rounds half up: (2, 3, 2) gives 0.67.
        if (scale < 0 || v1 == 0 || v2 == 0) {
            return 0;
        }
        BigDecimal bigDecimal1 = BigDecimal.valueOf(v1);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(v2);
        return bigDecimal1.divide(bigDecimal2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 乘法运算
     */
    public static double doubleMultiply(double v1, double v2) {
        // BigDecimal.valueOf goes through the shortest decimal form, so doubleMultiply(0.1, 3)
        // gives 0.3 where plain double arithmetic gives 0.30000000000000004.
        if (v1 == 0 || v2 == 0) {
            return 0;
        }
        BigDecimal bigDecimal1 = BigDecimal.valueOf(v1);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(v2);
        return bigDecimal1.multiply(bigDecimal2).doubleValue();
    }

    public static String editableToString(Editable editable) {
        return editable != null ? editable.toString() : "";
    }

    public static boolean equalsFloat(float float1, float float2) {
        // Both floats go through the same widening and decimal conversion, so equal floats compare
        // equal. BigDecimal has no negative zero, so 0.0f and -0.0f also match, while NaN or
        // infinity makes valueOf throw NumberFormatException.
        return BigDecimal.valueOf(float1).equals(BigDecimal.valueOf(float2));
    }

    public static double getDistanceBetween(Point x1y1, Point x2y2) {
        // Euclidean distance; all three overloads use the same formula.
        double x = x1y1.x - x2y2.x;
        double y = x1y1.y - x2y2.y;
        return Math.sqrt(x * x + y * y);
    }

    public static double getDistanceBetween(PointF x1y1, PointF x2y2) {
        double x = x1y1.x - x2y2.x;
        double y = x1y1.y - x2y2.y;
        return Math.sqrt(x * x + y * y);
    }

    public static double getDistanceBetween(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return Math.sqrt(x * x + y * y);
    }

    public static String getSizeStringFromBit(long size) {
        // Defaults to two decimals.
        return getSizeStringFromBit(size, 2);
    }

    public static String getSizeStringFromBit(long size, int precision) {
        return formatSizeWithUnit(true, size, precision);
    }

    public static String getSizeStringFromByte(long size) {
        return getSizeStringFromByte(size, 2);
    }

    public static String getSizeStringFromByte(long size, int precision) {
        return formatSizeWithUnit(false, size, precision);
    }

    public static String getSizeStringFromBytes(double size) {
        // The pattern from SIZE_FORMAT first gets preciseIndex substituted by String.format, and
        // the result then formats adjustedSize.
        StringBuilder text = new StringBuilder();
        Formatter formatter = new Formatter(text, Locale.getDefault());
        ByteFormatInfoBean byteFormatInfoBean = toByteFormatInfo(size);

        String format = ByteSizeConstants.SIZE_FORMAT[Math.min(byteFormatInfoBean.getFormatIndex(), ByteSizeConstants.SIZE_FORMAT.length)];
        formatter.format(String.format(Locale.getDefault(), format, byteFormatInfoBean.getPreciseIndex()), byteFormatInfoBean.getAdjustedSize());
        return text.toString();
    }

    public static String getSizeStringFromMB(double size) {
        StringBuilder text = new StringBuilder();
        Formatter formatter = new Formatter(text, Locale.getDefault());

        double resultSize = 0;
        int formatIndex;
        // The input is in megabytes and keeps one decimal. Below 1024 it stays in MB (index 1),
        // with values under 0.1 shown as 0. It is divided by 1024 below 2^20 (index 2) and by 2^20
        // above that (index 3), so 2048 formats 2.0 with SIZE_FORMAT[2].
        if (size < (1 << K_BIT_DIFF)) {
            // <1G
            if (size < 0.1) {
                size = 0;
            }
            resultSize = size;
            formatIndex = 1;
        } else if (size < (1 << M_BIT_DIFF)) {
            resultSize = size / (1 << K_BIT_DIFF);
            formatIndex = 2;
        } else {
            resultSize = size / (1 << M_BIT_DIFF);
            formatIndex = 3;
        }


        String format = ByteSizeConstants.SIZE_FORMAT[formatIndex];
        formatter.format(String.format(Locale.getDefault(), format, 1), resultSize);
        return text.toString();
    }

    public static Pair<String, String> getSizeStringPairFromBytes(double size) {
        ByteFormatInfoBean byteFormatInfoBean = toByteFormatInfo(size);

        StringBuilder formatSizeString = new StringBuilder();
        Formatter formatter = new Formatter(formatSizeString, Locale.getDefault());
        // %% escapes the percent sign, so preciseIndex 1 builds "%.1f". A size of 1.5 GiB yields
        // "1.5" paired with SIZE_UNIT[2].
        formatter.format(String.format(Locale.getDefault(), "%%.%df", byteFormatInfoBean.getPreciseIndex()), byteFormatInfoBean.getAdjustedSize());

        String sizeUnit = ByteSizeConstants.SIZE_UNIT[Math.min(byteFormatInfoBean.getFormatIndex(), ByteSizeConstants.SIZE_FORMAT.length)];
        return new Pair<>(formatSizeString.toString(), sizeUnit);
    }

    public static String intToIp(int ip) {
        // The lowest byte becomes the first octet, so the int is read least significant byte
        // first.
        return (ip & 0xFF)
                + "." +
                ((ip >> 8) & 0xFF)
                + "." +
                ((ip >> 16) & 0xFF)
                + "." +
                (ip >> 24 & 0xFF);
    }

    public static boolean isNumber(String numberString) {
        // Accepts digits with an optional fractional part; a sign, an exponent or a bare trailing
        // dot fail, so "12.5" passes and "-1" and "1." do not.
        return numberString.matches("^\\d+(\\.\\d+)?$");
    }

    public static boolean isNumberString(String numStr) {
        // Needs at least one digit, so the empty string returns false.
        return numStr.matches("\\d+");
    }

    /**
     * A null element throws NullPointerException when unboxed.
     */
    public static int[] listToArrayInt(ArrayList<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static long[] listToArrayLong(ArrayList<Long> list) {
        long[] result = new long[list.size()];
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static String[] listToArrayString(ArrayList<String> list) {
        String[] result = new String[list.size()];
        for (int i = 0, len = result.length; i < len; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * 将十进制Mac地址long转String
     *
     * @param split 分割符
     */
    public static String longToMAC(long mac, String split) {
        // Uses only the low 48 bits, most significant byte first, each as two lowercase hex digits
        // joined by split.
        StringBuffer result = new StringBuffer();
        result.append(String.format("%02x", (mac >> 40) & 0xFF)).append(split)
                .append(String.format("%02x", (mac >> 32) & 0xFF)).append(split)
                .append(String.format("%02x", (mac >> 24) & 0xFF)).append(split)
                .append(String.format("%02x", (mac >> 16) & 0xFF)).append(split)
                .append(String.format("%02x", (mac >> 8) & 0xFF)).append(split)
                .append(String.format("%02x", mac & 0xFF));
        return result.toString();
    }

    /**
     * 将Mac地址转long，十进制
     *
     * @param split 分割符
     */
    public static long macToLong(String mac, String split) {
        long result = 0;
        // split is a regular expression, so a dot must be escaped. Each part is read as hex and
        // shifted in, which undoes longToMAC for the same separator. A part that is not hex throws
        // NumberFormatException, which is not caught here.
        final String[] s = Pattern.compile(split).split(mac, 6);
        for (String x : s) {
            result = (result << 8) + (Integer.valueOf(x, 16));
        }
        return result;
    }

    public static double stringToDouble(String value) {
        double result = 0;
        try {
            // A null value throws NullPointerException from parseDouble, which this catch does not
            // handle.
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            TPLog.e(logTag, e.toString());
        }
        return result;
    }

    public static float stringToFloat(String value) {
        float result = 0;
        try {
            // As with stringToDouble, null escapes the catch as NullPointerException.
            result = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            TPLog.e(logTag, e.toString());
        }
        return result;
    }


    public static int stringToInt(String value) {
        int result = 0;
        try {
            // parseInt reports null and out-of-range text as NumberFormatException, so both return
            // 0.
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            TPLog.e(logTag, e.toString());
        }
        return result;
    }

    /**
     * 文本转十进制Long
     */
    public static long stringToLong(String value) {
        return stringToLong(value, TPTransformUtils.RADIX_DEFAULT);
    }

    public static long stringToLong(String value, int radix) {
        long result = 0;
        try {
            // radix sets the base: ("ff", 16) gives 255, and text beyond the long range gives 0.
            result = Long.parseLong(value, radix);
        } catch (NumberFormatException e) {
            TPLog.e(logTag, e.toString());
        }
        return result;
    }

    private static String formatSizeWithUnit(boolean isBit, long size, int precision) {
        int bitDiff;
        int index;
        // Bit input starts with a shift of 3, dividing by 8 to reach bytes.
        if (isBit) {
            bitDiff = 3;
            index = 0;
        } else {
            bitDiff = 0;
            index = 0;
        }
        // Each pass raises the divisor by 2^10 while at least 1024 of the next unit remain. 1536
        // bytes leaves the loop at index 1 and prints 1.5; 8192 bits ends at index 1 with shift 13
        // and prints 1.0. Negative sizes never enter the loop.
        while (size >> K_BIT_DIFF >> bitDiff >= 1 && index < ByteSizeConstants.SIZE_FORMAT_WITH_B.length) {
            bitDiff += K_BIT_DIFF;
            index++;
        }

        StringBuilder text = new StringBuilder();
        Formatter formatter = new Formatter(text, Locale.getDefault());
        String format = ByteSizeConstants.SIZE_FORMAT_WITH_B[index];
        formatter.format(String.format(Locale.getDefault(), format, precision), size / (float) (1L << bitDiff));
        return text.toString();
    }

    /** A float as text, without a fraction when it has none: 2.0 gives "2", 2.5 gives "2.5". */
    public static String floatToString(float value) {
        // -0.0f casts to 0 and prints "0". NaN fails the check and prints "NaN", as do values past
        // the long range, so 1e20f gives "1.0E20".
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
