package natives;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the IPCMediaPlayer library's finish reasons (PlayConstants): maps a player error
 * to a finish reason (none: normal end, offline device: device offline, else: error) and words a
 * finish reason from the name of its IPCMP_FINISH_REASON_ constant.
 */
@Implements(className = "com.jaltatia.tplibcomm.constant.PlayConstants", isInAndroidSdk = false)
public class ShadowPlayConstants {
    static final String FINISH_REASON = "com.jaltatia.tplibcomm.constant.PlayConstants$FinishReason";
    private static final int ERROR = 2, NORMAL = 12, DEVICE_OFFLINE = 14;
    private static final String PREFIX = "IPCMP_FINISH_REASON_";

    @Implementation
    protected int playerErrorCode2FinishReason(int errorCode, boolean deviceOffline) {
        return errorCode == 0 ? NORMAL : deviceOffline ? DEVICE_OFFLINE : ERROR;
    }

    /** "Device offline (error -1)" for IPCMP_FINISH_REASON_DEVICE_OFFLINE and error -1. */
    @Implementation
    protected Object getFinishReason(int reason, int errorCode) {
        Class<?> type = Beans.type(FINISH_REASON);
        String text = "Playback stopped";
        for (Field field : type.getDeclaredFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith(PREFIX)
                        && field.getType() == int.class && field.getInt(null) == reason) {
                    String words = field.getName().substring(PREFIX.length()).replace('_', ' ').toLowerCase(Locale.ROOT);
                    text = Character.toUpperCase(words.charAt(0)) + words.substring(1);
                    break;
                }
            } catch (IllegalAccessException e) {
                // not a readable constant
            }
        }
        if (errorCode != 0) {
            text += " (error " + errorCode + ")";
        }
        return Beans.make(FINISH_REASON, reason != NORMAL, errorCode != 0, text);
    }
}
