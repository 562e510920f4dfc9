package com.jaltatia.tpdevicesettingexportmodule.bean

/**
 * One audio file of the device's audio library: its id and its name.
 */
class AudioLibAudioFileBean(private val audioID: String, private val name: String) {

    fun getAudioID(): String = audioID

    fun getName(): String = name
}
