/*
 * Holds one tag id together with its order value as an immutable pair.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class TagOrderBean(val tagId:Long,val order:Int)
