/*
 * Adds a device over Wi-Fi. It sends the home network details to the device, polls whether the
 * device joined, moves the phone back to the home network, finds the device on the LAN by MAC or
 * SSID, then activates, binds or logs into it and reports each outcome to the view. Control passes
 * from one asynchronous callback to the next. The fields stepCode, stage, discovered, activated
 * and onvifDevice carry progress between steps and decide how Wi-Fi events are handled. Every
 * delayed retry runs on one main-looper handler, which cancel() clears when it unsubscribes from
 * Wi-Fi events.
 */
package device.add;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.DeviceProbeListener;
import app.deviceadd.LoadingListener;
import app.deviceadd.LoginCallback;
import app.deviceadd.OnboardingCallback;
import app.deviceadd.ServiceLocator;
import app.deviceadd.StepCallback;

import app.stats.StatsManager;

import callbacks.ResponseHandler;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPWifiManager;
import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback;
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus;
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceBeanForOnboarding;
import com.jaltatia.tpdeviceaddimplmodule.ui.SmartConfigAddingActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.SoftApAddingActivity;

import device4.Device;

import devadd.state.DevAddStateHelper;

import java.util.ArrayList;

import kotlinx.coroutines.CoroutineScope;

import channel.adapter.DeviceCoverAdapter;

import device.add2.DeviceAddUtils;

public class DeviceAddPresenterImpl implements DeviceAddController {
    public static final String TAG = "ea.k6";

    /**
     * Carries every delayed retry: discovery rounds, online polling and status queries. Clearing
     * it with removeCallbacksAndMessages(null) drops all of them at once.
     */
    private final Handler handler;
    public final Activity activity;
    public final CoroutineScope hostContext;
    private final int mode;
    private final TPWifiScanResult devWifi;
    private final TPWifiScanResult homeWifi;
    private final DeviceAddView view;
    /**
     * Set true once a LAN probe finds the device with a non-empty QR code. The doorbell paths read
     * it to decide between starting discovery and going on to the home network.
     */
    private boolean discovered = false;
    private DeviceBeanFromOnvif onvifDevice;
    private boolean doorbell = false;
    /**
     * The request IDs returned by TPWifiManager.connect. onHomeWifiConnectEvent compares incoming
     * events against them to tell a device-hotspot result from a home-network result.
     */
    private int devWifiReqId;
    private int homeWifiReqId;
    private boolean onboardingReady = false;
    private DeviceBeanForOnboarding onboardingDevice;
    private Device addedDevice;
    /**
     * Gives the doorbell path exactly one repeat of the status query in onStep. Nothing here
     * resets it, so a second failure reports the device offline.
     */
    private boolean retryingConnect = false;
    /**
     * Stays -1 until the status query's onEnd reports 0. After that, 0 means the device has joined
     * the home network, and discovery may then reconnect the phone to the home network.
     */
    private int stage = -1;
    /**
     * Set when discovery reports activateType 1 or 2, or when the activation request succeeds.
     * dispatchAddDevice reads it to skip activation and bind directly.
     */
    private boolean activated = false;
    /**
     * State shared through DevAddStateHelper. This class reads and writes key, password,
     * bindByCloud and lastErrorCode on it and reads deviceType, deviceId and switchedToSoftAp, so
     * other holders of the helper see the same object.
     */
    private DevAddStateHelper.DeviceStatus config;
    /**
     * Start of the current time window. Discovery and online polling give up after 30 s, and home
     * Wi-Fi retries after 20 s. Several entry points reset it, so each phase gets a fresh window.
     */
    private long lastDiscoverTime;
    /**
     * Set to 0 in discoverDevices, 1 in sendWifiInfo, 2 in queryWifiConnectStatus, 4 or 5 after a
     * successful status query, and 6 just before login. onDevWifiConnectEvent switches on it, and
     * loginWithPassword treats 5 as a request to restart discovery.
     */
    private int stepCode;


    /**
     * Registered in the constructor. Events with msgID 1 go to onHomeWifiConnectEvent and msgID 2
     * to onDevWifiConnectEvent; any other ID is ignored.
     */
    private final TPWifiManager.WifiEventSubscriber wifiEventSubscriber = new TPWifiManager.WifiEventSubscriber() {
        @Override
        public void onEventMainThread(TPWifiManager.WifiEvent wifiEvent) {
            switch (wifiEvent.msgID) {
                case 1:
                    onHomeWifiConnectEvent(wifiEvent);
                    break;
                case 2:
                    onDevWifiConnectEvent(wifiEvent);
                    break;
            }
        }
    };

