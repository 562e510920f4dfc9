/*
 * Listener for router lookups: onRequest carries no data, onGetRouterInfo the result.
 */
package com.jaltatia.tpdeviceaddimplmodule

interface RouteInfoGetCallback {
    fun onRequest()
    fun onGetRouterInfo(result: Int, routerInfo: String, routerDetail: String)
}
