/*
 * Provides a box-select variant of FlexibleAreaView for obstacles, with a solid border, matching
 * border and corner colours, no inner fill and edit mode always on. The secondary constructor
 * starts from an identity matrix, turns two opposite points into four corners and hands them to
 * the base class as origin corners.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

import android.content.Context
import android.graphics.Matrix
import com.jaltatia.tplibcomm.ui.view.flexibleview.FlexibleBaseView
import com.melsaro.ipc.R.color as ColorRes

/**
 * 障碍物框选控件
 */
class RobotBarrierMarqueeView(context: Context):FlexibleAreaView(context){

    constructor(context: Context,pointList:ArrayList<FloatArray>):this(context){
        finalMatrix = Matrix()
        needDrawCorner = true
        setMarqueePoints(pointList)
    }
    init {
        setBorderColor(ColorRes.marquee_border)
        setCornerColor(ColorRes.marquee_border)
        setBorderEffect(FlexibleBaseView.BorderEffect.SOLID)
        hideInnerAreaPaint()
        setEditStatus(true)
    }

    private fun setMarqueePoints(pointList: ArrayList<FloatArray>){
        var currentPoinList = pointList
        // If the two points fail the base-class check, both corners fall back to (0, 0).
        if (!isOriginCornersValid(currentPoinList, 2)) {
            currentPoinList = arrayListOf(
                floatArrayOf(0f, 0f),
                floatArrayOf(0f, 0f)
            )
        }
        // Corner 1 takes p1's x and p0's y, and corner 3 takes p0's x and p1's y. This matches the
        // 0→1 width and 0→3 height used by FlexibleAreaView. For example, (10,20) and (110,70)
        // become (10,20), (110,20), (110,70) and (10,70).
        val corners = arrayListOf(
            currentPoinList[0],
            floatArrayOf(currentPoinList[1][0], currentPoinList[0][1]),
            currentPoinList[1],
            floatArrayOf(currentPoinList[0][0], currentPoinList[1][1])
        )
        setOriginCorners(corners)
    }

}
