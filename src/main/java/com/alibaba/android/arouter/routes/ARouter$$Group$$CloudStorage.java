package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltatia.filelistplaybackimpl.CloudStorageServiceImp;
import com.jaltatia.filelistplaybackimpl.card.PreviewInfoCardFragment;
import com.jaltatia.filelistplaybackimpl.downloading.CloudStorageDownloadingListFragment;
import com.jaltatia.filelistplaybackimpl.router.CloudStorageRecordsListFragment;

import java.util.Map;

/**
 * Route table for the "cloudstorage" group: the album's cloud-record and download-list fragments,
 * the preview info-card fragment and the file-list service (the group's other targets, the cloud
 * space fragment and the cloud playback screen, are not in the build).
 */
public class ARouter$$Group$$CloudStorage
implements IRouteGroup {
    public void loadInto(Map<String, RouteMeta> map) {
        RouteType routeType = RouteType.FRAGMENT;
        // The key differs from the class: CloudRecordFragment resolves to
        // CloudStorageRecordsListFragment.
        map.put("/CloudStorage/CloudRecordFragment", RouteMeta.build(routeType, CloudStorageRecordsListFragment.class, "/cloudstorage/cloudrecordfragment", "cloudstorage", null, -1, Integer.MIN_VALUE));
        map.put("/CloudStorage/CloudStorageCardFragment", RouteMeta.build(routeType, PreviewInfoCardFragment.class, "/cloudstorage/cloudstoragecardfragment", "cloudstorage", null, -1, Integer.MIN_VALUE));
        map.put("/CloudStorage/ServicePath", RouteMeta.build(RouteType.PROVIDER, CloudStorageServiceImp.class, "/cloudstorage/servicepath", "cloudstorage", null, -1, Integer.MIN_VALUE));
        map.put("/CloudStorage/DownloadList", RouteMeta.build(routeType, CloudStorageDownloadingListFragment.class, "/cloudstorage/downloadlist", "cloudstorage", null, -1, Integer.MIN_VALUE));
    }
}
