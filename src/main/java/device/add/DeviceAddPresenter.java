/*
 * Adds a camera to the account in two steps: the device first joins the network, then a password
 * login and bind run, and each outcome is shown through DeviceAddView. start picks cloud or local
 * smart config, and both report through reqConnectWifi. loginWithPassword then chooses activation,
 * bind or ONVIF login, and bind and login results are mapped to view calls in onAddDeviceResult.
 * Progress lives in the shared DevAddStateHelper state (password, key, bindByCloud, deviceId) and
 * in the authorized flag. Several branches re-enter earlier steps, such as the wake-up retries and
 * the fallback from cloud to local binding.
 */
package device.add;

import android.text.TextUtils;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.LoadingListener;
import app.deviceadd.LoginCallback;
import app.deviceadd.ServiceLocator;
import app.stats.StatsManager;
import callbacks.ResponseHandler;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.log.TPLog;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback;
import com.jaltatia.tpdeviceaddimplmodule.SmartConfigCallback;
import com.jaltatia.tpdeviceaddimplmodule.bean.DeviceActivateStatus;
import com.jaltatia.tpdeviceaddimplmodule.ui.SmartConfigAddingActivity;
import com.jaltatia.deviceinfoliststorage.DeviceBean;

import devadd.state.DevAddStateHelper;

import kotlinx.coroutines.CoroutineScope;

import device.add2.DeviceAddUtils;

import kotlin.Unit;

import device4.Device;

public class DeviceAddPresenter implements DeviceAddController {

  public static final String TAG = "ea.h6";

  /**
   * Device ID of the last device added, set only on the success path of onAddDeviceResult and
   * passed to onDeviceAdded.
   */
  public long deviceId;
  /**
   * 0 selects the QR activation and bind path in loginWithPassword, and any other value takes the
   * ONVIF login there. reqConnectWifi treats only 1 specially: it shows offline on failure and
   * stores the ONVIF device on success.
   */
  public final int addMode;

  /**
   * Set once activation or admin login succeeds, so the next loginWithPassword in mode 0 goes
   * straight to bindDevice. It is cleared after a successful add, so a new attempt checks
   * activation again.
   */
  public boolean authorized = false;
  /**
   * Wi-Fi SSID and password are read from the shared state once, at construction; only
   * startCloudSmartConfig sends them, so later changes to the state do not reach it.
   */
  public final String userName;
  public final String userPassword;
  /**
   * Repository record fetched after a successful add; its flags decide the device-list
   * notification and the cloud-storage stat.
   */
  public DeviceBean device;

  /**
   * Scope handed to the repository calls that need one: addDeviceByQr, probeDevice and
   * wakeupUnbindDevice.
   */
  public CoroutineScope callerContext;
  public final DeviceAddView view;

  public boolean retryPending = false;

  public DeviceAddPresenter(CoroutineScope callerContext, DeviceAddView view, int addMode) {
    this.callerContext = callerContext;
    this.view = view;
    this.userName = DevAddStateHelper.getInstance().getState().wifiSsid;
    this.userPassword = DevAddStateHelper.getInstance().getState().wifiPassword;
    this.addMode = addMode;
  }

  // Static accessors used from the anonymous callbacks.
  public static int getAddMode(DeviceAddPresenter presenter) {
    return presenter.addMode;
  }

  public static DeviceAddView getView(DeviceAddPresenter presenter) {
    return presenter.view;
  }

  public static void callLoginOnvif(DeviceAddPresenter presenter, int type, String password) {
    presenter.loginOnvif(type, password);
  }

  public static void callReqConnectWifi(DeviceAddPresenter presenter, int err, DeviceBeanFromOnvif deviceBean) {
    presenter.reqConnectWifi(err, deviceBean);
  }

  /**
   * Returns the value just stored, not the previous one.
   */
  public static boolean setAuthorized(DeviceAddPresenter presenter, boolean authorized) {
    presenter.authorized = authorized;
    return authorized;
  }

  public static void callBindDevice(DeviceAddPresenter presenter, int type, String password) {
    presenter.bindDevice(type, password);
  }

