/*
 * Adds one screen route to the given map: "/ModuleMain/MainActivity" for MainActivity in group
 * "modulemain". Each call replaces whatever that key held before.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.superapp.ui.main.MainActivity;

import java.util.Map;

public class ARouter$$Group$$ModuleMain
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/ModuleMain/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/modulemain/mainactivity", "modulemain", null, -1, Integer.MIN_VALUE));
    }
}
