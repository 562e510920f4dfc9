package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the cloud message service's operations on messages ("/msg/msgPush/v1/operateMsgs"),
 * written from the message manager's processNvrMessages: operation 1 deletes, 2 marks read; the
 * messages of the given ids (indexes), or with "all" every message the device, channel and type
 * filters let through. Works on CloudMessages' store.
 */
final class CloudMessageOps {

    private CloudMessageOps() {
    }

    static Answer answer(String path, String method, JsonObject params, CloudMessages messages, String account) {
        if (!path.equals(CloudMessages.PATH) || !method.equals("operateMsgs")) {
            return null;
        }
        int operation = params.get("operation").getAsInt();
        if (operation != 1 && operation != 2) {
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
                chosen.forEach(message -> message.addProperty("read", true));
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", chosen.size());
            return Answer.ok(result);
        }
    }
}
