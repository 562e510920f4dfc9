/*
 * Fills ARouter's map with the share group's single route when that group is first resolved.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpshareimplmodule.core.ShareServiceImpl;

import java.util.Map;

/**
 * Route table for the "share" group: one provider.
 */
public class ARouter$$Group$$Share
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        RouteType routeType = RouteType.PROVIDER;
        // Navigating to /Share/ShareService yields the shared ShareServiceImpl instance rather
        // than opening a screen.
        map.put("/Share/ShareService", RouteMeta.build(routeType, ShareServiceImpl.class, "/share/shareservice", "share", null, -1, Integer.MIN_VALUE));
    }
}
