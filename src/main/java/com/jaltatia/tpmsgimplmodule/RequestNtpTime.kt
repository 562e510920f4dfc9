/*
 * Fetches the server's NTP time from the cloud, trying up to three times, and records how far the
 * local clock runs ahead of it. A lead over five seconds is stored in shared preferences under a
 * fixed key; a smaller lead, or none, removes that key. The callback then runs on the main thread
 * with the server time or an error.
 */
package com.jaltatia.tpmsgimplmodule

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpmsgimplmodule.bean.GetNtpTimeResponse
import com.jaltatia.tpmsgimplmodule.bean.Method
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestNtpTime(callback: ResponseHandler<Long>?) {
    var requestTime = 3
    var error = -1
    var pair: Pair<Int, String?>? = null
    var ntpTime = -1L
    var nowTime: Long
    // Post-decrement gives exactly three attempts: the values 3, 2 and 1 pass, and 0 stops the
    // loop.
    while (requestTime-- > 0) {
        nowTime = System.currentTimeMillis()
        pair = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/",
            "getNtpTime",
            Method("Get"),
        )
        error = pair.first
        if (error == 0) {
            val response = TPGson.fromJson(pair.second, GetNtpTimeResponse::class.java)
            if (response != null) {
                // 取请求前后本地时间的中点，以抵消网络延时
                val ntpOffSet = (nowTime + System.currentTimeMillis()) / 2L
                ntpTime = response.ntpTime ?: -1L
                if (ntpTime != -1L) {
                    if (ntpOffSet > ntpTime) {
                        // Example: sent at 10000 ms and answered at 10400 gives a midpoint of
                        // 10200; a server time of 4000 gives a lead of 6200, which is over 5000,
                        // so it is saved.
                        if ((ntpOffSet - ntpTime) > 5000L) {
                            SPUtils.putLong(
                                BaseApplication.getInstance(),
                                "message_push_ntp_time_difference", ntpOffSet - ntpTime
                            )
                        } else {
                            SPUtils.remove(
                                BaseApplication.getInstance(),
                                "message_push_ntp_time_difference"
                            )
                        }
                    } else {
                        SPUtils.remove(
                            BaseApplication.getInstance(),
                            "message_push_ntp_time_difference"
                        )
                    }
                }
            }
            // Reached on the first code 0, even if parsing failed, and the return stops further
            // attempts; a null ntpTime is reported as code 0 with -1.
            withContext(Dispatchers.Main) {
                if (response != null && callback != null) {
                    callback.onResponse(
                        0, response.ntpTime ?: -1L, ""
                    )
                } else {
                    callback?.onResponse(
                        -1,
                        -1L,
                        TPNetworkContext.getErrorMessage(-1)
                    )
                }
            }
            return
        }
    }
    // All three attempts failed, so the last error code is reported.
    withContext(Dispatchers.Main) {
        callback?.onResponse(
            error,
            -1L,
            TPNetworkContext.getErrorMessage(error)
        )
    }
}
