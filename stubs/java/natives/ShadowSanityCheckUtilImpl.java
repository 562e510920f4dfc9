package natives;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the input checker library sanitycheck (SanityCheckUtilImpl): checks a text against
 * the rules of its InputStringType (by ordinal) and length bounds, measured in UTF-8 bytes (a
 * Chinese character counts 3). Error codes are those TPCommonEditTextCombine names: -2 illegal
 * character, -3 too short, -4 too long, -5 wrong format, -6 neither phone nor e-mail, -7 empty,
 * -8 only spaces. A password that passes answers its strength: 3 strong, 4 medium, 5 weak; an
 * account name (e-mail or phone) its kind: 1 an e-mail, 2 a phone number.
 */
@Implements(className = "com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl", isInAndroidSdk = false)
public class ShadowSanityCheckUtilImpl {
    static final String RESULT = "com.jaltatia.tool.sanitycheck.SanityCheckResult";

    // InputStringType ordinals
    private static final int WIRELESS_PASSWORD = 1, DEVICE_PASSWORD = 2, DEVICE_NEW_PASSWORD = 3,
            CONFIRM_PASSWORD = 4, CLOUD_PASSWORD = 5, ANY_TYPE_NAME = 6, EMAIL_OR_PHONE = 7,
            DHCP_HOSTNAME = 8, NAS_SECURITY_NAME_OR_PWD = 9, SSID = 10, DEVICE_NAME = 11,
            SECURITY_CODE = 12, EMAIL_LANDLINE_OR_PHONE_NUMBER = 13, VERIFICATION_CODE = 15,
            GROUP_NAME = 16, CLOUD_SPACE_TAG_NAME = 17, MAINLAND_PHONE_NUMBER = 18,
            HONGKONG_PHONE_NUMBER = 19, MACAU_PHONE_NUMBER = 20, TAIWAN_PHONE_NUMBER = 21;
    /** Robot map and area names: RobotNameType ordinal to most bytes. */
    private static final int[] ROBOT_NAME_MAX = {32, 32};

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{5,20}$");
    private static final Pattern LANDLINE = Pattern.compile("^\\d{3,8}(-\\d{3,12})?$");
    private static final Pattern[] REGION_PHONE = {
            Pattern.compile("^1\\d{10}$"), Pattern.compile("^[569]\\d{7}$"),
            Pattern.compile("^6\\d{7}$"), Pattern.compile("^09\\d{8}$")};
    private static final Pattern HOSTNAME = Pattern.compile("^[A-Za-z0-9-]+$");
    private static final Pattern NAME_ILLEGAL = Pattern.compile("[\\\\/:*?\"<>|\\p{Cntrl}]");

    @Implementation
    protected Object sanityCheckExNative(String input, @ClassName("com.jaltatia.tool.sanitycheck.SanityCheckObject") Object check) {
        int type = Beans.getInt(check, "subType");
        int code = check(input, type, Beans.getInt(check, "iMin"), Beans.getInt(check, "iMax"));
        return result(code);
    }

    @Implementation
    protected Object sanityCheckNetMaskNative(String input) {
        int code;
        if (input.isEmpty()) {
            code = -7;
        } else if (!input.matches("^\\d{1,3}(\\.\\d{1,3}){3}$")) {
            code = -2;
        } else {
            long mask = 0;
            for (String part : input.split("\\.")) {
                int octet = Integer.parseInt(part);
                mask = (mask << 8) | (octet > 255 ? 0x1ff : octet);
            }
            long inverted = ~mask & 0xffffffffL;
            // ones then zeros only, not all zeros
            code = mask != 0 && mask <= 0xffffffffL && (inverted & (inverted + 1)) == 0 ? 0 : -5;
        }
        return result(code);
    }

    @Implementation
    protected Object sanityCheckRobotNameNative(String value, int index) {
        int max = index >= 0 && index < ROBOT_NAME_MAX.length ? ROBOT_NAME_MAX[index] : 32;
        return result(check(value, ANY_TYPE_NAME, 1, max));
    }

