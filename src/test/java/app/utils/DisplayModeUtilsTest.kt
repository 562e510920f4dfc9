/*
 * Checks how fish-eye codes reported by a device mark the default top and wall display-mode lists.
 * List order is kept, and each mode gets a supported flag.
 */
package app.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayModeUtilsTest {

    @Test
    fun deviceFishEyeCodesMarkTheModesTheyMapTo() {
        val top = DisplayModeUtils.createTopDisplayModes()
        // A null entry among the codes is tolerated.
        DisplayModeUtils.markSupportedTopModes(mutableListOf(1, 4, null), top)
        assertEquals(listOf(7 to true, 6 to true, 2 to false, 3 to true), top.map { it.displayMode to it.isSupport() })

        val wall = DisplayModeUtils.createWallDisplayModes()
        DisplayModeUtils.markSupportedWallModes(mutableListOf(2, 3), wall)
        assertEquals(listOf(8 to false, 4 to false, 9 to true), wall.map { it.displayMode to it.isSupport() })
    }
}
