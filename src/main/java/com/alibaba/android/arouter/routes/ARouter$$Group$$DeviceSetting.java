/*
 * Adds the device setting group's one provider, DeviceSettingServiceImpl, to the given map under
 * "/DeviceSetting/DeviceSettingService" in group "devicesetting".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpdevicesettingimplmodule.DeviceSettingServiceImpl;

import java.util.Map;

/**
 * Route table for the "devicesetting" group: its providers. /DeviceSetting/ModifyPwdController
 * (DeviceModifyPwdController) is not listed.
 */
public class ARouter$$Group$$DeviceSetting
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        // routeType2 is the only RouteType local here despite its name; it holds PROVIDER for the
        // single entry.
        RouteType routeType2 = RouteType.PROVIDER;
        map.put("/DeviceSetting/DeviceSettingService", RouteMeta.build(routeType2, DeviceSettingServiceImpl.class, "/devicesetting/devicesettingservice", "devicesetting", null, -1, Integer.MIN_VALUE));
    }
}
