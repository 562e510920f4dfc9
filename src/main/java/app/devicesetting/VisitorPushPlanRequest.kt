package app.devicesetting

import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingPeopleVisitPushPlanReq
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * The doorbell's visitor push plans kept in the cloud, by push type (0: the first list, the arming
 * plans; 1: the second, the people-visit plans): reads a list into SettingManagerContext, and adds,
 * updates or deletes one plan there after the cloud accepts it. Each call reports onRequest first,
 * then one onResponse with the cloud's code (-1 when the request fails before an answer).
 */
object VisitorPushPlanRequest {

    fun requestDoorbellPushPlans(cloudDeviceId: String, channelId: Int, pushType: Int, handler: ResponseHandler<Unit>, tag: String) {
        send(tag, handler, { getPushPlanList(RingPeopleVisitPushPlanReq(cloudDeviceId, channelId, pushType)) },
            PushPlanListCallback(handler, pushType))
    }

    fun addPeopleVisitPushPlan(cloudDeviceId: String, channelId: Int, pushType: Int, plan: PlanBean, handler: ResponseHandler<Unit>, tag: String) {
        val req = RingPeopleVisitPushPlanReq(cloudDeviceId, channelId, pushType,
            msgPushPlan = plan.planBean2URLString(), isEnable = plan.isPlanEnable)
        send(tag, handler, { AddPushTimePlanCoroutine(req) }, AddPushPlanResultHandler(pushType, plan, handler))
    }

    fun modifyDoorbellPushPlan(cloudDeviceId: String, channelId: Int, pushType: Int, planId: String, plan: PlanBean, handler: ResponseHandler<Unit>, tag: String) {
        val req = RingPeopleVisitPushPlanReq(cloudDeviceId, channelId, pushType,
            msgPushPlan = plan.planBean2URLString(), msgPushPlanId = planId, isEnable = plan.isPlanEnable)
        send(tag, handler, { ModifyPushTimePlanCoroutine(req) }) { response ->
            if (response.first == 0) {
                val planList = if (pushType == 0) SettingManagerContext.getFirstPushPlanList() else SettingManagerContext.getSecondPushPlanList()
                planList?.firstOrNull { it.id == planId }?.planBean = plan
                handler.onResponse(0, Unit, "")
            } else {
                handler.onResponse(response.first, Unit, TPNetworkContext.getErrorMessage(response.first))
            }
        }
    }

    fun deleteDoorbellPushPlan(cloudDeviceId: String, channelId: Int, pushType: Int, planId: String, handler: ResponseHandler<Unit>, tag: String) {
        val req = RingPeopleVisitPushPlanReq(cloudDeviceId, channelId, pushType, msgPushPlanIdList = arrayListOf(planId))
        send(tag, handler, { DeletePushTimePlanCoroutine(req) }, DeletePushPlanResultHandler(pushType, handler, planId))
    }

    private fun send(tag: String, handler: ResponseHandler<Unit>, request: suspend () -> Pair<Int, String>, onResult: (Pair<Int, String>) -> Unit) {
        handler.onRequest()
        RequestExecutor.executeRequest(tag, request = request, onSuccess = onResult,
            onError = { handler.onResponse(-1, Unit, TPNetworkContext.getErrorMessage(-1)) })
    }
}
