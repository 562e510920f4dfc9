package device4

/**
 * Result of adding a remote device to a channel. Mutable fields with defaults, so a result can be
 * created empty and filled later.
 */
data class AddRemoteDevResult(
    var channelID: Int =0,
    var  deviceID: String="",
    var  errorCode:Int = 0
)
