/*
 * Maps integer coordinates to OpenGL normalized device coordinates, so 0–10000 becomes -1..1 with
 * y flipped so that larger y goes down. It also builds GL point lists for polygons and for
 * axis-aligned rectangles.
 */
@file:JvmName("PlayerGLBoxInfoKt")

package com.jaltatia.media.common


const val GL_TRANSFERM_RATE = 5000f

/**
 * Example: x=2500 gives 2500/5000 - 1 = -0.5; transformGLY(2500) gives +0.5.
 */
fun transformGLX(x: Int): Float = x / GL_TRANSFERM_RATE - 1f

fun transformGLY(y: Int): Float = 1f - y / GL_TRANSFERM_RATE

fun trasnformToPolygonGLPoints(points: List<TPPoint>?): ArrayList<GLPoint> =
    points?.mapTo(ArrayList<GLPoint>()) { GLPoint(transformGLX(it.x), transformGLY(it.y)) } ?: ArrayList()

/**
 * Corners run top-left, top-right, bottom-right, bottom-left; e.g. x=0, y=0, width=5000,
 * height=5000 gives (-1,1) down to (0,0).
 */
fun trasnformToSquareGLPoints(x: Int, y: Int, width: Int, height: Int): ArrayList<GLPoint> {
    val glx = transformGLX(x)
    val gly = transformGLY(y)
    val endglx = glx + width / GL_TRANSFERM_RATE
    val endgly = gly - height / GL_TRANSFERM_RATE
    return arrayListOf(GLPoint(glx, gly), GLPoint(endglx, gly), GLPoint(endglx, endgly), GLPoint(glx, endgly))
}
