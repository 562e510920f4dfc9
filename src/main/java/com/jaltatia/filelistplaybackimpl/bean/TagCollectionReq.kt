/*
 * Request body pairing a list of file ids with a list of tag ids.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class TagCollectionReq (val fileIdList: ArrayList<Long>, val tagIdList: ArrayList<Long>)
