/*
 * Returns an InputStream for a thumbnail keyed by a source string. If the album manager already
 * maps the key to a local path, that file is opened. Otherwise a thumbnail is generated into a new
 * file under the album root's albumThumbnail folder. An albumId of -1 uses createTSThumbnail with
 * forceRefresh, and any other value loads one frame of that album video. The secondary constructor
 * sets only videoId and forceRefresh, leaving all album indexes at -1.
 */
package app.thumb

import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.image.imageloader.TPImageSourceInterface
import com.jaltatia.log.TPLog
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class AlbumThumbGenerateTask(val albumId: Int = -1, val albumIndex: Int = -1, val frameIndex: Int = -1) :
    TPImageSourceInterface {
    val logTag: String = AlbumThumbGenerateTask::class.java.simpleName
    var videoId: Int? = null
    var forceRefresh: Boolean = false

    constructor(videoId: Int?, forceRefresh: Boolean?) : this() {
        this.videoId = videoId
        this.forceRefresh = forceRefresh ?: false
    }

    /**
     * Creates the folder if missing and names the file from the current milliseconds plus a
     * suffix. For example, videoId 7 gives "<millis>_7". Album 3, index 2 and frame 5 give
     * "<millis>_3_2_5". A non-null videoId overrides the album suffixes.
     */
    fun buildTempFilePath(): String {
        val dir = AlbumManagerImpl.getAlbumRoot() + "/albumThumbnail"
        if (!TPFileUtils.fileIsExists(dir)) {
            TPFileUtils.createDir(dir)
        }
        val stringBuilder = StringBuilder(dir + "/" + System.currentTimeMillis())
        if (videoId != null) {
            stringBuilder.append("_" + videoId)
        } else {
            if (albumId != -1 && albumIndex != -1) {
                stringBuilder.append("_" + albumId + "_" + albumIndex)
            }
            if (frameIndex != -1) {
                stringBuilder.append("_" + frameIndex)
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Returns null when opening fails or generation returns nonzero; a failed generation also
     * deletes its output path. The caller must close the returned stream.
     */
    override fun getDataSource(source: String): InputStream? {
        val album = AlbumManagerImpl
        val localPath = album.getStringForKey(source)
        if (localPath.isNotEmpty()) {
            try {
                return FileInputStream(localPath)
            } catch (e: IOException) {
                TPLog.e(logTag, "$e")
            }
        } else {
            val outputPath = buildTempFilePath()
            val ret =
                if (albumId == -1) {
                    album.createTSThumbnail(source, outputPath, this.forceRefresh)
                } else {
                    album.loadVideoThumbAtIndex(
                        albumId,
                        albumIndex,
                        frameIndex,
                        outputPath,
                        album.isReady(albumId, albumIndex)
                    )
                }
            if (ret == 0) {
                try {
                    // On success the file is reopened through getStringForKey(source), not through
                    // outputPath.
                    return FileInputStream(album.getStringForKey(source))
                } catch (e: IOException) {
                    TPLog.e(logTag, "$e")
                }
            } else {
                TPFileUtils.deleteFile(outputPath)
            }
        }
        return null
    }
}
