/*
 * Robolectric tests that drive the signed-in program through its home list: card menus, device
 * removal, cloud recordings, favorites, the control panel, scenes, drag-sorting, groups, the LAN
 * list and recorder setup. Each test first puts its devices, scenes, clips or capabilities into
 * the stub cloud and the device-info shadow. It then starts the program, taps views by resource
 * name, and waits with app.runUntil. Finally it asserts on the screens and on what the stubs
 * recorded. The helpers below share the one lazily built app, and most of them expect it to be
 * started and showing the list they search.
 */
package start

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import natives.ShadowTPDeviceInfoStorageContext
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.devmanager.ui.devicelist.NVROverviewActivity
import com.jaltatia.devmanager.ui.devicegroup.GroupNameActivity
import com.jaltatia.devmanager.ui.devicegroup.GroupSettingActivity
import com.jaltatia.devmanager.ui.devicegroup.GroupSelectCameraActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devmanager.ui.devicelist.LocalDeviceListActivity
import com.jaltatia.tprobotimplmodule.ui.RobotBaseStationActivity
import com.jaltatia.tprobotimplmodule.ui.RobotBaseStationSuggestionActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigAddCameraActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigAddCameraSetPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigFormatHDActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigSuccessActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigAddResultActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigHDFormatResultActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigAddDevEnterPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine
import com.melsaro.ipc.R
import stubs.cloud.CloudRecorderCameras
import stubs.cloud.CloudRecorderStorage
import com.jaltatia.tpplayimplement.ui.preview.PreviewActivity
import com.jaltatia.tpshareimplmodule.ui.ShareSurveillanceDeviceDetailActivity
import com.jaltatia.tpserviceimplmodule.share.ShareServiceActivity
import com.jaltatia.tpmsgimplmodule.ui.MessageEventListActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudScenes
import com.google.gson.JsonObject
import devicelist.getDeviceListManager
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStorageOperationActivity
import com.jaltatia.util.TPTimeUtils
import android.widget.TextView
import android.view.ViewGroup
import stubs.cloud.CloudStorageRecords
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity

/** The home list's card actions, from the start, signed in. */
@RunWith(RobolectricTestRunner::class)
class HomeListJobsTest {
    /**
     * The rule annotation is placed on the getter so JUnit 4 can see the Kotlin property; JUnit
     * makes a fresh instance of this class for each test method, so each test gets its own servers
     * and app.
     */
    @get:Rule
    val servers = StartServers()
    /**
     * The app is built on first use, which happens inside a test body; by then the servers rule
     * has already wrapped the test. Each test method reads it through its own fresh instance.
     */
    private val app by lazy { SignedInApp(servers) }

