/*
 * Answers an account's space-plan and space-usage calls from plans held in memory per account,
 * with ids from a per-instance counter. Plans enter only through grant or, once per account,
 * through openProbationService. getSpaceUsage, getServiceInfo and getServiceListByPage take the
 * running plan that ends latest as the current one. Usage reports that plan's capacity as both
 * total and free, with zero used. getToBeClearedPackages lists plans that ended less than
 * CLEAR_AFTER ago. Each entry point is synchronized on the instance, so the plan lists, trial set
 * and id counter change under one lock.
 */
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud space service (/tcss/space/v1/ and /tcss/assetman/v1/getSpaceUsage),
 * written from the app's callers (cloudstorage.DalraNiaServiceManager, app.obrazo.DalraNiaManager
 * and their beans): each account's space plans, the free trial (once per account), the plan in
 * use, plans whose stored files are to be cleared after they ended, and the space used. A plan
 * other than the trial exists only when a test grants one; no files are collected here, so no
 * space is used.
 */
final class CloudSpace {

    static final int TRIAL_DAYS = 7;
    static final long TRIAL_CAPACITY = 1L << 30;
    /** Stored files are kept this long after a plan ends. */
    static final long CLEAR_AFTER = 7 * CloudPlans.DAY;

    private final Map<String, List<JsonObject>> plans = new HashMap<>();
    private final Set<String> trialTaken = new HashSet<>();
    private long nextId = 1;

    /** A space plan an account bought: only a test's own call does this. */
    synchronized void grant(String account, int productId, String name, long capacity, int days) {
        add(account, productId, name, "paid", capacity, days);
    }

    private void add(String account, int productId, String name, String origin, long capacity, int days) {
        long now = System.currentTimeMillis();
        JsonObject plan = new JsonObject();
        plan.addProperty("pkgId", nextId++);
        plan.addProperty("productId", productId);
        plan.addProperty("productName", name);
        plan.addProperty("origin", origin);
        plan.addProperty("capacity", capacity);
        plan.addProperty("start", now);
        plan.addProperty("end", now + days * CloudPlans.DAY);
        plans.computeIfAbsent(account, key -> new ArrayList<>()).add(plan);
    }

    /** The running plan that ends last, or null. */
    private JsonObject current(String account, long now) {
        JsonObject best = null;
        for (JsonObject plan : plans.getOrDefault(account, new ArrayList<>())) {
            long end = plan.get("end").getAsLong();
            if (end > now && (best == null || end > best.get("end").getAsLong())) {
                best = plan;
            }
        }
        return best;
    }

    /** When the account's running plan ends, or 0 without one. */
    synchronized long end(String account) {
        JsonObject plan = current(account, System.currentTimeMillis());
        return plan == null ? 0 : plan.get("end").getAsLong();
    }

    synchronized Answer answer(String path, String method, String account) {
        long now = System.currentTimeMillis();
        if (path.equals("/tcss/assetman/v1/") && method.equals("getSpaceUsage")) {
            JsonObject plan = current(account, now);
            long capacity = plan == null ? 0 : plan.get("capacity").getAsLong();
            JsonObject usage = new JsonObject();
            usage.addProperty("totalSize", capacity);
            usage.addProperty("usedSize", 0);
            usage.addProperty("leftSize", capacity);
            return Answer.ok(usage);
        }
        if (!path.equals("/tcss/space/v1/")) {
            return null;
        }
        switch (method) {
            case "openProbationService":
                // The space page opens the trial each time it loads: the first time gives it, later
                // ones leave the account's plans as they are.
                if (trialTaken.add(account)) {
                    add(account, 0, "Cloud space trial", "probation", TRIAL_CAPACITY, TRIAL_DAYS);
                }
                return Answer.ok(new JsonObject());
            case "getServiceInfo": {
                JsonObject plan = current(account, now);
                JsonObject info = new JsonObject();
                info.addProperty("serverTimestamp", now);
                if (plan == null) {
                    info.addProperty("serviceRemainTime", 0);
                    return Answer.ok(info);
                }
                long end = plan.get("end").getAsLong();
                info.addProperty("serviceEndTimestamp", end);
                info.addProperty("serviceRemainTime", end - now);
                info.addProperty("capacity", plan.get("capacity").getAsLong());
                JsonObject regular = new JsonObject();
                regular.addProperty("isProbation", plan.get("origin").getAsString().equals("probation"));
                regular.addProperty("isPaid", plan.get("origin").getAsString().equals("paid"));
                regular.addProperty("serviceEndTimestamp", end);
                regular.addProperty("serviceRemainTime", end - now);
                regular.addProperty("availPackageNum", 0);
                regular.addProperty("productId", plan.get("productId").getAsInt());
                regular.addProperty("productName", plan.get("productName").getAsString());
                regular.addProperty("pkgId", plan.get("pkgId").getAsLong());
                regular.addProperty("pkgOrigin", plan.get("origin").getAsString());
                regular.addProperty("pkgStartTimestamp", plan.get("start").getAsLong());
                regular.addProperty("pkgEndTimestamp", end);
                info.add("regularService", regular);
                return Answer.ok(info);
            }
            case "getServiceListByPage": {
                JsonObject current = current(account, now);
                JsonArray list = new JsonArray();
                for (JsonObject plan : plans.getOrDefault(account, new ArrayList<>())) {
                    long end = plan.get("end").getAsLong();
                    JsonObject service = new JsonObject();
                    service.addProperty("serviceId", String.valueOf(plan.get("pkgId").getAsLong()));
                    service.addProperty("productId", plan.get("productId").getAsInt());
                    service.addProperty("productName", plan.get("productName").getAsString());
                    service.addProperty("startTimestamp", String.valueOf(plan.get("start").getAsLong()));
                    service.addProperty("endTimestamp", String.valueOf(end));
                    service.addProperty("serviceEndTimestamp", String.valueOf(end));
                    service.addProperty("remainTime", Math.max(0, end - now));
                    service.addProperty("origin", plan.get("origin").getAsString());
                    service.addProperty("state", end <= now ? "expired" : plan == current ? "using" : "unused");
                    service.addProperty("capacity", plan.get("capacity").getAsLong());
                    list.add(service);
                }
                JsonObject result = new JsonObject();
                result.addProperty("total", list.size());
                result.add("serviceList", list);
                return Answer.ok(result);
            }
            case "getToBeClearedPackages": {
                JsonArray list = new JsonArray();
                for (JsonObject plan : plans.getOrDefault(account, new ArrayList<>())) {
                    long end = plan.get("end").getAsLong();
                    if (end <= now && end + CLEAR_AFTER > now) {
                        JsonObject cleared = new JsonObject();
                        cleared.addProperty("pkgId", plan.get("pkgId").getAsLong());
                        cleared.addProperty("state", "expired");
                        cleared.addProperty("origin", plan.get("origin").getAsString());
                        cleared.addProperty("endTimestamp", end);
                        cleared.addProperty("clearTimestamp", end + CLEAR_AFTER);
                        list.add(cleared);
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("serverTimestamp", now);
                result.addProperty("total", list.size());
                result.add("packagesList", list);
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }
}
