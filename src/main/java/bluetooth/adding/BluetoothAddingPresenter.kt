/*
 * Drives Bluetooth LE provisioning of the device named by the stored QR code, then its activation,
 * binding and login. onBack starts a scan with a 20-second timeout. A matching advertisement leads
 * to a GATT connection, an MTU request, service discovery and a two-step encrypted handshake on
 * the primary characteristic; the Wi-Fi SSID and password then go out on the secondary one, with
 * success reported through view.onSkip and Bluetooth failures through view.onRetry. Separately,
 * start polls the online status, and loginWithPassword chooses activation, QR binding, cloud login
 * or direct IP login from addType, activated and the shared bindByCloud flag; these routes end in
 * handleAddResult. Session keys, timeout flags and the view are mutable state shared by GATT
 * callbacks, mainScope coroutines and the public methods.
 */
package bluetooth.adding

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.text.TextUtils

import app.deviceadd.DeviceAddRepository
import app.deviceadd.LoadingListener
import app.deviceadd.LoginCallback
import app.deviceadd.ServiceLocator

import app.stats.StatsManager

import app.utils.CommonHelper

import callbacks.ResponseHandler

import com.jaltatia.deviceinfoliststorage.DevLoginResponse
import com.jaltatia.log.TPLog
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus
import com.jaltatia.tplibcomm.app.BaseApplication

import devadd.state.DevAddStateHelper

import device.add.DeviceAddController
import device.add.DeviceAddView

import device.add2.DeviceAddUtils
import device.add2.CryptoUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The view is nullable so cancel can detach it; every later view?. call, and handleAddResult's
 * early return, then does nothing.
 */
