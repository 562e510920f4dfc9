/*
 * Handles the cloud reply to adding a push plan. On code 0 it appends the new plan to the cached
 * list chosen by position and reports success; any other code goes to the handler with its
 * looked-up error message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class AddPushPlanResultHandler(
    private val position: Int,
    private val planBean: PlanBean,
    private val handler: ResponseHandler<Unit>
) : (Pair<Int, String>) -> Unit {

    override fun invoke(response: Pair<Int, String>) {
        if (response.first == 0) {
            // Position 0 picks the first list, and any other value, negatives included, picks the
            // second.
            val planList: MutableList<DoorbellPeopleVisitPushPlanBean>? = when (position) {
                0 -> SettingManagerContext.getFirstPushPlanList()
                else -> SettingManagerContext.getSecondPushPlanList()
            }
            // The new entry gets an empty id. If the list is null, nothing is cached, but success
            // is still reported.
            planList?.add(DoorbellPeopleVisitPushPlanBean("", planBean))
            handler.onResponse(0, Unit, "")
        } else {
            handler.onResponse(response.first, Unit, TPNetworkContext.getErrorMessage(response.first))
        }
    }
}
