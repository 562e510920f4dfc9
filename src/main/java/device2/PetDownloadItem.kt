/*
 * Immutable download record with all thirteen fields required. As a data class it gets value
 * equality and copy().
 */
package device2

data class PetDownloadItem(
    val cloudDevID: String,
    val channelID: Int,
    val startTimeStamp: Long,
    val encryptionKey: String,
    val baseUrl: String,
    val snapShortUrl: String,
    val duration: Int,
    val fileSize: Long,
    val downloadPath: String,
    val downloadState: Int,
    val module: Int,
    val process: Int,
    val fileID: Long,
)
