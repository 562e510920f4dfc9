/*
 * Pairs an optional list of tag info objects with an optional maximum tag number, either of which
 * may be null.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo

import java.util.ArrayList

data class TagListBean(val tagList:ArrayList<DalraNiaTagInfo>?,val maxTagNumber:Int?)
