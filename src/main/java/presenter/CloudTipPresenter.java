package presenter;

import app.deviceadd.ServiceLocator;

import callbacks.ResponseHandler;

import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;

import device4.Device;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The presenter of the added-device screen's cloud storage offer: taking the offer asks the cloud
 * for the device's storage service; its answer ends in the screen's onSuccess, a failure in its
 * onError with the code.
 */
public class CloudTipPresenter implements DeviceAddPresenter {

    private DeviceAddCallback callback;
    private final Device device;
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

    public CloudTipPresenter(DeviceAddCallback callback, Device device) {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public void submitPassword(String password) {
        if (callback == null) {
            return;
        }
        callback.showLoading();
        ServiceLocator.INSTANCE.getServiceService().cloudReqStorageServiceInfo(scope, device.getCloudDeviceID(), 0,
                new ResponseHandler<CloudStorageServiceInfo>() {
                    @Override
                    public void onResponse(int code, CloudStorageServiceInfo info, String message) {
                        DeviceAddCallback target = callback;
                        if (target == null) {
                            return;
                        }
                        if (code == 0) {
                            target.onSuccess();
                        } else {
                            target.onError(code);
                        }
                    }
                });
    }

    @Override
    public void release() {
        callback = null;
        CoroutineScopeKt.cancel(scope, null);
    }
}
