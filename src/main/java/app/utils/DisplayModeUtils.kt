/*
 * Converts fisheye mode lists for top and wall mounting into display-mode codes and marks matching
 * DisplayMode entries as supported. It also maps those codes to icons, names and a second code
 * set. createTopDisplayModes and createWallDisplayModes build all-unsupported arrays that the mark
 * methods then update in place. Codes 0, 7 and 8 share the original icon and name.
 */
package app.utils

import android.content.Context
import app.ids.R
import com.jaltatia.tplibcomm.bean.DisplayMode

object DisplayModeUtils {

    /**
     * Translates each input mode, then sets support on each entry whose displayMode equals a
     * translated value; entries are only set to true, never cleared. E.g. input [1, 4] becomes [3,
     * 6] and marks entries 3 and 6; a null or unknown input becomes 7.
     */
    fun markSupportedTopModes(
        topFishEyeModeFromTPWComm: MutableList<Int?>,
        topDisplayMode: Array<DisplayMode>
    ) {
        val list: MutableList<Int?> = java.util.ArrayList()
        for (mode in topFishEyeModeFromTPWComm) {
            val transform = when (mode) {
                // Inputs 1 and 3 both yield 3, so the translated list can hold duplicates, which
                // only set the same flag twice.
                1, 3 -> 3
                4 -> 6
                2 -> 2
                else -> 7
            }
            list.add(transform)
        }
        for (displayMode in topDisplayMode) {
            for (mode in list) {
                if (mode == displayMode.displayMode) {
                    displayMode.setSupport(true)
                }
            }
        }
    }

    /**
     * Wall translation maps 1 to 4, 2 to 5, 3 to 9, and anything else, null included, to 8; code 5
     * has no entry in the array from createWallDisplayModes.
     */
    fun markSupportedWallModes(
        wallFishEyeModeFromTPWComm: MutableList<Int?>,
        wallDisplayMode: Array<DisplayMode>
    ) {
        val list: MutableList<Int?> = java.util.ArrayList()
        for (mode in wallFishEyeModeFromTPWComm) {
            val transform = when (mode) {
                1 -> 4
                2 -> 5
                3 -> 9
                else -> 8
            }
            list.add(transform)
        }
        for (displayMode in wallDisplayMode) {
            for (mode in list) {
                if (mode == displayMode.displayMode) {
                    displayMode.setSupport(true)
                }
            }
        }
    }

    /**
     * 获取显示模式图标资源ID。
     */
    fun getModeIconRes(mode: Int, isSelected: Boolean): Int {
        // Codes with no branch, including 5, return 0 instead of a drawable id.
        return when (mode) {
            0, 7, 8 -> {
                if (isSelected) R.drawable.display_mode_original_selected else R.drawable.display_mode_original
            }

            1 -> {
                if (isSelected) R.drawable.display_mode_bird_selected else R.drawable.display_mode_bird
            }

            2 -> {
                if (isSelected) R.drawable.display_mode_fld360_selected else R.drawable.display_mode_fld360
            }

            3 -> {
                if (isSelected) R.drawable.display_mode_double_pano_selected else R.drawable.display_mode_double_pano
            }

            4 -> {
                if (isSelected) R.drawable.display_mode_backlight_selected else R.drawable.display_mode_backlight
            }

            6 -> {
                if (isSelected) R.drawable.display_mode_zoom_fd_selected else R.drawable.display_mode_zoom_fd
            }

            9 -> {
                if (isSelected) R.drawable.display_mode_fovms_selected else R.drawable.display_mode_fovms
            }

            else -> 0
        }
    }

    fun getModeName(context: Context, mode: Int): String {
        // Covers the same codes as getModeIconRes; any other code returns an empty string.
        return when (mode) {
            0, 7, 8 -> context.getString(
                R.string.display_mode_name_original
            )

            1 -> context.getString(R.string.display_mode_name_bird)
            2 -> context.getString(R.string.display_mode_name_fld360)
            3 -> context.getString(R.string.display_mode_name_double_pano)
            4 -> context.getString(R.string.display_mode_name_backlight)
            6 -> context.getString(R.string.display_mode_name_zoom_fd)
            9 -> context.getString(R.string.display_mode_name_fovms)
            else -> ""
        }
    }

    fun mapToModeCode(mode: Int): Int {
        // 1 and 3 both give 17, and any unlisted code, including 0, 7 and 8, gives 6.
        return when (mode) {
            1, 3 -> 17
            2 -> 8
            4 -> 10
            6 -> 7
            9 -> 11
            else -> 6
        }
    }

    fun createTopDisplayModes(): Array<DisplayMode> {
        // Four top entries in the order 7, 6, 2, 3, covering each value markSupportedTopModes can
        // produce.
        return Array(4) { i ->
            when (i) {
                0 -> DisplayMode(7, false)
                1 -> DisplayMode(6, false)
                2 -> DisplayMode(2, false)
                else -> DisplayMode(3, false)
            }
        }
    }

    fun createWallDisplayModes(): Array<DisplayMode> {
        // Three wall entries in the order 8, 4, 9.
        return Array(3) { i ->
            when (i) {
                0 -> DisplayMode(8, false)
                1 -> DisplayMode(4, false)
                else -> DisplayMode(9, false)
            }
        }
    }
}
