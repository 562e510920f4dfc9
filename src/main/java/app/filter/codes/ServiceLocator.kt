/*
 * Hands out the app's cross-module services from one process-wide object. Each service interface
 * is looked up through ARouter by its route path the first time its getter is called, then cast
 * and kept for later calls. The Lazy fields are private, so callers reach them only through the
 * getters. The last four getters skip ARouter and return Kotlin objects directly, two getter names
 * for each object.
 */
package app.filter.codes

import com.jaltatia.devicelistmanagerexport.service.DevInfoServiceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdepositexportmodule.router.StartDepositActivity
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdevicesettingexportmodule.service.DevInfoServiceForSetting
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tpfilelistplaybackexport.router.VisitorManageService
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Being an object, this holds one set of Lazy fields per process, so every caller shares the same
 * resolved instances.
 */
object ServiceLocator {
    /**
     * 设备设置服务
     */
    private val devSettingService = lazy {
        // Runs on the first getDevInfoForSetting call. The unchecked cast throws if the route
        // yields null or another type. A failed lazy initializer stores nothing, so the next call
        // tries the route again.
        ARouter.getInstance().build("/DevInfoManager/DevInfoForSetting").navigation() as DevInfoServiceForSetting
    }

    /**
     * lazy without a mode argument is synchronized, so other threads reading value wait while the
     * initializer runs.
     */
    fun getDevInfoForSetting() = devSettingService.value

    /**
     * 设备列表服务
     */
    private val deviceListService = lazy {
        ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
    }

    fun getDeviceListService() = deviceListService.value

    private val startDeviceAddActivity = lazy {
        ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter").navigation() as StartDeviceAddActivity
    }
    fun getStartDeviceAddActivity() = startDeviceAddActivity.value

    private val serviceService = lazy {
        ARouter.getInstance()
            .build("/Service/ServiceService").navigation() as ServiceService
    }

    fun getServiceService() = serviceService.value

    private val depositService = lazy {
        // Deposit has two routes here: this service and the activity launcher below. Each is
        // resolved and cached separately.
        ARouter.getInstance()
            .build("/Deposit/DepositService").navigation() as DepositService
    }

    fun getDepositService() = depositService.value

    private val startDepositActivity = lazy {
        ARouter.getInstance()
            .build("/Deposit/StartActivityService").navigation() as StartDepositActivity
    }

    fun getStartDepositActivity() = startDepositActivity.value

    /**
     * 设备列表服务
     */
    private val devInfoListService = lazy {
        // This is a different route and interface from deviceListService above. The two are
        // resolved and cached independently.
        ARouter.getInstance().build("/DevInfoManager/DevInfoForList").navigation() as DevInfoServiceForList
    }

    fun getDevInfoForList() = devInfoListService.value

    /**
     * 设备添加服务
     */
    private val deviceAddService = lazy {
        ARouter.getInstance().build("/DeviceAdd/DeviceAddService").navigation() as DeviceAddService
    }

    fun getDeviceAddService() = deviceAddService.value

    /**
     * 分享服务
     */
    private val shareService = lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    fun getShareService() = shareService.value

    /**
     * 播放服务
     */
    private val playService = lazy {
        ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
    }

    fun getPlayService() = playService.value

    /**
     * 相册服务
     */
    private val albumService = lazy {
        ARouter.getInstance().build("/Album/AlbumService").navigation() as AlbumService
    }

    fun getAlbumService() = albumService.value

    /**
     * 云存储服务
     */
    private val fileListService = lazy {
        // The route lives under CloudStorage but is cast to FileListService, and the getter is
        // named after the type.
        ARouter.getInstance().build("/CloudStorage/ServicePath").navigation() as FileListService
    }

    fun getFileListService() = fileListService.value

    /**
     * 访客管理服务
     */
    private val visitorManageService = lazy {
        ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService
    }

    fun getVisitorManageService() = visitorManageService.value

    /**
     * 账户服务
     */
    private val accountService = lazy {
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
    }

    fun getAccountService() = accountService.value

    /**
     * 设备播放信息服务
     */
    private val devicePlayInfoService = lazy {
        // This is the third DevInfoManager route, beside the setting and list ones. Each interface
        // is resolved by its own path.
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
    }

    fun getDevicePlayInfoService() = devicePlayInfoService.value

    /** The settings main screen's device rules and main screen rules (SettingPageServices.kt). */
    fun getDeviceService() = DeviceEntryService

    /**
     * Returns the same object as getDeviceService, with no router lookup and no laziness.
     */
    fun getDeviceManager() = DeviceEntryService

    fun getMainService() = MainPageService

    /**
     * Alias of getMainService; both return the MainPageService object.
     */
    fun getAppService() = MainPageService
}