    /**
     * Reads every text under the top screen's decor view; entries end in ": " plus the text, so
     * shows("Porch") matches an entry like "device_list_single_name: Porch". If no screen is on
     * top, the !! throws instead of returning false.
     */
    private fun shows(text: String) = app.screens.texts(app.screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    @Test
    fun aRouterIsRemovedFromTheAccountThroughItsCardMenu() {
        // The router is put in the cloud before start, so the first device-list load already holds
        // it.
        app.cloud.addDevice(app.name, "AABBCCDDEE01", "WIRELESSROUTER", "Porch", true)
        app.start()
        app.runUntil { shows("Porch") }
        // tap returns whether the view was found and tapped, and the assert stops the test here if
        // the card has no more button.
        assertTrue(app.screens.tap("device_list_single_more"))
        // Lets the menu open before its item is pressed by name.
        app.screens.run(500)
        app.press("setting_delete_device")
        app.press("common_confirm", 1000)
        // Waits for both the card to disappear and the cloud list to become empty; the asserts
        // below check each half on its own, so a failure points to the part that did not hold.
        app.runUntil { !shows("Porch") && app.cloud.deviceIds(app.name).isEmpty() }
        assertTrue(!shows("Porch"))
        assertTrue(app.cloud.deviceIds(app.name).isEmpty())
    }

    @Test
    fun theAddDeviceGuideShowsUnderTheAddButtonOnceAndATapClosesIt() {
        app.cloud.addDevice(app.name, "AABBCCDDEE09", "SURVEILLANCECAMERA", "Hall", true)
        app.start()
        // The popup counts as up only once it is shown and laid out with a width; an unmeasured
        // popup would fail the size check on the next lines.
        app.runUntil { shows("Hall") && app.screens.popup()?.let { it.isShown && it.width > 0 } == true }
        val guide = app.screens.popup()!!.findViewById<View>(R.id.libcomm_image_popup)
        assertTrue(guide.isShown && guide.width > 0 && guide.height > 0)
        // The click goes to the image's parent view, and performClick returns whether a listener
        // handled it.
        assertTrue((guide.parent as View).performClick())
        // The guide view is kept from before, so both the old image and the popup itself must be
        // gone.
        app.runUntil { !guide.isShown && app.screens.popup() == null }
        assertTrue(!guide.isShown && app.screens.popup() == null)
    }

    @Test
    fun aCameraIsRemovedFromTheAccountInItsSettings() {
        app.cloud.addDevice(app.name, "AABBCCDDEE06", "SURVEILLANCECAMERA", "Attic", true)
        app.start()
        app.runUntil { shows("Attic") }
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        app.press("device_more_setting", 1000)
        // The settings page must both be on top and show the camera's name, so the wait ends only
        // after the page has loaded the device.
        app.runUntil { it is DeviceSettingActivity && shows("Attic") }
        // The bottom action opens the removal choice, whose delete item is pressed next.
        app.press("bottom_action_default")
        app.press("delete", 1000)
        // Waits until the settings page has left the top and the cloud holds no device for the
        // account.
        app.runUntil { it !is DeviceSettingActivity && app.cloud.deviceIds(app.name).isEmpty() }
        assertTrue(app.cloud.deviceIds(app.name).isEmpty())
        // The program comes back to its main screen, whose device list no longer holds the camera.
        val main = app.screens.top() as MainActivity
        // Switching to the device-list tab makes its cards drawn before the name is looked for.
        app.tab(main, "device_list")
        assertTrue(!shows("Attic"))
    }

    @Test
    fun aCameraCardsMoreShowsItsQuickActionsAndOpensItsSettings() {
        app.cloud.addDevice(app.name, "AABBCCDDEE02", "SURVEILLANCECAMERA", "Garden", true)
        app.start()
        app.runUntil { shows("Garden") }
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        val actions = app.screens.texts(app.screens.popup()!!)
        // Each resource name is turned into its string and must end some popup entry; the message
        // is the popup's full text list, so a failure shows what the menu held.
        assertTrue(actions.toString(), listOf("device_more_share", "device_more_shortcut").all { a -> actions.any { it.endsWith(": " + app.screens.string(a)) } })
        app.press("device_more_setting", 1000)
        app.runUntil { it is DeviceSettingActivity && shows("Garden") }
        assertTrue(app.screens.top() is DeviceSettingActivity)
    }

    @Test
    fun aCameraCardsShareActionOpensTheCamerasSharing() {
        app.cloud.addDevice(app.name, "AABBCCDDEE07", "SURVEILLANCECAMERA", "Deck", true)
        app.start()
        app.runUntil { shows("Deck") }
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        app.press("device_more_share", 1500)
        app.runUntil { it is ShareSurveillanceDeviceDetailActivity }
        val page = app.screens.top() as ShareSurveillanceDeviceDetailActivity
        // The sharing page's centre title carries the camera name that was given to the cloud.
        assertTrue(app.screens.texts(page.window.decorView).any { it.endsWith("title_bar_center_tv: Deck") })
        // Its Buy opens the sharing plans.
        page.findViewById<android.view.View>(R.id.viewIdAction).performClick()
        app.runUntil { it is ShareServiceActivity }
        assertTrue(app.screens.top() is ShareServiceActivity)
    }

    @Test
    fun aCameraCardsAlarmActionOpensItsMessages() {
        app.cloud.addDevice(app.name, "AABBCCDDEE08", "SURVEILLANCECAMERA", "Hall", true)
        // The message is stamped 300,000 ms, five minutes, before now, so it falls in the recent
        // past.
        app.cloud.addMessage(app.name, "AABBCCDDEE08", -1, 1, intArrayOf(1), System.currentTimeMillis() - 300_000, "Motion")
        val main = app.start()
        app.runUntil { shows("Hall") }
        // The camera reports message push; the home list reads it again when the tab comes back.
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDDEE08", "isSupportMessagePush", true)
        // Leaving for the mine tab and coming back is the round trip that makes the list read the
        // new capability.
        app.tab(main, "mine")
        app.tab(main, "device_list")
        app.runUntil { shows("Hall") }
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        app.press("device_more_alarm", 1000)
        app.runUntil { it is MessageEventListActivity }
        assertTrue(app.screens.top() is MessageEventListActivity)
    }

    @Test
    fun aCameraCardsCloudStorageActionOpensItsCloudService() {
        app.cloud.addDevice(app.name, "AABBCCDDEE03", "SURVEILLANCECAMERA", "Yard", true)
        val main = app.start()
        app.runUntil { shows("Yard") }
        // The camera reports cloud storage; the home list reads it again when the tab comes back.
        ShadowTPDeviceInfoStorageContext.setCapability("AABBCCDDEE03", "isSupportCloudStorage", true)
        app.tab(main, "mine")
        app.tab(main, "device_list")
        app.runUntil { shows("Yard") }
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        app.press("device_more_cloud", 1000)
        app.runUntil { it is CloudServiceActivity }
        assertTrue(app.screens.top() is CloudServiceActivity)
        // With no plan the page shows the plan's introduction and, under it, the agreement's link.
        app.runUntil { shows(app.screens.string("agreement_cloud_storage")) }
        // The agreement's link must be laid out with a height, not only present in the view tree.
        val link = app.screens.top()!!.findViewById<View>(R.id.contentText)
        assertTrue(link.isShown && link.height > 0)
        // Its button offers the free trial by its name.
        assertTrue(shows("Get 7-day free trial"))
    }

    /** The cloud recordings list's row of a clip that the user sees (shown, with a size), by the clip's start time. */
    private fun shownClip(start: Long): View? {
        // Formats the start time with the same format resource, in GMT by the time zone, that the
        // row text must match exactly.
        val time = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(app.screens.string("simple_time_format")).format(start)
        // Depth-first search: a playing-text view whose text equals the formatted time returns its
        // parent, the row; a ViewGroup returns its first child hit, and any other view returns
        // null.
        fun find(v: View): View? = when {
            v.id == R.id.cloud_storage_item_playing_text && (v as TextView).text.toString() == time -> v.parent as View
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // A row that is hidden or has no size counts as not shown, so callers waiting on non-null
        // wait for it to be laid out.
        return find(app.screens.top()!!.window.decorView)?.takeIf { it.isShown && it.width > 0 && it.height > 0 }
    }

    /**
     * Signed in (through WeChat, or with the password), a camera card's cloud action, with a cloud plan
     * in use, opens its cloud recordings over these clips of today's that the cloud keeps.
     */
    private fun openCloudRecordings(camera: String, clips: List<Long>, wechat: Boolean = false) {
        // Every camera opened this way is named Lawn, which the waits below look for.
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Lawn", true)
        val now = System.currentTimeMillis()
        // The record stub is emptied first, so the only clips in it are the ones this call adds.
        CloudStorageRecords.reset()
        // Adds one event per clip start on the camera.
        clips.forEach { CloudStorageRecords.addEvent(camera, 0, it, 30, "") }
        // A paid plan in state "using" that runs from now for 30 days: 30 × 24 × 3,600,000 =
        // 2,592,000,000 ms. This value is beyond Int range, and the Long literal keeps the product
        // a Long.
        app.cloud.grantPlan(camera, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now)
            addProperty("endTimestamp", now + 30L * 24 * 3_600_000L)
        })
        // With wechat, the WeChat account is saved, its result is dropped by let, and the main
        // screen is started directly; otherwise app.start signs in.
        val main = if (wechat) saveWechatAccount(app.cloud, app.name).let { app.screens.startMain() } else app.start()
        app.runUntil { shows("Lawn") }
        // The capability is set after the list first shows, and the tab round trip makes the list
        // read it again.
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportCloudStorage", true)
        app.tab(main, "mine")
        app.tab(main, "device_list")
        app.runUntil { shows("Lawn") }
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        app.press("device_more_cloud", 1000)
        // Ends only on the playback page with every clip's row laid out, so callers can use
        // shownClip right away.
        app.runUntil { it is CloudStoragePlaybackActivity && clips.all { clip -> shownClip(clip) != null } }
    }

    /** Today's clips at the middle of the day so far, a minute apart. */
    private fun todaysClips(count: Int): List<Long> {
        val now = System.currentTimeMillis()
        // The day's start is taken from the Calendar that ignoreTimeInADay returns.
        val dayStart = TPTimeUtils.ignoreTimeInADay(now).timeInMillis
        // Clips start halfway between the day's start and now, one minute apart. For example, at
        // 10:00 the first is 05:00 and the second is 05:01. With two clips, the second lies before
        // now only once more than two minutes of the day have passed.
        return (0 until count).map { dayStart + (now - dayStart) / 2 + it * 60_000L }
    }

    @Test
    fun aCameraCardsCloudActionWithAPlanInUseOpensItsCloudRecordingsListingTheDaysClips() {
        val clip = todaysClips(1).single()
        openCloudRecordings("AABBCCDDEE11", listOf(clip))
        assertTrue(app.screens.top() is CloudStoragePlaybackActivity)
        assertTrue("the day's clip listed", shownClip(clip) != null)
        // getGlobalVisibleRect returns true only if some part of the row lies within the visible
        // window.
        assertTrue("its row within the screen", shownClip(clip)!!.getGlobalVisibleRect(android.graphics.Rect()))
    }

