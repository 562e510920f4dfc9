package app.solar

import e4.d_2

/**
 * 阴影数据实体，color为阴影色值
 */
data class AnotherHighlight(val highlight: d_2?, val color: Int)
