/*
 * Backs a music edit screen that works in several modes, each named by an edit-type string, over a
 * music library, sheets and sheet songs read from MusicCache by the device's cloud ID. That ID
 * comes from getDeviceSetting, which uses deviceIndex, channelIndex and slotIndex, so those
 * setters must run before any load or request. Selection is kept twice: selectedFlags holds one
 * Boolean per row of the list loaded last, and selectedMusicIds or selectedLocalSongs holds the
 * chosen ids or songs. Each request runs MusicRequests on the IO dispatcher, then on Main updates
 * the cache, reloads its list (which resets the flags) and posts to loadingLive. itemChangedLive
 * reports a toggled row and selectedCountLive reports the count after selectAll.
 */
package musicplay.viewmodel

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.MusicCache
import app.devicesetting.MusicRequests
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.log.TPLog
import com.jaltatia.text.string.subStringByByte
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.LocalSongBean
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicBean
import com.jaltatia.tpdevicesettingimplmodule.bean.MusicSheetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SheetMusicBean
import com.jaltatia.tpdevicesettingimplmodule.ui.musicplay.MusicPlayerEditActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Music play edit view model
 *
 */
class MusicPlayerEditViewModel: BaseViewModel2() {

    /**
     * Set only by loadMusicAndSheets, and holds the list object stored in the cache map rather
     * than a copy, so in-place cache edits show here until the entry is replaced.
     */
    private var musicLibrary: ArrayList<MusicBean>? = null
    private var musicSheets: ArrayList<MusicSheetBean>? = null
    private var sheetMusicList: ArrayList<SheetMusicBean>? = null
    /**
     * Library songs that are not yet in the chosen sheet. loadAddSheetMusicList clears and refills
     * this same list.
     */
    private var addSheetMusicList = arrayListOf<MusicBean>()
    /**
     * Replaced with a new list on each loadAddLocalMusicList call.
     */
    private var addLocalMusicList = arrayListOf<LocalSongBean>()

    /**
     * Stays null until a load finds data. Each successful load replaces it with all-false values
     * sized to its list. A position passed to setItemSelected must be below that size, or set
     * throws IndexOutOfBoundsException.
     */
    private var selectedFlags: ArrayList<Boolean>? = null
    //given flag value according to status of check box
    private val selectedMusicIds = arrayListOf<Int>()
    /**
     * Used only in the local-music mode, where rows are LocalSongBean objects with no music id.
     */
    private val selectedLocalSongs = arrayListOf<LocalSongBean>()
    /**
     * The -1 defaults are passed unchanged to DeviceSettingManagerImpl if the setters were never
     * called.
     */
    private var deviceIndex = -1L
    private var channelIndex = -1
    private var slotIndex = -1

    /**
     * Receives the row position after a single toggle, so the view can refresh just that row.
     */
    private val itemChangedLive = MutableLiveData<Int>()
    /**
     * Written only by selectAll. Single toggles do not update it, so callers count those with
     * getSelectedCount.
     */
    private val selectedCountLive = MutableLiveData<Int>()
    /**
     * Set to true after a request succeeds and its data is reloaded. reqSheetMusicList sets it to
     * false when the fetch fails.
     */
    private val loadingLive = MutableLiveData<Boolean>()

    fun getMusicLibraryCount(): Int = musicLibrary?.size ?: 0

    fun loadMusicSheets() {
        // If the device has no cached sheets, musicSheets becomes null and selectedFlags keeps the
        // size from the previous load.
        musicSheets =
            MusicCache.instance.sheetLists[getDeviceSetting().getCloudDeviceID()]
        musicSheets?.let { sheets ->
            selectedFlags = ArrayList(sheets.indices.map{ false })
        }
    }

    fun getMusicSheet(index: Int): MusicSheetBean? = musicSheets?.get(index)

    fun getMusicSheetCount(): Int = musicSheets?.size ?: 0

