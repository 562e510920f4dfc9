package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.tpdevicesettingimplmodule.DeviceSettingServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$TPDeviceSettingImplModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Found by the interface's name (navigation(DeviceSettingService.class)); the path's first
    // segment names the group that holds the same route.
    providers.put("com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService", RouteMeta.build(RouteType.PROVIDER, DeviceSettingServiceImpl.class, "/DeviceSetting/DeviceSettingService", "DeviceSetting", null, -1, Integer.MIN_VALUE));
  }
}
