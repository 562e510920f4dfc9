/*
 * Lists the channels to request; the list and its strings are required and non-null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChannelListGetBean(val channel: List<String>)