    /**
     * Runs one probe round on the home network for the onboarding device's MAC and reschedules
     * itself every 2 s. Once 30 s have passed since lastDiscoverTime it stops and reports a
     * timeout.
     */
    private final Runnable discoverTask = new Runnable() {
        @Override
        public void run() {
            //超过30s,就报找不到设备
            if (System.currentTimeMillis() - lastDiscoverTime < 30000) {

                // On Wi-Fi but not on the home SSID, with no Wi-Fi setup pending, the device
                // cannot be reached on this LAN. It reports error 0 and stops polling.
                if (TPWifiManager.getInstance(activity).isWifiConnected() &&
                        !TPWifiManager.getInstance(activity).isConnectedWifi(homeWifi.getSsid()) &&
                        !needsWifiSetup()) {
                    view.onError(0);
                    return;
                }

                DeviceAddRepository.INSTANCE.checkWifiForMac(hostContext, onboardingDevice.getDeviceMac(),
                        false, new DeviceProbeListener() {

                            @Override
                            public void onStart() {
                                TPLog.v(TAG, "start discover dev");
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                discovered = false;
                                handler.postDelayed(discoverTask, 2000);
                            }

                            @Override
                            public void onDevicesFound(ArrayList<DeviceBeanFromOnvif> devList) {
                                //根据mac地址匹配
                                for (DeviceBeanFromOnvif deviceBeanFromOnvif : devList) {
                                    // onvifDevice is not cleared before the loop, so a match kept
                                    // from an earlier round still counts below.
                                    if (deviceBeanFromOnvif.getMac().equals(onboardingDevice.getDeviceMac())) {
                                        onvifDevice = deviceBeanFromOnvif;
                                        break;
                                    }
                                }

                                // A match counts only if it has a QR code. That code becomes
                                // config.key, which bindDevice and activateDevice read later.
                                if (onvifDevice != null && !TextUtils.isEmpty(onvifDevice.getQrCode())) {
                                    TPLog.v(TAG, "discover success");
                                    discovered = true;
                                    config.key = onvifDevice.getQrCode();

                                    DevAddStateHelper.getInstance().setState(onvifDevice.getQrCode(),
                                            false, mode);
                                    DevAddContext.INSTANCE.setQrcode(onvifDevice.getQrCode());

                                    // For a doorbell, discovery reconnects the home network only
                                    // if the status query already succeeded (stage 0). Otherwise
                                    // the query's onEnd does it, because discovered is now true.
                                    if (doorbell) {
                                        if (stage == 0) {
                                            connectHomeWifi();
                                        }
                                    } else {
                                        // stepCode must leave 5 before loginWithPassword is
                                        // called, or that call would restart discovery instead of
                                        // logging in.
                                        stepCode = 6;
                                        // Type 1 asks the view for ONVIF handling. Type 2 logs
                                        // into the cloud-bound device, or else shows
                                        // onRemainingTimes(-1). Any other type logs in with an
                                        // empty password on port argument 80.
                                        int activateType = onvifDevice.getActivateType();
                                        if (activateType == 1) {
                                            activated = true;
                                            view.onOnvifRequired(onvifDevice);
                                        } else if (activateType == 2) {
                                            activated = true;
                                            if (config.bindByCloud) {
                                                loginBoundDevice(80, "");
                                            } else {
                                                view.onRemainingTimes(-1);
                                            }
                                        } else {
                                            loginWithPassword(80, "");
                                        }
                                    }
                                } else {
                                    //add doorbell
                                    if (doorbell) {
                                        // A doorbell that is not found keeps polling only while
                                        // the phone is still on the device hotspot. Otherwise it
                                        // is reported offline with -1.
                                        if (TPWifiManager.getInstance(activity).isConnectedWifi(devWifi.getSsid())) {
                                            handler.postDelayed(discoverTask, 2000);
                                        } else {
                                            view.onDeviceOffline(-1);
                                        }
                                    } else {
                                        TPLog.v(TAG, "re discover dev");
                                        handler.postDelayed(discoverTask, 2000);
                                    }
                                }
                            }
                        });
            } else {
                //是否支持ap设备启动
                if (!onboardingDevice.isSupportAp()) {
                    // Timeout codes: a device without AP support gives offline -5; an AP doorbell
                    // gives offline -1; any other device gives error 0.
                    view.onDeviceOffline(-5);
                } else {
                    if (doorbell) {
                        TPLog.v(TAG, "start discover mIsBatteryDoorbell fail time out");
                        view.onDeviceOffline(-1);
                    } else {
                        view.onError(0);
                    }
                }
                TPLog.v(TAG, "start discover fail time out");
            }

        }
    };

