/*
 * Request body carrying the name of a tag to add.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class AddTagReq(val tagName: String)
