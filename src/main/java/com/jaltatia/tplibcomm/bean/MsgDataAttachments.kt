/*
 * Pairs an optional Int type with an optional subtype array.
 */
package com.jaltatia.tplibcomm.bean

data class MsgDataAttachments(
    val msgType: Int? = null,
    val msgSubType: IntArray? = null
) {
}
