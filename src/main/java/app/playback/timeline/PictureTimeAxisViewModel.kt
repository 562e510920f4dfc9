/*
 * Holds the picture time axis state for one device channel: highlight timestamps from the server,
 * the frame entries built from them and picture files cached on disk. loadHighlightTimestamps
 * fills framePictures and reports through two LiveData flags; updateFramePicture then writes saved
 * paths into those entries and publishes the changed index. loadSavedPictures maps files in a
 * per-recording folder back to list slots, and findEventAt finds the cloud event covering a time.
 */
package app.playback.timeline

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.common.StoragePaths
import app.obrazo.SecurityBulletinManager
import com.jaltatia.filelistplaybackimpl.bean.FramePicture
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightImgTimestampsResponse
import com.jaltatia.filelistplaybackimpl.common.PictureTimeAxisUtils
import com.jaltatia.text.string.toLongSafe
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.util.TPTimeUtils
import java.io.File
import kotlin.math.roundToInt
import playback.cache.PlaybackDataCache

class PictureTimeAxisViewModel : BaseViewModel2() {

    var playbackType: Int = 0

    var deviceId: String = ""
    var deviceChannel: Int = 0

    var recordTimestamp: Long = 0

    var selectedDate: String = ""
    var startTimeMillis = TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
    private var pictureIndexChanges: MutableLiveData<Int> = MutableLiveData()

    var frameCount = 0

    var selectedIndex = 0

    private var timestampsLoading = MutableLiveData<Boolean>()
    private var timestampsLoaded = MutableLiveData<Boolean>()

    /**
     * Creates the cache root up front so later writes under it have a folder.
     */
    init {
        File(StoragePaths.PICTURE_TIME_AXIS).mkdirs()
    }

    fun getPictureIndexChanges(): LiveData<Int> = pictureIndexChanges

    fun getTimestampsLoading(): LiveData<Boolean> = timestampsLoading

    fun getTimestampsLoaded(): LiveData<Boolean> = timestampsLoaded

    fun setDevice(deviceId: String, deviceChannel: Int) {
        this.deviceId = deviceId
        this.deviceChannel = deviceChannel
    }

    val framePictures: SparseArray<FramePicture> = SparseArray<FramePicture>()

    fun loadSavedPictures(pictures: List<FramePicture>) {
        // Files sit in a folder named after recordTimestamp; with no folder nothing is restored.
        val cacheDir = File(StoragePaths.PICTURE_TIME_AXIS + File.separator + recordTimestamp)
        if (cacheDir.exists()) {
            val baseTime = PictureTimeAxisUtils.isStartTimestamp(BaseApplication.instance, recordTimestamp, deviceId, deviceChannel)
            // A base time of 0 means no start was found, and the restore stops.
            if (baseTime == 0L) return

            for (file in cacheDir.listFiles()) {
                val fileName = file.name
                val name = fileName.substring(0, fileName.indexOf("."))
                // Cached file names are deviceId_channel_timestamp; the index is the offset in seconds from the base time
                if (name.startsWith(deviceId + "_" + deviceChannel + "_")) {
                    val split = name.split("_")
                    val timeStamp = if (split.size >= 2) split[2].toLong() else 0L
                    // The slot is the offset from the base time in seconds, rounded: base 10000
                    // and file name abc_1_13400 give 3.4, so slot 3.
                    val i = (timeStamp - baseTime) / 1000.0
                    pictures[i.roundToInt()].saveUrl = file.absolutePath
                }
            }
        }
    }

    /**
     * Flattens every cached record group and returns the first event whose half-open range holds
     * the time: an event from 1000 to 2000 matches 1999 but not 2000; null when none does.
     */
    fun findEventAt(timestamp: Long): CloudStorageEvent? = buildList<CloudStorageEvent> {
        for (group in PlaybackDataCache.originalRecordGroups) {
            addAll(group.itemInfos)
        }
    }.find { cloudStorageEvent ->
        val startTimeStamp = cloudStorageEvent.startTimeStamp
        val endTimeStamp = cloudStorageEvent.endTimeStamp
        timestamp in startTimeStamp..<endTimeStamp
    }

    fun loadHighlightTimestamps(deviceId: String, channel: Int, startTime: Long) {
        // Cleared first and set true only after a non-empty reply; an empty or missing list leaves
        // timestampsLoaded unchanged.
        timestampsLoading.value = false

        SecurityBulletinManager
            .fetchHighlightTimestamps(
                viewModelScope, deviceId, channel, startTime
            ) { retCode: Int,
                response: GetHighlightImgTimestampsResponse?,
                _: String?
                ->
                if (retCode == 0) {
                    response?.imgTimestamps?.let { timestamps ->
                        if (timestamps.isNotEmpty()) {
                            // Entries are keyed by position in the reply; a repeat call replaces
                            // entries with the same key and keeps any beyond the new reply's
                            // length.
                            timestamps.forEachIndexed { index, i ->
                                framePictures.append(index, FramePicture(index + 1, "", i.toLongSafe()))
                            }

                            timestampsLoading.value = true
                            timestampsLoaded.value = true
                        }
                    }
                } else {
                    timestampsLoaded.value = false
                }
            }
    }

    fun updateFramePicture(framePicture: FramePicture) {
        // Only the path of an existing entry is copied; an unknown index stores nothing but is
        // still published.
        framePictures[framePicture.index]?.let { fp ->
            fp.saveUrl = framePicture.saveUrl
        }
        pictureIndexChanges.value = framePicture.index
    }
}
