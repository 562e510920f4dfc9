/*
 * Turns a cloud push-plan list result into DoorbellPeopleVisitPushPlanBean entries and stores them
 * in SettingManagerContext, replacing the stored list when mode is 0 or appending when mode is 1;
 * any other mode parses the plans but stores nothing. On success the handler gets code 0 with
 * empty text; on failure it gets the error code and the message TPNetworkContext gives for it.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.DoorbellPeopleVisitPushPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingPeopleVisitPushPlanResp
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 处理推送计划列表返回结果。
 */
internal class PushPlanListCallback(
    private val handler: ResponseHandler<Unit>,
    private val mode: Int,
) : (Pair<Int, String>) -> Unit {
    override fun invoke(response: Pair<Int, String>) {
        if (response.first == 0) {
            val bean = TPGson.fromJson<RingPeopleVisitPushPlanResp>(
                response.second,
                RingPeopleVisitPushPlanResp::class.java
            )
            // A null bean or null plan list skips storage but still reports success below.
            bean?.msgPushPlanList?.let { beans ->
                val planList = ArrayList<DoorbellPeopleVisitPushPlanBean>()
                beans.forEach {
                    // A missing id or plan string becomes an empty string, and isEnable maps to 1
                    // or 0.
                    planList.add(
                        DoorbellPeopleVisitPushPlanBean(
                            it.msgPushPlanId ?: "",
                            PlanBean(
                                it.msgPushPlan?.decodeToUTF8() ?: "",
                                if (it.isEnable) 1 else 0
                            ).apply {
                                this.planIndex = it.msgPushPlanIndex
                            }
                        )
                    )
                }
                if (mode == 0) {
                    SettingManagerContext.setPushPlanList(ArrayList(planList))
                } else if (mode == 1) {
                    SettingManagerContext.appendPushPlanList(ArrayList(planList))
                }
            }
            handler.onResponse(0, Unit, "")
        } else {
            handler.onResponse(response.first, Unit, TPNetworkContext.getErrorMessage(response.first))
        }
    }
}
