/*
 * Paints one pixel row at the bottom of its bounds and nothing else, and passes alpha and colour
 * filter changes to its single paint.
 */
package com.jaltatia.uifoundation.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The background of a divider: a hairline (1 px) in light grey along the bottom of its bounds,
 * over a transparent rest.
 */
public class DivisionDrawable extends Drawable {

    private static final int LINE_COLOR = 0x1F000000;
    private final Paint paint = new Paint();

    public DivisionDrawable() {
        paint.setColor(LINE_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The row runs from bottom - 1 to bottom, inside the bounds; for bounds 0, 0, 100, 48 it
        // covers y 47 to 48.
        canvas.drawRect(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because most of the bounds stay unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