    fun loadSheetMusic(sheetId: Int) {
        // A two-level lookup: from the cloud ID to the device's sheets, then from sheetId to that
        // sheet's songs.
        sheetMusicList = MusicCache.instance.sheetMusics[getDeviceSetting().getCloudDeviceID()]?.get(sheetId)
        sheetMusicList?.let { music ->
            selectedFlags = ArrayList(music.indices.map{ false })
        }
    }

    fun getSheetMusic(index: Int): SheetMusicBean? = sheetMusicList?.get(index)

    fun getSheetMusicCount(): Int = sheetMusicList?.size ?: 0

    fun getLoadingLive() = loadingLive

    fun setSlotIndex(index: Int) {
        slotIndex = index
    }

    fun setDeviceIndex(index: Long) {
        deviceIndex = index
    }

    fun setChannelIndex(index: Int) {
        channelIndex = index
    }

    fun getSlotIndex(): Int = slotIndex

    fun getChannelIndex(): Int = channelIndex

    /**
     * Counts the true flags. For example, [true, false, true] gives 2, and no loaded flags gives
     * 0.
     */
    fun getSelectedCount(): Int = selectedFlags?.count { it } ?: 0

    fun getDeviceSetting(): DeviceForSetting =
        DeviceSettingManagerImpl.getDeviceSettingById(deviceIndex, channelIndex, slotIndex)

    /**
     * An empty flag list returns false instead of throwing. An index past the end of a non-empty
     * list still throws.
     */
    fun isSelected(index: Int): Boolean = selectedFlags?.takeIf { it.isNotEmpty() }?.get(index) ?: false

    fun getSelectedMusicIds(): ArrayList<Int> = selectedMusicIds

    /**
     * True only when every row of the current mode's list is selected and at least one exists. For
     * example, 3 sheets with 3 flags set gives true, but 2 of 3 gives false. A null list never
     * equals the count, and an unknown type gives false.
     */
    fun canConfirm(editType: String): Boolean {
        val selectedCount = getSelectedCount()
        return when(editType) {
            "type_music_sheet_detail" ->
                selectedCount != 0 && sheetMusicList?.size == selectedCount
            "type_music_sheet" ->
                selectedCount != 0 && musicSheets?.size == selectedCount
            "type_music_library" ->
                selectedCount != 0 && musicLibrary?.size == selectedCount
            "type_add_music_to_sheet" ->
                selectedCount != 0 && selectedCount == addSheetMusicList.size
            "type_add_local_music" -> selectedCount != 0 && selectedCount == addLocalMusicList.size
            else -> false
        }
    }

    fun hasSelection(): Boolean = getSelectedCount() != 0

    /**
     * A null sheet list counts as an empty sheet, so every song is addable.
     */
    fun isNotInSheet(music: MusicBean, sheetMusicList: ArrayList<SheetMusicBean>?): Boolean {
        return sheetMusicList?.none {
            it.musicId == music.musicId
        } ?: true
    }

    /**
     * addable music = music lists - sheet music
     */
    fun loadAddSheetMusicList(sheetId: Int) {
        // Cleared first so that repeated calls, such as after a successful add, don't stack
        // duplicates.
        addSheetMusicList.clear()
        val musicList: ArrayList<MusicBean>? = MusicCache.instance.musicLists[getDeviceSetting().getCloudDeviceID()]
        val sheetMusicList =  MusicCache.instance.sheetMusics[getDeviceSetting().getCloudDeviceID()]?.get(sheetId)
        // For example, library ids {1,2,3} and sheet ids {2} leave {1,3} as addable, with two
        // false flags. A missing library leaves the list empty.
        musicList?.filter { isNotInSheet(it, sheetMusicList) }?.apply {
            addSheetMusicList.addAll(this)
        }
        // Unlike the other loaders, this resets the flags even when the list is empty.
        addSheetMusicList.also {
            selectedFlags = ArrayList(it.indices.map{ false })
        }
    }

    fun getAddSheetMusic(index: Int): MusicBean = addSheetMusicList[index]

