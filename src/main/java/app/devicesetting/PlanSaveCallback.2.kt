/*
 * Wraps a LoadCallback so that a successful response first stores the given plan in
 * SettingManagerContext and is then passed on; loading events go straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

/**
 * 响应成功时保存计划，再转发给原回调
 */
class PlanSaveCallback(
    private val callback: LoadCallback,
    private val plan: PlanBean
) : LoadCallback {
    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            // The plan is stored before forwarding, so the wrapped callback already sees it; any
            // non-zero error keeps the old plan.
            SettingManagerContext.setPlan(plan)
        }
        callback.onResponse(response)
    }
    override fun onLoading() {
        callback.onLoading()
    }
}
