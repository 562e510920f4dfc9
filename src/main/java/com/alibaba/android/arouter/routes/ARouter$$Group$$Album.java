/*
 * Adds the album group's two routes to the given map, both in group "album": AlbumActivity as a
 * screen and AlbumServiceImpl as a provider under "/Album/AlbumService".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpalbumimplmodule.core.AlbumServiceImpl;
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity;

import java.util.Map;

public class ARouter$$Group$$Album
implements IRouteGroup {
    /**
     * Each put replaces any value already stored under the same key.
     */
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/Album/AlbumActivity", RouteMeta.build(RouteType.ACTIVITY, AlbumActivity.class, "/album/albumactivity", "album", null, -1, Integer.MIN_VALUE));
        map.put("/Album/AlbumService", RouteMeta.build(RouteType.PROVIDER, AlbumServiceImpl.class, "/album/albumservice", "album", null, -1, Integer.MIN_VALUE));
    }
}
