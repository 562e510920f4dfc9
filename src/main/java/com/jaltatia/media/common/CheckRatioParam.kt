/*
 * Carries the video, screen and currently displayed aspect ratios plus the current scale mode.
 */
package com.jaltatia.media.common

data class CheckRatioParam(
    var videoRatio: Float, // 视频的宽高比
    val screenRatio: Float, // 屏幕的宽高比
    val curDisplayRatio: Float, // 此刻控件显示的宽高比
    val curScaleMode: Int    // 当前宽高比的获取类型
)
