/*
 * Adds the "Service" group to ARouter's root index, mapping the group name to the class that holds
 * its routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$TPServiceImplModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Service", ARouter$$Group$$Service.class);
  }
}
