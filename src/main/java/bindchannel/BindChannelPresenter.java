package bindchannel;

import app.deviceadd.DeviceAddRepository;

import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;

import kotlinx.coroutines.CoroutineScope;

/**
 * Binds the camera behind a channel of the display to the account: the password goes with the
 * bind request for that channel of the device; a bind that answers 0 ends in the page's onSuccess,
 * any other code in its onError.
 */
public class BindChannelPresenter implements DeviceWakeUpType {

    private final CoroutineScope scope;
    private BindChannelView view;
    private final long deviceId;
    private final int listType;
    private final int channelId;

    public BindChannelPresenter(CoroutineScope scope, BindChannelView view, long deviceId, int listType, int channelId) {
        this.scope = scope;
        this.view = view;
        this.deviceId = deviceId;
        this.listType = listType;
        this.channelId = channelId;
    }

    @Override
    public void onPasswordInput(String password) {
        DeviceAddRepository.INSTANCE.bindChmDevice(scope, deviceId, listType, channelId, password,
                () -> {
                    if (view != null) {
                        view.onShowLoading();
                    }
                },
                new BindDevCallback() {
                    @Override
                    public void callback(int errCode, String deviceID, int remainingTimes, int lockDuration) {
                        BindChannelView target = view;
                        if (target == null) {
                            return;
                        }
                        target.onLoadingStateChanged(false);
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
        view = null;
    }
}
