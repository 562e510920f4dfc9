/*
 * Finishes the video search request when a stale date skips it.
 */
package pridetor

internal suspend fun devSearchVideoUpdate(viewModel: CloudStoragePlaybackViewModel) {
    viewModel.finishRequestStatic(viewModel)
}
