/*
 * Request payload holding an app's package name, platform, version code and MD5, each defaulting
 * to empty or zero.
 */
package com.jaltatia.tplibcomm.bean

data class CheckAppMD5RequestBean(
    val appPackageName:String = "",
    val platform :String = "",
    val versionCode :Int = 0,
    val md5:String = ""
)
