package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.tpplayimplement.motor.PreviewMotorFragment;
import com.jaltatia.tpplayimplement.router.PlayServiceImpl;
import com.jaltatia.tpplayimplement.ui.preview.DoorbellCallActivity;
import com.jaltatia.tpplayimplement.ui.videocall.VideoCallActivity;
import com.jaltatia.tpplayimplement.ui.videocall.VideoCallHistoryActivity;

import java.util.Map;

/**
 * Route table for the "play" group: the screens of its @Route targets that are built (the video
 * call screen and its history, the doorbell call screen, the motor panel fragment and the play service). The stored path is the key lowercased.
 */
public class ARouter$$Group$$Play
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        map.put("/Play/VideoCallActivity", RouteMeta.build(RouteType.ACTIVITY, VideoCallActivity.class, "/play/videocallactivity", "play", null, -1, Integer.MIN_VALUE));
        map.put("/Play/ServicePath", RouteMeta.build(RouteType.PROVIDER, PlayServiceImpl.class, "/play/servicepath", "play", null, -1, Integer.MIN_VALUE));
        map.put("/Play/DoorBellCallActivity", RouteMeta.build(RouteType.ACTIVITY, DoorbellCallActivity.class, "/play/doorbellcallactivity", "play", null, -1, Integer.MIN_VALUE));
        map.put("/Play/VideoCallHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, VideoCallHistoryActivity.class, "/play/videocallhistoryactivity", "play", null, -1, Integer.MIN_VALUE));
        map.put("/Play/PreviewMotorFragment", RouteMeta.build(RouteType.FRAGMENT, PreviewMotorFragment.class, "/play/previewmotorfragment", "play", null, -1, Integer.MIN_VALUE));
    }
}
