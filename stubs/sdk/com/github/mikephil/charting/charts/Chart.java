/*
 * Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart, served by JitPack
 * only, not reachable here): a renderer. Called members only; it keeps what the app sets and
 * draws plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart view: its data, x axis, legend, description, marker and the highlighted value. With no
 * data it shows the no-data text.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final Legend legend = new Legend();
    private Description description = new Description();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private IMarker marker;
    private Highlight highlighted;
    private OnChartValueSelectedListener selectionListener;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFF3F3F3F;
    private float extraTopOffset;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Recomputes the ranges from the data and redraws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setExtraTopOffset(float offset) {
        // The offset is kept as pixels and added straight to the top margin, where MPAndroidChart
        // converts it from dp.
        extraTopOffset = offset;
    }

    public float getExtraTopOffset() {
        return extraTopOffset;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    public void highlightValue(Highlight h) {
        highlightValue(h, false);
    }

    /** Highlights the entry at h's x in h's data set (null clears), telling the listener if asked. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : entryFor(h);
        highlighted = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    protected Entry entryFor(Highlight h) {
        if (data == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSetCount()) {
            return null;
        }
        IDataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(noDataTextColor);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(12 * getResources().getDisplayMetrics().density);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        drawData(canvas);
        if (highlighted != null && marker != null) {
            Entry e = entryFor(highlighted);
            if (e != null) {
                marker.refreshContent(e, highlighted);
                marker.draw(canvas, highlighted.getXPx(), highlighted.getYPx());
            }
        }
    }

    protected abstract void drawData(Canvas canvas);
}
