/*
 * Carries the heading angle that PathFrameBean.decode returns for one frame.
 */
package com.jaltatia.media.common

data class PathDecodeOut(
    var angle: Float,
)
