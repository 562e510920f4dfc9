/*
 * Maps the "surv" group name to the loader class that registers that group's routes.
 */
package com.jaltatia.galverel.bridges

import app.routing.RouteGroupLoader
import app.routing.RouteLoader

/**
 * Root: app
 */
public class GalveRel_Root_app : RouteGroupLoader {
        public override fun loadInto(bridgeGroups: MutableMap<String, Class<out RouteLoader>>) {
                // The key must match the group string passed in GalveRel_Group_app_surv.
                bridgeGroups["surv"] = GalveRel_Group_app_surv::class.java
        }
}
