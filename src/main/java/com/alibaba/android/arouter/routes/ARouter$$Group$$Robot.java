/*
 * Adds three routes to ARouter's route map when the robot group is loaded: a provider that ARouter
 * builds and keeps for reuse, and two fragments that navigation hands back as new instances.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tprobotimplmodule.manager.RobotServiceImpl;
import com.jaltatia.tprobotimplmodule.ui.RobotMapControlFragment;
import com.jaltatia.tprobotimplmodule.ui.RobotSteerFragment;

import java.util.Map;

/**
 * Route table for the "robot" group: the robot service and the two map pages the robot's live
 * view shows.
 */
public class ARouter$$Group$$Robot implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> map) {
        // A PROVIDER entry is created once and has init called before its first use.
        map.put("/Robot/RobotService", RouteMeta.build(RouteType.PROVIDER, RobotServiceImpl.class, "/robot/robotservice", "robot", null, -1, Integer.MIN_VALUE));
        map.put("/Robot/RobotMapControlFragment", RouteMeta.build(RouteType.FRAGMENT, RobotMapControlFragment.class, "/robot/robotmapcontrolfragment", "robot", null, -1, Integer.MIN_VALUE));
        // The key says RobotMapSteerFragment but the target class is RobotSteerFragment, so
        // callers must use the key exactly as written.
        map.put("/Robot/RobotMapSteerFragment", RouteMeta.build(RouteType.FRAGMENT, RobotSteerFragment.class, "/robot/robotmapsteerfragment", "robot", null, -1, Integer.MIN_VALUE));
    }
}
