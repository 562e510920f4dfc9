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

    /** An error whose result is its message, for callers that read the message from the result. */
    static Answer error(int code, String msg, String result) {
        return new Answer(code, msg, new com.google.gson.JsonPrimitive(result));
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
