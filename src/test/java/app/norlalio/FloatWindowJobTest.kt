/*
 * Runs the default float window controller through one show and one close under Robolectric, and
 * drains the main looper after each step so that posted work has finished before the checks. The
 * close is driven through the close icon in the window's own layout, the same route a user takes.
 */
package app.norlalio

import android.os.Looper
import android.view.View
import channel.adapter.DeviceChannelCapability
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.melsaro.ipc.R
import natives.PlayerTestApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The floating player: the default controller opens a window that plays the chosen channel, and
 * the window's close button stops the player and clears the controller's choice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class FloatWindowJobTest {

    @Test
    fun theFloatingPlayerPlaysTheChosenChannelAndClosingItStopsPlayAndClearsTheChoice() {
        val controller = getDefaultWindow()
        // The choice that closing must clear: it is set here, and channelInfo must be null once
        // the window is gone.
        controller.channelInfo = DeviceChannelCapability(DeviceBean(7), 0, 0)
        var shown = false
        controller.closeCallback = object : FloatWindowController.CloseCallback {
            override fun onWindowShown() { shown = true }
        }

        controller.showWindow()
        shadowOf(Looper.getMainLooper()).idle()
        val window = controller.floatWindow!!
        // The player is kept in a local because closing sets the controller's floatWindow to null,
        // yet the player's stop state is still checked afterwards.
        val player = window.player!!
        assertTrue(controller.isShowing())
        assertTrue(shown)
        assertTrue(window.isPlayingStatus())

        window.contentView!!.findViewById<View>(R.id.float_player_close_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(controller.isShowing())
        assertNull(controller.floatWindow)
        assertNull(controller.channelInfo)
        assertTrue(player.isInStopStatus())
    }
}
