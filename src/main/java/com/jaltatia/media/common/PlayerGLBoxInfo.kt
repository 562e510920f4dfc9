/*
 * Holds a box's points and border color, defaulting to RGBA(1F, 1F, 1F).
 */
package com.jaltatia.media.common

class PlayerGLBoxInfo(
    val objPoints: ArrayList<GLPoint> = ArrayList(),
    var borderColor: RGBA = RGBA(1F, 1F, 1F)
)
