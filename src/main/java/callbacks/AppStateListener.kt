package callbacks

/**
 * Told of app-wide session states; registered on the application, which hands it to the cloud
 * layer as its token-expiry handler.
 */
interface AppStateListener {
    fun onTokenExpired()
}
