/*
 * Holds process-wide references to feature services that ARouter resolves by route path.
 * initServices must run before any property is read, because each lateinit property throws
 * UninitializedPropertyAccessException until it is assigned. Each lookup casts the navigation
 * result with a plain as to the expected interface, so a path that resolves to null or to another
 * type throws during initServices, and the properties after it stay unassigned.
 */
package app.res3

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tprobotexportmodule.DevInfoServiceForRobot
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService

object ServiceLocator {
    lateinit var robotService: DevInfoServiceForRobot

    lateinit var deviceSettingService: DeviceSettingService

    lateinit var deviceListService: DeviceListService

    lateinit var playService: PlayService

    lateinit var deviceAddService: DeviceAddService

    lateinit var shareService: ShareService

    lateinit var accountService: AccountService

    lateinit var serviceService: ServiceService

    /**
     * The lookups do not depend on each other, so their order only decides which properties are
     * already set if a cast throws. Calling this again replaces every reference with whatever
     * ARouter returns at that moment.
     */
    fun initServices() {
        robotService = ARouter.getInstance().build("/DevInfoManager/DevInfoForRobot").navigation() as DevInfoServiceForRobot
        deviceSettingService = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
        deviceListService = ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
        playService = ARouter.getInstance().build("/Play/ServicePath").navigation() as PlayService
        deviceAddService = ARouter.getInstance().build("/DeviceAdd/DeviceAddService").navigation() as DeviceAddService
        shareService = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
        accountService = ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
        serviceService = ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
    }
}
