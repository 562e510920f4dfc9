/*
 * Reaches feature modules through ARouter by path and keeps each result as a lazily set property
 * of a single object. Each property navigates to its path once, on first access, casts the result
 * to the expected interface, and returns that instance on later reads. A failed navigation or
 * wrong type makes the cast throw. Kotlin lazy does not keep the failure, so the next access tries
 * the lookup again.
 */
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
import com.alibaba.android.arouter.launcher.ARouter

object ServiceRouter {

    val accountService: AccountService by lazy {
        // The path string must match the route the providing module registers, or the lookup fails
        // at first access.
        ARouter.getInstance().build("/Account/AccountService")
            .navigation() as AccountService
    }

    val albumService: AlbumService by lazy {
        ARouter.getInstance().build("/Album/AlbumService")
            .navigation() as AlbumService
    }

    val serviceService: ServiceService by lazy {
        ARouter.getInstance().build("/Service/ServiceService")
            .navigation() as ServiceService
    }

    val deviceSettingService: DeviceSettingService by lazy {
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService
    }

    val deviceAddService: DeviceAddService by lazy {
        ARouter.getInstance().build("/DeviceAdd/DeviceAddService")
            .navigation() as DeviceAddService
    }

    val deviceListService: DeviceListService by lazy {
        ARouter.getInstance().build("/DeviceListManager/ServicePath")
            .navigation() as DeviceListService
    }

    /**
     * Unlike the service properties above, the last three resolve objects whose types are named
     * for starting activities, in the account, deposit and device-add modules.
     */
    val startAccountActivity: StartAccountActivity by lazy {
        ARouter.getInstance().build("/Account/StartActivityService")
            .navigation() as StartAccountActivity
    }

    val startDepositActivity: StartDepositActivity by lazy {
        ARouter.getInstance().build("/Deposit/StartActivityService")
            .navigation() as StartDepositActivity
    }

    val startDeviceAddActivity: StartDeviceAddActivity by lazy {
        ARouter.getInstance().build("/DeviceAdd/DeviceAddRouter")
            .navigation() as StartDeviceAddActivity
    }
}
