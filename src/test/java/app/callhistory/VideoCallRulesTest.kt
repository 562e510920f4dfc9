/*
 * Calls VideoCallViewModel directly. push wraps a JSON string as the PushMsgBean's
 * mTpdsData.dataStr, which is the form handlePushMessage is given. LiveData values are read only
 * after the main looper is idled, so anything posted there has run.
 */
package app.callhistory

import android.os.Looper
import app.motor.CloudVideoCallApi.CallAction
import app.motor.CloudVideoCallApi.CallState
import com.jaltatia.tplibcomm.bean.PushMsgBean
import natives.PlayerTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The video call's rules for what the device pushes during a call: its signals, a hang-up before
 * anything was answered, and a video change without a stream to pull.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class VideoCallRulesTest {

    private fun push(json: String) = PushMsgBean().apply { mTpdsData.dataStr = json }

    @Test
    fun signalsAreMatchedExactly() {
        val model = VideoCallViewModel()
        // Matching is case-sensitive: "BYE" hangs up, but "bye" and null both give INVALID.
        assertEquals(CallAction.ANSWER, model.parseSignalType("OK"))
        assertEquals(CallAction.HANGUP, model.parseSignalType("BYE"))
        assertEquals(CallAction.CHANGE_VIDEO, model.parseSignalType("VIDEO_STATUS"))
        assertEquals(CallAction.INVALID, model.parseSignalType("bye"))
        assertEquals(CallAction.INVALID, model.parseSignalType(null))
    }

    @Test
    fun aHangUpBeforeAnyStateCancelsAndAVideoChangeWithoutAStreamPullsNothing() {
        val model = VideoCallViewModel()
        // A VIDEO_STATUS whose src_video_info uuid is "None" and a body that is not JSON both
        // leave pullVideoActive and callStatus null.
        model.handlePushMessage(push("{\"type\":\"VIDEO_STATUS\",\"src_video_info\":{\"uuid\":\"None\"}}"))
        model.handlePushMessage(push("not json"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(model.pullVideoActive.value)
        assertNull(model.callStatus.value)

        // A BYE with no earlier call state ends as CANCELLED.
        model.handlePushMessage(push("{\"type\":\"BYE\"}"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CallState.CANCELLED, model.callStatus.value)
    }
}
