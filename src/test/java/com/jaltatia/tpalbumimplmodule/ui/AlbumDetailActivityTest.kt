/*
 * Drives the album detail screen over a two-photo album and checks what deleting the shown photo
 * does. The photos go into the album root with different modification times, and the album is
 * loaded before the screen is built. That way the intent's coordinate (0, 0) and its size match
 * the loaded data. Each delete presses the delete icon, idles so the confirm dialog shows, and
 * confirms it. The removal and the screen's answer are then awaited by polling.
 */
package com.jaltatia.tpalbumimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The album detail: opened on a photo of the album, its delete asks first, removes the shown file,
 * tells the album grid to refresh, and stays on the photo left; deleting the last one closes it.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumDetailActivityTest {

    /** The album library's handle outlives the test: the next user opens it on its own folder. */
    @After
    fun releaseAlbum() {
        AlbumManagerImpl.releaseNative()
    }

    /**
     * Idles the main looper and tests the check up to 200 times, 10 ms apart, which is about 2 s.
     * If the check never holds it returns quietly, and the asserts after it fail.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
    }

    private fun deleteShown(activity: AlbumDetailActivity) {
        activity.findViewById<View>(R.id.album_detail_delete_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The confirm dialog is looked up by the tag the screen shows it under, its class's simple
        // name.
        val dialog = activity.supportFragmentManager.findFragmentByTag(AlbumDetailActivity::class.java.simpleName) as TipsDialog
        dialog.dialog!!.findViewById<View>(R.id.dialog_select_confirm_tv).performClick()
    }

    @Test
    fun deletingTheShownPhotoKeepsTheRestAndTheLastClosesTheScreen() {
        val folder = File(AlbumManagerImpl.getAlbumRoot()).apply { mkdirs() }
        val now = System.currentTimeMillis()
        // newer is one second later than older, so newer is the photo at (0, 0), the first one
        // shown and the first one deleted.
        val older = File(folder, "cam_1.jpg").apply { writeBytes(byteArrayOf(1)); setLastModified(now - 1000) }
        val newer = File(folder, "cam_2.jpg").apply { writeBytes(byteArrayOf(2)); setLastModified(now) }
        assertEquals(0, AlbumManagerImpl.loadData())

        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity::class.java)
            .putExtra("extra_coord", Point(0, 0)).putExtra("extra_size", AlbumManagerImpl.getIntSize())
        val controller = Robolectric.buildActivity(AlbumDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Point(0, 0), activity.currentCoordinate)

        deleteShown(activity)
        // With one photo left, the screen stays open and sets RESULT_FIRST_USER with the refresh
        // extra.
        idleUntil { !newer.exists() && shadowOf(activity).resultCode == Activity.RESULT_FIRST_USER }
        assertFalse(newer.exists())
        assertTrue(older.exists())
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("extra_album_need_refresh", false))
        assertFalse(activity.isFinishing)

        // Deleting the only photo left closes the screen.
        deleteShown(activity)
        idleUntil { activity.isFinishing }
        assertFalse(older.exists())
        assertTrue(activity.isFinishing)
    }
}
