/*
 * Asks the device for heat map block data over a time range, passes it to a native generator that
 * renders it over a snapshot background, and posts a status code. A later save writes the rendered
 * image to the album. The save uses the same generator instance, so it depends on an earlier
 * successful generation. Both calls run on the IO dispatcher and post their results through
 * LiveData. The loading flag stays true from the request until a status is posted.
 */
package chart

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.applibs.TPHeatMapGeneratorJNI
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpplayexport.bean.protocolbean.ChartRequest
import com.jaltatia.tpplayexport.bean.protocolbean.ChartRequestBean
import com.jaltatia.tpplayexport.bean.protocolbean.ChartResponse
import com.jaltatia.tpplayexport.bean.protocolbean.GetHeatMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class HeatMapViewModel : BaseChartViewModel() {

    /**
     * 0 means a bitmap was built. Other values are the device error code, the generator's result,
     * -1 when the response has no size info, or -128.
     */
    private val heatMapResultData = MutableLiveData<Int>()
    private val saveResultData = MutableLiveData<Int>()
    val resultLiveData: LiveData<Int>
        get() = heatMapResultData
    val saveResultLiveData: LiveData<Int>
        get() = saveResultData
    /**
     * Written from an IO coroutine without synchronization.
     */
    var loading: Boolean = false
        private set


    private val heatMapGenerator by lazy(LazyThreadSafetyMode.NONE) {
        TPHeatMapGeneratorJNI()
    }

    var heatMapBitmap: Bitmap?= null
        private set

    fun requestHeatMap(startTime: Long, endTime: Long, snapshotBackgroundUri: String) {
        loading = true
        // The channel and both time bounds are sent as strings.
        val data = ChartRequestBean("do", ChartRequest(GetHeatMap(channelIndex.toString(), startTime.toString(), endTime.toString())))
        viewModelScope.launch(Dispatchers.IO) {
            val response = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelIndex, slotIndex, data, isNvrChannel())

            if (response.error == 0) {
                val chartResponse = TPGson.fromJson(response.data, ChartResponse::class.java)
                val heatMapSizeInfo = chartResponse?.heatMapSizeInfo

                if (heatMapSizeInfo != null) {
                    val heatMapValueList = heatMapSizeInfo.heatMapValueList
                    if (heatMapValueList.isNullOrEmpty()) {
                        loading = false
                        // no heat map values returned
                        heatMapResultData.postValue(-128)
                        return@launch
                    }

                    // A missing width, height or max is passed as 0.
                    heatMapGenerator.setBlockValues(
                        heatMapSizeInfo.width?: 0,
                        heatMapSizeInfo.height?: 0,
                        heatMapSizeInfo.heatMapValueList?.toIntArray() ?: IntArray(0),
                        heatMapSizeInfo.originMax?: 0,
                    )

                    // Treated as panoramic only when fish-eye is supported and the fish-eye view
                    // is circular.
                    val isPanoCamera = mapSource.isSupportFishEye && mapSource.isFishEyeCircle
                    val result = heatMapGenerator.generateHeatMap(snapshotBackgroundUri, isPanoCamera)
                    loading = false
                    // A failed generation keeps the previous bitmap rather than clearing it.
                    if (result == 0) {
                        heatMapBitmap = heatMapGenerator.createBitmap()
                    }
                    heatMapResultData.postValue(result)
                } else {
                    loading = false
                    heatMapResultData.postValue(-1)
                }
            } else {
                loading = false
                heatMapResultData.postValue(response.error)
            }
        }
    }

    fun saveHeatMapToAlbum(startTime: Long, endTime: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The millisecond timestamp keeps each saved file name distinct.
            val targetFile = File(BaseApplication.context.filesDir, "/heatMap_${System.currentTimeMillis()}")
            val saveResult = heatMapGenerator.saveToAlbum(targetFile.absolutePath)
            if (saveResult == 0) {
                // A thumbnail is registered only on success, but the save code is posted either
                // way.
                albumService.generateThumbPath(targetFile.absolutePath, 0, deviceId, channelIndex, startTime, endTime)
            }
            saveResultData.postValue(saveResult)
        }
    }
}
