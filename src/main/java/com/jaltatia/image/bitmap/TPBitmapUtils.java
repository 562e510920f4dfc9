/*
 * Renders views into ARGB_8888 bitmaps, makes scaled, blurred and faded copies, and writes JPEGs
 * into the shared Pictures collection. Both view-capture methods draw through a Canvas. The
 * album-saving one hands its bitmap to insertImageToAblum, which goes through insertToMediaStore,
 * as shareBitmapToComponent does. That helper uses a MediaStore insert on Android 10 and later,
 * and a direct file write plus a media scan before that, so the kind of Uri returned depends on
 * the running SDK. doBlur alternates two boxBlur passes over a shared pixel array and buffer.
 */
package com.jaltatia.image.bitmap;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmaps of views, blurring, and saving pictures to the phone's album.
 */
public class TPBitmapUtils {
    /**
     * Private so that the class is used only through its static methods.
     */
    private TPBitmapUtils() {
    }

    /**
     * Draws the view into a bitmap without the insets given in offsets (left, top, right,
     * bottom); null when the view has no size.
     */
    public static Bitmap convertViewToBitmap(View view, Rect offsets) {
        if (view == null) {
            return null;
        }
        // A null offsets counts as no inset, because a new Rect is all zeros.
        Rect inset = offsets == null ? new Rect() : offsets;
        // This uses the measured size. For example, 100x80 with insets 10, 5, 10, 5 gives a 70x70
        // bitmap.
        int width = view.getMeasuredWidth() - inset.left - inset.right;
        int height = view.getMeasuredHeight() - inset.top - inset.bottom;
        // Insets as large as the view, or a view that has not been measured, leave no area, and
        // createBitmap rejects a size of zero.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the origin by the left and top insets puts the view's pixel (10, 5) at (0, 0),
        // and the right and bottom insets fall past the bitmap's edge.
        canvas.translate(-inset.left, -inset.top);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the view into a picture and saves it to the album under fileName; the saved
     * picture's address, or null.
     */
    public static String convertViewToBitmap(View view, Context context, int quality, String fileName) {
        if (view == null) {
            return null;
        }
        // The laid-out size comes first; a view that has been measured but not laid out falls back
        // to its measured size.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The result is a content address string on Android 10 and later, a file path before that,
        // and null if any save step fails.
        return insertImageToAblum(context, bitmap, quality, fileName);
    }

    /**
     * A copy of the bitmap shrunk by the factor (1 keeps its size).
     */
    public static Bitmap doScale(Bitmap bitmap, int scale) {
        // A factor below 1 becomes 1. For example, 1000x600 at 4 gives 250x150, and at 0 it stays
        // 1000x600. Each side keeps at least 1 pixel, so a large factor still gives a valid size.
        int factor = Math.max(scale, 1);
        int width = Math.max(bitmap.getWidth() / factor, 1);
        int height = Math.max(bitmap.getHeight() / factor, 1);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A blurred copy of the bitmap (a box blur of the given radius, run three times).
     */
    public static Bitmap doBlur(Bitmap bitmap, int radius) {
        // Copying into a mutable ARGB_8888 bitmap lets setPixels write the result while the source
        // stays unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(radius, 1);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // The horizontal pass writes into buffer, and the vertical pass writes back into pixels,
        // so the result is in pixels after each pair of passes.
        int[] buffer = new int[pixels.length];
        // Repeating the box blur three times approximates a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each channel of every pixel with its neighbours within radius, along rows or along
     * columns, and writes into out. in and out must be different arrays so that every average
     * reads unchanged inputs.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                int count = 0;
                // The window is clipped at the edges, so edge pixels average fewer samples. With
                // radius 2, i = 0 covers k = 0..2 with count 3, while an inner pixel uses 5
                // samples.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255; the other channels are masked to 8
                    // bits.
                    a += pixel >>> 24;
                    red += (pixel >> 16) & 0xff;
                    green += (pixel >> 8) & 0xff;
                    blue += pixel & 0xff;
                    count++;
                }
                // Each average fits in 8 bits, so the four channels pack back together without
                // overlapping.
                int value = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
                if (horizontal) {
                    out[line * width + i] = value;
                } else {
                    out[i * width + line] = value;
                }
            }
        }
    }

    /**
     * A copy of the bitmap drawn at the given opacity (0..255).
     */
    public static Bitmap doAlpha(Bitmap bitmap, int alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Clamped to the valid range: 300 becomes 255 and -5 becomes 0.
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        // The new bitmap starts transparent, so the paint's alpha scales the source's own alpha.
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            // Null and already recycled entries are skipped, so the same bitmap may be passed
            // twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG in the album (Pictures) under fileName; the saved picture's
     * address (a file path, or a content address on Android 10 and later), or null.
     */
    public static String insertImageToAblum(Context context, Bitmap bitmap, int quality, String fileName) {
        Uri uri = insertToMediaStore(context, bitmap, quality, fileName);
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return uri.toString();
        }
        // Before Android 10 the helper returns a file Uri, and getPath turns it into a plain file
        // path.
        return uri.getPath();
    }

    @SuppressWarnings("deprecation")
    private static Uri insertToMediaStore(Context context, Bitmap bitmap, int quality, String fileName) {
        if (context == null || bitmap == null || fileName == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // The row is created first and then filled; if writing fails, the row is deleted so no
            // empty entry stays in the album.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    resolver.delete(uri, null, null);
                    return null;
                }
                return uri;
            } catch (IOException | RuntimeException e) {
                resolver.delete(uri, null, null);
                return null;
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        // FileOutputStream replaces any existing file of the same name.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The scan is requested only after try-with-resources has closed the stream, so the
        // scanner sees the complete file.
        notifySystemMediaScan(context, file.getAbsolutePath());
        return Uri.fromFile(file);
    }

    /**
     * Tells the media scanner about a new file, so the album shows it.
     */
    public static void notifySystemMediaScan(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Saves the bitmap to the album and hands it to that app's share screen.
     */
    public static void shareBitmapToComponent(Context context, Bitmap bitmap, ComponentName componentName) {
        // Quality 100 and a name stamped with the current milliseconds make each share a separate
        // picture.
        Uri uri = insertToMediaStore(context, bitmap, 100, "share_" + System.currentTimeMillis() + ".jpg");
        if (uri == null || componentName == null) {
            return;
        }
        // On the file branch, the picture is inserted again through insertImage, and the content
        // address it returns replaces the file address handed to the other app.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            String inserted = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, new File(uri.getPath()).getName(), null);
            if (inserted == null) {
                return;
            }
            uri = Uri.parse(inserted);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(componentName);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content address without holding a storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
