package transfer;

import callbacks.ResponseHandler;
import cloudstorage.PelreRexServiceManagerImpl;

/**
 * Cloud AI transfers (service type 5). The AI service has one transfer call, which moves the
 * channel's service; the single-service screen uses it too, with targets checked before it opened.
 */
public class CloudDataSource implements TransferDataSource {
    public final String serviceId;
    public final String deviceId;
    public final int channelId;

    public CloudDataSource() {
        this(null, null, 0);
    }

    public CloudDataSource(String serviceId, String deviceId, int channelId) {
        this.serviceId = serviceId;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    @Override
    public void load(boolean isLoadMore, ResponseHandler<Integer> callback, String tag) {
        if (serviceId != null) {
            callback.onResponse(0, 0, "");
            return;
        }
        PelreRexServiceManagerImpl.INSTANCE.setAutoRenewal(isLoadMore, callback, tag);
    }

    @Override
    public void transfer(String destDeviceId, int destChannelId, String srcDeviceId, int srcChannelId,
                         ResponseHandler<Integer> callback, String tag) {
        PelreRexServiceManagerImpl.INSTANCE.transferService(destDeviceId, destChannelId, srcDeviceId, srcChannelId,
                callback, tag);
    }
}
