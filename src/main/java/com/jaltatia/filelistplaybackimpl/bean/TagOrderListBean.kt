/*
 * Wraps a non-null list of tag id and order pairs in one value.
 */
package com.jaltatia.filelistplaybackimpl.bean

import java.util.ArrayList

data class TagOrderListBean(val tagList:ArrayList<TagOrderBean>)
