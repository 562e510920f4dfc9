package com.jaltatia.tpdevicesettingimplmodule.manager

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.ExtraLongStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfoGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackSet
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The device-settings core: settings requests go to the device through TPDeviceInfoStorageContext
 * (device, channel, list type, request body), and what the app keeps from them is held here: each
 * device's SD-card password once it is accepted, and the extra-long-storage state last read.
 */
object SettingManagerContext {

    private val sdCardPasswords = ConcurrentHashMap<String, String>()

    @Volatile
    private var extraLongStorageInfo = ExtraLongStorageInfo()

    /** Shows or hides the target-tracking frame on the device's picture; the device's answer. */
    fun setTargetTrackDisplay(devId: String, channel: Int, listType: Int, set: TargetTrackSet): DevResponse {
        return TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, set)
    }

    /**
     * Unlocks the SD card with its password: the device checks it unless only the local copy is
     * to be saved. The password is kept for the device when accepted; the device's error code.
     */
    fun authenticate(devId: String, channel: Int, listType: Int, password: String, onlySaveLocal: Boolean): Int {
        if (!onlySaveLocal) {
            val request = JSONObject().put("method", "do")
                .put("harddisk_manage", JSONObject().put("sd_card_verify", JSONObject().put("password", password)))
            val error = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, request.toString()).error
            if (error != 0) {
                return error
            }
        }
        sdCardPasswords["$devId/$channel"] = password
        return 0
    }

    fun setExtraLongStorageInfo(info: ExtraLongStorageInfo) {
        extraLongStorageInfo = info
    }

    fun getExtraLongStorageInfo(): ExtraLongStorageInfo = extraLongStorageInfo

    /**
     * The device's storage (SD cards, hard disks) as it answers the hd_info table of its
     * harddisk_manage section; empty when the device can't be reached. Status 1 is unformatted.
     */
    fun getStorageList(devId: String, listType: Int, channel: Int): ArrayList<DeviceStorageInfo> {
        val list = ArrayList<DeviceStorageInfo>()
        val request = HardDiskManagerInfoGet(HardDiskManage(keyList = listOf("hd_info")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devId, channel, listType, request)
        if (response.error != 0 || response.data.isEmpty()) {
            return list
        }
        val table = runCatching {
            JSONObject(response.data).optJSONObject("harddisk_manage")?.optJSONArray("hd_info")
        }.getOrNull() ?: return list
        for (i in 0 until table.length()) {
            val entry = table.optJSONObject(i) ?: continue
            val disk = entry.keys().asSequence().firstOrNull()?.let { entry.optJSONObject(it) } ?: continue
            list.add(
                DeviceStorageInfo(
                    disk.optString("disk_name"), disk.optInt("rw_attr"), disk.optInt("status"),
                    disk.optLong("free_space"), disk.optLong("total_space"), disk.optInt("detect_status"),
                    disk.optLong("record_duration"), disk.optLong("record_free_duration"),
                    disk.optLong("record_start_time"), disk.optBoolean("loop_record_status"), true,
                    true, disk.optBoolean("loop"), disk.optBoolean("almost_full"), disk.optBoolean("write_protect")
                )
            )
        }
        return list
    }
}
