/*
 * Builds dialog tags by prefixing the Java simple name of SettingSmartTargetTrackFragment, so each
 * dialog gets a distinct tag.
 */
package app.audio

import com.jaltatia.tpdevicesettingimplmodule.ui.SettingSmartTargetTrackFragment

object TrackDialogTags {
    private val fragmentTag = SettingSmartTargetTrackFragment::class.java.simpleName
    val trackTimeDialogTag = "${fragmentTag}_track_time_dialog"
    val trackBackTimeDialogTag = "${fragmentTag}_track_back_time_dialog"
}
