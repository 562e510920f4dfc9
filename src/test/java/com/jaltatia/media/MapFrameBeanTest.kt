/*
 * Checks how MapFrameBean splits its version and flag. The high nibble is the major version and
 * the low nibble the minor, so 0x21 gives 2 and 1, and 0x1F gives 1 and 15. Flag bit 0 sets
 * needRefreshAllMap and bit 1 sets hasAreaInfo.
 */
package com.jaltatia.media

import com.jaltatia.media.common.MapFrameBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapFrameBeanTest {

    @Test
    fun versionNibblesAndFlagBits() {
        val full = MapFrameBean(version = 0x21, flag = 0b01, itemSize = 1)
        assertEquals(2, full.majorVersion)
        assertEquals(1, full.minorVersion)
        assertTrue(full.needRefreshAllMap)
        assertFalse(full.hasAreaInfo)

        val area = MapFrameBean(version = 0x1F, flag = 0b10, itemSize = 1)
        assertEquals(1, area.majorVersion)
        assertEquals(15, area.minorVersion)
        assertFalse(area.needRefreshAllMap)
        assertTrue(area.hasAreaInfo)
    }
}
