package deviceutils

/** Display ratios as a device reports them ("16:9", width to height). */
object RatioUtils {

    /** The height-to-width ratio of "w:h" (0.5625 for "16:9"); 0.5625 for text that is no ratio. */
    fun parseRatio(ratio: String): Float {
        val parts = ratio.split(':')
        val width = parts.getOrNull(0)?.trim()?.toFloatOrNull()
        val height = parts.getOrNull(1)?.trim()?.toFloatOrNull()
        return if (parts.size == 2 && width != null && height != null && width > 0f && height > 0f) {
            height / width
        } else {
            0.5625f
        }
    }
}
