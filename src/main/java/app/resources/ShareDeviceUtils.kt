package app.resources

import android.content.Context
import android.provider.ContactsContract
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.bean.ShareContactsBean
import com.jaltatia.tplibcomm.bean.SharePeriodBean
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare
import com.melsaro.ipc.R

/**
 * Share texts and share state of devices.
 */
object ShareDeviceUtils {

    /** Paid-share state per (cloud device ID, channel), as the cloud-service module reports it. */
    private val shareStates = HashMap<Pair<String, Int>, Boolean>()

    private val weekdayNames = intArrayOf(
        R.string.weekday_picker_monday,
        R.string.weekday_picker_tuesday,
        R.string.weekday_picker_wednesday,
        R.string.weekday_picker_thursday,
        R.string.weekday_picker_friday,
        R.string.weekday_picker_saturday,
        R.string.weekday_picker_sunday
    )

    @JvmStatic
    fun updateShareState(cloudDeviceID: String, channelID: Int, shareState: Boolean) {
        synchronized(shareStates) {
            shareStates[Pair(cloudDeviceID, channelID)] = shareState
        }
    }

    /**
     * The periods as "start-end" joined by commas, then the chosen weekdays (bit 0 is Monday, as
     * in WeekdayPicker), e.g. "08:00-12:00, 14:00-18:00 Mon Wed".
     */
    @JvmStatic
    fun formatSharePeriods(periods: List<SharePeriodBean>, weekdays: Int): String {
        val context = BaseApplication.getInstance()
        val periodText = periods.joinToString(", ") { it.startTime + "-" + it.endTime }
        val dayText = weekdayNames.indices
            .filter { weekdays and (1 shl it) != 0 }
            .joinToString(" ") { context.getString(weekdayNames[it]) }
        return listOf(periodText, dayText).filter { it.isNotEmpty() }.joinToString(" ")
    }

    /** The device-list entry of the share's device (an empty bean when the list has none). */
    private fun deviceOf(device: ShareDeviceBean): DeviceBean =
        TPDeviceInfoStorageContext.getDeviceBeanByCloudId(device.cloudDeviceID, -1, 0)

    /** A device that another account shared with this one. */
    @JvmStatic
    fun isSharedDevice(device: ShareDeviceBean?): Boolean = device != null && deviceOf(device).isShareFromOthers

    /** A device that another account put in this one's custody. */
    @JvmStatic
    fun isManagedDevice(device: ShareDeviceBean?): Boolean = device != null && deviceOf(device).isDepositFromOthers

    /** A device of this account's own. */
    @JvmStatic
    fun isOwnedDevice(device: ShareDeviceBean?): Boolean =
        device != null && deviceOf(device).let { it.cloudDeviceID.isNotEmpty() && !it.isOthers }

    /** Lock, robot vacuum or charging station: the devices the smart-home share lists. */
    @JvmStatic
    fun isSmartHomeDevice(device: ShareDeviceBean): Boolean =
        deviceOf(device).let { it.isSmartLock || it.isRobot || it.isChargingStation }

    @JvmStatic
    fun isSmartLockDevice(device: ShareDeviceBean): Boolean = deviceOf(device).isSmartLock

    @JvmStatic
    fun isSmartPlugDevice(device: ShareDeviceBean): Boolean = deviceOf(device).isSmartRelay

    /** A recorder's share (none when no device is chosen yet). */
    @JvmStatic
    fun isNvrDevice(device: ShareDeviceBean?): Boolean = device != null && deviceOf(device).isNVR

    /** Device type 3, the hubs of the device add flow. */
    @JvmStatic
    fun isHubDevice(device: ShareDeviceBean): Boolean = deviceOf(device).type == 3

    /** A doorbell's indoor chime. */
    @JvmStatic
    fun isChimeDevice(device: ShareDeviceBean): Boolean = deviceOf(device).isDoorbellMate

    /** A router (cloud or SMB), the gateway of the devices behind it. */
    @JvmStatic
    fun isGatewayDevice(device: ShareDeviceBean): Boolean =
        deviceOf(device).let { it.isCloudRouter || it.isSmbRouter }

    /** A share whose device was deleted or has left the device list can no longer be edited. */
    @JvmStatic
    fun isShareDeviceBlocked(device: ShareDeviceBean?): Boolean =
        device == null || device.isDelete || deviceOf(device).cloudDeviceID.isEmpty()

    /**
     * Which devices a new share starts from: 1 when the account has only smart-home devices, 2
     * when it has them beside cameras (the user picks), 0 for cameras only.
     */
    @JvmStatic
    fun getShareMode(): Int {
        val devices = DeviceManagerAccessor.devInfoService()
            .toShareDevices(DeviceManagerAccessor.deviceListService().getDeviceList(0))
        val smartHome = devices.count { isSmartHome(it) }
        return when {
            smartHome == 0 -> 0
            smartHome == devices.size -> 1
            else -> 2
        }
    }

    private fun isSmartHome(device: DeviceForShare): Boolean =
        device.isSmartLock() || device.isRobot() || device.isChargingStation()

    /** The arrow of an expandable device row (a recorder's or a multi-lens camera's channels). */
    @JvmStatic
    fun getFoldIconRes(device: DeviceForShare, isExpand: Boolean): Int = when {
        !device.isExpandable() -> 0
        isExpand -> R.drawable.arrow_expanded
        else -> R.drawable.arrow_collapsed
    }

    private fun alertKey(cloudDeviceID: String, channelID: Int) = "show_share_invalid_hint" + cloudDeviceID + "_" + channelID

    /**
     * Whether a channel whose paid share has lapsed still shows its lapse badge and alert (until
     * the user has seen the alert once); the same setting as ShareChannelCover's badge.
     */
    @JvmStatic
    fun isShareAlertNeeded(cloudDeviceID: String, channelID: Int): Boolean =
        SPUtils.getBoolean(BaseApplication.getInstance(), alertKey(cloudDeviceID, channelID), true)

    @JvmStatic
    fun setShareAlertNeeded(cloudDeviceID: String, channelID: Int, needed: Boolean) {
        SPUtils.putBoolean(BaseApplication.getInstance(), alertKey(cloudDeviceID, channelID), needed)
    }

    /** The same for the account's shared cloud package (service type 3), which has no channel. */
    @JvmStatic
    fun shouldShowType3ServiceIcon(): Boolean =
        SPUtils.getBoolean(BaseApplication.getInstance(), "show_share_invalid_hint", true)

    /**
     * The phone's contacts that can be friends: each phone number and mail address with the
     * contact's name, by name. Empty when the contacts can't be read.
     */
    @JvmStatic
    fun readContacts(context: Context): ArrayList<ShareContactsBean> {
        val result = ArrayList<ShareContactsBean>()
        val ids = HashSet<String>()
        val kinds = listOf(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI to ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Email.CONTENT_URI to ContactsContract.CommonDataKinds.Email.ADDRESS
        )
        for ((uri, column) in kinds) {
            try {
                context.contentResolver.query(uri, arrayOf(ContactsContract.Contacts.DISPLAY_NAME, column), null, null, null)
                    ?.use { cursor ->
                        while (cursor.moveToNext()) {
                            val id = cursor.getString(1)?.filter { !it.isWhitespace() && it != '-' } ?: continue
                            if (id.isNotEmpty() && ids.add(id)) {
                                result.add(ShareContactsBean(cursor.getString(0) ?: id, id))
                            }
                        }
                    }
            } catch (e: SecurityException) {
                return ArrayList()
            } catch (e: IllegalArgumentException) {
                continue
            }
        }
        result.sort()
        return result
    }
}
