/*
 * Finds each cross-module service through ARouter by its path the first time it is read, then
 * returns that same cached instance on every later read. Each service has a pair of properties: a
 * lazy-delegated one that does the lookup and the cast, and a plain getter that reads it. The
 * top-level accessXxx functions and the ServiceLocator object both go through those getters, so
 * every caller shares one instance per service. Nothing is looked up when the file loads; each
 * lookup happens when a caller first touches that service, in whatever order that occurs.
 * attachDeviceAddToAccount connects the device cache to account login events.
 */
package devicelist

import com.jaltatia.devicelistmanagerexport.service.DevInfoServiceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdepositexportmodule.router.StartDepositActivity
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tplinkageexportmodule.service.LinkageListService
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tprobotexportmodule.RobotService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Uses LazyThreadSafetyMode.NONE, so there is no lock. If two threads read it for the first time
 * together, the lookup can run twice and the value seen is not guaranteed, so first reads are
 * expected to come from one thread. Every other lazy below marked NONE follows the same rule.
 */
val messageServiceLazy: MessageService by lazy(LazyThreadSafetyMode.NONE) {
    // If the route gives null or an object of another type, the cast throws. The lazy then stays
    // uninitialized, so the next read tries the lookup again.
    ARouter.getInstance().build("/MessageManager/ServicePath").navigation() as MessageService
}

/**
 * Has no declared type, so it takes MessageService from the lazy. After the first successful read,
 * every read just returns the cached instance.
 */
val messageService
    get() = messageServiceLazy

/**
 * The default lazy mode is synchronized, so this lookup runs at most once even when several
 * threads read it first at the same moment.
 */
val playServiceLazy: PlayService by lazy {
    ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
}

val playService
    get() = playServiceLazy

val robotServiceLazy: RobotService by lazy(LazyThreadSafetyMode.NONE) {
    ARouter.getInstance().build("/Robot/RobotService").navigation() as RobotService
}

val robotService
    get() = robotServiceLazy

val serviceServiceLazy: ServiceService by lazy {
    ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
}

val serviceService
    get() = serviceServiceLazy

val shareServiceLazy: ShareService by lazy {
    ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
}

val shareService
    get() = shareServiceLazy

/**
 * Reading accountService here triggers the account lookup if nothing has read it yet. The device
 * cache from getDeviceListManager() is then registered as a login listener on that service.
 */
fun attachDeviceAddToAccount() {
    accountService.addLoginListener(getDeviceListManager().getDeviceCache())
}

val accountServiceLazy: AccountService by lazy {
    ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
}
val accountService
    get() = accountServiceLazy

val albumServiceLazy: AlbumService by lazy(LazyThreadSafetyMode.NONE) {
    ARouter.getInstance().build("/Album/AlbumService").navigation() as AlbumService
}
val albumService
    get() = albumServiceLazy

val depositServiceLazy: DepositService by lazy {
    ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
}
val depositService
    get() = depositServiceLazy

val deviceAddServiceLazy: DeviceAddService by lazy(LazyThreadSafetyMode.NONE) {
    ARouter.getInstance().build("/DeviceAdd/DeviceAddService").navigation() as DeviceAddService
}
val deviceAddService
    get() = deviceAddServiceLazy

val startDeviceAddActivityLazy: StartDeviceAddActivity by lazy {
    ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
}
val startDeviceAddActivity
    get() = startDeviceAddActivityLazy

val devInfoForListLazy: DevInfoServiceForList by lazy {
    ARouter.getInstance().build("/DevInfoManager/DevInfoForList").navigation() as DevInfoServiceForList
}
val devInfoServiceForList
    get() = devInfoForListLazy

val devInfoForMsgLazy: DevInfoServiceForMsg by lazy(LazyThreadSafetyMode.NONE) {
    ARouter.getInstance().build("/DevInfoManager/DevInfoForMsg").navigation() as DevInfoServiceForMsg
}
val devInfoServiceForMsg
    get() = devInfoForMsgLazy

val deviceListServiceLazy: DeviceListService by lazy {
    ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
}
val deviceListService
    get() = deviceListServiceLazy

val deviceInfoForPlayLazy: DeviceInfoServiceForPlay by lazy(LazyThreadSafetyMode.NONE) {
    ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
}
val deviceInfoServiceForPlay
    get() = deviceInfoForPlayLazy

