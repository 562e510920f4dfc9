/*
 * Adds the "TPPluginMarket" group to ARouter's root index, mapping the group name to the class
 * holding its routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$TPPluginMarketImpl implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("TPPluginMarket", ARouter$$Group$$TPPluginMarket.class);
  }
}
