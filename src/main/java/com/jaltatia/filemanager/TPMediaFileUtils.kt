/*
 * Reads MediaStore rows for images, audio and video into MultiMediaBean lists, and copies local
 * image or video files into the shared media collections. On the read path,
 * getCombinedMultiMediaList calls getMultiMediaListByType once per type, which probes the
 * collection's real columns, queries only those, and reads each row through Cursor helpers that
 * fall back to defaults or to a duration taken from the file. On the write path, insertMediaFile
 * picks insertImage or insertVideo; each one avoids a clashing display name through mediaExists,
 * inserts a row (pending on Q and above), streams the bytes through copyToMediaStore, then
 * publishes or deletes the row. If opening the output stream throws FileNotFoundException, the
 * file goes to the DCIM directory and a media scan broadcast is sent instead. The object keeps no
 * mutable state; dcimDir is resolved once when it initializes.
 */
package com.jaltatia.filemanager

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.jaltatia.log.TPLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

object TPMediaFileUtils {

    private val TAG = TPMediaFileUtils::class.java.simpleName

    /**
     * Gives the same JPEG type for every image: insertImage labels rows with it, and
     * insertMediaFile compares against it to decide between the image and video paths.
     */
    private fun getImageMimeType(): String = "image/jpeg"

    /**
     * Searches the whole lowercased path, not just the extension, so "/x/Clip.3GP" routes to a
     * video type, while "a.png", which has none of the substrings, falls back to the image type.
     */
    private fun getMimeType(filePath: String): String {
        val lp = filePath.lowercase(Locale.getDefault())
        return when {
            "mp4" in lp || "mpeg4" in lp || "3gp" in lp -> getVideoMimeType(filePath)
            else -> getImageMimeType()
        }
    }

    /**
     * Order matters: "mp4"/"mpeg4" win before "3gp", so "a.3gp" gives video/3gpp, and any other
     * path defaults to video/mp4.
     */
    private fun getVideoMimeType(filePath: String): String {
        val lp = filePath.lowercase(Locale.getDefault())
        return when {
            "mp4" in lp || "mpeg4" in lp -> "video/mp4"
            "3gp" in lp -> "video/3gpp"
            else -> "video/mp4"
        }
    }

    /**
     * Used only by the copyToDcim fallback; it is resolved once, when the object is first
     * accessed.
     */
    private val dcimDir: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath

    /**
     * 获取所有指定类型的多媒体文件列表
     *
     * @param context 应用上下文
     * @param mediaTypes 需要查询的多媒体类型列表，可选值：
     *                   1 - 图片
     *                   2 - 音频
     *                   3 - 视频
     * @return 包含所有指定类型多媒体文件的列表，按日期降序排列
     */
    fun getCombinedMultiMediaList(
        context: Context,
        mediaTypes: List<Int>,
        targetExtensions: List<String>? = null
    ): List<MultiMediaBean> = mediaTypes
        .flatMap { type ->
            getMultiMediaListByType(
                context,
                type,
                targetExtensions
            )
        }
        .sortedByDescending { it.dateAdded }

    /**
     * 获取指定类型的多媒体文件列表
     *
     * @param context 应用上下文
     * @param mediaType 多媒体类型，可选值：
     *                  1 - 图片
     *                  2 - 音频
     *                  3 - 视频
     * @return 指定类型的多媒体文件列表
     */
    fun getMultiMediaListByType(
        context: Context,
        mediaType: Int,
        targetExtensions: List<String>? = null
    ): List<MultiMediaBean> {

        // Any other type returns an empty list before querying, so getCombinedMultiMediaList skips
        // unknown types without error.
        val uri: Uri = when (mediaType) {
            1 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            2 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            3 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> return emptyList()
        }
        // DURATION is requested for every type; the column filter below drops it wherever the
        // collection lacks it.
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.MediaColumns._ID
        )
        // Each extension, given without its dot, adds one "LIKE ?" clause, and the clauses are
        // joined by OR: ["jpg","png"] becomes "_data LIKE ? OR _data LIKE ?" with args
        // ["%.jpg","%.png"]. A null or empty list means no filter.
        val (selection, selectionArgs) = if (targetExtensions?.isNotEmpty() == true) {
            val selectionBuilder = targetExtensions.joinToString(" OR ") {
                "${MediaStore.MediaColumns.DATA} LIKE ?"
            }
            selectionBuilder to targetExtensions.map { "%.$it" }.toTypedArray()
        } else {
            null to null
        }
        // This unprojected query only reads the column names of the collection; its cursor is
        // closed right away by use.
        val existingColumns = context.contentResolver.query(
            uri,
            null,
            null,
            null,
            null
        )?.use { cursor ->
            cursor.columnNames
        }

