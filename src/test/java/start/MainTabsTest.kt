package start

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.devicelist.showWithFadeAnimation
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jaltatia.devmanager.ui.devicelist.DeviceListAllFragment
import com.jaltatia.superapp.app.IPCApplication
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpdiscover.DiscoverFragment
import com.jaltatia.tpmineimplmodule.mine.MineAboutActivity
import com.jaltatia.tpmineimplmodule.mine.MineFragment
import com.jaltatia.tpmineimplmodule.mine.MineHelpAndFeedbackActivity
import com.jaltatia.tpmineimplmodule.mine.MineQuestionActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.ipc.common.AppEventRegistry
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import natives.ShadowTPDeviceInfoStorageContext
import com.jaltatia.tpdiscover.ui.product.ProductDetailActivity
import androidx.recyclerview.widget.RecyclerView
import app.discover.video.PopularProductAdapter
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.FixMethodOrder
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The main screen's tab bar, signed in and not: tapping a tab shows that tab's page (its fragment
 * under the tab's tag, the others hidden).
 */
// The live-view test runs first in its JVM: work an earlier test left running (its sign-out, its last
// screen's requests) can empty the home list that it reads.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
    fun withoutCarouselProductsTheDiscoverPageShowsAnEmptyCarousel() {
        // A popular product that is not for the carousel leaves the carousel nothing to show.
        cloud.addProduct(1, 1, "Home camera", "C200", "https://m.shop.example/product_1.html", true, false)
        val main = screens.startMain()
        screens.run(1000)
        assertTrue(shown(main) is DiscoverFragment)
        // The carousel's placeholders give way to the cloud's answer, which has nothing for it.
        await { screens.run(200); (shownCarousel(main.window.decorView)?.adapter?.itemCount ?: 0).takeIf { it == 0 } }
    }

    @Test
    fun theMePagesRowsOpenTheirScreens() {
        val main = screens.startMain()
        tap(main, "mine")
        val page = shown(main)!!.requireView()
        // This build's brand (H, Discover's) shows the common questions and cloud AI rows.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.question_item).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cloud_ai_item).visibility)
        // The cloud's help content: a common question and a popular one.
        cloud.addFaq("general", "How do I add a camera?", "https://support.example/faq/1")
        cloud.addFaq("hot", "Why is my camera offline?", "https://support.example/faq/2")
        closeIntegrityDialog()
        val rows = mapOf(
            "mine_tab_about" to MineAboutActivity::class.java,
            "mine_help_and_feedback_title" to MineHelpAndFeedbackActivity::class.java,
            "mine_tab_question" to MineQuestionActivity::class.java
        )
        for ((row, screen) in rows) {
            assertTrue(row, screens.press(screens.string(row)))
            await { screens.run(200); screens.top()?.takeIf { it.javaClass == screen } }
            // The questions the cloud holds show; nothing says the loading failed.
            await { screens.run(200); screens.texts(screens.top()!!.window.decorView).takeIf { texts ->
                texts.any { it.endsWith(": How do I add a camera?") || it.endsWith(": Why is my camera offline?") } || screen == MineAboutActivity::class.java } }
            assertTrue(screens.texts(screens.top()!!.window.decorView).none { it.endsWith(screens.string("mine_tab_load_failed")) })
            screens.top()!!.finish()
            screens.run(200)
            assertTrue(screens.top() is MainActivity)
            screens.closeIntegrityDialog()
        }
    }

    /**
     * Closes the integrity dialog the start shows over the main screen (no signed package under
     * Robolectric; its buttons end the app), as the tour's dismiss does.
     */
    private fun closeIntegrityDialog() {
        screens.dialogs(screens.top()).forEach { it.dismiss() }
        screens.run(200)
    }

    /** The Recommended page's product carousel that is on screen (hidden tab pages hold others). */
    private fun shownCarousel(view: View): RecyclerView? = when {
        view.id == R.id.carousel_recycler && view.isShown -> view as RecyclerView
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownCarousel(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun signedInTheTabsShowTheAccountsEventsProductsAndReminderService() {
        saveAccount(cloud, "owner@example.com")
        cloud.addDevice("owner@example.com", "AABBCCDDEE01", "SURVEILLANCECAMERA", "Porch", true)
        cloud.addMessage("owner@example.com", "AABBCCDDEE01", -1, 1, intArrayOf(1), System.currentTimeMillis() - 300_000, "Motion")
        cloud.addProduct(1, 1, "Home camera", "C200", "https://m.shop.example/product_1.html", true, true)
        cloud.addProduct(2, 1, "Outdoor camera", "C310", "https://m.shop.example/product_2.html", true, true)
        screens.startMain()

        // Messages: the camera's event under its name and age; tapping it opens its events.
        assertTrue(screens.press(screens.string("main_tab_message")))
        await { screens.run(200); screens.texts(screens.top()!!.window.decorView).takeIf {
            it.any { t -> t.endsWith(": Porch") } && it.any { t -> t.endsWith(screens.string("timeMinutesAgo")) } } }
        assertTrue(screens.press("Porch"))
        await { screens.run(200); screens.top() as? MessageEventListActivity }
        screens.top()!!.finish()
        screens.run(200)
        screens.closeIntegrityDialog()

        // Discover: the carousel shows the two products' pictures; tapping one opens it.
        assertTrue(screens.press(screens.string("main_tab_discover")))
        val carousel = await { screens.run(200); shownCarousel(screens.top()!!.window.decorView)
            ?.takeIf { (it.getChildAt(0)?.findViewById<ImageView>(R.id.item_recommend_popular_product_iv))?.drawable != null } }
        assertEquals(2, (carousel.adapter as PopularProductAdapter).getDisplayCount())
        assertTrue(carousel.getChildAt(0).performClick())
        await { screens.run(200); screens.top() as? ProductDetailActivity }
        screens.top()!!.finish()
        screens.run(200)
        screens.closeIntegrityDialog()

        // Me: Cloud AI shows the account's reminder service, none bought.
        assertTrue(screens.press(screens.string("main_tab_mine")))
        screens.run(500)
        assertTrue(screens.press(screens.string("mine_tab_cloud_ai")))
        await { screens.run(200); screens.texts(screens.top()!!.window.decorView)
            .takeIf { it.any { t -> t.endsWith(screens.string("cloud_reminder_service_unpaid")) } } }
    }

    @Test
    fun aCameraOfTheHomeListOpensItsLiveViewWithItsToolsAndName() {
        saveAccount(cloud, "owner@example.com")
        // A camera of its own: the app's device cache outlives a test, and keeps other tests' ids.
        cloud.addDevice("owner@example.com", "AABBCCDDEE02", "SURVEILLANCECAMERA", "Porch", true)
        screens.startMain()
        await { screens.run(200); screens.texts(screens.top()!!.window.decorView).takeIf { it.any { t -> t.endsWith(": Porch") } } }
        // The camera reports that it can talk.
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDDEE02", "isSupportAudio", true)
        assertTrue(screens.press("Porch"))
        val preview = await { screens.run(200); screens.top() as? PreviewActivity }
        val texts = screens.texts(preview.window.decorView)
        // The title bar names the camera, the tools stand below the video, and no status of the
        // video cell shows while nothing is to be said.
        assertTrue(texts.contains("AppCompatTextView#title_bar_center_tv: Porch"))
        for (tool in listOf("feature_label_18", "feature_label_1", "feature_label_2", "feature_label_4")) {
            assertTrue(tool, texts.any { it.endsWith(": " + screens.string(tool)) })
        }
        assertTrue(texts.none { it.contains("#statusText:") || it.contains("#noticeText:") || it.contains("#errorText:") })
        // The Windows switch splits the page into four windows, and back to one.
        val pager = preview.findViewById<ViewPager>(R.id.preview_video_pager)
        for (cells in listOf(4, 1)) {
            assertTrue(screens.press(screens.string("preview_screen_switch_window")))
            screens.run(200)
            assertEquals(cells, (pager.adapter as AppEventRegistry.PreviewPagerAdapter).cellsPerPage)
        }
        // The title bar's settings icon opens the camera's settings.
        val settings = preview.findViewById<View>(R.id.title_bar_right_iv)
        assertTrue(settings.isShown && settings.performClick())
        await { screens.run(200); screens.top() as? DeviceSettingActivity }
    }

    @Test
    fun aCamerasLiveViewWatchesAnotherCameraPickedFromItsDevicePicker() {
        saveAccount(cloud, "owner@example.com")
        cloud.addDevice("owner@example.com", "AABBCCDDEE03", "SURVEILLANCECAMERA", "Yard", true)
        cloud.addDevice("owner@example.com", "AABBCCDDEE04", "SURVEILLANCECAMERA", "Gate", true)
        screens.startMain()
        await { screens.run(200); screens.texts(screens.top()!!.window.decorView).takeIf { it.any { t -> t.endsWith(": Gate") } } }
        assertTrue(screens.press("Yard"))
        val preview = await { screens.run(200); screens.top() as? PreviewActivity }
        // A swipe to the next page: its window holds no camera, and its add button opens the device picker.
        preview.findViewById<ViewPager>(R.id.preview_video_pager).currentItem = 1
        screens.run(500)
        val add = shownViews(preview.window.decorView, R.id.statusLayout).single { it.hasOnClickListeners() }
        assertTrue(add.performClick())
        assertTrue(screens.until { screens.dialogs(preview).isNotEmpty() })
        val picker = screens.dialogs(preview).single().window!!.decorView
        // The live view's camera starts checked; checking the other one and confirming gives it a window.
        assertTrue(screens.texts(picker).any { it.endsWith(": " + String.format(screens.string("confirmSelectedCount"), 1, 64)) })
        val gateRow = shownViews(picker.findViewById(R.id.deviceRecyclerView), R.id.selectNameText).single { (it as TextView).text.toString() == "Gate" }.parent as View
        assertTrue(gateRow.findViewById<View>(R.id.selectCheckRegion).performClick())
        screens.run(200)
        assertTrue(screens.press(String.format(screens.string("confirmSelectedCount"), 2, 64)))
        screens.run(500)
        assertTrue(screens.dialogs(preview).isEmpty())
        val previewWindows = IPCApplication.instance.appContext.previewWindowController
        val windows = (0 until 64).filter { previewWindows.isWindowOccupied(it) }
        assertEquals(listOf("AA-BB-CC-DD-EE-03", "AA-BB-CC-DD-EE-04"), windows.map { previewWindows.getDeviceID(it) })
    }

    @Test
    fun aCamerasSplitGivesAnEmptyWindowTheCameraPickedFromItsAdd() {
        saveAccount(cloud, "owner@example.com")
        cloud.addDevice("owner@example.com", "AABBCCDDEE06", "SURVEILLANCECAMERA", "Shed", true)
        cloud.addDevice("owner@example.com", "AABBCCDDEE07", "SURVEILLANCECAMERA", "Drive", true)
        screens.startMain()
        await { screens.run(200); screens.texts(screens.top()!!.window.decorView).takeIf { it.any { t -> t.endsWith(": Drive") } } }
        assertTrue(screens.press("Shed"))
        val preview = await { screens.run(200); screens.top() as? PreviewActivity }
        // Split into four, the three windows beside the camera's each show an add.
        assertTrue(screens.press(screens.string("preview_screen_switch_window")))
        screens.run(500)
        val adds = shownViews(preview.window.decorView, R.id.statusLayout).filter { it.hasOnClickListeners() }
        assertEquals(3, adds.size)
        assertTrue(adds.first().performClick())
        assertTrue(screens.until { screens.dialogs(preview).isNotEmpty() })
        val picker = screens.dialogs(preview).single().window!!.decorView
        val driveRow = shownViews(picker.findViewById(R.id.deviceRecyclerView), R.id.selectNameText).single { (it as TextView).text.toString() == "Drive" }.parent as View
        assertTrue(driveRow.findViewById<View>(R.id.selectCheckRegion).performClick())
        screens.run(200)
        assertTrue(screens.press(String.format(screens.string("confirmSelectedCount"), 2, 64)))
        screens.run(500)
        // The picked camera holds the split's second window.
        assertEquals("AA-BB-CC-DD-EE-07", IPCApplication.instance.appContext.previewWindowController.getDeviceID(1))
    }

    private fun shownViews(root: View, id: Int): List<View> {
        val found = mutableListOf<View>()
        fun collect(v: View) {
            if (!v.isShown || v.width == 0 || v.height == 0) return
            if (v.id == id) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        return found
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
