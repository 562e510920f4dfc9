/*
 * Immutable value describing a message update: its update kind, message type, cloud device id and
 * channel, compared by value over all four fields.
 */
package app.message

/**
 * With the defaults it is a plain message update with type 0, an empty device id and channel -1,
 * so MessageUpdate() equals any other all-default instance.
 */
class MessageUpdate(
        val messageUpdateType: MessageUpdateType = MessageUpdateType.MESSASGE_UPDATE,
        val msgType: Int = 0,
        val cloudDevID: String = "",
        val channelID: Int = -1
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageUpdate) return false

        if (messageUpdateType != other.messageUpdateType) return false
        if (msgType != other.msgType) return false
        if (cloudDevID != other.cloudDevID) return false
        if (channelID != other.channelID) return false

        return true
    }

    override fun hashCode(): Int {
        var result = messageUpdateType.hashCode()
        result = 31 * result + msgType.hashCode()
        result = 31 * result + cloudDevID.hashCode()
        result = 31 * result + channelID.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageUpdate(messageUpdateType=$messageUpdateType, msgType=$msgType, cloudDevID=$cloudDevID, channelID=$channelID)"
    }
}
