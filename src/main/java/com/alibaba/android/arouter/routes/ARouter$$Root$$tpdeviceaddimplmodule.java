/*
 * Adds the "DeviceAdd" group to ARouter's root index; its name matches the group used by this
 * module's provider entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$tpdeviceaddimplmodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DeviceAdd", ARouter$$Group$$DeviceAdd.class);
  }
}
