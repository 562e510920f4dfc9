/*
 * Reports whether monthly auto-renewal is signed. On code 0 the response is parsed into a
 * MonthPaymentCheckStatusDetailBean, and its isSigned value is sent with the raw text.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.MonthPaymentCheckStatusDetailBean
import kotlin.jvm.internal.Lambda

/**
 * 月自动续费签约查询成功或失败
 */
class SignStatusHandler constructor(private val callback: ResponseHandler<Boolean>)
    : Lambda<Unit>(1), (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            val tempBean = TPGson.fromJson(it.second, MonthPaymentCheckStatusDetailBean::class.java)
            // A null parse result counts as not signed.
            callback.onResponse(it.first, tempBean?.isSigned() ?: false, it.second)
        } else {
            // Failures always report false, with the context's message.
            callback.onResponse(it.first, false, TPNetworkContext.getErrorMessage(it.first, 4))
        }
    }
}
