/*
 * Bundles cloudUserName with old and new password strings, all required.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudModifyPwdReqBean(
    val cloudUserName: String,
    val oldCloudPassword: String,
    val newCloudPassword: String
)
