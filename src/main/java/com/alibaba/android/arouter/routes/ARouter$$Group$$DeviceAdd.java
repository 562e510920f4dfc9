/*
 * Fills the given map with the device-add group's fourteen routes: twelve screens and two
 * providers, StartDeviceAddActivityImpl and DeviceAddServiceImpl. Each "/DeviceAdd/..." key maps
 * to a RouteMeta with the key in lowercase as its path and group "deviceadd". A call adds or
 * replaces only these fourteen keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpdeviceaddimplmodule.DeviceAddServiceImpl;
import com.jaltatia.tpdeviceaddimplmodule.StartDeviceAddActivityImpl;
import com.jaltatia.tpdeviceaddimplmodule.ui.AddDeviceBySmartConfigActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.BindChannelEnterPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddFishSetInstallActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddOfflineHelpActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceConnectWifiFailActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DisplayDevDiscoverActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.cameradisplay.DisplayAddRemoteDevActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddEnterPasswordActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddPwdActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity;

import java.util.Map;

public class ARouter$$Group$$DeviceAdd
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        // routeType holds ACTIVITY the whole way through, so the three screen entries written
        // after the providers still register as screens.
        RouteType routeType = RouteType.ACTIVITY;
        map.put("/DeviceAdd/AddDeviceBySmartConfigActivity", RouteMeta.build(routeType, AddDeviceBySmartConfigActivity.class, "/deviceadd/adddevicebysmartconfigactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/BindChannelEnterPwdActivity", RouteMeta.build(routeType, BindChannelEnterPwdActivity.class, "/deviceadd/bindchannelenterpwdactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        // The key says DeviceAddBaseActivity but the class is BaseDeviceAddActivity; the stored
        // path follows the key: "/deviceadd/deviceaddbaseactivity".
        map.put("/DeviceAdd/DeviceAddBaseActivity", RouteMeta.build(routeType, BaseDeviceAddActivity.class, "/deviceadd/deviceaddbaseactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        // The screen classes come from several packages (ui, password, querystatus,
        // cameradisplay), but every key sits directly under "/DeviceAdd/", so the package never
        // shows in the path.
        map.put("/DeviceAdd/DeviceAddByQrcodeActivity", RouteMeta.build(routeType, DeviceAddByQrcodeActivity.class, "/deviceadd/deviceaddbyqrcodeactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddEnterPasswordActivity", RouteMeta.build(routeType, DeviceAddEnterPasswordActivity.class, "/deviceadd/deviceaddenterpasswordactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddEntranceActivity", RouteMeta.build(routeType, DeviceAddEntranceActivity.class, "/deviceadd/deviceaddentranceactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddFishSetInstallActivity", RouteMeta.build(routeType, DeviceAddFishSetInstallActivity.class, "/deviceadd/deviceaddfishsetinstallactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddOfflineHelpActivity", RouteMeta.build(routeType, DeviceAddOfflineHelpActivity.class, "/deviceadd/deviceaddofflinehelpactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddPwdActivity", RouteMeta.build(routeType, DeviceAddPwdActivity.class, "/deviceadd/deviceaddpwdactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        // The providers sit among the screens because entries follow key order: "DeviceAddRouter"
        // and "DeviceAddService" sort after "DeviceAddPwdActivity" ('R' and 'S' after 'P') and
        // before "DeviceConnectWifiFailActivity" ("DeviceA" before "DeviceC").
        RouteType routeType2 = RouteType.PROVIDER;
        // The key DeviceAddRouter points at StartDeviceAddActivityImpl as a provider, so a request
        // for this path resolves to a provider route, not a screen.
        map.put("/DeviceAdd/DeviceAddRouter", RouteMeta.build(routeType2, StartDeviceAddActivityImpl.class, "/deviceadd/deviceaddrouter", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceAddService", RouteMeta.build(routeType2, DeviceAddServiceImpl.class, "/deviceadd/deviceaddservice", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DeviceConnectWifiFailActivity", RouteMeta.build(routeType, DeviceConnectWifiFailActivity.class, "/deviceadd/deviceconnectwififailactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DisplayAddRemoteDevActivity", RouteMeta.build(routeType, DisplayAddRemoteDevActivity.class, "/deviceadd/displayaddremotedevactivity", "deviceadd", null, -1, Integer.MIN_VALUE));
        map.put("/DeviceAdd/DisplayDevDiscoverActivity", RouteMeta.build(routeType, DisplayDevDiscoverActivity.class, "/deviceadd/displaydevdiscoveractivity", "deviceadd", null, -1, Integer.MIN_VALUE));
    }
}
