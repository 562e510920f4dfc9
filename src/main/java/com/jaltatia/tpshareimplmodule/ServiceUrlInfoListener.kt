package com.jaltatia.tpshareimplmodule

import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tpshareimplmodule.core.ShareManagerImpl
import urlobserver.UrlInfoObserver

class ServiceUrlInfoListener : UrlInfoObserver {
    /**
     * Forwards every service URL update to the ShareManagerImpl.getInstance() object.
     */
    override fun onServiceUrlInfo(serviceUrlInfo: ServiceUrlInfo) {
        ShareManagerImpl.getInstance().updateServiceUrlInfo(serviceUrlInfo)
    }
}
