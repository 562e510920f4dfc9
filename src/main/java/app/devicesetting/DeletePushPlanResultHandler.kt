/*
 * Handles the cloud reply to deleting a push plan. On code 0 it removes the cached plan whose id
 * matches from the list chosen by position and reports success; any other code goes to the handler
 * with its error message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class DeletePushPlanResultHandler(
    private val position: Int,
    private val handler: ResponseHandler<Unit>,
    private val id: String
) : (Pair<Int, String>) -> Unit {

    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val planList = when (position) {
                0 -> SettingManagerContext.getFirstPushPlanList()
                else -> SettingManagerContext.getSecondPushPlanList()
            }
            val bean: DoorbellPeopleVisitPushPlanBean? = planList?.firstOrNull { it.id == id }
            // If no id matches, bean is null and removing it leaves the list unchanged. Only the
            // first matching entry is removed, and success is reported either way.
            planList?.remove(bean)
            handler.onResponse(0, Unit, "")
        } else {
            handler.onResponse(it.first, Unit, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
