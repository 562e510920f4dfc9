/*
 * Wraps a DevCallback so that a successful response first saves the given record plans to the
 * setting manager. The response is then forwarded, and loading events pass straight through.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class RecordPlanSaveCallback(
    private val delegate: DevCallback,
    private val plans: ArrayList<RecordPlanBean>
) : DevCallback {
    override fun onResponse(response: DevResponse) {
        // A failed response leaves the saved plans untouched but is still forwarded.
        if (response.error == 0) {
            SettingManagerContext.saveRecordPlans(plans)
        }
        delegate.onResponse(response)
    }

    override fun onLoading() {
        delegate.onLoading()
    }
}
