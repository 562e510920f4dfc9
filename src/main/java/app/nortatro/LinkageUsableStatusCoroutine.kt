/*
 * Forwards to applyLinkageUsable with the same arguments and returns its result unchanged.
 */
package app.nortatro

import app.device.callback.ProgressListener

fun PreviewBaseViewModel.linkageUsableStatus(
    isBottomLayoutDisplayed: Boolean,
    needBoost: Boolean,
    progressListener: ProgressListener
) = applyLinkageUsable(isBottomLayoutDisplayed, needBoost, progressListener)
