package presenter;

/**
 * What a success screen's presenter reports back to
 * the screen. The presenter shows loading while it works, then reports the device's online state,
 * an error code, or success.
 */
public interface DeviceAddCallback {

    void showLoading();

    void onStatusChanged(boolean isOnline);

    void onError(int errorCode);

    void onSuccess();
}
