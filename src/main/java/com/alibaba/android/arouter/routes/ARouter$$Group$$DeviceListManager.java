/*
 * Adds two routes to the given map in group "devicelistmanager": LocalDeviceListActivity as a
 * screen and DeviceListServiceImp as a provider.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.devmanager.ui.DeviceListServiceImp;
import com.jaltatia.devmanager.ui.devicelist.LocalDeviceListActivity;

import java.util.Map;

public class ARouter$$Group$$DeviceListManager
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/DeviceListManager/LocalDeviceListActivity", RouteMeta.build(RouteType.ACTIVITY, LocalDeviceListActivity.class, "/devicelistmanager/localdevicelistactivity", "devicelistmanager", null, -1, Integer.MIN_VALUE));
        // The key suffix "ServicePath" is also used in the CloudStorage and MessageManager groups,
        // so only the group prefix tells these entries apart.
        map.put("/DeviceListManager/ServicePath", RouteMeta.build(RouteType.PROVIDER, DeviceListServiceImp.class, "/devicelistmanager/servicepath", "devicelistmanager", null, -1, Integer.MIN_VALUE));
    }
}
