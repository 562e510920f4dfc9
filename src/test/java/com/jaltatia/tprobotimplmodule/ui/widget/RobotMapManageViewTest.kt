/*
 * Exercises RobotMapManageView through its public methods in a 1000 x 800 view with native
 * graphics, so measuring, layout and drawing actually run. Every view comes from mapView, which
 * lays it out, sets the robot's limits and applies a matrix that scales map cells by two, so a
 * screen point is twice its map coordinate. Rooms are chosen by clicking their tag views, no-go
 * zones are added through the view and removed through their own child views, and plain map taps
 * go through dispatchTouchEvent.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import com.jaltatia.tprobotimplmodule.bean.RobotControlCapability
import com.jaltatia.tprobotimplmodule.bean.RobotMapAreaInfoBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The robot map view's rules: room selection, no-go zones and taps on the map. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RobotMapManageViewTest {

    // A 1000 x 800 view whose map cells are drawn two pixels wide.
    private fun mapView(capability: RobotControlCapability = RobotControlCapability(_maxMapForbidNum = 2, _maxMapWallNum = 2)) =
        RobotMapManageView(RuntimeEnvironment.getApplication()).apply {
            // settle runs first, so the view already has its 1000 x 800 size when the capability
            // and matrix are applied.
            settle()
            setRobotCapability(capability)
            // Scale 2: map point (150, 100) is drawn at screen point (300, 200).
            updateTagLayout(Matrix().apply { setScale(2f, 2f) })
        }

    private fun RobotMapManageView.settle() {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 800)
        // Drawing once into an off-screen bitmap runs the view's draw path as well as measure and
        // layout.
        draw(Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Finds the room's marker by area id and clicks its tag; first throws if no room has that id.
     */
    private fun RobotMapManageView.tapRoom(id: Int) =
        getRobotMapAreaViewList().first { it.marker.areaInfoBean.areaID == id }.marker.tagView.performClick()

    private fun RobotMapManageView.tap(x: Float, y: Float) {
        // A DOWN then an UP at the same point, 10 ms apart, makes a short tap rather than a drag.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun roomsAreChosenByTheSelectModeAndThePickersLimit() {
        val view = mapView()
        view.setMapAreaViews((1..3).map { RobotMapAreaInfoBean(it, "room $it") }, true)

        // default mode: taps choose nothing
        view.tapRoom(1)
        assertEquals(emptyList<Int>(), view.getSelectMapAreaID())

        // several rooms, in the order tapped; the listener's limit of two refuses a third
        view.setSelectMode(RobotMapManageView.SelectMode.MULTI)
        var asked = 0
        view.setSelectListener(object : RobotMapManageView.SelectListener {
            override fun onSelect(select: (Int) -> Unit) {
                asked++
                select(2)
            }
        })
        view.tapRoom(3)
        view.tapRoom(1)
        view.tapRoom(2)
        // asked counts all three taps, the refused one included; taps on 3 and 1 are kept, the tap
        // on 2 is refused, and both the choice and the clean order keep tap order rather than id
        // order.
        assertEquals(3, asked)
        assertEquals(listOf(3, 1), view.getSelectMapAreaID())
        assertEquals(listOf(3, 1), view.getRobotAreaCleanOrder())
        // Tapping a chosen room again drops it: [3, 1] becomes [1].
        view.tapRoom(3)
        assertEquals(listOf(1), view.getSelectMapAreaID())

        // one room: a tap replaces the choice
        view.setSelectListener(null)
        view.setSelectMode(RobotMapManageView.SelectMode.SINGLE)
        // In SINGLE mode the tap on 2 replaces the [1] left from the multiple choice.
        view.tapRoom(2)
        assertEquals(listOf(2), view.getSelectMapAreaID())

        // a one-room map keeps its room when the selection is cleared for a single choice
        view.setMapAreaViews(listOf(RobotMapAreaInfoBean(7, "hall")), true)
        view.clearMapAreaViews(true)
        assertEquals(listOf(7), view.getSelectMapAreaID())
    }

    @Test
    fun theCleanOrderListsOnlyTheRoomsStillChosen() {
        val view = mapView()
        view.setMapAreaViews((1..3).map { RobotMapAreaInfoBean(it, "room $it") }, true)
        view.setSelectMode(RobotMapManageView.SelectMode.MULTI)
        view.tapRoom(3)
        view.tapRoom(1)
        // Going from MULTI with [3, 1] to SINGLE keeps only the room tapped first, 3, and the
        // clean order follows.
        view.setSelectMode(RobotMapManageView.SelectMode.SINGLE)
        assertEquals(listOf(3), view.getRobotAreaCleanOrder())

        // a cleared choice starts the order anew
        view.setSelectMode(RobotMapManageView.SelectMode.MULTI)
        // Without the clear, 3 would still be chosen and tapping it would drop it; after the clear
        // the order starts again at [3].
        view.clearMapAreaViews()
        view.tapRoom(3)
        assertEquals(listOf(3), view.getRobotAreaCleanOrder())
    }

    @Test
    fun noGoZonesAreLaidOutCountedAndRemoved() {
        val view = mapView()
        // All four corners at zero; the view places such a zone itself, as the next check shows.
        val unset = { RobotMapForbidInfoBean(0, floatArrayOf(0f, 0f), floatArrayOf(0f, 0f), floatArrayOf(0f, 0f), floatArrayOf(0f, 0f)) }
        view.setDrawingForbidArea(unset(), true, true)

        // a new zone covers the middle half of the view, handed back in map cells
        val zone = view.getMapForbidInfoBeanList().single()
        // The middle half of 1000 x 800 is screen 250 to 750 by 200 to 600; divided by the scale
        // of 2, that is map (125, 100) to (375, 300).
        assertArrayEquals(floatArrayOf(125f, 100f), zone.pointUpperLeft, 0.01f)
        assertArrayEquals(floatArrayOf(375f, 300f), zone.pointLowerRight, 0.01f)
        assertFalse(view.isOutOfForbidCount())

        view.setDrawingForbidArea(unset(), true, true)
        view.setDrawingForbidArea(unset(), true, true)
        // The capability from mapView allows two zones: one zone is within the limit, three are
        // over it, and two, after the removal below, are within it again.
        assertTrue(view.isOutOfForbidCount())

        // a short tap on a zone's delete corner removes it and reports what is left
        var rest = -1
        view.setForbidAndWallRemoveListener(object : RobotMapManageView.ForbidAndWallRemoveListener {
            override fun onRemove(restAreaNum: Int) {
                rest = restAreaNum
            }
        })
        // Settling again lays out the zone views just added, so their corners have screen
        // positions to tap.
        view.settle()
        val last = view.getRobotMapForbidViewList().last()
        // The tap is sent to the last zone's own view at corners[1], not through the map's touch
        // handling.
        val corner = last.corners[1]
        last.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corner.x, corner.y, 0))
        last.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, corner.x, corner.y, 0))
        // rest reports the count after removal: three zones minus one gives 2.
        assertEquals(2, rest)
        assertEquals(2, view.getMapForbidInfoBeanList().size)
        assertFalse(view.isOutOfForbidCount())
    }

    @Test
    fun mapTapsPickTheDestinationOrAHeatMapCell() {
        val view = mapView()
        view.tap(300f, 200f)
        // In the default mode a map tap sets no destination.
        assertNull(view.getPointToGoDst())

        view.setAreaSelectMode(false, true)
        view.tap(300f, 200f)
        // With the second flag set, screen (300, 200) divided by the scale of 2 gives the
        // destination map (150, 100).
        assertArrayEquals(floatArrayOf(150f, 100f), view.getPointToGoDst(), 0.01f)

        view.setAreaSelectMode(false, false)
        val cells = ArrayList<FloatArray>()
        view.displayWifiHeatMap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        view.setWifiHeatMapPointListener(object : RobotMapManageView.WifiHeatMapPointListener {
            override fun onPointSelected(xPos: Float, yPos: Float) {
                cells.add(floatArrayOf(xPos, yPos))
            }
        })
        // Screen (9, 13) over the scale of 2 is map (4.5, 6.5), inside the 10 x 10 bitmap, so it
        // reaches the listener; (500, 500) is map (250, 250), so cells keeps a single entry.
        view.tap(9f, 13f)
        view.tap(500f, 500f) // outside the 10 x 10 cells
        assertEquals(1, cells.size)
        assertArrayEquals(floatArrayOf(4.5f, 6.5f), cells[0], 0.01f)
    }
}
