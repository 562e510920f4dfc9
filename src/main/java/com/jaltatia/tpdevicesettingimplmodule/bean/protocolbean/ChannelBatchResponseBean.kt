/*
 * Wraps a batch reply as a nullable list of per-channel results.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class ChannelBatchResponseBean(val result: List<ChannelResultBean>? = null)
