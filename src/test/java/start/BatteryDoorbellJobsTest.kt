package start

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingTextToRingtoneFragment
import com.jaltatia.tpdevicesettingimplmodule.ui.galrinix.SettingWiFiActivity
import com.jaltatia.filelistplaybackimpl.filelist.callrecord.CallRecordListActivity
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl
import com.jaltatia.tpmsgimplmodule.ui.MessageDetailActivity
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.tpshareimplmodule.ui.ShareToFriendsActivity
import com.jaltatia.uifoundation.view.AnimationSwitch
import com.jaltatia.uifoundation.view.seekbar.CustomSeekBar
import natives.ShadowTPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellBatteryActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellChargeHelpActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellHomeActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudCameras
import stubs.cloud.CloudCustomVoices
import stubs.cloud.CloudRings
import stubs.cloud.CloudDoorbellLogs
import stubs.cloud.CloudStorageRecords
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.filelistplaybackimpl.card.PreviewInfoCardFragment
import playback.cache.PlaybackDataCache
import com.jaltatia.filelistplaybackimpl.filelist.doorbell.WeldaLorOperationActivity
import com.jaltatia.filelistplaybackimpl.filelist.doorbell.WeldaLorPlaybackActivity
import com.jaltatia.tpserviceimplmodule.share.ShareServiceActivity
import com.jaltatia.tpaccountimplmodule.ui.AccountMineActivity

