/*
 * Each test runs against a CloudServer stub started in setUp, which the client finds through a
 * system property. A new account is registered and signed in there, so requests carry its token.
 * camera() adds a device at the stub and waits for the device list refresh. open() launches the
 * history the way openDeviceDetail does and waits until the view model reports a successful page
 * load. Network answers arrive off the main thread, so idleUntil keeps running the main looper
 * until a condition holds. statuses() reads the visible status labels in adapter order. tearDown
 * stops the stub and clears the property and token.
 */
package com.jaltatia.tpplayimplement.ui.videocall

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.callhistory.CallHistoryViewModel
import bootstrap.ApplicationInitializer
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.LibcommTestApp
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.melsaro.ipc.R
import devicelist.accessDeviceListService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.cloud.CloudCallHistory
import stubs.cloud.CloudServer

/**
 * A device's video call history, opened as the play service opens it: the device's calls from the
 * cloud, the "not answered" filter, paging through more than one page, and clearing it all.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class VideoCallHistoryJobTest {

    /**
     * Assigned in setUp before any test body runs.
     */
    private lateinit var cloud: CloudServer
    private val user = "history@example.com"
    /**
     * The moment just after sign-in. The seeded call times are counted back from it, so every call
     * lies in the past.
     */
    private var now = 0L

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // Must be set before the first request so the client talks to the stub.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        // Asks for a registration code, then registers with the code the stub issued for this
        // user, then signs in.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        // The token is taken from the login response body. The !! fails setUp if that body does
        // not parse.
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        now = System.currentTimeMillis()
        Unit
    }

    @After
    fun tearDown() {
        // runCatching keeps a failed stop from skipping the property and token cleanup.
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /**
     * Polls the condition, runs pending main-thread tasks and sleeps 5 ms between tries. check
     * throws IllegalStateException("no answer") after 30 s of wall time.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** The camera in the signed-in account's list, as the home tab's refresh puts it in the store. */
    private fun camera(id: String, name: String = "Hall") {
        cloud.addDevice(user, id, "SURVEILLANCECAMERA", name, true)
        ApplicationInitializer.init(RuntimeEnvironment.getApplication())
        var answer: Int? = null
        accessDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            // Any response code ends the wait, so the refresh is waited for but its success is not
            // checked.
            override fun onResponse(code: Int, response: Int, message: String) { answer = code }
        })
        idleUntil { answer != null }
    }

    /** Opens the history as PlayServiceImpl.openDeviceDetail does and waits for the list. */
    private fun open(id: String): VideoCallHistoryActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouter.getInstance().navigation(PlayService::class.java).openDeviceDetail(from, id, 0)
        // Takes the intent that openDeviceDetail started from the plain host activity and builds
        // the history screen from it.
        val intent = shadowOf(from).nextStartedActivity
        val screen = Robolectric.buildActivity(VideoCallHistoryActivity::class.java, intent).setup().get()
        // The empty row and the footer count as items at once, so wait for the history's last page.
        val history = ViewModelProvider(screen)[CallHistoryViewModel::class.java]
        idleUntil { history.getPageLoadStateData().value == CallHistoryViewModel.PAGE_LOAD_STATE_SUCCESS }
        return screen
    }

    private fun rows(screen: VideoCallHistoryActivity) = screen.findViewById<RecyclerView>(R.id.rv_video_call_history)

    private fun statuses(screen: VideoCallHistoryActivity): List<String> {
        val list = rows(screen)
        // Lays the list out 20000 pixels tall so the test's rows get holders. Positions without a
        // holder, and rows whose status label is hidden, are left out by mapNotNull.
        list.measure(1080, 20000)
        list.layout(0, 0, 1080, 20000)
        return (0 until list.adapter!!.itemCount).mapNotNull {
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.call_history_item_status_tv)
                ?.takeIf { view -> view.visibility == View.VISIBLE }?.text?.toString()
        }
    }

    @Test
    fun theHistoryShowsTheDevicesCallsAndTheNotAnsweredFilterKeepsThoseOnly() {
        camera("80HISTCAM001")
        // The calls are 3, 2 and 1 seconds old. The list must show the newest first, so REFUSED
        // ("Declined") comes before NOT_ANSWERED and ANSWERED.
        CloudCallHistory.add("80HISTCAM001", now - 3_000, "ANSWERED", 42, 1)
        CloudCallHistory.add("80HISTCAM001", now - 2_000, "NOT_ANSWERED", 0, 2)
        CloudCallHistory.add("80HISTCAM001", now - 1_000, "REFUSED", 0, 2)
        val screen = open("80HISTCAM001")
        assertEquals("Hall", screen.findViewById<TextView>(R.id.device_name_tv).text.toString())
        assertEquals(listOf("Declined", "Not answered", "Answered"), statuses(screen))

        // With the "not answered" filter on, only the missed call may remain.
        screen.findViewById<View>(R.id.na_checkbox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Not answered"), statuses(screen))
    }

    @Test
    fun moreCallsThanAPageAreFollowedToTheEnd() {
        camera("80HISTCAM002")
        // 130 calls one second apart fill more than a page. The wait ends only after paging has
        // loaded past 130 items.
        for (i in 1..130) CloudCallHistory.add("80HISTCAM002", now - i * 1_000L, "ANSWERED", 5, 1)
        val screen = open("80HISTCAM002")
        idleUntil { rows(screen).adapter!!.itemCount > 130 }
        // 130 calls and the footer with their count.
        assertEquals(131, rows(screen).adapter!!.itemCount)
    }

    @Test
    fun clearingRemovesTheDevicesHistoryAtTheCloud() {
        camera("80HISTCAM003")
        CloudCallHistory.add("80HISTCAM003", now - 1_000, "ANSWERED", 5, 1)
        val screen = open("80HISTCAM003")
        // The title bar's right action must open exactly one TipsDialog; single() fails otherwise.
        // Its confirm button clears the history.
        screen.findViewById<View>(R.id.title_bar_right_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val ask = screen.supportFragmentManager.fragments.filterIsInstance<TipsDialog>().single()
        ask.dialog!!.findViewById<View>(R.id.dialog_select_confirm_tv).performClick()
        // Done once the stub holds no calls for the device and the filter bar is gone.
        idleUntil { CloudCallHistory.timestamps("80HISTCAM003").isEmpty() && screen.findViewById<View>(R.id.filter_layout).visibility == View.GONE }
    }

    @Test
    fun aDeletedUnansweredCallLeavesTheFilteredListToo() {
        camera("80HISTCAM004")
        CloudCallHistory.add("80HISTCAM004", now - 2_000, "NOT_ANSWERED", 0, 2)
        CloudCallHistory.add("80HISTCAM004", now - 1_000, "ANSWERED", 5, 1)
        val screen = open("80HISTCAM004")
        // Lays the list out so that position 1, the older not-answered call, has a holder to
        // long-press. Clicking the popup's content deletes that call.
        statuses(screen)
        // A long press on the not-answered call offers Delete.
        rows(screen).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.performClick()
        val history = ViewModelProvider(screen)[CallHistoryViewModel::class.java]
        // Waits for the stub to keep just one call and for the view model to report a delete
        // state.
        idleUntil { CloudCallHistory.timestamps("80HISTCAM004").size == 1 && history.getDeleteStateData().value != null }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Answered"), statuses(screen))

        // The deleted missed call must not come back under the filter, which leaves it empty.
        screen.findViewById<View>(R.id.na_checkbox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), statuses(screen))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRowShownAgainBeforeItsNameIsFittedKeepsItsOwnCall() {
        camera("80HISTCAM005", "Front door camera by the garden gate")
        CloudCallHistory.add("80HISTCAM005", now - 2_000, "NOT_ANSWERED", 0, 2)
        CloudCallHistory.add("80HISTCAM005", now - 1_000, "ANSWERED", 5, 1)
        val screen = open("80HISTCAM005")
        // "Not answered" on, the first row drawn with the missed call, and off again before the row's
        // long name is fitted: the row is the user's own call again.
        screen.findViewById<View>(R.id.na_checkbox).performClick()
        statuses(screen)
        screen.findViewById<View>(R.id.na_checkbox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val text = rows(screen).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.call_history_item_tv).text.toString()
        // The assertion message is the row text itself, so a failure shows what the row held.
        assertTrue(text, text.startsWith("You called Front door camera") && text.endsWith("…"))
    }
}
