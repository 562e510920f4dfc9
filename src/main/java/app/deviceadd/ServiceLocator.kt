/*
 * Resolves the app's module services by ARouter path and caches each one in a Kotlin lazy. A
 * service's route is therefore looked up and cast only on the first call to its getter, and later
 * calls return the same cached instance. Kotlin's default lazy is synchronized, so concurrent
 * first calls run the lookup once. The public getters only read these lazies, and nothing is
 * resolved until a getter is called.
 */
package app.deviceadd

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DevInfoServiceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import channel.ChannelService
import com.jaltatia.tpdeviceaddexportmodule.service.DevInfoServiceForDeviceAdd
import com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpplayexport.router.PlayService
import com.jaltatia.tpserviceexportmodule.service.DevInfoServiceForService
import com.jaltatia.tpserviceexportmodule.service.ServiceService

object ServiceLocator {

    // Device Add Services
    private val deviceAddInfoService: Lazy<DevInfoServiceForDeviceAdd> = lazy {
        // If navigation returns null or an object of another type, the cast throws. Kotlin's lazy
        // caches nothing when its initializer throws, so the next call to
        // getDevInfoServiceForDeviceAdd retries the whole route lookup. The other lazies in this
        // object behave the same way.
        ARouter.getInstance().build("/DevInfoManager/DevInfoForDeviceAdd")
            .navigation() as DevInfoServiceForDeviceAdd
    }

    // Device List Services
    private val deviceListService: Lazy<DeviceListService> = lazy {
        ARouter.getInstance().build("/DeviceListManager/ServicePath")
            .navigation() as DeviceListService
    }
    private val devInfoListService: Lazy<DevInfoServiceForList> = lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForList")
            .navigation() as DevInfoServiceForList
    }

    // Service Module Device Info
    private val devInfoServiceForService: Lazy<DevInfoServiceForService> = lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForService")
            .navigation() as DevInfoServiceForService
    }

    // Account Service
    private val accountService: Lazy<AccountService> = lazy {
        ARouter.getInstance().build("/Account/AccountService")
            .navigation() as AccountService
    }

    // Device Setting Service
    private val deviceSettingService: Lazy<DeviceSettingService> = lazy {
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService")
            .navigation() as DeviceSettingService
    }

    // Service Service
    private val serviceService: Lazy<ServiceService> = lazy {
        ARouter.getInstance().build("/Service/ServiceService")
            .navigation() as ServiceService
    }

    // Play Service
    private val playService: Lazy<PlayService> = lazy {
        ARouter.getInstance().build("/Play/ServicePath")
            .navigation() as PlayService
    }

    // Device Add Service
    private val deviceAddService: Lazy<DeviceAddService> = lazy {
        ARouter.getInstance().build("/DeviceAdd/DeviceAddService")
            .navigation() as DeviceAddService
    }

    /**
     * Callers reach each service only through these getters, so the first getter call decides when
     * routing happens.
     */
    fun getAccountService(): AccountService {
        return accountService.value
    }

    fun getDevInfoServiceForDeviceAdd(): DevInfoServiceForDeviceAdd {
        return deviceAddInfoService.value
    }

    fun getDevInfoServiceForList(): DevInfoServiceForList {
        return devInfoListService.value
    }

    fun getDeviceListService(): DeviceListService {
        return deviceListService.value
    }

    fun getServiceService(): ServiceService {
        return serviceService.value
    }

    fun getDeviceSettingService(): DeviceSettingService {
        return deviceSettingService.value
    }

    fun getPlayService(): PlayService {
        return playService.value
    }

    // Channel info is loaded by a plain object, not a routed service
    fun getChannelService(): ChannelService {
        // ChannelService is a Kotlin object, so this returns its single instance directly, with no
        // lazy or ARouter lookup.
        return ChannelService
    }
}
