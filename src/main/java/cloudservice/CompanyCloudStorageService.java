/*
 * Serves cloud storage requests from one shared company manager singleton, with no address or
 * port, passing each request a tag built from the r1 prefix.
 */
package cloudservice;

import callbacks.ResponseHandler;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;

import java.util.List;

import cloudstorage.CompanyShareServiceManager;

public class CompanyCloudStorageService implements CloudStorageService {

    /**
     * Joined to a suffix, e.g. "r1_companyShareReqGetServiceList", to tag each request passed to
     * the manager.
     */
    public static final String COMPANY_PREFIX = "r1";

    @Override
    public void getServiceList(boolean forceRefresh, ResponseHandler<Integer> callback) {
        CompanyShareServiceManager.INSTANCE
                .loadServiceList(forceRefresh, callback, COMPANY_PREFIX + "_companyShareReqGetServiceList");
    }

    @Override
    public List<CloudStorageServiceInfo> getCachedServices() {
        // Returns the manager's held list without making a request.
        return CompanyShareServiceManager.INSTANCE.getServices();
    }

    @Override
    public void getCurrentService(ResponseHandler<CloudStorageServiceInfo> callback) {
        CompanyShareServiceManager.INSTANCE.requestCurService(callback, COMPANY_PREFIX + "_companyShareReqGetCurService");
    }

    @Override
    public void startService(String serviceName, ResponseHandler<Integer> callback) {

    }
}
