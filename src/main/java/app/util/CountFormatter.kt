/*
 * Turns a count into display text. Zero becomes a none string and 1 to 9999 print as digits.
 * Larger or negative values are divided by 10000, shown to one decimal, and followed by a unit
 * string.
 */
package app.util

import android.content.res.Resources
import discover.R
import kotlin.math.roundToInt

object CountFormatter {

    @JvmStatic
    fun formatCount(resources: Resources, count: Int): String {
        return when (count) {
            0 -> {
                resources.getString(R.string.discover_common_none)
            }

            in 1..9999 -> {
                count.toString()
            }

            else -> {
                // Example: 12345 gives 12.345 after scaling, rounds to 12, and divided by 10 gives
                // 1.2 before the unit.
                val countRounded = (count / 10000.0f * 10).roundToInt() / 10.0f
                "$countRounded${resources.getString(R.string.common_video_list_count_unit)}"
            }
        }
    }
}
