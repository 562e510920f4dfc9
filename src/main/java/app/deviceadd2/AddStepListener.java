package app.deviceadd2;

import pi.l0_2;

/**
 * Steps a device-add screen drives; results come back through AddStatusListener.
 */
public interface AddStepListener {
    void init();

    void requestPairingCode(l0_2 coroutineScope, String str);

    void checkDeviceStatus();

    void queryDeviceStatus(l0_2 coroutineScope, String str);
}
