/*
 * Adds two groups, "CloudStorage" and "VisitorManage", to ARouter's root index, each mapped to its
 * own group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$TPPrideTorImpl implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("CloudStorage", ARouter$$Group$$CloudStorage.class);
    // A separate group, so it needs its own key.
    routes.put("VisitorManage", ARouter$$Group$$VisitorManage.class);
  }
}
