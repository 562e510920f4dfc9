/*
 * Gives the app one place to reach module services that are looked up by ARouter path. Each
 * service sits behind its own lazy holder, so the lookup runs on the first read of the public
 * property and later reads reuse the same instance. Kotlin's lazy is synchronized by default, so
 * concurrent first reads run the lookup once. The navigation() result is cast with as, so a path
 * with no provider (null) or a provider of another type throws at that first read, and since a
 * failed initializer stores no value, the next read tries again. LocalNetworkService is built
 * directly instead of being looked up.
 */
package app.motor

import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tpfilelistplaybackexport.router.VisitorManageService
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tprobotexportmodule.RobotService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService
import com.alibaba.android.arouter.launcher.ARouter

object ServiceLocator {

    /**
     * The holder stays private and a getter exposes only the service type, so callers never handle
     * the Lazy itself.
     */
    private val deviceInfoServiceHolder = lazy {
        ARouter.getInstance()
            .build("/DevInfoManager/DevInfoForPlay")
            .navigation() as DeviceInfoServiceForPlay
    }
    val deviceInfoServiceForPlay: DeviceInfoServiceForPlay
        get() = deviceInfoServiceHolder.value

    /**
     * Same pattern as above: build the group path, navigate, cast to the expected interface.
     */
    private val deviceListServiceHolder = lazy {
        ARouter.getInstance()
            .build("/DeviceListManager/ServicePath")
            .navigation() as DeviceListService
    }
    val deviceListService: DeviceListService
        get() = deviceListServiceHolder.value

    private val accountServiceHolder = lazy {
        ARouter.getInstance()
            .build("/Account/AccountService")
            .navigation() as AccountService
    }
    val accountService: AccountService
        get() = accountServiceHolder.value

    private val deviceSettingServiceHolder = lazy {
        ARouter.getInstance()
            .build("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService
    }
    val deviceSettingService: DeviceSettingService
        get() = deviceSettingServiceHolder.value

    private val shareServiceHolder = lazy {
        ARouter.getInstance()
            .build("/Share/ShareService")
            .navigation() as ShareService
    }
    val shareService: ShareService
        get() = shareServiceHolder.value

    private val albumServiceHolder = lazy {
        ARouter.getInstance()
            .build("/Album/AlbumService")
            .navigation() as AlbumService
    }
    val albumService: AlbumService
        get() = albumServiceHolder.value

    private val depositServiceHolder = lazy {
        ARouter.getInstance()
            .build("/Deposit/DepositService")
            .navigation() as DepositService
    }
    val depositService: DepositService
        get() = depositServiceHolder.value

    /**
     * Shares the /DeviceAdd group with deviceAddService further down, but it is a separate path
     * and a separate lookup, cast to the router type.
     */
    private val startDeviceAddActivityHolder = lazy {
        ARouter.getInstance()
            .build("/DeviceAdd/DeviceAddRouter")
            .navigation() as StartDeviceAddActivity
    }
    val startDeviceAddActivity: StartDeviceAddActivity
        get() = startDeviceAddActivityHolder.value

    private val serviceServiceHolder = lazy {
        ARouter.getInstance()
            .build("/Service/ServiceService")
            .navigation() as ServiceService
    }
    val serviceService: ServiceService
        get() = serviceServiceHolder.value

    /**
     * The path group is /VisitorManage, although the interface comes from the file-list playback
     * export package.
     */
    private val visitorManageServiceHolder = lazy {
        ARouter.getInstance()
            .build("/VisitorManage/ServicePath")
            .navigation() as VisitorManageService
    }
    val visitorManageService: VisitorManageService
        get() = visitorManageServiceHolder.value

    private val robotServiceHolder = lazy {
        ARouter.getInstance()
            .build("/Robot/RobotService")
            .navigation() as RobotService
    }
    val robotService: RobotService
        get() = robotServiceHolder.value

    private val deviceAddServiceHolder = lazy {
        ARouter.getInstance()
            .build("/DeviceAdd/DeviceAddService")
            .navigation() as DeviceAddService
    }
    val deviceAddService: DeviceAddService
        get() = deviceAddServiceHolder.value

    /**
     * FileListService is registered under the /CloudStorage group, so the path does not follow the
     * interface's name.
     */
    private val fileListServiceHolder = lazy {
        ARouter.getInstance()
            .build("/CloudStorage/ServicePath")
            .navigation() as FileListService
    }
    val fileListService: FileListService
        get() = fileListServiceHolder.value

    /**
     * As with every holder here, a wrong path only surfaces when messageService is first read, not
     * when ServiceLocator loads.
     */
    private val messageServiceHolder = lazy {
        ARouter.getInstance()
            .build("/MessageManager/ServicePath")
            .navigation() as MessageService
    }
    val messageService: MessageService
        get() = messageServiceHolder.value

    /** The phone's checks of devices on its own network. */
    val localNetworkService: network.LocalNetworkService by lazy { network.LocalNetworkService() }
}
