/*
 * Request carrying the numeric file ids of collection entries to delete.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DeleteCollectionListReq(
    val fileIdList: ArrayList<Long>
)
