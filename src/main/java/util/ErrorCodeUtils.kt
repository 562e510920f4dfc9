package util

/** Error codes the device returns and what they mean to the play screens. */
object ErrorCodeUtils {
    /**
     * The device refuses sign-in for a while after too many wrong passwords: -40404 from a camera
     * (sub-type 0) and from a battery doorbell, -71554 from a recorder's channel.
     */
    fun isDeviceLocked(errorCode: Int, subType: Int): Boolean =
        errorCode == -40404 || errorCode == -71554
}
