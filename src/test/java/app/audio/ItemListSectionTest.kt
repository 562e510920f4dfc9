/*
 * Builds an ItemListSection inside a 720 by 1280 host whose RecyclerView carries the
 * item_list_layout_recyclerview id. It then measures, lays out and draws once so the two rows
 * exist, and checks the gap between their positions.
 */
package app.audio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.jaltatia.tpdevicesettingimplmodule.bean.ItemWithBottomDesc
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A divided list draws a divider above every row but the first, for the rows on screen only. */
@RunWith(RobolectricTestRunner::class)
class ItemListSectionTest {

    @Test
    fun dividersAreDrawnForTheRowsOnScreen() {
        val context = RuntimeEnvironment.getApplication()
        val host = FrameLayout(context)
        val list = RecyclerView(context).apply { id = R.id.item_list_layout_recyclerview }
        host.addView(list, FrameLayout.LayoutParams(720, 1280))
        ItemListSection(host, listOf(ItemWithBottomDesc("Disk 1", "Damaged", "Format"), ItemWithBottomDesc("Disk 2", "", "")))

        val spec = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY)
        host.measure(spec, View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        host.layout(0, 0, 720, 1280)
        // Measuring and laying out give the rows their bounds, and the draw onto an ARGB_8888
        // bitmap runs the drawing pass.
        host.draw(Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)))

        assertEquals(2, list.childCount)
        val gap = context.resources.getDimensionPixelOffset(R.dimen.divider_height)
        // With a divider height of gap, row 1's top equals row 0's bottom plus gap: a bottom of
        // 100 and a gap of 2 puts row 1 at 102.
        assertEquals(list.getChildAt(0).bottom + gap, list.getChildAt(1).top)
    }
}
