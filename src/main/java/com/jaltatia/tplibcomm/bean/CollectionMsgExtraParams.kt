/*
 * Wraps one nullable iv string, which construction must pass explicitly.
 */
package com.jaltatia.tplibcomm.bean

data class CollectionMsgExtraParams(
    val iv: String?
)
