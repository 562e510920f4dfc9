/*
 * UrlManagerModuleInit is a startup hook that sets the address requestAllServiceUrl uses and
 * registers a login listener that refreshes the service URLs. On each login, the stored URL info
 * is saved again first, and then a fresh request runs. When that request succeeds, the listener
 * saves the result and moves the message and alarm cloud services to the returned addresses.
 * Logouts leave everything unchanged.
 */
package com.jaltatia.tpurlmanager

import devicelist.callback.OrderUpdateCallback
import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tpnetworkutil.CloudServerSetting
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.melsaro.ipc.R.string as EnvironmentStrings
import serviceurl.UrlInfoCallback
import app.startup.AppInitCallback

class UrlManagerModuleInit : AppInitCallback {

    val devListService by lazy {
        ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as DeviceListService
    }
    /**
     * The lookup is lazy, so routing resolves AccountService on first use in onInitAhead rather
     * than when the object is built.
     */
    val accountService by lazy {
        ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
    }

    class AccountStateListener : OrderUpdateCallback {

        /**
         * This is called only when requestAllServiceUrl succeeds. msg and msgAlarm are applied
         * only when present, so otherwise those services keep their earlier addresses.
         */
        class ServiceUrlLoadedListener : UrlInfoCallback {
            override fun onServiceUrlLoaded(serviceUrlInfo: ServiceUrlInfo) {
                TPUrlManager.saveUrlInfo(serviceUrlInfo)
                serviceUrlInfo.msg?.let{
                    TPNetworkContext.updateServiceUrl("service.messageCloud", it)
                }
                serviceUrlInfo.msgAlarm?.let{
                    TPNetworkContext.updateServiceUrl("service.msgAlarmCloud", it)
                }
            }
        }

        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // A logout does nothing, and the stored URLs stay as they are.
            if (isLogin){
                val loadedListener = ServiceUrlLoadedListener()
                // The stored info goes to ServiceUrlManager.save before the network request, so it
                // is saved first and the fresh info follows when it arrives.
                TPUrlManager.getCurrentUrlInfo()?.let{
                    TPUrlManager.saveUrlInfo(it)
                }
                TPUrlManager.requestAllServiceUrl(loadedListener)
            }

        }

    }

    override fun onInitAhead(application: Application) : Boolean {
         //登录状态监听器 登录后重新获取服务地址
        accountService.addLoginListener(AccountStateListener())
        val appName = BuildConfig.FLAVOR.lowercase()
        var url = "https://primary.example"
        if (appName == application.getString(EnvironmentStrings.primaryBrandName)){
            url = "https://primary.example"
        }else if (appName == application.getString(EnvironmentStrings.secondaryBrandName)){
            url = "https://secondary.example"
        }else if (appName == application.getString(EnvironmentStrings.tertiaryBrandName)){
            url = "https://tertiary.example"
        }
        // requestAllServiceUrl sends its request to this address: the cloud address setting,
        // which stands for the flavour's host on this machine.
        TPUrlManager.serverUrl = CloudServerSetting.baseUrl()
        return true
    }

    /**
     * There is no work at this stage, and it always reports true.
     */
    override fun onInitLow(application: Application): Boolean {
        return true
    }


}
