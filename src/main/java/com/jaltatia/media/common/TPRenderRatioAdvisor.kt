/*
 * Suggests a display ratio and scale mode for a video stream by snapping its width/height ratio to
 * the nearest supported ratio. checkUpdateDisplayRatio returns null when the parameters equal the
 * previous call's or the scale mode is 2. Otherwise it returns a result whose fields are set only
 * when a change is advised. A positive ratio from setMainRatio replaces the stream ratio, turned
 * to match the stream's orientation.
 */
package com.jaltatia.media.common

import com.jaltatia.util.TPTransformUtils
import kotlin.math.abs

class TPRenderRatioAdvisor {

    /**
     * 支持的显示比例（宽 / 高）
     */
    private val supportRatios =
        arrayListOf(0.28125f, 0.375f, 0.5f, 0.5625f, 0.75f, 1f, 1.125f, 4f / 3f, 16f / 9f)

    private var mainRatio = 0f

    private var lastCheckParam: CheckRatioParam? = null

    fun setMainRatio(mainRatio: Float) {
        this.mainRatio = mainRatio
    }

    private fun advisedRatio(ratio: Float): Float = if (supportRatios.contains(ratio)) {
        ratio
    } else {
        // Example: 1.6 is 0.178 from 16/9 and 0.267 from 4/3, so 16/9 is chosen.
        supportRatios.minByOrNull { abs(it - ratio) } ?: ratio
    }

    fun checkUpdateDisplayRatio(ratioParam: CheckRatioParam): CheckRatioResult? {
        if (ratioParam == lastCheckParam || ratioParam.curScaleMode == 2) {
            return null
        }
        lastCheckParam = ratioParam
        val result = CheckRatioResult()

        // If exactly one of the two ratios is below 1, the orientations differ and the inverse is
        // used; e.g. mainRatio 16/9 with videoRatio 0.5625 gives 9/16.
        if (mainRatio > 0) {
            // 主片那边没有对于横竖屏状态进行区分，因此根据主视频流的宽高比判断是否是相反状态，如果是相反状态，适配屏幕方向进行处理
            ratioParam.videoRatio =
                if ((mainRatio - 1f) * (ratioParam.videoRatio - 1f) < 0f) 1 / mainRatio else mainRatio
        }

        val advisedRatio = advisedRatio(ratioParam.videoRatio) //参考比例更新

        // Mode 0 advises mode 1 only when the video and screen orientations differ. Mode 1 advises
        // any ratio change, and any other mode returns an empty result.
        when (ratioParam.curScaleMode) {
            0 -> {
                if ((ratioParam.videoRatio - 1f) * (ratioParam.screenRatio - 1f) < 0f) {//检测到需要切换ScaleMode，主要是横竖屏切换时切换
                    result.advisedScaleMode = 1
                    if (!TPTransformUtils.equalsFloat(ratioParam.curDisplayRatio, advisedRatio)) {
                        result.advisedRatio = advisedRatio
                    }
                }
            }
            1 -> {
                if (!TPTransformUtils.equalsFloat(ratioParam.curDisplayRatio, advisedRatio)) {
                    result.advisedRatio = advisedRatio
                }
            }
        }
        return result
    }
}
