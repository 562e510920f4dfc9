/*
 * Forwards shared cloud storage requests for one device, identified by address and port, to a
 * shared manager singleton, tagging them with the v1 prefix.
 */
package cloudservice;

import app.cloudstorage3.ServiceHub;

import callbacks.ResponseHandler;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;

import java.util.ArrayList;

import cloudstorage.PaidShareServiceManagerImpl;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;

public class SharedCloudStorageService implements CloudStorageService {

    public static final String PREFIX = "v1";
    public final String address;
    public final int port;

    public SharedCloudStorageService(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public void getServiceList(boolean forceRefresh, ResponseHandler<Integer> callback) {
        // Tagged "v1_cloudReqGetServiceInfoList"; forceRefresh is passed through to the manager.
        PaidShareServiceManagerImpl.INSTANCE
                .requestServiceList(address, port, forceRefresh, callback, PREFIX + "_cloudReqGetServiceInfoList");
    }

    @Override
    public void getCurrentService(ResponseHandler<CloudStorageServiceInfo> callback) {
        // The returned Job, run in a scope on the main dispatcher, is registered with ServiceHub
        // under "v1cloudReqGetServiceInfo".
        Job job = PaidShareServiceManagerImpl.INSTANCE
                .requestServiceInfo(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), address, port, callback);
        ServiceHub.INSTANCE.addJob(PREFIX + "cloudReqGetServiceInfo", job);

    }

    @Override
    public void startService(String serviceName, ResponseHandler<Integer> callback) {

    }

    @Override
    public ArrayList<CloudStorageServiceInfo> getCachedServices() {
        // Returns the manager's list held for this address and port, without a request.
        return PaidShareServiceManagerImpl.INSTANCE.getServiceListCache(address, port);
    }
}
