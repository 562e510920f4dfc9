package natives;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * How the device stand-ins reach the cloud: call sends a method to a sub-URL as TPNetworkContext
 * does (POST {"method", "params"} at the cloud address setting, with the cloud token
 * TPNetworkContext holds); send reaches a device through it, as TPNetworkContext's
 * submitCloudDeviceRequestWithTpds does ("passthrough" at "/" with {"deviceId", "requestData"}),
 * whose answer is result.responseData. No answer gives the network error, -1.
 */
final class CloudPassthrough {
    static final int NETWORK_ERROR = -1;

    private CloudPassthrough() {
    }

    static String baseUrl() {
        Object setting = Beans.get(Beans.type("com.jaltatia.tpnetworkutil.CloudServerSetting"), "INSTANCE");
        return (String) Beans.call(setting, "baseUrl");
    }

    private static String token() {
        Object client = Beans.get(Beans.type("com.jaltatia.tpnetworkutil.TPNetworkContext"), "INSTANCE");
        Object token = Beans.get(client, "token");
        return token == null ? "" : token.toString();
    }

    /** The device's answer as {error code, data JSON}. */
    static Object[] send(String cloudDeviceId, String request) {
        JsonObject params = new JsonObject();
        params.addProperty("deviceId", cloudDeviceId);
        try {
            params.add("requestData", JsonParser.parseString(request));
        } catch (RuntimeException e) {
            params.addProperty("requestData", request);
        }
        Object[] answer = call("/", "passthrough", params);
        JsonObject result = (JsonObject) answer[1];
        Object data = result.has("responseData") ? result.get("responseData") : result;
        return new Object[] {answer[0], data.toString()};
    }

    /** A cloud method's answer, as TPNetworkContext sends it, as {error code, result object}. */
    static Object[] call(String subUrl, String method, JsonObject params) {
        JsonObject body = new JsonObject();
        body.addProperty("method", method);
        body.add("params", params);
        try {
            URL url = new URL(baseUrl() + subUrl + "?token=" + URLEncoder.encode(token(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String text;
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(bytes);
                }
                text = bytes.toString(StandardCharsets.UTF_8.name());
            }
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            int error = answer.has("error_code") ? answer.get("error_code").getAsInt() : 0;
            JsonObject result = answer.has("result") && answer.get("result").isJsonObject()
                    ? answer.getAsJsonObject("result") : new JsonObject();
            return new Object[] {error, result};
        } catch (IOException | RuntimeException e) {
            return new Object[] {NETWORK_ERROR, new JsonObject()};
        }
    }
}
