/*
 * Opens the all-devices sync preview for an account that setUp creates on a CloudServer started
 * for each test. setUp registers and signs in the account, adds two cameras and waits for a
 * successful device list refresh; tearDown undoes the server, property and token. openRows lays
 * the list out so every row is bound and returns each row's player cell, and own narrows those
 * rows to this account's two cameras. The tests check three things: rows play on Wi-Fi, they wait
 * for a confirmation otherwise, and they shrink to the cameras left chosen in the filter dialog.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.uifoundation.dialog.TipsDialog
import app.devicelist2.SyncPlayerCell
import bootstrap.ApplicationInitializer
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.CloudRegVeriCodeReqBean
import com.jaltatia.tpnetworkutil.bean.CloudRegisterBean
import com.jaltatia.tpnetworkutil.bean.CloudSecureLoginResponseBean
import com.jaltatia.tpnetworkutil.bean.SecureLoginBean
import com.melsaro.ipc.R
import callbacks.ResponseHandler
import app.common.HomeTab
import devicelist.accessDeviceListService
import org.robolectric.shadows.ShadowLooper
import kotlinx.coroutines.runBlocking
import com.jaltatia.tplibcomm.app.LibcommTestApp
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
import stubs.cloud.CloudServer

/**
 * The all-devices sync preview, opened as the home tab opens it (by class name): a row per camera
 * of the account, each playing its channel in the player stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LibcommTestApp::class)
class DeviceSyncPreviewJobTest {

    private lateinit var cloud: CloudServer
    private val user = "sync@example.com"

    @Before
    fun setUp() = runBlocking {
        cloud = CloudServer.start(0)
        // The server's url is set under CloudServerSetting.PROPERTY before any request is sent,
        // and tearDown clears it again.
        System.setProperty(CloudServerSetting.PROPERTY, cloud.url())
        val client = TPNetworkContext.clientInfo
        // Sign-up goes in three steps. It asks for a verification code, then registers with the
        // code the server reports for the user (an empty code if it reports none). Last it signs
        // in and stores the token parsed from the reply for the requests that follow.
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "getRegVeriCode", CloudRegVeriCodeReqBean(user, "1", client.appType, client.terminalId))
        TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "register",
            CloudRegisterBean(user, "1", "pw", cloud.verificationCode(user) ?: "", false, client.appType, client.model, client.terminalId))
        val login = TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", "secureLogin",
            SecureLoginBean(user, "pw", client.appType, null, client.terminalId, null, null, null, client.model, true))
        TPNetworkContext.setToken(TPGson.fromJson(login.second, CloudSecureLoginResponseBean::class.java)!!.token)
        cloud.addDevice(user, "A1B2C3D4E5F6", "SURVEILLANCECAMERA", "Front door", true)
        cloud.addDevice(user, "F6E5D4C3B2A1", "SURVEILLANCECAMERA", "Garage", true)
        ApplicationInitializer.init(RuntimeEnvironment.getApplication())
        // The home tab's refresh fills the device list and store.
        var answer: Int? = null
        accessDeviceListService().refreshDeviceList(false, object : ResponseHandler<Int> {
            override fun onResponse(code: Int, response: Int, message: String) { answer = code }
        })
        // The refresh answers through a callback. The loop idles the main looper, so posted work
        // runs, and sleeps briefly until an answer arrives or 20 seconds pass. On timeout answer
        // stays null and the assertion fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(0, answer)
        // Ending on Unit gives runBlocking, and so setUp, a Unit result, which JUnit needs of a
        // lifecycle method.
        Unit
    }

    @After
    fun tearDown() {
        // runCatching stops a failing stop from hiding the test's own failure, including a cloud
        // never assigned because setUp failed early. The property and token are cleared either
        // way, so later tests start signed out.
        runCatching { cloud.stop() }
        System.clearProperty(CloudServerSetting.PROPERTY)
        TPNetworkContext.setToken("")
    }

    /** The phone is on Wi-Fi (Robolectric's default network has no transport). */
    private fun onWifi() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A capabilities object that carries the Wi-Fi transport is set on the active network.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    }

    /** Opens the screen as the home tab does (by class name) and lays out every row. */
    private fun openRows(): Pair<DeviceSyncPreviewActivity, List<SyncPlayerCell>> {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(app, "com.jaltatia.devmanager.ui.devicelist.DeviceSyncPreviewActivity")
        val screen = Robolectric.buildActivity(DeviceSyncPreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Measuring and laying out the list 8000 pixels tall gives it room to bind a holder for
        // every row. An unbound row would give null from findViewHolderForAdapterPosition and fail
        // the cast below.
        list.measure(1080, 8000)
        list.layout(0, 0, 1080, 8000)
        shadowOf(Looper.getMainLooper()).idle()
        // (The device list manager is one per process: other tests' devices may be listed too.)
        return screen to (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as SyncPlayerCell }
    }

    /**
     * A row counts as playing only when it has a player that is not stopped. A row with no player
     * counts as not playing.
     */
    private fun SyncPlayerCell.playing() = player?.isInStopStatus() == false

    /** The rows of this account's cameras (other tests' cameras play for their own accounts only). */
    private fun List<SyncPlayerCell>.own() =
        filter { it.itemView.findViewById<TextView>(R.id.device_name_tv).text.toString() in listOf("Front door", "Garage") }

    @Test
    fun theSyncPreviewPlaysEveryCameraOfTheAccount() {
        onWifi()
        val rows = openRows().second
        val names = rows.map { it.itemView.findViewById<TextView>(R.id.device_name_tv).text.toString() }
        assertTrue(names.containsAll(listOf("Front door", "Garage")))
        assertTrue(rows.own().all { it.playing() })
    }

    @Test
    fun onMobileDataItAsksFirstAndPlaysOnlyAfterPlay() {
        val (screen, rows) = openRows()
        // Without onWifi no row plays at first. A tips dialog tagged no_wifi_connected_dialog
        // waits for an answer.
        assertTrue(rows.none { it.playing() })
        val ask = screen.supportFragmentManager.findFragmentByTag("no_wifi_connected_dialog") as TipsDialog
        // Clicking confirm and idling the looper lets playback start, after which every row of
        // this account plays.
        ask.dialog!!.findViewById<View>(com.melsaro.ipc.R.id.dialog_select_confirm_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows.own().all { it.playing() })
    }

    @Test
    fun theFilterKeepsOnlyTheChosenCameras() {
        onWifi()
        val (screen, rows) = openRows()
        // The second right icon of the title bar opens the filter dialog, which is then found by
        // its fragment tag.
        screen.findViewById<View>(com.melsaro.ipc.R.id.title_bar_second_right_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val filter = screen.supportFragmentManager.findFragmentByTag("filter_device_dialog") as DeviceSyncPreviewFilterDialogFragment
        val choices = filter.requireView().findViewById<RecyclerView>(R.id.sync_preview_filter_list)
        choices.measure(1080, 8000)
        choices.layout(0, 0, 1080, 8000)
        // Every camera starts chosen; tapping Garage leaves it out.
        val garage = (0 until choices.adapter!!.itemCount).single {
            choices.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.device_name_tv).text == "Garage"
        }
        // The row click drops Garage from the chosen cameras, and the confirm button applies the
        // choice to the screen.
        choices.findViewHolderForAdapterPosition(garage)!!.itemView.performClick()
        filter.requireView().findViewById<View>(R.id.sync_preview_filter_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // With one camera left out, the list holds one row fewer. The count text is the
        // filtered-count string formatted with that number.
        assertEquals(rows.size - 1, list.adapter!!.itemCount)
        assertEquals(screen.getString(R.string.sync_preview_filtered_count, rows.size - 1),
            screen.findViewById<TextView>(R.id.countText).text.toString())
    }
}
