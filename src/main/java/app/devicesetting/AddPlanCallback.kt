/*
 * Wraps a caller's DevCallback so that a successful add also updates the shared family plan cache
 * in SettingManagerContext before the response is passed on.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class AddPlanCallback internal constructor(
    private val callback: DevCallback,
    private val planBean: PlanBean
) : DevCallback {

    override fun onResponse(response: DevResponse) {
        // Only error 0 touches the cache, and a null plan list skips it.
        if (response.error == 0) {
            SettingManagerContext.getFamilyPlanList()?.apply {
                planBean.setPlanEnable(1)
                add(planBean)
            }
        }
        callback.onResponse(response)
    }

    override fun onLoading() {
        callback.onLoading()
    }
}
