/*
 * Holds optional channel entries and an OS string that defaults to "ANDROID".
 */
package com.jaltatia.tpmsgimplmodule.bean

data class PushTokenBean(
    val channel: Array<PostChannelInfoBean>? = null,
    val os: String = "ANDROID"
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PushTokenBean

        // Arrays compare by reference by default, so contentEquals lets equal element lists match,
        // and two null arrays count as equal.
        if (channel != null) {
            if (other.channel == null) return false
            if (!channel.contentEquals(other.channel)) return false
        } else if (other.channel != null) return false
        if (os != other.os) return false

        return true
    }

    /**
     * contentHashCode, with 0 for null, keeps hashes consistent with equals.
     */
    override fun hashCode(): Int {
        var result = channel?.contentHashCode() ?: 0
        result = 31 * result + os.hashCode()
        return result
    }
}
