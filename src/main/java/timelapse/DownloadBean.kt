/*
 * An immutable record pairing a list position with a status and a file path.
 */
package timelapse

data class DownloadBean(
    val position: Int,
    val status: Int,
    val path: String,
)
