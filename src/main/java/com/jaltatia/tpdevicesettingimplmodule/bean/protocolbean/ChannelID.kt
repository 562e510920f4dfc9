/*
 * Holds an optional channel identifier as a string, null when unset.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChannelID(val channel: String? = null)