class BluetoothAddingPresenter(
    private val mainScope: CoroutineScope,
    private val addType: Int,
    private var view: DeviceAddView?,
    private var connectWifiSsid: String,
    private var connectWifiPwd: String,
    private val bluetoothAdapter: BluetoothAdapter,
) : DeviceAddController {

    companion object {
        private val TAG = BluetoothAddingPresenter::class.java.name
    }

    /**
     * Start of the current scan; onScanResult accepts results only within 10000 ms of it.
     */
    private var scanStartTime: Long = 0
    /**
     * Set to the matched device just before connectGatt is called.
     */
    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Current GATT client, set by connectGatt and cleared by disconnectDevice and cancel;
     * writeValue, enableNotification and the MTU request do nothing while it is null.
     */
    private var gatt: BluetoothGatt? = null

    //设备主通知和连接特征
    private var primaryCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Filled by setupService; the handshake runs on primaryCharacteristic and the encrypted Wi-Fi
     * credentials go out on secondaryCharacteristic.
     */
    private var secondaryCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Eight random alphanumeric bytes chosen per handshake; followed by bytes 2..9 of the device's
     * reply, they form the 16-byte handshake key.
     */
    private var sessionKeyA: ByteArray = byteArrayOf()
    /**
     * The other eight random bytes; followed by reply bytes 10..17, they form lvBytes.
     */
    private var sessionKeyB: ByteArray = byteArrayOf()
    /**
     * 16-byte value passed as the third argument to every aesEncrypt and aesDecrypt call in the
     * handshake and credential steps.
     */
    private var lvBytes: ByteArray = byteArrayOf()
    /**
     * First 16 bytes of the encrypted device id; the key for every message after the handshake
     * reply.
     */
    private var keyBytes: ByteArray = byteArrayOf()
    /**
     * Set only after the device confirms the credentials, so the disconnect that follows is not
     * reported as a failure.
     */
    private var connectSucceeded: Boolean = false
    /**
     * Start of the 60000 ms window in which queryOnlineStatus keeps polling.
     */
    private var connectStartTime: Long = 0L
    /**
     * Set once activateByQr answers with code 0, so a repeated password login binds directly
     * instead of activating again.
     */
    private var activated: Boolean = false
    /**
     * The 20-second timeout coroutine from onBack; disconnectDevice cancels it, so success or any
     * handled disconnect stops the timer.
     */
    private var job: Job? = null

    // 超时标志位
    private var timedOut: Boolean = false

    /**
     * Runs for each advertisement the unfiltered scan delivers and picks the target by its name.
     */
    private var scanCallback: ScanCallback? = object : ScanCallback()  {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Results arriving more than 10000 ms after startScan end the scan and report failure;
            // the window is checked only when a result arrives, so with no results the 20-second
            // timeout in onBack reports failure instead.
            if (System.currentTimeMillis() - scanStartTime <= 10000) {
                val device = result.device
                if (device != null) {
                    if (CommonHelper.isBluetoothReady(bluetoothAdapter)) {
                        try {
                            // Unnamed devices are skipped; reading the name can throw a
                            // SecurityException, which the RuntimeException handler below turns
                            // into a failure.
                            if (!device.name.isNullOrEmpty()) {
                                TPLog.d(TAG, "name:" + device.name + "-mac:" + device.address)
                                val qrcode = DevAddStateHelper.getInstance().state.key
                                val deviceId = DeviceAddUtils.getDeviceIdFromQrCode(qrcode)
                                // The match uses the first six characters of the string
                                // CryptoUtils.sha256 returns for the QR device id: if it begins
                                // 3fa91c, any name containing 3fa91c is accepted.
                                val hexString = CryptoUtils.sha256(deviceId)
                                if (hexString.length >= 6) {
                                    val prefix = hexString.substring(0, 6)
                                    if (device.name.contains(prefix)) {
                                        TPLog.d(TAG, "扫描到目标设备")
                                        // Stopping the scan first keeps later advertisements from
                                        // reaching this callback and opening a second connection.
                                        stopScan()
                                        bluetoothDevice = device
                                        connectGatt(device)
                                    }
                                }
                            }
                        } catch (e: RuntimeException) {
                            TPLog.e(TAG, e.toString())
                            onConnectBluetoothFail()
                        }
                    } else {
                        onConnectBluetoothFail()
                    }
                }
            } else {
                stopScan()
                onConnectBluetoothFail()
            }
        }
    }

    /**
     * Receives the GATT events for the connection opened in connectGatt; each provisioning step is
     * started from the callback of the step before it.
     */
    private val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
        ) {
            super.onCharacteristicChanged(gatt, characteristic)
            TPLog.d(TAG, "onCharacteristicChanged:" + characteristic.uuid)
            val value = characteristic.value
            TPLog.d(TAG, "" + CryptoUtils.toHex(value))
            //主通道特征
            var qrcode: String
            // Notifications are split by characteristic UUID: the first comparison selects the
            // primary channel, carrying the handshake reply and key confirmation, and the else
            // branch handles the secondary channel's final result.
            if (TextUtils.equals(characteristic.uuid.toString(), "")) {
                // A handshake reply has at least 18 bytes, starting 0x00 then 0xE1; its bytes 2..9
                // and 10..17 are appended to sessionKeyA and sessionKeyB, giving 8 + 8 = 16 bytes
                // each.
                if (value.size >= 18 && value[0].toInt() == 0 && value[1].toInt().toByte() == 0xe1.toByte()) {
                    TPLog.d(TAG, "握手回复结果")
                    val handshakeKey = sessionKeyA + value.copyOfRange(2, 10)
                    lvBytes = sessionKeyB + value.copyOfRange(10, 18)
                    TPLog.d(TAG, "" + CryptoUtils.toHex(handshakeKey))
                    TPLog.d(TAG, "lv str:" + CryptoUtils.toHex(lvBytes))
                    //生成key
                    qrcode = DevAddStateHelper.getInstance().state.key
                    val deviceId = DeviceAddUtils.getDeviceIdFromQrCode(qrcode)
                    // The key comes from encrypting the QR device id with the handshake key and
                    // lvBytes and keeping 16 bytes; null or shorter output stops the exchange
                    // here, and the 20-second timeout then reports failure.
                    val encrypted =
                        CryptoUtils.aesEncrypt(handshakeKey, deviceId.toByteArray(), lvBytes)
                    if (encrypted != null && encrypted.size >= 16) {
                        keyBytes = encrypted.copyOfRange(0, 16)
                        // The single command byte 0xE2 is encrypted with the new key and sent
                        // behind a 0x01 prefix, the same prefix the next branch expects on the
                        // device's encrypted replies.
                        val command = byteArrayOf(0xe2.toByte())
                        val enc = CryptoUtils.aesEncrypt(command, keyBytes, lvBytes)
                        if (enc != null) {
                            val finalMessage = byteArrayOf(0x01) + enc
                            if (finalMessage != null) {
                                primaryCharacteristic?.let {
                                    writeValue(finalMessage, it)
                                }
                            }
                        }
                    }
                } else if (value.size > 1 && value[0].toInt() == 1) {
                    TPLog.d(TAG, "")
                    // A message whose first byte is 1 carries ciphertext after that byte,
                    // decrypted with keyBytes and lvBytes.
                    val decrypted = CryptoUtils.aesDecrypt(
                        value.copyOfRange(1, value.size),
                        keyBytes,
                        lvBytes
                    )
                    // Only a two-byte plaintext of 0xE3 followed by 0 lets the credentials be
                    // sent; any other reply is ignored.
                    if (decrypted != null && decrypted.size == 2 && decrypted[0].toInt()
                            .toByte() == 0xe3.toByte() && decrypted[1].toInt() == 0
                    ) {
                        secondaryCharacteristic?.let {
                            //下设置wifi信息
                            TPLog.d(TAG, "发送配网信息")
                            val ssid = connectWifiSsid.toByteArray()
                            val passwd = connectWifiPwd.toByteArray()
                            // Each field is prefixed by its length in one byte, so only the low 8
                            // bits of the length are kept; SSID "Home" and password "pass1234"
                            // give 1 + 4 + 1 + 8 = 14 bytes before encryption.
                            val wifiInfo = byteArrayOf() +
                                ssid.size.toByte() +
                                ssid +
                                passwd.size.toByte() +
                                passwd
                            // Unlike the key confirmation, the encrypted credentials are written
                            // without a prefix byte.
                            val encData = CryptoUtils.aesEncrypt(wifiInfo, keyBytes, lvBytes)
                            if (encData != null) {
                                writeValue(encData, it)
                            }
                        }
                    }
                }
                //次通道特征
            } else {
                // The secondary channel's notification is decrypted whole, with no prefix byte
                // removed.
                if (value.isNotEmpty() && TextUtils.equals(characteristic.uuid.toString(), "")) {
                    TPLog.d(TAG, "")
                    val decrypted = CryptoUtils.aesDecrypt(
                        value.copyOfRange(0, value.size),
                        keyBytes,
                        lvBytes
                    )
                    // Success is a three-byte plaintext whose second and third bytes are 0xF0 and
                    // 0; the first byte is not checked.
                    if (decrypted != null && decrypted.size == 3 && decrypted[1].toInt()
                            .toByte() == 0xf0.toByte() && decrypted[2].toInt() == 0
                    ) {
                        TPLog.d(TAG, "onConnectBluetoothSuccess")
                        // Disconnecting also cancels the timeout job; connectSucceeded and onSkip
                        // are then set on the main dispatcher.
                        disconnectDevice()
                        mainScope.launch(Dispatchers.Main) {
                            connectSucceeded = true
                            view?.onSkip()
                        }
                    }
                }
            }
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int,
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            TPLog.d(TAG, "onCharacteristicWrite:" + characteristic.uuid)
            val bytes = characteristic.value
            // A null value skips both the log and the status check; a write reported with a
            // non-success status sends the view to retry.
            if (bytes != null) {
                val valueStr = CryptoUtils.toHex(bytes)
                TPLog.d(TAG, "onCharacteristicWrite：" + bytes.contentToString())
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    TPLog.d(TAG, "" + valueStr)
                } else {
                    TPLog.e(TAG, "" + valueStr)
                    onConnectBluetoothFail()
                }
            }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)

            TPLog.d(TAG, "status:$status-newState:$newState")
            val device = gatt.device
            TPLog.d(TAG, "连接的设备：" + device.name + "  " + device.address)
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // Once the 20-second timeout has fired, a late connection is ignored and no
                    // MTU is requested.
                    if (timedOut) {
                        return
                    }
                    TPLog.d(TAG, "")
                    // Requesting an MTU of 200 is the first step after connecting; onMtuChanged
                    // continues with service discovery.
                    this@BluetoothAddingPresenter.gatt?.requestMtu(200)
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    TPLog.d(TAG, "")
                    if (timedOut) {
                        //前面已经做了断连和回调
                        return
                    }
                    // A disconnect before the credentials are confirmed releases the client and
                    // reports failure; after success only the release happens.
                    disconnectDevice()
                    if (!connectSucceeded) {
                        onConnectBluetoothFail()
                    }
                }

                BluetoothProfile.STATE_CONNECTING -> {
                    TPLog.d(TAG, "")
                }

                BluetoothProfile.STATE_DISCONNECTING -> {
                    TPLog.d(TAG, "")
                }

                else -> {}
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            super.onMtuChanged(gatt, mtu, status)
            // Service discovery starts only when the MTU request succeeds; a failed request is
            // just logged, leaving the timeout to report failure.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                TPLog.d(TAG, "onMtuChanged success = $mtu")
                gatt.discoverServices()
            } else {
                TPLog.d(TAG, "onMtuChanged fail")
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            super.onServicesDiscovered(gatt, status)
            TPLog.d(TAG, "")
            // setupService must find the service and both characteristics; otherwise the view is
            // sent to retry.
            if (setupService(gatt)) {
                //service发现成功后先进行握手
                mainScope.launch {
                    delay(2000)
                    TPLog.d(TAG, "")
                    // Fresh keys for each handshake: two 8-character strings from the 62-character
                    // alphanumeric set, written 2000 ms after setup as one 16-byte message,
                    // sessionKeyA then sessionKeyB.
                    sessionKeyA = CryptoUtils.generateRandomString(
                        8,
                        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                    ).toByteArray()
                    sessionKeyB = CryptoUtils.generateRandomString(
                        8,
                        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                    ).toByteArray()
                    val shakeHand = byteArrayOf() + sessionKeyA + sessionKeyB
                    primaryCharacteristic?.let {
                        writeValue(shakeHand, it)
                    }
                }
            } else {
                TPLog.d(TAG, "发现服务失败回调")
                onConnectBluetoothFail()
            }
        }
    }

    /**
     * Opens an LE-only connection on the 1M PHY with autoConnect false, so the attempt is made
     * directly rather than waiting in the background, then calls connect on the returned client.
     */
    private fun connectGatt(device: BluetoothDevice) {
        TPLog.d(TAG, "开始准备连接：" + device.name + "-->" + device.address)
        gatt = device.connectGatt(
            BaseApplication.getContext(),
            false,
            gattCallback,
            BluetoothDevice.TRANSPORT_LE,
            BluetoothDevice.PHY_LE_1M_MASK
        )
        gatt?.connect()
    }

    /**
     * Tears down in a fixed order: cancel the timeout job, disconnect, close, then drop the
     * reference, so later writes through gatt?. do nothing.
     */
    private fun disconnectDevice() {
        TPLog.d(TAG, "disConnectDevice")
        job?.cancel()
        this.gatt?.disconnect()
        this.gatt?.close()
        this.gatt = null
    }

    /**
     * Maps a login or bind result code to one view callback; the code is recorded in the basic
     * stats before the view check, so it is kept even after cancel.
     */
    private fun handleAddResult(
        errCode: Int, devCloudId: String, remainingTimes: Int, lockDuration: Int,
    ) {
        TPLog.d(
            TAG,
            "addDevToRemote/Local err:$errCode" +
                    "devCloudID:$devCloudId" + "remainingTimes$remainingTimes" +
                    "lockDuration" + "$lockDuration"
        )
        val basicStats = StatsManager.getBasicStats()
        basicStats.setCode(errCode)
        val currentView = view ?: return
        when {
            errCode < 0 -> {
                when {
                    // Order matters: -7 is tested before isSpecialErrorCode, and that check before
                    // the remaining fixed codes, so a code matched earlier never reaches a later
                    // branch.
                    errCode == -7 -> {
                        currentView.onCredentialError()
                    }

                    DeviceAddUtils.isSpecialErrorCode(errCode) -> {
                        currentView.onRemainingTimes(remainingTimes)
                    }

                    // For -40414 the QR flow (addType 0) reports the cloud id, while other types
                    // show DevAddContext.onvifDevice and do nothing when it is null.
                    errCode == -40414 -> {
                        if (addType == 0) {
                            currentView.onDeviceIdFound(devCloudId)
                        } else {
                            DevAddContext.onvifDevice?.let {
                                currentView.onOnvifRequired(it)
                            }
                        }
                    }

                    errCode == -9 -> {
                        currentView.onError(1)
                    }
                    errCode == -20506 -> {
                        // lastErrorCode in the shared state is reset to -1 before the view shows
                        // error 2.
                        DevAddStateHelper.getInstance().state.lastErrorCode = -1
                        currentView.onError(2)
                    }
                    errCode == -40404 -> {
                        currentView.onLocked(lockDuration)
                    }
                    else -> {
                        currentView.onError(0)
                    }
                }
            }

            else -> {
                //登录设备成功
                val device =
                    DeviceAddRepository.getDeviceByIdAndChannel(devCloudId, addType, -1)
                // Any code of zero or above counts as success: the device is looked up by cloud id
                // and addType, the device list is notified, its status is updated when a password
                // is stored, and the view gets its deviceID.
                ServiceLocator.getDeviceListService().notifyDeviceAdded(devCloudId, addType)
                if (DevAddStateHelper.getInstance().state.password != "") {
                    DeviceAddRepository.updateStatus(true, device.devID)
                }
                currentView.onDeviceAdded(device.deviceID)
            }
        }
    }

    /**
     * Scan and GATT failures report through here; the retry prompt is posted to the main
     * dispatcher because this is reached from Bluetooth callbacks as well as coroutines.
     */
    private fun onConnectBluetoothFail() {
        mainScope.launch(Dispatchers.Main) {
            view?.onRetry()
        }
    }

    /**
     * Looks up stored settings for the state's deviceId and logs in with their cloudDeviceID.
     */
    private fun addDeviceByCloud(password: String) {
        val deviceBean =
            DeviceAddRepository.getSettings(DevAddStateHelper.getInstance().state.deviceId, addType)
        val cloudId = deviceBean.cloudDeviceID
        loginDevice(password, cloudId)
    }

    /**
     * Adds a device from DevAddContext.onvifDevice and does nothing if it is null: with
     * bindByCloud its IP is saved, its add state reset and its MAC used as login id; otherwise the
     * camera is reached directly by IP and port as user admin.
     */
    private fun addDeviceLocal(password: String) {
        val onvifDevice = DevAddContext.onvifDevice
        onvifDevice?.let {
            if (DevAddStateHelper.getInstance().state.bindByCloud) {
                DeviceAddRepository.setDeviceIp(it.mac, addType, it.ip)
                DeviceAddRepository.resetDevAddState(it.mac, addType)
                loginDevice(password, it.mac)
            } else {
                DeviceAddRepository.connectCameraByIp(
                    it.ip,
                    it.port,
                    "admin",
                    password,
                    it.mac,
                    it.type,
                    it.subType,
                    addType,
                    it.featureType,
                    object : LoginCallback {
                        override fun onLoginResult(res: DevLoginResponse) {
                            // A direct login has no lock duration, so -1 is passed.
                            handleAddResult(res.error, it.mac, res.remainTime, -1)
                        }

                        override fun onLoginFailed() {
                        }
                    },
                    ""
                )
            }
        }
    }

    /**
     * bindByCloud chooses between logging in through the cloud settings and binding with the QR
     * key, user admin and the password; the QR path reports through handleAddResult.
     */
    private fun bindDevice(password: String) {
        if (DevAddStateHelper.getInstance().state.bindByCloud) {
            addDeviceByCloud(password)
        } else {
            DeviceAddRepository.addDeviceByQr(
                mainScope, DevAddStateHelper.getInstance().state.key,
                "admin", password, DevAddStateHelper.getInstance().state.deviceType,
                object : LoadingListener {
                    override fun onLoading() {
                    }
                },
                object : BindDevCallback {
                    override fun callback(
                        errCode: Int, deviceID: String, remainingTimes: Int, lockDuration: Int,
                    ) {
                        handleAddResult(errCode, deviceID, remainingTimes, lockDuration)
                    }
                }
            )
        }
    }

    /**
     * Checks activation of the QR device id and decides from its status how to continue.
     */
    private fun activateDevice(password: String) {
        val qrCode = DevAddStateHelper.getInstance().state.key
        val deviceId = DeviceAddUtils.getDeviceIdFromQrCode(qrCode)
        DeviceAddRepository.activateByQr(
            deviceId,
            object : ResponseHandler<DeviceActivateStatus> {
                override fun onRequest() {
                }

                override fun onResponse(errCode: Int, res: DeviceActivateStatus, error: String) {
                    if (errCode == 0) {
                        // Status 1 reports the returned deviceId; status 2 logs in through the
                        // cloud when bindByCloud is set and otherwise shows onRemainingTimes(-1);
                        // any other status binds.
                        when (res.activateStatus) {
                            1 -> {
                                view?.onDeviceIdFound(res.deviceId)
                            }

                            2 -> {
                                if (DevAddStateHelper.getInstance().state.bindByCloud) {
                                    addDeviceByCloud(password)
                                } else {
                                    view?.onRemainingTimes(-1)
                                }
                            }

                            else -> {
                                bindDevice(password)
                            }
                        }
                        // Set after the branch runs, whatever the status, so the next
                        // loginWithPassword skips activation.
                        activated = true
                    } else {
                        activated = false
                        view?.onError(0)
                    }
                }
            },
            ""
        )
    }

    /**
     * Re-polls 2000 ms after each offline answer until 60000 ms have passed since start, at most
     * about 30 waits if answers came instantly; an error code ends polling as offline.
     */
    private fun queryOnlineStatus() {
        if (System.currentTimeMillis() - connectStartTime > 60000) {
            view?.onDeviceOffline(0)
            return
        }
        DevAddContext
            .startStatusQuery(addType, object : LoadingListener {
                override fun onLoading() {
                }
            }, object : GetDeviceStatusCallback {
                override fun callback(errCode: Int, deviceAddStatus: DeviceAddStatus) {
                    TPLog.d(TAG, "reqQueryOnlineStatus：$deviceAddStatus")
                    when {
                        errCode < 0 -> {
                            view?.onDeviceOffline(0)
                        }
                        deviceAddStatus.online -> {
                            view?.onDeviceOnline()
                        }
                        else -> {
                            mainScope.launch {
                                delay(2000)
                                queryOnlineStatus()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Shows loading and opens the 60-second online-status window; the Bluetooth path starts
     * separately from onBack.
     */
    override fun start() {
        view?.onLoading2()
        connectStartTime = System.currentTimeMillis()
        queryOnlineStatus()
    }

    /**
     * The password is stored in shared state before dispatch; QR adds (addType 0) activate on
     * first use and bind after that, and other types go through addDeviceLocal.
     */
    override fun loginWithPassword(loginType: Int, pwd: String) {
        view?.onConnecting()
        DevAddStateHelper.getInstance().state.password = pwd
        if (addType == 0) {
            if (activated) {
                bindDevice(pwd)
            } else {
                activateDevice(pwd)
            }
        } else {
            addDeviceLocal(pwd)
        }
    }

    /**
     * Probes the device by id; error -20507 turns bindByCloud off and retries through the
     * non-cloud path, which does not call this method while the flag stays off.
     */
    private fun loginDevice(password: String, deviceId: String) {
        DeviceAddRepository.probeDevice(
            mainScope,
            deviceId,
            addType,
            -1,
            object : LoginCallback {
                override fun onLoginResult(res: DevLoginResponse) {
                    if (res.error == -20507) {
                        DevAddStateHelper.getInstance().state.bindByCloud = false
                        if (addType == 0) {
                            bindDevice(password)
                        } else {
                            addDeviceLocal(password)
                        }
                    } else {
                        handleAddResult(res.error, deviceId, res.remainTime, -1)
                    }
                }

                override fun onLoginFailed() {
                }
            },
            ""
        )
    }

    /**
     * Detaches the view and drops the GATT reference; later callbacks and coroutines then find
     * both null.
     */
    override fun cancel() {
        view = null
        gatt = null
    }

    /**
     * Stores data in the characteristic and queues the write; returns true only when a client
     * exists and accepted it, the outcome arriving later in onCharacteristicWrite.
     */
    private fun writeValue(data: ByteArray, characteristic: BluetoothGattCharacteristic): Boolean {
        characteristic.value = data
        TPLog.d(TAG, "" + CryptoUtils.toHex(data))
        return gatt?.writeCharacteristic(characteristic) == true
    }

    /**
     * Enables notifications locally, then writes ENABLE_NOTIFICATION_VALUE to every descriptor of
     * the characteristic.
     */
    private fun enableNotification(characteristic: BluetoothGattCharacteristic?) {
        if (characteristic != null) {
            val notificationEnabled = gatt?.setCharacteristicNotification(characteristic, true)
            TPLog.d(TAG, "enableNotification-->$notificationEnabled")
            val descriptors = characteristic.descriptors
            for (descriptor in descriptors) {
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt?.writeDescriptor(descriptor)
            }
        }
    }

    /**
     * Returns true only when the service and both characteristics are found; on false, a
     * characteristic already found stays in its field.
     */
    private fun setupService(gatt: BluetoothGatt): Boolean {
        var result = false
        val service = gatt.services.firstOrNull {
            TextUtils.equals(it.uuid.toString(), "")
        }
        if (service != null) {
            TPLog.d(TAG, "setupService()-->bluetoothGattService = $service")
            primaryCharacteristic = service.characteristics.firstOrNull {
                TextUtils.equals(it.uuid.toString(), "")
            }
            secondaryCharacteristic = service.characteristics.firstOrNull {
                TextUtils.equals(it.uuid.toString(), "")
            }
            if (primaryCharacteristic != null && secondaryCharacteristic != null) {
                enableNotification(primaryCharacteristic)
                enableNotification(secondaryCharacteristic)
                result = true
            }
        }
        return result
    }

    /**
     * Starts a low-latency LE scan with one empty filter, which matches every advertisement, so
     * the name test in scanCallback does the selection.
     */
    private fun startScan() {
        TPLog.d(TAG, "开始扫描设备")
        scanStartTime = System.currentTimeMillis()
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build()
        // Start an async discover
        if (CommonHelper.isBluetoothReady(bluetoothAdapter)) {
            try {
                // Stopping first keeps a repeated onBack from leaving an earlier scan registered
                // with the same callback.
                bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
                bluetoothAdapter.bluetoothLeScanner?.startScan(
                    listOf(
                        ScanFilter.Builder().build()
                    ), settings, scanCallback
                )
            } catch (e: RuntimeException) {
                TPLog.e(TAG, e.toString())
                onConnectBluetoothFail()
            }
        } else {
            onConnectBluetoothFail()
        }
    }

    /**
     * An adapter that is not ready, or an exception while stopping, is reported as a failure.
     */
    private fun stopScan() {
        if (CommonHelper.isBluetoothReady(bluetoothAdapter)) {
            try {
                bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
            } catch (e: RuntimeException) {
                TPLog.e(TAG, e.toString())
                onConnectBluetoothFail()
            }
        } else {
            onConnectBluetoothFail()
        }
    }

    /**
     * Restarts provisioning: clears the success and timeout flags, scans, and arms a 20-second
     * timer that disconnects and reports failure unless disconnectDevice cancels it first.
     */
    override fun onBack() {
        view?.onReset()
        connectSucceeded = false
        timedOut = false
        startScan()
        job = mainScope.launch {
            delay(20000)
            if (!timedOut) {
                TPLog.e(TAG, "蓝牙连接超时")
                timedOut = true
                disconnectDevice()
                onConnectBluetoothFail()
            }
        }
    }
}
