package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.superapp.bridge.BridgeActivity;

import java.util.Map;

/**
 * Route table for the "ModuleBridge" group: the web pages that talk to the app through the bridge.
 */
public class ARouter$$Group$$ModuleBridge implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/ModuleBridge/BridgeActivity", RouteMeta.build(RouteType.ACTIVITY, BridgeActivity.class, "/modulebridge/bridgeactivity", "modulebridge", null, -1, Integer.MIN_VALUE));
    }
}