        // Keeps only the wanted columns the collection really has; if the probe query returned
        // null, nothing passes and the projection is empty.
        val actualProjection = projection.filter { existingColumns?.contains(it) == true }
            .toTypedArray()
        val multiMediaList = mutableListOf<MultiMediaBean>()

        // Rows come newest first; the combined list re-sorts after merging types anyway.
        context.contentResolver.query(
            uri,
            actualProjection,
            selection,
            selectionArgs,
            "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )?.use { cursor ->
            val columnIndices =
                actualProjection.associateWith { columnName -> cursor.getColumnIndex(columnName) }

            while (cursor.moveToNext()) {
                // Columns missing from the projection read as "" or 0 through the helpers below,
                // so every row still yields a bean.
                val filePath = cursor.getStringValue(columnIndices, MediaStore.MediaColumns.DATA)
                val fileName =
                    cursor.getStringValue(columnIndices, MediaStore.MediaColumns.DISPLAY_NAME)
                val dateAdded = cursor.getLongValue(columnIndices, MediaStore.MediaColumns.DATE_ADDED)
                val mimeType =
                    cursor.getStringValue(columnIndices, MediaStore.MediaColumns.MIME_TYPE)
                val fileSize = cursor.getLongValue(columnIndices, MediaStore.MediaColumns.SIZE)
                // Images skip duration. Audio and video use the column, but when it is absent or 0
                // the file at filePath is opened to measure it, which costs one metadata read per
                // such row.
                val duration: Long = if (mediaType == 1) {
                    0
                } else {
                    cursor.getLongValueOrCompute(
                        columnIndices,
                        MediaStore.Video.Media.DURATION
                    ) { extractDuration(filePath) }
                }
                // An absent _ID column gives id 0.
                val id = cursor.getLongValue(columnIndices, MediaStore.MediaColumns._ID)

                val multiMediaBean = MultiMediaBean(
                    id = id,
                    path = filePath,
                    name = fileName,
                    dateAdded = dateAdded,
                    mediaType = mediaType,
                    mimeType = mimeType,
                    size = fileSize,
                    duration = duration
                )
                multiMediaList.add(multiMediaBean)
            }
        }

