/*
 * Wraps a DevCallback so that a successful set replaces the cached family plan with the same
 * index, then forwards the response.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class SetPlanCallback internal constructor(
    private val callback: DevCallback,
    private val planBean: PlanBean
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            // Every entry with a matching index is replaced in place, and if none matches, nothing
            // is added.
            SettingManagerContext.getFamilyPlanList()?.forEachIndexed { i, it ->
                if (it.getPlanIndex() == planBean.getPlanIndex()) {
                    SettingManagerContext.getFamilyPlanList()?.set(i, planBean)
                }
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
