package presenter;

import app.deviceadd.DeviceAddRepository;

import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;

import kotlinx.coroutines.CoroutineScope;

/**
 * The presenter of the channel-added screen's offer to add the camera behind the channel to the
 * account: the password goes with the bind request for that channel of the device; a bind that
 * answers 0 ends in the screen's onSuccess, any other code in its onError.
 */
public class ChannelAddPresenter implements DeviceAddPresenter {

    private final CoroutineScope scope;
    private DeviceAddCallback callback;
    private final long deviceId;
    private final int listType;
    private final int channelId;

    public ChannelAddPresenter(CoroutineScope scope, DeviceAddCallback callback, long deviceId, int listType, int channelId) {
        this.scope = scope;
        this.callback = callback;
        this.deviceId = deviceId;
        this.listType = listType;
        this.channelId = channelId;
    }

    @Override
    public void submitPassword(String password) {
        DeviceAddRepository.INSTANCE.bindChmDevice(scope, deviceId, listType, channelId, password,
                () -> {
                    if (callback != null) {
                        callback.showLoading();
                    }
                },
                new BindDevCallback() {
                    @Override
                    public void callback(int errCode, String deviceID, int remainingTimes, int lockDuration) {
                        DeviceAddCallback target = callback;
                        if (target == null) {
                            return;
                        }
                        if (errCode == 0) {
                            target.onSuccess();
                        } else {
                            target.onError(errCode);
                        }
                    }
                });
    }

    @Override
    public void release() {
        callback = null;
    }
}