        // Empty when the query returned null or matched nothing.
        return multiMediaList
    }

    fun insertImage(context: Context, filePath: String, deleteSource: Boolean = true): Boolean {
        if (!TPFileUtils.fileIsExists(filePath)) {
            return false
        }
        val resolver = context.applicationContext.contentResolver

        // On Q and above the primary external volume is targeted explicitly.
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val newImageDetails = ContentValues()

        val file = File(filePath)

        // The lookup matches the full file name. When a row already has that name, a millisecond
        // suffix is added, e.g. "photo" becomes "photo_<current millis>".
        if (mediaExists(context, 1, file.name)) {
            // The Audio column constants name the same shared MediaColumns, so they apply to this
            // image row.
            newImageDetails.put(
                MediaStore.Audio.Media.DISPLAY_NAME,
                file.nameWithoutExtension + "_" + System.currentTimeMillis()
            )
        } else {
            newImageDetails.put(
                MediaStore.Audio.Media.DISPLAY_NAME,
                file.nameWithoutExtension
            )
        }

        newImageDetails.put(MediaStore.Audio.Media.MIME_TYPE, getImageMimeType())

        // RELATIVE_PATH files the image under Pictures, and IS_PENDING=1 hides the row from other
        // apps until its bytes are written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newImageDetails.put(
                MediaStore.Audio.AudioColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES
            )
            newImageDetails.put(MediaStore.Audio.AudioColumns.IS_PENDING, 1)
        }

        var isSuccess = false
        // A null insert leaves isSuccess false and touches neither the store nor the source.
        resolver.insert(collection, newImageDetails)?.let { imageContentUri ->
            isSuccess = copyToMediaStore(context, filePath, imageContentUri)
            if (!isSuccess) {
                // Removes the empty row so a failed copy leaves no placeholder entry.
                resolver.delete(imageContentUri, null, null)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Cleared so the update changes only IS_PENDING and does not resend the name or
                // path.
                newImageDetails.clear()
                newImageDetails.put(MediaStore.Audio.AudioColumns.IS_PENDING, 0)
                try {
                    resolver.update(imageContentUri, newImageDetails, null, null)
                } catch (e: SQLiteConstraintException) {
                    TPLog.e(TAG, e.toString())
                }
            }
            // The source is deleted only when copyToMediaStore
            // succeeded.
            if (deleteSource && isSuccess) {
                // deleteSource defaults to true, so callers keep the original only by passing
                // false.
                TPFileUtils.deleteFile(filePath)
            }
        }
        return isSuccess
    }

    fun insertMediaFile(context: Context, filePath: String, deleteSource: Boolean = true): Boolean {
        if (!TPFileUtils.fileIsExists(filePath)) {
            return false
        }
        // Paths with "mp4", "mpeg4" or "3gp" go to insertVideo; all others, audio files included,
        // go to insertImage.
        return if (getMimeType(filePath) == getImageMimeType()) {
            insertImage(context, filePath, deleteSource)
        } else {
            insertVideo(context, filePath, deleteSource)
        }
    }

    fun insertVideo(context: Context, filePath: String, deleteSource: Boolean = true): Boolean {
        if (!TPFileUtils.fileIsExists(filePath)) {
            return false
        }
        val resolver = context.applicationContext.contentResolver

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val newVideoDetails = ContentValues()
        val file = File(filePath)
        // One timestamp feeds both the name suffix and the date columns, so they agree.
        val currentTimeMillis = System.currentTimeMillis()

        if (mediaExists(context, 3, file.name)) {
            newVideoDetails.put(
                MediaStore.Video.Media.DISPLAY_NAME,
                file.nameWithoutExtension + "_" + currentTimeMillis
            )
        } else {
            newVideoDetails.put(MediaStore.Video.Media.DISPLAY_NAME, file.nameWithoutExtension)
        }

        // Stored as 0 when the file's metadata can't be read.
        newVideoDetails.put(MediaStore.Video.Media.DURATION, extractDuration(filePath))
        val mimeType = getVideoMimeType(filePath)
        newVideoDetails.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
        // MediaStore dates are in seconds: 5,250 ms becomes 5 s, with integer division dropping
        // the remainder.
        val currentTimeSeconds = currentTimeMillis / 1000
        newVideoDetails.put(MediaStore.Video.Media.DATE_ADDED, currentTimeSeconds)
        newVideoDetails.put(MediaStore.Video.Media.DATE_MODIFIED, currentTimeSeconds)

        // Same pending protocol as insertImage, but filed under Movies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newVideoDetails.put(
                MediaStore.Video.VideoColumns.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES
            )
            newVideoDetails.put(MediaStore.Video.VideoColumns.IS_PENDING, 1)
        }

        var isSuccess = false
        resolver.insert(collection, newVideoDetails)?.let { videoContentUri ->
            isSuccess = copyToMediaStore(context, filePath, videoContentUri)
            // Same publish-or-delete handling as insertImage; the source is deleted only after a
            // successful copy.
            if (!isSuccess) {
                resolver.delete(videoContentUri, null, null)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                newVideoDetails.clear()
                newVideoDetails.put(MediaStore.Video.VideoColumns.IS_PENDING, 0)
                try {
                    resolver.update(videoContentUri, newVideoDetails, null, null)
                } catch (e: SQLiteConstraintException) {
                    TPLog.e(TAG, e.toString())
                }

            }
            if (deleteSource && isSuccess) {
                TPFileUtils.deleteFile(filePath)
            }
        }
        return isSuccess
    }

    private fun Cursor.getStringValue(
        columnIndices: Map<String, Int>,
        columnName: String,
        default: String = ""
    ): String {
        // A missing map entry or an index of -1 (column absent from the cursor) gives the default,
        // as does a SQL NULL value.
        val index = columnIndices[columnName]
        return if (index != null && index >= 0) {
            this.getString(index) ?: default
        } else default
    }

    private fun Cursor.getLongValue(
        columnIndices: Map<String, Int>,
        columnName: String,
        default: Long = 0L
    ): Long {
        val index = columnIndices[columnName]
        // A stored 0 is treated like a missing value and replaced by the default.
        return if (index != null && index >= 0) this.getLong(index).takeIf { it != 0L } ?: default
        else default
    }

    private fun Cursor.getLongValueOrCompute(
        columnIndices: Map<String, Int>,
        columnName: String,
        compute: () -> Long
    ): Long {
        val index = columnIndices[columnName]
        return if (index != null && index >= 0) {
            // compute runs lazily, only when the column is absent or holds 0, so rows that already
            // have a duration never open the file.
            this.getLong(index).takeIf { it != 0L } ?: compute()
        } else {
            compute()
        }
    }

    private fun extractDuration(videoPath: String): Long {
        // Returns 0 for missing files and for any exception or non-numeric metadata; the value is
        // in milliseconds.
        if (!TPFileUtils.fileIsExists(videoPath)) {
            return 0L
        }
        var retriever: MediaMetadataRetriever? = null

        return try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoPath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.takeIf { it.isNotEmpty() }
                ?.toLongOrNull()
                ?: 0L

            duration
        } catch (e: Exception) {
            0L
        } finally {
            // Release runs in finally even if setDataSource threw; its errors are only logged.
            try {
                retriever?.release()
            } catch (e: IOException) {
                TPLog.e(TAG, e.toString())
            }
        }
    }

    private fun copyToMediaStore(context: Context, filePath: String, toUri: Uri): Boolean {
        try {
            val contentResolver = context.applicationContext.contentResolver
            // A null stream means failure with no fallback.
            val os = contentResolver.openOutputStream(toUri) ?: return false
            // A missing source file ends in false through the elvis. Any FileNotFoundException in
            // this block, including one from opening the source, goes to the DCIM fallback
            // instead.
            return os.use { out ->
                File(filePath).takeIf { it.exists() }?.inputStream()?.use { input ->
                    copyStream(out, input)
                } ?: false
            }
        } catch (e: FileNotFoundException) {
            return copyToDcim(context, filePath)
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
            return false
        }
    }

    private fun copyToDcim(context: Context, filePath: String): Boolean {
        val dest = dcimDir
        // Creates DCIM when it is missing; the copy keeps the source's name, so a same-named file
        // there is overwritten.
        if (!TPFileUtils.fileIsExists(dest)) {
            TPFileUtils.createDir(dest)
        }
        val source = File(filePath)
        val target = File(dest, source.name)
        try {
            FileInputStream(source).use { inputStream ->
                FileOutputStream(target).use { outputStream ->
                    val copied = copyStream(outputStream, inputStream)
                    // The scan broadcast lets the media scanner index the new file; it is sent
                    // even when copyStream reported failure.
                    val intent = Intent().apply {
                        action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE"
                        data = Uri.fromFile(target)
                    }
                    context.sendBroadcast(intent)
                    // Returns from inside both use blocks, after the streams are closed.
                    return copied
                }
            }
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
            return false
        }
    }

    private fun copyStream(outputStream: OutputStream, inputStream: InputStream): Boolean {
        var success = true
        try {
            inputStream.use { input ->
                val bytes = ByteArray(2048)
                var cnt: Int
                while (input.read(bytes).also { cnt = it } != -1) {
                    outputStream.write(bytes, 0, cnt)
                }
                outputStream.flush()
            }
        } catch (e: IOException) {
            // Only IOException counts as failure; other exceptions reach the caller's catch.
            success = false
        } finally {
            try {
                // Both streams are closed here even though the callers' use blocks close them
                // again.
                outputStream.close()
                inputStream.close()
            } catch (e: IOException) {
                TPLog.e(TAG, e.toString())
            }
        }
        return success
    }


    private fun mediaExists(context: Context, mediaType: Int, name: String): Boolean {
        // An empty name never matches and is logged.
        if (name.isEmpty()) {
            TPLog.e(TAG, "Invalid video name: $name")
            return false
        }

        val uri: Uri = when (mediaType) {
            1 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            2 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            3 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> {
                TPLog.e(TAG, "Unsupported media type: $mediaType")
                return false
            }
        }

        val projection = arrayOf(
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns._ID
        )
        val selectionClause = "${MediaStore.MediaColumns.DISPLAY_NAME} = ?"
        val selectionArgs = arrayOf(name)

        return try {
            // moveToFirst is true when at least one row has exactly this display name; a null
            // cursor or any exception counts as no match.
            context.contentResolver.query(uri, projection, selectionClause, selectionArgs, null)
                ?.use { cursor ->
                    cursor.moveToFirst()
                } ?: false
        } catch (e: Exception) {
            TPLog.e(TAG, "Error querying media store: ${e.message}", e)
            false
        }
    }
}
