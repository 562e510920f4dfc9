/*
 * Drives device-settings pages of the signed-in app under Robolectric. Each test seeds the test
 * cloud, the camera stubs and the device library's shadow. It then reaches a page through the
 * app's own screens or through the page's own starter, and reads what the top screen shows or what
 * the device library accepts afterwards. Text checks go through shows and runUntilShown, which
 * match entries of the top screen's text list that end in ": " and the text. Each test gets fresh
 * servers from the rule, and the signed-in app is built on its first use inside the test body.
 * Passwords are checked by asking the device library to verify one for a device and channel, with
 * 0 expected for a password the page just set.
 */
package start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import app.cloudstorage3.ServiceHub
import com.google.gson.JsonObject
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.FlowCardInfoActivity
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.SetPwdType
import com.jaltatia.tpdevicesettingimplmodule.ui.NVRDetectActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.NVRDetectHelpActivity
import com.jaltatia.devmanager.ui.devicelist.NVROverviewActivity
import stubs.cloud.CloudRecorderCheck
import com.jaltatia.tpdevicesettingimplmodule.ui.NVRDetectSetPwdActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.NVRDetectValidatePwdActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingAudioAlgorithmModeActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.FlowCardStatisticsDataActivity
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardStatusListActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.devmanager.ui.devicelist.BatchModifyPwdByVerifyCodeActivity
import com.jaltatia.devmanager.ui.devicelist.BatchModifyPwdModifyActivity
import com.jaltatia.devmanager.ui.devicelist.BatchModifyPwdResultActivity
import com.jaltatia.devmanager.ui.devicelist.BatchModifyPwdSelectDeviceActivity
import com.jaltatia.devmanager.ui.devicelist.BatchModifyPwdVerifyActivity
import com.jaltatia.tpmineimplmodule.mine.MineDeviceManagerActivity
import com.melsaro.ipc.R
import devicesetting.viewmodel.FlowCardFlowData
import devicesetting.viewmodel.FlowCardStatisticsViewModel
import natives.ShadowTPDeviceInfoStorageContext
import configsync.AppConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.cloud.CloudCameras

