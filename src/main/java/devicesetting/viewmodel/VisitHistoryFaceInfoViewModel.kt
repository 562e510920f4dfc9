/*
 * Adapts the cloud face info model to the visit history screen by switching on visitor mode at
 * creation. requestFaceComparisonInfo queries the face comparison status in viewModelScope, copies
 * enable and white mode into the cached status on success and sets the status value to 3, and
 * otherwise shows the error text.
 */
package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.launch

/**
 * 访问记录界面 cloud faceInfo相关数据处理
 */
class VisitHistoryFaceInfoViewModel : CloudFaceInfoViewModel() {

    init {
        setVisitorMode(true)
    }

    override fun requestFaceComparisonInfo() {
        // 加载
        updateLoadingState("")
        viewModelScope.launch {
            val result =
                DeviceSettingManagerImpl.queryFaceComparisonStatus(deviceSetting.cloudDeviceID, getSafeIndex())
            // 完成
            updateLoadingState(loaded = true)
            if (result.first == 0) {
                val status = result.second
                // When no status is cached, nothing is copied, but the status value still becomes
                // 3.
                SettingManagerContext.getCachedFaceComparisonStatus()?.apply {
                    enable = status.enable
                    isWhiteMode = status.isWhiteMode
                }
                mutableStatusLiveData.value = 3
            } else {
                // 错误
                updateLoadingState(errorText = TPNetworkContext.getErrorMessage(result.first))
            }
        }
    }
}
