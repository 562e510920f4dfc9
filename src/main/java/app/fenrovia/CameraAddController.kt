/*
 * Adds the cameras chosen in NvrDeviceState.probeDevices to one NVR channel through
 * DeviceAddRepository, retries once the ones that come back with error code -71554, and then leads
 * into formatting the NVR's disks. start sends the first request. addDevToList sorts the
 * per-camera results either into NvrDeviceState.pendingAddResults or into a retry batch for
 * reAddCameras. checkDisks ends both paths by reporting the device added or by setting
 * hasPendingDisks. loginWithPassword formats only once that flag is set, so it has to follow a
 * finished add round.
 */
package app.fenrovia

import android.annotation.SuppressLint
import app.deviceadd.DeviceAddRepository
import app.deviceadd.NvrAddListCallback
import app.deviceadd.ServiceLocator
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdeviceaddimplmodule.ui.NVRAddCameraVerifyPwdActivity
import com.jaltatia.tpdeviceaddimplmodule.ui.nvrconfig.NVRConfigActivity
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult
import device.add.DeviceAddController
import device.add.DeviceAddView
import com.jaltatia.deviceinfoliststorage.DeviceBean
import storagecallback.FormatCallback

class CameraAddController(
    private val view: DeviceAddView,
    private val channelId: Int,
    private val devId: Long
) : DeviceAddController {
    /**
     * Cameras queued for the retry request; start clears it so a new round never resends cameras
     * from an earlier one.
     */
    private val cameraList = ArrayList<CameraDisplayProbeDeviceBean>()
    /**
     * Results that pair one to one with cameraList; if the retry request itself fails, these
     * first-round results are what reAddCameras records.
     */
    val addResults = ArrayList<NVRAddMultiCamerasResult>()
    /**
     * Set when a round ends with storages present, or when the first request fails;
     * loginWithPassword returns early while it is false.
     */
    private var hasPendingDisks = false

    /**
     * Fetched once, on first access from onResult, and kept for the controller's lifetime.
     */
    private val devInfo: DeviceBean by lazy {
        DeviceAddRepository.getSettings(devId, channelId)
    }

    override fun start() {
        val beanList = ArrayList<CameraDisplayProbeDeviceBean>()
        for (bean in NvrDeviceState.probeDevices) {
            beanList.add(bean)
        }
        cameraList.clear()
        addResults.clear()

        // The first request passes an empty string in the argument that reAddCameras fills with
        // currentKeyword; the response's error field picks the next step.
        DeviceAddRepository.activateChmCameras(
            devId,
            channelId,
            beanList,
            "",
            NvrDeviceState.currentKeyword,
            object : NvrAddListCallback {
                override fun onAddListResult(
                    response: DevResponse,
                    nvrAddMultiCamerasResults: ArrayList<NVRAddMultiCamerasResult>
                ) {
                    if (response.error == 0) {
                        addDevToList(nvrAddMultiCamerasResults)
                    } else {
                        // A failed first request still shows the device online and arms disk
                        // formatting, without sorting any results.
                        view.onDeviceOnline()
                        hasPendingDisks = true
                    }
                }

                override fun onLoading() {
                    view.onLoading2()
                }
            }, NVRAddCameraVerifyPwdActivity.getRequestKey())
    }

    /**
     * Applies one password to the given channel ids of the device from devInfo; NoOpCallback means
     * the outcome is ignored.
     */
    override fun onResult(channelIdArray: IntArray, pwd: String) {
        ServiceLocator.getDeviceSettingService().batchModifyChannelPwd(
            devInfo.devID,
            channelId,
            channelIdArray,
            pwd,
            "",
            NoOpCallback()
        )
    }

    override fun loginWithPassword(index: Int, pwd: String?) {
        // index and pwd play no part; the call formats every disk named in
        // NvrDeviceState.deviceStorages.
        if (!hasPendingDisks) {
            return
        }
        val disksStr = ArrayList<String>()
        NvrDeviceState.deviceStorages.forEach { disksStr.add(it.diskName) }
        DeviceAddRepository.formatDisks(
            devId, channelId, disksStr,
            object : FormatCallback {
                override fun onRequest(errorCode: Int) {
                    // errorCode is not checked: target storages are rebuilt from fresh settings
                    // and the device is reported added in every case.
                    NvrDeviceState.targetStorages.clear()
                    val settings = DeviceAddRepository.getSettings(devId, channelId)
                    NvrDeviceState.targetStorages.addAll(
                        DeviceAddRepository.getStorageInfoList(settings.cloudDeviceID, channelId, settings.channelID)
                    )
                    view.onDeviceAdded(devId)
                }

                override fun onLoading() {
                    view.onConnecting()
                }
            }, NVRConfigActivity.requestBatchFormatHDTag
        )
    }

    /**
     * An empty deviceStorages list ends the flow at onDeviceAdded; otherwise formatting waits for
     * loginWithPassword.
     */
    private fun checkDisks() {
        view.onDeviceOnline()
        if (NvrDeviceState.deviceStorages.isEmpty()) {
            view.onDeviceAdded(devId)
        } else {
            hasPendingDisks = true
        }
    }

    @SuppressLint("NewApi")
    private fun addDevToList(nvrAddMultiCamerasResults: ArrayList<NVRAddMultiCamerasResult>) {
        nvrAddMultiCamerasResults.forEach { res ->
            val cameraBean = (NvrDeviceState.probeDevices as? ArrayList<CameraDisplayProbeDeviceBean>)?.let {
                findAndUpdateCamera(it, res.uuid, res.ip)
            }
            if (cameraBean != null) {
                if (res.errorCode == -71554) {
                    // Cameras failing with -71554 are added again in reAddCameras
                    cameraList.add(cameraBean)
                    addResults.add(res)
                } else {
                    NvrDeviceState.pendingAddResults.add(res)
                }
            }
        }
        // Example: three results, one with -71554 and two others, send two to pendingAddResults
        // and one to the retry, and checkDisks then waits for the retry's callback.
        if (cameraList.size == 0) {
            checkDisks()
        } else {
            reAddCameras(cameraList)
        }
    }

    /**
     * The retry passes currentKeyword as both password arguments; either way its results land in
     * pendingAddResults before checkDisks runs.
     */
    private fun reAddCameras(cameraList: ArrayList<CameraDisplayProbeDeviceBean>) {
        DeviceAddRepository.activateChmCameras(
            devId,
            channelId,
            cameraList,
            NvrDeviceState.currentKeyword,
            NvrDeviceState.currentKeyword,
            object : NvrAddListCallback {
                override fun onAddListResult(
                    response: DevResponse,
                    nvrAddMultiCamerasResults: ArrayList<NVRAddMultiCamerasResult>
                ) {
                    if (response.error == 0) {
                        NvrDeviceState.pendingAddResults.addAll(nvrAddMultiCamerasResults)
                    } else {
                        // On failure the stored first-round results for these cameras are recorded
                        // instead.
                        NvrDeviceState.pendingAddResults.addAll(addResults)
                    }
                    checkDisks()
                }

                override fun onLoading() {
                }
            }, NVRAddCameraVerifyPwdActivity.getRequestKey())
    }

    /**
     * Returns the first camera with a matching uuid after setting its ip to newIp, or null when
     * none matches.
     */
    @SuppressLint("NewApi")
    private fun findAndUpdateCamera(
        cameras: ArrayList<CameraDisplayProbeDeviceBean>,
        targetUuid: String,
        newIp: String
    ): CameraDisplayProbeDeviceBean? {
        return cameras.find { it.uuid == targetUuid }?.apply {
            ip = newIp
        }
    }
}
