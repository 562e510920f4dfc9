/*
 * Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, served by JitPack
 * only, not reachable here): a renderer. Called members only; it keeps what the app sets and
 * draws plainly.
 */
package com.github.mikephil.charting.charts;

import com.github.mikephil.charting.utils.MPPointF;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A chart with x and y axes. Bars are drawn as filled rectangles (stacked values one above the
 * other in the set's colours), lines as a path with dots; a tap highlights the nearest x.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawBorders;
    private int borderColor = 0xFF000000;
    private float borderWidth = 1f;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** Bar width of the chart's bar data, 0 when it has none. */
    protected float barWidth() {
        BarData bars = barData();
        return bars == null ? 0f : bars.getBarWidth();
    }

    protected BarData barData() {
        return data instanceof BarData ? (BarData) data : null;
    }

    @Override
    public void notifyDataSetChanged() {
        if (data != null) {
            float xMin = Float.MAX_VALUE;
            float xMax = -Float.MAX_VALUE;
            // Both y ranges start at 0 and get no space above or below, and a side with no sets
            // stays at 0 to 1. MPAndroidChart instead takes the data's own minimum and maximum,
            // pads them by the axis's space percentages and gives an empty side the other side's
            // range.
            float[] left = {0f, 0f};
            float[] right = {0f, 0f};
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    range[0] = Math.min(range[0], e.getY());
                    range[1] = Math.max(range[1], e.getY());
                }
            }
            if (xMin <= xMax) {
                // Bars pad the x range by half a bar width here whatever setFitBars says, while
                // MPAndroidChart's BarChart pads only with fit bars on and otherwise takes the
                // entries' bare x range.
                float half = barWidth() / 2f;
                xAxis.calculate(xMin - half, xMax + half);
            }
            axisLeft.calculate(left[0], left[1]);
            axisRight.calculate(right[0], right[1]);
        }
        super.notifyDataSetChanged();
    }

    private float xPx(float x) {
        RectF c = viewPortHandler.getContentRect();
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return c.left + (x - xAxis.getAxisMinimum()) / (range == 0f ? 1f : range) * c.width();
    }

    private float yPx(float y, YAxis axis) {
        RectF c = viewPortHandler.getContentRect();
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return c.bottom - (y - axis.getAxisMinimum()) / (range == 0f ? 1f : range) * c.height();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float d = getResources().getDisplayMetrics().density;
        float side = 32 * d;
        // Fixed margins stand in for measured ones, whereas MPAndroidChart sizes these offsets
        // from the label widths and the legend.
        viewPortHandler.setChartDimens(w, h, axisLeft.isEnabled() ? side : 8 * d,
                getExtraTopOffset() + 8 * d, axisRight.isEnabled() ? side : 8 * d, xAxis.isEnabled() ? 20 * d : 8 * d);
    }

    /**
     * Legend, description, axis lines and value texts are not drawn here, though MPAndroidChart
     * draws all four by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        float d = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * d);
        drawYAxis(canvas, axisLeft, c.left - 4 * d, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, c.right + 4 * d, Paint.Align.LEFT);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            // Labels go at the centres of n equal slots, where MPAndroidChart picks rounded
            // intervals instead.
            int n = Math.max(1, xAxis.getLabelCount());
            float step = (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) / n;
            for (int i = 0; i < n; i++) {
                float x = xAxis.getAxisMinimum() + step * (i + 0.5f);
                if (xAxis.isGranularityEnabled() && xAxis.getGranularity() > 0) {
                    // Labels stand at multiples of the granularity.
                    x = Math.round(x / xAxis.getGranularity()) * xAxis.getGranularity();
                }
                canvas.drawText(xAxis.getFormattedLabel(x), xPx(x), c.bottom + 14 * d, paint);
            }
        }
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            YAxis axis = getAxis(set.getAxisDependency());
            if (set instanceof IBarDataSet) {
                drawBars(canvas, (IBarDataSet) set, axis);
            } else if (set instanceof ILineDataSet) {
                drawLine(canvas, (ILineDataSet) set, axis);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRect(c, paint);
        }
        Highlight h = getHighlighted();
        if (h != null) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
            h.setDraw(xPx(h.getX()), yPx(h.getY(), getAxis(set.getAxisDependency())));
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = viewPortHandler.getContentRect();
        // Labels and grid lines stand at n evenly spaced values from minimum to maximum, not at
        // MPAndroidChart's rounded steps, and limit-line labels are not drawn.
        int n = Math.max(2, axis.getLabelCount());
        float step = (axis.getAxisMaximum() - axis.getAxisMinimum()) / (n - 1);
        for (int i = 0; i < n; i++) {
            float v = axis.getAxisMinimum() + step * i;
            float y = yPx(v, axis);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(axis.getGridColor());
                canvas.drawLine(c.left, y, c.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axis.getTextColor());
                paint.setTextAlign(align);
                canvas.drawText(axis.getFormattedLabel(v), labelX, y, paint);
            }
        }
        for (LimitLine line : axis.getLimitLines()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getLineWidth());
            paint.setColor(line.getLineColor());
            paint.setPathEffect(line.getDashPathEffect());
            float y = yPx(line.getLimit(), axis);
            canvas.drawLine(c.left, y, c.right, y, paint);
            paint.setPathEffect(null);
        }
    }

    private void drawBars(Canvas canvas, IBarDataSet set, YAxis axis) {
        float half = barWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float[] vals = e.getYVals() == null ? new float[]{e.getY()} : e.getYVals();
            float base = 0f;
            for (int k = 0; k < vals.length; k++) {
                paint.setColor(set.getColor(vals.length == 1 ? i : k));
                canvas.drawRect(xPx(e.getX() - half), yPx(base + vals[k], axis), xPx(e.getX() + half), yPx(base, axis), paint);
                base += vals[k];
            }
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set, YAxis axis) {
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                path.moveTo(xPx(e.getX()), yPx(e.getY(), axis));
            } else {
                path.lineTo(xPx(e.getX()), yPx(e.getY(), axis));
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth());
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // The radius here follows the line width, while MPAndroidChart uses the set's own
                // circle radius setting.
                canvas.drawCircle(xPx(e.getX()), yPx(e.getY(), axis), 2 * set.getLineWidth(), paint);
            }
        }
    }

    /** A tap highlights the entry nearest to it in x that a highlight-enabled set holds. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData()) {
            return false;
        }
        // Only a finished touch is handled. Drag, pinch zoom and double-tap zoom are stored but
        // never act here, unlike MPAndroidChart.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight best = null;
            float bestDistance = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
                if (!set.isHighlightEnabled()) {
                    continue;
                }
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float distance = Math.abs(xPx(e.getX()) - event.getX());
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
            highlightValue(best, true);
        }
        return true;
    }

    /** Where an entry is drawn on the axis of the given side, in pixels. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) {
            return null;
        }
        return MPPointF.getInstance(xPx(e.getX()), yPx(e.getY(), getAxis(axis)));
    }

    /** The highlight of the entry nearest to x (pixels) in the highlightable sets, as a tap picks it; null without one. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasData()) {
            return null;
        }
        // y plays no part here, while MPAndroidChart also uses it to choose among the sets nearest
        // in x.
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(xPx(e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}
