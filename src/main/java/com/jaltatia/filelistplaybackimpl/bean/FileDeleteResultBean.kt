/*
 * Result of a delete: errorCode starts at -1, failCount at 0, isAllFailed false.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class FileDeleteResultBean(
    val errorCode:Int = -1,
    val failCount:Int = 0,
    val isAllFailed:Boolean = false
)
