/*
 * Adds one screen route to the given map: "/ModuleMine/MineDeviceManagerActivity" for
 * MineDeviceManagerActivity in group "modulemine", with the lowercased path in the RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpmineimplmodule.mine.MineDeviceManagerActivity;

import java.util.Map;

public class ARouter$$Group$$ModuleMine
implements IRouteGroup {
    /**
     * A null map makes this put throw NullPointerException; an existing value under the key is
     * replaced.
     */
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/ModuleMine/MineDeviceManagerActivity", RouteMeta.build(RouteType.ACTIVITY, MineDeviceManagerActivity.class, "/modulemine/minedevicemanageractivity", "modulemine", null, -1, Integer.MIN_VALUE));
    }
}
