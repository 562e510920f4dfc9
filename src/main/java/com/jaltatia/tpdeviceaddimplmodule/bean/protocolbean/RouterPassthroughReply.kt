package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

/**
 * RouterPassthroughReply holding the parsed reply.
 */
internal data class RouterPassthroughReply(val reply: RouterPassthroughInfo? = null)
