package channel

/**
 * Result of a channel-info request: onLoading when it starts, onResult with its error code (0
 * when every channel's info was loaded) when it ends.
 */
interface ChannelInfoCallback {
    fun onLoading()

    fun onResult(errorCode: Int)
}
