package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

/**
 * Stand-in for the cloud's record of an account's sign-ins (the terminal login logs the older
 * app's core library asked for; the first commit names no cloud call for them, so here they are
 * the method getTerminalLoginLogs at /biz/v1/, answered as {"loginLogs": [...]}, newest first).
 * Each successful secureLogin is kept with the address it came from (this server listens on
 * loopback only), the cloud's time as "EEE MMM dd HH:mm:ss 'CST' yyyy" (China Standard Time), the
 * place of that address (a loopback address has none: IPV4_LOC_UNDEF) and the terminal's name,
 * app type and UUID that the sign-in sent.
 */
final class CloudLoginLogs {

    private static final Map<CloudAccounts.Account, List<JsonObject>> LOGS = new WeakHashMap<>();

    private CloudLoginLogs() {
    }

    /** Notes a successful sign-in in given and answers getTerminalLoginLogs; else hands given on. */
    static synchronized Answer answer(String method, JsonObject params, String token, CloudAccounts accounts,
            Answer given) {
        if (method.equals("secureLogin") && given != null && given.code == 0) {
            CloudAccounts.Account account = accounts.byToken(given.result.getAsJsonObject().get("token").getAsString());
            SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'CST' yyyy", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            JsonObject log = new JsonObject();
            log.addProperty("loginIP", "127.0.0.1");
            log.addProperty("loginAt", format.format(new Date()));
            log.addProperty("location", "IPV4_LOC_UNDEF");
            log.addProperty("model", CloudAccounts.text(params, "terminalName"));
            log.addProperty("appType", CloudAccounts.text(params, "appType"));
            log.addProperty("terminalUUID", CloudAccounts.text(params, "terminalUUID"));
            LOGS.computeIfAbsent(account, key -> new ArrayList<>()).add(0, log);
            return given;
        }
        if (given != null || !method.equals("getTerminalLoginLogs")) {
            return given;
        }
        CloudAccounts.Account account = accounts.byToken(token);
        if (account == null) {
            return Answer.error(CloudAccounts.TOKEN_INVALID, "token not valid");
        }
        JsonArray logs = new JsonArray();
        LOGS.getOrDefault(account, new ArrayList<>()).forEach(logs::add);
        JsonObject result = new JsonObject();
        result.add("loginLogs", logs);
        return Answer.ok(result);
    }
}
