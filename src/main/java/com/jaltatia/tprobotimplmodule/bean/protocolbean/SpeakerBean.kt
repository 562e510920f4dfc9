/*
 * Mutable holder for an optional volume, which is null unless set.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class SpeakerBean(
    var volume: Int? = null
)
