/*
 * Builds dialog tags from the Kotlin simple name of SettingIlluminationIntensityFragment plus a
 * fixed suffix for each dialog.
 */
package app.audio

import com.jaltatia.tpdevicesettingimplmodule.ui.SettingIlluminationIntensityFragment

object WorkDialogTags {
    private val fragmentTag = SettingIlluminationIntensityFragment::class.simpleName

    val workNextTimeDialogTag = "${fragmentTag}_work_next_time_dialog"
    val wtlLevelUpgradeTag = "${fragmentTag}_wtl_level_upgrade"
}
