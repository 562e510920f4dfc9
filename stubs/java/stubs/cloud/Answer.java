package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One answer of the stand-in cloud: {"error_code", "msg", "result"}. */
final class Answer {
    final int code;
    final String msg;
    final JsonElement result;

    private Answer(int code, String msg, JsonElement result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    static Answer ok(JsonElement result) {
        return new Answer(0, "", result);
    }

    static Answer error(int code, String msg) {
        return new Answer(code, msg, null);
    }

    JsonObject toJson() {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", code);
        body.addProperty("msg", msg);
        if (result != null) {
            body.add("result", result);
        }
        return body;
    }
}
