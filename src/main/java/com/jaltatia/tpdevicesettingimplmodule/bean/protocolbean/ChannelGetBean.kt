/*
 * Carries one channel for a get request; channel has no default but may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChannelGetBean(val channel: String?)
