/*
 * Response holding the new tag's id, which may be null.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class AddTagResponse(val tagId: Long?)
