package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tppluginmarketimpl.PluginListActivity;

import java.util.Map;

/**
 * Route table for the "TPPluginMarket" group: a camera's plug-in market. The stored path is the
 * key lowercased.
 */
public class ARouter$$Group$$TPPluginMarket implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/TPPluginMarket/PluginListActivity", RouteMeta.build(RouteType.ACTIVITY, PluginListActivity.class,
                "/tppluginmarket/pluginlistactivity", "tppluginmarket", null, -1, Integer.MIN_VALUE));
    }
}
