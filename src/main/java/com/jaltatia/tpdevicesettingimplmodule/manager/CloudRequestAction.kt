/*
 * Sends one cloud request under the "/biz/v1/" prefix plus subUrl and returns the untyped result.
 */
package com.jaltatia.tpdevicesettingimplmodule.manager

import com.jaltatia.tpnetworkutil.TPNetworkContext

class CloudRequestAction(private val subUrl: String, private val body : Any?) {
    suspend fun execute(): Any? {
        return TPNetworkContext.submitCloudReqWithSubUrl("/biz/v1/", subUrl, body)
    }
}
