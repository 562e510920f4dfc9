/*
 * Gives app code one place to reach services exported by other modules, fetched through the
 * ARouter instance by path. On first read, each property builds a request for its path, calls
 * navigation() and casts the result to the expected interface. The cast object is then kept for
 * the life of the process. Nothing is fetched until a property is read, so the router must be set
 * up before the first read. Reads from several threads wait on that property's own lazy lock, so
 * initialization runs once per successful read.
 */
package app.res2

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DevInfoServiceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tpfilelistplaybackexport.router.VisitorManageService
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tprobotexportmodule.RobotService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.DevInfoServiceForShare
import com.jaltatia.tpshareexportmodule.ShareService

// Module services, resolved lazily by their router paths.
object ServiceLocator {
    /**
     * If navigation() returns null or an object of another type, the cast throws on this read. The
     * lazy value then stays unset, and the next read tries again.
     */
    val devInfoServiceForMsg: DevInfoServiceForMsg by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForMsg").navigation() as DevInfoServiceForMsg
    }

    val devInfoServiceForShare: DevInfoServiceForShare by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForShare").navigation() as DevInfoServiceForShare
    }

    val accountService: AccountService by lazy {
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
    }

    /**
     * Each path string must match the one its providing module registers. A mismatch shows up only
     * at the first read, not at compile time.
     */
    val deviceListService: DeviceListService by lazy {
        ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
    }

    val serviceService: ServiceService by lazy {
        ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
    }

    val deviceSettingService: DeviceSettingService by lazy {
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
    }

    val startDeviceAddRouter: StartDeviceAddActivity by lazy {
        ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
    }

    val depositService: DepositService by lazy {
        ARouter.getInstance().build("/Deposit/DepositService").navigation() as DepositService
    }

    val fileListService: FileListService by lazy {
        ARouter.getInstance().build("/CloudStorage/ServicePath").navigation() as FileListService
    }

    val visitorManageService: VisitorManageService by lazy {
        ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService
    }

    val albumService: AlbumService by lazy {
        ARouter.getInstance().build("/Album/AlbumService").navigation() as AlbumService
    }

    val playService: PlayService by lazy {
        ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
    }

    val robotService: RobotService by lazy {
        ARouter.getInstance().build("/Robot/RobotService").navigation() as RobotService
    }

    val shareService: ShareService by lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    /**
     * Several properties share the /DevInfoManager prefix, but each path is resolved and cached on
     * its own.
     */
    val devInfoServiceForList: DevInfoServiceForList by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForList").navigation() as DevInfoServiceForList
    }

    val deviceInfoServiceForPlay: DeviceInfoServiceForPlay by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
    }

    /**
     * Resolves the same route as startDeviceAddRouter through its own lazy holder, so the first
     * read of each property makes its own navigation call.
     */
    val deviceAddRouter: StartDeviceAddActivity by lazy {
        ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
    }

}