    fun getAddSheetMusicCount(): Int = addSheetMusicList.size

    /**
     * Reads the library row at this index. It does not read from the selection.
     */
    fun getSelectedMusic(index: Int): MusicBean? = musicLibrary?.get(index)

    fun addMusicToSheet(sheetId: Int, editType: String) {
        // Called with an empty string before the request starts. Each branch that finishes the
        // request calls it again with isFinished = true.
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            // Sends the ids currently selected. A return of 0 counts as success.
            val errorCode = MusicRequests.addMusicToSheet(getDeviceSetting().getCloudDeviceID(), getSlotIndex(), getChannelIndex(), sheetId, selectedMusicIds)
            withContext(Dispatchers.Main) {
                if (errorCode == 0) {
                    // Only the sheet-detail and add-to-sheet types choose addMusicSuccessHint
                    // here; every other edit type chooses addMusicFailedHint.
                    val msg =
                        if (editType == "type_music_sheet_detail" ||
                            editType == "type_add_music_to_sheet"
                        ) {
                            BaseApplication.context.getString(StringRes.addMusicSuccessHint)
                        } else {
                            BaseApplication.context.getString(StringRes.addMusicFailedHint)
                        }
                    updateLoadingStatus(isFinished = true, toastText = msg)
                    // update cache and view model
                    MusicCache.instance.musicLists[getDeviceSetting().getCloudDeviceID()]?.let{ musicList ->
                        val musicSheetList = musicList.filter { selectedMusicIds.contains(it.musicId) }
                            .map { SheetMusicBean(sheetId = sheetId, musicId = it.musicId, name = it.name) }
                        val oldSheetList = MusicCache.instance.sheetMusics[getDeviceSetting().getCloudDeviceID()]?.get(sheetId)
                        oldSheetList?.addAll(musicSheetList)
                    }
                    // The ids are cleared before the reload, so the next selection starts empty.
                    // loadAddSheetMusicList then leaves out the songs just added and resets the
                    // flags.
                    selectedMusicIds.clear()
                    loadAddSheetMusicList(sheetId)
                    loadingLive.value = true
                } else if (errorCode == -68904) {
                    // sheet has been changed
                    updateLoadingStatus(isFinished = true, toastText = TPNetworkContext.getErrorMessage(errorCode))
                    // Refetches this sheet from the server. reqSheetMusicList then rebuilds the
                    // addable list and posts to loadingLive.
                    reqSheetMusicList(sheetId)
                } else {
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.operationFailedHint)
                    )
                }
            }
        }
    }

    fun addNewMusicSheet(sheetName: String, editType: String) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            // The returned pair's first value is the error code and its second is the new sheet's
            // id.
            val result = MusicRequests.addMusicSheet(getDeviceSetting().getCloudDeviceID(), getSlotIndex(), getChannelIndex(), sheetName)
            withContext(Dispatchers.Main) {
                if (result.first == 0) {
                    // The new sheet is added to the cached sheet list before any songs are added
                    // to it. If the device has no cached sheet list, nothing is added.
                    MusicCache.instance.sheetLists[getDeviceSetting().getCloudDeviceID()]?.add(
                        MusicSheetBean(result.second, 0, sheetName)
                    )
                    // add the selected music to the newly created sheet, by the id from the response
                    addMusicToSheet(result.second, editType)
                    // launch returns at once, so this runs before the addMusicToSheet request
                    // completes. That request later finishes the loading state itself.
                    updateLoadingStatus(isFinished = false)
                } else {
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.addMusicSheetFailedHint)
                    )
                }
            }
        }
    }

    fun reqSheetMusicList(sheetId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The pair holds an error code and a result whose musicIdList gives the sheet's song
            // ids.
            val list = MusicRequests.getSheetMusic(getDeviceSetting().getCloudDeviceID(), getSlotIndex(), getChannelIndex(), sheetId)
            withContext(Dispatchers.Main) {
                if (list.first == 0) {
                    val musicIds = list.second?.musicIdList
                    // Keeps the library songs whose ids the server returned, in library order. A
                    // null id list matches nothing, so the sheet is cached as empty.
                    MusicCache.instance.musicLists[getDeviceSetting().getCloudDeviceID()]?.filter { music ->
                        musicIds?.any {
                            it == music.musicId
                        } ?: false
                    }?.apply {
                        val sheetMusicList = this.map { SheetMusicBean(
                            sheetId = sheetId,
                            musicId = it.musicId,
                            name = it.name
                        ) }
                        // Only this sheet's entry is replaced. Other sheets of the device keep
                        // their cached songs.
                        val deviceSheets = MusicCache.instance.sheetMusics[getDeviceSetting().getCloudDeviceID()]
                        // Replaces only this sheet's entry when the device already has a map.
                        // Otherwise it creates one with just this sheet.
                        if (deviceSheets != null) {
                            deviceSheets[sheetId] = ArrayList(sheetMusicList)
                        } else {
                            MusicCache.instance.sheetMusics[getDeviceSetting().getCloudDeviceID()] =
                                mutableMapOf(Pair(sheetId, ArrayList(sheetMusicList)))
                        }
                    }
                    // Runs even when the library isn't cached, so the addable list and the flags
                    // always match the latest state.
                    loadAddSheetMusicList(sheetId)
                    loadingLive.value = true
                } else {
                    // On failure it posts false, shows no toast and leaves the cache unchanged.
                    loadingLive.value = false
                }
            }
        }
    }

    /**
     * Keeps the ids unique and ignores a null id. For example, with ids [4], (4, false) leaves []
     * and (4, true) leaves [4].
     */
    fun updateSelectedMusicIds(musicId: Int?, isSelected: Boolean) {
        selectedMusicIds.run {
            if (contains(musicId)) {
                if (!isSelected) {
                    musicId?.let { remove(it) }
                }
            } else {
                if (isSelected) {
                    musicId?.let { add(musicId) }
                }
            }
        }
    }

    fun setItemSelected(position: Int, isSelected: Boolean, musicId: Int?) {
        // position indexes the flags and musicId updates the id list, so callers must pass a
        // matching pair. Because setValue dispatches at once to active observers, they see the id
        // list from before this toggle.
        selectedFlags?.set(position, isSelected)
        itemChangedLive.value = position
        updateSelectedMusicIds(musicId, isSelected)
    }

    /**
     * Sets every flag, then clears both selection lists whatever the type, and refills only the
     * one for this mode.
     */
    fun selectAll(selectAll: Boolean, type: String) {
        selectedFlags?.let { flags ->
            for (i in flags.indices) {
                flags[i] = selectAll
            }
        }
        selectedMusicIds.clear()
        selectedLocalSongs.clear()
        if (selectAll) {
            when (type) {
                "type_add_music_to_sheet" ->
                    addSheetMusicList.forEach {
                        selectedMusicIds.add(it.musicId)
                    }
                "type_music_sheet" -> musicSheets?.forEach {
                    // In sheet mode this list holds sheet ids, which delMusicSheet sends.
                    selectedMusicIds.add(it.sheetId)
                }
                "type_music_library" -> musicLibrary?.forEach {
                    selectedMusicIds.add(it.musicId)
                }
                "type_music_sheet_detail" -> sheetMusicList?.forEach {
                    selectedMusicIds.add(it.musicId)
                }
                "type_add_local_music" -> addLocalMusicList.forEach {
                    selectedLocalSongs.add(it)
                }
            }
        }
        // Uses the size of the mode's list. For example, 5 addable songs posts 5. Deselecting or
        // an unknown type posts 0.
        val count = if (selectAll) {
            when (type) {
                "type_add_music_to_sheet" -> getAddSheetMusicCount()
                "type_music_sheet" -> getMusicSheetCount()
                "type_music_library" -> getMusicLibraryCount()
                "type_music_sheet_detail" -> getSheetMusicCount()
                "type_add_local_music" -> getAddLocalCount()
                else -> 0
            }
        } else {
            0
        }
        selectedCountLive.value = count
    }

    /**
     * On success the cached sheet is replaced by a filtered copy without the selected songs, and
     * loadSheetMusic rereads it and resets the flags. selectedMusicIds is not cleared.
     */
    fun delMusicFromSheet(sheetId: Int) {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.delMusicFromSheet(getDeviceSetting().getCloudDeviceID(), getSlotIndex(), getChannelIndex(), sheetId, selectedMusicIds)
            withContext(Dispatchers.Main) {
                if (errorCode == 0) {
                    // update cache and view model
                    MusicCache.instance.sheetMusics[getDeviceSetting().getCloudDeviceID()]?.get(sheetId)?.filter {
                        !selectedMusicIds.contains(it.musicId)
                    }?.run {
                        MusicCache.instance.sheetMusics[getDeviceSetting().getCloudDeviceID()]?.set(sheetId, ArrayList(this))
                    }
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.deleteSuccessHint)
                    )
                    loadSheetMusic(sheetId)
                    loadingLive.value = true
                } else {
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.deleteFailedHint)
                    )
                }
            }
        }
    }

    /**
     * selectedMusicIds holds sheet ids here, not music ids.
     */
    fun delMusicSheet() {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.delMusicSheets(
                getDeviceSetting().getCloudDeviceID(),
                getSlotIndex(),
                getChannelIndex(),
                selectedMusicIds
            )
            withContext(Dispatchers.Main) {
                if (errorCode == 0) {
                    // update cache and view model
                    MusicCache.instance.sheetLists[getDeviceSetting().getCloudDeviceID()]?.filter { item ->
                        !selectedMusicIds.contains(item.sheetId)
                    }?.run {
                        // A new list replaces the cache entry, so musicSheets still points to the
                        // old one until loadMusicSheets runs below.
                        MusicCache.instance.sheetLists[getDeviceSetting().getCloudDeviceID()] = ArrayList(this)
                    }
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.deleteSuccessHint)
                    )
                    loadMusicSheets()
                    loadingLive.value = true
                } else {
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.deleteFailedHint)
                    )
                }
            }
        }
    }

    fun delLibraryMusic() {
        updateLoadingStatus("")
        viewModelScope.launch(Dispatchers.IO) {
            val errorCode = MusicRequests.delLibraryMusic(
                getDeviceSetting().getCloudDeviceID(),
                getSlotIndex(),
                getChannelIndex(),
                selectedMusicIds
            )
            withContext(Dispatchers.Main) {
                if (errorCode == 0) {
                    // The same filter-and-replace as with sheets. loadMusicAndSheets then rereads
                    // both the library and the sheets.
                    MusicCache.instance.musicLists[getDeviceSetting().getCloudDeviceID()]?.filter {
                        !selectedMusicIds.contains(it.musicId)
                    }?.run {
                        MusicCache.instance.musicLists[getDeviceSetting().getCloudDeviceID()] = ArrayList(this)
                    }
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.deleteSuccessHint)
                    )
                    loadMusicAndSheets()
                    loadingLive.value = true
                } else {
                    updateLoadingStatus(isFinished = true, toastText = BaseApplication.context.getString(StringRes.deleteFailedHint)
                    )
                }
            }
        }
    }


    /**
     * The flags are sized to the library, not to the sheets. They are left unchanged when the
     * library isn't cached.
     */
    fun loadMusicAndSheets() {
        musicLibrary = MusicCache.instance.musicLists[getDeviceSetting().getCloudDeviceID()]
        musicSheets = MusicCache.instance.sheetLists[getDeviceSetting().getCloudDeviceID()]
        // making selection data when music and sheets are changed
        musicLibrary?.let { list ->
            selectedFlags = ArrayList(list.indices.map{ false })
        }
    }

    fun getAddLocalSong(index: Int): LocalSongBean = addLocalMusicList[index]

    fun getAddLocalCount() = addLocalMusicList.size

    /**
     * The same toggle rule as updateSelectedMusicIds, matched by LocalSongBean equality.
     */
    fun updateLocalSelection(localSong: LocalSongBean, isSelected: Boolean) {
        selectedLocalSongs.run {
            if (contains(localSong)) {
                if (!isSelected) {
                    remove(localSong)
                }
            } else {
                if (isSelected) {
                    add(localSong)
                }
            }
        }
    }

    /**
     * Here the song list is updated before the row change is posted, the reverse of
     * setItemSelected.
     */
    fun setLocalItemSelected(position: Int, isSelected: Boolean, localSong: LocalSongBean) {
        updateLocalSelection(localSong, isSelected)
        selectedFlags?.set(position, isSelected)
        itemChangedLive.value = position
    }

    /**
     * Queries MediaStore external audio rows where IS_MUSIC is non-zero, on the caller's thread. A
     * null cursor gives an empty list.
     */
    fun loadLocalSongs(context: Context): ArrayList<LocalSongBean> {
        val localSongs = arrayListOf<LocalSongBean>()
        val cursor: Cursor? = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
            MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null
        )
        cursor?.run {
            while (moveToNext()) {
                val song = LocalSongBean(
                    name = getStringColumn(this, MediaStore.Audio.Media.DISPLAY_NAME),

                    path = getStringColumn(this, MediaStore.Audio.Media.DATA),

                    duration = getIntColumn(this, MediaStore.Audio.Media.DURATION),

                    length = getLongColumn(this, MediaStore.Audio.Media.SIZE))

                // Keeps only names ending in ".mp3", case-sensitive. A missing or non-string name
                // reads as "", so that row is skipped.
                if (song.name.endsWith(".mp3")) {
                    // trim names longer than 64 bytes
                    if (song.name.toByteArray().size > 64) {
                        song.name = song.name.subStringByByte(64)
                    }

                    localSongs.add(song)
                }
            }
            close()
        }
        return localSongs
    }

    fun getSelectedLocalSongs(): ArrayList<LocalSongBean> = selectedLocalSongs

    fun loadAddLocalMusicList(context: Context) {
        // The list is replaced, not merged, and the flags are resized to the new song count.
        addLocalMusicList = loadLocalSongs(context)
        addLocalMusicList.also {
            selectedFlags = ArrayList(it.indices.map{ false })
        }
    }

    /**
     * Logs the error and returns -1 when the column is missing. The typed getters below treat -1
     * as "use the default".
     */
    fun getColumnIndex(cursor: Cursor, media: String): Int {
        return try {
            cursor.getColumnIndexOrThrow(media)
        } catch (e: IllegalArgumentException) {
            TPLog.e(MusicPlayerEditActivity.TAG, "get media column index failed")
            -1
        }
    }

    fun getIntColumn(cursor: Cursor, media: String): Int {
        val columnIndex = getColumnIndex(cursor, media)
        // Returns the value only for an integer-typed column. Null or other types give 0.
        return if (columnIndex != -1 && cursor.getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) cursor.getInt(columnIndex) else 0
    }

    fun getLongColumn(cursor: Cursor, media: String): Long {
        val columnIndex = getColumnIndex(cursor, media)
        return if (columnIndex != -1 && cursor.getType(columnIndex) == Cursor.FIELD_TYPE_INTEGER) cursor.getLong(columnIndex) else 0
    }

    fun getStringColumn(cursor: Cursor, media: String): String {
        val columnIndex = getColumnIndex(cursor, media)
        // Gives "" when the column is missing or its type isn't a string, including null values.
        return if (columnIndex == -1 || cursor.getType(columnIndex) != Cursor.FIELD_TYPE_STRING) "" else cursor.getString(columnIndex)
    }

    fun getItemChangedLive(): MutableLiveData<Int> = itemChangedLive

    fun getSelectedCountLive(): MutableLiveData<Int> = selectedCountLive
}
