/*
 * Builds a "set" request whose "camera_displayer_audio" object holds a CameraDisplayerAudio, null
 * unless given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CameraDisplayerAudioSet(@SerializedName("camera_displayer_audio") val cameraDisplayerAudio: CameraDisplayerAudio? = null):
    Method("set")
