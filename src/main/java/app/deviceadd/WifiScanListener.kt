/*
 * Wi-Fi scan callbacks: a start notice, then a failure code or a nullable list.
 */
package app.deviceadd

import com.jaltatia.tpdeviceaddimplmodule.bean.TPWOnboardWifiInfo

interface WifiScanListener {
    fun onStart()
    fun onFailed(errorCode: Int)
    fun onWifiFound(wifiList: ArrayList<TPWOnboardWifiInfo>?)
}
