package app.deviceadd

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.Mapd
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.MapdBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Polls the onboarding status of [key] once a second until it finishes, fails or a minute
 * has passed, then reports the outcome to [vm] on the main thread.
 */
internal suspend fun queryOnboardingStatusJob(key: String, selectChannelId: String, singleChannelId: Int, vm: NvrAddListener) {
    val wifi = ArrayList<String>()
    wifi.add(key)
    val mapd = Mapd(MapdBean(wifi))
    val startAt = System.currentTimeMillis()
    val errorCode = Ref.IntRef()
    // -2 marks a timeout while the device was still onboarding.
    errorCode.element = -2
    val status = Ref.IntRef()
    status.element = -1
    while (true) {
        var complete = false
        val res = TPDeviceInfoStorageContext.sendDeviceRequest(selectChannelId, -1, singleChannelId, mapd, false)
        if (res.error < 0) {
            errorCode.element = res.error
            complete = true
        } else {
            val onboardingStatusMap: Map<String, Int>? = TPGson.fromJson<Map<String, Int>>(res.data, StringIntegerMapTypeToken().type)
            if (onboardingStatusMap != null) {
                // A reply without [key] becomes -1 and ends polling as a failure. An unparsable
                // reply keeps the previous status.
                status.element = onboardingStatusMap.get(key) ?: -1
            }
            if (status.element < 0) {
                errorCode.element = -1
                complete = true
            } else if (status.element == 7) {
                errorCode.element = res.error
                complete = true
            } else if (status.element == 4 || status.element == 5 || status.element == 6) {
                errorCode.element = -1
                complete = true
            } else if (status.element == 3) {
                errorCode.element = res.error
                withContext(Dispatchers.Main) {
                    onboardingStatusSuccessCoroutine(vm, errorCode.element, status.element)
                }
            }
        }
        // The one-second wait also comes before a final result is acted on.
        delay(1000)
        // Stops once a final status is reached or after one minute.
        if (complete || System.currentTimeMillis() - startAt >= 60000L) {
            if (!complete) errorCode.element = -2
            // This callback runs on every exit, including status 7 and timeout. errorCode and
            // status tell them apart.
            withContext(Dispatchers.Main) {
                onboardingStatusFailureCoroutine(vm, errorCode.element, status.element)
            }
            return
        }
    }
}
