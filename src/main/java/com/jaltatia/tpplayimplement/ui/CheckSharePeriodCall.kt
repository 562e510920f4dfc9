/*
 * Wraps a single cloud request that checks the user's share period for one device channel;
 * invoking it suspends until the networking layer returns its integer and string pair.
 */
package com.jaltatia.tpplayimplement.ui

import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayimplement.ui.bean.CheckSharePeriodReq

internal class CheckSharePeriodCall(
    private val request: CheckSharePeriodReq,
    private val deviceID: String,
    private val channelID: String,
) {
    suspend operator fun invoke(): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/relayLocation/v1/",
            "checkUserSharePeriod",
            request,
            "service.bizCloud",
            deviceID = deviceID,
            channelID = channelID
        )
    }
}
