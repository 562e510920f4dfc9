/*
 * Robolectric tests that drive the app's display pages through `Screens` and seed or read the
 * cloud stubs `CloudDisplays`, `CloudVoicemails` and `CloudRecorderCameras`. A test registers the
 * display on the account with `servers.cloud.addDevice` and `saveAccount`, starts the main screen
 * and waits for the display's name in the home list. It then reaches a page by a direct starter
 * call, a routed `DeviceSettingService` or a handed-over intent. It presses controls by their
 * shown words or view-id names and polls with `runUntil` until both the page and the stub's state
 * match.
 */
package start

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset.CameraDisplayAlbumActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset.ThumbPreviewActivity
import com.jaltatia.tplibcomm.ui.view.mediapicker.MediaPickerActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.cloud.CloudDisplays
import stubs.cloud.CloudVoicemails
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol.CenterControlChooseActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol.CenterControlMessageRecordActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol.CenterControlSendMessageActivity
import stubs.cloud.CloudRecorderCameras
import natives.ShadowTPDeviceInfoStorageContext
import app.deviceadd.DeviceAddRepository
import com.jaltatia.superapp.ui.main.MainActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.DisplayDevDiscoverActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.DisplayAddNoDevTipActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.DisplayAddRemoteDevActivity
import androidx.recyclerview.widget.RecyclerView
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddChannelEnterPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddChannelSuccessActivity
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine

