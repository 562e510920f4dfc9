/*
 * Wraps a DevCallback so that a successful delete drops the matching plan from the shared family
 * plan list, then forwards the response either way.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class DeletePlanCallback internal constructor(
    private val callback: DevCallback,
    private val planIndex: Int
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.getFamilyPlanList()?. apply {
                // Only the first plan with this index is removed, and no match leaves the list
                // unchanged.
                find { it.getPlanIndex() == planIndex }?.let {
                    SettingManagerContext.getFamilyPlanList()?.remove(it)
                }
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
