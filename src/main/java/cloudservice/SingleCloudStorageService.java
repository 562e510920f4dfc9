/*
 * Forwards cloud storage requests for a single device, identified by address and port, to a shared
 * manager singleton, tagging them with the s1 prefix.
 */
package cloudservice;

import app.cloudstorage3.ServiceHub;

import callbacks.ResponseHandler;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;

import java.util.ArrayList;

import cloudstorage.PelreRexServiceManagerImpl;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;

public class SingleCloudStorageService implements CloudStorageService {

    public static final String PREFIX = "s1";
    public final String address;
    public final int port;

    public SingleCloudStorageService(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public void getServiceList(boolean forceRefresh, ResponseHandler<Integer> callback) {
        // Passes forceRefresh through and tags the query "s1_cloudReqGetServiceInfoList".
        PelreRexServiceManagerImpl.INSTANCE.queryStorageServiceList(address, port, forceRefresh, callback, PREFIX + "_cloudReqGetServiceInfoList");
    }

    @Override
    public void getCurrentService(ResponseHandler<CloudStorageServiceInfo> callback) {
        // The returned Job, run in a scope on the main dispatcher, is registered with ServiceHub
        // under "s1cloudReqGetServiceInfo".
        Job job = PelreRexServiceManagerImpl.INSTANCE.requestServiceInfo(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), address, port, callback);
        ServiceHub.INSTANCE.addJob(PREFIX + "cloudReqGetServiceInfo", job);
    }

    @Override
    public void startService(String serviceName, ResponseHandler<Integer> callback) {

    }

    @Override
    public ArrayList<CloudStorageServiceInfo> getCachedServices() {
        // Returns the manager's list held for this address and port, without a request.
        return PelreRexServiceManagerImpl.INSTANCE.getServiceInfoList(address, port);
    }
}
