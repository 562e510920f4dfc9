package app.resources

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.DevInfoServiceForShare
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare

import channel.adapter.ShareInfoCache

/**
 * The share module's way to the other modules' services, each resolved through the router on use.
 */
object DeviceManagerAccessor {

    fun devInfoService(): DevInfoServiceForShare =
        ARouter.getInstance().build("/DevInfoManager/DevInfoForShare").navigation() as DevInfoServiceForShare

    fun serviceService(): ServiceService =
        ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService

    fun accountService(): AccountService =
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService

    fun depositService(): DepositService =
        ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService

    fun deviceSettingService(): DeviceSettingService =
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService

    fun deviceAddService(): StartDeviceAddActivity =
        ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity

    fun deviceListService(): DeviceListService =
        ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService

    /** Devices of the device list, as share devices (list type 0 is the caller's). */
    object DeviceManager {
        fun getDeviceForCover(cloudDeviceID: String, listType: Int, channelID: Int): DeviceForShare =
            devInfoService().findShareDevice(cloudDeviceID, listType, channelID)!!

        fun getChannelDevice(cloudDeviceID: String, listType: Int, channelID: Int): DeviceForShare =
            devInfoService().findShareDevice(cloudDeviceID, listType, channelID)!!

        fun getDeviceInfo(cloudDeviceID: String, listType: Int): DeviceForShare =
            devInfoService().getShareDevice(cloudDeviceID, listType)!!

        fun queryDeviceForCover(deviceID: Long, listType: Int, channelID: Int): DeviceForShare =
            devInfoService().getShareDeviceById(deviceID, channelID, listType)!!

        /** A multi-lens camera's channel by its own name (the device's when it has none). */
        fun getMultiSensorName(cloudDeviceID: String, channelID: Int, listType: Int): String {
            val device = getDeviceInfo(cloudDeviceID, listType)
            return device.getChannelBeanById(channelID)?.getAlias()?.takeIf { it.isNotEmpty() } ?: device.getAlias()
        }
    }

    val deviceManager: DeviceManager get() = DeviceManager

    /** Cloud-storage state of a device channel, from the cloud-service module. */
    object CloudStorageManager {
        fun isCloudStorageServiceActive(cloudDeviceID: String, channelID: Int): Boolean =
            serviceService().isCloudStorageOpened(cloudDeviceID, channelID)

        fun getDefaultCloudStorageServiceInfo(): CloudStorageServiceInfo? =
            serviceService().getCloudStorageServiceInfo()

        fun getCloudStorageServiceInfo(cloudDeviceID: String, channelID: Int): CloudStorageServiceInfo? =
            serviceService().getCloudStorageInfo(cloudDeviceID, channelID)
    }

    val cloudStorageManager: CloudStorageManager get() = CloudStorageManager

    /** A device that encrypts with authentication asks for it before a password is shared. */
    object AuthManager {
        fun isAuthRequired(cloudDeviceID: String, channelID: Int): Boolean =
            TPDeviceInfoStorageContext.getDeviceBeanByCloudId(cloudDeviceID, channelID, 0).isSupportAuthEncrypt
    }

    val authManager: AuthManager get() = AuthManager

    /** Device-list side of a share change: the cached share list is loaded again. */
    object DeviceInfoService {
        fun onShareInfoChanged() {
            ShareInfoCache.refresh()
        }
    }

    fun deviceInfoService(): DeviceInfoService = DeviceInfoService

    /** Friend picking starts again from the lists that the next request brings. */
    object FriendService {
        fun prepareFriendList() {
            ShareContactManager.getInstance().getContacts().clear()
        }
    }

    fun friendService(): FriendService = FriendService
}
