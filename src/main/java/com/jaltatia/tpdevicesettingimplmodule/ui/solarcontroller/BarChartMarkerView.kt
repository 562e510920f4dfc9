/*
 * Draws a chart marker for a bar chart: a vertical line from the highlighted point up to a text
 * box pinned to the top of the chart. When a bar is highlighted, refreshContent hands the four
 * text views to the callback to fill, then measures and lays out the view so its size is current.
 * draw then asks getOffsetForDrawingAtPoint for a position that centres the box over the point but
 * keeps it inside the chart's left and right offsets. It draws the line, then renders the layout
 * at that position.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import bindings.BarChartMarkerViewBinding
import com.melsaro.ipc.R.color as ColorRes
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.jaltatia.phone.screen.TPScreenUtils
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

class BarChartMarkerView(context: Context, barChart: BarChart, private val listener: MarkerContentCallback) :
    RelativeLayout(context), IMarker {
    var paint = Paint()
    /**
     * Held weakly; when the chart is gone, getOffsetForDrawingAtPoint returns the plain offset
     * with no clamping.
     */
    private val chartRef: WeakReference<BarChart>
    private val binding = BarChartMarkerViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var offset: MPPointF
    /**
     * Scratch point that every getOffsetForDrawingAtPoint call reuses and returns, so callers must
     * read it before the next call.
     */
    private var tempOffset: MPPointF

    interface MarkerContentCallback{
        fun onRefreshContent(
            titleTv: TextView,
            timeTv: TextView,
            valueTv: TextView,
            unitTv: TextView,
            entry: Entry?,
            highlight: Highlight?
        )
    }

    init {
        layoutRoot()

        offset = MPPointF()
        tempOffset = MPPointF()

        chartRef = WeakReference(barChart)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        val saveId = canvas.save()

        paint.color = ContextCompat.getColor(context, ColorRes.MARKER_LINE)
        paint.strokeWidth = TPScreenUtils.dp2px(2f, context).toFloat()

        // Since offset.y is -posY, the line starts at height - 4dp in chart coordinates, just
        // inside the bottom of the box drawn at the top, and ends at the highlighted point.
        canvas.drawLine(
            posX,
            posY + offset.y + height - TPScreenUtils.dp2px(4f, context),
            posX,
            posY,
            paint
        )

        canvas.restoreToCount(saveId)

        val saveId1 = canvas.save()
        canvas.translate(posX + offset.x, posY + offset.y)
        draw(canvas)
        canvas.restoreToCount(saveId1)
    }

    override fun refreshContent(entry: Entry?, highlight: Highlight?) {
        listener.onRefreshContent(
            binding.barChartMarkerViewTitleTv,
            binding.barChartMarkerViewTimeTv,
            binding.barChartMarkerViewValueTv,
            binding.barChartMarkerViewUnitTv,
            entry,
            highlight
        )
        // Measuring with no limits and laying out at the origin makes width and height reflect the
        // new text before the offset is computed from them.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    override fun getOffset(): MPPointF {
        return offset
    }

    override fun getOffsetForDrawingAtPoint(x: Float, y: Float): MPPointF {
        val margin = TPScreenUtils.dp2px(4f, context)
        val strokeWidth = TPScreenUtils.dp2px(2f, context)
        val width = width.toFloat()
        tempOffset.x = offset.x
        tempOffset.y = offset.y

        val chart = chartRef.get()
        if (chart != null) {
            // Example with width 100, margin 8, stroke 4, offsetLeft 40 and x 30: 30 - 50 is below
            // 40, so the x offset is 40 + 8 - 2 - 30 = 16 and the box's left edge sits at 46.
            if (x - width / 2f < chart.viewPortHandler.offsetLeft()) {
                tempOffset.x = chart.viewPortHandler.offsetLeft() + margin - strokeWidth / 2 - x
            } else if (x + width / 2f > chart.width - chart.viewPortHandler.offsetRight()) {
                tempOffset.x =
                    chart.width - chart.viewPortHandler.offsetRight() - margin + strokeWidth / 2 - width - x
            } else {
                tempOffset.x = -(width / 2f)
            }
            tempOffset.y = -y
        }
        return tempOffset
    }

    private fun layoutRoot() {
        binding.root.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        binding.root.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        binding.root.layout(0, 0, binding.root.measuredWidth, binding.root.measuredHeight)
    }
}
