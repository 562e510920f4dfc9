/*
 * Adds the "DeviceListManager" group to ARouter's root index, mapping that group name to the class
 * holding its route entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$devicelistmanagerimplement implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DeviceListManager", ARouter$$Group$$DeviceListManager.class);
  }
}
