/*
 * Mutable holder pairing a label string with an enabled flag.
 */
package app.audio

data class LabelItemInfo(
    var enabled: Boolean = false,
    var labelStr: String = ""
)
