package bindchannel;

/**
 * The camera display's bind-channel page as its presenter reports to it: loading shown and ended,
 * the bind done or refused with an error code.
 */
public interface BindChannelView {
    void onShowLoading();

    void onLoadingStateChanged(boolean isLoading);

    void onSuccess();

    void onError(int errorCode);
}
