package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpdevicesettingimplmodule.DeviceModifyPwdController;
import com.jaltatia.tpdevicesettingimplmodule.DeviceSettingServiceImpl;

import java.util.Map;

/**
 * Route table for the "devicesetting" group: two providers.
 */
public class ARouter$$Group$$DeviceSetting
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        RouteType routeType;
        RouteType routeType2 = routeType = RouteType.PROVIDER;
        map.put("/DeviceSetting/DeviceSettingService", RouteMeta.build(routeType2, DeviceSettingServiceImpl.class, "/devicesetting/devicesettingservice", "devicesetting", null, -1, Integer.MIN_VALUE));
        // "ModifyPwdController" also names an Account route. The key prefix separates them, and
        // this one resolves to DeviceModifyPwdController.
        map.put("/DeviceSetting/ModifyPwdController", RouteMeta.build(routeType, DeviceModifyPwdController.class, "/devicesetting/modifypwdcontroller", "devicesetting", null, -1, Integer.MIN_VALUE));
    }
}
