package com.jaltatia.tpplayimplement.ui.bean

/**
 * 记录预览画面显示区域的顶点位置信息。
 * 位置取值范围为0~1.0, 代表数值在相应边长定义为1.0
 */
data class PreviewDisplayAreaVertexInfo(
    var leftVertex: Float = 0.0.toFloat(),
    var topVertex: Float = 0.0.toFloat(),
    var rightVertex: Float = 1.0.toFloat(),
    var bottomVertex: Float = 1.0.toFloat()
)
