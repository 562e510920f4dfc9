/*
 * Keeps a render view's smart-box overlay in step with the backend frame statuses reported for a
 * window. A non-empty list installs a filter that shows an item only when its algorithm ID matches
 * a status whose display flag is on.
 */
package com.jaltatia.tpplayimplement.ui

import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.common.RenderSmartBoxConfig
import com.jaltatia.tplibcomm.bean.BackendFrameStatus

internal class RenderSmartBoxUpdater(
    private val renderView: TPTextureGLRenderView,
    private val deviceId: String,
) : (Int, List<BackendFrameStatus>?) -> Unit {
    override operator fun invoke(videoFragmentId: Int, backendFrameStatuses: List<BackendFrameStatus>?) {
        // skip if the view is no longer bound to this device
        if (renderView.getTag(67108863) != deviceId) {
            return
        }
        // Null and empty lists both turn the overlay off rather than keeping the previous config.
        if (backendFrameStatuses != null && backendFrameStatuses.isNotEmpty()) {
            // An item with no time-space attribute or no matching algorithm ID is hidden; when two
            // statuses share an ID, the first one in the list decides.
            renderView.setRenderSmartBoxConfig(
                RenderSmartBoxConfig(
                    true,
                    filter = { it ->
                        it.getTimeSpaceAttr()
                            ?.let { attr ->
                                backendFrameStatuses.firstOrNull { status -> status.getAlgoId() == attr.getAlgoID() }
                                    ?.let { status ->
                                        if (it.isDetectionRegion()) {
                                            // Detection regions follow the region flag, and all
                                            // other items follow the box flag.
                                            status.getRegionDisplayEnabled()
                                        } else {
                                            status.getBoxDisplayEnabled()
                                        }
                                    }
                                    ?: false
                            }
                            ?: false
                    },
                    filterEnabled = true
                )
            )
        } else {
            renderView.setRenderSmartBoxConfig(RenderSmartBoxConfig(false))
        }
    }
}
