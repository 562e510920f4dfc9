package com.jaltatia.tpdevicesettingexportmodule.bean

import com.jaltatia.text.string.toIntSafe

/**
 * One greeter audio file of a device: its type, its direction (enter or leave), its id as the
 * device reports it, and its name. The numeric form of the id carries the audio type in its
 * upper bits.
 */
class GreeterFile(val type: Int, val dir: Int, val id: String, var name: String) {

    fun getID(): String = id

    fun getIntID(): Int = id.toIntSafe()
}
