package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpplayimplement.PlaybackServiceManagerImp;

import java.util.Map;

/**
 * Route table for the "playback" group that the play module's root names: the playback service
 * (PlaybackServiceManagerImp).
 */
public class ARouter$$Group$$playback
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/playback/ServicePath", RouteMeta.build(RouteType.PROVIDER, PlaybackServiceManagerImp.class, "/playback/servicepath", "playback", null, -1, Integer.MIN_VALUE));
    }
}
