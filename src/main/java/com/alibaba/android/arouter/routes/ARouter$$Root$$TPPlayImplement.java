/*
 * Adds two groups, "Play" and "playback", to ARouter's root index, each mapped to its own group
 * class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$TPPlayImplement implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Play", ARouter$$Group$$Play.class);
    // A second, separate group key gets its own class.
    routes.put("playback", ARouter$$Group$$playback.class);
  }
}
