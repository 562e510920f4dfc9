package com.jaltatia.tool.sanitycheck

/**
 * Outcome of one input check: errorCode 0 means the input passed, any other value names the
 * failed rule; errorMsg is the text shown to the user for it (empty when there is none).
 * The native checker builds it through the (int, String) constructor.
 */
data class SanityCheckResult(@JvmField var errorCode: Int, @JvmField var errorMsg: String)
