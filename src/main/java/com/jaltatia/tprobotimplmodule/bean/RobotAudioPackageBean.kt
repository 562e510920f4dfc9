/*
 * Holds the current and default audio package names, plus a nullable downloading name.
 */
package com.jaltatia.tprobotimplmodule.bean

data class RobotAudioPackageBean(
    var currentAudioName: String = "",
    var defaultAudioName: String = "",
    var downloadingAudioPacageName: String? = null,
)
