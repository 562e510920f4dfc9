package robotpush

import com.jaltatia.tplibcomm.app.LibcommTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The robot's push messages as the push bean reads them: groups, targets, colours, dialog form. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class RobotPushTableTest {

    @Test
    fun faultsOpenTheirPageAndNoticesAreHighlighted() {
        val sinkFault = DeviceWakeUpType.messages.getValue(97)
        assertTrue(sinkFault.isGroupCleanSink())
        assertFalse(sinkFault.isGroupBaseStation())
        assertEquals(DeviceWakeUpType.cleanSink, sinkFault.jumpTo)
        assertEquals(LaunchInterceptor.NORMAL_COLOR, sinkFault.contentColor)
        assertEquals(0, sinkFault.convertToDialog().rank)
        assertEquals(sinkFault.msgTitle, sinkFault.convertToDialog().msgTitle)

        val cleaned = DeviceWakeUpType.messages.getValue(17)
        assertTrue(cleaned.isCurrentCleanLog())
        assertEquals(LaunchInterceptor.HIGHLIGHT_COLOR, cleaned.contentColor)
        // each lookup gives fresh beans, so a caller's content stays out of the table
        cleaned.msgContent = "12 m2"
        assertEquals("", DeviceWakeUpType.messages.getValue(17).msgContent)
        assertNull(DeviceWakeUpType.messages[9999])
    }
}
