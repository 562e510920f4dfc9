package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.filelistplaybackimpl.VisitorManageServiceImpl;

import java.util.Map;

/**
 * Route table for the "visitormanage" group that the file-list module's root names: the visitor
 * service (VisitorManageServiceImpl).
 */
public class ARouter$$Group$$VisitorManage
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/VisitorManage/ServicePath", RouteMeta.build(RouteType.PROVIDER, VisitorManageServiceImpl.class, "/visitormanage/servicepath", "visitormanage", null, -1, Integer.MIN_VALUE));
    }
}