  public static void callLoginAdmin(DeviceAddPresenter presenter, String deviceID, int type, String password) {
    presenter.loginAdmin(deviceID, type, password);
  }

  public static void callLoginCloudDevice(DeviceAddPresenter presenter, int type, String password, String deviceID) {
    presenter.loginCloudDevice(type, password, deviceID);
  }

  public static void callQueryDeviceStatusById(DeviceAddPresenter presenter, String deviceID, int type, String password) {
    presenter.queryDeviceStatusById(deviceID, type, password);
  }

  public static void callAddDeviceResult(
          DeviceAddPresenter presenter,
          int type,
          String password,
          int err,
          String devCloudID,
          int remainingTimes,
          int lockDuration
  ) {
    presenter.onAddDeviceResult(type, password, err, devCloudID, remainingTimes, lockDuration);
  }

  @Override
  public void start() {
    // Cloud smart config sends the stored Wi-Fi credentials, while the local path only polls
    // progress; both paths end in reqConnectWifi.
    if (DevAddStateHelper.getInstance().getState().cloudSmartConfig) {
      startCloudSmartConfig();
    }
    else {
      startSmartConfig();
    }
  }

  @Override
  public void finish() {
    // Clears the smart config attempt stats kept for this add mode.
    StatsManager.getSmartConfigStatsByType(addMode).clearAttempts();
  }

  @Override
  public void cancel() {
    DeviceAddRepository.INSTANCE.clearDevAddState();
  }

  @Override
  public void loginWithPassword(int type, String password) {
    // Flow stats are restarted and reset on every password attempt, including the attempts
    // re-entered from onQueryLoginResult after a wake-up.
    StatsManager.getFlowStatsByType(addMode).onStart();
    StatsManager.getFlowStatsByType(addMode).onReset();

    view.onConnecting();
    // Stored in shared state so onAddDeviceResult can decide on updateStatus; an empty password
    // skips that call.
    DevAddStateHelper.getInstance().getState().password = password;
    if (addMode == 0) {
      // Either flag means activation is already done. Example: after activateByQr reports status
      // 0, authorized is true, so a retry binds directly without activating again.
      if (authorized || DevAddStateHelper
              .getInstance()
              .getState()
              .isPasswordActivated) {
        bindDevice(type, password);
      }
      else {
        activateDevice(type, password);
      }
    }
    else {
      loginOnvif(type, password);
    }
  }

  public final void loginOnvif(int type, String password) {
    // Needs an ONVIF device in DevAddContext, such as the one stored by reqConnectWifi in mode 1;
    // without one the view gets onError(0) and no request is made.
    if (DevAddContext.INSTANCE.getOnvifDevice() != null) {
      final DeviceBeanFromOnvif onvif = DevAddContext.INSTANCE.getOnvifDevice();
      // Cloud binding registers the IP and resets the add state under the MAC before probing, and
      // the MAC serves as the device ID.
      if (DevAddStateHelper.getInstance().getState().bindByCloud) {
        DeviceAddRepository.INSTANCE.setDeviceIp(
                onvif.getMac(),
                addMode,
                onvif.getIp()
        );
        DeviceAddRepository.INSTANCE.resetDevAddState(
                onvif.getMac(),
                addMode
        );
        loginCloudDevice(
                type,
                password,
                onvif.getMac()
        );
      }
      else {
        // Local login uses the fixed user "admin". remainingTimes comes from the response, and
        // lockDuration is always -1 on this path.
        DeviceAddRepository.INSTANCE.connectCameraByIp(
                onvif.getIp(),
                onvif.getPort(),
                "admin",
                password,
                onvif.getMac(),
                onvif.getType(),
                onvif.getSubType(),
                addMode,
                onvif.getFeatureType(),
                new LoginCallback() {

                  @Override
                  public void onLoginFailed() {

                  }

                  @Override
                  public void onLoginResult(DevLoginResponse response) {
                    callAddDeviceResult(
                            DeviceAddPresenter.this,
                            type,
                            password,
                            response.getError(),
                            onvif.getMac(),
                            response.getRemainTime(),
                            -1
                    );
                  }
                },
                SmartConfigAddingActivity.REQ_ADD_DEVICE_BY_QRCODE
        );
      }
    }
    else {
      view.onError(0);
    }
  }

