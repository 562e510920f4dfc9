/*
 * Holds a nullable CollectionFile list plus a nullable next timestamp and next file id.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.bean.CollectionFile

data class GetCollectionListResponse(
    val nextTimestamp: Long?,
    val nextFileId: Long?,
    val fileList: ArrayList<CollectionFile>?
)
