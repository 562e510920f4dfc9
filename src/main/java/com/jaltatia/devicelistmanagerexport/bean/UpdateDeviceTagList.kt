/*
 * Wraps a single group string, with no other fields or logic.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class UpdateDeviceTagList(val group: String)
