package com.jaltatia.offlinepackagekit.core

/**
 * Tells the package manager which built-in offline package a plug-in has: whether there is one,
 * its file and its version code.
 */
interface PackageProviderInterface {
    fun hasDefaultPackageForPlugin(pluginID: String): Boolean

    fun defaultPackagePathForPlugin(pluginID: String): String

    fun defaultPackageVersionCodeForPlugin(pluginID: String): Int
}
