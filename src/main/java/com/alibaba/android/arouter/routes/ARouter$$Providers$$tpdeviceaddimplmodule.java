/*
 * Registers two provider services in ARouter's provider index, keyed by the fully qualified name
 * of each export-module interface, so a lookup by interface type resolves to its implementation
 * class. Both entries share the "DeviceAdd" group but use distinct paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.tpdeviceaddimplmodule.DeviceAddServiceImpl;
import com.jaltatia.tpdeviceaddimplmodule.StartDeviceAddActivityImpl;

import java.util.Map;

public class ARouter$$Providers$$tpdeviceaddimplmodule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jaltatia.tpdeviceaddexportmodule.service.DeviceAddService", RouteMeta.build(RouteType.PROVIDER, DeviceAddServiceImpl.class, "/DeviceAdd/DeviceAddService", "DeviceAdd", null, -1, Integer.MIN_VALUE));
    // This second interface maps to its own implementation class, so each type resolves
    // independently of the other.
    providers.put("com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity", RouteMeta.build(RouteType.PROVIDER, StartDeviceAddActivityImpl.class, "/DeviceAdd/DeviceAddRouter", "DeviceAdd", null, -1, Integer.MIN_VALUE));
  }
}
