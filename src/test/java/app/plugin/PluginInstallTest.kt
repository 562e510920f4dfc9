/*
 * Writes plug-in package files into the manager's download folder, installs them through
 * PluginManager2.loadPlugin, and checks the install result codes and how the launcher and the
 * React Native page host respond. The download helper writes the file the installer reads. install
 * polls the main looper until the task callback answers, so each test runs the asynchronous
 * install to its end before it asserts. setUp reinitialises the shared manager and zeroes the
 * launcher's last launch time, so that no state from an earlier test reaches the next one.
 */
package app.plugin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.plugin2.PluginManager2
import com.jaltatia.rnsdk.TPRNActivity
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tppluginmanagerexportmodule.CommonRNActivity
import installer.PluginInstaller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Plug-ins: a downloaded package installed through the plug-in manager, then opened by the launcher. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class PluginInstallTest {
    private val routerId = "AB739671AE5E56A529"
    /**
     * The manager is one shared instance, so setUp reinitialises it for every test.
     */
    private val manager = PluginManager2.getInstance()

    @Before
    fun setUp() {
        manager.init(RuntimeEnvironment.getApplication(), false)
        // Zeroing the stored launch time keeps a launch from an earlier test from counting against
        // the first launch in this one.
        PluginLauncher.lastLaunchTime = 0
    }

    /** A package as the download leaves it: a 4-byte length, then a zip of that length. */
    private fun download(id: String, version: String, entries: Map<String, String>, cut: Int = 0) {
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            entries.forEach { (name, text) -> out.putNextEntry(ZipEntry(name)); out.write(text.toByteArray()) }
        }
        // These are the bytes of the finished archive, available only after use has closed the
        // ZipOutputStream.
        val bytes = zip.toByteArray()
        val dir = File(manager.pluginDir, "download").apply { mkdirs() }
        // The file is named after the plug-in id and version, for example <id>_v1.2.3.4.bin. The
        // first test expects that version to come back as version code 10203.
        DataOutputStream(File(dir, "${id}_v$version.bin").outputStream()).use {
            it.writeInt(bytes.size)
            // The header always states the full size, but only size minus cut bytes follow it.
            // With cut = 10 the zip ends short of its stated length, and the default of 0 writes
            // it whole.
            it.write(bytes, 0, bytes.size - cut)
        }
    }

    private fun install(id: String, listener: PluginInstaller.InstallListener? = null): Int {
        var result: Int? = null
        // onSuccess is mapped to 0 and onFailure to its error code, so every outcome lands in the
        // one nullable result.
        manager.loadPlugin(id, listener, object : PluginManager2.TaskCallback {
            override fun onSuccess() { result = 0 }
            override fun onFailure(errCode: Int) { result = errCode }
        })
        val end = System.currentTimeMillis() + 5000
        // The loop waits at most five seconds, sleeping 10 ms and draining the main looper on each
        // pass so that callbacks posted there can run.
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If no answer came within the limit, result is still null and this line throws.
        return result!!
    }

    @Test
    fun anInstalledPackageIsFoundAndTheLauncherOpensItsPage() {
        download(routerId, "1.2.3.4", mapOf("business.bundle" to "js", "img/icon.png" to "png"))

        // 0 is what install gives on success.
        assertEquals(0, install(routerId))
        assertTrue(manager.hasPlugin(routerId))
        assertEquals(10203, manager.getPluginInfo(routerId).versionCode)

        // A plain Activity acts as the caller, so its shadow records the intent the launcher
        // starts.
        val host = Robolectric.buildActivity(Activity::class.java).create().get()
        PluginLauncher.openRouterIndex(host, PluginLauncher.createPluginParams("dev1", "mac", 0))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommonRNActivity::class.java.name, intent.component!!.className)
        assertEquals(routerId, intent.getStringExtra("pluginID"))
        // The page host finds the plug-in's bundle and stays open.
        val page = Robolectric.buildActivity(TPRNActivity::class.java, Intent().putExtras(intent)).create().get()
        assertFalse(page.isFinishing)
        // A second launch within a second is refused.
        PluginLauncher.openRouterIndex(host, PluginLauncher.createPluginParams("dev1", "mac", 0))
        // The launch above was already taken from the queue with nextStartedActivity, so null here
        // means this second call started nothing.
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }

    @Test
    fun aSecondCallerWhileThePackageInstallsHearsItsSuccessToo() {
        val id = "AB52C8E07A3F1D9B64"
        download(id, "1.0.0.2", mapOf("business.bundle" to "js"))
        val heard = mutableListOf<String>()
        fun listener(name: String) = object : PluginInstaller.InstallListener {
            override fun onInstallProgress(pluginId: String, percent: Int) {}
            override fun onInstallSuccess(pluginId: String) { heard.add(name) }
            override fun onInstallFailed(pluginId: String, errCode: Int) { heard.add("$name failed") }
        }
        // The first caller's install is still running when the second asks for the same plug-in.
        manager.loadPlugin(id, listener("first"), null)
        // The install inside this call finds the first caller's install of the same id already
        // running. Both listeners must hear success, in the order they asked.
        assertEquals(0, install(id, listener("second")))
        assertEquals(listOf("first", "second"), heard)
    }

    @Test
    fun brokenPackagesAreRefusedAndTheirPagesDontOpen() {
        val lockId = "AB9F0A19EDD3DBDB82"
        // A package without a bundle, a cut-off one, and none at all.
        download(lockId, "1.0.0.1", mapOf("readme.txt" to "no bundle"))
        assertEquals(PluginInstaller.ERR_BROKEN_PACKAGE, install(lockId))
        // The download is written under the same file name and version, so this cut-off package
        // replaces the bundle-less one.
        download(lockId, "1.0.0.1", mapOf("business.bundle" to "js"), cut = 10)
        assertEquals(PluginInstaller.ERR_BROKEN_PACKAGE, install(lockId))
        // No file was ever written for this id, so the install fails with ERR_NO_PACKAGE rather
        // than ERR_BROKEN_PACKAGE.
        assertEquals(PluginInstaller.ERR_NO_PACKAGE, install("AB0EF774B369F39E92"))
        // Neither broken package may leave the plug-in registered.
        assertFalse(manager.hasPlugin(lockId))

        val page = Robolectric.buildActivity(TPRNActivity::class.java, Intent()
            .putExtra("pluginID", lockId).putExtra("fileName", "business.bundle")).create().get()
        // The page host is given the plug-in id and bundle name of a plug-in that never installed,
        // and it finishes itself during create.
        assertTrue(page.isFinishing)
    }
}
