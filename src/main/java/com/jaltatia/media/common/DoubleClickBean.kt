/*
 * Holds a double-click position in integer coordinates; zoomFinalType defaults to zero.
 */
package com.jaltatia.media.common

class DoubleClickBean(
    val x: Int,
    val y: Int,
    val zoomFinalType:Int = 0   //缩放完之后 比例类型
)
