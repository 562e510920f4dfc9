/*
 * Turns device-add steps into repository and DevAddContext calls and reports the outcomes through
 * AddStatusListener. requestPairingCode forwards query failures to onAddFailed; startAddByCode
 * signals loading, then forwards status results to onStatusChanged; onStop starts a status query
 * whose callback applies the returned status and reports success or an error.
 */
package app.deviceadd2;

import android.text.TextUtils;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.LoadingListener;

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback;

import devadd.state.DevAddStateHelper;

import device.add2.DeviceAddUtils;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

public class DeviceAddPresenter implements AddStepListener {
    private final AddStatusListener listener;
    private final int addType;

    /**
     * Always reports onChecking first; a negative code ends in onStatusError, otherwise the status
     * is applied and onSuccess follows unless the QR check below rejects it.
     */
    private final GetDeviceStatusCallback statusCallback = new GetDeviceStatusCallback() {
        @Override
        public void callback(int i, DeviceAddStatus deviceAddStatus) {
            listener.onChecking();
            if (i < 0) {
                listener.onStatusError(i);
                return;
            }
            if (DevAddStateHelper.getInstance().getState().isPairing()) {
                DeviceAddUtils.INSTANCE.applyAddStatus(deviceAddStatus);
            } else {
                // For add type 1 with smart-config state 1, a status whose QR code names another
                // device is rejected with onStatusError and nothing is applied.
                if (addType == 1 && DeviceAddRepository.INSTANCE.getSmartConfigState() == 1 && !isSameDevice(DevAddContext.INSTANCE.getQrcode(), deviceAddStatus.getQrcode())) {
                    listener.onStatusError(i);
                    return;
                }

                DeviceAddUtils.INSTANCE.applySubTypeStatus(deviceAddStatus);
            }
            listener.onSuccess();
        }
    };

    public DeviceAddPresenter(AddStatusListener listener, int addType) {
        this.listener = listener;
        this.addType = addType;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void requestPairingCode(CoroutineScope coroutineScope, String deviceId) {
        DeviceAddRepository.INSTANCE.queryDeviceByQrCode(coroutineScope, deviceId, (errorCode, errorInfo) -> notifyProgress(errorCode, errorInfo));
    }

    @Override
    public void onStop() {
        // Begins the context's status query for addType, routing loading events to the listener
        // and results to statusCallback.
        DevAddContext.INSTANCE.startStatusQuery(
                addType,
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        listener.onLoading();
                    }
                }, statusCallback
        );
    }

    @Override
    public void startAddByCode(CoroutineScope coroutineScope, String deviceId) {
        listener.onLoading();
        DeviceAddRepository.INSTANCE.queryDeviceAddStatus(coroutineScope, deviceId, (errorCode, deviceStatus, oldStatus, ignoredState) -> notifyStatus(errorCode, deviceStatus, oldStatus, ignoredState));
    }

    // 比较两个ID的第3至19位字符
    private boolean isSameDevice(String oldId, String newId) {
        // Null, empty or shorter-than-23 IDs count as different. Otherwise the 16 characters at
        // indices 3 to 18 are compared, so IDs differing only outside that range match.
        if (!TextUtils.isEmpty(oldId) && !TextUtils.isEmpty(newId) &&
                oldId.length() >= 23 && newId.length() >= 23) {
            return TextUtils.equals(oldId.substring(3, 19), newId.substring(3, 19));
        } else {
            return false;
        }
    }

    /**
     * Returns Unit so the method can back a Kotlin function-type callback.
     */
    private Unit notifyProgress(Integer failedKey, String Stateinfo) {
        listener.onAddFailed(failedKey, Stateinfo);
        return Unit.INSTANCE;
    }

    private Unit notifyStatus(Integer errorCode, DeviceAddStatus status, DeviceAddStatus oldStatus, String ignoredState) {
        listener.onStatusChanged(errorCode, status, oldStatus, ignoredState);
        return Unit.INSTANCE;
    }
}
