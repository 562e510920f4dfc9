/*
 * Draws the chart highlight marker for a solar battery line chart: a ringed dot at the touched
 * point, a short vertical indicator line and a time/value card placed above the point. The chart
 * calls refreshContent first. It stores the highlight, lets the SolarChartMarker listener fill the
 * left and right text views and supply an extra point, then remeasures the view. draw then uses
 * that width to keep the card inside the content area via getOffsetForDrawingAtPoint. The chart is
 * held weakly; once it is gone, the marker uses the default highlight color and the unadjusted
 * offset. Compact mode hides the dividers and skips the extra point.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.jaltatia.phone.screen.TPScreenUtils
import databinding.LineMarkerViewBinding
import app.solar.AnotherHighlight
import app.solar.SolarChartMarker
import com.melsaro.ipc.R.color as ColorRes
import java.lang.ref.WeakReference

class SolarControllerBatteryLineChartMarkerView(
    context: Context,
    lineChart: LineChart,
    private val compact: Boolean,
    private val onUpdateListener: SolarChartMarker,
) : RelativeLayout(context), IMarker {

    /**
     * Inflated and attached to this layout, so View.draw(Canvas) renders the card contents.
     */
    private val binding = LineMarkerViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var paint = Paint()

    private var offset = MPPointF()

    /**
     * Scratch point returned by getOffsetForDrawingAtPoint; each call overwrites it, so callers
     * must not keep it across calls.
     */
    private var tempOffset = MPPointF()

    /**
     * Weak so the marker does not keep the chart alive; every use has to handle a cleared
     * reference.
     */
    private val chartRef = WeakReference(lineChart)

    private var highlight: Highlight? = null

    private var markerData: AnotherHighlight? = null

    /**
     * Ring color of the dot: the highlighted data set's color, or chartHighlightDefault when there
     * is no highlight, the chart is gone or no data set matches the index.
     */
    private val currentHighlightLineColor: Int
        get() {
            var color = ContextCompat.getColor(context, ColorRes.chartHighlightDefault)
            this.highlight?.let {
                val lineChart = chartRef.get()?.data as LineData?
                val lineDataSet = lineChart?.getDataSetByIndex(it.dataSetIndex) as ILineDataSet?
                if (lineDataSet != null) {
                    color = lineDataSet.color
                }
            }
            return color
        }

    init {
        this.setupLayout()
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        // The dot and line are drawn in chart coordinates and the canvas is restored before the
        // card is translated, so the translation does not shift them.
        val saveOutDrawPoint = canvas.save()
        paint.color = currentHighlightLineColor
        // A 5dp circle in the series color with a 3dp inner circle on top gives a ringed dot.
        canvas.drawCircle(
            posX, posY,
            TPScreenUtils.dp2px(5f, context).toFloat(), paint
        )
        paint.color = ContextCompat.getColor(context, ColorRes.markerCircleInner)
        canvas.drawCircle(
            posX, posY,
            TPScreenUtils.dp2px(3f, context).toFloat(), paint
        )
        if (!compact) {
            drawHighlightPoint(canvas)
        }
        paint.color = ContextCompat.getColor(context, ColorRes.markerIndicatorLine)
        paint.strokeWidth = TPScreenUtils.dp2px(2f, context).toFloat()
        // With the chart alive, offset.y is -posY, so the line spans height-4dp to height+8dp.
        canvas.drawLine(
            posX, posY + offset.y + height - TPScreenUtils.dp2px(4F, context),
            posX, posY + offset.y + height + TPScreenUtils.dp2px(8, context), paint
        )
        canvas.restoreToCount(saveOutDrawPoint)

        val saveContent = canvas.save()
        // Moves the origin to the card's top-left; with the chart alive y is -posY, so the card
        // starts at the canvas top, and View.draw(Canvas) paints the inflated layout there.
        canvas.translate(posX + offset.x, posY + offset.y)
        draw(canvas)
        canvas.restoreToCount(saveContent)
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Kept so currentHighlightLineColor can find the data set on the next draw.
        this.highlight = highlight
        binding.apply {
            onUpdateListener.updateLeftMarker(lineMarkerViewLeftTimeTv, lineMarkerViewLeftValueTv, e, highlight)
            onUpdateListener.updateRightMarker(lineMarkerViewRightTimeTv, lineMarkerViewRightValueTv, e, highlight)
            // Extra point drawn by drawHighlightPoint; null means nothing extra is drawn.
            markerData = onUpdateListener.findHighlight(e, highlight)
        }
        // Remeasuring with unspecified specs makes width and height fit the new text before
        // getOffsetForDrawingAtPoint reads width.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    // Keeps the marker inside the chart's content area horizontally and places it above the point.
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val lineLeftMargin = TPScreenUtils.dp2px(2f, context)
        val offsetX = width.toFloat()
        tempOffset.x = offset.x
        tempOffset.y = offset.y
        chartRef.get()?.let {
            // Example: a 100px card with offsetLeft 40 and posX 30 gives 30 - 50 < 40, so x
            // becomes 40 - margin/2 - 30 and the card's left edge is pinned to the content edge;
            // posX 200 in a wide chart takes the else branch, -50, which centres the card.
            tempOffset.x = when {
                posX - offsetX / 2 < it.viewPortHandler.offsetLeft() -> {
                    it.viewPortHandler.offsetLeft() - lineLeftMargin / 2 - posX
                }

                posX + offsetX / 2 > it.width - it.viewPortHandler.offsetRight() -> {
                    it.width - it.viewPortHandler.offsetRight() + lineLeftMargin / 2 - offsetX - posX
                }

                else -> {
                    -offsetX / 2
                }
            }
            // The card is always drawn from the canvas top, whatever the point's height.
            tempOffset.y = -posY
        }
        return tempOffset
    }

    /**
     * Runs once from init, before any refreshContent, so the root already has a size before the
     * first highlight.
     */
    fun setupLayout() {
        val binding = binding.root
        if (compact) {
            this.binding.leftDivider.visibility = GONE
            this.binding.rightDivider.visibility = GONE
        }
        binding.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        binding.measure(
            MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED
            ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        binding.layout(0, 0, binding.measuredWidth, binding.measuredHeight)
    }

    override fun getOffset(): MPPointF = offset

    fun drawHighlightPoint(canvas: Canvas) {
        // Does nothing until the listener returns a highlight that carries a point; xPx and yPx
        // are drawn as pixel coordinates.
        val highlight = markerData ?: return
        val highlightPoint = highlight.highlight ?: return
        paint.color = ContextCompat.getColor(context, highlight.color)
        canvas.drawCircle(highlightPoint.xPx, highlightPoint.yPx, TPScreenUtils.dp2px(5f, context).toFloat(), paint)
        paint.color = ContextCompat.getColor(context, ColorRes.markerCircleInner)
        canvas.drawCircle(highlightPoint.xPx, highlightPoint.yPx, TPScreenUtils.dp2px(3f, context).toFloat(), paint)
    }

    companion object

}
