package start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.cloudstorage3.ServiceHub
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaCollectionActivity
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaDetailActivity
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaGridListFragment
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaTagManageActivity
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaTagSortActivity
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity
import com.jaltatia.uifoundation.dialog.PicEditTextDialog
import com.jaltatia.util.TPTimeUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jaltatia.filelistplaybackimpl.filelist.securitybulletin.SecurityBulletinDetailActivity
import com.jaltatia.filelistplaybackimpl.filelist.securitybulletin.SecurityBulletinOperationActivity
import com.jaltatia.filelistplaybackimpl.filelist.securitybulletin.SecurityBulletinPlaybackActivity
import stubs.cloud.CloudBulletins
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The cloud collection: its screen (`DalraNiaCollectionActivity`) lists the clips the account
 * collected by device and by time, and its tags. The cloud service page's More opens the screen
 * through the file-list service (`CloudStorageServiceImp`).
 */
@RunWith(RobolectricTestRunner::class)
class CloudCollectionJobsTest {

    @get:Rule
    val servers = StartServers()
    private val app by lazy { SignedInApp(servers) }
    private val screens get() = app.screens

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    @After
    fun clearAlbum() {
        AlbumManagerImpl.releaseNative()
    }

    private fun runUntil(what: String, check: () -> Boolean) {
        screens.until(done = check)
        assertTrue(what + ": " + screens.texts(screens.top()!!.window.decorView), check())
    }

    /** Presses Add tag, types the name into the dialog and confirms it. */
    private fun addTag(name: String) {
        assertTrue(screens.press("Add tag"))
        screens.run(500)
        val dialog = (screens.top() as DalraNiaTagManageActivity).supportFragmentManager
            .fragments.filterIsInstance<PicEditTextDialog>().last()
        dialog.editText.clearEditText.setText(name)
        assertTrue(screens.press("OK"))
        runUntil("the tag $name listed") { shows(name) }
    }

    @Test
    fun tagsAddedAreListedSortedAndDeletedFromTheirRowsMenu() {
        val main = app.start()
        DalraNiaTagManageActivity.start(main)
        runUntil("the tag page") { screens.top() is DalraNiaTagManageActivity && shows("Manage tags") }
        addTag("Garden")
        addTag("Front door")
        assertTrue(shows("0 clips"))

        // Sort tags lists them in their order; Done saves it and the tag page reloads.
        assertTrue(screens.press("Sort tags"))
        runUntil("the sort page") { screens.top() is DalraNiaTagSortActivity && shows("Front door") }
        assertTrue(screens.press("Done"))
        // The reload's loading box covers the old list until the tags come back.
        runUntil("back on the tag page") {
            screens.top() is DalraNiaTagManageActivity && shows("Garden") && screens.dialogs(screens.top()).isEmpty()
        }

        // A row's menu deletes its tag after the confirmation. A row tapped while the reloaded list is still being
        // laid out ignores the tap, so the row is tapped again until its menu shows.
        runUntil("the row's menu") {
            val dialogs = screens.dialogs(screens.top())
            dialogs.any { dialog -> screens.texts(dialog.window!!.decorView).any { it.endsWith(": Delete") } } ||
                (dialogs.isEmpty() && screens.press("Garden") && false)
        }
        assertTrue(screens.pressWhenShown("Delete"))
        screens.run(500)
        assertTrue(screens.press("Delete"))
        runUntil("the tag deleted") { !shows("Garden") }
        assertEquals(true, shows("Front door"))
    }

