/*
 * Steps a device-add screen drives: start, stop, pairing-code request and add-by-code.
 */
package app.deviceadd2;

import kotlinx.coroutines.CoroutineScope;

public interface AddStepListener {
    void onStart();

    void requestPairingCode(CoroutineScope coroutineScope, String deviceId);

    void onStop();

    void startAddByCode(CoroutineScope coroutineScope, String deviceId);
}
