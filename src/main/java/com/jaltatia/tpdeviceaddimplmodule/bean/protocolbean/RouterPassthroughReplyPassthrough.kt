package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

/**
 * Passthrough reply whose content is still a JSON string.
 */
internal data class RouterPassthroughReplyPassthrough(val reply: String? = null)
