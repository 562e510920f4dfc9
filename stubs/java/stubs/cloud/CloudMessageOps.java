package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud message service's operations on messages ("/msg/msgPush/v1/operateMsgs"),
 * written from the message manager's processNvrMessages and the Messages tab: operation 1
 * deletes, 2 marks read, 3 marks unread; the messages of the given ids (indexes), or with "all"
 * every message the device, channel and type filters let through. Works on CloudMessages' store.
 * Also the account's service messages (getServiceMsgList, getServiceMsgCount, operateServiceMsgs
 * by message id or all), which a test adds with addServiceMessage.
 */
public final class CloudMessageOps {

    private CloudMessageOps() {
    }

    private static final Map<String, List<JsonObject>> SERVICE = new HashMap<>();

    /** A service message of the account (msgId, title, content, cloudTime; unread). */
    public static synchronized void addServiceMessage(String account, String msgId, String title, String content,
            long cloudTime) {
        JsonObject message = new JsonObject();
        message.addProperty("msgId", msgId);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("cloudTime", cloudTime);
        message.addProperty("read", false);
        message.addProperty("actionType", "text");
        SERVICE.computeIfAbsent(account, key -> new ArrayList<>()).add(message);
    }

    public static synchronized void clear() {
        SERVICE.clear();
    }

    private static synchronized Answer service(String method, JsonObject params, String account) {
        List<JsonObject> own = SERVICE.computeIfAbsent(account, key -> new ArrayList<>());
        JsonObject result = new JsonObject();
        switch (method) {
            case "getServiceMsgList": {
                JsonArray list = new JsonArray();
                own.forEach(list::add);
                result.add("msgList", list);
                return Answer.ok(result);
            }
            case "getServiceMsgCount": {
                boolean unread = params.has("onlyUnread") && params.get("onlyUnread").getAsBoolean();
                result.addProperty("count", own.stream().filter(m -> !unread || !m.get("read").getAsBoolean()).count());
                return Answer.ok(result);
            }
            case "operateServiceMsgs": {
                Set<String> ids = new HashSet<>();
                for (JsonElement id : params.has("msgIds") ? params.getAsJsonArray("msgIds") : new JsonArray()) {
                    ids.add(id.getAsString());
                }
                boolean all = params.has("all") && params.get("all").getAsBoolean();
                List<JsonObject> chosen = new ArrayList<>();
                own.stream().filter(m -> all || ids.contains(m.get("msgId").getAsString())).forEach(chosen::add);
                int operation = params.get("operation").getAsInt();
                if (operation == 1) {
                    own.removeAll(chosen);
                } else {
                    chosen.forEach(m -> m.addProperty("read", operation == 2));
                }
                result.addProperty("count", chosen.size());
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }

    static Answer answer(String path, String method, JsonObject params, CloudMessages messages, String account) {
        if (!path.equals(CloudMessages.PATH)) {
            return null;
        }
        if (!method.equals("operateMsgs")) {
            return service(method, params, account);
        }
        int operation = params.get("operation").getAsInt();
        if (operation < 1 || operation > 3) {
            return Answer.error(-40101, "unknown operation");
        }
        boolean all = params.has("all") && params.get("all").getAsBoolean();
        if (!all && (!params.has("msgIds") || params.getAsJsonArray("msgIds").size() == 0)) {
            return Answer.error(-40102, "no message given");
        }
        synchronized (messages) {
            List<JsonObject> own = messages.own(account);
            List<JsonObject> chosen = CloudMessages.select(own, params);
            if (operation == 1) {
                own.removeAll(chosen);
            } else {
                chosen.forEach(message -> message.addProperty("read", operation == 2));
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", chosen.size());
            return Answer.ok(result);
        }
    }
}
