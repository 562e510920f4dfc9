package app.solar

import com.github.mikephil.charting.highlight.Highlight as d_2

/**
 * 阴影数据实体，color为阴影色值
 */
data class AnotherHighlight(val highlight: d_2?, val color: Int)
