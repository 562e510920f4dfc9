package com.jaltatia.tplibcomm.bean

/**
 * Bean representing information about the newest version of an app with its
 * associated platform details.
 *
 * @param appPackageName The package name of the application.
 * @param currentVersionCode The version code of the application.
 * @param platform The platform information.
 * @param platformVersion The version of the platform.
 * @param cloudUserName Optional cloud user name.
 * @param systemDigits Optional system digits.
 */
class NewestAppVersionWithPlatform(
    private val appPackageName: String,
    private val currentVersionCode: Int,
    private val platform: String,
    private val platformVersion: String,
    private val cloudUserName: String? = null,
    private val systemDigits: String? = null
)
