/*
 * Registers ShareServiceImpl in ARouter's provider index under the ShareService interface name, so
 * a lookup by that type resolves here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.tpshareimplmodule.core.ShareServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$tpshareimplmodule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Only the class object is stored; no ShareServiceImpl instance is created by this call.
    providers.put("com.jaltatia.tpshareexportmodule.ShareService", RouteMeta.build(RouteType.PROVIDER, ShareServiceImpl.class, "/Share/ShareService", "Share", null, -1, Integer.MIN_VALUE));
  }
}
