/*
 * Top-level config holding an app version and a nullable list of TrackConfigBean entries.
 */
package com.jaltatia.tpdatastatistics.bean

data class TrackConfigs(
    val appVersion: String? = null,
    val configs: List<TrackConfigBean>? = null
)
