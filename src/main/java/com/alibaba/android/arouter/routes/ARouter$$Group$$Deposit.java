package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpdepositimplmodule.DepositServiceImpl;

import java.util.Map;

/**
 * Route table for the "deposit" group: one provider (the screen starter, StartDepositActivityImpl, waits for the custody screens).
 */
public class ARouter$$Group$$Deposit
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        RouteType routeType2 = RouteType.PROVIDER;
        map.put("/Deposit/DepositService", RouteMeta.build(routeType2, DepositServiceImpl.class, "/deposit/depositservice", "deposit", null, -1, Integer.MIN_VALUE));
    }
}
