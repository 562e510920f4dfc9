package com.jaltatia.ipc.ui.cpesetting;

import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseActivity;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.tpmineimplmodule.tool.MiraRioListActivity;

/**
 * The members the CPE fast-setting screens call: it keeps the CPE's address, subnet mask and Wi-Fi
 * name between the screens, and runs the step-out request that ends fast setting (the title bar's
 * "step out" on the fast-setting and scan screens, the result screen's bottom button). The screens
 * name no device call for the step-out: it asks the CPE for its connection state
 * (onboardReqQueryConnectStatus). A step-out that succeeds returns to the tool list, where the
 * screens' back goes; one that fails shows the error of param1, as the screens do for their own
 * requests.
 * The no-Wi-Fi screen's request chain (requestWifi and the three handlers) runs, once the phone is
 * on the CPE's Wi-Fi, the steps that the older Me tab ran for its CPE entry: log in to the CPE at
 * the Wi-Fi's gateway, then by the answer open the password screen (no password set yet), fast
 * setting (lparam 0) or ask for the CPE's info; then add the CPE as a device, as the password
 * screen does after its login, and open its status screen.
 */
public class CpeSettingHelper {

    private static String deviceIp;
    private static String subnetMask;
    private static String cpeSsid;
    private static String wifiBssid;

    private static final int CPE_PORT = 80;
    private static final String CPE_LOGIN_TYPE = "login";

    public static void setDeviceIp(String ip) {
        deviceIp = ip;
    }

    /**
     * The address of the CPE that the requests go to.
     */
    public static String getSessionKey() {
        return deviceIp;
    }

    /**
     * The access point (the CPE) that the phone was on when its password was sent.
     */
    public static void setWifiBssid(String bssid) {
        wifiBssid = bssid;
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

    /**
     * First step: logs in to the CPE at the gateway of the current Wi-Fi with that Wi-Fi's
     * password. Returns the request's id; a negative id is its error code and no event follows.
     */
    public static int requestWifi(IPCAppContext appContext, BaseActivity activity) {
        setDeviceIp(ScreenUtils.getGatewayIp(activity));
        appContext.onboardInit(deviceIp, CPE_PORT, 0);
        int id = appContext.onboardReqLogin("", ScreenUtils.getWifiPassword(activity), true);
        if (id < 0) {
            activity.showToast(appContext.getErrorMessage(id));
        }
        return id;
    }

    /**
     * The login's answer: returns the id of the next request (the CPE's info), or -1 where the
     * chain ends here.
     */
    public static int handleWifiEvent(IPCAppEvent.AppEvent event, IPCAppContext appContext, BaseActivity activity) {
        if (event.param0 != 0) {
            activity.showToast(appContext.getErrorMessage(event.param1));
            return -1;
        }
        if (event.buffer != null && event.buffer.length > 0 && (event.buffer[0] & 0xFF) == 0x30) {
            CpePwdSettingLoginActivity.launch(activity, CpePwdSettingLoginActivity.PAGE_TYPE_SETTING);
            return -1;
        }
        if (event.lparam == 0) {
            CpeFastSettingActivity.start(activity, deviceIp);
            return -1;
        }
        return nextStep(appContext.onboardReqGetCPEInfo(), appContext, activity);
    }

    /**
     * The CPE info's answer: returns the id of the request that adds the CPE as a device, or -1.
     */
    public static int handlePendingWifiEvent(IPCAppEvent.AppEvent event, IPCAppContext appContext, BaseActivity activity) {
        if (event.param0 != 0) {
            activity.showToast(appContext.getErrorMessage(event.param1));
            return -1;
        }
        return nextStep(appContext.devReqAddOnboardDevice(deviceIp, CPE_PORT, CPE_LOGIN_TYPE,
                appContext.onboardOnGetPwd(), 3, 0), appContext, activity);
    }

    /**
     * The add's answer: the new device's id (lparam) opens its status screen.
     */
    public static void handleConnectEvent(IPCAppEvent.AppEvent event, IPCAppContext appContext, BaseActivity activity) {
        if (event.param0 == 0) {
            CpeMainStatusActivity.startWithDevice(activity, event.lparam, -1, 3);
        } else {
            activity.showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private static int nextStep(int id, IPCAppContext appContext, BaseActivity activity) {
        if (id < 0) {
            activity.showToast(appContext.getErrorMessage(id));
        }
        return id;
    }
}
