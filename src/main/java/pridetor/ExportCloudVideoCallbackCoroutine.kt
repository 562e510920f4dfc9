/*
 * Ends a cloud video export for statuses 0 to -3: clears the save task, posts the mapped download
 * state and refreshes the album.
 */
package pridetor

import com.jaltatia.filemanager.TPFileUtils

internal suspend fun exportCloudVideoCallback(
    status: Int,
    viewModel: CloudStoragePlaybackViewModel,
    filePath: String,
    dirPath: String
) {
    when (status) {
        0, -1, -2, -3 -> {
            // Only status 0 keeps the file path and deletes the working directory.
            if (status == 0) {
                viewModel.setPlaybackFilePath(filePath)
                TPFileUtils.deleteDirectory(dirPath)
            }
            viewModel.setSaveTask(null)
            viewModel.getVideoStatusLive()
                .n(viewModel.getDownloadStateFor(status))
            viewModel.getAlbumService().refreshAlbum()
        }
        3 -> TaskState.Invalid
    }
}
