package com.jaltatia.scancode.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (black on the given background) as bitmaps.
 */
public class QRCodeUtils {
    private QRCodeUtils() {
    }

    /**
     * The QR code of the content, width x height pixels, with a quiet zone of margin modules
     * (a negative margin keeps the standard one); null for empty content.
     */
    public static Bitmap createQRImage(String content, int width, int height, int margin) {
        return create(content, width, height, margin, Color.WHITE);
    }

    /**
     * The QR code of the content on the background colour, with the standard quiet zone.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, int backgroundColor) {
        return create(content, width, height, -1, backgroundColor);
    }

    private static Bitmap create(String content, int width, int height, int margin, int backgroundColor) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        if (margin >= 0) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
