package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root for the app module; maps the "ModuleMain" and "ModuleBridge" groups to their classes.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ModuleMain", ARouter$$Group$$ModuleMain.class);
    routes.put("ModuleBridge", ARouter$$Group$$ModuleBridge.class);
  }
}
