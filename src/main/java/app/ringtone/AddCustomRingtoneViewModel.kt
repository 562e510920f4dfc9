/*
 * Collects candidate ringtones into one LiveData list, from local media-store videos and audio or
 * from a cloud shop list, and uploads a chosen entry as a custom ringtone. Remote entries are
 * first fetched with downloadRingtone, whose completion callback hands the downloaded local path
 * to uploadRingtone; other entries can be passed to uploadRingtone directly. uploadRingtone
 * depends on setExistingNames having been called earlier to reject duplicate names. It also
 * rejects durations that fail isValidDurationParts. Results reach the screen through loadingState,
 * uploadingState and base UI toasts, and the source file is deleted after a successful upload.
 */
package app.ringtone

import android.annotation.SuppressLint
import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.SettingAudioManagerImp
import com.melsaro.ipc.R.string as StringRes
import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.MusicInfoBean
import com.jaltatia.tpdevicesettingexportmodule.bean.ShopVoiceDetailBean
import com.jaltatia.tpdevicesettingimplmodule.bean.CloudVoiceConfigBean
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class AddCustomRingtoneViewModel : BaseViewModel2() {
    companion object

    /**
     * Starts as a mutable ArrayList because both media loaders cast the current value to
     * MutableList and append to it in place; loadCloudVoices replaces it with toMutableList() so
     * that cast keeps holding.
     */
    private val musicListLiveData: MutableLiveData<List<MusicInfoBean>> = MutableLiveData(arrayListOf())

    private val loadingState = MutableLiveData<Boolean?>()
    private val uploadingState = MutableLiveData<Boolean?>()
    /**
     * Names that uploadRingtone refuses with an exact, case-sensitive match; it stays empty until
     * setExistingNames is called.
     */
    private var existingNames = ArrayList<String>()
    /**
     * Matching uses endsWith on the display name, so it is case-sensitive: "song.mp3" is kept,
     * "song.MP3" is skipped.
     */
    val audioExtensions: List<String> = listOf(".mp3", ".aac") // 音频文件后缀名列表

    /**
     * Only videos whose display name ends with exactly this suffix are listed.
     */
    val videoExtension = ".mov"


    /**
     * Each shop entry becomes a bean with 1 as its first argument, keeping name, link and duration
     * in that order; an empty input gives an empty list.
     */
    fun toMusicInfoList(shopVoiceList: List<ShopVoiceDetailBean>): List<MusicInfoBean> {
        return shopVoiceList.map { MusicInfoBean(1, it.name, it.link, it.duration) }
    }

    fun getLoadingState() = loadingState

    /**
     * Reads every external video row sorted by title and keeps only .mov names. A null cursor does
     * nothing. Each call appends to the current list, so calling it twice adds the same rows
     * again.
     */
    @SuppressLint("Range")
    fun loadVideos(context: Context) {
        val videos = arrayListOf<MusicInfoBean>()
        val cursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE
        )
        cursor?.use {
            try {
                while (it.moveToNext()) {
                    val displayName = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                    val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    val duration =
                        TPTimeUtils.getDurationString(it.getInt(it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) / 1000)
                    val video = MusicInfoBean(0, displayName, path, duration)
                    if (video.name.endsWith(videoExtension)) {
                        videos.add(video)
                    }
                }
                // Appending only after the loop means a missing column, which throws
                // IllegalArgumentException from getColumnIndexOrThrow, adds nothing from this
                // call.
                musicListLiveData.value?.let {
                    (it as MutableList<MusicInfoBean>).addAll(videos)
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as loadVideos for external audio, sorted by the IS_MUSIC column and filtered by
     * audioExtensions.
     */
    @SuppressLint("Range")
    fun loadAudioFiles(context: Context) {
        val audioList = arrayListOf<MusicInfoBean>()
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            MediaStore.Audio.Media.IS_MUSIC
        )

        cursor?.use {
            try {
                while (it.moveToNext()) {
                    val displayName = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME))
                    val url = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                    val duration =
                        TPTimeUtils.getDurationString(it.getInt(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) / 1000)
                    val audio = MusicInfoBean(0, displayName, url, duration)
                    if (audioExtensions.any { audio.name.endsWith(it) }) {
                        audioList.add(audio)
                    }
                }
                musicListLiveData.value?.let {
                    (it as MutableList<MusicInfoBean>).addAll(audioList)
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }


    fun getMusicList(): LiveData<List<MusicInfoBean>> = musicListLiveData

    fun getUploadingState() = uploadingState

    /**
     * Accepts a split duration only if every part before the last is not positive and the last
     * part is 0 to 15. For example, [0, 12] passes, [0, 16] fails and [1, 0] fails. An empty list
     * is rejected.
     */
    fun isValidDurationParts(list: List<Int>): Boolean {
        if (list.isEmpty()) {
            return false
        }

        list.forEachIndexed { index, value ->
            if ((index == list.size - 1 && (value < 0 || value >= 16)) || (index < list.size - 1 && value > 0)) {
                return false
            }
        }

        return true
    }

    /**
     * An empty or null url shows the message for code -1 and stops. Otherwise a loading dialog is
     * shown and the file is downloaded; callback 5 uploads the downloaded file, 6 reports arg as
     * the error code, and any other cmd is ignored.
     */
    fun downloadRingtone(music: MusicInfoBean) {
        if (TextUtils.isEmpty(music.url)) {
            updateBaseUIState(
                showToastMsg = TPNetworkContext.getErrorMessage(-1)
            )
            return
        }
        updateBaseUIState(showLoadingMsg = "")
        TPDownloadManager.downloadReqAnyFile(
            music.url,
            object : DownloadCallback {
                override fun onCallback(cmd: Int, subcmd: Int, arg: Long, currentPath: String) {
                    // The callback may arrive off the main thread, and LiveData.value may only be
                    // set on the main thread.
                    viewModelScope.launch(Dispatchers.Main) {
                        when (cmd) {
                            5 -> {
                                // The loading dialog stays up here; uploadRingtone's own callback
                                // or its early returns dismiss it.
                                uploadRingtone(music.name, currentPath, music.type, music.duration)
                            }

                            6 -> {
                                loadingState.value = false
                                updateBaseUIState(
                                    dismissLoading = true,
                                    showToastMsg = TPNetworkContext.getErrorMessage(arg.toInt())
                                )
                            }
                        }
                    }
                }
            })
    }


    /**
     * onRequest shows loading and onResponse always dismisses it. On cmd 0 the whole list is
     * replaced, discarding any locally loaded entries; on any other cmd a toast shows the error
     * for that code.
     */
    fun loadCloudVoices() {
        SettingAudioManagerImp.getShopVoiceDetails(viewModelScope,
            object : ResponseHandler<List<ShopVoiceDetailBean>> {
                override fun onResponse(cmd: Int, res: List<ShopVoiceDetailBean>, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (cmd == 0) {
                        musicListLiveData.value = toMusicInfoList(res).toMutableList()
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(cmd))
                    }
                }

                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }
            })
    }


    /**
     * Checks run in a fixed order: duplicate name, then duration, then the upload itself. Loading
     * is shown here only for type 0 because downloadRingtone already shows it before calling.
     */
    fun uploadRingtone(musicName: String, musicPath: String, type: Int, duration: String) {
        if (existingNames.contains(musicName)) {
            updateBaseUIState(
                dismissLoading = true,
                showToastMsg = BaseApplication.BASEINSTANCE.getString(StringRes.ringtone_name_exists)
            )
            return
        }

        if (type == 0) {
            updateBaseUIState(showLoadingMsg = "")
        }

        // For example "00:12" becomes [0, 12] and "1:05" becomes [1, 5]; the second fails
        // validation.
        val durationParts = duration.split(":").map { it.toIntSafe() }

        if (!isValidDurationParts(durationParts)) {
            updateBaseUIState(
                dismissLoading = true,
                showToastMsg = BaseApplication.BASEINSTANCE.getString(StringRes.ringtone_duration_invalid)
            )
            return
        }

        val cloudVoiceConfigBean = CloudVoiceConfigBean.getDefault()
        cloudVoiceConfigBean.usage = "2"
        val cloudVoiceUuid = CommonHelper.getOrCreateUuid(BaseApplication.BASEINSTANCE.baseContext)

        // The upload uses the default cloud voice config with usage set to "2" and a device uuid
        // from CommonHelper.
        SettingAudioManagerImp.downloadCloudVoice(musicName, musicPath, cloudVoiceUuid,
            cloudVoiceConfigBean, object : DownloadCallback {
                override fun onCallback(cmd: Int, subcmd: Int, arg: Long, currentPath: String) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // Every result first dismisses loading and clears uploadingState, so only
                        // a -33 failure leaves it true.
                        updateBaseUIState(dismissLoading = true)
                        uploadingState.value = false
                        // On success, type 1 files are removed with File.delete and type 0 files
                        // with TPFileUtils.deleteFile; other types keep their file.
                        if (subcmd == 0) {
                            loadingState.value = true
                            if (type == 1) {
                                File(musicPath).delete()
                            } else if (type == 0) {
                                TPFileUtils.deleteFile(File(musicPath))
                            }
                        } else {
                            loadingState.value = false
                            if (subcmd == -33) {
                                uploadingState.value = true
                            } else if (subcmd == -84007) {
                                updateBaseUIState(
                                    showToastMsg = BaseApplication.BASEINSTANCE.getString(
                                        StringRes.ringtone_count_limit,
                                        20
                                    )
                                )
                            } else {
                                updateBaseUIState(
                                    showToastMsg = TPNetworkContext.getErrorMessage(subcmd)
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes the caller makes are
     * seen by uploadRingtone.
     */
    fun setExistingNames(names: ArrayList<String>) {
        existingNames = names
    }


}
