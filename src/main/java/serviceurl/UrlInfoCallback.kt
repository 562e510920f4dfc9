package serviceurl

import com.jaltatia.tplibcomm.bean.ServiceUrlInfo

/**
 * Told when a request for the service URLs has been answered.
 */
interface UrlInfoCallback {
    fun onServiceUrlLoaded(serviceUrlInfo: ServiceUrlInfo)
}
