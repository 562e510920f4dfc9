/*
 * Callbacks through which the device-add presenter reports loading, checking, success and errors.
 */
package app.deviceadd2;

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;

public interface AddStatusListener {
    /**
     * No-op defaults make these two optional.
     */
    default void onAddFailed(int errorCode, String errorInfo) {}

    default void onStatusChanged(int errorCode, DeviceAddStatus status, DeviceAddStatus oldStatus, String info) {}

    void onSuccess();

    void onChecking();

    void onStatusError(int errorCode);

    void onLoading();
}
