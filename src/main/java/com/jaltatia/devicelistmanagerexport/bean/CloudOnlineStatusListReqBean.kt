/*
 * Request bean that holds the list of device id strings for a cloud online status query.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class CloudOnlineStatusListReqBean(
    val deviceIds: List<String>
)
