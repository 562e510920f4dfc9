/*
 * Exercises the device player and the player manager. The first test plays, pauses and stops a
 * preview, and its status listener reports each step. The second shows the cellular-data reminder
 * keeping a preview stopped until the reminder is closed. player() builds a player for one device
 * whose listener appends each reported channel status to a shared list, which the first test
 * compares in order. idle() runs queued main-looper tasks so posted status changes land before the
 * checks. The tests run with PlayerTestApp as the application.
 */
package natives

import android.os.Looper
import com.jaltatia.media.RobotMapView
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.PlayerAllStatus
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** tplibcomm's device player and player manager, whose classes load the IPCMediaPlayer library. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PlayerTestApp::class)
class LibcommNativesTest {
    /**
     * JUnit builds a new test instance per method, so each test starts with an empty list; only
     * the listener in player() adds to it.
     */
    private val statuses = ArrayList<Int>()

    private fun player() = IPCMediaPlayer(RuntimeEnvironment.getApplication(), "cam-1", 0).apply {
        videoViewChangeListener = object : IPCMediaPlayer.OnVideoChangeListener {
            override fun updateStatus(status: PlayerAllStatus) { statuses.add(status.channelStatus) }
            override fun onVideoProgressUpdate(relativePlayTime: Long) {}
            override fun onDataReceived() {}
            override fun onVideoViewAdd(renderView: TPTextureGLRenderView?, player: IPCMediaPlayer) {}
            override fun onMapViewAdd(mapView: RobotMapView, player: IPCMediaPlayer) {}
            override fun onVideoViewRemove() {}
            override fun onRestartPlay() {}
            override fun onVolumeChange(status: PlayerAllStatus) {}
            override fun onRecording(status: PlayerAllStatus) {}
        }
    }

    /**
     * Runs the tasks queued on the main looper, so callbacks posted there have run before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun previewPlaysPausesAndStopsThroughTheEngine() {
        val player = player()
        player.startPreview(0L, 0)
        assertFalse(player.isInStopStatus())
        player.playPause()
        idle()
        // Expects the same paused value, 3, that the listener records for this step.
        assertEquals(3, player.getPlayerStatus().channelStatus)
        player.playStop()
        idle()
        assertTrue(player.isInStopStatus())
        // playing (start), then each change as the engine reports it: playing, paused, idle
        assertEquals(listOf(2, 2, 3, 0), statuses)
    }

    @Test
    fun cellularDataOverTheReminderHoldsThePreviewBackUntilTheReminderIsClosed() {
        // Reminder on, with threshold 1, network type 3 and 2 MiB of counted traffic: under these
        // settings checkCellularRemind must report true.
        IPCPlayerManager.enableCellularRemind(true)
        IPCPlayerManager.updateCellularRemind(1)
        IPCPlayerManager.setNetworkType(3, 0)
        IPCPlayerManager.increaseDataTrafficUsage(2L * 1048576)
        val player = player()
        assertTrue(player.checkCellularRemind())
        player.startPreview(0L, 0)
        // While the reminder holds, startPreview leaves the player stopped; after
        // closeCellularRemind the same call starts it.
        assertTrue(player.isInStopStatus())
        IPCPlayerManager.closeCellularRemind()
        player.startPreview(0L, 0)
        assertFalse(player.isInStopStatus())
    }
}
