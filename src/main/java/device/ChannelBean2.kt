/*
 * Read-only channel contract: id, device id, alias, password-error and push flags.
 */
package device

public interface ChannelBean2 {
    val channelID: Int
    val deviceIdUnderChannel: Long
    val alias: String?
    val isChannelPwdError: Boolean
    val isSupportMessagePush: Boolean
}
