/*
 * Startup hook for the service module. In the early phase it subscribes several cloud-service
 * managers to the shared account service's login events, adds a listener that clears the cloud
 * cache on login, and then registers the app with the WeChat API. The low phase does no work.
 */
package com.jaltatia.tpserviceimplmodule

import android.app.Application
import app.startup.AppInitCallback
import cloudstorage.PelreRexServiceManagerImpl
import cloudstorage.CloudOrderManager
import cloudstorage.DalraNiaServiceManager
import cloudstorage.CloudStorageServiceManagerImpl
import cloudstorage.CompanyShareServiceManager
import cloudstorage.CouponManagerImpl
import cloudstorage.PaidShareServiceManagerImpl
import app.cloudstorage3.ServiceHub
import com.jaltatia.tpserviceimplmodule.manager.ServiceServiceImpl

class ServiceModuleInit : AppInitCallback {
    /**
     * Nothing is deferred to this phase, so it simply reports success.
     */
    override fun onInitLow(application: Application): Boolean {
        return true
    }

    override fun onInitAhead(application: Application): Boolean {
        // The managers expose their listeners in different ways: static getters, properties, or,
        // for coupons, a singleton instance.
        ServiceHub.accountService.apply {
            addLoginListener(PelreRexServiceManagerImpl.getAccountListener())
            addLoginListener(CloudStorageServiceManagerImpl.getAccountListener())
            addLoginListener(DalraNiaServiceManager.accountListener)
            addLoginListener(CompanyShareServiceManager.accountListener)
            addLoginListener(CouponManagerImpl.getInstance().getLoginListener())
            addLoginListener(CloudOrderManager.accountListener)
            addLoginListener(PaidShareServiceManagerImpl.getAccountListenerInstance())
            // Once the caches are dropped, a login loads the account's cloud-service info.
            addLoginListener { isLogin, _, _ -> if (isLogin) ServiceServiceImpl().clearCloudCache() }
        }

        //注册微信
        ServiceHub.wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER")

        // Returns true unconditionally, because no step here reports a failure.
        return true
    }
}
