package transfer;

/**
 * The transfer screen as its presenter sees it (the name is the code's own): the
 * members ServiceTransferBaseActivity overrides for it.
 */
public interface BaseFaceListViewModel {
    void showLoadingText(String message);

    /** The list loaded: the screen rebuilds its rows from the order service's cache. */
    void onDataChanged();

    void onLoadFailed(String message);

    /** The transfer succeeded: the screen opens the service page of its type. */
    void openServicePage();

    void handleError(int errorCode, String message);
}
