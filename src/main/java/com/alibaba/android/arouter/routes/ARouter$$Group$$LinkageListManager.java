/*
 * Lets ARouter load this group lazily: loadInto adds its routes, keyed by path, to the map ARouter
 * passes in when the group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tplinkageimplmodule.LinkageListServiceImp;

import java.util.Map;

/**
 * Route table for the "linkagelistmanager" group: one provider.
 */
public class ARouter$$Group$$LinkageListManager
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        // Lookups use the mixed-case key, while the RouteMeta carries the lowercased path.
        map.put("/LinkageListManager/ServicePath", RouteMeta.build(RouteType.PROVIDER, LinkageListServiceImp.class, "/linkagelistmanager/servicepath", "linkagelistmanager", null, -1, Integer.MIN_VALUE));
    }
}
