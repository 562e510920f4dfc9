package scan;

/**
 * Told the outcome of reading a QR code from a picture.
 */
public interface ScanCallback {
    /**
     * @param result the code's text (null when none was found)
     */
    void onDecodeComplete(boolean success, String result);
}
