package util

/**
 * Reads numbers that were formatted for the user's locale (e.g. "%.1f" gives "1,5" in some
 * locales) as well as plain ones.
 */
object NumberParser {
    fun parseFloat(value: String): Float = value.trim().replace(',', '.').toFloat()
}
