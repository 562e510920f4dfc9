/*
 * Registers the service group's two routes, a fragment and a provider, into the map ARouter hands
 * to loadInto when a path under /Service is first resolved.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpserviceimplmodule.flowcard.FlowCardServiceFragment;
import com.jaltatia.tpserviceimplmodule.manager.ServiceServiceImpl;

import java.util.Map;

/**
 * Route table for the "service" group: the flow card page and the cloud-service provider.
 */
public class ARouter$$Group$$Service
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/Service/FlowCardServiceFragment", RouteMeta.build(RouteType.FRAGMENT, FlowCardServiceFragment.class, "/service/flowcardservicefragment", "service", null, -1, Integer.MIN_VALUE));
        // Held in a local only for the next put; it is the same PROVIDER type that other entries
        // pass inline.
        RouteType routeType = RouteType.PROVIDER;
        map.put("/Service/ServiceService", RouteMeta.build(routeType, ServiceServiceImpl.class, "/service/serviceservice", "service", null, -1, Integer.MIN_VALUE));
    }
}
