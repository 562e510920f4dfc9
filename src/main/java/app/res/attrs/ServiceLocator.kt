/*
 * Resolves four cross-module services by ARouter path, each on its first request, and caches the
 * instance for all later calls.
 */
package app.res.attrs

import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpdepositexportmodule.service.DevInfoServiceForDeposit
import com.jaltatia.tpshareexportmodule.ShareService
import com.alibaba.android.arouter.launcher.ARouter

object ServiceLocator {
    /**
     * Kotlin lazy is synchronized by default, so the lookup runs once even when two threads ask at
     * the same moment. If navigation returns null or another type, the cast throws on that access;
     * the failure is not cached, so the next call tries again.
     */
    private val accountServiceLazy = lazy {
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
    }
    
    private val devInfoServiceLazy = lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForDeposit").navigation() as DevInfoServiceForDeposit
    }
    
    private val deviceListServiceLazy = lazy {
        ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
    }
    
    private val shareServiceLazy = lazy {
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    }

    @JvmStatic
    fun initialize() {
    }
    
    @JvmStatic
    fun getAccountService(): AccountService {
        return accountServiceLazy.value
    }
    
    @JvmStatic
    fun getDevInfoService(): DevInfoServiceForDeposit {
        return devInfoServiceLazy.value
    }
    
    @JvmStatic
    fun getDeviceListService(): DeviceListService {
        return deviceListServiceLazy.value
    }
    
    @JvmStatic
    fun getShareService(): ShareService {
        return shareServiceLazy.value
    }
}
