/*
 * Carries an optional integer volume, which stays null when not set.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SystemAudio(
    val volume : Int? = null
)
