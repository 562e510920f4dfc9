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
import n1.a_2

/**
 * NONE mode takes no lock, so the first read must not race across threads: concurrent first reads
 * can each run the lookup and see different instances. The same holds for every
 * lazy(LazyThreadSafetyMode.NONE) below.
 */
val messageServiceLazy: MessageService by lazy(LazyThreadSafetyMode.NONE) {
    // The path must match the one the service was registered under; a null or differently typed
    // result makes this cast throw on first read.
    a_2.c().a("/MessageManager/ServicePath").navigation() as MessageService
}

/**
 * The getter only reads the lazy value, so the lookup runs on first access, not when this file is
 * loaded.
 */
val messageService
    get() = messageServiceLazy

/**
 * Default lazy is synchronized, so the lookup runs once even under concurrent first reads. If it
 * throws, nothing is cached and the next read tries again.
 */
val playServiceLazy: PlayService by lazy {
    a_2.c().a("/Play/ServicePath").navigation() as PlayService
}

val playService
    get() = playServiceLazy

val robotServiceLazy: RobotService by lazy(LazyThreadSafetyMode.NONE) {
    a_2.c().a("/Robot/RobotService").navigation() as RobotService
}

val robotService
    get() = robotServiceLazy

val serviceServiceLazy: ServiceService by lazy {
    a_2.c().a("/Service/ServiceService").navigation() as ServiceService
}

val serviceService
    get() = serviceServiceLazy

val shareServiceLazy: ShareService by lazy {
    a_2.c().a("/Share/ShareService").navigation() as ShareService
}

val shareService
    get() = shareServiceLazy

/**
 * Reading accountService here triggers its lookup if nothing has read it yet.
 */
fun attachDeviceAddToAccount() {
    accountService.addLoginListener(deviceListManager.loginListener())
}

val accountServiceLazy: AccountService by lazy {
    a_2.c().a("/Account/AccountService").navigation() as AccountService
}
val accountService
    get() = accountServiceLazy

val albumServiceLazy: AlbumService by lazy(LazyThreadSafetyMode.NONE) {
    a_2.c().a("/Album/AlbumService").navigation() as AlbumService
}
val albumService
    get() = albumServiceLazy

val depositServiceLazy: DepositService by lazy {
    a_2.c().a("/Deposit/DepositService").navigation() as DepositService
}
val depositService
    get() = depositServiceLazy

val deviceAddServiceLazy: DeviceAddService by lazy(LazyThreadSafetyMode.NONE) {
    a_2.c().a("/DeviceAdd/DeviceAddService").navigation() as DeviceAddService
}
val deviceAddService
    get() = deviceAddServiceLazy

val startDeviceAddActivityLazy: StartDeviceAddActivity by lazy {
    a_2.c().a("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
}
val startDeviceAddActivity
    get() = startDeviceAddActivityLazy

val devInfoForListLazy: DevInfoServiceForList by lazy {
    a_2.c().a("/DevInfoManager/DevInfoForList").navigation() as DevInfoServiceForList
}
val devInfoServiceForList
    get() = devInfoForListLazy

val devInfoForMsgLazy: DevInfoServiceForMsg by lazy(LazyThreadSafetyMode.NONE) {
    a_2.c().a("/DevInfoManager/DevInfoForMsg").navigation() as DevInfoServiceForMsg
}
val devInfoServiceForMsg
    get() = devInfoForMsgLazy

val deviceListServiceLazy: DeviceListService by lazy {
    a_2.c().a("/DeviceListManager/ServicePath").navigation() as DeviceListService
}
val deviceListService
    get() = deviceListServiceLazy

val deviceInfoForPlayLazy: DeviceInfoServiceForPlay by lazy(LazyThreadSafetyMode.NONE) {
    a_2.c().a("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
}
val deviceInfoServiceForPlay
    get() = deviceInfoForPlayLazy

val deviceSettingServiceLazy: DeviceSettingService by lazy {
    a_2.c().a("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
}
val deviceSettingService
    get() = deviceSettingServiceLazy

val startDepositActivityLazy: StartDepositActivity by lazy {
    a_2.c().a("/Deposit/StartActivityService").navigation() as StartDepositActivity
}
val startDepositActivity
    get() = startDepositActivityLazy

val fileListServiceLazy: FileListService by lazy(LazyThreadSafetyMode.NONE) {
    a_2.c().a("/CloudStorage/ServicePath").navigation() as FileListService
}
val fileListService
    get() = fileListServiceLazy

val linkageListServiceLazy: LinkageListService by lazy(LazyThreadSafetyMode.NONE) {
    a_2.c().a("/LinkageListManager/ServicePath").navigation() as LinkageListService
}
val linkageListService
    get() = linkageListServiceLazy
