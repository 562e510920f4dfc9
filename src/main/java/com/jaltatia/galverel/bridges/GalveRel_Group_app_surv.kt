/*
 * Fills a route map with the four bridge endpoints of the "surv" group, the same key
 * GalveRel_Root_app uses for this loader. The three data routes run synchronously on
 * BridgeDataApi, and the single network route runs asynchronously on BridgeNetworkMethod.
 */
package com.jaltatia.galverel.bridges

import app.routing.RouteLoader
import bridgeroute.CallMode
import bridgeroute.RouteInfo
import bridge.BridgeDataApi
import bridge.BridgeNetworkMethod

/**
 * Group: surv
 */
public class GalveRel_Group_app_surv : RouteLoader {
        /**
         * Each map key repeats the path passed to create, so renaming a route means changing both.
         * Only the paths ending in "/sync" use CallMode.SYNC, and a repeated key overwrites the
         * earlier entry without error.
         */
        public override fun loadInto(bridges: MutableMap<String, RouteInfo>) {
                // route: surv/data/getData/sync
                bridges["surv/data/getData/sync"] = RouteInfo.factory.create("surv/data/getData/sync",
                        "surv", CallMode.SYNC, "getData", BridgeDataApi::class.java, true)

                // route: surv/data/setData/sync
                bridges["surv/data/setData/sync"] = RouteInfo.factory.create("surv/data/setData/sync",
                        "surv", CallMode.SYNC, "setData", BridgeDataApi::class.java, true)

                // route: surv/data/sanityCheck/sync
                bridges["surv/data/sanityCheck/sync"] = RouteInfo.factory.create("surv/data/sanityCheck/sync",
                        "surv", CallMode.SYNC, "sanityCheck", BridgeDataApi::class.java, true)

                // route: surv/network/request
                bridges["surv/network/request"] = RouteInfo.factory.create("surv/network/request", "surv",
                        CallMode.ASYNC, "networkRequest", BridgeNetworkMethod::class.java, true)
        }
}