/**
 * The smart display's album as a user works it: signed in, the album opened for the display as its
 * starter opens it (no screen of the app calls it), then its controls pressed; the display behind
 * the stand-in cloud keeps the photos put on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DisplayAlbumJobsTest {

    /**
     * JUnit runs this rule around every test. Its `cloud` is where each test registers the display
     * and any other device on the signed-in account.
     */
    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "display@example.com"
    /**
     * The display's serial, used as the key for `addDevice`, the album's starter, the channel
     * lookups and every `CloudDisplays` and `CloudVoicemails` query. A second device in one test
     * uses a different serial.
     */
    private val display = "AABBCCDDEE41"

    /**
     * Before every test, all three stubs are reset; the exact counts asserted later (one picture,
     * two records, channel 1) are measured from what the test itself put there.
     */
    @Before
    fun emptyDisplay() {
        CloudDisplays.reset()
        CloudVoicemails.reset()
        CloudRecorderCameras.reset()
    }

    /**
     * Polls for a non-null result and returns it. The lambda is tried once at once; only if that
     * gives null does `screens.until` re-run it, storing each attempt in `found`. On failure, the
     * message names the expectation, the top activity's class and the texts on its window. Callers
     * turn a condition into a value with `true.takeIf { ... }`, or a page into one with
     * `screens.top() as? SomeActivity`.
     */
    private fun <T> runUntil(what: String, value: () -> T?): T {
        var found = value()
        // The predicate writes the captured `var`, so the value returned is the one from the
        // attempt that ended the wait, not a fresh call.
        if (found == null) screens.until { found = value(); found != null }
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), found != null)
        return found!!
    }

    /**
     * This is an exact suffix match on entries that end in ": " plus the text. For example,
     * `shows("Porch")` matches "…: Porch" but not "…: Porch cam", and not a longer text that
     * merely contains "Porch".
     */
    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    /**
     * The press is retried until `screens.press` finds and presses the text. The 500 ms run then
     * lets what the click starts settle before the next step.
     */
    private fun press(text: String) {
        runUntil("$text pressed") { true.takeIf { screens.press(text) } }
        screens.run(500)
    }

    /** A photo on the phone. */
    private fun photo(): String {
        // Every call writes the same `beach.png` in the cache dir, so a second call overwrites the
        // first. A test that wants two files' bytes must read each file before calling again.
        val file = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "beach.png")
        // The image is 320×240, left half one colour and right half another (split at x = 160), so
        // the PNG is a real decodable picture.
        val image = java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 320) for (y in 0 until 240) image.setRGB(x, y, if (x < 160) 0x2266AA else 0xEEDD88)
        javax.imageio.ImageIO.write(image, "png", file)
        return file.path
    }

    /** The display's album, opened from the signed-in app as the display's settings open it. */
    private fun openAlbum(): CameraDisplayAlbumActivity {
        // The display is registered before `saveAccount` and `startMain`, so the home list can
        // show "Hall display" once the app loads the account.
        servers.cloud.addDevice(name, display, "SURVEILLANCECAMERA", "Hall display", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the display in the home list") { true.takeIf { shows("Hall display") } }
        // The album is started for a result from the main screen's first added fragment. A main
        // screen with no added fragment makes `first` throw.
        CameraDisplayAlbumActivity.startForResult(main.supportFragmentManager.fragments.first { it.isAdded }, display, 0)
        return runUntil("the album") { screens.top() as? CameraDisplayAlbumActivity }
    }

    /** A display just added, with no camera yet: the main screen offers to add one, taken up. */
    private fun continueFromNewDisplay(doorbellMate: Boolean) {
        // Four free channels are set for the display before the main screen starts, giving the add
        // flow room to place a camera.
        ShadowTPDeviceInfoStorageContext.setFreeChannels(display, 4)
        servers.cloud.addDevice(name, display, "SURVEILLANCECAMERA", "Hall display", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        // The new-display intent is only handed over once the home list shows the display, so the
        // lookup by id and channel below finds it.
        runUntil("the display in the home list") { true.takeIf { shows("Hall display") } }
        // The add flow's last step hands the single-top main screen the display it added.
        main.onNewIntent(Intent(main, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("tab_index", 0)
            .putExtra("extra_device_id", DeviceAddRepository.getDeviceByIdAndChannel(display, 0, -1).deviceID)
            .putExtra("extra_device_subtype", 3)
            .putExtra("extra_channel_count", 0)
            .putExtra("extra_is_doorbell_mate", doorbellMate))
        // The `doorbellMate` flag decides the page after Continue. With false, the tests expect
        // the network search (`DisplayDevDiscoverActivity`); with true, they expect the
        // account's-devices page (`DisplayAddRemoteDevActivity`).
        press(screens.string("device_add_continue"))
    }

    /** The display searches its network. */
    private fun searchFromNewDisplay() {
        continueFromNewDisplay(false)
        runUntil("the display's search") { screens.top() as? DisplayDevDiscoverActivity }
    }

    @Test
    fun aCameraOnTheDisplaysNetworkIsPickedGivenItsPasswordAndConnected() {
        // A camera with its own password is on the display's network; the display lists it.
        CloudRecorderCameras.addCamera(display, "uuid-porch", "192.168.0.71", "Porch", "Cam-pass-1")
        searchFromNewDisplay()
        runUntil("the camera listed") { true.takeIf { shows("Porch") } }
        press(screens.string("device_add"))
        // The camera asks for its password; with it, it goes on the display's first channel.
        val page = runUntil("the password page") { screens.top() as? DeviceAddChannelEnterPwdActivity }
        // The text goes into the combine view's inner `clearEditText`, the field the confirm step
        // reads.
        page.findViewById<TPCommonEditTextCombine>(R.id.password_edit_text).clearEditText.setText("Cam-pass-1")
        // `screens.tap` is given a view-id name rather than shown words, and is retried until the
        // button can be tapped.
        runUntil("confirm pressed") { true.takeIf { screens.tap("password_confirm") } }
        runUntil("the success page") { screens.top() as? DeviceAddChannelSuccessActivity }
        // A check of the stub, not of the page: the camera is stored on channel 1 of the display.
        assertEquals(1, CloudRecorderCameras.channelOf(display, "uuid-porch"))
        assertTrue(shows(screens.string("channelAddSuccessTitle")))
    }

    @Test
    fun aDeviceOfTheAccountPickedOnTheDoorbellMatesPageGoesOnTheDisplaysChannel() {
        // The second device is on the account before the main screen loads it, so the doorbell
        // mate's page can list it.
        servers.cloud.addDevice(name, "AABBCCDDEE42", "SURVEILLANCECAMERA", "Porch cam", true)
        continueFromNewDisplay(true)
        // The page lists the account's devices the display can take; the camera's Add is pressed.
        val page = runUntil("the doorbell mate's page") { screens.top() as? DisplayAddRemoteDevActivity }
        // Only rows the `RecyclerView` has laid out are its children. The scan finds the camera
        // only once its row is on screen, and `runUntil` repeats the scan while the list fills.
        val list = page.findViewById<RecyclerView>(R.id.rv)
        val row = runUntil("the camera listed") {
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_device_alias).text == "Porch cam" }
        }
        row.findViewById<View>(R.id.btn_add).performClick()
        runUntil("the camera on the display's first channel") { true.takeIf { CloudRecorderCameras.channelOf(display, "AABBCCDDEE42") == 1 } }
    }

    @Test
    fun aDisplayWithNoCameraOnItsNetworkSaysSoAndOffersHelp() {
        // After the reset, no cameras are on the display's network, so the search ends empty.
        searchFromNewDisplay()
        runUntil("the empty search") { true.takeIf { shows(screens.string("b1")) } }
        press(screens.string("display_dev_discover_no_dev"))
        runUntil("the help page") { screens.top() as? DisplayAddNoDevTipActivity }
        assertTrue(shows(screens.string("no_dev_tip_second_step_one")))
    }


    /** From the empty album, a photo picked in the phone's album (the picker hands it back as it does). */
    private fun pickPhoto() {
        // Both storage permissions are granted on the application's shadow first, so the album's
        // add flow can reach the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        runUntil("the empty album") { true.takeIf { shows(screens.string("album_empty_text")) } }
        press(screens.string("album_empty_add"))
        press(screens.string("photo_pick_album"))
        // The phone's album is not worked by touch. The test writes the photo, sets the picker's
        // result itself and finishes it, and the album receives that result.
        val picker = runUntil("the phone's album") { screens.top() as? MediaPickerActivity }
        val path = photo()
        picker.setResult(1, Intent().putParcelableArrayListExtra("extra_select_media_list",
            arrayListOf(MultiMediaBean(1L, path, "beach.png", 0L, 1, "image/png", java.io.File(path).length(), 0L))))
        picker.finish()
    }

    /** The thumbnails the page shows. */
    private fun thumbs(): List<View> {
        // Only the laid-out children of the thumbnail list are counted, each mapped to its image
        // view; thumbnails scrolled off screen are not included.
        val list = screens.top()!!.findViewById<ViewGroup>(R.id.thumb_recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.thumb_iv) }
    }

    @Test
    fun aPhotoPickedForTheDisplayIsUploadedShownAndDeleted() {
        openAlbum()
        // An empty album offers to add photos; they come from the phone's album.
        pickPhoto()
        // The photo goes to the display, which lists it; the album shows it and counts it.
        runUntil("the photo on the display") { true.takeIf { CloudDisplays.pictures(display).size == 1 } }
        // The count label is checked with the app's own `pic_total_count` string formatted with 1,
        // together with exactly one thumbnail.
        runUntil("the album's count") { true.takeIf { shows(RuntimeEnvironment.getApplication().getString(R.string.pic_total_count, 1)) && thumbs().size == 1 } }
        // A thumbnail tapped shows the photo; its menu deletes it from the display.
        assertTrue(thumbs()[0].performClick())
        runUntil("the preview") { screens.top() as? ThumbPreviewActivity }
        runUntil("more pressed") { true.takeIf { screens.tap("title_bar_more") } }
        press(screens.string("album_delete"))
        runUntil("the photo gone from the display") { true.takeIf { CloudDisplays.pictures(display).isEmpty() } }
        runUntil("the empty album again") { (screens.top() as? CameraDisplayAlbumActivity)?.takeIf { shows(screens.string("album_empty_text")) } }
    }

    @Test
    fun aFullDisplayRefusesThePhotoAndTheAlbumSaysSo() {
        // The display's space is set to 0 before the album opens, so the upload below is refused.
        CloudDisplays.space(display, 0)
        openAlbum()
        pickPhoto()
        // The refusal is read from the latest toast's custom view, its `dialog_toast_tv` text,
        // rather than from the page.
        runUntil("the refusal") {
            true.takeIf { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.dialog_toast_tv)?.text?.toString() == screens.string("album_upload_all_failed") }
        }
        assertEquals(0, CloudDisplays.pictures(display).size)
        assertTrue(shows(screens.string("album_empty_text")))
    }

    @Test
    fun photosTickedOnTheDeletePageLeaveTheDisplay() {
        // Both photos carry the same bytes, since `photo()` rewrites one file; `kept` and `gone`
        // are the values `picture` returns for each.
        val kept = CloudDisplays.picture(display, java.io.File(photo()).readBytes())
        val gone = CloudDisplays.picture(display, java.io.File(photo()).readBytes())
        openAlbum()
        runUntil("the two photos") { true.takeIf { thumbs().size == 2 } }
        runUntil("delete pressed") { true.takeIf { screens.tap("album_delete_iv") } }
        runUntil("the delete page") { true.takeIf { shows(screens.string("album_del_title")) } }
        // The second thumbnail is ticked. The final check, that only `kept` is left, depends on
        // that thumbnail being the second photo stored.
        assertTrue(thumbs()[1].performClick())
        runUntil("one ticked") { true.takeIf { shows(RuntimeEnvironment.getApplication().getString(R.string.album_selected_count, 1)) } }
        // The same delete icon both opens the delete page and, once a photo is ticked, asks to
        // delete it; the confirmation is pressed next.
        runUntil("delete pressed") { true.takeIf { screens.tap("album_delete_iv") } }
        press(screens.string("album_delete"))
        runUntil("the photo gone from the display") { true.takeIf { CloudDisplays.pictures(display) == listOf(kept) } }
        runUntil("the album with one photo") { true.takeIf { thumbs().size == 1 && !CloudDisplays.pictures(display).contains(gone) } }
    }

    @Test
    fun theDeletePageStaysWhenTheAlbumIsRecreated() {
        CloudDisplays.picture(display, java.io.File(photo()).readBytes())
        openAlbum()
        runUntil("the photo") { true.takeIf { thumbs().size == 1 } }
        runUntil("delete pressed") { true.takeIf { screens.tap("album_delete_iv") } }
        runUntil("the delete page") { true.takeIf { shows(screens.string("album_del_title")) } }
        // As on a rotation: the screen is saved and built again; Back then leads to the album.
        screens.top()!!.recreate()
        screens.run(1500)
        assertTrue(screens.texts(screens.top()!!.window.decorView).toString(), shows(screens.string("album_del_title")))
        // Back from the restored delete page must lead to the album view, not close the album.
        screens.top()!!.onBackPressed()
        runUntil("the album again") { (screens.top() as? CameraDisplayAlbumActivity)?.takeIf { shows(screens.string("album_photos_label")) && !shows(screens.string("album_del_title")) } }
    }

    @Test
    fun theScreenSaverSwitchTurnsTheDisplaysScreenSaverOn() {
        openAlbum()
        runUntil("the album loaded") { true.takeIf { shows(screens.string("album_empty_text")) } }
        press(screens.string("screen_saver_title"))
        runUntil("the display's screen saver on") { true.takeIf { CloudDisplays.saverOn(display) } }
        // Turning the screen saver on must not add any picture to the empty display.
        assertEquals(0, CloudDisplays.pictures(display).size)
    }

    @Test
    fun aVoiceMessageRecordedForAChosenDisplayIsSentAndListedInItsRecords() {
        servers.cloud.addDevice(name, display, "SURVEILLANCECAMERA", "Hall display", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the display in the home list") { true.takeIf { shows("Hall display") } }
        // Recording needs `RECORD_AUDIO`; it is granted before the send page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The settings service is fetched through the router by its path and cast; the same
        // instance later opens the message records.
        val settings = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
        // The display's page opens the choice of devices to send to; the display is picked.
        settings.startCenterControlChoose(main)
        runUntil("the choice of devices") { (screens.top() as? CenterControlChooseActivity)?.takeIf { shows("Hall display") } }
        assertTrue(screens.pressWhenShown("Hall display"))
        assertTrue(screens.pressWhenShown(screens.string("confirmText")))
        // The message is recorded (tapped to start, tapped to stop) and sent to the picked display.
        runUntil("the send page") { (screens.top() as? CenterControlSendMessageActivity)?.takeIf { shows("Hall display") } }
        // The send page's count of picked devices, formatted with 1, confirms the display alone
        // was carried over from the choice.
        assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.center_control_send_message_device_num, 1)))
        assertTrue(screens.tap("recordIv"))
        // The recording runs for 3000 ms of the test's clock between the start tap and the stop
        // tap.
        screens.run(3000)
        assertTrue(screens.tap("recordIv"))
        assertTrue(screens.pressWhenShown(screens.string("voice_message_send")))
        // Exactly one message is stored for the display before the page is expected to go back to
        // the main screen.
        runUntil("the message kept for the display") { CloudVoicemails.timestamps(display).takeIf { it.size == 1 } }
        runUntil("back on the main screen") { screens.top() as? MainActivity }
        // The display's message records list it as sent to the display.
        settings.startCenterControlMessageRecord(main, display)
        runUntil("the records") { (screens.top() as? CenterControlMessageRecordActivity)?.takeIf { shows("You to Hall display") } }
    }

    @Test
    fun clearAllEmptiesTheDisplaysMessageRecords() {
        servers.cloud.addDevice(name, display, "SURVEILLANCECAMERA", "Hall display", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the display in the home list") { true.takeIf { shows("Hall display") } }
        // Two messages are stored straight into the voicemail stub for the display, without
        // recording, so the records page starts with two rows.
        repeat(2) { CloudVoicemails.upload("http://127.0.0.1", arrayOf(display), "phone", ByteArray(44), "wav", 8000, 16, 1, 2) }
        val settings = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
        settings.startCenterControlMessageRecord(main, display)
        // The row count reads 0 while the list is missing or hidden, so a cleared or not-yet-shown
        // list both give 0.
        val rows = { screens.top()!!.findViewById<RecyclerView>(R.id.messageListRv)?.takeIf { it.isShown }?.adapter?.itemCount ?: 0 }
        runUntil("the two records") { (screens.top() as? CenterControlMessageRecordActivity)?.takeIf { rows() == 2 } }
        // Clear all asks first; its confirmation clears the display's messages in the cloud and on the page.
        assertTrue(screens.pressWhenShown(screens.string("clearAllText")))
        // The first "Clear all" press only opens a question. This waits for a dialog and then
        // presses the same words again, inside it, to confirm.
        runUntil("the question") { true.takeIf { screens.dialogs(screens.top()!!).isNotEmpty() && screens.press(screens.string("clearAllText")) } }
        // Clearing must empty both the stub's messages for the display and the page's list.
        runUntil("the records cleared") { true.takeIf { CloudVoicemails.timestamps(display).isEmpty() && rows() == 0 } }
    }
}
