package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Map.put overwrites, so another root registering "DeviceSetting" or "Setting" would replace that group class.
 */
public class ARouter$$Root$$TPDeviceSettingImplModule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("DeviceSetting", ARouter$$Group$$DeviceSetting.class);
    routes.put("Setting", ARouter$$Group$$Setting.class);
  }
}
