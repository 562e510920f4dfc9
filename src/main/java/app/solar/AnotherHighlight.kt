package app.solar

import com.github.mikephil.charting.highlight.Highlight

/**
 * 阴影数据实体，color为阴影色值
 */
data class AnotherHighlight(val highlight: Highlight?, val color: Int)
