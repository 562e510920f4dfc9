/*
 * Drives base-library entry points under Robolectric and checks what they produce. It covers the
 * address and security-code checker's codes and messages, and the statistics recorder writing an
 * event that was queued before it started. It also covers the cache-size total after a file lands
 * in a cache folder, and the file manager's asynchronous delete reported through its callback.
 * Each test works in the Robolectric application's own files or cache folders.
 */
package natives

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.jaltatia.applibs.util.TPFileManagerJNI
import com.jaltatia.ipc.bean.TPSourceInfo
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdatastatistics.DataRecordUtils
import java.io.File
import metrics.StorageStats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Base libraries whose classes load a native library, run through their own callers. */
@RunWith(RobolectricTestRunner::class)
class BaseLibNativesTest {

    @Test
    fun addressAndSecurityCodeChecksWordTheCheckersCodes() {
        // An empty address is rejected with code -7 and a message, not an empty message.
        val empty = SanityCheckUtilImpl.sanityCheckRegisterAddress("")
        assertEquals(-7, empty.errorCode)
        assertEquals("请输入地址", empty.errorMsg)
        // 41 Chinese characters are 123 bytes, over the 120 allowed
        assertEquals("最多输入120个字符，一个中文字符算3个字符", SanityCheckUtilImpl.sanityCheckRegisterAddress("街".repeat(41)).errorMsg)
        // A short ASCII address passes, which shows up as an empty error message.
        assertEquals("", SanityCheckUtilImpl.sanityCheckRegisterAddress("12 Harbour Road").errorMsg)
        // The two security codes below are both nine characters and differ only in their first
        // character, yet this one is rejected and the next gets code 0.
        assertEquals("安全码/密码恢复串格式错误", SanityCheckUtilImpl.sanityCheckSecurityCode("B12345678").errorMsg)
        assertEquals(0, SanityCheckUtilImpl.sanityCheckSecurityCode("A12345678").errorCode)
    }

    @Test
    fun eventsTrackedBeforeStartAreSentOnStart() {
        val context = RuntimeEnvironment.getApplication()
        val folder = File(context.filesDir, "statistics")
        // Tracked before start, so the event has to be held until start and the flush write it
        // into events.log under the folder passed to start.
        DataRecordUtils.trackCustomEvent("app.launch")
        DataRecordUtils.start(context, TPSourceInfo("ipc", "1", "android", "1", "15", "1080x1920", "420", "arm", "", ""),
            "uvi", folder.path, File(folder, "crash").path, 0, true, "", "", null)
        // Forces the held events to disk before the file is read.
        DataRecordUtils.flushCache()
        assertTrue(File(folder, "events.log").readText().contains("app.launch"))
    }

    @Test
    fun cacheSizeCountsTheFilesInTheCacheFolders() {
        val app = RuntimeEnvironment.getApplication()
        // Measuring first keeps the check independent of files other tests left in the cache.
        val before = StorageStats.getCacheSize(app)
        // 5 * 1048576 bytes is 5 MiB, so the assertion below expects the size in megabytes: before
        // + 5.0, within 0.001.
        File(app.cacheDir, "clips").apply { mkdirs() }.resolve("a.bin").writeBytes(ByteArray(5 * 1048576))
        assertEquals(before + 5f, StorageStats.getCacheSize(app), 0.001f)
    }

    @Test
    fun deletingFilesAlsoClearsDuplicateCoverPictures() {
        val root = RuntimeEnvironment.getApplication().cacheDir
        val video = File(root, "video").apply { mkdirs(); File(this, "a.mp4").writeText("x") }
        val cover = File(root, "cover").apply { mkdirs() }
        File(cover, "a.jpg").writeText("x")
        // Same base name as the video, with a numbered suffix; the expected result removes this
        // copy and keeps a.jpg.
        File(cover, "a(2).jpg").writeText("x")
        // Stays empty until one of the callbacks runs; the loop below waits on it.
        var result = ""
        TPFileManagerJNI.fileManagerReqDelFiles(arrayOf(video.path), arrayOf(cover.path), object : TPFileManagerJNI.FileOperateCallback {
            override fun onOperateStart() {}
            override fun onOperateSuccess() { result = "success" }
            override fun onOperateFail() { result = "fail" }
        })
        // The wait is capped at 5 s: each pass runs queued main-looper tasks so a callback posted
        // there can run, then sleeps 10 ms. On timeout result is still empty and the equals check
        // fails.
        val end = System.currentTimeMillis() + 5000
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("success", result)
        assertFalse(video.exists())
        assertEquals(listOf("a.jpg"), cover.list()!!.toList())
    }
}
