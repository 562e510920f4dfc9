/*
 * Holds a buffer duration that stays -1 unless a value is given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PreviewConfigVersionBean(val bufferDuration:Int = -1)
