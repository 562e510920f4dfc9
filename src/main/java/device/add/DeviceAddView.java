/*
 * Callbacks the presenter uses to show each stage. onError receives 0 for general failures, 1 for
 * -9 and 2 for -20506, and onReset, onSkip and onRetry default to doing nothing.
 */
package device.add;

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;

public interface DeviceAddView {

  void onLoading2();

  void onDeviceOnline();

  void onDeviceOffline(int msg);

  void onDeviceIdFound(String deviceId);

  void onOnvifRequired(DeviceBeanFromOnvif deviceBeanFromOnvif);

  void onDeviceAdded(long deviceId);

  void onCredentialError();

  void onError(int msg);

  void onRemainingTimes(int remainingTimes);

  void onConnecting();

  void onLocked(int lockDuration);

  default void onReset() {

  }

  default void onSkip() {

  }

  default void onRetry() {

  }

}
