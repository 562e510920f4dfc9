/*
 * Passes "do" to the Method base constructor and carries an untyped, nullable ptz payload.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PtzStatusGet(val ptz : Any? = null) : Method("do")
