package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.devmanager.ui.DeviceListServiceImp;

import java.util.Map;

public class ARouter$$Providers$$devicelistmanagerimplement implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Found by the interface's name (navigation(DeviceListService.class)); the path's first
    // segment names the group that holds the same route.
    providers.put("com.jaltatia.devicelistmanagerexport.service.DeviceListService", RouteMeta.build(RouteType.PROVIDER, DeviceListServiceImp.class, "/DeviceListManager/ServicePath", "DeviceListManager", null, -1, Integer.MIN_VALUE));
  }
}
