package com.jaltatia.tprobotimplmodule.ui.widget

import android.graphics.Matrix
import com.jaltatia.tprobotimplmodule.bean.RobotMapForbidInfoBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** No-go zones on the robot map: where a new zone is placed and how a stored one maps back. */
@RunWith(RobolectricTestRunner::class)
class RobotMapZoneTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun zone(originX: Float, originY: Float, matrix: Matrix, bean: RobotMapForbidInfoBean) =
        RobotMapForbidView(context, originX, originY, matrix, bean, null, false)

    @Test
    fun storedZoneMapsToScreenAndBack() {
        val bean = RobotMapForbidInfoBean(3, floatArrayOf(10f, 10f), floatArrayOf(10f, 20f),
            floatArrayOf(30f, 10f), floatArrayOf(30f, 20f))
        val view = zone(100f, 100f, Matrix().apply { setScale(2f, 2f) }, bean)

        assertEquals(20f, view.corners[0].x, 0.01f)
        assertEquals(60f, view.corners[2].x, 0.01f)
        val read = view.mapForbidInfoBean
        assertArrayEquals(floatArrayOf(10f, 10f), read.pointUpperLeft, 0.01f)
        assertArrayEquals(floatArrayOf(30f, 10f), read.pointUpperRight, 0.01f)
        assertArrayEquals(floatArrayOf(30f, 20f), read.pointLowerRight, 0.01f)
        assertArrayEquals(floatArrayOf(10f, 20f), read.pointLowerLeft, 0.01f)
    }

    @Test
    fun newZoneCoversTheMiddleOrTheMinimumSquare() {
        val unset = RobotMapForbidInfoBean(0, floatArrayOf(0f, 0f), floatArrayOf(0f, 0f),
            floatArrayOf(0f, 0f), floatArrayOf(0f, 0f))
        // a 1000 x 800 view: 25% to 75% of each side, wide enough for the 100-unit minimum
        val large = zone(100f, 80f, Matrix(), unset.copy())
        assertEquals(250f, large.corners[0].x, 0.01f)
        assertEquals(200f, large.corners[0].y, 0.01f)
        assertEquals(750f, large.corners[2].x, 0.01f)
        assertEquals(600f, large.corners[2].y, 0.01f)

        // a 198 x 198 view gives a 99 x 99 middle, under the 100-unit minimum: a centred 101-unit square
        val small = zone(19.8f, 19.8f, Matrix(), unset.copy())
        assertEquals(99f - 50.5f, small.corners[0].x, 0.01f)
        assertEquals(99f + 50.5f, small.corners[2].x, 0.01f)
    }
}
