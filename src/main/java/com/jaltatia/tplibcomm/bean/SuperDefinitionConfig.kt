/*
 * Holds an on/off flag and a selected area, given as a side ratio and a start point, and derives a
 * GL position and scale from them. Both derived values are recomputed on every read, so changes
 * made through the mutators below show up at once.
 */
package com.jaltatia.tplibcomm.bean

private const val DEFAULT_SELECTED_AREA_RATIO = 0.5f
private const val DEFAULT_SELECTED_AREA_START_POINT = 0.25f
private const val GL_SIDE_SCALE = 2f
private const val GL_START_POINT_VALUE = -1f

/**
 * 超清播放选区配置
 */
data class SuperDefinitionConfig(
    /** 超清开关 */
    var enabled: Boolean = true,
    var selectedAreaRatio: Float = DEFAULT_SELECTED_AREA_RATIO,
    var selectedAreaLocation: Pair<Float, Float> =
        Pair(DEFAULT_SELECTED_AREA_START_POINT, DEFAULT_SELECTED_AREA_START_POINT)
) {

    val gLLocation: Pair<Float, Float>
        get() {
            // With the default ratio 0.5 at (0.25, 0.25), x = -0.25*2/0.5 - 1 = -2 and y =
            // (0.25-1)*2/0.5 + 1 = -2. A disabled config or a ratio of zero or less skips the
            // division and yields (-1, -1).
            return if (enabled && selectedAreaRatio > 0) {
                val glLocationX: Float =
                    (-selectedAreaLocation.first * GL_SIDE_SCALE / selectedAreaRatio + GL_START_POINT_VALUE)
                val glLocationY: Float =
                    ((selectedAreaLocation.second + GL_START_POINT_VALUE) * GL_SIDE_SCALE / selectedAreaRatio - GL_START_POINT_VALUE)
                Pair(glLocationX, glLocationY)
            } else {
                Pair(GL_START_POINT_VALUE, GL_START_POINT_VALUE)
            }
        }

    val gLScaleSize: Pair<Float, Float>
        get() {
            if (enabled && selectedAreaRatio > 0) {
                // A ratio of 0.5 gives 4 on each axis, and the fallback is 2.
                val value = GL_SIDE_SCALE / selectedAreaRatio
                return Pair(value, value)
            } else {
                return Pair(
                    GL_SIDE_SCALE,
                    GL_SIDE_SCALE
                )
            }
        }

    fun switchEnabled() {
        this.enabled = !this.enabled
    }

    fun updateSelectedArea(selectedAreaRatio: Float, areaLocation: Pair<Float, Float>) {
        this.selectedAreaRatio = selectedAreaRatio
        this.selectedAreaLocation = areaLocation
    }

    fun resetSelectedArea() {
        selectedAreaRatio = DEFAULT_SELECTED_AREA_RATIO
        selectedAreaLocation =
            Pair(DEFAULT_SELECTED_AREA_START_POINT, DEFAULT_SELECTED_AREA_START_POINT)
    }
}
