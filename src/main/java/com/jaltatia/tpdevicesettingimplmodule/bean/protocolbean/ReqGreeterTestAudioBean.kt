/*
 * Holds the audio id to test, with force defaulting to the string "1".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ReqGreeterTestAudioBean(
    val id: String,
    val force: String = "1"
)
