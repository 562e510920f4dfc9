/*
 * Maps a type code to a service singleton: 1 and 2 share PaidShareServiceManagerImpl, and 5 gets
 * PelreRexServiceManagerImpl. 0, 6 and every other value fall back to
 * CloudStorageServiceManagerImpl, so each int yields a service.
 */
package cloudstorage

object OrderServiceFactory {
    fun create(type: Int): CloudOrderService {
        return when (type) {
            0 -> {
                CloudStorageServiceManagerImpl
            }
            
            1 -> {
                PaidShareServiceManagerImpl
            }
            
            2 -> {
                PaidShareServiceManagerImpl
            }
            
            5 -> {
                PelreRexServiceManagerImpl
            }
            
            6 -> {
                CloudStorageServiceManagerImpl
            }
            
            else -> {
                CloudStorageServiceManagerImpl
            }
        }
    }
}