  public final void startSmartConfig() {
    // Uses the timeout from the shared state and only polls progress; no Wi-Fi credentials are
    // sent.
    DeviceAddRepository.INSTANCE.querySmartConfigProgress(
            DevAddStateHelper.getInstance().getState().timeoutSec,

            addMode,
            new LoadingListener() {
              @Override
              public void onLoading() {
                view.onLoading2();
              }
            },
            new SmartConfigCallback() {
              @Override
              public void callback(
                      int result,
                      DeviceBeanFromOnvif deviceBean
              ) {
                callReqConnectWifi(
                        DeviceAddPresenter.this,
                        result,
                        deviceBean
                );
              }
            }
    );
  }

  public final void startCloudSmartConfig() {
    DeviceAddRepository.INSTANCE.startSmartConfig(
            userName,
            userPassword,
            DevAddStateHelper.getInstance().getState().timeoutSec,
            addMode,
            new LoadingListener() {
              @Override
              public void onLoading() {
                // Unlike the local path, flow stats start when loading is reported.
                StatsManager.getFlowStatsByType(addMode).onStart();
                view.onLoading2();
              }
            },
            new SmartConfigCallback() {
              @Override
              public void callback(
                      int result,
                      DeviceBeanFromOnvif deviceBeanFromOnvif
              ) {
                callReqConnectWifi(
                        DeviceAddPresenter.this,
                        result,
                        deviceBeanFromOnvif
                );
              }
            }
    );
  }

  public final void reqConnectWifi(int err,
                              DeviceBeanFromOnvif deviceBean) {
    TPLog.d(TAG, "reqConnectWifi err:" + err);
    StatsManager.getInfoStats().reportConnect(err);
    // A negative err is a failure. Mode 1 shows offline directly. In other modes, -120 gives a
    // plain error, and any other failure falls back to a status query that may still find the
    // device online.
    if (err < 0) {
      StatsManager.getFlowStatsByType(addMode).onFailure(
              StatsManager.retryCount,
              StatsManager.statusCode
      );
      if (addMode == 1) {
        view.onDeviceOffline(0);
      }
      else {
        if (err == -120) {
          view.onError(0);
        }
        else {
          checkDeviceStatus();
        }
      }
    }
    else {
      if (addMode == 1) {
        // Stored so that loginOnvif and the -40414 branch of onAddDeviceResult can use it later.
        DevAddContext.INSTANCE.setOnvifDevice(deviceBean);
      }
      StatsManager.getFlowStatsByType(addMode).onFinish(
              StatsManager.retryCount,
              StatsManager.statusCode
      );

      // On success, flow stats are finished and the network is marked connected before the view is
      // told the device is online.
      StatsManager.getSmartConfigStatsByType(addMode).markNetConnected();
      view.onDeviceOnline();
    }
  }

  /**
   * Shared by every checkDeviceStatus call. A query error and an offline status both show
   * onDeviceOffline(0); only a successful online status shows online.
   */
  public final GetDeviceStatusCallback deviceStatusCallback = new GetDeviceStatusCallback() {

    @Override
    public void callback(int err, DeviceAddStatus status) {
      if (err < 0) {
        view.onDeviceOffline(0);
      }
      else {
        if (status.getOnline()) {
          view.onDeviceOnline();
        }
        else {
          view.onDeviceOffline(0);
        }
      }
    }
  };

  public final void checkDeviceStatus() {
    // Loading updates are ignored; only the final status reaches deviceStatusCallback.
    DevAddContext.INSTANCE.startStatusQuery(
            addMode,
            new LoadingListener() {
              @Override
              public void onLoading() {

              }
            },
            deviceStatusCallback
    );
  }

