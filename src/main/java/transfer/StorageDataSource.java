package transfer;

import callbacks.ResponseHandler;
import cloudstorage.CloudStorageServiceManagerImpl;

/**
 * Cloud storage transfers (service type 0). Without a service id it moves all services of a
 * channel and pages through the cloud's transferable devices; with one (the single-service
 * screen) it moves that service only, to a target that the opening screen has already checked.
 */
public class StorageDataSource implements TransferDataSource {
    public final String serviceId;
    public final String deviceId;
    public final int channelId;

    public StorageDataSource() {
        this(null, null, 0);
    }

    public StorageDataSource(String serviceId, String deviceId, int channelId) {
        this.serviceId = serviceId;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    @Override
    public void load(boolean isLoadMore, ResponseHandler<Integer> callback, String tag) {
        if (serviceId != null) {
            // The targets were checked before this screen opened (getServeTransHistory).
            callback.onResponse(0, 0, "");
            return;
        }
        CloudStorageServiceManagerImpl.INSTANCE.setAutoRenewal(isLoadMore, callback, tag);
    }

    @Override
    public void transfer(String destDeviceId, int destChannelId, String srcDeviceId, int srcChannelId,
                         ResponseHandler<Integer> callback, String tag) {
        if (serviceId != null) {
            CloudStorageServiceManagerImpl.INSTANCE.copyServiceToDevice(serviceId, destDeviceId, destChannelId,
                    srcDeviceId, srcChannelId, callback, tag);
        } else {
            CloudStorageServiceManagerImpl.INSTANCE.copyStorageRule(destDeviceId, destChannelId,
                    srcDeviceId, srcChannelId, callback, tag);
        }
    }
}
