/*
 * Request body naming a tag by its id and its new name.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class RenameTagReq (val newTagName: String, val tagId: Long)
