/*
 * Adds the deposit group's two provider routes, for DepositServiceImpl and
 * StartDepositActivityImpl, to the given map under group "deposit".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpdepositimplmodule.DepositServiceImpl;
import com.jaltatia.tpdepositimplmodule.StartDepositActivityImpl;

import java.util.Map;

public class ARouter$$Group$$Deposit
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        RouteType routeType;
        // The chained assignment leaves both locals holding PROVIDER, so both entries below get
        // the same type whichever local they pass.
        RouteType routeType2 = routeType = RouteType.PROVIDER;
        map.put("/Deposit/DepositService", RouteMeta.build(routeType2, DepositServiceImpl.class, "/deposit/depositservice", "deposit", null, -1, Integer.MIN_VALUE));
        map.put("/Deposit/StartActivityService", RouteMeta.build(routeType, StartDepositActivityImpl.class, "/deposit/startactivityservice", "deposit", null, -1, Integer.MIN_VALUE));
    }
}
