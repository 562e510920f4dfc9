/*
 * Interface for cloud storage services that answer asynchronously through ResponseHandler
 * callbacks, except getCachedServices, which returns a list directly.
 */
package cloudservice;

import callbacks.ResponseHandler;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;

import java.util.List;

/**
 * 云存储服务需要提供的能力
 */
public interface CloudStorageService {
    void getServiceList(boolean forceRefresh, ResponseHandler<Integer> callback);

    List<CloudStorageServiceInfo> getCachedServices();

    // 获取当前服务
    void getCurrentService(ResponseHandler<CloudStorageServiceInfo> callback);

    // 启用云存储
    void startService(String serviceName, ResponseHandler<Integer> callback);
}
