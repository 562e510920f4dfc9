/*
 * Handles the cloud reply to updating a push plan. On code 0 it swaps the new plan into the cached
 * entry with the matching id in the list chosen by position; any other code goes to the handler
 * with its error message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class ModifyPushPlanResultHandler(
    private val position: Int,
    private val planBean: PlanBean,
    private val handler: ResponseHandler<Unit>,
    private val id: String
) : (Pair<Int, String>) -> Unit {

    override fun invoke(response: Pair<Int, String>) {
        if (response.first == 0) {
            val planList = when (position) {
                0 -> SettingManagerContext.getFirstPushPlanList()
                else -> SettingManagerContext.getSecondPushPlanList()
            }
            val bean = planList?.firstOrNull { it.id == id }
            // The entry is changed in place. If no id matches or the list is null, nothing
            // changes, yet success is still reported.
            bean?.planBean = planBean
            handler.onResponse(0, Unit, "")
        } else {
            handler.onResponse(response.first, Unit, TPNetworkContext.getErrorMessage(response.first))
        }
    }
}