    @Test
    fun theCloudRecordingsDeleteListsTheDaysClipsToChooseAndTheCloudForgetsTheOneDeleted() {
        val camera = "AABBCCDDEE11"
        val (first, second) = todaysClips(2)
        // An account signed in through WeChat passes the delete's account check.
        openCloudRecordings(camera, listOf(first, second), wechat = true)
        // The playback page's delete opens the operation page, which lists clips to choose from.
        app.press("delete", 1000)
        app.runUntil { it is CloudStorageOperationActivity && shownClip(first) != null && shownClip(second) != null }
        assertTrue("the day's clips to choose from", shownClip(first) != null && shownClip(second) != null)
        // Clicking the row chooses the first clip only, and the second is left unchosen.
        assertTrue(shownClip(first)!!.performClick())
        app.screens.run(500)
        // The operation page's delete asks a question before deleting anything.
        app.press("delete", 1000)
        // The question's Delete.
        app.runUntil { app.screens.dialogs(it!!).isNotEmpty() }
        // The dialog's own Delete, pressed by the same name as the button that opened it.
        app.press("delete", 1000)
        // The stub must keep exactly the second clip's start, so a wrong or extra deletion fails
        // here.
        app.runUntil { CloudStorageRecords.eventTimes(camera, 0) == listOf(second) }
        assertEquals(listOf(second), CloudStorageRecords.eventTimes(camera, 0))
        // Back on the recordings, the clip deleted is no longer listed.
        app.runUntil { it is CloudStoragePlaybackActivity && shownClip(first) == null && shownClip(second) != null }
        assertTrue(app.screens.top() is CloudStoragePlaybackActivity && shownClip(first) == null && shownClip(second) != null)
    }

    @Test
    fun theCloudRecordingsDownloadSavesAChosenClipToThePhonesAlbum() {
        val clip = todaysClips(1).single()
        openCloudRecordings("AABBCCDDEE11", listOf(clip))
        app.press("download", 1000)
        app.runUntil { it is CloudStorageOperationActivity && shownClip(clip) != null }
        assertTrue(shownClip(clip)!!.performClick())
        app.screens.run(500)
        app.press("download", 1000)
        // The recordings say the clip is downloaded; the album lists it.
        app.runUntil { it is CloudStoragePlaybackActivity && shows(it.getString(R.string.downloadSuccessFormat, 1)) }
        // Backs out of the playback page to the main screen, whose integrity dialog is closed
        // before tabs are used.
        app.screens.top()!!.onBackPressed()
        app.screens.run(500)
        app.screens.closeIntegrityDialog()
        app.tab(app.screens.top() as MainActivity, "mine")
        app.press("mine_tab_album", 1000)
        // The album page must be on top and the album manager must count one item.
        app.runUntil { it is AlbumActivity && AlbumManagerImpl.getCount() == 1 }
        assertEquals(1, AlbumManagerImpl.getCount())
        // Called only after the count is read.
        AlbumManagerImpl.releaseNative()
    }

    @Test
    fun aCameraCardsShortcutAddsItToFavoritesAndTakesItOut() {
        app.cloud.addDevice(app.name, "AABBCCDDEE04", "SURVEILLANCECAMERA", "Shed", true)
        app.start()
        app.runUntil { shows("Shed") }
        // A card per page that holds the camera: All devices, and Favorites once it is added.
        val cards = { app.screens.texts(app.screens.top()!!.window.decorView).count { it.endsWith("device_list_single_name: Shed") } }
        app.runUntil { cards() == 1 }
        assertEquals(1, cards())
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        // The shortcut item opens a dialog whose edit button, pressed next, applies the favorite
        // change.
        app.press("device_more_shortcut", 1000)
        app.press("linkage_list_edit", 1000)
        app.runUntil { cards() == 2 }
        assertEquals(2, cards())
        // On the Favorites page the same action takes it out again.
        assertTrue(app.screens.pressWhenShown("Favorites"))
        app.screens.run(500)
        // Tapping the card's more button on the Favorites page, the same action now removes the
        // camera from the favorites.
        assertTrue(app.screens.tap("device_list_single_more"))
        app.screens.run(500)
        app.press("device_more_shortcut", 1000)
        app.press("linkage_list_edit", 1000)
        app.runUntil { cards() == 1 }
        assertEquals(1, cards())
    }

    @Test
    fun aCameraCardsShortcutShowsItOnTheHomesControlPanel() {
        app.cloud.addDevice(app.name, "AABBCCDDEE05", "SURVEILLANCECAMERA", "Gate", true)
        app.start()
        app.runUntil { shows("Gate") }
        // Looks through every dialog of the top screen for an entry ending with the named resource
        // string.
        val dialogShows = { name: String ->
            app.screens.dialogs(app.screens.top()!!).any { d -> app.screens.texts(d.window!!.decorView).any { it.endsWith(": " + app.screens.string(name)) } }
        }
        // The tap is retried in runUntil until it succeeds, because the card can be redrawn
        // between taps.
        val shortcut = {
            // The list draws its cards again once the cloud answers: the card's more button is tapped once shown.
            app.runUntil { app.screens.tap("device_list_single_more") }
            app.screens.run(500)
            app.press("device_more_shortcut", 1000)
        }
        // The panel row shows once the cloud has told whether the panel shows the camera.
        shortcut()
        // The first dialog must offer turning the panel on, as the camera is not on it yet.
        app.runUntil { dialogShows("linkage_list_turn_on") }
        // Turning it on is pressed in the same dialog, and the menu is then opened again.
        app.press("linkage_list_turn_on", 1500)
        shortcut()
        // Reopened, the dialog must now offer turning it off, which shows the first choice took
        // effect.
        app.runUntil { dialogShows("linkage_list_turn_off") }
        assertTrue(dialogShows("linkage_list_turn_off"))
    }

    @Test
    fun aSmartLocksCardShowsItsLockStateAndACamerasNone() {
        app.cloud.addDevice(app.name, "AABBCCDDEE09", "SMARTHOME.SMARTLOCK", "Frontdoor", true)
        app.cloud.addDevice(app.name, "AABBCCDDEE10", "SURVEILLANCECAMERA", "Porch", true)
        app.start()
        // The state entry is marked with "#" before the view id, and the expected text is the
        // default face-status string.
        val state = "#device_list_single_state: " + app.screens.string("base_face_status_default")
        app.runUntil { shows("Frontdoor") && shows("Porch") }
        val texts = app.screens.texts(app.screens.top()!!.window.decorView)
        // One card, the lock's, tells a state: the one it has until the lock reports another.
        assertEquals(texts.toString(), 1, texts.count { it.contains("#device_list_single_state:") })
        assertTrue(texts.toString(), texts.any { it.endsWith(state) })
    }

