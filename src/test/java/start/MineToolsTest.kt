/*
 * Drives the Me tab's tools in a signed-in app built on the StartServers rule, then checks what
 * each step left behind. Each test reaches its screen from the main screen, either through
 * openTool or by pressing the tab's rows. Buttons are pressed by the name of their string
 * resource, and fields are found by view id name or hint. Each test then checks the values the
 * tool stored in AppSettings or SPUtils, what the cloud stub recorded, or which activity is now on
 * top.
 */
package start

import android.view.View
import android.widget.TextView
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpmineimplmodule.tool.MiraRioManagerActivity
import com.jaltatia.tpmineimplmodule.tool.PermissionStatementActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.AppSettings
import androidx.lifecycle.ViewModelProvider
import app.mirario.MiraRioRegisterAccountViewModel
import app.videolist.MobileDataPolicy
import com.jaltatia.storage.SPUtils

/** The Me tab's tools, from the start, signed in. */
@RunWith(RobolectricTestRunner::class)
class MineToolsTest {
    /**
     * The rule starts the stub servers around each test; app is lazy, so the SignedInApp is only
     * built on first use inside a test body, after the rule has run.
     */
    @get:Rule
    val servers = StartServers()
    private val app by lazy { SignedInApp(servers) }

    /**
     * Opens a tool from scratch: it starts the main screen, switches to the Me tab, opens the
     * tools list and presses the tool's title. Every tool used through this helper is hosted by
     * MiraRioManagerActivity, so the final cast fails the test if another screen ends up on top.
     */
    private fun openTool(title: String): MiraRioManagerActivity {
        val main = app.start()
        app.tab(main, "mine")
        app.press("mine_tools_title", 1000)
        app.press(title, 1000)
        return app.screens.top() as MiraRioManagerActivity
    }

    @Test
    fun theDataReminderIsTurnedOnAndItsSizeChosen() {
        val page = openTool("mine_tool_flow_remind")
        // After the switch is clicked, the reminder params read 1 in iParam0, and the size label
        // reads 50 MB before any size has been picked.
        page.findViewById<android.view.View>(R.id.mine_data_flow_limit_switch).performClick()
        app.screens.run(500)
        assertEquals(1, AppSettings.getCellularRemindParams().iParam0)
        assertEquals("50 MB", page.findViewById<TextView>(R.id.limitation_size_tv).text.toString())
        // Picking limitedSize100 in the size chooser writes 100 into iParam1 of the same params.
        app.press("general_data_limitation", 1000)
        app.press("limitedSize100")
        assertEquals(100, AppSettings.getCellularRemindParams().iParam1)
    }

    @Test
    fun aDeviceIsUnboundFromTheAccount() {
        // The device is added to the cloud stub under the app's account before the tool opens, so
        // the unbind list has a row for it.
        app.cloud.addDevice(app.name, "AABBCCDDEE01", "SURVEILLANCECAMERA", "Porch", true)
        openTool("mine_tool_unbind")
        app.press("unbind_device_button")
        app.press("unbind_confirm", 1000)
        // A phone not yet trusted is verified with the code the cloud sent to the account.
        app.runUntil { it != null && app.screens.texts(it.window.decorView).any { t -> t.endsWith(": " + app.screens.string("goVerify")) } }
        // The verify branch runs only when a goVerify button could actually be pressed; in that
        // case the code the cloud stub issued for the account is typed into the code view.
        if (app.screens.press(app.screens.string("goVerify"))) {
            app.runUntil { it?.findViewById<View>(R.id.verifyCodeView) != null }
            assertTrue(app.screens.typeHere(app.cloud.verificationCode(app.name)!!))
        }
        // The device list service is fetched through ARouter by its path. The wait ends only when
        // both the service's list is empty and no Porch text is left on the top screen.
        val service = ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
        app.runUntil { service.getDeviceList(0).isEmpty() && app.screens.texts(it!!.window.decorView).none { t -> t.endsWith(": Porch") } }
        assertTrue(service.getDeviceList(0).isEmpty())
        assertTrue(app.screens.texts(app.screens.top()!!.window.decorView).none { it.endsWith(": Porch") })
    }

