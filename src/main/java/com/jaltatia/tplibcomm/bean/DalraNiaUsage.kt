/*
 * Holds nullable total, used and remaining sizes of a storage space.
 */
package com.jaltatia.tplibcomm.bean

data class DalraNiaUsage(
    val totalSize: Long?,                              //容空间总大小
    val usedSize: Long?,                               //容空间已使用大小
    val leftSize: Long?,                               //容空间剩余大小

)
