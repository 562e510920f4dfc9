package app.deviceadd2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Steps a device-add screen drives; results come back through AddStatusListener.
 */
public interface AddStepListener {
    void init();

    void requestPairingCode(CoroutineScope coroutineScope, String str);

    void checkDeviceStatus();

    void queryDeviceStatus(CoroutineScope coroutineScope, String str);
}
