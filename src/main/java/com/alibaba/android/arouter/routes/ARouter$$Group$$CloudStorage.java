/*
 * Registers the cloud storage group's six routes in the given map: four fragments, one playback
 * screen and one provider, all in group "cloudstorage". Each key maps to a RouteMeta whose path is
 * the key in lowercase, except for the DalraNia entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.filelistplaybackimpl.CloudStorageServiceImp;
import com.jaltatia.filelistplaybackimpl.card.PreviewInfoCardFragment;
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaGridListFragment;
import com.jaltatia.filelistplaybackimpl.downloading.CloudStorageDownloadingListFragment;
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity;
import com.jaltatia.filelistplaybackimpl.router.CloudStorageRecordsListFragment;

import java.util.Map;

public class ARouter$$Group$$CloudStorage
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        // routeType holds FRAGMENT for the four fragment entries; the single activity and provider
        // entries pass their RouteType inline instead.
        RouteType routeType = RouteType.FRAGMENT;
        map.put("/CloudStorage/CloudRecordFragment", RouteMeta.build(routeType, CloudStorageRecordsListFragment.class, "/cloudstorage/cloudrecordfragment", "cloudstorage", null, -1, Integer.MIN_VALUE));
        // The key names DalraNiaFragment but the stored path is
        // "/cloudstorage/cloudspacefragment". A lookup by key finds this entry, while anything
        // reading the RouteMeta's path sees the other name.
        map.put("/CloudStorage/DalraNiaFragment", RouteMeta.build(routeType, DalraNiaGridListFragment.class, "/cloudstorage/cloudspacefragment", "cloudstorage", null, -1, Integer.MIN_VALUE));
        map.put("/CloudStorage/CloudStorageCardFragment", RouteMeta.build(routeType, PreviewInfoCardFragment.class, "/cloudstorage/cloudstoragecardfragment", "cloudstorage", null, -1, Integer.MIN_VALUE));
        map.put("/CloudStorage/CloudStoragePlayback", RouteMeta.build(RouteType.ACTIVITY, CloudStoragePlaybackActivity.class, "/cloudstorage/cloudstorageplayback", "cloudstorage", null, -1, Integer.MIN_VALUE));
        // This key maps to the downloading-list fragment but has no Fragment suffix, so callers
        // must use "/CloudStorage/DownloadList" exactly.
        map.put("/CloudStorage/DownloadList", RouteMeta.build(routeType, CloudStorageDownloadingListFragment.class, "/cloudstorage/downloadlist", "cloudstorage", null, -1, Integer.MIN_VALUE));
        map.put("/CloudStorage/ServicePath", RouteMeta.build(RouteType.PROVIDER, CloudStorageServiceImp.class, "/cloudstorage/servicepath", "cloudstorage", null, -1, Integer.MIN_VALUE));
    }
}
