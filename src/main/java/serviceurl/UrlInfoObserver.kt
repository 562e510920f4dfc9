package serviceurl

import com.jaltatia.tplibcomm.bean.ServiceUrlInfo

/**
 * Told each time service URLs are saved (ServiceUrlManager).
 */
interface UrlInfoObserver {
    fun onServiceUrlReceived(serviceUrlInfo: ServiceUrlInfo)
}
