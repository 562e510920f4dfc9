/*
 * Spacing values in pixels, each converted from dp once when the object is first used and shared
 * by the grid decoration.
 */
package ui.decoration

import com.jaltatia.phone.screen.TPScreenUtils

object SpacingDimens {
    private val defaultSpacing = TPScreenUtils.dp2px(15f)
    val topSpacing = TPScreenUtils.dp2px(12f)
    val bottomSpacing = TPScreenUtils.dp2px(12f)
    val startEdgeSpacing = TPScreenUtils.dp2px(20f)
    val innerSpacing = TPScreenUtils.dp2px(6f)
    val endEdgeSpacing = TPScreenUtils.dp2px(20f)
}
