/*
 * Finishes the video search request after the presenter call returns or fails.
 */
package pridetor

internal suspend fun devSearchVideoRefresh(viewModel: CloudStoragePlaybackViewModel) {
    viewModel.finishRequestStatic(viewModel)
}
