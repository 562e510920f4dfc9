package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.deviceinfoliststorage.DeviceInfoServiceForPlayImpl;

import java.util.Map;

/**
 * The device-info module's provider looked up by its interface (the play screens' view model asks
 * for DeviceInfoServiceForPlay by class); its path is the DevInfoManager group's DevInfoForPlay.
 */
public class ARouter$$Providers$$deviceinfoliststoragemodule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay", RouteMeta.build(RouteType.PROVIDER, DeviceInfoServiceForPlayImpl.class, "/DevInfoManager/DevInfoForPlay", "DevInfoManager", null, -1, Integer.MIN_VALUE));
  }
}
