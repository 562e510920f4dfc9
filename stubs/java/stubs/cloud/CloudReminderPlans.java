package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's account-wide reminder service, written from the app's callers
 * (cloudstorage.CloudNotificationManager, PelreRexServiceManagerImpl and their beans): the
 * reminder plans an account holds (/taas/reminder/v1/ getServiceInfo and getServiceListByPage),
 * its push settings (/taas/msg/v1/ getAccountDimensionPushConfig and
 * modifyAccountDimensionPushConfig) and the numbers reminder calls come from (/biz/v1/
 * getOfficialVoiceNumbers, none here). An account holds no plan until a test's own call grants one; settings
 * never saved read as all off with the default plan.
 */
final class CloudReminderPlans {

    private final Map<String, List<JsonObject>> plans = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();

    /** A reminder plan an account bought: only a test's own call does this. */
    synchronized void grant(String account, int productId, String name, int reminders, int days) {
        long now = System.currentTimeMillis();
        JsonObject plan = new JsonObject();
        plan.addProperty("pkgId", now + plans.size());
        plan.addProperty("productId", productId);
        plan.addProperty("productName", name);
        plan.addProperty("totalReminders", reminders);
        plan.addProperty("leftReminders", reminders);
        plan.addProperty("startTimestamp", now);
        plan.addProperty("endTimestamp", now + days * CloudPlans.DAY);
        plan.addProperty("state", "using");
        plan.addProperty("isPaid", true);
        plan.addProperty("origin", "paid");
        plans.computeIfAbsent(account, key -> new ArrayList<>()).add(plan);
    }

    /** The account's plans still running at now. */
    private List<JsonObject> running(String account, long now) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject plan : plans.getOrDefault(account, new ArrayList<>())) {
            if (plan.get("endTimestamp").getAsLong() > now) {
                list.add(plan);
            }
        }
        return list;
    }

    synchronized Answer answer(String path, String method, JsonObject params, String account) {
        long now = System.currentTimeMillis();
        if (path.equals("/taas/reminder/v1/") && method.equals("getServiceInfo")) {
            List<JsonObject> list = running(account, now);
            JsonObject info = new JsonObject();
            info.addProperty("isPaid", !list.isEmpty());
            info.addProperty("state", list.isEmpty() ? "unpaid" : "using");
            info.addProperty("usingPkgNum", list.size());
            if (!list.isEmpty()) {
                JsonObject current = list.get(0);
                long end = 0;
                for (JsonObject plan : list) {
                    end = Math.max(end, plan.get("endTimestamp").getAsLong());
                }
                info.addProperty("productId", current.get("productId").getAsInt());
                info.addProperty("productName", current.get("productName").getAsString());
                info.addProperty("totalReminders", current.get("totalReminders").getAsInt());
                info.addProperty("leftReminders", current.get("leftReminders").getAsInt());
                info.addProperty("serviceEndTimestamp", end);
                info.addProperty("serviceRemainTime", end - now);
            }
            return Answer.ok(info);
        }
        if (path.equals("/taas/reminder/v1/") && method.equals("getServiceListByPage")) {
            List<JsonObject> list = running(account, now);
            int start = params.has("start") ? params.get("start").getAsInt() : 0;
            int limit = params.has("limit") ? params.get("limit").getAsInt() : 20;
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(list.size(), start + limit); i++) {
                page.add(list.get(i).deepCopy());
            }
            // total is the number of plans in this page, which the app compares with its page size.
            JsonObject result = new JsonObject();
            result.addProperty("total", page.size());
            result.add("pkgList", page);
            return Answer.ok(result);
        }
        if (path.equals("/taas/msg/v1/") && method.equals("getAccountDimensionPushConfig")) {
            JsonObject saved = settings.get(account);
            if (saved != null) {
                return Answer.ok(saved.deepCopy());
            }
            JsonObject config = new JsonObject();
            config.addProperty("isShortMsgPushOn", false);
            config.addProperty("isPhoneRemindOn", false);
            config.addProperty("pushPlan", "");
            config.addProperty("pushInterval", 60);
            config.addProperty("unansweredStrategy", 0);
            return Answer.ok(config);
        }
        if (path.equals("/taas/msg/v1/") && method.equals("modifyAccountDimensionPushConfig")) {
            settings.put(account, params.deepCopy());
            return Answer.ok(new JsonObject());
        }
        if (path.equals("/biz/v1/") && method.equals("getOfficialVoiceNumbers")) {
            // This stand-in places no calls, so it names no number they come from.
            JsonObject result = new JsonObject();
            result.add("officialVoiceNumbers", new JsonArray());
            return Answer.ok(result);
        }
        return null;
    }
}
