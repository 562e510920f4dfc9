package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpdeviceaddimplmodule.DeviceAddServiceImpl;
import com.jaltatia.tpdeviceaddimplmodule.StartDeviceAddActivityImpl;
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DisplayDevDiscoverActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.DisplayAddRemoteDevActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity;

import java.util.Map;

/**
 * Route table for the "deviceadd" group: its targets in the build; the routes of screens not in the
 * build are left out.
 */
public class ARouter$$Group$$DeviceAdd
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        // Every entry passes no parameter-type map, priority -1 and extra Integer.MIN_VALUE.
        // Stored paths are the keys lowercased.
        RouteType routeType2 = RouteType.PROVIDER;
        map.put("/DeviceAdd/AddDeviceBySmartConfigActivity", RouteMeta.build(RouteType.ACTIVITY, AddDeviceBySmartConfigActivity.class, "/deviceadd/adddevicebysmartconfigactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddByQrcodeActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceAddByQrcodeActivity.class, "/deviceadd/deviceaddbyqrcodeactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddEnterPasswordActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceAddEnterPasswordActivity.class, "/deviceadd/deviceaddenterpasswordactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddPwdActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceAddPwdActivity.class, "/deviceadd/deviceaddpwdactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddEntranceActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceAddEntranceActivity.class, "/deviceadd/deviceaddentranceactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DisplayDevDiscoverActivity", RouteMeta.build(RouteType.ACTIVITY, DisplayDevDiscoverActivity.class, "/deviceadd/displaydevdiscoveractivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DisplayAddRemoteDevActivity", RouteMeta.build(RouteType.ACTIVITY, DisplayAddRemoteDevActivity.class, "/deviceadd/displayaddremotedevactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddService", RouteMeta.build(routeType2, DeviceAddServiceImpl.class, "/deviceadd/deviceaddservice", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddRouter", RouteMeta.build(routeType2, StartDeviceAddActivityImpl.class, "/deviceadd/deviceaddrouter", "deviceadd", null, -1, Integer.MIN_VALUE));
    }
}
