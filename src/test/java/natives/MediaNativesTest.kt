/*
 * Plays a file through the media kit's player on a render handle, then stops it. The test checks
 * that stop puts the player in its stop state and that the finished callback fires once with code
 * 0 after the main looper runs. It also checks that two render handles created in a row differ.
 */
package natives

import android.os.Looper
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The media kit's player and render manager, whose classes load the media libraries. */
@RunWith(RobolectricTestRunner::class)
class MediaNativesTest {

    @Test
    fun stoppingAPlayingFileReportsItsEndToTheListener() {
        val finished = ArrayList<Int>()
        val player = TPMediaPlayerV2(object : TPMediaPlayerV2.OnVideoChangeListener {
            override fun onVideoProgressUpdate(relativeTime: Long, absoluteTime: Long) {}
            override fun onVideoUTCTimeUpdate(UTCTime: Long) {}
            override fun onVideoFinished(des: Int) { finished.add(des) }
            override fun onVideoViewAdd(view: TPTextureGLRenderView?, tpMediaPlayer: TPMediaPlayerV2?, programId: Int) {}
            override fun onVideoViewRemove() {}
        }, RuntimeEnvironment.getApplication(), false)
        val handle = TPRenderManager.createRenderHandle()
        // Two calls in a row must give different handles.
        assertNotEquals(handle, TPRenderManager.createRenderHandle())
        player.setDataSourceUri("/sdcard/clip.mp4", 0, false, -1)
        player.play(handle)
        assertFalse(player.isInStopStatus)
        player.stop()
        // Runs queued main-looper tasks so a finish report posted there reaches the list before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.isInStopStatus)
        // Exactly one report, code 0, for the single stop.
        assertEquals(listOf(0), finished)
    }
}
