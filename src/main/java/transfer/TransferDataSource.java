package transfer;

import callbacks.ResponseHandler;

/**
 * Where a transfer screen (servetransfer) gets its target list and sends its transfer: the list
 * itself lands in the order service's cache (getServeTransList or getServeTransHistory), which the
 * screen reads after a successful load.
 */
public interface TransferDataSource {
    /**
     * Loads the targets; isLoadMore continues after the last page, otherwise starts again. The
     * callback gets 0 on success, else the error code and message.
     */
    void load(boolean isLoadMore, ResponseHandler<Integer> callback, String tag);

    /**
     * Moves the service(s) of the source channel to the destination channel; destination first,
     * as the managers take them.
     */
    void transfer(String destDeviceId, int destChannelId, String srcDeviceId, int srcChannelId,
                  ResponseHandler<Integer> callback, String tag);
}