    static Object result(int code) {
        return Beans.make(RESULT, code, message(code));
    }

    static int check(String input, int type, int min, int max) {
        if (input.isEmpty()) {
            return min > 0 ? -7 : 0;
        }
        boolean name = type == ANY_TYPE_NAME || type == SSID || type == DEVICE_NAME || type == GROUP_NAME
                || type == CLOUD_SPACE_TAG_NAME;
        if (name && input.trim().isEmpty()) {
            return -8;
        }
        int illegal = illegal(input, type);
        if (illegal != 0) {
            return illegal;
        }
        int length = input.getBytes(StandardCharsets.UTF_8).length;
        if (length < min) {
            return -3;
        }
        if (max > 0 && length > max) {
            return -4;
        }
        switch (type) {
            case EMAIL_OR_PHONE:
                return EMAIL.matcher(input).matches() ? 1 : PHONE.matcher(input).matches() ? 2 : -6;
            case EMAIL_LANDLINE_OR_PHONE_NUMBER:
                return EMAIL.matcher(input).matches() || PHONE.matcher(input).matches()
                        || LANDLINE.matcher(input).matches() ? 0 : -5;
            case SECURITY_CODE:
                return input.matches("^A[A-Za-z0-9]{8}$") ? 0 : -5;
            case MAINLAND_PHONE_NUMBER:
            case HONGKONG_PHONE_NUMBER:
            case MACAU_PHONE_NUMBER:
            case TAIWAN_PHONE_NUMBER:
                return REGION_PHONE[type - MAINLAND_PHONE_NUMBER].matcher(input).matches() ? 0 : -5;
            case DEVICE_PASSWORD:
            case DEVICE_NEW_PASSWORD:
            case CONFIRM_PASSWORD:
            case CLOUD_PASSWORD:
                return strength(input);
            default:
                return 0;
        }
    }

    /** -2 when a character is not allowed for the type, else 0. */
    private static int illegal(String input, int type) {
        switch (type) {
            case WIRELESS_PASSWORD:
            case DEVICE_PASSWORD:
            case DEVICE_NEW_PASSWORD:
            case CONFIRM_PASSWORD:
            case CLOUD_PASSWORD:
            case NAS_SECURITY_NAME_OR_PWD:
                // printable ASCII; passwords other than Wi-Fi ones take no spaces
                for (char c : input.toCharArray()) {
                    if (c > 0x7e || c < 0x20 || (c == ' ' && type != WIRELESS_PASSWORD)) {
                        return -2;
                    }
                }
                return 0;
            case VERIFICATION_CODE:
                return input.matches("^\\d+$") ? 0 : -2;
            case DHCP_HOSTNAME:
                return HOSTNAME.matcher(input).matches() ? 0 : -2;
            case EMAIL_OR_PHONE:
            case EMAIL_LANDLINE_OR_PHONE_NUMBER:
            case MAINLAND_PHONE_NUMBER:
            case HONGKONG_PHONE_NUMBER:
            case MACAU_PHONE_NUMBER:
            case TAIWAN_PHONE_NUMBER:
                return input.matches("^[\\x21-\\x7e]+$") ? 0 : -2;
            case ANY_TYPE_NAME:
            case DEVICE_NAME:
            case GROUP_NAME:
            case CLOUD_SPACE_TAG_NAME:
                return NAME_ILLEGAL.matcher(input).find() ? -2 : 0;
            default:
                return 0;
        }
    }

    /** 3 strong (three or four kinds of character), 4 medium (two), 5 weak (one). */
    private static int strength(String password) {
        boolean lower = false, upper = false, digit = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        return kinds >= 3 ? 3 : kinds == 2 ? 4 : 5;
    }

    private static String message(int code) {
        switch (code) {
            case -2: return "Contains characters that are not allowed";
            case -3: return "Too short";
            case -4: return "Too long";
            case -5: return "Wrong format";
            case -6: return "Enter a phone number or an e-mail address";
            case -7: return "Cannot be empty";
            case -8: return "Cannot be only spaces";
            default: return "";
        }
    }
}
