/*
 * Passes load and transfer straight to the paid-share manager. Unlike the storage and AI sources,
 * it keeps no service id, so no call is answered locally or routed to a single-service request.
 */
package transfer;

import callbacks.ResponseHandler;
import cloudstorage.PaidShareServiceManagerImpl;

/**
 * Paid-share transfers (service type 1): pages through the transferable devices and moves the
 * channel's share service.
 */
public class ShareDataSource implements TransferDataSource {
    @Override
    public void load(boolean isLoadMore, ResponseHandler<Integer> callback, String tag) {
        PaidShareServiceManagerImpl.INSTANCE.setAutoRenewal(isLoadMore, callback, tag);
    }

    @Override
    public void transfer(String destDeviceId, int destChannelId, String srcDeviceId, int srcChannelId,
                         ResponseHandler<Integer> callback, String tag) {
        // The arguments are passed on in the order received, destination before source.
        PaidShareServiceManagerImpl.INSTANCE.transferService(destDeviceId, destChannelId, srcDeviceId, srcChannelId,
                callback, tag);
    }
}
