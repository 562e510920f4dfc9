/*
 * Holds an integer point, as turned into GL points by trasnformToPolygonGLPoints.
 */
package com.jaltatia.media.common

data class TPPoint(val x: Int = 0, val y: Int = 0)
