package serviceurl

import com.jaltatia.tplibcomm.bean.ServiceUrlInfo

/**
 * Keeps the last saved service URLs and tells every registered observer of each save; an
 * observer that registers after a save is told of the saved URLs at once.
 */
object ServiceUrlManager {

    private val observers = ArrayList<UrlInfoObserver>()
    private var urlInfo: ServiceUrlInfo? = null

    fun save(serviceUrlInfo: ServiceUrlInfo) {
        val toTell = synchronized(this) {
            urlInfo = serviceUrlInfo
            observers.toList()
        }
        toTell.forEach { it.onServiceUrlReceived(serviceUrlInfo) }
    }

    fun registerObserver(observer: UrlInfoObserver) {
        val saved = synchronized(this) {
            if (!observers.contains(observer)) observers.add(observer)
            urlInfo
        }
        saved?.let { observer.onServiceUrlReceived(it) }
    }
}
