/*
 * Describes one firmware entry: ids, type, version, release date and log, upgrade level and
 * location, each optional and null by default.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class FwBean(
    val fwId: String? = null,
    val hwId: String? = null,
    val fwType: String? = null,
    val fwVer: String? = null,
    val fwReleaseDate: String? = null,
    val fwUpgradeLevel: Int? = null,
    val fwReleaseLog: String? = null,
    val fwReleaseLogUrl: String? = null,
    val fwLocation: Int? = null
)
