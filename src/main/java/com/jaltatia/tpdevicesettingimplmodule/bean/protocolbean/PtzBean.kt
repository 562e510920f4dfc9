/*
 * Wraps one optional StatusBean under the field name ptz, defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class PtzBean(val ptz : StatusBean? = null)