    public DeviceAddPresenterImpl(Activity activity, CoroutineScope hostContext, int channelMode, DeviceAddView view, TPWifiScanResult homeWifi, TPWifiScanResult devWifi) {
        this.activity = activity;
        this.hostContext = hostContext;
        this.mode = channelMode;
        this.view = view;
        this.homeWifi = homeWifi;
        this.devWifi = devWifi;
        handler = new Handler(Looper.getMainLooper());
        // Subscribing here means cancel() must be called to unsubscribe, or the presenter keeps
        // receiving Wi-Fi events.
        TPWifiManager.getInstance(activity).registerSubscriber(wifiEventSubscriber);
        config = DevAddStateHelper.getInstance().getState();
    }

    /**
     * Adds the device through its QR code under the fixed user "admin". The loading callback shows
     * "connecting" only for devices without AP support. The result goes to onDeviceAdded.
     */
    private void bindDevice(int errorCode, String password) {
        String cloudUserName = "admin";
        // The QR code and device type come from the shared state, so discovery or activation must
        // have set config.key first.
        DeviceAddRepository.INSTANCE.addDeviceByQr(hostContext, config.key,
                cloudUserName, password, config.deviceType,
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        if (!onboardingDevice.isSupportAp()) {
                            view.onConnecting();
                        }
                    }
                },
                new BindDevCallback() {
                    @Override
                    public void callback(int error, String deviceID, int errorCount, int lockTimes) {
                        onDeviceAdded(error, deviceID, errorCount, lockTimes);
                    }
                });
    }

    private void loginCameraByIp(int errorCode, String password) {
        if (onvifDevice != null) {
            DeviceAddRepository.INSTANCE.connectCameraByIp(onvifDevice.getIp(), errorCode,
                    "admin", password, "", 0, 0, mode, 0,
                    new LoginCallback() {
                        @Override
                        public void onLoginResult(DevLoginResponse loginResponse) {
                            // Passes the device MAC as the ID and the login's remaining-time value
                            // as remainCount. lockTimes is fixed at -1.
                            onDeviceAdded(loginResponse.getError(), onvifDevice.getMac(), loginResponse.getRemainTime(), -1);
                        }

                        @Override
                        public void onLoginFailed() {
                            if (!onboardingDevice.isSupportAp()) {
                                view.onConnecting();
                            }
                        }
                    }, SoftApAddingActivity.REQ_ADD_DEVICE_TO_LOCAL_TAG);
        }
    }

    private void loginDevice(int errorCode, String password) {
        // Reads onvifDevice into a local so the null check and the later field reads refer to the
        // same object.
        DeviceBeanFromOnvif deviceBeanFromOnvif = onvifDevice;
        if (deviceBeanFromOnvif == null) return;
        DeviceAddRepository.INSTANCE.addCameraByIp(hostContext,
                deviceBeanFromOnvif.getIp(), errorCode,
                "admin", password,
                deviceBeanFromOnvif.getType(),
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        if (!onboardingDevice.isSupportAp()) {
                            view.onConnecting();
                        }
                    }
                }, new BindDevCallback() {
                    @Override
                    public void callback(int error, String deviceID, int errorCount, int lockTimes) {
                        onDeviceAdded(error, deviceID, errorCount, lockTimes);
                    }
                });
    }

    /**
     * Picks how to add the device. Cloud-bound devices go through loginBoundDevice. A doorbell, a
     * device with Wi-Fi setup pending, or one found with a QR code is activated first, or bound
     * directly once activated. Anything else logs in by IP.
     */
    private void dispatchAddDevice(int errorCode, String password) {
        if (config.bindByCloud) {
            loginBoundDevice(errorCode, password);
        } else {
            boolean needActivate = doorbell || needsWifiSetup() ||
                    (onvifDevice != null && !TextUtils.isEmpty(onvifDevice.getQrCode()));

            if (needActivate) {
                if (!activated) {
                    activateDevice(errorCode, password);
                } else {
                    bindDevice(errorCode, password);
                }
            } else {
                loginDevice(errorCode, password);
            }
        }
    }

    private void connectDevWifi() {
        TPLog.d(TAG, "connect dev wifi");
        // Before Android Q the phone asks to join the device hotspot and waits for an event. On Q
        // and later nothing happens, and devWifiReqId keeps its old value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //连接设备热点
            devWifiReqId = TPWifiManager.getInstance(activity).connect(devWifi, true);
        }
    }

    private void connectHomeWifi() {
        TPLog.d(TAG, "connect home wifi");
        // On Q and later no connect is requested. The method releases the network binding and
        // checks the current network. Being on another SSID with no setup pending is an error. Any
        // other state, including no Wi-Fi at all, continues as if connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TPWifiManager.getInstance(activity).unregisterNetworkAboveAndroidQ();
            if (TPWifiManager.getInstance(activity).isWifiConnected() &&
                    !TPWifiManager.getInstance(activity).isConnectedWifi(homeWifi.getSsid()) &&
                    !needsWifiSetup()) {
                stepCode = 5;
                view.onError(0);

            } else {
                onHomeWifiConnected();
            }
        } else {
            // Before Q the result arrives as a Wi-Fi event matched by homeWifiReqId.
            homeWifiReqId = TPWifiManager.getInstance(activity).connect(homeWifi, false);
        }
    }


    private void onHomeWifiConnected() {
        TPLog.d(TAG, "connect home wifi success");
        // Doorbells and devices with setup pending log in directly. Others rediscover the device
        // on the home LAN, with a fresh 30 s window and stepCode 5.
        if (doorbell || needsWifiSetup()) {
            stepCode = 6;
            loginWithPassword(80, "");
        } else {
            TPLog.d(TAG, "begin discover dev");
            lastDiscoverTime = System.currentTimeMillis();
            stepCode = 5;
            handler.postDelayed(discoverTask, 2000);
        }
    }

    private void startDiscoverDelayed() {
        lastDiscoverTime = System.currentTimeMillis();
        handler.postDelayed(discoverTask, 2000);
    }


    /**
     * Probes the LAN before Wi-Fi info is sent, matching the device MAC against the hotspot SSID.
     * A match and a 30 s timeout both lead to sendWifiInfo, so the info is sent either way. Misses
     * and failures retry after 2 s. The caller must set lastDiscoverTime first.
     */
    private void discoverDevices() {
        stepCode = 0;
        TPLog.v(TAG, "discoverDevices");
        if (System.currentTimeMillis() - lastDiscoverTime < 30000) {
            DeviceAddRepository.INSTANCE.startProbeDevices(mode, new DeviceProbeListener() {

                private void retryDiscover() {
                    discoverDevices();
                }
                private void retryDiscoverAfterMiss() {
                    discoverDevices();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(int e) {
                    TPLog.v(TAG, "discoverDevices fail try again");
                    handler.postDelayed(()-> retryDiscover(), 2000);
                }

                @Override
                public void onDevicesFound(ArrayList<DeviceBeanFromOnvif> deviceBeanFromOnvifs) {
                    TPLog.v(TAG, "discoverDevices onDiscoverFinish");
                    for (DeviceBeanFromOnvif d : deviceBeanFromOnvifs) {
                        if (DeviceAddUtils.INSTANCE.isMacSsidMatch(d.getMac(), devWifi.getSsid()) &&
                                !TextUtils.isEmpty(d.getQrCode())) {
                            TPLog.v(TAG, "discoverDevices success");
                            onvifDevice = d;
                            discovered = true;
                            config.key = onvifDevice.getQrCode();
                            DevAddStateHelper.getInstance().setState(onvifDevice.getQrCode(), false,
                                    mode);
                            DevAddContext.INSTANCE.setQrcode(onvifDevice.getQrCode());
                            sendWifiInfo();
                            // Returning here ends the retry loop; only a miss schedules another
                            // round.
                            return;
                        }
                    }
                    TPLog.v(TAG, "discoverDevices finish but not find device try again");
                    handler.postDelayed(()->retryDiscoverAfterMiss(), 2000);
                }
            }, false);
        } else {
            TPLog.v(TAG, "discoverDevices onDiscoverFail");
            sendWifiInfo();
        }
    }

    //激活设备
    private void activateDevice(int errorCode, String password) {
        // The device ID is taken from the QR code, so config.key must already be set.
        String deviceId = DeviceAddUtils.getDeviceIdFromQrCode(config.key);
        DeviceAddRepository.INSTANCE.activateByQr(deviceId, new ResponseHandler<DeviceActivateStatus>() {
            @Override
            public void onRequest() {
                //do nothing
            }

            @Override
            public void onResponse(int code, DeviceActivateStatus result, String msg) {
                if (code == 0) {
                    activated = true;
                    int status = result.getActivateStatus();
                    if (status == 1) {
                        view.onDeviceIdFound(result.getDeviceId());
                    } else if (status == 2) {
                        view.onRemainingTimes(-1);
                    } else {
                        //进行绑定
                        bindDevice(errorCode, password);
                    }
                } else {
                    view.onError(0);
                }
            }
        }, SmartConfigAddingActivity.REQ_GET_DEVICE_ACTIVATE_STATUS);
    }

    @Override
    public void cancel() {
        TPWifiManager.getInstance(activity).unRegisterSubscriber(wifiEventSubscriber);
        // removeCallbacksAndMessages(null) removes every pending post on this handler, including
        // discoverTask and the polling retries.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Turns an add or login result into view calls. 0 notifies the device list, finishes the stats
     * and marks the status when a password was entered. Special codes show remaining tries. -40414
     * asks for ONVIF handling or shows the device ID. -9 gives error 1, -20506 resets
     * config.lastErrorCode and gives error 2, -40404 shows the lock time, and anything else gives
     * error 0.
     */
    private void onDeviceAdded(int error, String deviceID, int remainCount, int lockTimes) {

        TPLog.d(TAG, "addDevToRemote/Local err:" + error + "devCloudID:" + deviceID + "remainingTimes" + remainCount + "lockDuration" + lockTimes);
        StatsManager.getBasicStats().setCode(error);

        // addedDevice is built before the error check, whatever the result.
        addedDevice = new DeviceCoverAdapter(DeviceAddRepository.INSTANCE.getDeviceByIdAndChannel(deviceID,
                mode, -1), mode);
        int bindRetCode = error;
        if (bindRetCode == 0) {
            ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(deviceID, mode);
            view.onDeviceAdded(addedDevice.getDeviceID());
            TPLog.v(TAG, "dev add success ");
            StatsManager.getBasicStats().finish();
            if (!config.password.equals("")) {
                DeviceAddRepository.INSTANCE.updateStatus(true, addedDevice.getDevID());
            }

        } else if (DeviceAddUtils.isSpecialErrorCode(bindRetCode)) {
            view.onRemainingTimes(remainCount);
            TPLog.v(TAG, "dev add need input pwd ");
        } else if (bindRetCode == -40414) {
            if (onvifDevice != null) {
                view.onOnvifRequired(onvifDevice);
            } else {
                view.onDeviceIdFound(deviceID);
            }
            TPLog.v(TAG, "dev add need activate ");
        } else if (bindRetCode == -9) {
            view.onError(1);
        } else if (bindRetCode == -20506) {
            config.lastErrorCode = -1;
            view.onError(2);
        } else if (bindRetCode == -40404) {
            view.onLocked(lockTimes);
        } else {
            view.onError(0);
            TPLog.v(TAG, "dev add fail " + bindRetCode);
        }
    }


    @Override
    public void start() {
        view.onLoading2();
        // If onboarding already reported a doorbell ready, this resumes the unfinished parts:
        // discovery if the device was not found, and the status query if it has not yet succeeded.
        if (onboardingReady && doorbell) {
            if (!discovered) {
                startDiscoverDelayed();
            }
            if (stage != 0) {
                queryWifiConnectStatus();
            }

        } else {
            // Mode 0 without a soft-AP switch probes the LAN first. Every other case sends Wi-Fi
            // info immediately.
            if (mode == 0 && !config.switchedToSoftAp) {
                lastDiscoverTime = System.currentTimeMillis();
                discoverDevices();
            } else {
                sendWifiInfo();
            }
        }
    }

    private void onHomeWifiConnectEvent(TPWifiManager.WifiEvent wifiEvent) {
        // A failed device-hotspot connect retries with no limit. A home-network failure gives
        // offline -5 without AP support, and otherwise retries within 20 s of lastDiscoverTime
        // before giving error 0.
        if (wifiEvent.reqID == devWifiReqId) {
            if (wifiEvent.param1 == 0) {
                TPLog.d(TAG, "connect dev wifi success");
            } else {
                connectDevWifi();
            }
        } else if (wifiEvent.reqID == homeWifiReqId) {
            if (wifiEvent.param1 == 0) {
                onHomeWifiConnected();
            } else {
                TPLog.d(TAG, "connect home wifi fail");
                if (!onboardingDevice.isSupportAp()) {
                    view.onDeviceOffline(-5);
                } else {
                    if (System.currentTimeMillis() - lastDiscoverTime < 20000) {
                        connectHomeWifi();
                    } else {
                        view.onError(0);
                    }
                }
            }
        }
    }

    private void onDevWifiConnectEvent(TPWifiManager.WifiEvent wifiEvent) {
        // Only events with reqID 0 and param1 1 act. Step 2 rejoins the device hotspot, and step 4
        // rejoins the home network when setup is pending. Other steps are ignored.
        if (wifiEvent.reqID == 0 && wifiEvent.param1 == 1) {
            switch (stepCode) {
                case 1:
                    break;
                case 2:
                    connectDevWifi();
                    break;
                case 4:
                    if (needsWifiSetup()) {
                        connectHomeWifi();
                    }
                    break;
            }
        }
    }

    /**
     * True only in mode 0, after a switch to soft AP or when the discovered device carries a QR
     * code.
     */
    private boolean needsWifiSetup() {
        if (mode == 0) {
            if (config.switchedToSoftAp || (onvifDevice != null && !TextUtils.isEmpty(onvifDevice.getQrCode()))) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void loginWithPassword(int errorCode, String password) {

        // Step 5 means the device is still being looked for on the home LAN. The call restarts the
        // 30 s discovery window and returns without storing the password.
        if (stepCode == 5) {
            lastDiscoverTime = System.currentTimeMillis();
            handler.postDelayed(discoverTask, 2000);
            return;
        }
        config.password = password;
        TPLog.v(TAG, "dev start add dev");
        // Mode 0 waits until the device reports online before adding it. Other modes go through
        // the cloud binding or log in by IP.
        if (mode == 0) {
            lastDiscoverTime = System.currentTimeMillis();
            checkDeviceOnline(errorCode, password);
        } else {
            if (config.bindByCloud) {
                loginBoundDevice(errorCode, password);
            } else {
                loginCameraByIp(errorCode, password);
            }
        }
    }

    /**
     * Sends the home network details through the gateway. onDeviceReady stores the onboarding
     * device, and deviceType 7 takes the doorbell branch, which needs both discovery and the
     * status query. A device without AP support skips the query and goes straight to the home
     * network.
     */
    private void sendWifiInfo() {

        stepCode = 1;

        DeviceAddRepository.INSTANCE.setDeviceWifi(TPWifiManager.getInstance(activity).getGateWayString(),
                0,
                80,
                homeWifi, new OnboardingCallback() {
                    @Override
                    public void onDeviceReady(DeviceBeanForOnboarding s) {
                        onboardingDevice = s;
                        onboardingReady = true;
                        if (config.deviceType == 7) {
                            doorbell = true;
                            if (discovered) {
                                if (stage == 0) {
                                    connectHomeWifi();
                                } else {
                                    queryWifiConnectStatus();
                                }
                            } else {
                                startDiscoverDelayed();
                                queryWifiConnectStatus();
                            }

                        } else {
                            if (onboardingDevice.isSupportAp()) {
                                TPLog.v(TAG, "send wifi info success and supportAp");
                                queryWifiConnectStatus();
                            } else {
                                TPLog.v(TAG, "send wifi info success and not support Ap");
                                retryHomeWifi();
                            }
                        }
                    }

                    @Override
                    public void onProgress(int error) {
                        // Any progress report is shown as offline with code -4.
                        view.onDeviceOffline(-4);
                    }

                    @Override
                    public void onCancel() {
                        TPLog.v(TAG, "send wifi info");
                    }
                });

    }

    /**
     * Resets the 20 s window that onHomeWifiConnectEvent uses to bound home-network retries.
     */
    private void retryHomeWifi() {
        lastDiscoverTime = System.currentTimeMillis();
        connectHomeWifi();
    }

    /**
     * Polls device status every 2 s. When the device is online, or 30 s have passed since
     * lastDiscoverTime, it dispatches the add. Example: online at 8 s, it adds then; still offline
     * at 31 s, it adds anyway.
     */
    private void checkDeviceOnline(int errorCode, String password) {

        if (System.currentTimeMillis() - lastDiscoverTime > 30000) {
            dispatchAddDevice(errorCode, password);
        } else {
            DeviceAddRepository.INSTANCE.checkDeviceStatus(mode,
                    new LoadingListener() {
                        @Override
                        public void onLoading() {
                            //do nothing
                        }
                    },
                    new GetDeviceStatusCallback() {
                        private void checkOnlineAgain(int errorCode, String password) {
                            //等待设备上线
                            checkDeviceOnline(errorCode, password);
                        }

                        @Override
                        public void callback(int code, DeviceAddStatus status) {
                            if (code == 0 && status.getOnline()) {
                                dispatchAddDevice(errorCode, password);
                            } else {
                                // Clearing the whole handler drops any pending discoverTask or
                                // other retry, so only this polling loop stays scheduled.
                                handler.removeCallbacksAndMessages(null);
                                handler.postDelayed(() -> checkOnlineAgain(errorCode, password), 2000);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the device whether it joined the home network. onEnd with 0 marks stage 0, reports the
     * device online and moves the phone back to the home network. A negative code is reported as
     * offline with that code, and a positive code is ignored.
     */
    public void queryWifiConnectStatus() {

        if (!doorbell) {
            stepCode = 2;
        }
        DeviceAddRepository.INSTANCE.scanDeviceWifi(TPWifiManager.getInstance(activity).getGateWayString(),
                0,
                80,
                new StepCallback() {
                    private void retryConnect() {
                        queryWifiConnectStatus();
                    }

                    @Override
                    public void onStart() {
                        TPLog.v(TAG, "begin req wifi connect");
                    }

                    @Override
                    public void onStep(int errorCode) {
                        if (doorbell && !retryingConnect) {
                            retryingConnect = true;
                            TPLog.v(TAG, "begin req wifi connect again");
                            handler.postDelayed(() -> {
                                retryConnect();
                            }, 1000);
                        } else {
                            view.onDeviceOffline(-1);
                            TPLog.v(TAG, "dev connect wifi fail for general");
                        }
                    }

                    @Override
                    public void onEnd(int errorCode) {
                        TPLog.v(TAG, "get wifi connect status：" + errorCode);
                        if (errorCode == 0) {
                            stage = 0;
                            TPLog.v(TAG, "dev connect wifi success & begin connect home wifi");
                            view.onDeviceOnline();
                            if (doorbell) {
                                if (discovered) {
                                    connectHomeWifi();
                                }
                            } else {
                                if (needsWifiSetup()) {
                                    stepCode = 4;
                                    connectHomeWifi();
                                } else {
                                    // On this branch stepCode ends at 5 whichever way
                                    // connectHomeWifi runs, so a later loginWithPassword restarts
                                    // discovery.
                                    retryHomeWifi();
                                    stepCode = 5;
                                }
                            }
                        } else if (errorCode < 0) {
                            view.onDeviceOffline(errorCode);
                            TPLog.v(TAG, "dev connect wifi fail for " + errorCode);
                        }

                    }
                });
    }


    /**
     * Loads stored settings for config.deviceId and probes the device by MAC. Error -20507 clears
     * bindByCloud and retries through loginWithPassword, which then takes the non-cloud path. Any
     * other result is reported as success with the cloud device ID, and onLoginFailed does
     * nothing.
     */
    private void loginBoundDevice(int errorCode, String password) {
        Device device = new DeviceCoverAdapter(DeviceAddRepository.INSTANCE.getSettings(config.deviceId, mode), mode);
        DeviceAddRepository.INSTANCE.probeDevice(hostContext, device.getMac(), mode, -1, new LoginCallback() {
            @Override
            public void onLoginResult(DevLoginResponse loginResponse) {
                if (loginResponse.getError() == -20507) {
                    config.bindByCloud = false;
                    loginWithPassword(errorCode, password);
                } else {
                    onDeviceAdded(0, device.getCloudDeviceID(), -1, -1);
                }
            }

            @Override
            public void onLoginFailed() {
            }
        }, SmartConfigAddingActivity.REQ_DEV_CONNECT);
    }

}
