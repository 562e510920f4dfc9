/*
 * Passes each ServiceUrlInfo received through the UrlInfoObserver callback, unchanged, to the
 * shared ShareManagerImpl instance.
 */
package com.jaltatia.tpshareimplmodule

import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl
import serviceurl.UrlInfoObserver

class ServiceUrlInfoListener : UrlInfoObserver {
    override fun onServiceUrlReceived(serviceUrlInfo: ServiceUrlInfo) {
        ShareManagerImpl.instance.updateServiceUrlInfo(serviceUrlInfo)
    }
}
