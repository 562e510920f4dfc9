package presenter;

/**
 * The presenter a success screen holds. The screen
 * hands it the password to submit for the added device and releases it in onDestroy.
 */
public interface DeviceAddPresenter {

    void submitPassword(String password);

    void release();
}
