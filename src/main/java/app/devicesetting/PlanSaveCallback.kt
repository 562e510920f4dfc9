/*
 * Wraps a DevCallback so that a save with error 0 stores the given plan as the infrared detection
 * message plan before the response is forwarded. On failure the stored plan stays as it was.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class PlanSaveCallback(private val callback: DevCallback, private val plan: PlanBean) : DevCallback {
    override fun onLoading() {
        callback.onLoading()
    }

    override fun onResponse(response: DevResponse) {
        if (response.error == 0) {
            SettingManagerContext.infraredDetectionMsgPlan = plan
        }
        callback.onResponse(response)
    }
}
