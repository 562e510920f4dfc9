package start

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.ui.musicplay.DeviceMusicPlayerActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.musicplay.MusicPlayerDetailActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.musicplay.MusicPlayerEditActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.musicplay.MusicSheetDetailActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.musicplay.SelectSheetActivity
import com.melsaro.ipc.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.cloud.CloudMusicPlayers
import stubs.cloud.CloudRecorderStorage

/**
 * The device's music player as a user works it: signed in, the player opened for the device as
 * the device-setting service opens it (no screen of the app calls it), then the songs and
 * playlists it shows pressed; the device behind the stand-in cloud keeps its songs, playlists and
 * what it plays.
 */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerJobsTest {

    @get:Rule
    val servers = StartServers()
    private val screens by lazy { Screens() }
    private val name = "music@example.com"

    private fun <T> runUntil(what: String, value: () -> T?): T {
        var found = value()
        if (found == null) screens.until { found = value(); found != null }
        assertTrue(what + " on " + screens.top()?.javaClass?.simpleName + ": " + screens.texts(screens.top()!!.window.decorView), found != null)
        return found!!
    }

    private fun shows(text: String) = screens.texts(screens.top()!!.window.decorView).any { it.endsWith(": $text") }

    private fun press(text: String) {
        runUntil("$text pressed") { true.takeIf { screens.press(text) } }
        screens.run(500)
    }

    /** Presses the button of the row showing this text in the list with this id (both tabs' rows have one). */
    private fun pressRowButton(listId: Int, text: String) {
        runUntil("$text's button pressed") {
            val list = screens.top()!!.findViewById<ViewGroup>(listId)
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { row -> screens.texts(row).any { it.endsWith(": $text") } }
                ?.findViewById<View>(R.id.action_button)?.takeIf { it.performClick() }
        }
        screens.run(500)
    }

    /** Types the name into the name dialog's field. */
    private fun typeName(text: String) {
        runUntil("the name field") {
            screens.dialogs(screens.top()!!).lastOrNull()?.findViewById<View>(R.id.dialog_pic_edit_edit_text)?.let { firstEdit(it) }
        }.setText(text)
    }

    private fun firstEdit(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEdit(view.getChildAt(it)) }
        else -> null
    }

    /** The player of the device, with its SD card and two songs in its library. */
    private fun openPlayer(device: String): Activity {
        CloudRecorderStorage.addDisk(device, "1", 2, 8L shl 30, 32L shl 30)
        CloudMusicPlayers.song(device, 1, "Morning Song", 180)
        CloudMusicPlayers.song(device, 2, "Evening Song", 200)
        servers.cloud.addDevice(name, device, "SURVEILLANCECAMERA", "Living room", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the device in the home list") { true.takeIf { shows("Living room") } }
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(device, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceMusicPlayer(main, deviceId, -1, 0)
        return runUntil("the player with its songs") {
            (screens.top() as? DeviceMusicPlayerActivity)?.takeIf { shows("Morning Song") && shows("Evening Song") }
        }
    }

    @Test
    fun aSongTappedPlaysOnTheDeviceAndThePlayerPausesResumesAndSkipsIt() {
        val device = "AABBCCDDEE31"
        openPlayer(device)
        press("Evening Song")
        runUntil("the device playing the song") { true.takeIf { CloudMusicPlayers.state(device) == "playing 2" } }
        // The mini player names the song, and its button pauses it.
        runUntil("the mini player") { true.takeIf { screens.texts(screens.top()!!.window.decorView).any { it.contains("#music_name_tv: Evening Song") } } }
        assertTrue(screens.tap("play_iv"))
        runUntil("the device paused") { true.takeIf { CloudMusicPlayers.state(device) == "paused 2" } }
        // The library, read once the device's storage is known, lists each song once.
        assertEquals(1, screens.texts(screens.top()!!.window.decorView).count { it.endsWith("#title_text: Morning Song") })
        // The mini player opens the song's page, whose play button resumes it and whose next
        // button goes on to the next song of the library.
        assertTrue(screens.tap("mini_player_layout"))
        runUntil("the song's page") { (screens.top() as? MusicPlayerDetailActivity)?.takeIf { shows("Evening Song") } }
        runUntil("play pressed") { true.takeIf { screens.tap("play_pause_button") } }
        runUntil("the device playing again") { true.takeIf { CloudMusicPlayers.state(device) == "playing 2" } }
        runUntil("next pressed") { true.takeIf { screens.tap("next_button") } }
        runUntil("the next song on the device and its page") {
            true.takeIf { CloudMusicPlayers.state(device) == "playing 1" && shows("Morning Song") }
        }
    }

    @Test
    fun aDeviceWithoutACardOpensItsPlayer() {
        val device = "AABBCCDDEE36"
        CloudMusicPlayers.song(device, 1, "Morning Song", 180)
        servers.cloud.addDevice(name, device, "SURVEILLANCECAMERA", "Living room", true)
        saveAccount(servers.cloud, name)
        val main = screens.startMain()
        runUntil("the device in the home list") { true.takeIf { shows("Living room") } }
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(device, -1, 0).deviceID
        (ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService)
            .startDeviceMusicPlayer(main, deviceId, -1, 0)
        runUntil("the player") { screens.top() as? DeviceMusicPlayerActivity }
        // The device answers its storage with no card in it; the player stays open.
        screens.run(2000)
        assertTrue(screens.top() is DeviceMusicPlayerActivity)
    }

    @Test
    fun aPlaylistIsAddedRenamedAndDeletedOnTheDevice() {
        val device = "AABBCCDDEE32"
        openPlayer(device)
        press(screens.string("deivce_song_list_title"))
        press(screens.string("music_sheet_create"))
        typeName("Road trip")
        press(screens.string("ui_confirm"))
        runUntil("the playlist listed") { true.takeIf { shows("Road trip") } }
        assertEquals(listOf("Road trip"), CloudMusicPlayers.sheets(device).keys.toList())

        pressRowButton(R.id.song_list_rv, "Road trip")
        press(screens.string("music_sheet_rename"))
        typeName("Weekend")
        press(screens.string("ui_confirm"))
        runUntil("the playlist renamed") { true.takeIf { shows("Weekend") && !shows("Road trip") } }
        assertEquals(listOf("Weekend"), CloudMusicPlayers.sheets(device).keys.toList())

        pressRowButton(R.id.song_list_rv, "Weekend")
        press(screens.string("music_sheet_delete"))
        runUntil("the playlist gone") { true.takeIf { !shows("Weekend") && shows(screens.string("music_sheet_empty")) } }
        assertTrue(CloudMusicPlayers.sheets(device).isEmpty())
    }

    /** Opens the device's playlist from the player's playlist tab. */
    private fun openPlaylist(sheet: String, vararg songs: String): Activity {
        press(screens.string("deivce_song_list_title"))
        press(sheet)
        return runUntil("the playlist's page") {
            (screens.top() as? MusicSheetDetailActivity)?.takeIf { songs.all { shows(it) } }
        }
    }

    @Test
    fun aPlaylistOpensWithItsSongsAndASongIsRemovedFromIt() {
        val device = "AABBCCDDEE33"
        CloudMusicPlayers.sheet(device, "Road trip", 1, 2)
        openPlayer(device)
        openPlaylist("Road trip", "Morning Song", "Evening Song", "2 songs")
        // The song's menu removes it from the playlist once the question is answered.
        pressRowButton(R.id.music_recycler_view, "Morning Song")
        press(screens.string("common_remove"))
        press(screens.string("common_remove"))
        runUntil("the song gone from the playlist") { true.takeIf { !shows("Morning Song") && shows("Evening Song") } }
        assertEquals(listOf(2), CloudMusicPlayers.sheets(device)["Road trip"])
    }

    @Test
    fun songsAreAddedToAPlaylistFromItsPage() {
        val device = "AABBCCDDEE34"
        CloudMusicPlayers.sheet(device, "Road trip")
        openPlayer(device)
        openPlaylist("Road trip", screens.string("music_sheet_no_music"))
        // The add page lists the library's songs not yet in the playlist; the one ticked is added.
        press(screens.string("music_sheet_add_music"))
        runUntil("the songs to add") { (screens.top() as? MusicPlayerEditActivity)?.takeIf { shows("Morning Song") && shows("Evening Song") } }
        press("Evening Song")
        press(screens.string("music_play_confirm"))
        runUntil("the playlist with the song") {
            (screens.top() as? MusicSheetDetailActivity)?.takeIf { shows("Evening Song") && !shows("Morning Song") }
        }
        assertEquals(listOf(2), CloudMusicPlayers.sheets(device)["Road trip"])
    }

    @Test
    fun aSongOfTheLibraryIsAddedToAnotherPlaylist() {
        val device = "AABBCCDDEE35"
        CloudMusicPlayers.sheet(device, "Road trip", 2)
        CloudMusicPlayers.sheet(device, "Weekend")
        openPlayer(device)
        // The song's menu in the library offers the playlists; the one tapped takes the song.
        pressRowButton(R.id.music_list_rv, "Morning Song")
        press(screens.string("music_add_to_sheet"))
        runUntil("the playlists to choose from") { (screens.top() as? SelectSheetActivity)?.takeIf { shows("Weekend") } }
        press("Weekend")
        runUntil("back on the player") { screens.top() as? DeviceMusicPlayerActivity }
        assertEquals(mapOf("Road trip" to listOf(2), "Weekend" to listOf(1)), CloudMusicPlayers.sheets(device))
    }

    @Test
    fun aLocalSongsLongNameIsCutToItsFirst64Bytes() {
        // 61 one-byte characters and a three-byte one fill exactly 64 bytes, which the cut keeps whole.
        val kept = "Live at the harbour stage, second night, encore and applause 中"
        assertEquals(64, kept.toByteArray().size)
        PhoneSongs.names = listOf("$kept.mp3")
        Robolectric.setupContentProvider(PhoneSongs::class.java, MediaStore.AUTHORITY)
        val device = "AABBCCDDEE37"
        val player = openPlayer(device)
        val deviceId = TPDeviceInfoStorageContext.getDeviceBeanByCloudId(device, -1, 0).deviceID
        // The page that adds the phone's songs (no screen opens it: started as its starter does)
        // lists each by its name cut to 64 bytes.
        MusicPlayerEditActivity.start(player, deviceId, "type_add_local_music", -1, 0)
        runUntil("the phone's song listed") { (screens.top() as? MusicPlayerEditActivity)?.takeIf { shows(kept) } }
    }
}

/** The phone's music library: one song row for each name, with its path, length and size. */
class PhoneSongs : ContentProvider() {
    companion object {
        var names = listOf<String>()
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE))
        if (uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
            names.forEach { cursor.addRow(arrayOf<Any>(it, "/sdcard/Music/$it", 185000, 2_000_000L)) }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
