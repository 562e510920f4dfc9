/*
 * Records a voice message to a fixed temporary file, lets the user play it back, then uploads it
 * to the cloud for every device in the held device list. Recording and playback each use their own
 * TPMediaPlayerV2, built on first use and released and nulled when stopped. uploadMessage measures
 * the file, prepends a 44-byte WAV header once per recording, and starts an IO coroutine that
 * reports through loading state and uploadResultLiveData. Either the upload callback or a
 * 10-second timeout ends the wait, and a new upload cancels the previous job.
 */
package devicesetting.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingState
import app.common.StoragePaths
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.CommonHelper
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile

class SettingCenterControlSendViewModel : BaseViewModel2(),
    TPMediaPlayerV2.OnVideoChangeListener {

    private val context = BaseApplication.INSTANCE
    private var filePath = TEMP_RECORD_PATH
    private var recordPlayer: TPMediaPlayerV2? = null
    private var playbackPlayer: TPMediaPlayerV2? = null
    /**
     * True once the current recording's file has its WAV header. startRecording clears it and
     * prependWavHeader sets it, so uploading the same recording again does not add a second
     * header.
     */
    private var wavHeaderWritten = false
    /**
     * The running upload coroutine. It is cancelled before a new upload starts and after a result
     * or timeout, which also ends its pending delay.
     */
    private var uploadJob: Job? = null

    // 存储设备列表的LiveData
    private val deviceListLiveData = MutableLiveData<List<DeviceForList>>()

    private val uploadResultLiveData = MutableLiveData<Boolean>()

    override fun onVideoViewAdd(p0: TPTextureGLRenderView?, p1: TPMediaPlayerV2?, p2: Int) {

    }

    /**
     * A finished playback releases its player, so the next startPlayback builds a fresh one from
     * the file.
     */
    override fun onVideoFinished(p0: Int) {
        stopPlayback()
    }

    override fun onVideoUTCTimeUpdate(p0: Long) {

    }

    override fun onVideoViewRemove() {

    }

    override fun onVideoProgressUpdate(p0: Long, p1: Long) {

    }

    /**
     * Builds the playback player on first use, with the recorded file as source and a new render
     * handle, then plays. Later calls while the player exists just call play again.
     */
    fun startPlayback() {
        if (playbackPlayer == null) {
            playbackPlayer = TPMediaPlayerV2(this, context, true).apply {
                setDataSourceUri(filePath, 4, true, -1)
                val kernelHandles = -1
                val renderHandles = intArrayOf(-1)
                val composeHandles = longArrayOf(TPRenderManager.createRenderHandle())
                setRenderHandle(kernelHandles, renderHandles, composeHandles)
            }
        }
        playbackPlayer?.play(false)
    }

    /**
     * Nulling the field after release keeps later calls away from a released player and lets
     * startPlayback rebuild it.
     */
    fun stopPlayback() {
        playbackPlayer?.run {
            stop()
            release()
        }
        playbackPlayer = null
    }


    /**
     * Reuses any existing record player, starts writing audio to the file URI of filePath, and
     * marks the new recording as lacking a WAV header.
     */
    fun startRecording() {
        if (recordPlayer == null) {
            recordPlayer = TPMediaPlayerV2(this, context, true).apply {
                setDataSourceUri(TEMP_RECORD_PATH, 4, true, -1)
                val kernelHandles = -1
                val renderHandles = intArrayOf(-1)
                val composeHandles = longArrayOf(TPRenderManager.createRenderHandle())
                setRenderHandle(kernelHandles, renderHandles, composeHandles)
            }
        }
        recordPlayer?.soundRecordStart("file://$filePath", 210, 8000, 16, 1)
        wavHeaderWritten = false
    }

    /**
     * Release and null work as in stopPlayback, so the next startRecording creates a new player.
     */
    fun stopRecording() {
        recordPlayer?.run {
            soundRecordStop()
            release()
        }
        recordPlayer = null
    }

    @SuppressLint("NewApi")
    fun uploadMessage() {
        // Playback is stopped and its player released before the file is measured, rewritten and
        // uploaded.
        stopPlayback()
        val file = File(filePath)
        // len is the byte count the stream reports, taken before any header is added. A missing or
        // unreadable file gives 0, which then becomes the data size written into the header.
        val len = if (file.exists()) {
            try {
                FileInputStream(file).use { fis -> fis.available() }
            } catch (e: NullPointerException) {
                TPLog.e(TAG, e.message)
                0
            } catch (e: FileNotFoundException) {
                TPLog.e(TAG, e.message)
                0
            } catch (e: IOException) {
                TPLog.e(TAG, e.message)
                0
            }
        } else 0

        // 拿到设备列表
        val deviceList = getDeviceList()
        // 列表获取存储设备id
        val tempIdList = ArrayList<String>()
        // Each device's cloud id becomes one upload target, and an empty or never-set list gives
        // an empty id array.
        for (item in deviceList) {
            val id = item.getCloudDeviceID()
            tempIdList.add(id)
        }
        val idList: Array<String> = tempIdList.toTypedArray()

        // Duration in whole seconds from the file length at 8000 bytes per second, rounded to
        // nearest. For example, 12,345 bytes gives 1.54, plus 0.5, truncated to 2. On the first
        // upload this runs before the header is prepended, so those 44 bytes are not counted.
        val duration = (computeProgress(8000, file.length()) + 0.5).toInt()
        if (!wavHeaderWritten) prependWavHeader(len)
        // Cancelling an earlier upload job stops its pending timeout check.
        uploadJob?.cancel()
        setLoadingState("")
        uploadJob = this.viewModelScope.launch(Dispatchers.IO) {
            // Any callback sets this, not just types 5 and 6, so after any callback the timeout
            // branch does nothing.
            var completed = false
            val messageId = CommonHelper.getOrCreateUuid(context)
            requestUpload(
                fileName = filePath, thumbnailPath = "",
                deviceIdList = idList,
                messageId = messageId, messageType = "alaw",
                sampleRate = 8000, sampleSize = 16, channels = 1,
                playDuration = duration, position = 100,
                callback = object : DownloadCallback {
                    override fun onCallback(
                        callbackType: Int,
                        errorCode: Int,
                        progress: Long,
                        currentPath: String
                    ) {
                        completed = true
                        // Results move to the main thread, where LiveData.value must be set. Every
                        // callback type dismisses the loading indicator.
                        this@SettingCenterControlSendViewModel.viewModelScope.launch(Dispatchers.Main) {
                            setLoadingState(dismissLoading = true)
                            when (callbackType) {
                                // 上传成功
                                5 -> {
                                    // The temporary recording is deleted only on success, so a
                                    // failed or timed-out message keeps its file, which already
                                    // has its header.
                                    File(filePath).delete()
                                    setLoadingState(showToastMsg = context.getString(StringRes.voice_message_send_success))
                                    uploadResultLiveData.value = true
                                    uploadJob?.cancel()
                                }
                                // 上传失败
                                6 -> {
                                    setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(errorCode))
                                    uploadResultLiveData.value = false
                                    uploadJob?.cancel()
                                }
                            }
                        }
                    }
                })
            // Waits 10 seconds. A callback that cancels uploadJob also cancels this delay, so the
            // timeout branch runs only when no callback arrived in time.
            delay(10_000)
            if (!completed) {
                this@SettingCenterControlSendViewModel.viewModelScope.launch(Dispatchers.Main) {
                    setLoadingState(dismissLoading = true)
                    setLoadingState(showToastMsg = context.getString(StringRes.voice_message_send_timeout))
                    uploadResultLiveData.value = false
                    uploadJob?.cancel()
                }
            }
        }
    }

    /**
     * Shifts the whole file right by 44 bytes. It reads all current bytes into memory, writes the
     * header at offset 0 and writes the saved bytes after it. The flag is set even when this
     * throws, so a failed rewrite is not retried for the same recording.
     */
    private fun prependWavHeader(audioLen: Int) {
        val header = buildWavHeader(8000, 8, 1, audioLen)
        try {
            RandomAccessFile(filePath, "rw").use { raf ->
                val len = raf.length().toInt()
                val buffer = ByteArray(len)
                raf.read(buffer)
                raf.seek(0)
                raf.write(header)
                raf.seek(header.size.toLong())
                raf.write(buffer)
            }
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
        }
        wavHeaderWritten = true
    }

    /**
     * Seconds of audio when each sample takes one byte: 16000 bytes at 8000 gives 2.0. A zero or
     * negative rate or length gives 0.
     */
    private fun computeProgress(sampleRate: Int, pcmLen: Long): Float {
        return if (sampleRate > 0 && pcmLen > 0) (pcmLen * 1.0 / (sampleRate * 1.0)).toFloat() else 0f
    }

    /**
     * Builds the 44-byte RIFF/WAVE header, storing multi-byte fields lowest byte first. With the
     * values prependWavHeader passes (8000, 8, 1) and 16000 data bytes, blockAlign is 1, byteRate
     * is 8000, and totalSize is 36 + 16000 = 16036, written as A4 3E 00 00.
     */
    private fun buildWavHeader(sampleRate: Int, sampleSize: Int, numChannels: Int, pcmLen: Int): ByteArray {
        val pcmSize = pcmLen
        val blockAlign = numChannels * sampleSize / 8
        val byteRate = sampleSize / 8 * sampleRate * numChannels
        // Counts everything after the 8-byte RIFF header: 4 for WAVE, 24 for the fmt chunk, and 8
        // plus the data for the data chunk.
        val totalSize = 4 + (8 + 16) + (8 + pcmSize)
        val header = ByteArray(44)
        // "RIFF"
        header[0] = 'R'.code.toByte()
        header[1] = 'I'.code.toByte()
        header[2] = 'F'.code.toByte()
        header[3] = 'F'.code.toByte()
        // Data size
        header[4] = (totalSize and 0xff).toByte()
        header[5] = ((totalSize shr 8) and 0xff).toByte()
        header[6] = ((totalSize shr 16) and 0xff).toByte()
        header[7] = ((totalSize shr 24) and 0xff).toByte()
        // "WAVE"
        header[8] = 'W'.code.toByte()
        header[9] = 'A'.code.toByte()
        header[10] = 'V'.code.toByte()
        header[11] = 'E'.code.toByte()
        // "fmt "
        header[12] = 'f'.code.toByte()
        header[13] = 'm'.code.toByte()
        header[14] = 't'.code.toByte()
        header[15] = ' '.code.toByte()
        // Block header size (16)
        header[16] = 16
        header[17] = 0
        header[18] = 0
        header[19] = 0
        // Audio format
        header[20] = 6
        header[21] = 0
        // Number of channels (1)
        header[22] = 1
        header[23] = 0
        // Sample rate
        header[24] = (sampleRate and 0xff).toByte()
        header[25] = ((sampleRate shr 8) and 0xff).toByte()
        header[26] = ((sampleRate shr 16) and 0xff).toByte()
        header[27] = ((sampleRate shr 24) and 0xff).toByte()
        // Byte rate
        header[28] = (byteRate and 0xff).toByte()
        header[29] = ((byteRate shr 8) and 0xff).toByte()
        header[30] = ((byteRate shr 16) and 0xff).toByte()
        header[31] = ((byteRate shr 24) and 0xff).toByte()
        // Block align
        header[32] = blockAlign.toByte()
        header[33] = 0
        // Sample size
        header[34] = sampleSize.toByte()
        header[35] = 0
        // "data"
        header[36] = 'd'.code.toByte()
        header[37] = 'a'.code.toByte()
        header[38] = 't'.code.toByte()
        header[39] = 'a'.code.toByte()
        // PCM block size
        header[40] = (pcmSize and 0xff).toByte()
        header[41] = ((pcmSize shr 8) and 0xff).toByte()
        header[42] = ((pcmSize shr 16) and 0xff).toByte()
        header[43] = ((pcmSize shr 24) and 0xff).toByte()
        return header
    }

    // 获取当前设备列表
    fun getDeviceList(): List<DeviceForList> {
        return deviceListLiveData.value ?: mutableListOf()
    }

    // 设置设备列表
    fun setDeviceList(list: List<DeviceForList>) {
        deviceListLiveData.value = list
    }

    // 加载设备列表
    fun loadDeviceList() {
        // Fetches synchronously and assigns LiveData.value, so this must run on the main thread.
        this.setDeviceList(ServiceLocator.getDeviceListService().fetchDeviceList())
    }
    // 获取设备数量
    fun getDeviceCount(): Int {
        return getDeviceList().size
    }

    // 观察设备列表变化
    fun getDeviceListLiveData(): LiveData<List<DeviceForList>> {
        return deviceListLiveData
    }

    // 观察上传结果变化
    fun getUploadResult(): LiveData<Boolean> {
        return uploadResultLiveData
    }

    companion object {
        private val TAG = SettingCenterControlSendViewModel::class.java.simpleName
        /**
         * Fixed path under the app root. filePath starts here, and both players and the upload use
         * it.
         */
        private val TEMP_RECORD_PATH =
            StoragePaths.APP_ROOT + File.separator + "audios/tempSoundRecord.wav"
    }
    private fun requestUpload(
        fileName: String,
        thumbnailPath: String,
        deviceIdList: Array<String>,
        messageId: String,
        messageType: String,
        sampleRate: Int,
        sampleSize: Int,
        channels: Int,
        playDuration: Int,
        position: Int,
        callback: DownloadCallback?
    ) {
        TPDownloadManager.reqUploadVoiceMessageToCloud(
            fileName, thumbnailPath,
            deviceIdList, messageId, messageType,
            sampleRate, sampleSize, channels,
            playDuration, position, callback
        )
    }
}
