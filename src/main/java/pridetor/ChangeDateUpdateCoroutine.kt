/*
 * Finishes the request when a stale date skips the query.
 */
package pridetor

internal suspend fun changeDateUpdate(viewModel: CloudStoragePlaybackViewModel) {
    viewModel.finishRequestStatic(viewModel)
}
