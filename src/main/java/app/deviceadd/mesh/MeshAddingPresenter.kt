/*
 * Drives the adding of a device through staged asynchronous calls and reports each outcome to a
 * DeviceAddView. start() resumes at the stage held in addStep. The full path first syncs the
 * device status and checks it by MAC. Next, if the device ID is already in the cloud list, it
 * authenticates at once; otherwise it fetches a token, sends a freshly generated key and nonce,
 * and then authenticates. It then polls every 2 seconds until the device is online or 90 seconds
 * have passed since start(). A separate password path binds a QR-code device or logs into an ONVIF
 * device and sends every result through one error-code dispatcher, with state shared through the
 * DevAddStateHelper singleton and DevAddContext.
 */
package app.deviceadd.mesh

import android.text.TextUtils
import app.deviceadd.DeviceAddRepository
import app.deviceadd.DeviceInfoCallback
import app.deviceadd.LoadingListener
import app.deviceadd.LoginCallback
import app.deviceadd.NvrAddListener
import app.deviceadd.ServiceLocator
import app.device.callback.StatusListener
import app.stats.StatsManager
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.log.TPLog
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus
import com.jaltatia.tpdeviceaddimplmodule.ui.SmartConfigAddingActivity
import device.add.DeviceAddController
import device.add.DeviceAddPresenter
import device.add.DeviceAddView
import device.add2.CryptoUtils
import device.add2.DeviceAddUtils
import devadd.state.DevAddStateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * deviceSourceType 0 takes the QR-code branch in loginWithPassword and the cloud-list lookup in
 * isDeviceInCloud. A value of 1 makes isDeviceInCloud false and takes the ONVIF login branch. Any
 * other value does the cloud lookup but still takes the ONVIF login branch.
 */
