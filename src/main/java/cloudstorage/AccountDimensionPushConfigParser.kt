/*
 * Turns the raw code and body of the push-configuration request into a
 * CloudAccountDimensionPushBean passed to the callback. A zero code whose JSON parses to a bean
 * yields a bean built from its fields. If parsing yields null, -1 is reported; a nonzero code is
 * passed through unchanged. Both of these failure cases come with a default bean.
 */
package cloudstorage

import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean
import com.jaltatia.tpserviceimplmodule.bean.AccountDimensionPushConfigInfoBean
import java.net.URLDecoder

internal class AccountDimensionPushConfigParser(private val callback: (Int, CloudAccountDimensionPushBean?) -> Unit) : Function1<Pair<Int, String>, Unit> {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            // Missing flags become false and missing numbers become 0. The plan string is
            // URL-decoded as UTF-8, and pushInterval is divided by 60, so 300 becomes 5.
            TPGson.fromJson(it.second, AccountDimensionPushConfigInfoBean::class.java)?.let { cloudPushConfigBean ->
                callback(
                    it.first, CloudAccountDimensionPushBean(
                        cloudPushConfigBean.isShortMsgPushOn ?: false,
                        cloudPushConfigBean.isPhoneRemindOn ?: false,
                        PlanBean(URLDecoder.decode(cloudPushConfigBean.pushPlan, "UTF-8"), 0),
                        cloudPushConfigBean.pushInterval?.div(60) ?: 0,
                        cloudPushConfigBean.unansweredStrategy ?: 0
                    )
                )
            } ?: callback(-1, CloudAccountDimensionPushBean())
        } else {
            callback(it.first, CloudAccountDimensionPushBean())
        }

    }
}
