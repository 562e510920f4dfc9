/*
 * Marks the change-date request finished through the view model's finishRequestStatic.
 */
package pridetor

internal suspend fun changeDateRefresh(viewModel: CloudStoragePlaybackViewModel) {
    viewModel.finishRequestStatic(viewModel)
}
