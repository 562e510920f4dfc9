package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud's keeping of the phones' push tokens (/biz/v1/ postPushToken), written
 * from the app's caller (PostPushTokenRequest and its PushTokenBean): per account, the push
 * channels ({"name", "token"}) and the phone's system as last posted.
 */
public final class CloudPushTokens {

    static final int BAD_PARAMS = -2;

    private static final Map<String, JsonObject> posted = new HashMap<>();

    private CloudPushTokens() {
    }

    /** What the account's phone last posted (a copy), or null. */
    public static synchronized JsonObject posted(String account) {
        JsonObject tokens = posted.get(account);
        return tokens == null ? null : tokens.deepCopy();
    }

    static synchronized Answer answer(String path, String method, JsonObject params, String account) {
        if (!path.equals("/biz/v1/") || !method.equals("postPushToken")) {
            return null;
        }
        JsonArray channels = params.has("channel") && params.get("channel").isJsonArray() ? params.getAsJsonArray("channel") : null;
        if (channels == null || channels.isEmpty()) {
            return Answer.error(BAD_PARAMS, "no push channel");
        }
        posted.put(account, params.deepCopy());
        return Answer.ok(new JsonObject());
    }
}