  public final void bindDevice(int type, String password) {
    // Cloud binding goes through loginCloudDevice with the cloud ID from the stored settings for
    // the state's deviceId. A -20507 answer there clears bindByCloud and calls back here, so the
    // retry takes the local branch.
    if (DevAddStateHelper.getInstance().getState().bindByCloud) {
      DeviceBean deviceForSetting = DeviceAddRepository.INSTANCE.getSettings(
              DevAddStateHelper.getInstance().getState().deviceId,
              addMode
      );
      loginCloudDevice(
              type,
              password,
              deviceForSetting.getCloudDeviceID()
      );
    }
    else {
      // Local bind uses the scanned key, the fixed user "admin" and the device type; the remaining
      // times and lock duration from the callback go to onAddDeviceResult.
      DeviceAddRepository.INSTANCE.addDeviceByQr(
              callerContext,
              DevAddStateHelper.getInstance().getState().key,
              "admin",
              password,
              DevAddStateHelper.getInstance().getState().deviceType,
              new LoadingListener() {
                @Override
                public void onLoading() {

                }
              },
              new BindDevCallback() {
                @Override
                public void callback(
                        int err,
                        String devCloudID,
                        int remainingTimes,
                        int lockDuration
                ) {
                  callAddDeviceResult(
                          DeviceAddPresenter.this,
                          type,
                          password,
                          err,
                          devCloudID,
                          remainingTimes,
                          lockDuration
                  );
                }
              }
      );
    }

  }

  public final void loginAdmin(String deviceID, int type, String password) {
    // Admin login for a device that activation reported as status 1. onLoginResult marks
    // authorized and binds on err 0; any other result shows a generic error.
    DeviceAddRepository.INSTANCE.bindDeviceWithPwd(
            deviceID,
            "",
            "admin",
            password,
            () -> doNothing(),
            (err, devCloudID, remainingTimes, lockDuration) -> onLoginResult(
                    type,
                    password,
                    err,
                    devCloudID,
                    remainingTimes,
                    lockDuration
            ),
            ""
    );
  }