    @Test
    fun afterTheCheckedDevicesAreUnboundTheFootersUnbindIsOffUntilAnotherIsChecked() {
        app.cloud.addDevice(app.name, "AABBCCDDEE01", "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.addDevice(app.name, "AABBCCDDEE02", "SURVEILLANCECAMERA", "Garage", true)
        val page = openTool("mine_tool_unbind")
        assertTrue(page.titleBar!!.getRightText().performClick())
        app.screens.run(500)
        val rows = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.unbind_device_recycler_view)
        // The Porch row is picked out of the laid-out children by its name rather than its
        // position, and it is the only row checked, so Garage should be the one device that
        // survives the unbind.
        val porch = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.device_name_tv).text.toString() == "Porch" }
        assertTrue(porch.findViewById<View>(R.id.itemView_relativeLayout).performClick())
        app.screens.run(500)
        val footer = page.findViewById<TextView>(R.id.unbind_footer_tv)
        assertTrue(footer.performClick())
        app.screens.run(1000)
        app.press("unbind_confirm", 1000)
        app.runUntil { it != null && app.screens.texts(it.window.decorView).any { t -> t.endsWith(": " + app.screens.string("goVerify")) } }
        if (app.screens.press(app.screens.string("goVerify"))) {
            app.runUntil { it?.findViewById<View>(R.id.verifyCodeView) != null }
            assertTrue(app.screens.typeHere(app.cloud.verificationCode(app.name)!!))
        }
        val service = ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
        // Waits until the service holds exactly one device and the manager activity is back on top
        // after the verification step.
        app.runUntil { service.getDeviceList(0).size == 1 && it is MiraRioManagerActivity }
        app.screens.run(500)
        assertEquals(listOf("Garage"), service.getDeviceList(0).map { it.getAlias() })
        // Nothing is checked now, so the footer's Unbind is off.
        assertTrue(!footer.isClickable)
    }

    @Test
    fun softDecodingIsSwitchedOn() {
        openTool("mine_tool_soft_decode")
        // The decode mode starts at 0, and one tap on the item's switch must store 1.
        assertEquals(0, AppSettings.getDecodeMode())
        assertTrue(app.screens.tap("itemSwitch"))
        app.screens.run(500)
        assertEquals(1, AppSettings.getDecodeMode())
    }

    @Test
    fun timeZoneSyncIsSwitchedOn() {
        openTool("mine_tool_time_zone_sync")
        // Time zone sync starts disabled; tapping the row's right switch must enable it.
        assertTrue(!AppSettings.isTimeZoneSyncEnabled())
        assertTrue(app.screens.tap("setting_item_right_switch"))
        app.screens.run(500)
        assertTrue(AppSettings.isTimeZoneSyncEnabled())
    }

    @Test
    fun videosAutoPlayOnWifiOnly() {
        val page = openTool("mine_tool_video_play")
        app.press("videoPlayOnlyWifi")
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.only_wifi_chosen_iv).visibility)
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.both_wifi_mobile_chosen_iv).visibility)
        // The chosen policy is stored as its MobileDataPolicy ordinal. The default of -1 makes the
        // check fail when the key was never written.
        assertEquals(MobileDataPolicy.ONLY_WIFI.ordinal, SPUtils.getInt(page, "sp_auto_play_mode", -1))
    }

    @Test
    fun recordingToThePhoneIsSwitchedOffAndItsSaveFormatChosen() {
        // The phone already lets the app use its storage.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // Storage permissions are granted before the page opens, so the local storage switch
        // starts on.
        val page = openTool("mine_tool_local_storage")
        val switch = page.findViewById<com.jaltatia.uifoundation.view.AnimationSwitch>(R.id.local_storage_switch)
        app.screens.run(500)
        assertTrue(switch.switchStatus)
        assertTrue(app.screens.tap("local_storage_switch"))
        app.screens.run(1000)
        // The read defaults to true, so only a stored false lets this assertion pass.
        assertTrue(!SPUtils.getBoolean(page, "mine_tool_local_storage", true))
        assertTrue(!switch.switchStatus)
        app.press("local_storage_mode_title", 1000)
        app.press("local_storage_mode_one")
        // Backing out of the mode chooser and running the loop lets the page refresh, before the
        // stored mode 1 and the row's text are read.
        app.screens.top()!!.onBackPressed()
        app.screens.run(1000)
        assertEquals(1, SPUtils.getInt(page, "mine_tool_local_storage_mode", 0))
        val row = page.findViewById<View>(R.id.local_storage_mode_item)
        assertTrue(app.screens.texts(row).any { it.endsWith(": " + app.screens.string("local_storage_mode_one")) })
    }

    @Test
    fun theDownloadResolutionIsChosenForLocalStorage() {
        val page = openTool("mine_tool_local_storage")
        app.press("local_storage_download_resolution_title", 1000)
        app.press("local_storage_download_resolution_normal")
        app.screens.top()!!.onBackPressed()
        app.screens.run(1000)
        // The resolution defaults to 0 when missing, so a 1 proves that picking the normal
        // resolution was saved.
        assertEquals(1, SPUtils.getInt(page, "mine_tool_local_storage_resolution", 0))
        val row = page.findViewById<View>(R.id.local_storage_resolution_item)
        assertTrue(app.screens.texts(row).any { it.endsWith(": " + app.screens.string("local_storage_download_resolution_normal")) })
    }

    @Test
    fun aboutsCheckForUpdatesSaysTheAppIsTheLatest() {
        val main = app.start()
        app.tab(main, "mine")
        app.press("mine_tab_about", 1000)
        app.press("mine_about_check_version")
        // The lambda reads the text of the latest toast's custom view on each call, and gives null
        // while no toast has been shown.
        val toast = { org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.dialog_toast_tv)?.text?.toString() }
        app.runUntil { toast() == app.screens.string("alreadyLatestVersion") }
        assertEquals(app.screens.string("alreadyLatestVersion"), toast())
    }

    @Test
    fun feedbackIsSentToTheCloudAndItsPageCloses() {
        val main = app.start()
        app.tab(main, "mine")
        app.press("mine_help_and_feedback_title", 1000)
        app.press("mine_tab_feedback", 1000)
        val page = app.screens.top()!!
        app.press("feedback_type_unselected")
        assertTrue(app.screens.pressWhenShown("App"))
        page.findViewById<android.widget.EditText>(R.id.feedback_content_et).setText("The live view freezes")
        app.press("feedback_submit")
        // Waits for both the cloud stub to record the account's feedback and the feedback page to
        // start finishing.
        app.runUntil { stubs.cloud.CloudFeedbacks.received(app.name).isNotEmpty() && page.isFinishing }
        val sent = stubs.cloud.CloudFeedbacks.received(app.name).single()
        // The single record's msg and feedbackType fields must match the typed text and the chosen
        // type.
        assertEquals("The live view freezes", sent.get("msg").asString)
        assertEquals("App", sent.get("feedbackType").asString)
        assertTrue(page.isFinishing)
    }

    @Test
    fun deviceManagementsShareDevicesAndDeviceListOpenTheSharingListAndTheDevicesTab() {
        val main = app.start()
        app.tab(main, "mine")
        app.press("mine_tab_device_manager", 1000)
        app.press("mine_device_share_entry", 1000)
        assertTrue(app.screens.top() is com.jaltatia.tpshareimplmodule.ui.ShareMainActivity)
        app.screens.top()!!.finish()
        app.screens.run(500)
        app.press("mine_device_list_entry", 1000)
        val shown = app.screens.top() as com.jaltatia.superapp.ui.main.MainActivity
        // The device list entry brings MainActivity back with the fragment tagged devicelist
        // showing.
        assertTrue(shown.supportFragmentManager.fragments.any { it.tag == "devicelist" && it.isVisible })
    }

    @Test
    fun deviceManagementsDeviceStatusOfARegisteredPhoneOpensItsPasswordReset() {
        // The phone is registered in the cloud stub, and after the start it is also stored in
        // AppSettings for the account; with both in place, device status must open the password
        // reset page.
        app.cloud.registerFindPwdPhone("13800000001", "Owner")
        val main = app.start()
        AppSettings.setFindPwdPhoneNum("13800000001", app.name)
        app.tab(main, "mine")
        app.press("mine_tab_device_manager", 1000)
        app.press("mine_device_state_entry", 1000)
        app.runUntil { it is com.jaltatia.tpmineimplmodule.tool.MiraRioResetPwdActivity }
        // The failure message names whichever activity is on top instead.
        assertTrue("the reset page on " + app.screens.top(), app.screens.top() is com.jaltatia.tpmineimplmodule.tool.MiraRioResetPwdActivity)
    }

    @Test
    fun deviceStatusWithoutARegisteredPhoneAsksForOneWhoseGetCodeSendsACode() {
        val main = app.start()
        app.tab(main, "mine")
        app.press("mine_tab_device_manager", 1000)
        app.press("mine_device_state_entry", 1000)
        app.runUntil { it is com.jaltatia.tpmineimplmodule.tool.MiraRioRegisterAccountActivity }
        // The phone field is found by its hint text.
        assertTrue(app.screens.type(app.screens.string("registerTelEtHint"), "13800000002"))
        val page = app.screens.top() as com.jaltatia.tpmineimplmodule.tool.MiraRioRegisterAccountActivity
        app.press("getVerifyCode", 1000)
        // the code is asked for (the button's countdown runs out at once under the test host's clock)
        assertTrue(ViewModelProvider(page).get(MiraRioRegisterAccountViewModel::class.java).getUiModel().value!!.sendSuccess)
    }

    @Test
    fun commonQuestionsSearchListsTheHotQuestionsBeforeASearch() {
        app.cloud.addFaq("hot", "Why is my camera offline?", "https://support.example/faq/2")
        val main = app.start()
        app.tab(main, "mine")
        app.press("mine_tab_question", 1000)
        assertTrue(app.screens.tap("search_button"))
        // The same check serves both as the wait condition and as the final assertion: the search
        // activity must be on top and must list the hot question.
        val listed = { a: android.app.Activity? ->
            a is com.jaltatia.tpmineimplmodule.mine.MineQuestionSearchActivity && app.screens.texts(a.window.decorView).any { it.endsWith(": Why is my camera offline?") }
        }
        app.runUntil(listed)
        assertTrue(listed(app.screens.top()))
    }

    @Test
    fun thePermissionListShowsEachStateAndOpensItsStatement() {
        val page = openTool("mine_tool_permissions")
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.permission_recycler_view)
        // The camera row is taken as the list's fourth laid-out child; if it is not, the assertion
        // message prints that row's texts.
        val camera = list.getChildAt(3)
        val texts = app.screens.texts(camera)
        assertTrue(texts.toString(), texts.any { it.endsWith(": Camera") } && texts.any { it.endsWith(": " + app.screens.string("permissionNotEnabled")) })
        val subtitle = camera.findViewById<TextView>(R.id.permission_setting_subtitle_tv)
        // The subtitle must hold exactly one clickable span, and calling its onClick acts as a tap
        // on the link.
        val link = (subtitle.text as android.text.Spanned).getSpans(0, subtitle.text.length, android.text.style.ClickableSpan::class.java).single()
        link.onClick(subtitle)
        app.screens.run(1000)
        val statement = app.screens.top() as PermissionStatementActivity
        // The statement page must receive the camera permission's asset page in its extra_url
        // extra.
        assertEquals("file:///android_asset/permission/camera.html", statement.intent.getStringExtra("extra_url"))
    }
}