    /** A scene of the home kept in the cloud, shown in the rooms given (the only one, unless [keep]). */
    private fun scene(id: String, name: String, vararg rooms: String, keep: Boolean = false): String {
        // The scene is stored under the MY_FAMILY group, which is returned for later lookups.
        val home = app.cloud.groupId(app.name, "MY_FAMILY")
        // Each room gets its position as order_in_room, starting at 1; for example, rooms "a" and
        // "b" give {"room_id":"a","order_in_room":1},{"room_id":"b","order_in_room":2}.
        val order = rooms.mapIndexed { i, r -> """{"room_id":"$r","order_in_room":${i + 1}}""" }.joinToString(",")
        // Without keep, earlier scenes are cleared, so the first call in a test starts from no
        // scenes.
        if (!keep) CloudScenes.clear()
        // The scene is stored with valid "0" and a single order of 1; tests change its fields
        // through CloudScenes.scene when they need other values.
        CloudScenes.put(home, """{"id":"$id","name":"$name","icon":"3","valid":"0","identity":"","basic_scene_id":"",
            "scene_room_order":[$order],"order":1}""")
        return home
    }

    @Test
    fun aSceneOnTheHomeListRunsWhenTapped() {
        val home = scene("s1", "Away", app.cloud.groupId(app.name, "ALL_DEVICE"))
        app.start()
        app.runUntil { shows("Away") }
        assertTrue(app.screens.press("Away"))
        app.runUntil { CloudScenes.runs(home, "s1") == 1 }
        assertEquals(1, CloudScenes.runs(home, "s1"))
    }

    @Test
    fun aSceneTheCloudMarksInvalidIsNotRunWhenTappedAndSaysWhy() {
        val home = scene("s3", "Leave", app.cloud.groupId(app.name, "ALL_DEVICE"))
        // The valid field is set to "1" before the app starts, so the first scene load reads the
        // scene as marked.
        CloudScenes.scene(home, "s3").addProperty("valid", "1")
        app.start()
        app.runUntil { shows("Leave") }
        assertTrue(app.screens.press("Leave"))
        // The app's toast shows its text in its own view.
        val toast = { org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.findViewById<android.widget.TextView>(com.melsaro.ipc.R.id.dialog_toast_tv)?.text?.toString() }
        app.runUntil { toast() != null }
        assertEquals(app.screens.string("linkage_executing_tips"), toast())
        // The cloud must record no run of the scene.
        assertEquals(0, CloudScenes.runs(home, "s3"))
    }

    @Test
    fun aSceneIsAddedToFavoritesFromItsCardMenu() {
        val home = scene("s2", "Night", app.cloud.groupId(app.name, "ALL_DEVICE"))
        val favorites = app.cloud.groupId(app.name, "FAVORITES")
        app.start()
        app.runUntil { shows("Night") }
        // A card per page that holds the scene: All devices, and Favorites once it is added.
        val cards = { app.screens.texts(app.screens.top()!!.window.decorView).count { it.endsWith("linkage_list_layout_left_textview: Night") } }
        assertEquals(1, cards())
        // The right button opens the scene card's menu, whose quick-entry item is pressed next.
        assertTrue(app.screens.tap("linkage_list_layout_right_button"))
        app.screens.run(500)
        app.press("linkage_quick_entry", 1000)
        app.press("linkage_list_edit", 1000)
        app.runUntil { cards() == 2 }
        // The stored scene must list the Favorites group among its rooms, not only show a second
        // card.
        assertTrue(CloudScenes.scene(home, "s2").getAsJsonArray("scene_room_order").any { it.asJsonObject.get("room_id").asString == favorites })
        assertEquals(2, cards())
        // The Favorites page, opened the first time with a scene, shows its guide over the card.
        assertTrue(app.screens.press("Favorites"))
        app.screens.run(1000)
        // The popup's texts must include the card-guide string.
        assertTrue(app.screens.texts(app.screens.popup()!!).any { it.endsWith(": " + app.screens.string("default_linkage_card_guide")) })
    }

