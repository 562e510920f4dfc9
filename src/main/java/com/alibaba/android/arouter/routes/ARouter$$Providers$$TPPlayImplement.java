/*
 * Maps the PlayService interface name to PlayServiceImpl in ARouter's provider index, which is
 * used when a caller asks for the service by class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.tpplayimplement.router.PlayServiceImpl;

import java.util.Map;

/**
 * The play group also lists PlayServiceImpl under /Play/ServicePath, so lookups by path and by
 * class reach the same class.
 */
public class ARouter$$Providers$$TPPlayImplement implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Found by the interface's name (navigation(PlayService.class) in MainActivity).
    providers.put("com.jaltatia.tpplayexport.router.PlayService", RouteMeta.build(RouteType.PROVIDER, PlayServiceImpl.class, "/Play/ServicePath", "Play", null, -1, Integer.MIN_VALUE));
  }
}
