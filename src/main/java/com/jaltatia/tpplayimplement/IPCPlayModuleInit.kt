/*
 * Hooks the playback module into app startup. In the early phase it registers a login listener, a
 * service-URL observer and a permanent observer on the application's toast LiveData, and that
 * observer forwards network details to IPCPlayerManager. The nested callbacks turn account changes
 * and received service URLs into player and window-manager calls.
 */
package com.jaltatia.tpplayimplement

import android.app.Application
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.phone.network.TPWifiManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpurlmanager.TPUrlManager
import app.motor.ServiceLocator
import app.startup.AppInitCallback
import devicelist.callback.OrderUpdateCallback
import serviceurl.UrlInfoObserver

class IPCPlayModuleInit : AppInitCallback {

    override fun onInitAhead(application: Application): Boolean {
        ServiceLocator.accountService.addLoginListener(LoginCallback())
        TPUrlManager.registerUrlObserver(ServerInfoCallback())
        // observeForever is not tied to a lifecycle, so this block runs on every emitted value for
        // the application's lifetime, re-reading DNS, SSID and addresses each time.
        BaseApplication.getAppInstance().toastLiveData.observeForever {
            val dnsIPs = TPNetworkUtils.getDns(application)
            val currentSSID = TPWifiManager.getInstance(BaseApplication.getAppInstance()).currentSSID ?: ""
            // Strip the IPv6 scope id from every address
            val ipAddressList = TPNetworkUtils.getAllIPAddress().map { ip -> ip.substringBefore(IPV6_SCOPE_ID_SEPARATOR) }
            // Only 0 means disconnected: null gives true, 0 gives false, 3 gives true.
            val isConnected = it == null || it != 0
            IPCPlayerManager.notifyNetworkChange(isConnected, dnsIPs.first, dnsIPs.second, ipAddressList, currentSSID, it)
        }
        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }

    class LoginCallback : OrderUpdateCallback {

        /**
         * A true flag switches to the given account, and false is treated as a logout.
         */
        override fun onAccountChanged(flag: Boolean, account: String, token: String) {
            if (flag) {
                TPWindowManager.instance.switchUser(account)
            } else {
                ServiceLocator.serviceService.onAccountLogout()
            }
        }
    }

    class ServerInfoCallback : UrlInfoObserver {
        override fun onServiceUrlReceived(serviceUrlInfo: ServiceUrlInfo) {
            // The token is read when the URL arrives, and a missing token is passed as an empty
            // string.
            IPCPlayerManager.initServerInfo(ServiceLocator.accountService.getToken().orEmpty(), serviceUrlInfo)
        }
    }

    companion object {
        private const val IPV6_SCOPE_ID_SEPARATOR = "%"
    }
}