  public final void activateDevice(int type, String password) {
    // Only mode 0 activates; in other modes the method returns with no request and no view call.
    if (addMode == 0) {
      // Derived from the scanned key; the -69601 branch reuses the same ID for the wake-up.
      final String deviceID = DeviceAddUtils.getDeviceIdFromQrCode(
              DevAddStateHelper.getInstance()
                      .getState()
                      .key
      );
      DeviceAddRepository.INSTANCE.activateByQr(
              deviceID,
              new ResponseHandler<DeviceActivateStatus>() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onResponse(
                        int err,
                        DeviceActivateStatus data,
                        String errMsg
                ) {
                  if (err == 0) {
                    // Status 0: mark authorized and bind at once.
                    if (data.getActivateStatus() == 0) {
                      DeviceAddPresenter.setAuthorized(
                              DeviceAddPresenter.this,
                              true
                      );
                      callBindDevice(
                              DeviceAddPresenter.this,
                              type,
                              password
                      );
                    }
                    else if (data.getActivateStatus() == 1) {
                      // Status 1: when device info is ready and the password is non-empty, log in
                      // as admin with the returned device ID. Otherwise mark authorized and let
                      // the view show the found ID.
                      if (DeviceAddUtils.isDeviceInfoReady() && !TextUtils.isEmpty(
                              password)) {
                        callLoginAdmin(
                                DeviceAddPresenter.this,
                                data.getDeviceId(),
                                type,
                                password
                        );
                      }
                      else {
                        DeviceAddPresenter.setAuthorized(
                                DeviceAddPresenter.this,
                                true
                        );
                        getView(DeviceAddPresenter.this).onDeviceIdFound(data.getDeviceId());
                      }
                    }
                    else {
                      // Any other status: bind directly when device info and password are present.
                      // Otherwise log in through the cloud when binding by cloud, or else mark
                      // authorized and show -1 remaining times.
                      if (DeviceAddUtils.isDeviceInfoReady() && !TextUtils.isEmpty(
                              password)) {
                        DeviceAddPresenter.setAuthorized(
                                DeviceAddPresenter.this,
                                true
                        );
                        callBindDevice(
                                DeviceAddPresenter.this,
                                type,
                                password
                        );
                      }
                      else if (DevAddStateHelper.getInstance().getState().bindByCloud) {
                        DeviceBean cloudSettings = DeviceAddRepository.INSTANCE.getSettings(
                                DevAddStateHelper.getInstance().getState().deviceId,
                                getAddMode(DeviceAddPresenter.this)
                        );
                        callLoginCloudDevice(
                                DeviceAddPresenter.this,
                                type,
                                password,
                                cloudSettings.getCloudDeviceID()
                        );
                      }
                      else {
                        DeviceAddPresenter.setAuthorized(
                                DeviceAddPresenter.this,
                                true
                        );
                        getView(DeviceAddPresenter.this).onRemainingTimes(-1);
                      }
                    }
                  }
                  else if (err == -69601) {
                    // On -69601 the device is woken up and, if that succeeds, activateDevice runs
                    // again; each further -69601 repeats the wake-up.
                    callQueryDeviceStatusById(
                            DeviceAddPresenter.this,
                            deviceID,
                            type,
                            password
                    );
                  }
                  else {
                    view.onError(0);
                  }
                }
              },
              SmartConfigAddingActivity.REQ_GET_DEVICE_ACTIVATE_STATUS
      );
    }

  }

  /**
   * Passed as the loading callback of bindDeviceWithPwd in loginAdmin.
   */
  public static void doNothing() {

  }

  public final void loginCloudDevice(int type, String password, final String deviceID) {
    // Probes on channel -1. Results other than -20507 pass -1 for both remainingTimes and
    // lockDuration, so a special error code shows -1 remaining tries.
    DeviceAddRepository.INSTANCE.probeDevice(
            callerContext,
            deviceID,
            addMode,
            -1,
            new LoginCallback() {
              @Override
              public void onLoginResult(DevLoginResponse response) {
                // Only -20507 triggers a retry: clearing bindByCloud first makes bindDevice and
                // loginOnvif take their local paths, so the retry cannot come back here. Any other
                // response is handed on with its own error code and deviceID.
                if (response.getError() == -20507) {
                  DevAddStateHelper.getInstance().getState().bindByCloud = false;
                  if (getAddMode(DeviceAddPresenter.this) == 0) {
                    callBindDevice(
                            DeviceAddPresenter.this,
                            type,
                            password
                    );
                  }
                  else {
                    callLoginOnvif(
                            DeviceAddPresenter.this,
                            type,
                            password
                    );
                  }
                }
                else {
                  callAddDeviceResult(
                          DeviceAddPresenter.this,
                          type,
                          password,
                          response.getError(),
                          deviceID,
                          -1,
                          -1
                  );
                }
              }

              @Override
              public void onLoginFailed() {

              }
            },
            SmartConfigAddingActivity.REQ_DEV_CONNECT
    );
  }

  public final void onAddDeviceResult(
          int type,
          String password,
          int err,
          String devCloudID,
          int remainingTimes,
          int lockDuration
  ) {
    TPLog.d(
            TAG,
            "addDevToRemote/Local err:" + err + "devCloudID:" + devCloudID + "remainingTimes" + remainingTimes + "lockDuration" + lockDuration
    );
    // The error code is recorded in stats before branching, on the success path too.
    StatsManager.getBasicStats().setCode(err);
    if (err < 0) {
      // Branch order matters: isSpecialErrorCode is tested before -40414, -9, -20506, -40404 and
      // -69601, so any of those codes it accepts goes to onRemainingTimes instead.
      if (err == -7) {
        view.onCredentialError();
      }
      else if (DeviceAddUtils.isSpecialErrorCode(err)) {
        view.onRemainingTimes(remainingTimes);
      }
      else if (err == -40414) {
        // Mode 0 passes devCloudID to the view. Other modes need a stored ONVIF device; if none is
        // stored, the view gets no call at all.
        if (addMode == 0) {
          view.onDeviceIdFound(devCloudID);
        }
        else {
          if (DevAddContext.INSTANCE.getOnvifDevice() != null) {
            view.onOnvifRequired(DevAddContext.INSTANCE.getOnvifDevice());
          }
        }
      }
      else if (err == -9) {
        view.onError(1);
      }
      else if (err == -20506) {
        // lastErrorCode is reset to -1 before the view shows error 2.
        DevAddStateHelper.getInstance().getState().lastErrorCode = -1;
        view.onError(2);
      }
      else if (err == -40404) {
        view.onLocked(lockDuration);
      }
      else if (err == -69601) {
        // Wakes the QR-scanned device and, on success, reruns the whole loginWithPassword;
        // remainingTimes and lockDuration are not used here.
        queryDeviceStatus(
                type,
                password
        );
      }
      else {
        view.onError(0);
      }
    }
    else {
      StatsManager.getBasicStats().finish();
      // Cleared so that the next attempt checks activation again.
      authorized = false;
      // Looked up by devCloudID on channel -1; all later steps on this path read this record.
      device = DeviceAddRepository.INSTANCE.getDeviceByIdAndChannel(
              devCloudID,
              addMode,
              -1
      );
      // The device-list notification is skipped for NVR factory devices.
      if (!device.isNVRFactory()) {
        ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(
                devCloudID,
                addMode
        );
      }
      // Example: a password entered as "" in loginWithPassword skips updateStatus.
      if (!DevAddStateHelper.getInstance().getState().password.equals("")) {
        DeviceAddRepository.INSTANCE.updateStatus(
                true,
                device.getDevID()
        );
      }

      // The cloud add state is reset here only for cloud-bound QR adds; ONVIF cloud adds are reset
      // in loginOnvif before the login.
      if (DevAddStateHelper.getInstance().getState().bindByCloud &&
              addMode == 0) {
        DeviceAddRepository.INSTANCE.resetDevAddState(
                device.getDevID(),
                addMode
        );
      }
      deviceId = device.getDeviceID();
      // The boolean is passed on as the string "true" or "false".
      StatsManager.getSmartConfigStatsByType(addMode)
              .setSupportCloudStorage(device.isSupportCloudStorage() ? "true" : "false");
      view.onDeviceAdded(deviceId);

    }
  }

  /**
   * Handles the result of loginAdmin. err 0 marks authorized and binds, and any other error shows
   * the generic error; remaining times and lock duration are ignored.
   */
  private void onLoginResult(
          int type,
          String password,
          int err,
          String devCloudID,
          int remainingTimes,
          int lockDuration
  ) {
    if (err == 0) {
      authorized = true;
      bindDevice(
              type,
              password
      );
    }
    else {
      view.onError(0);
    }
  }

  public final void queryDeviceStatus(int type,
                                String password) {
    // The device ID always comes from the QR key, whatever the add mode.
    final String deviceID = DeviceAddUtils.getDeviceIdFromQrCode(
            DevAddStateHelper.getInstance()
                    .getState()
                    .key
    );
    // On err 0 the flow restarts through loginWithPassword, which resets stats and calls
    // onConnecting again.
    DeviceAddRepository.INSTANCE.wakeupUnbindDevice(
            callerContext,
            deviceID,
            err -> onQueryLoginResult(
                    type,
                    password,
                    err
            )
    );
  }

  /**
   * Returns Unit.INSTANCE because the wake-up callback is a Kotlin function returning Unit.
   */
  private Unit onQueryLoginResult(
          int type,
          String password,
          Integer err
  ) {
    // err is a boxed Integer, unboxed for the comparison with 0.
    if (err == 0) {
      loginWithPassword(
              type,
              password
      );
    }
    else {
      view.onError(0);
    }
    return Unit.INSTANCE;
  }

  public final void queryDeviceStatusById(String deviceID,
                                     int type,
                                     String password) {
    // Same wake-up as queryDeviceStatus, but it uses the ID from activation and re-enters
    // activateDevice instead of the full login.
    DeviceAddRepository.INSTANCE.wakeupUnbindDevice(
            callerContext,
            deviceID,
            err -> onQueryActivateResult(
                    type,
                    password,
                    err
            )
    );
  }

  private Unit onQueryActivateResult(
          int type,
          String password,
          Integer err
  ) {
    if (err == 0) {
      activateDevice(
              type,
              password
      );
    }
    else {
      view.onError(0);
    }
    return Unit.INSTANCE;
  }
}
