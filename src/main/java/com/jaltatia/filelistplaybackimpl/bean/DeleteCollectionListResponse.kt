/*
 * Response listing the file ids whose collection deletion failed.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class DeleteCollectionListResponse(
    val failList: ArrayList<Long>
)
