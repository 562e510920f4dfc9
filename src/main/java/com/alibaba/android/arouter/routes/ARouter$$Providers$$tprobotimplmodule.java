/*
 * Registers RobotServiceImpl in ARouter's provider index under the RobotService interface name, so
 * a lookup by that type resolves to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.tprobotimplmodule.manager.RobotServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$tprobotimplmodule implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The group "Robot" matches the first segment of the path "/Robot/RobotService".
    providers.put("com.jaltatia.tprobotexportmodule.RobotService", RouteMeta.build(RouteType.PROVIDER, RobotServiceImpl.class, "/Robot/RobotService", "Robot", null, -1, Integer.MIN_VALUE));
  }
}
