package com.jaltatia.ipc.util;

import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;
import com.jaltatia.superapp.app.IPCApplication;

/**
 * Hands the older screens the device-list requests of the application's IPCAppContext.
 */
public class ApiUtils {

    public static DeviceListRequestApi getRequestApi() {
        return IPCApplication.instance.getAppContext();
    }
}
