package com.jaltatia.tpalbumimplmodule.core

import com.jaltatia.tplibcomm.app.LibcommTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.Calendar

/**
 * The album lists the photos and videos saved in the app's album folder, by day (newest first),
 * and deletes the one the user picks (by its day and its place in the day), through
 * AlbumManagerImpl as the album screens call it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class AlbumManagerJobTest {

    @Test
    fun listsSavedPhotosAndVideosByDayAndDeletesOne() {
        val folder = File(AlbumManagerImpl.getAlbumRoot()).apply { mkdirs() }
        val now = System.currentTimeMillis()
        val yesterday = now - 24 * 3600 * 1000L
        val photo1 = File(folder, "cam_1.jpg").apply { writeBytes(byteArrayOf(1)); setLastModified(now - 1000) }
        val photo2 = File(folder, "cam_2.jpg").apply { writeBytes(byteArrayOf(2)); setLastModified(now) }
        val video = File(folder, "cam_3.mp4").apply { writeBytes(byteArrayOf(3)); setLastModified(yesterday) }

        assertEquals(0, AlbumManagerImpl.loadData())
        assertEquals(2, AlbumManagerImpl.getCount())
        assertEquals(3, AlbumManagerImpl.getIntSize())
        assertEquals(2, AlbumManagerImpl.getIntStatusOf(0))
        val today = Calendar.getInstance()
        assertEquals(today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH),
            AlbumManagerImpl.getIntOfIndex(0))
        assertEquals(photo2.absolutePath, AlbumManagerImpl.getStringValue(0, 0))
        assertEquals(video.absolutePath, AlbumManagerImpl.getStringValue(1, 0))
        assertTrue(AlbumManagerImpl.isSupported(0, 1))
        assertFalse(AlbumManagerImpl.isSupported(1, 0))

        // Item 0 of day 1: the video.
        assertEquals(0, AlbumManagerImpl.compareIntArrays(intArrayOf(0), intArrayOf(1)))
        assertFalse(video.exists())
        assertTrue(photo1.exists() && photo2.exists())
        assertEquals(1, AlbumManagerImpl.getCount())
        assertEquals(2, AlbumManagerImpl.getIntSize())
    }
}
