package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Route table for the "playback" group that the play module's root names; none of its @Route
 * targets is built yet, so it adds no entry.
 */
public class ARouter$$Group$$playback
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
    }
}
