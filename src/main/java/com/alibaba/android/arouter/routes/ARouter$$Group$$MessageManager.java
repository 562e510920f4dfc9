/*
 * Adds the message group's two routes to the given map in group "messagemanager":
 * MessageListFragment as a fragment and MessageServiceImp as a provider under the key suffix
 * "ServicePath".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpmsgimplmodule.MessageServiceImp;
import com.jaltatia.tpmsgimplmodule.ui.MessageListFragment;

import java.util.Map;

public class ARouter$$Group$$MessageManager
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        // This is the group's only FRAGMENT route; its key repeats the class name and its path is
        // the same string in lowercase.
        map.put("/MessageManager/MessageListFragment", RouteMeta.build(RouteType.FRAGMENT, MessageListFragment.class, "/messagemanager/messagelistfragment", "messagemanager", null, -1, Integer.MIN_VALUE));
        map.put("/MessageManager/ServicePath", RouteMeta.build(RouteType.PROVIDER, MessageServiceImp.class, "/messagemanager/servicepath", "messagemanager", null, -1, Integer.MIN_VALUE));
    }
}
