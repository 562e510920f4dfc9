/*
 * Delivers a DevResponse together with TesterIPCameraPowerInfo data, and has onLoading for the
 * loading state.
 */
package app.deviceadd

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.bean.TesterIPCameraPowerInfo

interface PowerInfoCallback {
    fun onLoading()
    fun onPowerInfo(bean: DevResponse, data: TesterIPCameraPowerInfo)
}