/**
 * The battery doorbell's jobs from the start: its card in the home list opens its home screen, whose
 * battery entry shows the charge the doorbell reports, and its settings icon opens the doorbell's settings.
 * The message test runs first: earlier tests' live message tabs would snapshot the doorbell's messages
 * again while its detail pages through them.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class BatteryDoorbellJobsTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "doorbell@example.com"
    private val bell = "AABBCCDDEE11"

    /** Lets the app run (the cloud answers on a worker thread) until the condition holds, or 10 s pass. */
    private fun runUntil(what: String, condition: () -> Boolean) {
        val met = screens.until(done = condition)
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), met)
    }

    private fun press(text: String) {
        // The page may still show its loading dialog while the doorbell answers.
        assertTrue(text + " on " + screens.texts(screens.top()!!.window.decorView), screens.pressWhenShown(text))
        screens.run(500)
    }

    /** The battery page's cells drawn as charged. */
    private fun litCells() = listOf(R.id.battery_grid_1, R.id.battery_grid_2, R.id.battery_grid_3, R.id.battery_grid_4, R.id.battery_grid_5)
        .map { screens.top()!!.findViewById<View>(it) }
        .count { it.isShown && it.background.constantState == it.context.getDrawable(R.drawable.b_cell_4s2_bat_high)!!.constantState }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /** From the start, signed in, the doorbell's card in the home list opens its home. */
    private fun openDoorbellHome(online: Boolean = true, capabilities: List<String> = listOf(), wechat: Boolean = false) {
        servers.cloud.addDevice(name, bell, "VIDEO.BATTERYDOORBELL", "Front bell", online)
        if (wechat) saveWechatAccount(servers.cloud, name) else saveAccount(servers.cloud, name)
        screens.startMain()
        runUntil("the doorbell in the home list") { shows("Front bell") }
        capabilities.forEach { ShadowTPDeviceInfoStorageContext.setCapability(bell, it, true) }
        press("Front bell")
        runUntil("the doorbell's home") { screens.top() is BatteryDoorbellHomeActivity && shows(screens.string("battery_home_battery")) }
    }

    @Test
    fun theDoorbellsBatteryPageShowsTheChargeItReports() {
        CloudCameras.put(bell, "battery", "battery_info", JsonObject().apply {
            add("percent", JsonArray().apply { add(76) })
            addProperty("status", 0)
        })
        openDoorbellHome()
        runUntil("the battery entry pressed") { screens.press(screens.string("battery_home_battery")) }
        screens.run(500)
        // A doorbell on batteries it can't charge shows its charge as five cells of 20%: 76% lights four.
        runUntil("the battery page with the doorbell's charge") { screens.top() is BatteryDoorbellBatteryActivity && litCells() == 4 }
        assertTrue(shows(screens.string("b_battery_display_value_normal")))
    }

    @Test
    fun theHomeShowsTheDoorbellsCloudStorageCard() {
        // A doorbell that reports cloud storage shows the cloud card among its home's cards.
        openDoorbellHome(capabilities = listOf("isSupportCloudStorage"))
        val titles = listOf(screens.string("cloud_storage_title"), screens.string("cloud_storage_open_service_title"))
        runUntil("the cloud storage card") {
            screens.top()!!.findViewById<View>(R.id.cvCloudStorage)?.isShown == true && titles.any { shows(it) }
        }
    }

    @Test
    fun theHomesDoorbellLogCardListsWhatTheCloudLogged() {
        // The home hands the doorbell to its log card, which lists the doorbell's logs.
        CloudDoorbellLogs.reset()
        CloudDoorbellLogs.addLog(bell, 0, System.currentTimeMillis() - 60_000, 8_000, "DOORBELL_CALL")
        openDoorbellHome()
        val logs = { screens.top()!!.findViewById<View>(R.id.cdl_doorbell_log).findViewById<RecyclerView>(R.id.cloud_list)?.adapter?.itemCount }
        runUntil("the doorbell's log on its card") { screens.top()!!.findViewById<View>(R.id.cdl_doorbell_log).isShown && logs() == 1 }
    }

    @Test
    fun aDoorbellWithACloudPlanInUseHasItsLogCardNameTheDoorbellLog() {
        CloudDoorbellLogs.reset()
        val now = System.currentTimeMillis()
        servers.cloud.grantPlan(bell, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now)
            addProperty("endTimestamp", now + 30L * 24 * 3_600_000L)
        })
        openDoorbellHome(capabilities = listOf("isSupportCloudStorage"))
        runUntil("the log card of a doorbell with cloud storage") {
            shows(screens.string("doorbell_log_count")) && shows(screens.string("remote_no_records"))
        }
    }

    @Test
    fun aDoorbellWithoutACloudPlanHasItsVisitorLogOfferCloudStorageInPlaceOfTheList() {
        openDoorbellHome()
        runUntil("the log card's View all") { shows(screens.string("welda_lor_view_all")) }
        press(screens.string("welda_lor_view_all"))
        runUntil("the offer over the day without logs") { screens.top() is WeldaLorPlaybackActivity && shows(screens.string("cloud_list_masking_tip")) }
        // The offer's button opens the cloud service's purchase for the doorbell.
        press(screens.string("no_data"))
        runUntil("the purchase page") { screens.top() is ShareServiceActivity }
    }

    /**
     * The select screen's Delete is offered once the account check passes (`AccountService.isVerified`:
     * the account signed in through WeChat); an account signed in with its password is asked to sign in
     * again instead (below).
     */
    @Test
    fun theLogCardsViewAllListsTheLogsOfAnEventTypeAndDeletesAChosenOne() {
        // Two of today's logs: the doorbell rang, then a stranger came.
        CloudDoorbellLogs.reset()
        CloudStorageRecords.reset()
        val now = System.currentTimeMillis()
        val call = now - 120_000
        CloudDoorbellLogs.addLog(bell, 0, call, 8_000, "DOORBELL_CALL")
        CloudDoorbellLogs.addLog(bell, 0, now - 60_000, 8_000, "STRANGER_VISIT")
        // Each log's video is one of the doorbell's cloud events.
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date(now))
        CloudStorageRecords.addEvent(bell, 0, call, 8, today)
        CloudStorageRecords.addEvent(bell, 0, now - 60_000, 8, today)
        openDoorbellHome(wechat = true)
        runUntil("the log card's View all") { shows(screens.string("welda_lor_view_all")) }
        press(screens.string("welda_lor_view_all"))
        fun listed() = PlaybackDataCache.weldaLorGroups.flatMap { group -> group.itemInfos.map { it.timestamp } }
        // Both rows are on screen once the day's logs load.
        runUntil("the day's logs under All events") {
            screens.top() is WeldaLorPlaybackActivity && listed().size == 2 && shows(screens.string("file_list_landscape_all_events"))
                && shows(screens.string("event_type_doorbell_call")) && shows(screens.string("event_type_stranger_visit"))
        }
        // The filter bar opens the event types; the doorbell's rings are kept once confirmed.
        press(screens.string("file_list_landscape_all_events"))
        press(screens.string("file_list_landscape_doorbell_call"))
        press(screens.string("confirm"))
        runUntil("the rings alone") { listed() == listOf(call) && shows(screens.string("file_list_landscape_doorbell_call")) }
        // The delete action opens the select screen over the rings listed; the one ring chosen and deleted:
        // the cloud forgets its log.
        press(screens.string("delete"))
        runUntil("the select screen") { screens.top() is WeldaLorOperationActivity && shows(screens.string("select_all")) }
        press(screens.string("select_all"))
        press(screens.string("delete"))
        val delete = screens.string("delete")
        runUntil("the delete question") { screens.dialogs(screens.top()!!).any { d -> screens.texts(d.window!!.decorView).any { it.endsWith(": $delete") } } }
        press(delete)
        runUntil("the ring's log deleted in the cloud") { CloudDoorbellLogs.count(bell, 0) == 1 }
    }

    @Test
    fun aPasswordSignInIsAskedToSignInAgainInsteadOfDeletingLogs() {
        CloudDoorbellLogs.reset()
        CloudStorageRecords.reset()
        val now = System.currentTimeMillis()
        CloudDoorbellLogs.addLog(bell, 0, now - 60_000, 8_000, "DOORBELL_CALL")
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date(now))
        CloudStorageRecords.addEvent(bell, 0, now - 60_000, 8, today)
        openDoorbellHome()
        runUntil("the log card's View all") { shows(screens.string("welda_lor_view_all")) }
        press(screens.string("welda_lor_view_all"))
        runUntil("the day's log") { screens.top() is WeldaLorPlaybackActivity && PlaybackDataCache.weldaLorGroups.sumOf { it.itemInfos.size } == 1 }
        press(screens.string("delete"))
        runUntil("the select screen") { screens.top() is WeldaLorOperationActivity && shows(screens.string("select_all")) }
        press(screens.string("select_all"))
        press(screens.string("delete"))
        val again = screens.string("loginTips")
        runUntil("the sign-in question") { screens.dialogs(screens.top()!!).any { d -> screens.texts(d.window!!.decorView).any { it.endsWith(": $again") } } }
        assertEquals(1, CloudDoorbellLogs.count(bell, 0))
        // Its Sign in opens the signed-in account's page.
        press(screens.string("goLogin"))
        runUntil("the account's page") { screens.top() is AccountMineActivity }
        assertTrue(shows(name))
    }

    /**
     * From the doorbell's home, its call record card's history entry opens the calls the cloud keeps.
     * The home keeps that card hidden and unbound (its cards' flags show the cloud card and the doorbell
     * log, which gets the doorbell), so the card is given the doorbell here and its entry takes the tap.
     */
    private fun openCallRecords() {
        openDoorbellHome()
        val cards = (screens.top() as BatteryDoorbellHomeActivity).supportFragmentManager.findFragmentByTag("info_list_card") as PreviewInfoCardFragment
        cards.updateCallRecord(bell, 0)
        screens.top()!!.findViewById<View>(R.id.rl_history_entry).performClick()
        runUntil("the call records") { screens.top() is CallRecordListActivity }
    }

    private fun missedCalls() = screens.texts(screens.top()!!.window.decorView).count { it.endsWith(": " + screens.string("call_record_missed")) }

    @Test
    fun theCallRecordCardListsTheDoorbellsCallsByDayAndClearsThem() {
        val now = System.currentTimeMillis()
        val yesterday = now - 24 * 3600_000L
        CloudRings.ring(bell, yesterday)
        CloudRings.ring(bell, now - 1000)
        openCallRecords()
        // A day's calls under its date (today's under "Today"), with their count; calls nobody answered show as missed.
        val day = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(screens.string("playback_date_formatter")).format(yesterday)
        runUntil("the calls by day") { shows(screens.string("chart_date_text_today") + " (1)") && shows("$day (1)") && missedCalls() == 2 }
        press(screens.string("common_clear_all"))
        runUntil("the clear question") { screens.dialogs(screens.top()!!).isNotEmpty() }
        press(screens.string("common_clear_all"))
        runUntil("no calls left") { shows(screens.string("call_record_empty")) && missedCalls() == 0 }
    }

    @Test
    fun aTappedCallOpensItsDetailAtTheCallsTime() {
        val call = System.currentTimeMillis() - 60_000
        CloudRings.ring(bell, call)
        openCallRecords()
        runUntil("the call") { missedCalls() == 1 }
        press(screens.string("call_record_missed"))
        val time = TPTimeUtils.formatTimeStamp2DateString(call) + " " + TPTimeUtils.formatTimeStamp2TimeString(call)
        runUntil("the call's detail") { screens.top() is MessageDetailActivity && shows(screens.string("door_bell_call_record")) && shows(time) }
    }

    @Test
    fun aDayOfMoreThanFiveCallsShowsFiveUntilShowAllIsPressed() {
        val now = System.currentTimeMillis()
        (1..6).forEach { CloudRings.ring(bell, now - it * 1000L) }
        openCallRecords()
        // The list's rows: the day's header and its calls (the screen is too short to show six rows at once).
        val rows = { (screens.top() as? CallRecordListActivity)?.adapter?.count }
        runUntil("five of the day's six calls") { missedCalls() == 5 && rows() == 6 && shows(screens.string("call_record_expand")) }
        press(screens.string("call_record_expand"))
        runUntil("all six calls") { rows() == 7 }
        assertEquals(false, shows(screens.string("call_record_expand")))
    }

    @Test
    fun theHomesSettingsIconOpensTheDoorbellsSettingsOnceTheCloudAnswersItsRingAlarm() {
        openDoorbellHome()
        screens.top()!!.findViewById<View>(R.id.title_bar_right_iv).performClick()
        runUntil("the doorbell's settings") { screens.top() is DeviceSettingActivity && shows("Front bell") }
    }

    @Test
    fun theHomesShareIconSharesTheDoorbellWithAFriendAddedByAccount() {
        val friend = "bellfriend@example.com"
        registerAccount(servers.cloud, friend)
        openDoorbellHome()
        screens.top()!!.findViewById<View>(R.id.title_bar_second_right_iv).performClick()
        runUntil("the share screen") { screens.top() is ShareToFriendsActivity }
        press(screens.string("share_main_add_friend_by_account"))
        val id = screens.top()!!.findViewById<View>(R.id.import_tplink_id_edit_text).findViewById<EditText>(R.id.common_edit_text_commonedit)
        id.setText(friend)
        id.onEditorAction(EditorInfo.IME_ACTION_DONE)
        runUntil("the friend's name page") { screens.top()!!.javaClass.simpleName == "ShareEditFriendNameActivity" }
        screens.top()!!.findViewById<View>(R.id.nameEditor).findViewById<EditText>(R.id.common_edit_text_commonedit).setText("Neighbour")
        press(screens.string("titleRight"))
        runUntil("the friend in the share list") { screens.top() is ShareToFriendsActivity && shows("Neighbour") }
        press("Neighbour")
        press(screens.string("actionNext"))
        // The share's days and hours, every day all day unless changed.
        runUntil("the share period") { screens.top()!!.javaClass.simpleName == "ShareSettingTimeChooseActivity" }
        press(screens.string("actionNext"))
        // What the friend may do with it: the permissions offered, as they are.
        runUntil("the share's permissions") { screens.top()!!.javaClass.simpleName == "ShareSettingPermissionChooseActivity" }
        press(screens.string("done"))
        runUntil("the doorbell shared") { ShareManagerImpl.instance.getShareListByDevice().any { it.cloudDeviceID == bell } }
    }

    /** From the doorbell's home, its settings, the doorbell keeping a shadow and reporting the capabilities. */
    private fun openDoorbellSettings(vararg capabilities: String, shadow: Boolean = true) {
        openDoorbellHome()
        // A doorbell that keeps a shadow of its settings in the cloud (not the plain model).
        ((if (shadow) listOf("isSupportShadow") else listOf()) + capabilities).forEach { ShadowTPDeviceInfoStorageContext.setCapability(bell, it, true) }
        screens.top()!!.findViewById<View>(R.id.title_bar_right_iv).performClick()
        runUntil("the doorbell's settings") { screens.top() is DeviceSettingActivity && shows("Front bell") }
    }

    private fun onPage(what: String, page: String) =
        runUntil(what) { (screens.top() as? DeviceSettingModifyActivity)?.supportFragmentManager?.fragments?.any { it.javaClass.simpleName == page } == true }

    @Test
    fun theDoorbellSettingsRowOpensItsRingSettingsAndTheRingSchedule() {
        // The doorbell rings its chime by type, with a volume and up to three quiet periods.
        CloudCameras.put(bell, "doorbell_ring", "capability", JsonObject().apply {
            addProperty("ring_schedule", "1")
            addProperty("ring_volume", "1")
            addProperty("ring_type", "1")
            addProperty("max_ring_schedule_num", "3")
        })
        openDoorbellSettings()
        runUntil("the doorbell row") { shows(screens.string("doorbell_setting_title")) }
        press(screens.string("doorbell_setting_title"))
        onPage("the ring settings", "BatteryDoorbellSettingRingFragment")
        // The rows once the doorbell has answered (its loading dialog closed).
        runUntil("the chime's rows") {
            shows(screens.string("doorbell_ring_chime_ringtone")) && shows(screens.string("ringScheduleTitle")) && screens.dialogs(screens.top()!!).isEmpty()
        }
        press(screens.string("ringScheduleTitle"))
        onPage("the ring schedule", "BatteryDoorbellSettingRingScheduleFragment")
        // A period added is kept by the doorbell and listed as the first.
        press(screens.string("ring_schedule_add"))
        runUntil("the period in the doorbell and on the page") {
            CloudCameras.section(bell, "doorbell_ring", "ring_schedule")?.get("schedule")?.asString?.isNotEmpty() == true &&
                shows(screens.top()!!.getString(R.string.ring_schedule_index_title, "1"))
        }
    }

    @Test
    fun twoRingPeriodsDeletedOneAfterTheOtherLeaveTheThird() {
        CloudCameras.put(bell, "doorbell_ring", "capability", JsonObject().apply {
            addProperty("ring_schedule", "1")
            addProperty("max_ring_schedule_num", "3")
        })
        openDoorbellSettings()
        runUntil("the doorbell row") { shows(screens.string("doorbell_setting_title")) }
        press(screens.string("doorbell_setting_title"))
        runUntil("the ring schedule row") { shows(screens.string("ringScheduleTitle")) && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("ringScheduleTitle"))
        onPage("the ring schedule", "BatteryDoorbellSettingRingScheduleFragment")
        for (n in 1..3) {
            press(screens.string("ring_schedule_add"))
            runUntil("period $n on the page") { shows(screens.top()!!.getString(R.string.ring_schedule_index_title, "$n")) }
        }
        // The first period deleted, then the third, before the doorbell answers and the rows are drawn again.
        val rows = screens.top()!!.findViewById<RecyclerView>(R.id.ring_schedule_recycler_view)
        val first = rows.getChildAt(0).findViewById<View>(R.id.ring_schedule_layout)
        val third = rows.getChildAt(2).findViewById<View>(R.id.ring_schedule_layout)
        assertTrue(first.performLongClick() && screens.press(screens.string("common_delete")))
        assertTrue(third.performLongClick() && screens.press(screens.string("common_delete")))
        runUntil("one period left on the page") {
            shows(screens.top()!!.getString(R.string.ring_schedule_index_title, "1")) && !shows(screens.top()!!.getString(R.string.ring_schedule_index_title, "2"))
        }
    }

    @Test
    fun aRepeaterDoorbellsFirmwareRowOpensItsFirmwareAndTheNewerVersionsUpgrade() {
        // A doorbell the cloud names VIDEO.BATTERYDOORBELLRE (sub-type 7) has a firmware page of its own.
        servers.cloud.addDevice(name, bell, "VIDEO.BATTERYDOORBELLRE", "Side bell", true)
        servers.cloud.setFirmware(name, bell, "DB52", "1.0.0")
        servers.cloud.releaseFirmware("DB52", "1.1.0", 1000, "2026-12-01", "Longer battery life")
        saveAccount(servers.cloud, name)
        screens.startMain()
        runUntil("the doorbell in the home list") { shows("Side bell") }
        ShadowTPDeviceInfoStorageContext.setCapability(bell, "isSupportModuleSpecProtocol", true)
        assertTrue(screens.tap("device_list_single_more"))
        screens.run(500)
        press(screens.string("device_more_setting"))
        runUntil("the doorbell's settings") { screens.top() is DeviceSettingActivity && shows("Side bell") }
        press(screens.string("doorbell_upgrade_title"))
        onPage("the doorbell's firmware", "BatteryDoorbellSettingFirmwareFragment")
        // Its check asks the doorbell, which finds the newer version in the cloud.
        press(screens.string("upgrade_to_date_text"))
        runUntil("the newer version offered") { shows(screens.string("setting_new_version_available")) }
        press(screens.string("setting_new_version_available"))
        onPage("the upgrade page", "SettingFirmwareUpgradeFragment")
        runUntil("the new version and its notes") { shows("1.1.0") && shows("Longer battery life") }
    }

    @Test
    fun theChimeRingtonePickedFromTheDoorbellsOwnIsKeptByTheDoorbell() {
        // The doorbell holds two preset chime ringtones (ids from 12800) and rings "Ding dong".
        CloudCameras.put(bell, "doorbell_ring", "capability", JsonObject().apply { addProperty("ring_type", "1") })
        CloudCameras.put(bell, "doorbell_ring", "ring", JsonObject().apply {
            addProperty("type", "1")
            addProperty("id", "12801")
            addProperty("volume", "60")
        })
        CloudCameras.putTable(bell, "audio_lib", "audio_lib_dev_pre", JsonArray().apply {
            listOf("12801" to "Ding dong", "12802" to "Westminster").forEachIndexed { i, (id, name) ->
                add(JsonObject().apply { add("file_${i + 1}", JsonObject().apply { addProperty("id", id); addProperty("name", name) }) })
            }
        })
        openDoorbellSettings()
        runUntil("the doorbell row") { shows(screens.string("doorbell_setting_title")) }
        press(screens.string("doorbell_setting_title"))
        runUntil("the chime's ringtone named") { shows("Ding dong") && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("doorbell_ring_chime_ringtone"))
        runUntil("the doorbell's ringtones") { shows("Westminster") }
        press("Westminster")
        runUntil("the ringtone kept by the doorbell") { CloudCameras.section(bell, "doorbell_ring", "ring")?.get("id")?.asString == "12802" }
    }

    @Test
    fun theQuickRepliesListTheAccountsRepliesAndOneIsRenamed() {
        // The account's replies in the cloud: those the page lists with an edit icon (type "0", usage "1") and its recordings (type "1", usage "0").
        CloudCustomVoices.reset()
        CloudCustomVoices.add(name, "0", "1", "Leave it at the door", ByteArray(1600))
        CloudCustomVoices.add(name, "1", "0", "Be right there", ByteArray(1600))
        openDoorbellSettings("isSupportQuickAudioPlay", "isSupportQuickAudioPlayRemoteUserDefine", "isSupportQuickAudioPlayRemoteSystem")
        runUntil("the quick reply row") { shows(screens.string("devset_main_quick_audio")) }
        press(screens.string("devset_main_quick_audio"))
        onPage("the quick replies", "BatteryDoorbellSettingQuickReplyFragment")
        runUntil("both replies") { shows("Leave it at the door") && shows("Be right there") && screens.dialogs(screens.top()!!).isEmpty() }
        val own = screens.top()!!.findViewById<RecyclerView>(R.id.custom_recycler_view).getChildAt(0)
        // The own reply's edit icon renames it; the cloud keeps the new name.
        own.findViewById<View>(R.id.customRingtoneEditIcon).performClick()
        val rename = screens.string("editAudioNameTitle")
        runUntil("the rename dialog") { screens.dialogs(screens.top()!!).any { d -> screens.texts(d.window!!.decorView).any { it.endsWith(": $rename") } } }
        val dialog = screens.dialogs(screens.top()!!).last()
        dialog.window!!.decorView.findViewById<EditText>(R.id.common_edit_text_commonedit).setText("Please wait")
        press(screens.string("ui_confirm"))
        runUntil("the reply renamed in the cloud") { CloudCustomVoices.names(name, "1") == listOf("Please wait") }
    }

    @Test
    fun aQuickReplyTypedAsTextIsGeneratedPlayedAndSavedToTheList() {
        CloudCustomVoices.reset()
        openDoorbellSettings("isSupportQuickAudioPlay", "isSupportQuickAudioPlayRemoteUserDefine", "isSupportQuickAudioPlayRemoteSystem")
        runUntil("the quick reply row") { shows(screens.string("devset_main_quick_audio")) }
        press(screens.string("devset_main_quick_audio"))
        runUntil("the replies loaded") { shows(screens.string("addRingtoneLabel")) && screens.dialogs(screens.top()!!).isEmpty() }
        // Add > Cloud opens text to ringtone, whose Generate stays off while no text is typed.
        press(screens.string("addRingtoneLabel"))
        assertTrue(screens.tap("layout_custom_ringtone_cloud"))
        onPage("text to ringtone", "SettingTextToRingtoneFragment")
        val page = screens.top()!!
        assertFalse(page.findViewById<View>(R.id.text_to_voice_generate_button).isEnabled)
        page.findViewById<EditText>(R.id.text_to_voice_textinput).setText("Please leave the parcel")
        press(screens.string("device_text_to_voice_generate_button"))
        val text = (page as DeviceSettingModifyActivity).supportFragmentManager.fragments.filterIsInstance<SettingTextToRingtoneFragment>().single()
        runUntil("the voice played") { text.mediaPlayer != null && screens.dialogs(page).isEmpty() }
        press(screens.string("common_save"))
        runUntil("the reply listed") { screens.top() !== page && shows("Please leave the parcel") }
    }

    @Test
    fun aCustomRingtoneRecordedForTheChimeIsKeptInTheCloudAndListed() {
        CloudCustomVoices.reset()
        CloudCameras.put(bell, "doorbell_ring", "capability", JsonObject().apply { addProperty("ring_type", "1") })
        openDoorbellSettings("isSupportDoorbellUserDefIndoorRingtone")
        runUntil("the doorbell row") { shows(screens.string("doorbell_setting_title")) && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("doorbell_setting_title"))
        runUntil("the chime's row") { shows(screens.string("doorbell_ring_chime_ringtone")) && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("doorbell_ring_chime_ringtone"))
        onPage("the chime's ringtones", "SettingRingTypeFragment")
        // The user lets the app use the microphone; "Add a custom ringtone", then Record.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        press(screens.string("ring_type_add_custom"))
        press(screens.string("custom_ringtone_record"))
        // The record button held for two seconds, the take named and saved.
        val button = screens.dialogs(screens.top()!!).last().window!!.decorView.findViewById<View>(R.id.record_record_touch_button)
        runUntil("the record button") { button.isShown }
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        screens.run(2000)
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        screens.run(500)
        runUntil("the name tapped") { screens.tap("record_tv_name") }
        runUntil("the name typed") {
            screens.dialogs(screens.top()!!).last().window!!.decorView.findViewById<EditText>(R.id.common_edit_text_commonedit)?.apply { setText("Chime one") } != null
        }
        press(screens.string("ui_confirm"))
        press(screens.string("common_save"))
        // The recording goes to the cloud as the account's ringtone (usage "2") and the chime's ringtones list it.
        runUntil("the ringtone in the cloud and listed") { CloudCustomVoices.names(name, "2") == listOf("Chime one") && shows("Chime one") }
    }

    @Test
    fun theSettingsBatteryRowOpensTheDoorbellsBattery() {
        openDoorbellSettings()
        runUntil("the battery row") { shows(screens.string("devset_main_sub_type")) && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("devset_main_sub_type"))
        runUntil("the battery page") { screens.top() is BatteryDoorbellBatteryActivity }
    }

    @Test
    fun theQuickReplyRowOpensTheQuickReplies() {
        openDoorbellSettings("isSupportQuickAudioPlay", "isSupportQuickAudioPlayRemoteUserDefine")
        runUntil("the quick reply row") { shows(screens.string("devset_main_quick_audio")) }
        press(screens.string("devset_main_quick_audio"))
        onPage("the quick replies", "BatteryDoorbellSettingQuickReplyFragment")
        assertTrue(shows(screens.string("quickReplyTitle")))
    }

    @Test
    fun thePanelBrightnessRowOpensTheBrightnessTheDoorbellReports() {
        CloudCameras.put(bell, "panel", "config", JsonObject().apply { addProperty("brightness_level", "2") })
        openDoorbellSettings("isSupportPanelCapability")
        runUntil("the panel brightness row") { shows(screens.string("devset_main_panel")) }
        press(screens.string("devset_main_panel"))
        onPage("the panel brightness", "BatteryDoorbellSettingPanelBrightnessFragment")
        // The doorbell's level 2 is the scale's second step.
        runUntil("the doorbell's level on the scale") { screens.top()!!.findViewById<CustomSeekBar>(R.id.brightness_seek_bar)?.checkedIndex == 1 }
    }

    @Test
    fun theAutomaticWakeUpRowOpensWhatLightsThePanelUp() {
        // The panel wakes up when someone passes by (bit 34 of its wake-up capability).
        CloudCameras.put(bell, "panel", "capability", JsonObject().apply { addProperty("auto_wakeup_capability", (1L shl 34).toString()) })
        openDoorbellSettings("isSupportPanelCapability")
        runUntil("the automatic wake-up row") { shows(screens.string("battery_doorbell_auto_wakeup")) }
        press(screens.string("battery_doorbell_auto_wakeup"))
        onPage("the automatic wake-up", "BatteryDoorbellSettingAutoWakeupFragment")
        runUntil("the pass-by row") { shows(screens.string("auto_wakeup_pass_by")) && !shows(screens.string("auto_wakeup_linger")) }
        // Its switch, once confirmed, has the doorbell light the panel up for passers-by (bit 34 of its events).
        val switch = { screens.top()!!.findViewById<View>(R.id.pass_by_item).findViewById<AnimationSwitch>(R.id.setting_item_right_switch) }
        runUntil("the pass-by switch, off") { switch().isShown && !switch().switchStatus && screens.dialogs(screens.top()!!).isEmpty() }
        switch().performClick()
        press(screens.string("common_enable"))
        runUntil("pass-by wake-up in the doorbell and on its switch") {
            CloudCameras.section(bell, "panel", "config")?.get("light_on_panel_event")?.asString?.toLongOrNull(2) == 1L shl 34 && switch().switchStatus
        }
    }

    @Test
    fun theWiFiSignalRowShowsTheSignalTheDoorbellMeasures() {
        // The doorbell is on the Wi-Fi network "Home" with a strong signal (-45 dBm).
        CloudCameras.put(bell, "network", "connection_type", JsonObject().apply {
            addProperty("link_type", "wifi")
            addProperty("ssid", "Home")
            addProperty("rssi", "-45")
        })
        // The plain model, which the page asks directly.
        openDoorbellSettings(shadow = false)
        runUntil("the Wi-Fi signal row") { shows(screens.string("wifiStrengthTitle")) && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("wifiStrengthTitle"))
        onPage("the Wi-Fi signal page", "BatteryDoorbellSettingWifiStrengthDetectFragment")
        runUntil("the doorbell's network and a strong signal") {
            shows(screens.top()!!.getString(R.string.connect_to_network, "Home")) && shows(screens.string("signal_strong_level"))
        }
    }

    @Test
    fun theWiFiNetworkRowShowsTheNetworkOfADoorbellWithASignal() {
        // The doorbell is on "Home" with a strong signal (-45 dBm).
        CloudCameras.put(bell, "network", "wifi_connection", JsonObject().apply {
            addProperty("link_type", "wifi")
            addProperty("ssid", "Home")
            addProperty("rssi", "-45")
        })
        openDoorbellSettings("isSupportConnectWifi", shadow = false)
        val network = { screens.top()!!.findViewById<View>(R.id.wifi_item).findViewById<android.widget.TextView>(R.id.setting_item_right_tv) }
        runUntil("the doorbell's network on the Wi-Fi network row") { network().isShown && network().text.toString() == "Home" }
        // Its icon is the strong signal's (the RSSI graded 1 strong, as the row grades it).
        val icon = screens.top()!!.findViewById<View>(R.id.wifi_item).findViewById<android.widget.ImageView>(R.id.setting_item_right_dynamic_iv)
        assertTrue(icon.isShown && icon.drawable?.constantState == icon.context.getDrawable(R.drawable.device_add_wifi1)!!.constantState)
    }

    @Test
    fun theWiFiNetworkRowOfAMultiNetworkDoorbellOpensItsNetworks() {
        CloudCameras.put(bell, "network", "wifi_connection", JsonObject().apply {
            addProperty("link_type", "wifi")
            addProperty("ssid", "Home")
            addProperty("rssi", "-45")
        })
        // A doorbell that joins Wi-Fi and keeps several networks.
        openDoorbellSettings("isSupportConnectWifi", "isSupportGalriNix", shadow = false)
        // The row, once the doorbell has told its network (the row's right side is drawn then).
        val network = { screens.top()!!.findViewById<View>(R.id.wifi_item).findViewById<android.widget.TextView>(R.id.setting_item_right_tv) }
        runUntil("the Wi-Fi network row") { network().isShown && network().text.isNotEmpty() && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("devset_main_wifi_item"))
        runUntil("the doorbell's networks") { screens.top() is SettingWiFiActivity }
    }

    @Test
    fun theVoiceMessageSwitchTurnsVoiceMessagesOnInTheDoorbell() {
        // A doorbell that takes voice messages from visitors (doorbell_ring's capability), off.
        CloudCameras.put(bell, "doorbell_ring", "capability", JsonObject().apply { addProperty("voice_message", "1") })
        CloudCameras.put(bell, "doorbell_ring", "voice_message", JsonObject().apply { addProperty("enabled", "off") })
        openDoorbellSettings()
        runUntil("the voice message row") { shows(screens.string("doorbell_voice_message")) && screens.dialogs(screens.top()!!).isEmpty() }
        press(screens.string("doorbell_voice_message"))
        onPage("the voice message page", "BatteryDoorbellSettingVoiceMessageFragment")
        // The switch says what it turns on.
        runUntil("the switch's words") { shows(screens.string("voice_message_switch_title")) }
        runUntil("the page's switch once the doorbell answered") {
            screens.top()!!.findViewById<View>(R.id.voice_message_item).findViewById<View>(R.id.setting_item_right_switch)
                .takeIf { it.isShown && screens.dialogs(screens.top()!!).isEmpty() } != null
        }
        screens.top()!!.findViewById<View>(R.id.voice_message_item).findViewById<View>(R.id.setting_item_right_switch).performClick()
        runUntil("voice messages on in the doorbell") {
            CloudCameras.section(bell, "doorbell_ring", "voice_message")?.get("enabled")?.asString == "on"
        }
    }

    @Test
    fun theExposureOptimisationRowTurnsItOnInTheDoorbell() {
        // A doorbell that optimises its exposure for faces, off; the settings read it as they open.
        CloudCameras.put(bell, "image", "common", JsonObject().apply { addProperty("face_exp_optimize_switch", "off") })
        openDoorbellSettings("isSupportExposeOptimize")
        val row = { screens.top()!!.findViewById<View>(R.id.alarm_link_item) }
        val switch = { row().findViewById<AnimationSwitch>(R.id.setting_item_right_switch) }
        runUntil("the exposure optimisation row, off and enabled") {
            shows(screens.string("setting_expose_optimize")) && screens.dialogs(screens.top()!!).isEmpty() &&
                switch().isShown && !switch().switchStatus && !row().findViewById<View>(R.id.setting_item_disable_mask_view).isShown
        }
        switch().performClick()
        runUntil("exposure optimisation on in the doorbell and on its row") {
            CloudCameras.section(bell, "image", "common")?.get("face_exp_optimize_switch")?.asString == "on" && switch().switchStatus
        }
    }

    @Test
    fun aLowBatteryMessagesHintOpensHowToChargeTheDoorbell() {
        servers.cloud.addDevice(name, bell, "VIDEO.BATTERYDOORBELL", "Front bell", true)
        servers.cloud.addMessage(name, bell, -1, 2, intArrayOf(26), System.currentTimeMillis() - 60_000, "Low battery")
        saveAccount(servers.cloud, name)
        screens.startMain()
        runUntil("the doorbell in the home list") { shows("Front bell") }
        press(screens.string("main_tab_message"))
        runUntil("the doorbell's messages") { shows("Front bell") }
        press("Front bell")
        // The list's row tells the message's kind.
        val lowBattery = screens.string("type2Sub26Title")
        runUntil("the low battery message") { shows(lowBattery) }
        press(lowBattery)
        // The message's detail says the battery is low; its hint leads to how to charge.
        runUntil("the message's hint") { shows(screens.string("stringGuideBattery")) }
        press(screens.string("stringGuideBattery"))
        runUntil("how to charge the doorbell") {
            screens.top() is BatteryDoorbellChargeHelpActivity && shows(screens.string("help_title")) && shows(screens.string("step_one_title"))
        }
    }

    @Test
    fun theLiveViewOfASleepingDoorbellExplainsWhyItCantBeWokenUp() {
        // A doorbell that reports its cloud connection, asleep (offline) with the low-power cloud off.
        openDoorbellHome(online = false, capabilities = listOf("isSupportCloudConnStatus"))
        press(screens.string("battery_home_live_view"))
        val asleep = screens.string("battery_preview_tip_header")
        runUntil("the asleep dialog") { screens.dialogs(screens.top()!!).any { d -> screens.texts(d.window!!.decorView).any { it.endsWith(": $asleep") } } }
        press(screens.string("preview_tip_first_button"))
        runUntil("the sleep help") { screens.top()!!.javaClass.simpleName == "BatteryDoorbellSleepHelpActivity" }
    }
}
