/*
 * Registers ten device-info providers in the given map, all in group "devinfomanager", each key
 * pointing at a different implementation class. The part of the key after "DevInfoFor" selects
 * which class a lookup gets; for example, "/DevInfoManager/DevInfoForPlay" gives
 * DeviceInfoServiceForPlayImpl. Since every entry is a provider, the map gains only provider
 * routes from this call.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForDepositImpl;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForDeviceAddImpl;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForListImpl;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForMsgImpl;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForRobotImpl;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForServiceImpl;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForSettingImpl;
import com.jaltatia.deviceinfoliststorage.DevInfoServiceForShareImpl;
import com.jaltatia.deviceinfoliststorage.DeviceInfoServiceForCloudStorageImpl;
import com.jaltatia.deviceinfoliststorage.DeviceInfoServiceForPlayImpl;

import java.util.Map;

public class ARouter$$Group$$DevInfoManager
implements IRouteGroup {
    /**
     * A single RouteType local covers all ten entries because each one is a provider; each put
     * replaces any existing value under its key.
     */
    public void loadInto(Map<String, RouteMeta> map) {
        RouteType routeType = RouteType.PROVIDER;
        // The cloud storage and play classes use the DeviceInfoService prefix while the rest use
        // DevInfoService, yet every key follows the one DevInfoFor pattern, so callers go by key
        // and never by class name.
        map.put("/DevInfoManager/DevInfoForCloudStorage", RouteMeta.build(routeType, DeviceInfoServiceForCloudStorageImpl.class, "/devinfomanager/devinfoforcloudstorage", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForDeposit", RouteMeta.build(routeType, DevInfoServiceForDepositImpl.class, "/devinfomanager/devinfofordeposit", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForDeviceAdd", RouteMeta.build(routeType, DevInfoServiceForDeviceAddImpl.class, "/devinfomanager/devinfofordeviceadd", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForList", RouteMeta.build(routeType, DevInfoServiceForListImpl.class, "/devinfomanager/devinfoforlist", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForMsg", RouteMeta.build(routeType, DevInfoServiceForMsgImpl.class, "/devinfomanager/devinfoformsg", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForPlay", RouteMeta.build(routeType, DeviceInfoServiceForPlayImpl.class, "/devinfomanager/devinfoforplay", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForRobot", RouteMeta.build(routeType, DevInfoServiceForRobotImpl.class, "/devinfomanager/devinfoforrobot", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForService", RouteMeta.build(routeType, DevInfoServiceForServiceImpl.class, "/devinfomanager/devinfoforservice", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForSetting", RouteMeta.build(routeType, DevInfoServiceForSettingImpl.class, "/devinfomanager/devinfoforsetting", "devinfomanager", null, -1, Integer.MIN_VALUE));
        map.put("/DevInfoManager/DevInfoForShare", RouteMeta.build(routeType, DevInfoServiceForShareImpl.class, "/devinfomanager/devinfoforshare", "devinfomanager", null, -1, Integer.MIN_VALUE));
    }
}
