package app.router

import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpaccountexportmodule.router.StartAccountActivity
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdepositexportmodule.router.StartDepositActivity
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import n1.a_2

/**
 * Each service is looked up by path on first access and then cached. A lookup that yields null or
 * another type throws at that access, not at startup.
 */
object ServiceRouter {

    val accountService: AccountService by lazy {
        a_2.c().a("/Account/AccountService")
            .navigation() as AccountService
    }

    val albumService: AlbumService by lazy {
        a_2.c().a("/Album/AlbumService")
            .navigation() as AlbumService
    }

    val serviceService: ServiceService by lazy {
        a_2.c().a("/Service/ServiceService")
            .navigation() as ServiceService
    }

    val deviceSettingService: DeviceSettingService by lazy {
        a_2.c().a("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService
    }

    val deviceAddService: DeviceAddService by lazy {
        a_2.c().a("/DeviceAdd/DeviceAddService")
            .navigation() as DeviceAddService
    }

    val deviceListService: DeviceListService by lazy {
        // This path does not follow the "/Module/ModuleService" pattern of the others, so it must
        // stay exactly as written.
        a_2.c().a("/DeviceListManager/ServicePath")
            .navigation() as DeviceListService
    }

    /**
     * The three activity starters are lazy too, so looking one up does not force the lookup of any
     * other.
     */
    val startAccountActivity: StartAccountActivity by lazy {
        a_2.c().a("/Account/StartActivityService")
            .navigation() as StartAccountActivity
    }

    val startDepositActivity: StartDepositActivity by lazy {
        a_2.c().a("/Deposit/StartActivityService")
            .navigation() as StartDepositActivity
    }

    val startDeviceAddActivity: StartDeviceAddActivity by lazy {
        a_2.c().a("/DeviceAdd/DeviceAddRouter")
            .navigation() as StartDeviceAddActivity
    }
}