    /** The card of the scene [name] on the shown page, its centre in the window. */
    private fun sceneCard(name: String): FloatArray {
        // findViewsWithText matches views whose text contains the name, ignoring case, and the
        // first shown match is taken.
        val text = app.screens.top()!!.window.decorView.let { root ->
            val found = ArrayList<View>()
            root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT)
            found.first { it.isShown }
        }
        val at = IntArray(2).also { text.getLocationInWindow(it) }
        // Centre of the text view in window pixels; for example, at (100, 400) with size 80 × 40
        // it gives (140, 420).
        return floatArrayOf(at[0] + text.width / 2f, at[1] + text.height / 2f)
    }

    @Test
    fun aSceneHeldAndDraggedOntoAnotherTakesItsPlaceInTheRoom() {
        val room = app.cloud.groupId(app.name, "ALL_DEVICE")
        val home = scene("s1", "Away", room)
        scene("s2", "Night", room, keep = true)
        // Reads the scene's first room entry, the only one scene() wrote for this room.
        val place = { id: String -> CloudScenes.scene(home, id).getAsJsonArray("scene_room_order")[0].asJsonObject }
        val order = { id: String -> place(id).get("order_in_room").asInt }
        // The room shows the higher order first: Away, then Night.
        place("s1").addProperty("order_in_room", 2)
        val main = app.start()
        app.runUntil { shows("Away") && shows("Night") }
        // Away comes first; held down, it is dragged to the right past Night and let go.
        val from = sceneCard("Away")
        val to = sceneCard("Night")
        // The drag below moves right, so it assumes Away starts left of Night.
        assertTrue(from[0] < to[0])
        // All events of one gesture share this down time, as MotionEvent needs for a single
        // gesture.
        val down = SystemClock.uptimeMillis()
        // Each event uses the same row y and metaState 0, and only x and the event time change.
        fun touch(action: Int, x: Float) {
            main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, from[1], 0))
        }
        touch(MotionEvent.ACTION_DOWN, from[0])
        // Holds still for 800 ms before moving, so the press becomes a hold rather than a swipe.
        app.screens.run(800)
        // Ends half a gap beyond Night; for example, from 140 to 340 it ends at 440.
        val end = to[0] + (to[0] - from[0]) / 2
        var x = from[0]
        // Moves in 20-pixel steps with 50 ms between them, clamped to the end. From 140 to 440
        // that is 15 moves.
        while (x < end) {
            x = minOf(end, x + 20)
            touch(MotionEvent.ACTION_MOVE, x)
            app.screens.run(50)
        }
        touch(MotionEvent.ACTION_UP, x)
        // The stored orders must swap ranks, and the next assert checks that the screen shows
        // Night left of Away.
        app.runUntil { order("s2") > order("s1") }
        assertTrue(order("s2") > order("s1"))
        assertTrue(sceneCard("Night")[0] < sceneCard("Away")[0])
    }

    @Test
    fun aRobotsBaseStationShowsItsDryingStartAndItsSuggestionsBuyButton() {
        // A robot vacuum placed in the cloud, whose card is opened by its name.
        app.cloud.addDevice(app.name, "80ROBOT00032", "VIDEO.ROBOTVACUUM", "Vacuum", true)
        app.start()
        app.runUntil { shows("Vacuum") }
        assertTrue(app.screens.pressWhenShown("Vacuum"))
        // Dismisses the prompt shown on opening the robot before the base-station entry is
        // pressed.
        app.press("robot_disagree", 1000)
        app.press("robot_base_station", 1000)
        app.runUntil { it is RobotBaseStationActivity }
        // Not drying: only the start of drying shows.
        assertTrue(shows(app.screens.string("robot_station_dry_start")))
        assertTrue(!shows(app.screens.string("robot_station_dry_stop")))
        app.press("robot_base_station_suggestion", 1000)
        app.runUntil { it is RobotBaseStationSuggestionActivity }
        // The buy button must be shown and laid out, and its text must be the buy string.
        val buy = app.screens.top()!!.findViewById<View>(R.id.confirm)
        assertTrue(buy.isShown && buy.width > 0 && shows(app.screens.string("robot_base_station_suggestion_buy")))
    }

    /** Opens the LAN list by its route, as the adding screens of a device used on the LAN do, once it shows [names]. */
    private fun openLanList(main: MainActivity, vararg names: String) {
        // Opens the list by its ARouter path, with the main screen as the context to navigate
        // from.
        ARouter.getInstance().build("/DeviceListManager/LocalDeviceListActivity").navigation(main)
        // Waits for the LAN list page to be on top and showing every name given.
        app.runUntil { it is LocalDeviceListActivity && names.all { name -> shows(name) } }
        assertTrue(names.all { shows(it) })
    }

    @Test
    fun aCameraOnTheLanIsListedAndOpensItsLiveViewWhenTapped() {
        // The camera exists only on the LAN shadow, not in the account's cloud list.
        ShadowTPDeviceInfoStorageContext.putOnLan("AABBCCDDEE31", "SURVEILLANCECAMERA", "Shed", "C200")
        openLanList(app.start(), "Shed")
        assertTrue(app.screens.press("Shed"))
        app.runUntil { it is PreviewActivity }
        assertTrue(app.screens.top() is PreviewActivity)
    }

    @Test
    fun theLanListsAddButtonOpensAddingADevice() {
        ShadowTPDeviceInfoStorageContext.putOnLan("AABBCCDDEE32", "SURVEILLANCECAMERA", "Loft", "C200")
        openLanList(app.start(), "Loft")
        // The title bar's right icon is the list's add button here.
        assertTrue(app.screens.tap("title_bar_right_iv"))
        app.runUntil { it is DeviceAddEntranceActivity }
        assertTrue(app.screens.top() is DeviceAddEntranceActivity)
    }

    /** The names the shown list's cards carry, top to bottom. */
    private fun cardsTopDown(vararg names: String): List<String> {
        val root = app.screens.top()!!.window.decorView
        // Sorts the names by the window y of the first shown view whose text contains each name.
        // For example, Porch at 600 and Yard at 300 give [Yard, Porch]. A name with no shown view
        // throws.
        return names.sortedBy { name ->
            val found = ArrayList<View>()
            root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT)
            IntArray(2).also { found.first { it.isShown }.getLocationInWindow(it) }[1]
        }
    }

    @Test
    fun aLanCardHeldAndDraggedAboveAnotherKeepsItsPlaceWhenTheListOpensAgain() {
        ShadowTPDeviceInfoStorageContext.putOnLan("AABBCCDDEE33", "SURVEILLANCECAMERA", "Porch", "C200")
        ShadowTPDeviceInfoStorageContext.putOnLan("AABBCCDDEE34", "SURVEILLANCECAMERA", "Yard", "C200")
        val main = app.start()
        openLanList(main, "Porch", "Yard")
        val list = app.screens.top() as LocalDeviceListActivity
        // upper and lower come from where the cards are drawn, not from the order the devices were
        // added.
        val (upper, lower) = cardsTopDown("Porch", "Yard")
        // The lower card, held down, is dragged up until its top passes the upper card's, and let
        // go: inside the list, which would scroll on its own under a card dragged past its edge.
        val rv = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
        // The first child of the list whose subtree holds a view with the name's text.
        fun card(name: String) = (0 until rv.childCount).map { rv.getChildAt(it) }.first { v ->
            ArrayList<View>().also { v.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        val at = IntArray(2).also { rv.getLocationInWindow(it) }
        val x = at[0] + rv.width / 2f
        // Starts at the centre of the lower card in window y.
        val from = at[1] + card(lower).top + card(lower).height / 2f
        // Moves up by the gap between the tops plus 10. For example, tops 0 and 200 with height
        // 180 start at 290 and end at 80, which is 10 above the upper card's top.
        val end = from - (card(lower).top - card(upper).top) - 10
        val down = SystemClock.uptimeMillis()
        // x stays at the list's horizontal centre, so only y changes.
        fun touch(action: Int, y: Float) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN, from)
        app.screens.run(800)
        var y = from
        // Steps of 20 upward, clamped to the end, with 50 ms between moves.
        while (y > end) {
            y = maxOf(end, y - 20)
            touch(MotionEvent.ACTION_MOVE, y)
            app.screens.run(50)
        }
        touch(MotionEvent.ACTION_UP, y)
        // Gives the list time to settle before positions are read again.
        app.screens.run(1000)
        assertEquals(listOf(lower, upper), cardsTopDown(upper, lower))
        // The title bar's button ends the sorting, which keeps the order: the list opened again
        // shows it.
        assertTrue(app.screens.tap("title_bar_right_iv"))
        app.screens.run(500)
        assertTrue(app.screens.tap("title_bar_left_back_iv"))
        app.screens.run(500)
        // Reopened by its route, the list must show the dragged order again.
        openLanList(main, "Porch", "Yard")
        assertEquals(listOf(lower, upper), cardsTopDown(upper, lower))
    }

    @Test
    fun aHomeCardHeldAndDraggedAboveAnotherKeepsItsPlaceWhenTheListReloads() {
        app.cloud.addDevice(app.name, "AABBCCDDEE35", "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.addDevice(app.name, "AABBCCDDEE36", "SURVEILLANCECAMERA", "Yard", true)
        val main = app.start()
        app.runUntil { shows("Porch") && shows("Yard") }
        val (upper, lower) = cardsTopDown("Porch", "Yard")
        // Climbs from the shown name view to the view whose parent is the RecyclerView, which is
        // the card item.
        fun card(name: String): View {
            val found = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }
            var v = found.first { it.isShown }
            while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
            return v
        }
        // The card's parent is the home list itself, used for its position and size.
        val rv = card(lower).parent as View
        val at = IntArray(2).also { rv.getLocationInWindow(it) }
        val x = at[0] + rv.width / 2f
        // The lower card, held where the list shows it, is dragged up until its top passes the
        // upper card's, inside the list, and let go: that ends the sort mode, which saves the order.
        val from = at[1] + minOf(card(lower).top + card(lower).height / 2f, rv.height - 20f)
        // As in the LAN test, the card is dragged until its top is 10 pixels above the upper
        // card's top.
        val end = from - (card(lower).top - card(upper).top) - 10
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN, from)
        app.screens.run(800)
        var y = from
        while (y > end) {
            y = maxOf(end, y - 20)
            touch(MotionEvent.ACTION_MOVE, y)
            app.screens.run(50)
        }
        touch(MotionEvent.ACTION_UP, y)
        app.screens.run(1000)
        assertEquals(listOf(lower, upper), cardsTopDown(upper, lower))
        // The cloud keeps the order, and the program started again shows it.
        val ids = mapOf("Porch" to "AABBCCDDEE35", "Yard" to "AABBCCDDEE36")
        val group = app.cloud.groupId(app.name, "ALL_DEVICE")
        // The cloud's order for the All devices group must put the dragged card's device first.
        app.runUntil { app.cloud.deviceIds(app.name, group) == listOf(ids[lower], ids[upper]) }
        assertEquals(listOf(ids[lower], ids[upper]), app.cloud.deviceIds(app.name, group))
        // Starts the main screen again, so the list is loaded from scratch.
        app.screens.startMain()
        app.runUntil { shows("Porch") && shows("Yard") }
        assertEquals(listOf(lower, upper), cardsTopDown(upper, lower))
    }

    @Test
    fun aHomeCardDraggedOntoTheScenesKeepsItsPlaceAmongTheCards() {
        val room = app.cloud.groupId(app.name, "ALL_DEVICE")
        scene("s1", "Away", room)
        // Three more scenes are kept beside Away, so the scene cards fill more than one row.
        listOf("s2" to "Night", "s3" to "Dawn", "s4" to "Dusk").forEach { scene(it.first, it.second, room, keep = true) }
        app.cloud.addDevice(app.name, "AABBCCDDEE37", "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.addDevice(app.name, "AABBCCDDEE38", "SURVEILLANCECAMERA", "Yard", true)
        val main = app.start()
        app.runUntil { listOf("Away", "Night", "Dawn", "Dusk", "Porch", "Yard").all { shows(it) } }
        val (upper, lower) = cardsTopDown("Porch", "Yard")
        val group = app.cloud.groupId(app.name, "ALL_DEVICE")
        // The cloud's order before the drag, which must come out unchanged.
        val saved = app.cloud.deviceIds(app.name, group)
        // The upper card, held down, is dragged onto the last scene card (the second row's right one) and let go.
        val to = listOf("Away", "Night", "Dawn", "Dusk").map { sceneCard(it) }.maxWith(compareBy({ it[1] }, { it[0] }))
        val found = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, upper, View.FIND_VIEWS_WITH_TEXT) }
        // Starts 5 pixels inside the top-left corner of the upper card's name.
        val from = IntArray(2).also { found.first { it.isShown }.getLocationInWindow(it) }.let { floatArrayOf(it[0] + 5f, it[1] + 5f) }
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) {
            main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        }
        touch(MotionEvent.ACTION_DOWN, from[0], from[1])
        app.screens.run(800)
        // Twenty evenly spaced moves toward a point 20 pixels above the target's centre; for
        // example, step 10 is halfway on both axes.
        for (step in 1..20) {
            touch(MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * step / 20, from[1] + (to[1] - 20 - from[1]) * step / 20)
            app.screens.run(50)
        }
        // Let go at the same point the moves ended on.
        touch(MotionEvent.ACTION_UP, to[0], to[1] - 20)
        app.screens.run(1000)
        // The cards keep their order on screen, and the next line checks that the cloud's saved
        // order did not change either.
        assertEquals(listOf(upper, lower), cardsTopDown(upper, lower))
        assertEquals(saved, app.cloud.deviceIds(app.name, group))
    }

    @Test
    fun aNewGroupNamedInTheGroupMenuHoldsTheCameraPicked() {
        app.cloud.addDevice(app.name, "AABBCCDDEE39", "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.addDevice(app.name, "AABBCCDDEE40", "SURVEILLANCECAMERA", "Yard", true)
        app.start()
        app.runUntil { shows("Porch") && shows("Yard") }
        // The group menu opens from the home list's more icon.
        assertTrue(app.screens.tap("group_more_icon"))
        app.screens.run(500)
        // Pressing this item opens the group-naming page.
        app.press("groupCancel", 1000)
        app.runUntil { it is GroupNameActivity }
        // Types the group name straight into the field's edit text.
        type(R.id.group_name_edit_text, "Upstairs")
        app.press("title_bar_right_text_create_group", 1000)
        app.runUntil { it is GroupSelectCameraActivity && shows("Porch") }
        // The account's own cameras, in no one's custody, tell no custody state.
        assertTrue(app.screens.texts(app.screens.top()!!.window.decorView).none { it.contains("#selectStatusText:") })
        val rows = (app.screens.top() as GroupSelectCameraActivity).window.decorView.let { root ->
            ArrayList<View>().also { root.findViewsWithText(it, "Porch", View.FIND_VIEWS_WITH_TEXT) } }
        // Clicks the check region in the row that holds Porch's shown name.
        assertTrue((rows.first { it.isShown }.parent as View).findViewById<View>(R.id.selectCheckRegion).performClick())
        app.press("group_select_done", 1000)
        // The home comes back on the new group's page.
        app.runUntil { it is MainActivity && shows("Upstairs") && shows("Porch") && !shows("Yard") }
        assertTrue(shows("Upstairs") && shows("Porch") && !shows("Yard"))
    }

    @Test
    fun aGroupDeletedInItsSettingsLeavesTheHomeListAndTheCloud() {
        app.cloud.addDevice(app.name, "AABBCCDDEE42", "SURVEILLANCECAMERA", "Porch", true)
        app.start()
        app.runUntil { shows("Porch") }
        assertTrue(app.screens.tap("group_more_icon"))
        app.screens.run(500)
        app.press("groupCancel", 1000)
        app.runUntil { it is GroupNameActivity }
        type(R.id.group_name_edit_text, "Upstairs")
        app.press("title_bar_right_text_create_group", 1000)
        app.runUntil { it is GroupSelectCameraActivity && shows("Porch") }
        val rows = ArrayList<View>().also { app.screens.top()!!.window.decorView.findViewsWithText(it, "Porch", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue((rows.first { it.isShown }.parent as View).findViewById<View>(R.id.selectCheckRegion).performClick())
        app.press("group_select_done", 1000)
        app.runUntil { it is MainActivity && shows("Upstairs") && shows("Porch") }
        // Closes the integrity dialog before the group menu is opened again.
        app.screens.closeIntegrityDialog()
        // The group menu's edit icon on the group's row opens its settings; Delete, confirmed, deletes it.
        assertTrue(app.screens.tap("group_more_icon"))
        app.screens.run(500)
        // Looks for the group's name inside the popup only, so a tab with the same name does not
        // match.
        val names = ArrayList<View>().also { app.screens.popup()!!.findViewsWithText(it, "Upstairs", View.FIND_VIEWS_WITH_TEXT) }
        var row = names.first { it.isShown }
        // Climbs parents until a view's subtree holds the edit icon; findViewById searches the
        // view itself and its children.
        while (row.findViewById<View>(R.id.groupEditIcon) == null) row = row.parent as View
        assertTrue(row.findViewById<View>(R.id.groupEditIcon).performClick())
        app.runUntil { it is GroupSettingActivity }
        app.press("group_setting_delete", 1000)
        app.press("common_confirm", 1500)
        app.runUntil { it is MainActivity && !shows("Upstairs") }
        assertTrue(app.screens.top() is MainActivity && !shows("Upstairs"))
        // After the delete, the cloud must hold no CUSTOM group for the account.
        assertEquals(null, app.cloud.groupId(app.name, "CUSTOM"))
    }

    @Test
    fun aGroupsSecondModeTappedInItsSettingsIsTheModeSent() {
        app.cloud.addDevice(app.name, "AABBCCDDEE43", "SURVEILLANCECAMERA", "Porch", true)
        app.start()
        app.runUntil { shows("Porch") }
        assertTrue(app.screens.tap("group_more_icon"))
        app.screens.run(500)
        app.press("groupCancel", 1000)
        app.runUntil { it is GroupNameActivity }
        type(R.id.group_name_edit_text, "Upstairs")
        app.press("title_bar_right_text_create_group", 1000)
        app.runUntil { it is GroupSelectCameraActivity && shows("Porch") }
        val rows = ArrayList<View>().also { app.screens.top()!!.window.decorView.findViewsWithText(it, "Porch", View.FIND_VIEWS_WITH_TEXT) }
        assertTrue((rows.first { it.isShown }.parent as View).findViewById<View>(R.id.selectCheckRegion).performClick())
        app.press("group_select_done", 1000)
        app.runUntil { it is MainActivity && shows("Upstairs") }
        app.screens.closeIntegrityDialog()
        assertTrue(app.screens.tap("group_more_icon"))
        app.screens.run(500)
        var row = ArrayList<View>().also { app.screens.popup()!!.findViewsWithText(it, "Upstairs", View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }
        while (row.findViewById<View>(R.id.groupEditIcon) == null) row = row.parent as View
        assertTrue(row.findViewById<View>(R.id.groupEditIcon).performClick())
        app.runUntil { it is GroupSettingActivity }
        // Taps the second mode's icon on the group settings page.
        assertTrue(app.screens.tap("group_setting_mode_two_iv"))
        // Waits on the device-list manager's own group beans, not the screen, until the group's
        // mode is no longer 0.
        app.runUntil { getDeviceListManager().getGroupBeans().any { g -> g.name == "Upstairs" && g.activeMode != 0 } }
        // The mode stored for the group must be exactly 2.
        assertEquals(2, getDeviceListManager().getGroupBeans().first { it.name == "Upstairs" }.activeMode)
    }

    @Test
    fun aRecordersCardOpensItsChannelsWhoseTitleBarOpensItsSettingsAndGoesBack() {
        app.cloud.addDevice(app.name, "AABBCCDDEE41", "NETWORKVIDEORECORDER", "Recorder", true)
        app.start()
        app.runUntil { shows("Recorder") }
        assertTrue(app.screens.press("Recorder"))
        app.runUntil { it is NVROverviewActivity }
        // The channel page fills the screen under the title bar, the tabs and the mode row.
        val overview = app.screens.top() as NVROverviewActivity
        // The channel pager must have a height, so it has been laid out under the bars.
        assertTrue(overview.findViewById<View>(R.id.viewPager).height > 0)
        assertTrue(shows(app.screens.string("nvr_overview_list_mode")) && shows(app.screens.string("nvr_overview_grid_mode")))
        assertTrue(app.screens.tap("title_bar_right_iv"))
        app.runUntil { it is DeviceSettingActivity }
        assertTrue(app.screens.top() is DeviceSettingActivity)
        // Settings is finished directly, which brings the channels page back to the top.
        app.screens.top()!!.finish()
        app.runUntil { it is NVROverviewActivity }
        // The channels page's back icon returns to the main screen.
        assertTrue(app.screens.tap("title_bar_left_back_iv"))
        app.runUntil { it is MainActivity }
        assertTrue(app.screens.top() is MainActivity)
    }

    @Test
    fun aFactoryRecorderOnTheLanIsSetUpFromItsPasswordToItsDisks() {
        // A recorder fresh from the factory on the phone's network (four empty channels, a disk),
        // a new camera on its network.
        val recorder = "AABBCCDDEE37"
        // The recorder exists on the LAN shadow only, with the capabilities, free channels, camera
        // and disk set below.
        ShadowTPDeviceInfoStorageContext.putOnLan(recorder, "NETWORKVIDEORECORDER", "Basement", "NVR1008")
        ShadowTPDeviceInfoStorageContext.setCapability(recorder, "isFactory", true)
        ShadowTPDeviceInfoStorageContext.setFreeChannels(recorder, 4)
        // Its one camera is added with an empty last field, unlike the next test's camera, which
        // is given a password.
        CloudRecorderCameras.addCamera(recorder, "cam-basement-1", "192.168.0.61", "Stairs", "")
        CloudRecorderStorage.addDisk(recorder, "sda", 2, 500L shl 30, 1000L shl 30)
        // Starts the program and ends on the recorder's device-password page.
        setUpFactoryRecorder("Basement")
        // Both fields get the same text, so the password page accepts it.
        type(R.id.device_pwd, "Rec-pass-123")
        type(R.id.device_pwd_confirm, "Rec-pass-123")
        app.press("device_add_pwd_next", 1000)
        // The recorder takes the password, leaves its factory state and searches for its cameras.
        app.runUntil { it is NVRConfigAddCameraActivity && shows("Stairs") }
        // The shadow must now hold the typed password for the recorder.
        assertEquals("Rec-pass-123", ShadowTPDeviceInfoStorageContext.passwordOf(recorder, 1))
        // The new camera picked, then the cameras' password, then the recorder's disks to format.
        assertTrue(app.screens.press("Stairs"))
        app.screens.run(300)
        // Stairs was chosen by pressing it, and Next goes on to setting the cameras' password.
        app.press("nvr_config_add_camera_next", 1000)
        app.runUntil { it is NVRConfigAddCameraSetPwdActivity }
        type(R.id.nvr_add_camera_set_pwd_etcombine, "Cam-pass-123")
        type(R.id.nvr_add_camera_affirm_pwd_etcombine, "Cam-pass-123")
        app.press("nvr_add_camera_set_pwd_confirm", 1000)
        // The disk label is formatted from the resource with "sda", the disk name given to the
        // stub.
        val disk = app.screens.top()!!.getString(R.string.nvr_hd_name_format, "sda")
        app.runUntil { it is NVRConfigFormatHDActivity && shows(disk) }
        assertTrue(shows(disk))
        // The disk picked and its format confirmed: the adding page adds the camera to the
        // recorder and formats the disk, then the success page counts the camera added.
        assertTrue(app.screens.press(disk))
        app.screens.run(300)
        app.press("nvr_hd_format_next", 500)
        // Confirms the format question that Next raised.
        app.press("common_confirm", 1000)
        app.runUntil { it is NVRConfigSuccessActivity }
        // The stub must place the camera on channel 1.
        assertEquals(1, CloudRecorderCameras.channelOf(recorder, "cam-basement-1"))
        // The success page's count text is formatted with 1 from the top screen's resources.
        app.runUntil { shows(app.screens.top()!!.getString(R.string.nvr_config_result_count, 1)) }
        assertTrue(shows(app.screens.top()!!.getString(R.string.nvr_config_result_count, 1)))
        // Its Cameras row: the result page, whose Added tab lists the camera added.
        app.press("nvr_config_success_cameras", 1000)
        app.runUntil { it is NVRConfigAddResultActivity }
        // The Added tab lists the cameras that were added.
        app.press("nvr_config_result_tab_added", 500)
        assertTrue(shows("Stairs"))
        app.screens.top()!!.onBackPressed()
        app.runUntil { it is NVRConfigSuccessActivity }
        // Its Hard disks row: the disks' result page, whose Succeeded tab lists the disk formatted.
        app.press("nvr_config_success_disks", 1000)
        app.runUntil { it is NVRConfigHDFormatResultActivity }
        // The disks' result page uses the same tab id for its Succeeded tab.
        app.press("nvr_config_result_tab_added", 500)
        assertTrue(shows(disk))
        assertTrue(shows(app.screens.top()!!.getString(R.string.nvr_hd_format_success_tip)))
        app.screens.top()!!.onBackPressed()
        app.runUntil { it is NVRConfigSuccessActivity }
        // Finish: the recorder's channels page.
        app.press("nvr_config_success_action_text", 1000)
        app.runUntil { it is NVROverviewActivity }
        assertTrue(app.screens.top() is NVROverviewActivity)
    }

    @Test
    fun aRecorderCameraWithItsOwnPasswordIsAddedAgainWithIt() {
        // The camera keeps a password of its own, so the cameras' password doesn't add it.
        val recorder = "AABBCCDDEE39"
        ShadowTPDeviceInfoStorageContext.putOnLan(recorder, "NETWORKVIDEORECORDER", "Garage", "NVR1008")
        ShadowTPDeviceInfoStorageContext.setCapability(recorder, "isFactory", true)
        ShadowTPDeviceInfoStorageContext.setFreeChannels(recorder, 4)
        // The camera is given Own-pass-123, which differs from the cameras' password typed below.
        CloudRecorderCameras.addCamera(recorder, "cam-garage-1", "192.168.0.71", "Driveway", "Own-pass-123")
        setUpFactoryRecorder("Garage")
        type(R.id.device_pwd, "Rec-pass-123")
        type(R.id.device_pwd_confirm, "Rec-pass-123")
        app.press("device_add_pwd_next", 1000)
        app.runUntil { it is NVRConfigAddCameraActivity && shows("Driveway") }
        assertTrue(app.screens.press("Driveway"))
        app.screens.run(300)
        app.press("nvr_config_add_camera_next", 1000)
        app.runUntil { it is NVRConfigAddCameraSetPwdActivity }
        type(R.id.nvr_add_camera_set_pwd_etcombine, "Cam-pass-123")
        type(R.id.nvr_add_camera_affirm_pwd_etcombine, "Cam-pass-123")
        app.press("nvr_add_camera_set_pwd_confirm", 1000)
        app.runUntil { it is NVRConfigFormatHDActivity }
        // No disk: Next goes straight to the adding page, then the success page counts it failed.
        app.press("nvr_hd_format_next", 1000)
        app.runUntil { it is NVRConfigSuccessActivity }
        // The count text is formatted with 0 added and 1 failed.
        val counted = app.screens.top()!!.getString(R.string.nvr_config_result_count_with_fail, 0, 1)
        app.runUntil { shows(counted) }
        assertTrue(shows(counted))
        // A channel of 0 for the camera means the stub has not placed it on a channel.
        assertEquals(0, CloudRecorderCameras.channelOf(recorder, "cam-garage-1"))
        // The result page lists it as needing its own password; picked, its password adds it.
        app.press("nvr_config_success_cameras", 1000)
        app.runUntil { it is NVRConfigAddResultActivity && shows("Driveway") }
        // The result page must show the add-failed status for the camera.
        assertTrue(shows(app.screens.top()!!.getString(R.string.status_add_failed)))
        assertTrue(app.screens.press("Driveway"))
        app.screens.run(300)
        // Add again, with the camera picked, opens the page that asks for that camera's password.
        app.press("nvr_config_result_add_again", 1000)
        app.runUntil { it is NVRConfigAddDevEnterPwdActivity }
        type(R.id.password_edit_text, "Own-pass-123")
        app.press("device_add_confirm_text", 1500)
        app.runUntil { it is NVRConfigAddResultActivity }
        // With its own password the stub places the camera on channel 1.
        assertEquals(1, CloudRecorderCameras.channelOf(recorder, "cam-garage-1"))
        app.press("nvr_config_result_tab_added", 500)
        assertTrue(shows("Driveway"))
    }

    @Test
    fun aRecorderPasswordTypedDifferentlyTheSecondTimeIsNotSet() {
        val recorder = "AABBCCDDEE38"
        ShadowTPDeviceInfoStorageContext.putOnLan(recorder, "NETWORKVIDEORECORDER", "Cellar", "NVR1008")
        ShadowTPDeviceInfoStorageContext.setCapability(recorder, "isFactory", true)
        setUpFactoryRecorder("Cellar")
        type(R.id.device_pwd, "Rec-pass-123")
        // The confirmation differs in its last character from the first field.
        type(R.id.device_pwd_confirm, "Rec-pass-124")
        app.press("device_add_pwd_next", 1000)
        // Next leaves the password page on top.
        assertTrue(app.screens.top() is DeviceAddPwdActivity)
        // The shadow must hold no password for the recorder.
        assertEquals(null, ShadowTPDeviceInfoStorageContext.passwordOf(recorder, 1))
    }

    /** The factory recorder [name] on the LAN list, its Set Up: the device password page. */
    private fun setUpFactoryRecorder(name: String) {
        // Starts the program itself, so callers must not have started it before.
        openLanList(app.start(), name)
        assertTrue(app.screens.press(name))
        app.screens.run(500)
        // Opens the recorder's configuration from its LAN card and waits for the password page.
        app.press("device_manager_device_list_to_nvr_config_btn", 1000)
        app.runUntil { it is DeviceAddPwdActivity }
        assertTrue(app.screens.top() is DeviceAddPwdActivity)
    }

    private fun type(field: Int, text: String) {
        // Sets the text directly on the combined field's inner edit text of the top screen,
        // without key events.
        app.screens.top()!!.findViewById<TPCommonEditTextCombine>(field).clearEditText.setText(text)
    }
}
