/*
 * Checks under Robolectric that RecordSession reports its finished records as elapsed times, once.
 */
package startup

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordSessionTest {

    @Test
    fun finishedRecordsAreCollectedOnceAsDurations() {
        val session = RecordSession("App.Startup")
        session.startRecord("init_network", 1000)
        session.finishRecord("init_network", 1350)
        session.startRecord("init_log", 2000)
        session.finishRecord("init_log", 1500)     // ends before it started: dropped
        session.startRecord("init_album", 3000)    // never finished: not reported
        session.finishRecord("unknown", 4000)      // never started: ignored
        session.addRecord("init_pipe", 42, 0, null)

        assertEquals(3, session.getRecordCount())
        // init_network runs from 1000 to 1350, so its entry is 350, and init_pipe's 42 is passed
        // in as it is.
        assertEquals(hashMapOf("init_network" to "350", "init_pipe" to "42"), session.collectRecordInfo())
        // The first collection leaves nothing to report, so a second one gives null.
        assertNull(session.collectRecordInfo())
    }
}
