/*
 * Holds a detection region as four corner points with pan, tilt, zoom and enhancement settings,
 * and reduces those corners to an integer bounding Rect.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import android.graphics.PointF
import android.graphics.Rect

data class RegionInfo(val id: Int?, val areaInfo: AreaInfo, val positionPan: String, val positionTilt: String, val positionZoom: String,
                      val peopleEnhanceEnabled: Boolean, val vehicleEnhanceEnabled: Boolean, val nonVehicleEnhanceEnabled: Boolean, var sensitivity: String? = null) {

    data class AreaInfo(val point1: PointF, val point2: PointF, val point3: PointF, val point4: PointF, val isRect: Boolean) {
        /**
         * x=10, y=20, width=30, height=40 gives corners (10,20), (40,20), (40,60), (10,60).
         */
        constructor(x: Float, y: Float, width: Float, height: Float, isRect: Boolean)
                : this(PointF(x, y), PointF(x + width, y), PointF(x + width, y + height), PointF(x, y + height), isRect)

        // Sorted coordinates: first entry is the minimum, last the maximum
        fun getRectAreaInfo(): Rect {
            // toInt truncates toward zero before sorting, so 12.9 becomes 12.
            val arrayX = intArrayOf(point1.x.toInt(), point2.x.toInt(), point3.x.toInt(), point4.x.toInt()).apply {
                sort()
            }
            val arrayY = intArrayOf(point1.y.toInt(), point2.y.toInt(), point3.y.toInt(), point4.y.toInt()).apply {
                sort()
            }
            // Taking indexes 0 and 3 bounds any quadrilateral: corners (10,20), (40,25), (38,60),
            // (5,55) give Rect(5,20,40,60).
            return Rect(arrayX[0], arrayY[0], arrayX[3], arrayY[3])
        }
    }

}
