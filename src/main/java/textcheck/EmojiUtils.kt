package textcheck

/**
 * Tells whether a text holds an emoji, as the device Wi-Fi page checks an access point's name
 * (a device can't take one).
 */
object EmojiUtils {

    fun containsEmoji(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        var i = 0
        while (i < text.length) {
            val codePoint = text.codePointAt(i)
            if (isEmoji(codePoint)) return true
            i += Character.charCount(codePoint)
        }
        return false
    }

    private fun isEmoji(codePoint: Int): Boolean =
        codePoint in 0x1F000..0x1FAFF || // pictographs, emoticons, transport, flags, symbols
            codePoint in 0x2600..0x27BF || // miscellaneous symbols and dingbats
            codePoint in 0x2B00..0x2BFF || // arrows and stars (e.g. the star and the heavy circle)
            codePoint in 0xFE00..0xFE0F || // variation selectors that make a symbol an emoji
            codePoint == 0x200D || // zero-width joiner of emoji sequences
            codePoint == 0x20E3 // combining keycap
}
