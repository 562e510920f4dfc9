package callbacks

import com.jaltatia.tpnetworkutil.TokenExpiredHandler

/**
 * Told of app-wide session states; registered on the application, which hands it to the cloud
 * layer as its token-expiry handler.
 */
interface AppStateListener : TokenExpiredHandler {
    override fun onTokenExpired()
}
