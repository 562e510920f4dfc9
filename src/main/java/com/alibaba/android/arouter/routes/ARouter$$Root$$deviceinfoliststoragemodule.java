/*
 * Adds the "DevInfoManager" group to ARouter's root index, mapping that group name to the class
 * holding its route entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$deviceinfoliststoragemodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DevInfoManager", ARouter$$Group$$DevInfoManager.class);
  }
}
