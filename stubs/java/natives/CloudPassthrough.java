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
 * How the device stand-ins reach a device: through the cloud's passthrough call (sub-URL
 * /biz/v1/, method passthrough, params deviceId and requestData), as the app's own cloud
 * passthrough requests do, at the cloud address setting (system property ipc.cloud.url, default
 * the stand-in cloud server on loopback) with the signed-in account's token.
 */
final class CloudPassthrough {
    static final int NETWORK_ERROR = -40401;

    private CloudPassthrough() {
    }

    static String baseUrl() {
        String url = System.getProperty("ipc.cloud.url");
        url = url == null || url.trim().isEmpty() ? "http://127.0.0.1:18480" : url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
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
        JsonObject body = new JsonObject();
        body.addProperty("method", "passthrough");
        body.add("params", params);
        try {
            String token = ShadowCloudLoginContext.currentToken();
            URL url = new URL(baseUrl() + "/biz/v1/?token=" + URLEncoder.encode(token, "UTF-8"));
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
            Object data = result.has("responseData") ? result.get("responseData") : result;
            return new Object[] {error, data.toString()};
        } catch (IOException | RuntimeException e) {
            return new Object[] {NETWORK_ERROR, ""};
        }
    }
}
