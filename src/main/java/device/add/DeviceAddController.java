/*
 * Entry points a screen calls to run device adding; cancel, onResult, finish and onBack do nothing
 * unless overridden.
 */
package device.add;

public interface DeviceAddController {

  void start();

  void loginWithPassword(int type, final String password);

  default void cancel() {

  }

  default void onResult(int[] deviceIdList, String telephone) {

  }

  default void finish() {

  }

  default void onBack() {

  }
}
