/*
 * Holds a single nullable image URL, which is null unless one is supplied.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class GetCloudAlarmImageResp(val imageUrl: String? = null)
