package bindchannel;

/**
 * The bind-channel page's presenter as the page calls it: a password to bind with (empty for the
 * first try), and its release when the page ends.
 */
public interface DeviceWakeUpType {
    void onPasswordInput(String password);

    void release();
}