/**
 * Device settings' pages reached from other screens, signed in: the SIM data card's info (from
 * the Me tab's Mobile data card list) with its data use statistics; pages that no screen opens
 * (the audio algorithm choice, the recorder check's help and password pages, the batch password
 * change of the account's cameras) opened as their starters open them.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingMoreJobsTest {

    /**
     * JUnit applies the rule around each test, so the servers are running before a test body first
     * touches app.
     */
    @get:Rule
    val servers = StartServers()
    /**
     * Built lazily on first use inside a test, after the rule has started servers; each test runs
     * on a new instance of the class, so each gets its own app.
     */
    private val app by lazy { SignedInApp(servers) }

    /**
     * True only when a top screen exists and one of its text entries ends with ": " and the text,
     * so the text must close an entry rather than merely appear inside it; with no top screen the
     * result is false.
     */
    private fun shows(text: String) = app.screens.top()?.let { top -> app.screens.texts(top.window.decorView).any { it.endsWith(": $text") } } == true

    /**
     * Waits for the text, then asserts again so that a timeout fails with the top screen's whole
     * text list in the message.
     */
    private fun runUntilShown(text: String) {
        app.runUntil { shows(text) }
        assertTrue("$text on ${app.screens.top()?.let { app.screens.texts(it.window.decorView) }}", shows(text))
    }

    @Test
    fun aDataCardsInfoShowsTheModemAndItsStatisticsTheDataUsedDayByDay() {
        val lte = "AABBCCDDEE41"
        // A camera with a SIM module: the cloud lists it under the signed-in account and binds a
        // data card number to it, and the camera stubs answer the lte_manager sections the info
        // page reads.
        app.cloud.addDevice(app.name, lte, "SURVEILLANCECAMERA", "Barn", true)
        app.cloud.insertFlowCard(lte, "89860000000000000041")
        // The IMEI the info page is expected to show.
        CloudCameras.put(lte, "lte_manager", "info_base", JsonObject().apply { addProperty("imei", "861234567890123") })
        CloudCameras.put(lte, "lte_manager", "info_4g", JsonObject().apply {
            // For this isp value the page is expected to show the carrier string kept under
            // flow_card_isp_unicom, and the network mode text as given.
            addProperty("isp", "2")
            addProperty("network_mode", "LTE")
        })
        // 70 MB today and 35 MB yesterday: 15 MB a day over the week.
        val day = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        // Day keys come from the current calendar, so today and yesterday both fall inside the
        // seven days the statistics page sums.
        val today = TPTimeUtils.getCalendarInGMTByTimeZone()
        app.cloud.useFlow(lte, day.format(today.time), 70.0)
        // Calendar.add rolls back one day across month and year ends, so the second key is always
        // yesterday's.
        today.add(java.util.Calendar.DATE, -1)
        app.cloud.useFlow(lte, day.format(today.time), 35.0)
        // The phone is on Wi-Fi with internet, so the home list loads.
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Sets capabilities on the active network so the app's connectivity check sees Wi-Fi with
        // internet.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, wifi)

        val main = app.start()
        // Waits for the home list to hold the camera; the capability below is set only after that.
        app.runUntil { ServiceHub.deviceListService.getDevicesByCategory(0).isNotEmpty() }
        // The camera reports its SIM module once the home list holds it.
        ShadowTPDeviceInfoStorageContext.setCapability(lte, "isSupportLTE", true)
        app.tab(main, "mine")
        app.press("mine_tab_flow_card")
        // The Mobile data card list of the Me tab; its info entry opens the card's info page.
        app.runUntil { it is FlowCardStatusListActivity }
        app.press("cloudsvc_flow_card_info")
        app.runUntil { it is FlowCardInfoActivity }
        runUntilShown("861234567890123")
        // runUntilShown rather than shows, since the carrier text may arrive after the IMEI.
        runUntilShown(app.screens.string("flow_card_isp_unicom"))
        // Read in the same pass, as the info_4g answer that carries the carrier also carries the
        // mode.
        assertTrue(shows("LTE"))

        app.press("flow_card_statistics_item")
        app.runUntil { it is FlowCardStatisticsDataActivity }
        // The summary's %.1f placeholder is replaced by hand to build the exact text the page
        // formats: 70 + 35 = 105 MB over seven days is 15.0.
        runUntilShown(app.screens.string("flow_card_seven_day_summary").replace("%.1f", "15.0"))
        // The same 105 MB taken over six months is about 0.017, which rounds to 0.02 under the
        // %.2f placeholder.
        runUntilShown(app.screens.string("flow_card_six_month_summary").replace("%.2f", "0.02"))
    }

    @Test
    fun theDataUseChartsStepIsAFifthOfTheLargestUseAtLeastAMegabyteOrAHundredthOfAGigabyte() {
        // Each updateFlowData replaces one tab's data before its step is computed; tab 0's floor
        // is 1 and tab 1's is 0.01.
        val model = FlowCardStatisticsViewModel()
        // Largest use 20: a fifth is 4, and the axis is expected at 24, which is 20 plus one step
        // of 4.
        model.updateFlowData(0, listOf(FlowCardFlowData("20261215", 20.0), FlowCardFlowData("20261216", 3.0)))
        assertEquals(4f, model.computeAverage(0))
        assertEquals(24f, model.computeAxisMax(0))
        // Largest use 2: a fifth is 0.4, below the floor of 1, so the step is 1.
        model.updateFlowData(0, listOf(FlowCardFlowData("20261216", 2.0)))
        assertEquals(1f, model.computeAverage(0))
        // An empty tab 1 has no largest use, so only its floor of 0.01 remains.
        model.updateFlowData(1, emptyList())
        assertEquals(0.01f, model.computeAverage(1))
    }

    @Test
    fun theDataUseChartsBarsAreBuiltWhereNumbersAreWrittenWithADecimalComma() {
        // The default locale is process-wide; it is saved here and restored in finally so later
        // tests see the original even when an assertion throws.
        val locale = java.util.Locale.getDefault()
        // In this locale 20.5 is written 20,5, so the bars must come out as 20.5 whatever number
        // format the locale uses.
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            val model = FlowCardStatisticsViewModel()
            model.updateFlowData(0, listOf(FlowCardFlowData("20261215", 20.5)))
            // single() also asserts there is exactly one bar for the one day given.
            assertEquals(20.5f, model.buildBarEntries(0).single().y)
            // Tab 1 takes month keys in yyyyMM form.
            model.updateFlowData(1, listOf(FlowCardFlowData("202612", 0.25)))
            assertEquals(0.25f, model.buildBarEntries(1).single().y)
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun theAudioAlgorithmPageChecksTheVersionInUseAndKeepsTheOneChosen() {
        val main = app.start()
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startAudioAlgorithmMode(main)
        app.runUntil { it is SettingAudioAlgorithmModeActivity }
        // Nothing stored: version 1, as the player starts.
        runUntilShown(app.screens.string("audioAlgorithmModeTitle"))
        val page = app.screens.top()!!
        // A version counts as checked when its check mark view is VISIBLE.
        fun checked(id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE
        assertTrue(checked(R.id.audio_algorithm_version_one_check))
        // Pressing version 0 must move the mark and store the choice at once, with no save step.
        app.press("audio_algorithm_version_zero")
        assertTrue(checked(R.id.audio_algorithm_version_zero_check))
        assertFalse(checked(R.id.audio_algorithm_version_one_check))
        // The chosen version is read back from the app config where the page keeps it.
        assertEquals(0, AppConfigManager.getAudioAlgorithmVersion())
    }

    @Test
    fun theRecorderChecksHelpShowsOnlyTheSectionOfTheFindingItWasOpenedFor() {
        val main = app.start()
        // The page reads its recorder only when a custody event names one.
        NVRDetectHelpActivity.launch(main, -1, 0, 3)
        app.runUntil { it is NVRDetectHelpActivity }
        // With the arguments given, the page shows only its middle section; the top and footer
        // texts must be absent.
        runUntilShown(app.screens.string("nvr_detect_help_middle_content"))
        assertFalse(shows(app.screens.string("nvr_detect_help_top_content")))
        assertFalse(shows(app.screens.string("nvr_detect_help_footer_content")))
    }

    @Test
    fun theRecorderAsksAgainForACamerasPasswordAndClosesOnceTheCameraTakesIt() {
        val nvr = "AABBCCDDEE43"
        // The device library accepts "gate-secret" for channel 1 of the recorder, the channel the
        // page is launched for.
        ShadowTPDeviceInfoStorageContext.setPassword(nvr, 1, "gate-secret")
        val main = app.start()
        NVRDetectValidatePwdActivity.launch(main, nvr, 0, 1, "Gate")
        app.runUntil { it is NVRDetectValidatePwdActivity }
        // The tip's %1$s placeholder takes the channel name passed to launch.
        runUntilShown(app.screens.string("nvr_detect_validate_pwd_tips").replace("%1\$s", "Gate"))
        val page = app.screens.top()!!
        // The password field is a combined edit text; its inner clearEditText takes the typed
        // text.
        val field = page.findViewById<TPCommonEditTextCombine>(R.id.nvr_detect_revalidate_pwd_enter_edt)
        // A wrong password: the page says so and stays for another try.
        field.clearEditText.setText("wrong-one")
        app.press("nvr_detect_validate_pwd_confirm", 300)
        // Waits for a dialog over the page whose texts end with the failure text, matched the same
        // way shows matches.
        app.runUntil { app.screens.dialogs(page).any { d -> app.screens.texts(d.window!!.decorView).any { it.endsWith(": " + app.screens.string("nvr_detect_optimize_fail")) } } }
        // Lets 1500 ms pass so a page that would close after the failure has time to do so.
        app.screens.run(1500)
        assertFalse(page.isFinishing)
        field.clearEditText.setText("gate-secret")
        app.press("nvr_detect_validate_pwd_confirm", 1500)
        app.runUntil { page.isFinishing }
        assertTrue(page.isFinishing)
        // Closing hands result code 1 back to the starter.
        assertEquals(1, shadowOf(page).resultCode)
    }

    @Test
    fun theRecorderSetsANewPasswordOnAChannelsCameraAndTheCameraKeepsIt() {
        val nvr = "AABBCCDDEE44"
        ShadowTPDeviceInfoStorageContext.setPassword(nvr, 2, "old-secret")
        val main = app.start()
        // The channel list holds only channel 2 and SET_ONE sets it alone; the name fills the
        // single-channel description.
        NVRDetectSetPwdActivity.startActivity(main, nvr, 0, arrayListOf(2), "Porch", SetPwdType.SET_ONE)
        app.runUntil { it is NVRDetectSetPwdActivity }
        runUntilShown(app.screens.string("nvr_detect_set_pwd_desc_single").replace("%1\$s", "Porch"))
        val page = app.screens.top()!!
        page.findViewById<TPCommonEditTextCombine>(R.id.device_add_pwd_et).clearEditText.setText("Porch#2024xy")
        page.findViewById<TPCommonEditTextCombine>(R.id.new_pwd_affirm_edt).clearEditText.setText("Porch#2024xy")
        app.press("nvr_detect_set_pwd_confirm", 1500)
        app.runUntil { page.isFinishing }
        // On success the page closes with result code 1.
        assertEquals(1, shadowOf(page).resultCode)
        // The camera now takes the new password and no longer the old one.
        assertEquals(-40401, TPDeviceInfoStorageContext.checkDevicePassword(nvr, 2, 0, "old-secret", true))
        assertEquals(0, TPDeviceInfoStorageContext.checkDevicePassword(nvr, 2, 0, "Porch#2024xy", true))
    }

    @Test
    fun theSetPasswordPageSendsNothingWhileTheConfirmationDiffers() {
        val nvr = "AABBCCDDEE46"
        ShadowTPDeviceInfoStorageContext.setPassword(nvr, 3, "old-secret")
        val main = app.start()
        NVRDetectSetPwdActivity.startActivity(main, nvr, 0, arrayListOf(3), "Yard", SetPwdType.SET_ONE)
        app.runUntil { it is NVRDetectSetPwdActivity }
        runUntilShown(app.screens.string("nvr_detect_set_pwd_desc_single").replace("%1\$s", "Yard"))
        val page = app.screens.top()!!
        page.findViewById<TPCommonEditTextCombine>(R.id.device_add_pwd_et).clearEditText.setText("Yard#2024xy")
        // The confirmation differs from the new password in its last character.
        page.findViewById<TPCommonEditTextCombine>(R.id.new_pwd_affirm_edt).clearEditText.setText("Yard#2024xz")
        app.press("nvr_detect_set_pwd_confirm", 1500)
        // Checked right after the press: the page is still open.
        assertFalse(page.isFinishing)
        // The old password is still accepted, so nothing reached the camera.
        assertEquals(0, TPDeviceInfoStorageContext.checkDevicePassword(nvr, 3, 0, "old-secret", true))
    }

    @Test
    fun theBatchPasswordChangeVerifiesTheChosenCameraAndTheCameraKeepsTheNewPassword() {
        val cam = "AABBCCDDEE51"
        app.cloud.addDevice(app.name, cam, "SURVEILLANCECAMERA", "Hall", true)
        // Channel -1 is the device's own password, the one the batch change verifies.
        ShadowTPDeviceInfoStorageContext.setPassword(cam, -1, "old-secret")
        val main = app.start()
        // The select page lists devices from the device list service, so it is opened only after
        // the cloud's list has loaded.
        app.runUntil { ServiceHub.deviceListService.getDevicesByCategory(0).isNotEmpty() }
        // Nothing in the app opens the batch change: its own starter opens it.
        BatchModifyPwdSelectDeviceActivity.start(main)
        app.runUntil { it is BatchModifyPwdSelectDeviceActivity }
        runUntilShown("Hall")
        // screens.press returns whether a shown row with that text was pressed.
        assertTrue(app.screens.press("Hall"))
        app.press("next_step")
        app.runUntil { it is BatchModifyPwdVerifyActivity }
        val verify = app.screens.top()!!
        val current = verify.findViewById<TPCommonEditTextCombine>(R.id.batch_modify_pwd_verify_etc).clearEditText
        // A password the camera refuses keeps the page for another try.
        current.setText("wrong-one")
        app.press("confirm", 1500)
        // Still on the verify page after the refused password.
        assertTrue(app.screens.top() is BatchModifyPwdVerifyActivity)
        current.setText("old-secret")
        app.press("confirm", 1500)
        // The accepted password moves on to the page for the new one.
        app.runUntil { it is BatchModifyPwdModifyActivity }
        val modify = app.screens.top()!!
        modify.findViewById<TPCommonEditTextCombine>(R.id.batch_modify_pwd_modify_etc).clearEditText.setText("Hall#2024xy")
        modify.findViewById<TPCommonEditTextCombine>(R.id.batch_modify_pwd_new_pwd_affirm_etc).clearEditText.setText("Hall#2024xy")
        app.press("submit", 1500)
        // A successful submit lands on the Me tab's device manager page.
        app.runUntil { it is MineDeviceManagerActivity }
        assertTrue(app.screens.top() is MineDeviceManagerActivity)
        // The new password replaced the old one in the device library.
        assertEquals(-40401, TPDeviceInfoStorageContext.checkDevicePassword(cam, -1, 0, "old-secret", true))
        assertEquals(0, TPDeviceInfoStorageContext.checkDevicePassword(cam, -1, 0, "Hall#2024xy", true))
    }

    @Test
    fun aCodeSentToTheAccountStandsForAForgottenPasswordInTheBatchChange() {
        val cam = "AABBCCDDEE52"
        app.cloud.addDevice(app.name, cam, "SURVEILLANCECAMERA", "Attic", true)
        ShadowTPDeviceInfoStorageContext.setPassword(cam, -1, "forgotten")
        val main = app.start()
        app.runUntil { ServiceHub.deviceListService.getDevicesByCategory(0).isNotEmpty() }
        // The capability that offers the code route is set once the list has loaded the camera.
        ShadowTPDeviceInfoStorageContext.setCapability(cam, "isSupportVerificationChangePwd", true)
        BatchModifyPwdSelectDeviceActivity.start(main)
        app.runUntil { it is BatchModifyPwdSelectDeviceActivity }
        runUntilShown("Attic")
        assertTrue(app.screens.press("Attic"))
        app.press("next_step")
        app.runUntil { it is BatchModifyPwdVerifyActivity }
        app.press("batch_modify_pwd_verify_by_code")
        app.runUntil { it is BatchModifyPwdByVerifyCodeActivity }
        // The code last sent before the press, so the wait below ends only on a new one.
        val before = app.cloud.lastSentCode(app.name)
        app.press("batch_modify_pwd_send_code")
        app.runUntil { app.cloud.lastSentCode(app.name) != before }
        val page = app.screens.top()!!
        // The code the cloud sent to the account is typed as it was sent.
        page.findViewById<TPCommonEditTextCombine>(R.id.verify_code_etc).clearEditText.setText(app.cloud.lastSentCode(app.name))
        page.findViewById<TPCommonEditTextCombine>(R.id.new_pwd_etc).clearEditText.setText("Attic#2024xy")
        page.findViewById<TPCommonEditTextCombine>(R.id.new_pwd_affirm_etc).clearEditText.setText("Attic#2024xy")
        app.press("submit", 1500)
        app.runUntil { it is MineDeviceManagerActivity }
        assertEquals(0, TPDeviceInfoStorageContext.checkDevicePassword(cam, -1, 0, "Attic#2024xy", true))
    }

    @Test
    fun camerasThatRefuseTheBatchPasswordAreListedAsFailedAndTheOthersGoOn() {
        // Two cameras with different own passwords; only Hall's matches the one typed below.
        for ((cam, name, pwd) in listOf(Triple("AABBCCDDEE53", "Hall", "old-secret"), Triple("AABBCCDDEE54", "Shed", "other-secret"))) {
            app.cloud.addDevice(app.name, cam, "SURVEILLANCECAMERA", name, true)
            ShadowTPDeviceInfoStorageContext.setPassword(cam, -1, pwd)
        }
        val main = app.start()
        // Waits until both cameras are loaded so select-all takes both.
        app.runUntil { ServiceHub.deviceListService.getDevicesByCategory(0).size == 2 }
        BatchModifyPwdSelectDeviceActivity.start(main)
        app.runUntil { it is BatchModifyPwdSelectDeviceActivity }
        runUntilShown("Shed")
        app.press("batch_modify_pwd_select_all")
        app.press("next_step")
        app.runUntil { it is BatchModifyPwdVerifyActivity }
        // One current password is tried on every selected camera.
        app.screens.top()!!.findViewById<TPCommonEditTextCombine>(R.id.batch_modify_pwd_verify_etc).clearEditText.setText("old-secret")
        app.press("confirm", 1500)
        app.runUntil { it is BatchModifyPwdResultActivity }
        // Placeholders filled by hand: one camera took the password and one refused it.
        runUntilShown(app.screens.string("dm_batch_modify_partially_succeeded").replace("%1\$d", "1").replace("%2\$d", "1"))
        // The failed tab lists the camera that refused the password.
        runUntilShown("Shed")
        assertFalse(shows("Hall"))
        // Later goes on with the cameras that took the password.
        app.press("dm_later")
        app.runUntil { it is BatchModifyPwdModifyActivity }
        assertTrue(app.screens.top() is BatchModifyPwdModifyActivity)
    }

    /** Signed in, the recorder's card, its Console tab, then its check: the check runs to its findings. */
    private fun openRecordersCheck(nvr: String) {
        val main = app.start()
        app.tab(main, "device_list")
        runUntilShown("Garage")
        // Set after the home list shows the recorder, so the Console tab opened next offers the
        // check.
        ShadowTPDeviceInfoStorageContext.setCapability(nvr, "isSupportOneClickDiagnose", true)
        assertTrue(app.screens.pressWhenShown("Garage"))
        app.runUntil { it is NVROverviewActivity }
        // The second tab title of the overview page, taken from the same string array the page
        // shows.
        assertTrue(app.screens.pressWhenShown(main.resources.getStringArray(R.array.nvr_overview_tab_titles)[1]))
        // Lets the tab's page settle before its check button is pressed.
        app.screens.run(800)
        app.press("nvr_console_check")
        app.runUntil { it is NVRDetectActivity }
        // The check has finished once its optimizable result text shows.
        runUntilShown(app.screens.string("nvr_detect_result_optimizable"))
    }

    @Test
    fun theRecordersCheckFromItsConsoleListsItsFindingsAndACamerasUnsafePasswordIsChangedThere() {
        val nvr = "AABBCCDDEE48"
        app.cloud.addDevice(app.name, nvr, "NETWORKVIDEORECORDER", "Garage", true)
        // Two channels: the check names 0 Gate and 1 Yard below.
        ShadowTPDeviceInfoStorageContext.setChannels(nvr, 2)
        // Gate's camera has an unsafe password, Yard's is off the network, the recorder's address conflicts.
        ShadowTPDeviceInfoStorageContext.setPassword(nvr, 0, "123456")
        ShadowTPDeviceInfoStorageContext.setPassword(nvr, 1, "Yard#2024xy")
        CloudRecorderCheck.channel(nvr, 0, "Gate")
        CloudRecorderCheck.channel(nvr, 1, "Yard")
        CloudRecorderCheck.offline(nvr, 1)
        // The address the conflict names, expected among the findings.
        CloudRecorderCheck.ipConflict(nvr, "192.168.0.60")
        openRecordersCheck(nvr)
        // The offline channel shows with the unknown-error connection text.
        assertTrue(shows("Yard") && shows(app.screens.string("nvr_detect_chn_conn_unknown_error")))
        assertTrue(shows("192.168.0.60"))
        // Gate's camera takes a new password set from its row; the check then finds it safe.
        app.press("nvr_detect_btn_encrypt")
        app.runUntil { it is NVRDetectSetPwdActivity }
        val page = app.screens.top()!!
        page.findViewById<TPCommonEditTextCombine>(R.id.device_add_pwd_et).clearEditText.setText("Gate#2024xy")
        page.findViewById<TPCommonEditTextCombine>(R.id.new_pwd_affirm_edt).clearEditText.setText("Gate#2024xy")
        app.press("nvr_detect_set_pwd_confirm", 1500)
        // Back on the check, the unencrypted finding must be gone.
        app.runUntil { it is NVRDetectActivity && !shows(app.screens.string("nvr_detect_chn_security_unencrypted")) }
        assertFalse(shows(app.screens.string("nvr_detect_chn_security_unencrypted")))
        // Channel 0 now accepts the new password.
        assertEquals(0, TPDeviceInfoStorageContext.checkDevicePassword(nvr, 0, 0, "Gate#2024xy", true))
        // The address conflict is fixed by the recorder.
        app.press("nvr_detect_btn_optimize", 1000)
        runUntilShown(app.screens.string("nvr_detect_btn_success"))
        // The optimize press cleared the conflict in the check's cloud.
        assertFalse(CloudRecorderCheck.hasIpConflict(nvr))
    }

    @Test
    fun theRecordersCheckAsksAgainForAPasswordTheCameraRefusesAndOpensTheHelpOfAnOfflineCamera() {
        val nvr = "AABBCCDDEE49"
        app.cloud.addDevice(app.name, nvr, "NETWORKVIDEORECORDER", "Garage", true)
        ShadowTPDeviceInfoStorageContext.setChannels(nvr, 2)
        ShadowTPDeviceInfoStorageContext.setPassword(nvr, 0, "Gate#2024xy")
        CloudRecorderCheck.channel(nvr, 0, "Gate")
        // With channel 0 set up through checksPassword, the check is expected to find its password
        // incorrect.
        CloudRecorderCheck.checksPassword(nvr, 0)
        CloudRecorderCheck.channel(nvr, 1, "Yard")
        CloudRecorderCheck.offline(nvr, 1)
        openRecordersCheck(nvr)
        val wrong = app.screens.string("nvr_detect_chn_conn_password_incorrect")
        assertTrue(shows(wrong))
        app.press("nvr_detect_btn_revalidate")
        app.runUntil { it is NVRDetectValidatePwdActivity }
        // The password the device library holds for channel 0.
        app.screens.top()!!.findViewById<TPCommonEditTextCombine>(R.id.nvr_detect_revalidate_pwd_enter_edt).clearEditText.setText("Gate#2024xy")
        app.press("nvr_detect_validate_pwd_confirm", 1500)
        // The recorder signs in to the camera with it: the item is checked again without Gate.
        app.runUntil { it is NVRDetectActivity && !shows(wrong) }
        assertFalse(shows(wrong))
        // The offline channel's help button opens the help page.
        app.press("nvr_detect_btn_view_help")
        app.runUntil { it is NVRDetectHelpActivity }
        assertTrue(app.screens.top() is NVRDetectHelpActivity)
    }
}
