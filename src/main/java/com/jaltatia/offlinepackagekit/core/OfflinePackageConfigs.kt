/*
 * Holds the settings for offline package setup, including directories, plugin IDs, bundled asset
 * names and the provider handed to native code.
 */
package com.jaltatia.offlinepackagekit.core

class OfflinePackageConfigs(
    var packageName: String = "",
    var terminalUUID: String = "",
    var storageDir: String = "",
    var assetsTempDir: String = "",
    var pluginIDArray: Array<String> = arrayOf(),
    var assetsFileNameArray: Array<String> = arrayOf(),
    var packageProvider: PackageProviderInterface
)
