/*
 * Runs the plug-in start task through the anchors manager, then reports a JS error through the
 * crash module it registered. The test then looks for the saved crash file under the app's files
 * directory and checks its text.
 */
package app.startup2

import app.rn.RNInitializer
import com.effective.android.anchors.AnchorsManager
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tppluginmanagerimplmodule.rnpackage.CrashModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The plug-in start task: plug-in pages get the app's crash module, and a JS error it hears is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class RnPluginInitTaskTest {
    @Test
    fun pluginPagesReportJsErrorsThroughTheAppsCrashModule() {
        AnchorsManager.getInstance().start(RnPluginInitTask())
        // single fails unless exactly one native module carries that name.
        val crash = RNInitializer.nativeModules.single { it.name == "TRNCrashModule" } as CrashModule
        crash.recordException("TypeError", "device is undefined", "at render")
        // listFiles returns null when the crash directory is missing, and the !! then fails the
        // test.
        val saved = File(RuntimeEnvironment.getApplication().filesDir, "crash").listFiles()!!
            .filter { it.name.endsWith(".JSCrash") }
        assertEquals(1, saved.size)
        assertTrue(saved[0].readText().contains("JSException.message is device is undefined"))
    }
}
