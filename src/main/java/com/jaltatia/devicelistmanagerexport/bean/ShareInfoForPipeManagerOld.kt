/*
 * Plain value pair of a share id and an integer sequence number.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class ShareInfoForPipeManagerOld(val shareId: String, val shareSeqNum: Int)
