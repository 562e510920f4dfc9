/*
 * Pairs a required group id string with a required OrderUpdate.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class GroupOrderTag(
    val groupId: String,
    val orderUpdate: OrderUpdate
)