class MeshAddingPresenter(
    private val mainScope: CoroutineScope,
    private val deviceID: String,
    private val deviceSourceType: Int,
    private val mView: DeviceAddView,
    private val mac: String,
    private var capAlMac: String,
    private var deviceNetworkType: Int,
    private var connectWifiSsid: String,
)  : DeviceAddController {

    companion object {
        private val TAG: String = DeviceAddPresenter::class.java.name
    }

    /**
     * Reset on every start(), so calling start() again restarts the 90-second window that
     * pollDeviceOnline measures.
     */
    private var startTime: Long = 0
    /**
     * start() maps 0 to the full flow, 1 to rerunning addDeviceFlow and any other value to polling
     * only; addDeviceFlow is the one place that changes it.
     */
    private var addStep = 0

    /**
     * Becomes true only when getDeviceStatus returns error 0, so every successful checkDeviceState
     * retries setRemoteAccount until one succeeds.
     */
    private var remoteAccountSet = false
    /**
     * Set by a successful activation query and cleared by a successful add, so the next login
     * after an add queries activation again.
     */
    private var loginVerified = false
    /**
     * Holds the token from fetchDeviceToken with newlines removed, and is passed as the key
     * argument when the device is already in the cloud list.
     */
    private var password: String = ""

    override fun start() {
        startTime = System.currentTimeMillis()
        mView.onLoading2()
        //开始设备添加流程
        when (addStep) {
            0 -> requestAddDevice()
            1 -> addDeviceFlow()
            else -> pollDeviceOnline() //轮询绑定设备是否在线
        }
    }

    override fun loginWithPassword(type: Int, pwd: String) {
        mView.onConnecting()
        // The password is stored in shared state before branching; onAddDeviceResult later reads
        // it to decide whether to call updateStatus.
        DevAddStateHelper.getInstance().state.password = pwd

        if (deviceSourceType == 0) {
            // The activation query is skipped once it has succeeded in this presenter or when the
            // shared state already marks the password as activated.
            if (loginVerified || DevAddStateHelper.getInstance().state.isPasswordActivated) {
                bindDeviceWithPassword(pwd)
            } else {
                // query the activate status before binding
                queryActivateStatus(pwd)
            }
        } else {
            // onvif
            DevAddContext.onvifDevice?.let { onvif ->
                loginOnvifDevice(onvif, pwd)
            }
        }
    }

    private fun queryActivateStatus(pwd: String) {
        if (deviceSourceType != 0) return
        // The device ID comes from the shared QR key, not from the constructor's deviceID.
        val deviceId = DeviceAddUtils.getDeviceIdFromQrCode(
            DevAddStateHelper.getInstance().state.key
        )

        DeviceAddRepository.activateByQr(deviceId, object : ResponseHandler<DeviceActivateStatus> {
            override fun onRequest() {
            }

            override fun onResponse(code: Int, res: DeviceActivateStatus, error: String) {
                if (code == 0) {
                    // Status 0 proceeds to binding, 1 reports the returned device ID and any other
                    // value is shown as remaining times -1.
                    when (res.activateStatus) {
                        0 -> bindDeviceWithPassword(pwd)
                        1 -> {
                            mView.onDeviceIdFound(res.deviceId)
                        }
                        else -> {
                            mView.onRemainingTimes(-1)
                        }
                    }
                    // This is set for every code-0 response, so a retry after status 1 or another
                    // value skips the query and binds directly.
                    loginVerified = true
                } else {
                    mView.onError(0)
                }
            }
        }, SmartConfigAddingActivity.REQ_GET_DEVICE_ACTIVATE_STATUS)
    }

    private fun bindDeviceWithPassword(pwd: String) {
        // Binds with the fixed user "admin", the shared QR key and device type; the bind callback
        // passes its four values straight to onAddDeviceResult.
        DeviceAddRepository.addDeviceByQr(
            mainScope,
            DevAddStateHelper.getInstance().state.key,
            "admin",
            pwd,
            DevAddStateHelper.getInstance().state.deviceType,
            object : LoadingListener {
                override fun onLoading() {
                }
            },
            object : BindDevCallback {
                override fun callback(
                    errorCode: Int,
                    deviceID: String,
                    remainingTimes: Int,
                    lockDuration: Int
                ) {
                    onAddDeviceResult(errorCode, deviceID, remainingTimes, lockDuration)
                }
            }
        )
    }

    private fun loginOnvifDevice(it: DeviceBeanFromOnvif, pwd: String) {
        // Logs in by IP and port as "admin". The device MAC stands in as the ID and -1 as the lock
        // duration; onLoginFailed does nothing, so that case leaves the view unchanged.
        DeviceAddRepository.connectCameraByIp(
            it.ip,
            it.port,
            "admin",
            pwd,
            it.mac,
            it.type,
            it.subType,
            deviceSourceType,
            it.featureType,
            object : LoginCallback {
                override fun onLoginFailed() {}
                override fun onLoginResult(res: DevLoginResponse) {
                    onAddDeviceResult(res.error, it.mac, res.remainTime, -1)
                }
            },
            SmartConfigAddingActivity.REQ_ADD_DEVICE_BY_QRCODE
        )
    }

    private fun onAddDeviceResult(errorCode: Int, devCloudID: String, remainingTimes: Int, lockDuration: Int) {
        TPLog.d(TAG , "addDevToRemote/Local err:${errorCode}devCloudID:${devCloudID}remainingTimes${remainingTimes}lockDuration${lockDuration}")
        // Every code is recorded, success or failure, before branching.
        StatsManager.getBasicStats().setCode(errorCode)
        // Negative codes are failures. -7 is tested before isSpecialErrorCode, so that code
        // never reaches the remaining-times branch.
        if (errorCode < 0) {
            // Codes are matched top-down, so if isSpecialErrorCode accepts -40414, -9, -20506 or
            // -40404, it takes them before their own branches do.
            when {
                errorCode == -7 -> mView.onCredentialError()
                DeviceAddUtils.isSpecialErrorCode(errorCode) -> mView.onRemainingTimes(remainingTimes)
                errorCode == -40414 -> {
                    // For source type 0 the returned ID is shown; otherwise the ONVIF prompt
                    // appears only when DevAddContext holds a device.
                    if (deviceSourceType == 0) {
                        mView.onDeviceIdFound(devCloudID)
                    } else {
                        DevAddContext.onvifDevice?.let { onvifDevice ->
                            mView.onOnvifRequired(onvifDevice)
                        }
                    }
                }
                errorCode == -9 -> mView.onError(1)
                errorCode == -20506 -> {
                    // This code also resets the shared lastErrorCode to -1 before showing the error.
                    DevAddStateHelper.getInstance().state.lastErrorCode = -1
                    mView.onError(2)
                }
                errorCode == -40404 -> mView.onLocked(lockDuration)
                else -> mView.onError(0)
            }
        } else {
            // Success path: clearing the flag makes a later login query the activation status
            // again.
            loginVerified = false
            // 成功时的处理
            DeviceAddRepository.getDeviceByIdAndChannel(
                devCloudID, deviceSourceType, -1
            ).also { device ->
                ServiceLocator.getDeviceListService()
                    .updateDeviceByMac(device.mac)
                ServiceLocator.getDeviceListService()
                    .requestDeviceInfo(devCloudID, deviceSourceType, null)
                // updateStatus runs only when the shared password is non-empty.
                if (DevAddStateHelper.getInstance().state.password != "") {
                    DeviceAddRepository.updateStatus(true, device.devID)
                }
                mView.onDeviceAdded(device.deviceID)
            }
        }
    }

    private fun requestAddDevice() {
        // Uses the constructor's fields; code 0 moves on to checkDeviceState and any other code
        // reports offline(0).
        DeviceAddRepository.syncDeviceStatus(mainScope, this.deviceID, this.deviceNetworkType, this.mac , this.capAlMac, this.connectWifiSsid, object : StatusListener {
            override fun onLoading() {

            }

            override fun onFinish(code: Int) {
                if (code == 0) {
                    checkDeviceState()
                } else {
                    mView.onDeviceOffline(0)
                }

            }

        })

    }


    private fun checkDeviceState() { //查询设备状态
        DeviceAddRepository.checkDeviceStatusByMac(mainScope, this.deviceID,getAddSourceFlag(),this.mac,object : NvrAddListener {
            override fun onLoading() {

            }

            override fun onResult(code: Int, status: Int) {
                if (code == 0) {
                    // setRemoteAccount is started but not awaited; status 7 continues the flow
                    // regardless, and any other status with code 0 stops here without a view
                    // callback.
                    if (!remoteAccountSet) {
                        setRemoteAccount()
                    }
                    if (status == 7) {
                        addDeviceFlow()
                    }
                } else {
                    mView.onDeviceOffline(0)
                }
            }

        })
    }

    fun addDeviceFlow() {
        // The step is recorded first, so a later start() resumes here instead of syncing again.
        addStep = 1
        // The cloud branch skips the token and key exchange and authenticates with flag true, the
        // stored password as key and an empty nonce.
        if (isDeviceInCloud()) {
            addDeviceToCloud(true, password, "")
        } else {
            fetchDeviceToken()
        }
    }

    private fun fetchDeviceToken() {
        DeviceAddRepository.getDeviceToken(mainScope, this.deviceID, getAddSourceFlag()) { code, res ->
                if (code == 0) {
                    // Newlines are removed so that the token can be used directly as the
                    // activation password.
                    password = res.replace("\n", "")
                    sendEncryptionKeys()
                } else {
                    mView.onDeviceOffline(0)
                }
        }
    }

    private fun setRemoteAccount() {
        DeviceAddRepository.getDeviceStatus(mainScope, this.deviceID,getAddSourceFlag(), object: DeviceInfoCallback {
            override fun onLoading() {

            }

            override fun onResult(response: DevResponse) {
                if (response.error == 0) {
                    remoteAccountSet = true
                }
            }
        })
    }

    private fun sendEncryptionKeys() {
        // The key and the nonce are each 16 characters drawn from 62 alphanumerics, created anew
        // per call; the same pair goes to activateDevice and then to addDeviceToCloud.
        val aesKey = CryptoUtils.generateRandomString(
            16,
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        )
        val aesNonce  = CryptoUtils.generateRandomString(
            16,
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        )
        DeviceAddRepository.activateDevice(mainScope, this.deviceID, getAddSourceFlag(), this.password, aesKey, aesNonce, object: DeviceInfoCallback {
            override fun onLoading() {

            }

            override fun onResult(response: DevResponse) {
                if (response.error == 0) {
                    addDeviceToCloud(false, aesKey, aesNonce)
                } else {
                    mView.onDeviceOffline(0)
                }
            }
        })
    }

    private fun addDeviceToCloud(authFlag: Boolean, aesKey: String, aesNonce: String) {
        DeviceAddRepository.authenticateDevice(mainScope, this.deviceID, getAddSourceFlag(), mac ,authFlag, aesKey, aesNonce, object : DeviceInfoCallback {
            override fun onLoading() {

            }

            override fun onResult(response: DevResponse) {
                // Error 0 and -40414 both count as success. setState resets the shared state from
                // DevAddContext.qrcode before configured is set true, so setState does not
                // overwrite the flag.
                if (response.error == 0 || response.error == -40414) {
                    DevAddStateHelper.getInstance().setState(DevAddContext.qrcode, false, deviceSourceType)
                    DevAddStateHelper.getInstance().state.configured = true
                    pollDeviceOnline()//轮询检查设备是否在线
                } else {
                    mView.onDeviceOffline(0)
                }
            }

        })
    }

    private fun pollDeviceOnline() {
        // Example: with start() at time T, a poll entered at T+91000 ms exceeds 90000 and reports
        // offline(0).
        val connectTimeOut = 90 * 1000
        if (System.currentTimeMillis() - startTime > connectTimeOut) {
            mView.onDeviceOffline(0)
        } else {
            DevAddContext.startStatusQuery(deviceSourceType, object : LoadingListener {
                override fun onLoading() {

                }
            }, object : GetDeviceStatusCallback {
                override fun callback(code: Int, deviceAddStatus: DeviceAddStatus) {
                    if (code < 0) {
                        mView.onDeviceOffline(0)
                    } else {
                        if (deviceAddStatus.online) {
                            mView.onDeviceOnline()
                        } else {
                            // wait 2s to query device status again
                            mainScope.launch(Dispatchers.IO) {
                                delay(2000)
                                withContext(Dispatchers.Main) {
                                    pollDeviceOnline()
                                }
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Gives 0 for a device found in the cloud list and 1 otherwise, recomputed on every call by
     * scanning the list.
     */
    private fun getAddSourceFlag() = if (isDeviceInCloud()) 0 else 1

    private fun isDeviceInCloud(): Boolean {
        if (deviceSourceType == 1) {
            return false
        } else {
            // Compares the constructor's deviceID with each entry's deviceId and returns true at
            // the first match; an empty list gives false.
            val cloudDevices = ServiceLocator.getDeviceListService().getPluginDeviceInfoList(true)
            for (tpPluginDeviceInfoExport in cloudDevices) {
                if (TextUtils.equals(deviceID, tpPluginDeviceInfoExport.deviceId)) {
                    return true
                }
            }
            return false
        }
    }

}
