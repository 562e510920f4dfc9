package start

import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.FaceAlbumViewModel
import callbacks.RequestExecutor
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.facemanage.AllVisitorFaceListActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FaceDetectionTargetActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FamiliarFaceListActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FamiliarPersonRemoveFaceActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FeatureListAddFromHistoryActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FollowedPersonDetailActivity
import com.jaltatia.filelistplaybackimpl.filelist.face.AllFaceAlbumPlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.face.SingleFaceAlbumPlaybackActivity
import com.jaltatia.filelistplaybackimpl.facemanage.FollowedPersonRemoveFeatureActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellHomeActivity
import com.jaltatia.tpfilelistplaybackexport.router.VisitorManageService
import com.jaltatia.util.TPTimeUtils
import com.google.gson.JsonObject
import com.melsaro.ipc.R
import natives.ShadowTPDeviceInfoStorageContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import playback.cache.PlaybackDataCache
import stubs.cloud.CloudVisitors

/**
 * The face lists' jobs from the start: the people a doorbell follows, kept by the stand-in cloud, of
 * whom the user picks those whose visits are told about.
 */
@RunWith(RobolectricTestRunner::class)
class FaceListJobsTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "faces@example.com"
    private val bell = "AABBCCDDEE31"

    @Before
    fun clearVisitors() = CloudVisitors.reset()

    /** Lets the app run until the condition holds, counting up to 10 s of real waiting. */
    private fun until(what: String, done: () -> Boolean) {
        var waited = 0L
        while (!done() && waited < 10000) {
            screens.run(100)
            Thread.sleep(10)
            waited += 10
        }
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.top()?.let { screens.texts(it.window.decorView) }, done())
    }

    private fun shows(text: String) = screens.top()?.let { top -> screens.texts(top.window.decorView).any { it.endsWith(": $text") } } == true

    /** From the start, signed in, the doorbell's card opens its home, whose settings icon opens its settings. */
    private fun openDoorbellSettings() {
        servers.cloud.addDevice(name, bell, "VIDEO.BATTERYDOORBELL", "Front bell", true)
        saveAccount(servers.cloud, name)
        screens.startMain()
        until("the doorbell in the home list") { shows("Front bell") }
        assertTrue(screens.pressWhenShown("Front bell"))
        until("the doorbell's home") { screens.top() is BatteryDoorbellHomeActivity }
        screens.top()!!.findViewById<View>(R.id.title_bar_right_iv).performClick()
        until("the doorbell's settings") { screens.top() is DeviceSettingActivity && shows("Front bell") }
    }

    /**
     * From the start, signed in, the card of a doorbell that follows people's visits (people-visit
     * detection "v2") with its cloud plan in use (a test's own call) opens its home.
     */
    private fun openPeopleVisitDoorbellHome() {
        val now = System.currentTimeMillis()
        servers.cloud.grantPlan(bell, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now)
            addProperty("endTimestamp", now + 30L * 24 * 3_600_000L)
        })
        servers.cloud.addDevice(name, bell, "VIDEO.BATTERYDOORBELL", "Front bell", true)
        ShadowTPDeviceInfoStorageContext.setCapability(bell, "isSupportCloudStorage", true)
        saveAccount(servers.cloud, name)
        screens.startMain()
        until("the doorbell in the home list") { shows("Front bell") }
        ShadowTPDeviceInfoStorageContext.setText(bell, "_peopleVisitDetectionVersion", "v2")
        assertTrue(screens.pressWhenShown("Front bell"))
    }

    @Test
    fun theDoorbellTellsAboutVisitsOfTheFollowedPeopleLeftPicked() {
        val anna = CloudVisitors.follow(bell, 0, "Anna", "anna.jpg", 1_700_000_000_000L)
        val ben = CloudVisitors.follow(bell, 0, "Ben", "ben.jpg", 1_700_000_100_000L)
        openDoorbellSettings()
        // The message-notification and people-visit pages open the people told about through the visitor route.
        (ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService)
            .openVisitorPictureActivity(screens.top()!!, bell, 0, 0, 0)
        // Both are told about (the cloud reminds their visits), so both start picked and Done waits for a change.
        val done = { screens.top()!!.findViewById<View>(R.id.title_bar_right_tv) }
        until("the followed people") { screens.top() is FaceDetectionTargetActivity && shows("Anna") && shows("Ben") }
        assertFalse(done().isEnabled)
        assertTrue(screens.pressWhenShown("Ben"))
        until("Ben left out") { done().isEnabled }
        assertTrue(screens.pressWhenShown(screens.string("close_cloudstorage_btn")))
        until("the choice saved") { screens.top() !is FaceDetectionTargetActivity }
        assertEquals(false, CloudVisitors.reminded(bell, 0, ben))
        assertEquals(true, CloudVisitors.reminded(bell, 0, anna))
    }

    @Test
    fun theVisitHistoryListsTheFollowedAndShowsEveryFaceSeenOnAsking() {
        CloudVisitors.follow(bell, 0, "Anna", "anna.jpg", 1_700_000_000_000L)
        repeat(22) { CloudVisitors.see(bell, 0, "face$it.jpg", 1_700_000_200_000L + it) }
        openDoorbellSettings()
        // The face settings open the doorbell's visit history (album type 0) through the visitor route.
        (ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService)
            .openVisitorDetail(screens.top()!!, bell, 0, 0, 0)
        val faces = { screens.top()!!.findViewById<RecyclerView>(R.id.rv_face_list_visitor).adapter!!.itemCount }
        // Four rows of five faces show until the user asks for the rest.
        until("Anna followed and the faces seen, cut at four rows") { screens.top() is FaceListActivity && shows("Anna") && faces() == 20 }
        assertTrue(screens.pressWhenShown(screens.string("face_list_show_all")))
        until("all 22 faces seen") { faces() == 22 }
    }

    @Test
    fun addAFaceFollowsANamedPersonFromTheFacesSeen() {
        CloudVisitors.see(bell, 0, "face0.jpg", 1_700_000_200_000L)
        openDoorbellSettings()
        (ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService)
            .openVisitorDetail(screens.top()!!, bell, 0, 0, 0)
        until("the visit history") { screens.top() is FaceListActivity && shows(screens.string("face_list_add_face")) }
        assertTrue(screens.pressWhenShown(screens.string("face_list_add_face")))
        until("the new person's page") { screens.top() is FollowedPersonDetailActivity }
        // The name row opens the name editor, whose Done hands the name back.
        assertTrue(screens.tap("divItemCharacteristicsName"))
        until("the name editor") { screens.top() is DeviceSettingModifyActivity }
        screens.top()!!.findViewById<EditText>(R.id.setting_device_name_edit).setText("Carla")
        assertTrue(screens.pressWhenShown(screens.string("top_bar_done")))
        until("the name on the person's page") { screens.top() is FollowedPersonDetailActivity && shows("Carla") }
        // Save waits for a picture: one is picked from the faces seen.
        assertFalse(screens.top()!!.findViewById<View>(R.id.title_bar_right_tv).isEnabled)
        assertTrue(screens.pressWhenShown(screens.string("followed_person_add_picture")))
        assertTrue(screens.pressWhenShown(screens.string("face_list_add_from_faces")))
        val picker = { screens.top()!!.findViewById<RecyclerView>(R.id.face_list_recycler_view) }
        until("the faces seen") { screens.top() is FeatureListAddFromHistoryActivity && picker().childCount == 1 }
        picker().getChildAt(0).performClick()
        assertTrue(screens.pressWhenShown(screens.string("title_bar_right_text")))
        until("the picture on the person's page") { screens.top() is FollowedPersonDetailActivity && screens.top()!!.findViewById<View>(R.id.title_bar_right_tv).isEnabled }
        assertTrue(screens.pressWhenShown(screens.string("common_save")))
        // The visit history reloads on return and lists Carla among the followed; the cloud keeps her,
        // so the visit history opened again lists her too.
        until("Carla on the visit history") { screens.top() is FaceListActivity && shows("Carla") }
        screens.top()!!.onBackPressed()
        until("the doorbell's settings") { screens.top() is DeviceSettingActivity }
        (ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService)
            .openVisitorDetail(screens.top()!!, bell, 0, 0, 0)
        until("Carla in the visit history") { screens.top() is FaceListActivity && shows("Carla") }
    }

    @Test
    fun aFaceSeenOpensItsAlbumListingTheDaysVisitsAndPlaysTheOneTapped() {
        val day = TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis
        // The cloud saw the face twice today (each visit a clip) and once yesterday.
        val first = day + 60_000L
        val second = day + 120_000L
        val face = CloudVisitors.see(bell, 0, "face0.jpg", second)
        CloudVisitors.visit(bell, 0, face, first, 10)
        CloudVisitors.visit(bell, 0, face, day - 3_600_000L, 10)
        // The doorbell's cloud plan in use (a test's own call): its visits' clips are the cloud's.
        val now = System.currentTimeMillis()
        servers.cloud.grantPlan(bell, 0, JsonObject().apply {
            addProperty("serviceId", "plan1"); addProperty("origin", "paid"); addProperty("state", "using")
            addProperty("fileDuration", 7); addProperty("startTimestamp", now)
            addProperty("endTimestamp", now + 30L * 24 * 3_600_000L)
        })
        openDoorbellSettings()
        ShadowTPDeviceInfoStorageContext.setCapability(bell, "isSupportCloudStorage", true)
        (ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService)
            .openVisitorDetail(screens.top()!!, bell, 0, 0, 0)
        val faces = { screens.top()!!.findViewById<RecyclerView>(R.id.rv_face_list_visitor) }
        until("the face seen") { screens.top() is FaceListActivity && faces().childCount == 1 }
        // The face's tap opens its album on the day of its last visit: the day's two visits are listed.
        faces().getChildAt(0).performClick()
        until("the face's album with the day's visits") {
            screens.top() is SingleFaceAlbumPlaybackActivity && visitRow(first) != null && visitRow(second) != null
        }
        // The face's header above the visits is on screen whole as the album opens.
        val header = screens.top()!!.findViewById<View>(R.id.face_album_header_layout)
        val seen = android.graphics.Rect()
        assertTrue(header.getGlobalVisibleRect(seen) && seen.height() == header.height)
        assertEquals(listOf(first, second), PlaybackDataCache.cloudRecordGroups.flatMap { g -> g.itemInfos.map { it.startTimeStamp } })
        // The visit's time stands out from the placeholder under it while the cover isn't loaded.
        val row = visitRow(first)!!
        val cover = row.findViewById<View>(R.id.cloud_storage_item_cover_image).background as GradientDrawable
        assertNotEquals(row.findViewById<TextView>(R.id.cloud_storage_item_playing_text).currentTextColor, cover.color!!.defaultColor)
        // The earlier visit's row plays that visit.
        visitRow(first)!!.performClick()
        val album = screens.top() as SingleFaceAlbumPlaybackActivity
        until("the earlier visit playing") { album.viewModel.getCurrentEventLiveData().value?.startTimeStamp == first }
    }

    @Test
    fun aFaceSeenIsFollowedFromItsAlbumWithANameAndJoinsTheFollowed() {
        val seenAt = System.currentTimeMillis() - 60_000L
        CloudVisitors.see(bell, 0, "face0.jpg", seenAt)
        openPeopleVisitDoorbellHome()
        // The home's visitors card shows the face seen and today's count.
        until("the face on the visitors card") {
            screens.top() is BatteryDoorbellHomeActivity && shows("Visitors today: 1")
                && screens.top()!!.findViewById<RecyclerView>(R.id.visitor_history_recycler_view)?.childCount == 1
        }
        // Visitors opens the face album, whose Manage lists all visitors; the face seen opens its album.
        assertTrue(screens.pressWhenShown(screens.string("visitor_history_title")))
        until("the face album") { screens.top() is AllFaceAlbumPlaybackActivity && shows(screens.string("playback_face_album_manage")) }
        assertTrue(screens.pressWhenShown(screens.string("playback_face_album_manage")))
        val faces = { screens.top()!!.findViewById<RecyclerView>(R.id.all_visitor_recycler_view) }
        until("the face seen") { screens.top() is AllVisitorFaceListActivity && faces().childCount == 1 }
        faces().getChildAt(0).performClick()
        until("the face's album") { screens.top() is SingleFaceAlbumPlaybackActivity && shows(screens.string("face_album_follow_visitor")) }
        assertTrue(screens.pressWhenShown(screens.string("face_album_follow_visitor")))
        assertTrue(screens.pressWhenShown(screens.string("face_album_follow_as_new")))
        // The new visitor's page holds the face's picture; the name row names it.
        until("the new visitor's page") { screens.top() is FollowedPersonDetailActivity && screens.top()!!.findViewById<View>(R.id.title_bar_right_tv).isEnabled }
        assertTrue(screens.tap("divItemCharacteristicsName"))
        until("the name editor") { screens.top() is DeviceSettingModifyActivity }
        screens.top()!!.findViewById<EditText>(R.id.setting_device_name_edit).setText("Hana")
        assertTrue(screens.pressWhenShown(screens.string("top_bar_done")))
        until("the name on the page") { screens.top() is FollowedPersonDetailActivity && shows("Hana") }
        assertTrue(screens.pressWhenShown(screens.string("common_save")))
        // Back on the album, its header names Hana, followed (no follow entry), over her visit.
        until("Hana's album") {
            screens.top() is SingleFaceAlbumPlaybackActivity && shows("Hana") && visitRow(seenAt) != null
                && screens.top()!!.findViewById<View>(R.id.face_album_header_follow_tv)?.isShown == false
        }
        // From the album, all visitors, whose familiar people list Hana.
        screens.top()!!.onBackPressed()
        until("all visitors") { screens.top() is AllVisitorFaceListActivity }
        assertTrue(screens.pressWhenShown(screens.string("all_visitor_familiar_people")))
        until("Hana followed") { screens.top() is FamiliarFaceListActivity && shows("Hana") && shows("Familiar people: 1") }
    }

    @Test
    fun aFaceLikeAFollowedPersonIsAddedToThemFromItsAlbum() {
        val now = System.currentTimeMillis()
        // Ivy, followed at the start of the day (the app's zone) on which the face is seen, so her tile opens that day.
        val ivy = CloudVisitors.follow(bell, 0, "Ivy", "ivy.jpg", TPTimeUtils.ignoreTimeInADay(now - 60_000L).timeInMillis)
        val face = CloudVisitors.see(bell, 0, "face0.jpg", now - 60_000L)
        // The cloud finds the face like Ivy, who has one picture.
        CloudVisitors.similar(bell, 0, face, ivy)
        openPeopleVisitDoorbellHome()
        // The face's tile on the visitors card opens its album, whose header tells it looks like someone followed.
        val card = { screens.top()!!.findViewById<RecyclerView>(R.id.visitor_history_recycler_view) }
        until("the face on the visitors card") { screens.top() is BatteryDoorbellHomeActivity && card()?.childCount == 1 }
        card().getChildAt(0).performClick()
        until("the similar-face reminder") { screens.top() is SingleFaceAlbumPlaybackActivity && screens.top()!!.findViewById<View>(R.id.face_album_header_similar_remind_iv)?.isShown == true }
        assertTrue(screens.tap("face_album_header_similar_remind_iv"))
        assertTrue(screens.pressWhenShown(screens.string("similar_face_upload_anyway")))
        // The cloud keeps the face among Ivy's pictures.
        until("the face added to Ivy") { CloudVisitors.pictures(bell, 0, ivy) == 2 }
        // Back home, the visitors card's tile, once reloaded, is Ivy's, whose album lists the face's visit.
        screens.top()!!.onBackPressed()
        until("Ivy on the visitors card") { screens.top() is BatteryDoorbellHomeActivity && card()?.childCount == 1 && card().getChildAt(0).findViewById<TextView>(R.id.followed_person_name_tv).text.toString() == "Ivy" }
        card().getChildAt(0).performClick()
        until("Ivy's album with the face's visit") { screens.top() is SingleFaceAlbumPlaybackActivity && shows("Ivy") && visitRow(now - 60_000L) != null }
    }

    /** The face album's row of a visit that the user sees (shown, with a size, within the screen), by the visit's time. */
    private fun visitRow(start: Long): View? {
        val time = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(screens.string("simple_time_format")).format(start)
        fun find(v: View): View? = when {
            v.id == R.id.cloud_storage_item_playing_text && (v as TextView).text.toString() == time -> v.parent as View
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(screens.top()!!.window.decorView)?.takeIf { it.isShown && it.width > 0 && it.height > 0 && it.getGlobalVisibleRect(android.graphics.Rect()) }
    }

    @Test
    fun removingPicturesOfAFollowedPersonKeepsTheRest() {
        val dora = CloudVisitors.follow(bell, 0, "Dora", "dora.jpg", 1_700_000_000_000L)
        CloudVisitors.addPicture(bell, 0, dora, "dora2.jpg")
        CloudVisitors.addPicture(bell, 0, dora, "dora3.jpg")
        openDoorbellSettings()
        (ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService)
            .openVisitorDetail(screens.top()!!, bell, 0, 0, 0)
        until("Dora on the visit history") { screens.top() is FaceListActivity && shows("Dora") }
        // Her page shows her three pictures, Add and Remove; Remove opens the pictures to pick.
        assertTrue(screens.pressWhenShown("Dora"))
        val tiles = { screens.top()!!.findViewById<RecyclerView>(R.id.facelist_rv).adapter!!.itemCount }
        until("Dora's pictures") { screens.top() is FollowedPersonDetailActivity && tiles() == 5 }
        assertTrue(screens.pressWhenShown(screens.string("followed_person_remove_pictures")))
        val grid = { screens.top()!!.findViewById<RecyclerView>(R.id.remove_feature_recycler_view) }
        until("Dora's pictures to remove") { screens.top() is FollowedPersonRemoveFeatureActivity && grid().childCount == 3 }
        grid().getChildAt(1).performClick()
        assertTrue(screens.pressWhenShown(screens.string("remove_feature_confirm")))
        until("two pictures left on her page") { screens.top() is FollowedPersonDetailActivity && tiles() == 4 }
        assertEquals(2, CloudVisitors.pictures(bell, 0, dora))
    }

    @Test
    fun allVisitorsListEveryFaceOnAsking() {
        CloudVisitors.follow(bell, 0, "Eva", "eva.jpg", 1_800_000_000_000L)
        repeat(22) { CloudVisitors.see(bell, 0, "seen$it.jpg", 1_700_000_300_000L + it) }
        openDoorbellSettings()
        // The face album's visitor list opens it for a doorbell that follows people's visits.
        AllVisitorFaceListActivity.start(screens.top()!!, bell, 0, 0, 0)
        val faces = { screens.top()!!.findViewById<RecyclerView>(R.id.all_visitor_recycler_view).adapter!!.itemCount }
        until("Eva and the faces seen, cut at four rows") { screens.top() is AllVisitorFaceListActivity && shows("Eva") && faces() == 20 }
        assertTrue(screens.pressWhenShown(screens.string("face_list_show_all")))
        until("every face") { faces() == 23 }
    }

    @Test
    fun allVisitorsOfTheFaceAlbumOpenAFaceTappedInTheFaceAlbum() {
        CloudVisitors.see(bell, 0, "face0.jpg", System.currentTimeMillis() - 60_000L)
        openDoorbellSettings()
        // Opened from the face album (type 1), the tapped face's album is a face album, not the visit history.
        AllVisitorFaceListActivity.start(screens.top()!!, bell, 0, 0, 1)
        val faces = { screens.top()!!.findViewById<RecyclerView>(R.id.all_visitor_recycler_view) }
        until("the face seen") { screens.top() is AllVisitorFaceListActivity && faces().childCount == 1 }
        faces().getChildAt(0).performClick()
        until("the face's face album") { screens.top() is SingleFaceAlbumPlaybackActivity && shows(screens.string("face_album_title")) }
    }

    @Test
    fun familiarPeopleListsTheFollowedAndRemovesThosePicked() {
        val fay = CloudVisitors.follow(bell, 0, "Fay", "fay.jpg", 1_800_000_000_000L)
        val gus = CloudVisitors.follow(bell, 0, "Gus", "gus.jpg", 1_800_000_100_000L)
        openDoorbellSettings()
        AllVisitorFaceListActivity.start(screens.top()!!, bell, 0, 0, 0)
        until("all visitors") { screens.top() is AllVisitorFaceListActivity && shows("Gus") }
        // Familiar people lists the people followed, with their count, Add and Remove.
        assertTrue(screens.pressWhenShown(screens.string("all_visitor_familiar_people")))
        until("Fay and Gus familiar") { screens.top() is FamiliarFaceListActivity && shows("Fay") && shows("Gus") && shows("Familiar people: 2") }
        // The list loads twice on resume; the host hands the remove page the list object itself, which a later answer empties.
        until("the list's loads answered") { RequestExecutor.getJobsByTag()[FaceAlbumViewModel.TAG].isNullOrEmpty() }
        assertTrue(screens.pressWhenShown(screens.string("followed_person_remove_pictures")))
        val grid = { screens.top()!!.findViewById<RecyclerView>(R.id.remove_feature_recycler_view) }
        until("the familiar people to remove") { screens.top() is FamiliarPersonRemoveFaceActivity && grid().childCount == 2 }
        grid().getChildAt(0).performClick()
        assertTrue(screens.pressWhenShown(screens.string("remove_feature_confirm")))
        // The cloud no longer follows Fay, and the list, loaded again on return, shows Gus alone.
        until("Gus alone") { screens.top() is FamiliarFaceListActivity && shows("Gus") && !shows("Fay") && shows("Familiar people: 1") }
        assertNull(CloudVisitors.reminded(bell, 0, fay))
        assertEquals(true, CloudVisitors.reminded(bell, 0, gus))
    }

    @Test
    fun theFaceAlbumListsTheDaysVisitsOfEveryFace() {
        val day = TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis
        // Two faces seen today, one of them twice, and one yesterday: today's three visits are listed.
        val first = day + 60_000L
        val face = CloudVisitors.see(bell, 0, "face0.jpg", day + 180_000L)
        CloudVisitors.visit(bell, 0, face, first, 10)
        CloudVisitors.see(bell, 0, "face1.jpg", day + 120_000L)
        CloudVisitors.see(bell, 0, "face2.jpg", day - 3_600_000L)
        openDoorbellSettings()
        // The visitor history card's start: the album of all faces on today, in the visit history (type 0).
        val now = System.currentTimeMillis()
        AllFaceAlbumPlaybackActivity.start2(screens.top()!!, bell, 0, now, now, 0, 0, false, true, 0)
        until("the day's visits") { screens.top() is AllFaceAlbumPlaybackActivity && visitRow(first) != null }
        // The cloud recordings' event filters, which this album doesn't answer, aren't shown.
        assertFalse(shows(screens.string("playback_record_human")))
        assertEquals(listOf(first, day + 120_000L, day + 180_000L),
            PlaybackDataCache.cloudRecordGroups.flatMap { g -> g.itemInfos.map { it.startTimeStamp } })
        // The followed faces' grid above the list shows today's two faces.
        until("today's faces in the grid") {
            screens.top()!!.findViewById<RecyclerView>(R.id.face_album_recycler_view)?.adapter?.itemCount == 2
        }
        // The title bar's Manage opens the face list.
        assertTrue(screens.pressWhenShown(screens.string("playback_face_album_manage")))
        until("the face list") { screens.top() is FaceListActivity }
    }

    @Test
    fun theFaceAlbumsMoreTileShowsEveryFaceOnAFingersTap() {
        val day = TPTimeUtils.ignoreTimeInADay(System.currentTimeMillis()).timeInMillis
        repeat(12) { CloudVisitors.see(bell, 0, "face$it.jpg", day + 60_000L * (it + 1)) }
        openDoorbellSettings()
        val now = System.currentTimeMillis()
        AllFaceAlbumPlaybackActivity.start2(screens.top()!!, bell, 0, now, now, 0, 0, false, true, 0)
        val grid = { screens.top()!!.findViewById<RecyclerView>(R.id.face_album_recycler_view) }
        until("the day's visits") { screens.top() is AllFaceAlbumPlaybackActivity && visitRow(day + 60_000L) != null }
        // The list at its top shows the face grid: ten cells, the last the more tile.
        generateSequence(visitRow(day + 60_000L)!!.parent) { it.parent }.filterIsInstance<RecyclerView>().first().scrollToPosition(0)
        until("the grid's ten cells") { grid()?.isShown == true && grid().adapter!!.itemCount == 10 && grid().childCount == 10 }
        val more = grid().getChildAt(9)
        // A finger's touch on the tile, down then up at its centre.
        val t = SystemClock.uptimeMillis()
        more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, more.width / 2f, more.height / 2f, 0))
        more.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, more.width / 2f, more.height / 2f, 0))
        until("all 12 faces") { grid().childCount == 12 }
    }
}
