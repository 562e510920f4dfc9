/*
 * Forwards cloud storage requests for one device, identified by address and port, to a shared
 * manager singleton. List and start requests hand the manager a tag built from the t1 prefix; the
 * current-service request returns a Job that is registered with ServiceHub under such a tag.
 */
package cloudservice;

import app.cloudstorage3.ServiceHub;

import callbacks.ResponseHandler;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;

import java.util.ArrayList;

import cloudstorage.CloudStorageServiceManagerImpl;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;

public class RemoteCloudStorageService implements CloudStorageService {
    public static final String PREFIX = "t1";
    public final String address;
    public final int port;

    public RemoteCloudStorageService(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public void getServiceList(boolean forceRefresh, ResponseHandler<Integer> callback) {
        CloudStorageServiceManagerImpl.INSTANCE.loadCloudEvents(address, port, forceRefresh, callback, PREFIX + "cloudReqGetServiceInfoList");
    }

    @Override
    public void getCurrentService(ResponseHandler<CloudStorageServiceInfo> callback) {
        // The Job runs in a scope on the main dispatcher and is stored under the key
        // "t1cloudReqGetServiceInfo".
        Job job = CloudStorageServiceManagerImpl.INSTANCE.requestServiceInfo(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), address, port, callback);
        ServiceHub.INSTANCE.addJob(PREFIX + "cloudReqGetServiceInfo", job);
    }

    @Override
    public void startService(String serviceName, ResponseHandler<Integer> callback) {
        CloudStorageServiceManagerImpl.INSTANCE.updateServiceState(address, port, serviceName, callback, PREFIX + "cloudStorageReqStartService");
    }

    @Override
    public ArrayList<CloudStorageServiceInfo> getCachedServices() {
        // Reads the manager's list held for this address and port, with no request.
        return CloudStorageServiceManagerImpl.INSTANCE.getServiceInfoList(address, port);
    }
}
