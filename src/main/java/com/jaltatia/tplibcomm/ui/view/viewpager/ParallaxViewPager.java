/*
 * Draws one shared bitmap behind the pager and moves it more slowly than the pages as the user
 * swipes. Sizing flows from onSizeChanged or setBackground into updateBounds. That method derives
 * the source slice height, pageWidth and pageOffset from the view height, the bitmap size and the
 * adapter's page count. The listener registered in init then moves the source and destination
 * rectangles on every scroll and invalidates, and onDraw paints the bitmap between them. Callers
 * that want page events assign pageChangeListener, which each callback forwards to after the
 * parallax update.
 */
package com.jaltatia.tplibcomm.ui.view.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jaltatia.log.TPLog;
import com.jaltatia.uifoundation.viewpager.ViewPager;

public class ParallaxViewPager extends ViewPager {
    /**
     * Set by setBackground or setBackgroundResource; while it is null, nothing is drawn and scroll
     * callbacks skip the rectangle updates.
     */
    public Bitmap backgroundBitmap;
    public Rect bitmapSrcRect;
    public Rect bitmapDstRect;

    public OnPageChangeListener pageChangeListener;
    /**
     * Bitmap pixels the source slice advances per page; pageWidth below is the slice width in
     * bitmap pixels.
     */
    public int pageOffset;
    public int pageWidth;
    /**
     * 1 by default; any non-zero value scales the full bitmap height to the view and pans across
     * its width, while 0 splits the bitmap width evenly across pages with a vertically centered
     * slice.
     */
    public int scrollMode;
    /**
     * Scales pageOffset in non-zero scroll modes; at 1 the spare bitmap width is spread exactly
     * over the page count.
     */
    public float parallaxMultiplier;

    /**
     * Construct a new ParallaxViewPager instance from parameters
     */
    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, bitmapSrcRect, bitmapDstRect, null);
        }
    }

    /*
     * Called when we have a valid size, updates rectangles and pagewidth to the
     * current scrollmode.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the vertical extent is fixed here; left and right stay at zero from init until the
        // scroll callback sets them.
        bitmapDstRect.top = 0;
        bitmapDstRect.bottom = h;

        if (getAdapter() != null && backgroundBitmap != null) {
            updateBounds();
        }
    }

    public final void updateBounds() {
        // The warning is logged only in mode 1, when the bitmap is narrower than the view and
        // taller than it is wide, leaving too little width to pan.
        if (backgroundBitmap.getWidth() < getWidth() && backgroundBitmap.getWidth() < backgroundBitmap.getHeight()) {
            if (scrollMode == 1) {
                TPLog.w(ParallaxViewPager.class.getName(), "Invalid bitmap bounds for the current device, parallax effect will not work.");
            }
        }

        // Zero when the view has no height yet, a case the check below skips.
        float bitmapScalingFactor = (float) getHeight() / backgroundBitmap.getHeight();
        int pageCount = getAdapter().getCount();

        // A page count of 0 is skipped to avoid dividing by zero.
        if (bitmapScalingFactor != 0 && pageCount != 0) {
            if (scrollMode != 0) {
                bitmapSrcRect.top = 0;
                bitmapSrcRect.bottom = backgroundBitmap.getHeight();

                // Example: a 2000x1000 bitmap in a 500x1000 view with 4 pages and multiplier 1
                // gives factor 1.0, pageWidth 500 and pageOffset ceil(1500 / 4 * 1) = 375.
                pageWidth = (int) Math.ceil(getWidth() / bitmapScalingFactor);
                pageOffset = (int) Math.ceil((((float) backgroundBitmap.getWidth() - pageWidth) / pageCount) * parallaxMultiplier);
            } else {
                // Centers a slice of height H/factor; a 1000-pixel-high bitmap in a
                // 2000-pixel-high view gives factor 2, top 250 and bottom 750.
                bitmapSrcRect.top = (int) ((backgroundBitmap.getHeight() - backgroundBitmap.getHeight() / bitmapScalingFactor) / 2);
                bitmapSrcRect.bottom = backgroundBitmap.getHeight() - bitmapSrcRect.top;

                // With a 2000-pixel-wide bitmap and 4 pages, each page shows, and advances by, 500
                // bitmap pixels.
                pageWidth = pageOffset = (int) Math.ceil((float) backgroundBitmap.getWidth() / pageCount);
            }
        }
    }

    public final void init() {
        bitmapSrcRect = new Rect();
        bitmapDstRect = new Rect();

        scrollMode = 1;
        parallaxMultiplier = 1;

        // Registered through super so that the parallax listener occupies the base class slot.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int scrollState) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(scrollState);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (backgroundBitmap != null) {
                    // Continuing the 375/500 example at position 1 with offset 0.5, the source
                    // spans 558 to 1067 and the destination 745 to 1255 in content coordinates.
                    // The 0.01 terms widen both rectangles slightly past the page edges.
                    bitmapSrcRect.left = (int) Math.floor((position + positionOffset - 0.01f) * pageOffset);
                    bitmapSrcRect.right = (int) Math.ceil(pageWidth + (position + positionOffset + 0.01f) * pageOffset);
                    bitmapDstRect.left = (int) Math.floor((position + positionOffset - 0.01f) * getWidth());
                    bitmapDstRect.right = (int) Math.ceil((position + positionOffset + 1 + 0.01f) * getWidth());
                    invalidate();
                }

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Drawables that are not a BitmapDrawable are ignored and are not passed to the base
        // class.
        if (drawable instanceof BitmapDrawable) {
            backgroundBitmap = ((BitmapDrawable) drawable).getBitmap();
            // Bounds are recomputed only once the view has a height and an adapter; otherwise
            // onSizeChanged does it later.
            if (getHeight() > 0 && getAdapter() != null && backgroundBitmap != null) {
                updateBounds();
            }
            invalidate();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Only stores the decoded bitmap; the rectangles are recomputed on the next onSizeChanged,
        // and the view is not invalidated here.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }
}
