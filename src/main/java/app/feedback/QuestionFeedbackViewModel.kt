/*
 * Holds the question-feedback page's state: three flags that gate the submit button, a private
 * copy of the selectable devices, and the conversion of picked images into size-limited PNG files
 * in the cache directory. Each flag setter recomputes submitEnabled, so the button turns on only
 * when the page is visible, data is ready and the network is ready. convertImagesToBitmaps decodes
 * each entry of multiMediaList on the IO dispatcher through decodeBitmap and writes the results.
 * It then replaces filePathList and sets convertFinished on the main thread.
 */
package app.feedback

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.daltavel.DeviceSelectBean
import app.router.ServiceRouter
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.image.PictureUtils
import com.jaltatia.log.TPLog
import com.melsaro.ipc.R.string as StringIds
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @Description: 问题反馈界面viewmodel
 */
class QuestionFeedbackViewModel : MineHelpViewModel() {

    private var isPageVisible = false
    private var isDataReady = false
    private var isNetworkReady = false

    /**
     * Null until setDeviceInfoList runs; getKeepSelected returns it as is.
     */
    private var keepSelected: Boolean? = null
    private val convertFinished = MutableLiveData<Boolean>()
    private val submitEnabled = MutableLiveData(false)

    private val deviceInfos = ArrayList<DeviceSelectBean>()

    /** The pictures shown in the page's picture row (at most 3). */
    var curSelectPic = 0


    fun setDataReady(ready: Boolean) {
        isDataReady = ready
        updateSubmitState()
    }

    fun setNetworkReady(ready: Boolean) {
        isNetworkReady = ready
        updateSubmitState()
    }

    fun setPageVisible(visible: Boolean) {
        isPageVisible = visible
        updateSubmitState()
    }

    /**
     * @param deviceInfoList 直接克隆每个设备信息，避免修改 bean 时影响原始数据
     */
    fun setDeviceInfoList(deviceInfoList: ArrayList<DeviceSelectBean>, keepSelected: Boolean) {
        this.keepSelected = keepSelected
        // The list is cleared before copying, so each call replaces it rather than adding to it,
        // and the stored beans come from copy(), not the caller's instances.
        deviceInfos.clear()
        deviceInfoList.forEach {
            deviceInfos.add(it.copy())
        }
    }

    fun filterDevicesByType(deviceTypes: HashSet<Int>): List<DeviceForList> {
        // 根据允许的设备类型过滤设备
        val deviceList = ServiceRouter.deviceListService
            .getDeviceList(0)
        // Keeps devices whose getSubType() is in deviceTypes; an empty set yields an empty list.
        return deviceList.filter { deviceTypes.contains(it.getSubType()) }
    }

    fun getDeviceInfoList(): ArrayList<DeviceSelectBean> = deviceInfos

    fun getKeepSelected(): Boolean? = keepSelected

    fun getConvertFinishedData(): MutableLiveData<Boolean> = convertFinished

    fun getSubmitEnabledData(): MutableLiveData<Boolean> = submitEnabled

    fun updateSubmitState() {
        submitEnabled.value = isPageVisible && isDataReady && isNetworkReady
    }

    fun convertImagesToBitmaps(context: Context) {
        updateBaseUIState(context.getString(StringIds.feedback_image_processing))
        // Read once, so every file from one run shares the suffix, e.g.
        // feedback_zoomed_7_<millis>.png for media id 7, and a later run writes new names.
        val timestamp = System.currentTimeMillis()
        viewModelScope.launch(Dispatchers.IO) {
            val processedPaths = mutableListOf<String>()
            for (multiMedia in multiMediaList) {
                // 将多媒体路径转换为真实的图片文件路径
                val path = PictureUtils.getRealPathFromUri(
                    context,
                    Uri.parse("$FILE_SCHEME${multiMedia.path}")
                )

                // 图片解码失败时停止处理后续图片
                val finalBitmap = decodeBitmap(path) ?: break
                val fileName = "feedback_zoomed_${multiMedia.id}_$timestamp.png"
                TPLog.d(TAG, "fileName: $fileName")
                val currentFilePath = File(context.cacheDir, fileName)
                val currentFileUri = Uri.fromFile(currentFilePath)
                if (currentFileUri != null) {
                    var outputStream: OutputStream? = null
                    try {
                        outputStream = context.contentResolver.openOutputStream(currentFileUri)
                        outputStream?.apply {
                            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
                        }
                    } catch (e: IOException) {
                        TPLog.e(TAG, "Cannot open file: $currentFileUri", e)
                        // LiveData and UI state are set on the main thread; this path returns
                        // without touching filePathList, so the earlier paths stay in place.
                        withContext(Dispatchers.Main) {
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = context.getString(StringIds.feedback_image_process_failed)
                            )
                            convertFinished.value = false
                        }
                        return@launch
                    } finally {
                        try {
                            outputStream?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                // Only non-empty files are kept, so an image whose stream came back null is
                // skipped rather than failing the run.
                if (currentFilePath.exists() && currentFilePath.length() > 0) {
                    processedPaths.add(currentFilePath.absolutePath)
                }
            }
            // Also reached after a decode failure breaks the loop, so filePathList then holds only
            // the images before it and convertFinished is still true.
            withContext(Dispatchers.Main) {
                filePathList.clear()
                filePathList.addAll(processedPaths)
                convertFinished.value = true
            }
        }
    }

    /**
     * Returns a bitmap whose PNG encoding is at most 204800 bytes, converted to RGB_565 and
     * rotated by the angle from getPicRotate; returns null if any decode or conversion step fails.
     */
    private fun decodeBitmap(path: String): Bitmap? {
        // 获取原始图片的宽度和高度
        var (sampleWidth, sampleHeight) = PictureUtils.getImageWidthHeight(path)
        var scaledBitmap: Bitmap? =
            PictureUtils.decodeSampledBitmapFromUrl(path, sampleWidth, sampleHeight, true)
                ?: return null

        val tmpStream = ByteArrayOutputStream()
        // 以 PNG 格式压缩位图先看看大小有没超过 200KB
        scaledBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, tmpStream)
        // Each pass halves the requested size and decodes again from the file, e.g. 4000x3000,
        // then 2000x1500, then 1000x750, until the PNG fits; the stream is reset so only the
        // newest encoding is measured.
        while (tmpStream.toByteArray().size > 204800) {
            // 减半，然后再算一次
            sampleWidth /= 2
            sampleHeight /= 2
            scaledBitmap =
                PictureUtils.decodeSampledBitmapFromUrl(path, sampleWidth, sampleHeight, true)
                    ?: return null

            tmpStream.reset()
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, tmpStream)
        }
        // 转换为 RGB_565 格式
        scaledBitmap = PictureUtils.convert(scaledBitmap, Bitmap.Config.RGB_565) ?: return null

        // 最后的,计算需要旋转的角度
        val picRotate = PictureUtils.getPicRotate(path)
        return PictureUtils.getRotatePic(scaledBitmap, picRotate)
    }

    companion object {
        private val TAG: String = QuestionFeedbackViewModel::class.java.simpleName

        /**
         * Prefixed to each multimedia path so that Uri.parse yields a file URI for
         * getRealPathFromUri.
         */
        private const val FILE_SCHEME: String = "file://"
    }
}
