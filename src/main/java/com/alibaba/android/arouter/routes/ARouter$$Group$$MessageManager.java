package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpmsgimplmodule.ui.MessageListFragment;

import java.util.Map;

/**
 * Route table for the "messagemanager" group: one fragment. /MessageManager/ServicePath
 * (MessageServiceImp) is left out while that provider waits for the message screens and manager
 * members it calls.
 */
public class ARouter$$Group$$MessageManager
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/MessageManager/MessageListFragment", RouteMeta.build(RouteType.FRAGMENT, MessageListFragment.class, "/messagemanager/messagelistfragment", "messagemanager", null, -1, Integer.MIN_VALUE));
    }
}
