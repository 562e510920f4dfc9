/*
 * Holds an audio id and a force value; both are optional and default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class TestUsrDefAudio(val id: String? = null, val force: String? = null)
