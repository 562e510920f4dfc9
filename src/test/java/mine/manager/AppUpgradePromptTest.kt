/*
 * Checks when MineManagerImpl.checkAndShowUpgradeDialog shows its dialog. Each check sets
 * MineManagerImpl.newestAppVersion directly, calls the method on a fresh activity, idles the main
 * looper, and then looks for a fragment tagged "MineManagerImpl". The stored version is cleared
 * after each test.
 */
package mine.manager

import android.os.Looper
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tplibcomm.bean.IPCAppVersionInfo
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class AppUpgradePromptTest {

    /**
     * Only the version code and the level vary; the other fields are fixed.
     */
    private fun version(code: String, level: String) =
        IPCAppVersionInfo("Fixes", "1024", level, "", "9.9.9", code, "ANDROID", "", needNotify = 1)

    private fun prompt(code: String, level: String): Boolean {
        val screen = Robolectric.buildActivity(LibcommTestApp.Screen::class.java).setup().get()
        MineManagerImpl.newestAppVersion = version(code, level)
        MineManagerImpl.checkAndShowUpgradeDialog(screen, newOnly = true, remind = true)
        shadowOf(Looper.getMainLooper()).idle()
        return screen.supportFragmentManager.findFragmentByTag("MineManagerImpl") != null
    }

    @After
    fun tearDown() {
        MineManagerImpl.clearNewestAppVersion()
    }

    @Test
    fun aNewerVersionIsOfferedUntilNoLongerWantedUnlessTheUpgradeIsForced() {
        assertTrue(prompt("999999", "1000"))
        // Code "999999" is offered and code "0" is not.
        assertFalse(prompt("0", "1000"))

        val screen = Robolectric.buildActivity(LibcommTestApp.Screen::class.java).setup().get()
        // Storing false under "app_upgrade_mind_key_" plus the code suppresses the level-1000
        // prompt, but the level-2000 prompt is still shown.
        SPUtils.putBoolean(screen, "app_upgrade_mind_key_999999", false)
        assertFalse(prompt("999999", "1000"))
        assertTrue(prompt("999999", "2000"))
    }
}
