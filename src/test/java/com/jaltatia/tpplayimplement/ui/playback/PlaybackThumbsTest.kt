package com.jaltatia.tpplayimplement.ui.playback

import android.os.Looper
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.DetectionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import natives.ShadowPlayModule.ShadowPlaybackManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** SD-card playback's thumbnails: asked for from the cursor outward, only recorded minutes arrive. */
@RunWith(RobolectricTestRunner::class)
class PlaybackThumbsTest {
    private val day = 1_700_000_000L / 86400 * 86400
    private val folder = File(RuntimeEnvironment.getApplication().cacheDir, "thumbs")

    /** Runs a manager over the day with the cursor at 01:01; the seconds of the thumbnails that arrive. */
    private fun thumbs(mode: PlaybackThumbDownloadManager.CursorMode, expected: Int, accept: (Int) -> Boolean): Pair<PlaybackThumbDownloadManager, List<Int>> {
        // The camera recorded from 01:00 to 01:02.
        ShadowPlaybackManager.record("CAM1", 0, day + 3600, day + 3720, 2)
        val arrived = ArrayList<Int>()
        val manager = PlaybackThumbDownloadManager(CoroutineScope(SupervisorJob() + Dispatchers.Main),
            PlaybackThumbDownloadManager.EventFilterConfig(true, true), 5) { accept(it.currentTime) }
        manager.setListeners(object : PlaybackThumbDownloadManager.ThumbDownloadListener {
            override fun onThumbDownloaded(seconds: Int, path: String) { arrived.add(seconds) }
        }, object : PlaybackThumbDownloadManager.EventDataListener {
            override fun isEventDataReady() = true
        })
        manager.cursorMode = mode
        manager.cursorTaskTime = 3660
        manager.startDownloadPlaybackThumb("CAM1", 0, 0, day * 1000, (day + 86400) * 1000, folder.path, intArrayOf(1, 2)) {}
        val end = System.currentTimeMillis() + 5000
        while (arrived.size < expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return manager to arrived
    }

    @Test
    fun theMinutesAroundTheCursorAreAskedForAndOnlyRecordedOnesArrive() {
        val (manager, arrived) = thumbs(PlaybackThumbDownloadManager.CursorMode.CURSOR_TIME, 2) { true }
        // 01:01 first, then 01:00; 00:59 and 01:02 hold no recording.
        assertEquals(listOf(3660, 3600), arrived)
        assertTrue(File(manager.getNearestThumbPath(3610, listOf(DetectionType.MOTION))!!).isFile)
        assertEquals("01:01:05", manager.formatTime(3665, true))
    }

    @Test
    fun inEventModeOnlyTheMinutesTheFilterTakesAreAskedFor() {
        val (_, arrived) = thumbs(PlaybackThumbDownloadManager.CursorMode.CURSOR_EVENT, 1) { it == 3600 }
        assertEquals(listOf(3600), arrived)
    }
}
