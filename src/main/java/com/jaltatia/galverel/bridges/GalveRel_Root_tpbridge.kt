/*
 * Maps the "system" group name to GalveRel_Group_tpbridge_system, whose routes all pass "system"
 * as their group.
 */
package com.jaltatia.galverel.bridges

import app.routing.RouteGroupLoader
import app.routing.RouteLoader

/**
 * Root: tpbridge
 */
public class GalveRel_Root_tpbridge : RouteGroupLoader {
        public override fun loadInto(bridgeGroups: MutableMap<String, Class<out RouteLoader>>) {
                // An existing "system" entry is replaced.
                bridgeGroups["system"] = GalveRel_Group_tpbridge_system::class.java
        }
}
