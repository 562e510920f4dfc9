package com.jaltatia.tpalbumimplmodule.ui

import android.graphics.Point
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl
import com.melsaro.ipc.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The album screen: its grid lists the album's files under a date header, and a tap on a file
 * opens the album detail on it.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumActivityTest {

    @After
    fun releaseAlbum() {
        AlbumManagerImpl.releaseNative()
    }

    private fun idleUntil(check: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun theGridListsTheFilesAndATapOpensTheDetail() {
        val folder = File(AlbumManagerImpl.getAlbumRoot()).apply { mkdirs() }
        val now = System.currentTimeMillis()
        File(folder, "cam_1.jpg").apply { writeBytes(byteArrayOf(1)); setLastModified(now - 1000) }
        File(folder, "cam_2.jpg").apply { writeBytes(byteArrayOf(2)); setLastModified(now) }

        // Opened from inside the running app (not a process restored without the boot screen).
        (RuntimeEnvironment.getApplication() as IPCApplication).guideFlag = true
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        val grid = { activity.findViewById<RecyclerView>(R.id.album_grid_rv) }
        idleUntil { grid()?.adapter != null && grid().childCount >= 3 }

        // One date header, then the two files.
        val adapter = grid().adapter as AlbumGridAdapter
        assertEquals(2, AlbumManagerImpl.getIntSize())
        assertEquals(3, adapter.count)
        assertEquals(1, adapter.getItemViewType(0))
        assertEquals(2, adapter.getItemViewType(2))

        val second = grid().findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals(Point(0, 1), second.tag)
        second.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertNotNull(started)
        assertEquals(AlbumDetailActivity::class.java.name, started.component!!.className)
        assertEquals(Point(0, 1), started.getParcelableExtra<Point>("extra_coord"))
        assertEquals(2, started.getIntExtra("extra_size", 0))
    }

    @Test
    fun backOnTheCloudRecordsTabLeavesTheAlbum() {
        (RuntimeEnvironment.getApplication() as IPCApplication).guideFlag = true
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.cloud_records_tab_tv).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag(activity.getTabTag(2))?.isAdded == true }

        // The records fragment registered itself with the album on creation; its answer lets back go.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
