/*
 * Sends an add-push-plan request to the visitor cloud endpoint and returns the result as an error
 * code paired with a string.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingPeopleVisitPushPlanReq
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal object AddPushTimePlanCoroutine {

    suspend operator fun invoke(req: RingPeopleVisitPushPlanReq): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/visitor/v2/",
            "addPushPlan",
            req,
            "service.bizCloud"
        )
    }
}
