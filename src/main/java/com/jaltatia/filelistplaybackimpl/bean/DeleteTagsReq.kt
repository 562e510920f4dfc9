/*
 * Request body carrying the list of Long tag values to delete.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class DeleteTagsReq(
    val tagList: ArrayList<Long>
)