    @Test
    fun collectedClipsAreListedByDeviceTimeAndTag() {
        val camera = "AABBCCDDEE01"
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.grantSpacePlan(app.name, 1, "Cloud space 10 GB", 10L shl 30, 30)
        val now = System.currentTimeMillis()
        val garden = app.cloud.addCollectionTag(app.name, "Driveway")
        app.cloud.collectClip(app.name, camera, 0, "Porch", now - 3_600_000, 20, 3_000_000, listOf(garden))
        app.cloud.collectClip(app.name, camera, 0, "Porch", now - 7_200_000, 15, 1_000_000, emptyList())
        // The camera's cloud plan in use (a test's own call).
        app.cloud.grantPlan(camera, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now)
            addProperty("endTimestamp", now + 30L * 24 * 3_600_000L)
        })
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportCloudStorage", true)
        app.start()

        // The live view's plan (In use) opens the cloud service page, whose Service data's More opens the
        // collection on its device list through the file-list service.
        assertTrue(screens.pressWhenShown("Porch"))
        assertTrue(screens.pressWhenShown(screens.string("preview_cloud_storage_in_normal_use")))
        assertTrue(screens.pressWhenShown(screens.string("cloudsvc_service_data")))
        assertTrue(screens.pressWhenShown(screens.string("value_added_more")))
        runUntil("the device list") { screens.top() is DalraNiaCollectionActivity && shows("Porch") }

        // The camera's row opens its clips; back on the device list, By time lists every clip.
        assertTrue(screens.press("Porch"))
        runUntil("the camera's clips") { showsBothClips() }
        assertTrue(screens.tap("ui_back"))
        runUntil("the device list again") { shows("By time") }
        assertTrue(screens.press("By time"))
        runUntil("the clips by time and the tag row") { timeGridLoaded() && showsBothClips() && shows("Driveway") }

        // A tag in the tag row lists only the clips it holds.
        assertTrue(screens.press("Driveway"))
        runUntil("the tag's clip") { shows(TPTimeUtils.getDurationStringWithChineseUnit(20)) && !shows(TPTimeUtils.getDurationStringWithChineseUnit(15)) }
    }

    @Test
    fun aTappedClipOpensItsDetailWhoseDownloadSavesItToTheAlbum() {
        val camera = "AABBCCDDEE01"
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        app.cloud.grantSpacePlan(app.name, 1, "Cloud space 10 GB", 10L shl 30, 30)
        val now = System.currentTimeMillis()
        app.cloud.collectClip(app.name, camera, 0, "Porch", now - 3_600_000, 20, 3_000_000, emptyList())
        app.cloud.collectClip(app.name, camera, 0, "Porch", now - 7_200_000, 15, 1_000_000, emptyList())
        // The phone is on Wi-Fi with internet (Robolectric's default network has no capabilities).
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, wifi)
        val main = app.start()
        ServiceHub.fileListService.openCloudStorageSettings(main)
        runUntil("the device list") { screens.top() is DalraNiaCollectionActivity && shows("By time") }
        assertTrue(screens.press("By time"))
        runUntil("the clips by time") { timeGridLoaded() && showsBothClips() }

        // The 15 s clip's cell opens its detail, which shows the clip's length under its player.
        assertTrue(screens.press(TPTimeUtils.getDurationStringWithChineseUnit(15)))
        runUntil("the clip's detail") { screens.top() is DalraNiaDetailActivity && shows(TPTimeUtils.getDurationString(15)) }

        // Download fetches the clip from the cloud; the tip's View opens the album, which lists it.
        assertTrue(screens.tap("previous_button"))
        val saved = String.format(screens.string("cloud_space_download_success"), 1)
        runUntil("the clip saved") { shows(saved) }
        assertTrue(screens.press(screens.string("dalrania_detail_view")))
        runUntil("the album") { screens.top() is AlbumActivity }
        runUntil("the clip in the album") { AlbumManagerImpl.getCount() == 1 }
    }

    @Test
    fun theSecurityBulletinTabListsTheBulletinsWhosePlayIconOpensItsPictures() {
        val camera = "AABBCCDDEE01"
        app.cloud.addDevice(app.name, camera, "SURVEILLANCECAMERA", "Porch", true)
        val now = System.currentTimeMillis()
        // The camera's smart cloud plan in use (a test's own call), and a bulletin of two hours ago.
        app.cloud.grantPlan(camera, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now)
            addProperty("endTimestamp", now + 30L * 24 * 3_600_000L)
            add("productPropertyList", JsonArray().apply { add("intelligent") })
        })
        listOf("isSupportCloudStorage", "isSupportAIAssistant", "isSupportSecurityBulletin").forEach {
            ShadowTPDeviceInfoStorageContext.setCapability(camera, it, true)
        }
        val at = now - 7_200_000
        CloudBulletins.reset()
        CloudBulletins.addBulletin(camera, 0, at, 30_000, at, at + 1_000, at + 2_000)
        app.start()

        // The cloud service page's Security bulletin tab, then More, lists the bulletins by their times
        // and counts them.
        assertTrue(screens.pressWhenShown("Porch"))
        assertTrue(screens.pressWhenShown(screens.string("preview_cloud_storage_in_normal_use")))
        assertTrue(screens.pressWhenShown(screens.string("cloudsvc_service_data")))
        assertTrue(screens.pressWhenShown(screens.string("value_added_tab_security_bulletin")))
        // The tab shows the week's bulletin by its length and its time.
        val stamp = if (at >= TPTimeUtils.ignoreTimeInADay(now).timeInMillis) {
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(screens.string("timestamp_today_format")).format(at)
        } else screens.string("timestamp_yesterday_format")
        runUntil("the bulletin on the tab") { shows(TPTimeUtils.getDurationStringWithChineseUnit(30)) && shows(stamp) }
        assertTrue(!shows(screens.string("value_added_security_bulletin_empty")))
        assertTrue(screens.pressWhenShown(screens.string("value_added_more")))
        val format = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(screens.string("cloud_time_format_hms"))
        runUntil("the bulletin's row") { screens.top() is SecurityBulletinPlaybackActivity && shows(format.format(at)) }
        assertTrue(shows(String.format(screens.string("cloud_count_tip"), 1)))
        assertTrue(shows(screens.string("security_bulletin_title")))

        // Download opens the bulletins' download page; back, the row's play icon opens its detail.
        assertTrue(screens.press(screens.string("download")))
        runUntil("the download page") { screens.top() is SecurityBulletinOperationActivity }
        screens.top()!!.finish()
        runUntil("the bulletins again") { screens.top() is SecurityBulletinPlaybackActivity }
        assertTrue(screens.tap("collection_item_play_iv"))
        runUntil("the bulletin's detail") {
            screens.top() is SecurityBulletinDetailActivity && shows(screens.string("security_bulletin_cloud_storage_playback_title_text"))
        }
        assertTrue(shows(screens.string("security_bulletin_play_cloud_video")))
        // Its picture timeline lists the bulletin's pictures by their times.
        runUntil("the bulletin's pictures") { listOf(at, at + 1_000, at + 2_000).all { shows(format.format(it)) } }
        // A tap on the second picture plays from that picture's time.
        val detail = screens.top() as SecurityBulletinDetailActivity
        val second = detail.findViewById<android.view.View>(com.melsaro.ipc.R.id.listitem_picture_imageview).let { first ->
            ((first.parent as android.view.View).parent as androidx.recyclerview.widget.RecyclerView).getChildAt(1)
        }
        assertTrue(second.findViewById<android.view.View>(com.melsaro.ipc.R.id.listitem_picture_imageview).performClick())
        screens.run(1_000)
        assertEquals(at + 1_000, detail.taskInfo.getPlaybackPositionLive().value)
    }

    /** Whether the By time list is shown and has its clips from the cloud. */
    private fun timeGridLoaded(): Boolean {
        val grid = (screens.top() as? DalraNiaCollectionActivity)?.supportFragmentManager
            ?.findFragmentByTag("collection_by_time") as? DalraNiaGridListFragment
        return grid != null && grid.isResumed && grid.viewModel.loadStateLive.value == 2
    }

    /** Whether the top screen shows both clips, by their lengths. */
    private fun showsBothClips() = shows(TPTimeUtils.getDurationStringWithChineseUnit(20)) &&
        shows(TPTimeUtils.getDurationStringWithChineseUnit(15))
}
