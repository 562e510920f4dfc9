/*
 * Tracks whether the client recording was uploaded and how many tries.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class RecordUploadBean(
    var isClientRecordUploaded: Boolean = false,// 端上录像上传状态
    var clientRecordUploadTimes: Int = 0// 端上录像上传次数
)
