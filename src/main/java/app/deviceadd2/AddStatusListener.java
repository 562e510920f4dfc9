package app.deviceadd2;

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;

/**
 * Only the failure and status-change callbacks are optional; the other four must be implemented.
 */
public interface AddStatusListener {
    default void onAddFailed(int errorCode, String errorInfo) {}

    default void onStatusChanged(int errorCode, DeviceAddStatus status, DeviceAddStatus oldStatus, String info) {}

    void onStatusSuccess();

    void hideLoading();

    void onStatusFailed(int errorCode);

    void showLoading();
}
