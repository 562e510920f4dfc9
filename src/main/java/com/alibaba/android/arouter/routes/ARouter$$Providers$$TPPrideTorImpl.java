/*
 * Adds one entry to ARouter's provider index, so that asking for the FileListService interface by
 * class returns a CloudStorageServiceImp.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.jaltatia.filelistplaybackimpl.CloudStorageServiceImp;

import java.util.Map;

/**
 * Interface and implementation names differ and only this key ties them together; CloudStorage is
 * the group recorded for the route.
 */
public class ARouter$$Providers$$TPPrideTorImpl implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Found by the interface's name (navigation(FileListService.class) in CloudStoragePlaybackViewModel).
    providers.put("com.jaltatia.tpfilelistplaybackexport.router.FileListService", RouteMeta.build(RouteType.PROVIDER, CloudStorageServiceImp.class, "/CloudStorage/ServicePath", "CloudStorage", null, -1, Integer.MIN_VALUE));
  }
}
