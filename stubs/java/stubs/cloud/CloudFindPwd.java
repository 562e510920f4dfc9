package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud's device password finding service (service key service.findPwdCloud, at
 * the service's root), written from the app's callers (MineManagerImpl's findPwd requests, their
 * beans AccountRegisterBean and RequestResetBean, and the codes DeviceManagerViewModel reads): the
 * phones registered for it with the user's name, company, address and type ("register"), and
 * whether a phone may reset its devices' passwords ("requestReset": 0 for a registered phone,
 * -7 for one not registered).
 */
final class CloudFindPwd {

    static final int NOT_REGISTERED = -7;
    static final int ALREADY_REGISTERED = -8;

    /** The registered phones and what was registered with each. */
    private final Map<String, JsonObject> phones = new HashMap<>();

    /** The answer to a request at the service's root, or null for a method not of this service. */
    synchronized Answer answer(String method, JsonObject params) {
        String phone = CloudAccounts.text(params, "uPhone");
        switch (method) {
            case "register":
                if (phone == null || phone.isEmpty()) {
                    return Answer.error(NOT_REGISTERED, "no phone");
                }
                if (phones.containsKey(phone)) {
                    return Answer.error(ALREADY_REGISTERED, "phone already registered");
                }
                phones.put(phone, params.deepCopy());
                return Answer.ok(new JsonObject());
            case "requestReset":
                return phone != null && phones.containsKey(phone)
                        ? Answer.ok(new JsonObject()) : Answer.error(NOT_REGISTERED, "phone not registered");
            default:
                return null;
        }
    }

    /** Registers a phone as the app's register request does. */
    synchronized void register(String phone, String name) {
        JsonObject params = new JsonObject();
        params.addProperty("uPhone", phone);
        params.addProperty("uName", name);
        phones.put(phone, params);
    }
}