val deviceSettingServiceLazy: DeviceSettingService by lazy {
    ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
}
val deviceSettingService
    get() = deviceSettingServiceLazy

val startDepositActivityLazy: StartDepositActivity by lazy {
    ARouter.getInstance().build("/Deposit/StartActivityService").navigation() as StartDepositActivity
}
val startDepositActivity
    get() = startDepositActivityLazy

val fileListServiceLazy: FileListService by lazy(LazyThreadSafetyMode.NONE) {
    ARouter.getInstance().build("/CloudStorage/ServicePath").navigation() as FileListService
}
val fileListService
    get() = fileListServiceLazy

val linkageListServiceLazy: LinkageListService by lazy(LazyThreadSafetyMode.NONE) {
    ARouter.getInstance().build("/LinkageListManager/ServicePath").navigation() as LinkageListService
}
val linkageListService
    get() = linkageListServiceLazy

// The services by the names their callers import: devicelist.accessXxx().
fun accessAccountService() = accountService
fun accessDepositService() = depositService
fun accessDevInfoServiceForList() = devInfoServiceForList
fun accessDevInfoServiceForMsg() = devInfoServiceForMsg
fun accessDeviceAddService() = deviceAddService
fun accessDeviceInfoServiceForPlay() = deviceInfoServiceForPlay
fun accessDeviceListService() = deviceListService
fun accessDeviceSettingService() = deviceSettingService
fun accessMessageService() = messageService
fun accessRobotService() = robotService
fun accessServiceService() = serviceService
/**
 * Returns the same ServiceService instance as accessServiceService, under a second name.
 */
fun accessCloudStorageService() = serviceService

/**
 * The services by the names their Java and Kotlin callers use: ServiceLocator.accessXxx() and
 * ServiceLocator.getXxx(), each the lazily found router service above.
 */
object ServiceLocator {
    @JvmStatic fun accessAccountService() = accountService
    @JvmStatic fun accessDepositService() = depositService
    @JvmStatic fun accessDevInfoServiceForList() = devInfoServiceForList
    @JvmStatic fun accessDeviceAddService() = deviceAddService
    /**
     * Returns the same object as accessDevInfoServiceForList and getDeviceInfoService.
     */
    @JvmStatic fun accessDeviceInfoService() = devInfoServiceForList
    @JvmStatic fun accessDeviceInfoServiceForPlay() = deviceInfoServiceForPlay
    @JvmStatic fun accessDeviceListService() = deviceListService
    @JvmStatic fun accessDeviceSettingService() = deviceSettingService
    @JvmStatic fun accessFileListService() = fileListService
    @JvmStatic fun accessLinkageListService() = linkageListService
    @JvmStatic fun accessMessageService() = messageService
    @JvmStatic fun accessPlayService() = playService
    @JvmStatic fun accessRobotService() = robotService
    @JvmStatic fun accessServiceService() = serviceService
    @JvmStatic fun accessShareService() = shareService
    @JvmStatic fun accessStartDepositActivity() = startDepositActivity
    @JvmStatic fun accessStartDeviceAddActivity() = startDeviceAddActivity
    /**
     * Calls the top-level function by its full name. An unqualified call here would resolve to
     * this member and call itself again.
     */
    @JvmStatic fun attachDeviceAddToAccount() = devicelist.attachDeviceAddToAccount()
    /**
     * The get and access forms for a service return the same instance, since both read the same
     * getter property.
     */
    @JvmStatic fun getAccountService() = accountService
    @JvmStatic fun getDeviceAddService() = deviceAddService
    @JvmStatic fun getDeviceInfoService() = devInfoServiceForList
    @JvmStatic fun getDeviceListAddService() = startDeviceAddActivity
    /**
     * Qualified for the same reason as attachDeviceAddToAccount, so the call reaches the
     * package-level function and not this member.
     */
    @JvmStatic fun getDeviceListManager() = devicelist.getDeviceListManager()
    @JvmStatic fun getDeviceListService() = deviceListService
    @JvmStatic fun getDeviceSettingService() = deviceSettingService
    @JvmStatic fun getPlayService() = playService
    @JvmStatic fun getRobotService() = robotService
}
