package com.jaltatia.galverel.bridges

import app.routing.RouteLoader
import bridgeroute.CallMode
import bridgeroute.RouteInfo
import bridge.system.BridgeNativeSystemMethod

/**
 * Group: system
 */
public class GalveRel_Group_tpbridge_system : RouteLoader {
        /**
         * Registers every route of the "system" group, the same name GalveRel_Root_tpbridge uses
         * as this loader's key. Each map key repeats the path passed to create, so renaming a
         * route means changing both; a duplicate key overwrites the earlier entry without error.
         * The group argument is always "system", matching the path prefix. Only getStatusBarHeight
         * and getErrorLocalizedDescription are synchronous, and only their paths end in "/sync";
         * every other route is ASYNC. The method name is the path's final segment minus any
         * "/sync" suffix, and every route targets BridgeNativeSystemMethod.
         */
        public override fun loadInto(bridges: MutableMap<String, RouteInfo>) {
                // route: system/navigateTo
                bridges["system/navigateTo"] = RouteInfo.factory.create("system/navigateTo", "system",
                        CallMode.ASYNC, "navigateTo", BridgeNativeSystemMethod::class.java, true)

                // route: system/navigateBack
                bridges["system/navigateBack"] = RouteInfo.factory.create("system/navigateBack", "system",
                        CallMode.ASYNC, "navigateBack", BridgeNativeSystemMethod::class.java, true)

                // route: system/finish
                bridges["system/finish"] = RouteInfo.factory.create("system/finish", "system", CallMode.ASYNC,
                        "finish", BridgeNativeSystemMethod::class.java, true)

                // route: system/trackPageShow
                bridges["system/trackPageShow"] = RouteInfo.factory.create("system/trackPageShow", "system",
                        CallMode.ASYNC, "trackPageShow", BridgeNativeSystemMethod::class.java, true)

                // route: system/notifyH5LifeCycle
                bridges["system/notifyH5LifeCycle"] = RouteInfo.factory.create("system/notifyH5LifeCycle",
                        "system", CallMode.ASYNC, "notifyH5LifeCycle", BridgeNativeSystemMethod::class.java,
                        true)

                // route: system/showToast
                bridges["system/showToast"] = RouteInfo.factory.create("system/showToast", "system",
                        CallMode.ASYNC, "showToast", BridgeNativeSystemMethod::class.java, true)

                // route: system/openLocalBrowserApplication
                bridges["system/openLocalBrowserApplication"] = RouteInfo.factory.create("system/openLocalBrowserApplication",
                        "system", CallMode.ASYNC, "openLocalBrowserApplication",
                        BridgeNativeSystemMethod::class.java, true)

                // route: system/callPhone
                bridges["system/callPhone"] = RouteInfo.factory.create("system/callPhone", "system",
                        CallMode.ASYNC, "callPhone", BridgeNativeSystemMethod::class.java, true)

                // route: system/getStatusBarHeight/sync
                bridges["system/getStatusBarHeight/sync"] =
                        RouteInfo.factory.create("system/getStatusBarHeight/sync", "system", CallMode.SYNC,
                                "getStatusBarHeight", BridgeNativeSystemMethod::class.java, true)

                // route: system/showAlert
                bridges["system/showAlert"] = RouteInfo.factory.create("system/showAlert", "system",
                        CallMode.ASYNC, "showAlert", BridgeNativeSystemMethod::class.java, true)

                // route: system/getErrorLocalizedDescription/sync
                bridges["system/getErrorLocalizedDescription/sync"] = RouteInfo.factory.create(
                        "system/getErrorLocalizedDescription/sync", "system", CallMode.SYNC,
                        "getErrorLocalizedDescription", BridgeNativeSystemMethod::class.java, true)

                // route: system/invokeNativeKeyboard
                bridges["system/invokeNativeKeyboard"] = RouteInfo.factory.create("system/invokeNativeKeyboard",
                        "system", CallMode.ASYNC, "invokeNativeKeyboard",
                        BridgeNativeSystemMethod::class.java, true)
        }
}
