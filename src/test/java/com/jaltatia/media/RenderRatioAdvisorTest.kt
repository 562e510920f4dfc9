package com.jaltatia.media

import com.jaltatia.media.common.CheckRatioParam
import com.jaltatia.media.common.TPRenderRatioAdvisor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RenderRatioAdvisorTest {

    @Test
    fun advisesNearestRatioAndScaleModeOnOrientationChange() {
        val advisor = TPRenderRatioAdvisor()
        // Mode 0, a landscape video on a portrait screen: switch to mode 1 at the nearest ratio.
        val turned = advisor.checkUpdateDisplayRatio(CheckRatioParam(1.6f, 0.5f, 0.5625f, 0))!!
        assertEquals(1, turned.advisedScaleMode)
        assertEquals(16f / 9f, turned.advisedRatio!!, 0.0001f)
        // The same request again, and scale mode 2, advise nothing.
        assertNull(advisor.checkUpdateDisplayRatio(CheckRatioParam(1.6f, 0.5f, 0.5625f, 0)))
        assertNull(advisor.checkUpdateDisplayRatio(CheckRatioParam(1.6f, 0.5f, 0.5625f, 2)))
        // Mode 1 already showing the advised ratio: no change.
        val same = advisor.checkUpdateDisplayRatio(CheckRatioParam(0.75f, 0.5f, 0.75f, 1))!!
        assertNull(same.advisedRatio)
        assertNull(same.advisedScaleMode)
    }

    @Test
    fun mainRatioIsTurnedToTheVideosOrientation() {
        val advisor = TPRenderRatioAdvisor()
        advisor.setMainRatio(16f / 9f)
        // A portrait video with a landscape main stream: the main ratio is inverted to 9/16.
        val result = advisor.checkUpdateDisplayRatio(CheckRatioParam(0.5f, 2f, 1f, 1))!!
        assertEquals(0.5625f, result.advisedRatio!!, 0.0001f)
    }
}
