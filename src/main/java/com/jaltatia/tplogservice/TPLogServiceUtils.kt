/*
 * Kotlin facade over the NetworkUtil native library. Loading the object loads the shared libraries
 * and asks native code for a handle. Every public setter then forwards its arguments, plus that
 * handle, to one native function, so callers never touch the handle.
 */
package com.jaltatia.tplogservice

object TPLogServiceUtils {

    /**
     * Initializer blocks run in source order, so both libraries are loaded before the second block
     * calls the native init.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("NetworkUtil")
    }

    private external fun setClientInfoNative(
        systemModel: String,
        systemVersion: String,
        systemBuildNumber: String,
        appID: String,
        appCategory: String,
        handle: Long
    )

    private external fun setCloudLoginNative(token: String, handle: Long)

    private external fun setCloudLogoutNative(handle: Long)

    private external fun setNetworkTypeNative(networkType: Int, handle: Long)

    private external fun setupNative(logServerUrl: String, logServerPort: Int, handle: Long)

    private external fun init(): Long

    private val handle:Long

    init {
        handle = init()
    }


    fun setClientInfo(
        systemModel: String,
        systemVersion: String,
        buildNumber: String,
        appID: String,
        appCategory: String
    ) {
        setClientInfoNative(systemModel, systemVersion, buildNumber, appID, appCategory, handle)
    }

    fun setCloudLogin(token: String) {
        setCloudLoginNative(token, handle);
    }

    fun setCloudLogout() {
        setCloudLogoutNative(handle)
    }

    fun setNetworkType(networkType: Int) {
        // A network type of 0 is sent to native code as 6; every other value passes through
        // unchanged.
        setNetworkTypeNative(if(networkType == 0) 6 else networkType, handle)
    }

    fun setDefaultLogServer() {
        setLogServer("https://logcollector.example", 443)
    }

    fun setLogServer(logServer: String, logServerPort: Int) {
       setupNative(logServer, logServerPort, handle)
    }

}
