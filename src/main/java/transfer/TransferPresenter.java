package transfer;

/**
 * Drives a transfer screen: loads its targets and sends the transfer.
 */
public interface TransferPresenter {
    /** Loads the first page. */
    void start();

    void loadMore(boolean isLoadMore);

    /** Destination first, then the source, as the data sources take them. */
    void transfer(String destDeviceId, int destChannelId, String srcDeviceId, int srcChannelId);

    /** Cancels what is still running; the screen calls it when it closes. */
    void recycle();
}
