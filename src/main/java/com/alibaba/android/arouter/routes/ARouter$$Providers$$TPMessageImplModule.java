/*
 * Feeds ARouter's provider index, keyed by interface name, so a by-class lookup reaches
 * MessageServiceImp without knowing its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.tpmsgimplmodule.MessageServiceImp;

import java.util.Map;

/**
 * Keys are fully qualified names, so moving or renaming the interface without changing this key
 * breaks the lookup.
 */
public class ARouter$$Providers$$TPMessageImplModule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Found by the interface's name (navigation(MessageService.class)).
    providers.put("com.jaltatia.tpmsgexport.core.MessageService", RouteMeta.build(RouteType.PROVIDER, MessageServiceImp.class, "/MessageManager/ServicePath", "MessageManager", null, -1, Integer.MIN_VALUE));
  }
}
