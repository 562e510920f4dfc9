package app.devicelist2

import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * What the recorder's speaker screens report after a batch call (talk, volume, test sound): a
 * device error outranks per-speaker failures, some failures give the partial text with their
 * count, all failed give the action's own text, none give nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class NetworkSpeakerFailTextTest {

    @Test
    fun aDeviceErrorOutranksSpeakerFailuresAndPartialFailuresAreCounted() {
        val app = RuntimeEnvironment.getApplication()
        val model = NetworkSpeakerViewModel()
        assertEquals(app.getString(R.string.deviceOffline), model.getFailMessage(5, 2, 1, -71558))
        assertEquals(String.format(app.getString(R.string.speechPartFailTips), 2), model.getFailMessage(5, 2, 1, 0))
        assertEquals(app.getString(R.string.adjustVolumeFailTips), model.getFailMessage(3, 3, 2, 0))
        assertEquals("", model.getFailMessage(3, 0, 3, 0))
    }
}
