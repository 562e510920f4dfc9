/*
 * Plain WAN status model with the same four fields as RouterWanStatusEntity, but without JSON key
 * mapping.
 */
package com.jaltatia.tplibcomm.bean

data class RouterWanStatus(
        val errorCode: Int,
        val linkStatus: Int,
        val phyStatus: Int,
        val proto: String
)
