/*
 * Draws a dashed horizontal line along the bottom edge of each visible RecyclerView child except
 * the last, painted on top of the items. Each draw pass sets up the shared paint again, then adds
 * one segment per child to a single reused Path.
 */
package app.decoration

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import androidx.recyclerview.widget.RecyclerView
import app.ids.R
import com.jaltatia.phone.screen.TPScreenUtils
import androidx.core.content.ContextCompat
class DashedLineDecoration : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint()
    private val dividerPath = Path()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // The Path is a field reused across frames, so it is reset here to drop the previous
        // pass's segments.
        dividerPath.reset()
        dividerPaint.style = Paint.Style.STROKE
        dividerPaint.strokeWidth = TPScreenUtils.dp2px(1).toFloat()
        dividerPaint.isAntiAlias = true
        dividerPaint.color = ContextCompat.getColor(parent.context, R.color.dashed_divider)
        // Each dash is 10 pixels drawn followed by 10 pixels skipped, starting at phase 0.
        val pathEffect: PathEffect = DashPathEffect(floatArrayOf(10.0f, 10.0f), 0.0f)
        dividerPaint.pathEffect = pathEffect

        // Stopping at childCount - 1 leaves the last visible child without a line, so 5 children
        // get lines under indices 0 to 3, and 0 or 1 child gets none.
        for (i in 0 until parent.childCount - 1) {
            val left = parent.getChildAt(i).left
            val bottom = parent.getChildAt(i).bottom
            val right = parent.getChildAt(i).right
            dividerPath.moveTo(right.toFloat(), bottom.toFloat())
            dividerPath.lineTo(left.toFloat(), bottom.toFloat())
            c.drawPath(dividerPath, dividerPaint)
        }
    }
}
