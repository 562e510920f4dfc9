package com.jaltatia.ipc.ui.cpesetting;

import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.tpmineimplmodule.tool.MiraRioListActivity;

/**
 * Written for this build (missing from the first commit), with the members the CPE fast-setting
 * screens call: it keeps the CPE's address, subnet mask and Wi-Fi name between the screens, and
 * runs the step-out request that ends fast setting (the title bar's "step out" on the fast-setting
 * and scan screens, the result screen's bottom button). The screens name no device call for the
 * step-out: it asks the CPE for its connection state (onboardReqQueryConnectStatus). A step-out
 * that succeeds returns to the tool list, where the screens' back goes; one that fails shows the
 * error of param1, as the screens do for their own requests.
 */
public class CpeSettingHelper {

    private static String deviceIp;
    private static String subnetMask;
    private static String cpeSsid;

    public static void setDeviceIp(String ip) {
        deviceIp = ip;
    }

    public static String getSubnetMask() {
        return subnetMask;
    }

    public static void setSubnetMask(String mask) {
        subnetMask = mask;
    }

    /**
     * The name of the CPE's own Wi-Fi, which the phone joined to set it up.
     */
    public static String getCpeSsid() {
        return cpeSsid;
    }

    public static void setWifiSsid(String ssid) {
        cpeSsid = ssid;
    }

    /**
     * Returns the request's id; a negative id is its error code, and no event follows.
     */
    public static int requestStepOut(IPCAppContext appContext, BaseActivity activity) {
        return appContext.onboardReqQueryConnectStatus();
    }

    public static void handleStepOutResult(IPCAppEvent.AppEvent event, IPCAppContext appContext, BaseActivity activity) {
        if (event.param0 == 0) {
            MiraRioListActivity.Companion.startMiraRioListActivity(activity);
        } else {
            activity.showToast(appContext.getErrorMessage(event.param1));
        }
    }

    /**
     * The scan screen's step-out, once its scan has stopped: fast setting ends with the CPE's
     * settings as they are. That screen keeps its loading dialog up until this answer, so the
     * answer's handler closes it.
     */
    public static int requestSaveConfig(IPCAppContext appContext, BaseActivity activity) {
        return requestStepOut(appContext, activity);
    }

    public static void handleSaveConfigEvent(IPCAppEvent.AppEvent event, IPCAppContext appContext, BaseActivity activity) {
        activity.dismissLoading();
        handleStepOutResult(event, appContext, activity);
    }
}
