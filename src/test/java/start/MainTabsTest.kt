package start

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.devicelist.showWithFadeAnimation
import androidx.fragment.app.Fragment
import com.jaltatia.devmanager.ui.devicelist.DeviceListAllFragment
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpdiscover.DiscoverFragment
import com.jaltatia.tpmineimplmodule.mine.MineAboutActivity
import com.jaltatia.tpmineimplmodule.mine.MineFragment
import com.jaltatia.tpmineimplmodule.mine.MineHelpAndFeedbackActivity
import com.jaltatia.tpmineimplmodule.mine.MineQuestionActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The main screen's tab bar, signed in and not: tapping a tab shows that tab's page (its fragment
 * under the tab's tag, the others hidden).
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @get:Rule
    val servers = StartServers()
    private val cloud get() = servers.cloud
    private val screens by lazy { Screens() }

    /** Presses the tab bar's word for the tab (device_list, message, discover, mine) and lets it settle. */
    private fun tap(main: MainActivity, tab: String) {
        assertTrue(tab, screens.press(screens.string("main_tab_$tab")))
        screens.run(500)
    }

    /** The fragment showing in the tab container: the one tab page that is added and not hidden. */
    private fun shown(main: MainActivity): Fragment? =
        main.supportFragmentManager.fragments.singleOrNull {
            it.tag in listOf("devicelist", "message", "discover", "mine") && it.isVisible
        }

    @Test
    fun withoutAnAccountEachTabShowsItsPage() {
        val main = screens.startMain()
        assertEquals(2, main.currentTab)
        assertTrue(shown(main) is DiscoverFragment)
        tap(main, "device_list")
        assertEquals(0, main.currentTab)
        assertTrue(shown(main) is DeviceListAllFragment)
        tap(main, "discover")
        assertTrue(shown(main) is DiscoverFragment)
        tap(main, "mine")
        assertEquals(3, main.currentTab)
        val mine = shown(main) as MineFragment
        // Signed out, the Me page offers the sign-in and shows no account.
        assertEquals(View.VISIBLE, mine.requireView().findViewById<View>(R.id.login_tv).visibility)
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.username_tv).visibility)
    }

    @Test
    fun theMePagesRowsOpenTheirScreens() {
        val main = screens.startMain()
        tap(main, "mine")
        val page = shown(main)!!.requireView()
        // This build's brand (H, Discover's) shows the common questions and cloud AI rows.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.question_item).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cloud_ai_item).visibility)
        val rows = mapOf(
            "mine_tab_about" to MineAboutActivity::class.java,
            "mine_help_and_feedback_title" to MineHelpAndFeedbackActivity::class.java,
            "mine_tab_question" to MineQuestionActivity::class.java
        )
        for ((row, screen) in rows) {
            assertTrue(row, screens.press(screens.string(row)))
            screens.run(500)
            assertEquals(screen, screens.top()!!.javaClass)
            screens.top()!!.finish()
            screens.run(200)
            assertTrue(screens.top() is MainActivity)
            screens.closeIntegrityDialog()
        }
    }

    /** The home list fades its refresh image in with the animator pinned at the id the code holds. */
    @Test
    fun theHomeListsFadeInFindsItsAnimator() {
        val image = ImageView(RuntimeEnvironment.getApplication())
        image.visibility = View.GONE
        image.showWithFadeAnimation(RuntimeEnvironment.getApplication())
        assertEquals(View.VISIBLE, image.visibility)
    }

    @Test
    fun signedInEachTabShowsItsPage() {
        saveAccount(cloud, "owner@example.com")
        val main = screens.startMain()
        assertEquals(0, main.currentTab)
        assertTrue(shown(main) is DeviceListAllFragment)
        tap(main, "discover")
        assertTrue(shown(main) is DiscoverFragment)
        tap(main, "mine")
        val mine = shown(main) as MineFragment
        // Signed in, the Me page shows the account instead of the sign-in.
        val user = mine.requireView().findViewById<TextView>(R.id.username_tv)
        assertEquals(View.VISIBLE, user.visibility)
        assertEquals("owner@example.com", user.text.toString())
        assertEquals(View.GONE, mine.requireView().findViewById<View>(R.id.login_tv).visibility)
        tap(main, "device_list")
        assertTrue(shown(main) is DeviceListAllFragment)
    }
}
