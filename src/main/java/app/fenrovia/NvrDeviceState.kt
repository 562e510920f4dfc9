/*
 * Keeps the shared state of an NVR camera-add and disk-format flow in one process-wide singleton,
 * so every screen that touches it reads and writes the same lists. The probed cameras are first
 * placed in probeDevices. applyAddResults then splits them into added and failed cameras, and
 * applyReAddResults later moves successful retries from failed to added. Disk lists work the same
 * way: updateHDFormatState sorts targetStorages into need-format and format-failed lists, and
 * applyFormatResults adds to that split. reset must be called before a new flow because nothing
 * else clears the lists.
 */
package app.fenrovia

import android.annotation.SuppressLint
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRDiscoverCameraBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult
import device.add2.DeviceAddUtils

object NvrDeviceState {
    // nvr设备信息
    val probeDevices: MutableList<CameraDisplayProbeDeviceBean> = ArrayList()

    // nvr硬盘信息
    val deviceStorages: MutableList<DeviceStorageInfo> = ArrayList()

    var isBusy = false

    var currentKeyword = ""

    // 已添加成功的摄像头
    val addedCameras = ArrayList<NVRDiscoverCameraBean>()
    // 已添加成功的摄像头通道
    val addedChannelIds = ArrayList<Int>()

    //添加失败的摄像头
    val addFailCameras = ArrayList<CameraAddResult>()

    // 硬盘格式化失败的
    val formatFailHDs = ArrayList<HDFormatInfo>()
    // 需要格式化的硬盘
    val needFormatHDs = ArrayList<HDFormatInfo>()

    val targetStorages = ArrayList<DeviceStorageInfo>()

    val pendingAddResults = ArrayList<NVRAddMultiCamerasResult>()

    // 重试的摄像头添加结果
    val reAddResults = ArrayList<NVRAddMultiCamerasResult>()

    /**
     * Returns true as soon as any added camera's vender passes DeviceAddUtils.isNormalDeviceType,
     * and false when none do or the added list is empty.
     */
    fun hasSpecialVender(): Boolean {
        addedCameras.forEach {
            if (DeviceAddUtils.isNormalDeviceType(it.cameraDisplayProbeDeviceBean.vender)) {
                return true
            }
        }
        return false
    }


    /**
     * Every list is cleared and the flags are restored to their start values, so state left by an
     * earlier flow does not leak into the next one.
     */
    fun reset() {
        probeDevices.clear()
        deviceStorages.clear()
        isBusy = false
        currentKeyword = ""
        addedCameras.clear()
        addedChannelIds.clear()
        addFailCameras.clear()

        formatFailHDs.clear()
        needFormatHDs.clear()
        targetStorages.clear()
        pendingAddResults.clear()
        reAddResults.clear()
    }

    @SuppressLint("NewApi")
    fun applyAddResults(addResult: ArrayList<NVRAddMultiCamerasResult>) {
        // The three result lists are rebuilt from scratch on each call, so results from an earlier
        // call are discarded.
        addedCameras.clear()
        addedChannelIds.clear()
        addFailCameras.clear()

        // An empty result list counts as a total failure: every probed camera is recorded as
        // failed with code -1.
        if (addResult.size == 0) {
            probeDevices.forEach {
                addFailCameras.add(
                    CameraAddResult(
                        NVRDiscoverCameraBean(it, false),
                        -1
                    )
                )
            }
        } else {
            addResult.forEach {
                // Results are matched to probed cameras by uuid. A result with no matching camera
                // is ignored, and a camera with no result lands in neither list.
                for (camera in probeDevices) {
                    if (it.uuid == camera.uuid) {
                        // An error code of 0 counts as success, and the channel ID is recorded at
                        // the same index as its camera in addedCameras.
                        if (it.errorCode == 0) {
                            addedCameras.add(
                                NVRDiscoverCameraBean(
                                    camera,
                                    false
                                )
                            )
                            addedChannelIds.add(it.channelID)
                        } else {
                            // Failures with this code are inserted at the front of the list, so
                            // they come before failures with other codes, which are appended in
                            // result order.
                            if (it.errorCode == -71554) {
                                addFailCameras.add(
                                    0,
                                    CameraAddResult(
                                        NVRDiscoverCameraBean(
                                            camera,
                                            false
                                        ),
                                        it.errorCode
                                    )
                                )
                            } else {
                                addFailCameras.add(
                                    CameraAddResult(
                                        NVRDiscoverCameraBean(
                                            camera,
                                            false
                                        ),
                                        it.errorCode
                                    )
                                )
                            }

                        }
                    }
                }
            }
        }

    }

    @SuppressLint("NewApi")
    fun applyReAddResults(reAddDevices: ArrayList<CameraDisplayProbeDeviceBean>) {
        val newAddedList = ArrayList<CameraDisplayProbeDeviceBean>()
        reAddResults.forEach {
            if (it.errorCode == 0) {
                reAddDevices.forEach {d->
                    if (it.uuid == d.uuid) {
                        newAddedList.add(d)
                    }
                }
            }
        }

        newAddedList.forEach {
            addedCameras.add(NVRDiscoverCameraBean(it, false))
        }

        // An explicit iterator is used so entries can be removed while walking the list without a
        // ConcurrentModificationException.
        val fa = addFailCameras.iterator()
        while (fa.hasNext()) {
            val c = fa.next()
            newAddedList.forEach { a ->
                if (c.camera.cameraDisplayProbeDeviceBean.uuid == a.uuid) {
                    fa.remove()
                }
            }
        }

    }


    /**
     * Each target disk is matched to the current deviceStorages entry by diskName, and that
     * entry's status decides the list: status 2 goes to needFormatHDs and every other status goes
     * to formatFailHDs. A target with no matching disk is dropped.
     */
    fun updateHDFormatState() {
        formatFailHDs.clear()
        needFormatHDs.clear()

        targetStorages.forEach { target ->
            deviceStorages.forEach { deviceStorage ->
                if (deviceStorage.diskName == target.diskName) {
                    if (deviceStorage.status == 2) {
                        needFormatHDs.add(HDFormatInfo(deviceStorage, false))
                    } else {
                        formatFailHDs.add(HDFormatInfo(deviceStorage, false))
                    }
                }
            }
        }

    }

    /**
     * Uses the status held on the targetStorages entries themselves, not deviceStorages. Matching
     * disks are appended to needFormatHDs without clearing it, and any formatFailHDs entry with
     * the same diskName is removed.
     */
    fun applyFormatResults() {
        val hd = ArrayList<DeviceStorageInfo>()
        targetStorages.forEach {b->
            if (b.status == 2) {
                hd.add(b)
            }
        }

        hd.forEach {
            needFormatHDs.add(HDFormatInfo(it, false))
        }

        val fa = formatFailHDs.iterator()
        while (fa.hasNext()) {
            val c = fa.next()
            hd.forEach { a ->
                if (c.hdInfo.diskName == a.diskName) {
                    fa.remove()
                }
            }
        }
    }

}
