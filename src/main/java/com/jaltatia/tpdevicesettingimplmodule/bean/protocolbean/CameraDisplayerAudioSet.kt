package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method; cameraDisplayerAudio defaults to null when omitted.
 */
data class CameraDisplayerAudioSet(@c_2("camera_displayer_audio") val cameraDisplayerAudio: CameraDisplayerAudio? = null):
    Method("set")
