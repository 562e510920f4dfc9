package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol.CenterControlMessageRecordActivity;

import java.util.Map;

/**
 * Route table for the "setting" group: the center control's voice message records, which a
 * voice-message push opens.
 */
public class ARouter$$Group$$Setting implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/Setting/CenterControlMessageRecordActivity", RouteMeta.build(RouteType.ACTIVITY, CenterControlMessageRecordActivity.class, "/setting/centercontrolmessagerecordactivity", "setting", null, -1, Integer.MIN_VALUE));
    }
}
