package device4

/**
 * Mutable fields with defaults, so a result can be created empty and filled later.
 */
data class DisplayAddRemoteDevResult(
    var channelID: Int =0,
    var  deviceID: String="",
    var  errorCode:Int = 0
)
