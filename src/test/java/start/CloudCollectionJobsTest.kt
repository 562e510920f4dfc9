package start

import com.google.gson.JsonObject
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaCollectionActivity
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity
import natives.ShadowTPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaGridListFragment
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaTagManageActivity
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaTagSortActivity
import com.jaltatia.uifoundation.dialog.PicEditTextDialog
import com.jaltatia.util.TPTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cloud collection: its screen (`DalraNiaCollectionActivity`) lists the clips the account
 * collected by device and by time, and its tags. The cloud service page's More opens the screen
 * through the file-list service.
 */
@RunWith(RobolectricTestRunner::class)
class CloudCollectionJobsTest {

    @get:Rule
    val servers = StartServers()
    private val app by lazy { SignedInApp(servers) }
    private val screens get() = app.screens

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    private fun runUntil(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!check() && System.currentTimeMillis() < end) {
            screens.run(200)
            Thread.sleep(20)
        }
        assertTrue(what + ": " + screens.texts(screens.top()!!.window.decorView), check())
    }

    /** From the home list: the camera card's more, its cloud storage entry, then the cloud service page's More. */
    private fun openCollectionFromCloudService(main: MainActivity, camera: String, name: String) {
        runUntil("the camera in the home list") { shows(name) }
        // The camera reports cloud storage; the home list reads it again when the tab comes back.
        ShadowTPDeviceInfoStorageContext.setCapability(camera, "isSupportCloudStorage", true)
        app.tab(main, "mine")
        app.tab(main, "device_list")
        runUntil("the camera in the home list again") { shows(name) }
        assertTrue(screens.tap("device_list_single_more"))
        screens.run(500)
        app.press("device_more_cloud", 1000)
        val data = screens.string("cloudsvc_service_data")
        runUntil("the cloud service page") { screens.top() is CloudServiceActivity && shows(data) }
        assertTrue(screens.press(data))
        val more = screens.string("value_added_more")
        runUntil("the service data's More") { shows(more) }
        assertTrue(screens.press(more))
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

        // A row's menu deletes its tag after the confirmation.
        assertTrue(screens.press("Garden"))
        screens.run(500)
        assertTrue(screens.press("Delete"))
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
        // The camera's cloud storage plan, in use: its cloud service page shows the service data.
        app.cloud.grantPlan(camera, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now); addProperty("endTimestamp", now + 30L * 86_400_000)
        })
        val garden = app.cloud.addCollectionTag(app.name, "Driveway")
        app.cloud.collectClip(app.name, camera, 0, "Porch", now - 3_600_000, 20, 3_000_000, listOf(garden))
        app.cloud.collectClip(app.name, camera, 0, "Porch", now - 7_200_000, 15, 1_000_000, emptyList())
        val main = app.start()

        // The cloud service's "more" opens the collection on its device list.
        openCollectionFromCloudService(main, camera, "Porch")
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
