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
import java.util.UUID;

/**
 * Stand-in for the cloud's plan service (/tcss/service/v1/ and v2/, with the same list calls under
 * /taas/ and /tvss/), written from the app's callers (cloudstorage.CloudStorageServiceManagerImpl
 * and its request coroutines, ServiceResponseBean): the plan of each device channel, the free
 * trial, pausing and starting a plan, moving a plan to another channel, and how many friends the
 * channel can be shared with (the basic share, 5, unless the plan says). A channel has no plan
 * until a trial is opened or an order is paid (CloudShop, only by a test's own call); a plan
 * expires at its end time.
 */
final class CloudPlans {

    static final long DAY = 24L * 60 * 60 * 1000;
    static final int TRIAL_DAYS = 7;
    static final String TRIAL_NAME = TRIAL_DAYS + "-day free trial";
    static final int NO_SERVICE = -3;
    static final int PROBATION_USED = -20650;
    static final int SERVICE_EXPIRED = -20651;
    static final int TARGET_HAS_SERVICE = -20652;
    /** Friends a channel can be shared with when its plan names no other number (the basic share). */
    static final int BASIC_SHARE_USERS = 5;

    private final Map<String, JsonObject> plans = new HashMap<>();
    private final Set<String> probationed = new HashSet<>();

    private static String key(String deviceId, int channelId) {
        return deviceId + "/" + Math.max(channelId, 0);
    }

    /** A plan bought for a device's channel: only a test's own call, or a paid order, does this. */
    synchronized void grant(String deviceId, int channelId, JsonObject service) {
        service.addProperty("deviceId", deviceId);
        service.addProperty("channelId", Math.max(channelId, 0));
        plans.put(key(deviceId, channelId), service);
    }

    /** Whether the channel's plan is in use now and its product has this property (e.g. "intelligent"). */
    synchronized boolean inUseWith(String deviceId, int channelId, String property) {
        JsonObject plan = plans.get(key(deviceId, channelId));
        return plan != null && state(plan, System.currentTimeMillis()).equals("using") && plan.has("productPropertyList")
                && plan.getAsJsonArray("productPropertyList").contains(new com.google.gson.JsonPrimitive(property));
    }

    /** Adds days of a paid product to a channel's plan: from its end if still running, else from now. */
    synchronized JsonObject extend(String deviceId, int channelId, int productId, String productName, int days,
                                   String orderId, long now) {
        JsonObject old = plans.get(key(deviceId, channelId));
        boolean running = old != null && !state(old, now).equals("expired");
        long start = running ? old.get("startTimestamp").getAsLong() : now;
        long from = running && "paid".equals(old.get("origin").getAsString()) ? old.get("endTimestamp").getAsLong() : now;
        JsonObject service = plan(productId, productName, "paid", start, from + days * DAY, days);
        service.addProperty("orderId", orderId);
        grant(deviceId, channelId, service);
        return service;
    }

    private static JsonObject plan(int productId, String productName, String origin, long start, long end, int days) {
        JsonObject service = new JsonObject();
        service.addProperty("serviceId", UUID.randomUUID().toString());
        service.addProperty("productId", productId);
        service.addProperty("productName", productName);
        service.addProperty("serviceDuration", days);
        service.addProperty("serviceDurationUnit", "day");
        service.addProperty("fileDuration", 7);
        service.addProperty("origin", origin);
        service.addProperty("state", "using");
        service.addProperty("startTimestamp", start);
        service.addProperty("endTimestamp", end);
        return service;
    }

    /** The state a plan shows at now: expired once its end time has passed. */
    private static String state(JsonObject plan, long now) {
        if (plan.has("endTimestamp") && plan.get("endTimestamp").getAsLong() <= now) {
            return "expired";
        }
        return plan.get("state").getAsString();
    }

    /** The plan as the app reads it (ServiceResponseBean), with its state and remaining time at now. */
    private static JsonObject shown(JsonObject plan, long now) {
        JsonObject out = plan.deepCopy();
        String state = state(plan, now);
        out.addProperty("state", state);
        long end = plan.get("endTimestamp").getAsLong();
        long left = Math.max(0, end - now);
        out.addProperty("serviceEndTimestamp", end);
        // The app reads the time left in seconds (CloudStorageServiceInfo.getRemainDay).
        out.addProperty("remainTime", left / 1000);
        out.addProperty("remainDays", (int) ((left + DAY - 1) / DAY));
        out.addProperty("usedDays", (int) (Math.max(0, Math.min(now, end) - plan.get("startTimestamp").getAsLong()) / DAY));
        out.addProperty("availPackageNum", 0);
        out.addProperty("deviceNum", 1);
        if (!out.has("shareUserNum")) {
            out.addProperty("shareUserNum", BASIC_SHARE_USERS);
        }
        return out;
    }

    /** A channel that never had a plan: the trial still to be taken (or nothing, once taken). */
    private JsonObject none(String deviceId, int channelId) {
        JsonObject out = new JsonObject();
        out.addProperty("deviceId", deviceId);
        out.addProperty("channelId", Math.max(channelId, 0));
        out.addProperty("state", probationed.contains(deviceId) ? "unused" : "unprobation");
        out.addProperty("origin", "probation");
        if (!probationed.contains(deviceId)) {
            out.addProperty("productName", TRIAL_NAME);
        }
        out.addProperty("shareUserNum", BASIC_SHARE_USERS);
        return out;
    }

    synchronized Answer answer(String path, String method, JsonObject params, List<String> ownDevices) {
        long now = System.currentTimeMillis();
        if (!path.matches("/t(css|vss|aas)/service/v[12]/")) {
            return null;
        }
        switch (method) {
            case "getServiceInfo": {
                String deviceId = params.get("deviceId").getAsString();
                int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
                JsonObject plan = plans.get(key(deviceId, channelId));
                return Answer.ok(plan == null ? none(deviceId, channelId) : shown(plan, now));
            }
            case "getServiceInfoByDeviceList": {
                JsonArray list = new JsonArray();
                for (JsonElement item : params.getAsJsonArray("deviceList")) {
                    JsonObject device = item.getAsJsonObject();
                    JsonObject plan = plans.get(key(device.get("deviceId").getAsString(),
                            device.has("channelId") ? device.get("channelId").getAsInt() : 0));
                    if (plan != null) {
                        list.add(shown(plan, now));
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("total", list.size());
                result.add("serviceList", list);
                return Answer.ok(result);
            }
            case "getServiceListByPage": {
                List<JsonObject> own = new ArrayList<>();
                for (JsonObject plan : plans.values()) {
                    if (ownDevices.contains(plan.get("deviceId").getAsString())) {
                        own.add(shown(plan, now));
                    }
                }
                int start = params.has("startIndex") ? params.get("startIndex").getAsInt() : 0;
                int limit = params.has("limit") ? params.get("limit").getAsInt() : 50;
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(own.size(), start + limit); i++) {
                    page.add(own.get(i));
                }
                JsonObject result = new JsonObject();
                result.addProperty("total", own.size());
                result.add("serviceList", page);
                return Answer.ok(result);
            }
            case "checkProbation": {
                JsonObject result = new JsonObject();
                result.addProperty("probation", String.valueOf(probationed.contains(params.get("deviceId").getAsString())));
                return Answer.ok(result);
            }
            case "openProbationService": {
                String deviceId = params.get("deviceId").getAsString();
                int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
                if (probationed.contains(deviceId) || plans.containsKey(key(deviceId, channelId))) {
                    return Answer.error(PROBATION_USED, "the free trial of this device is used");
                }
                probationed.add(deviceId);
                grant(deviceId, channelId, plan(0, TRIAL_NAME, "probation", now, now + TRIAL_DAYS * DAY, TRIAL_DAYS));
                return Answer.ok(new JsonObject());
            }
            case "enableService":
            case "disableService":
            case "startService": {
                JsonObject plan = plans.get(key(params.get("deviceId").getAsString(),
                        params.has("channelId") ? params.get("channelId").getAsInt() : 0));
                if (plan == null || (params.has("serviceId")
                        && !plan.get("serviceId").getAsString().equals(params.get("serviceId").getAsString()))) {
                    return Answer.error(NO_SERVICE, "no such service");
                }
                if (state(plan, now).equals("expired")) {
                    return Answer.error(SERVICE_EXPIRED, "the service has expired");
                }
                plan.addProperty("state", method.equals("disableService") ? "paused" : "using");
                return Answer.ok(shown(plan, now));
            }
            case "transferService":
            case "transferSingleService": {
                // Moves a running plan from one device channel to one of the account's channels
                // that has none.
                String destDevice = params.get("destDeviceId").getAsString();
                int destChannel = params.get("destChannelId").getAsInt();
                String source = key(params.get("sourceDeviceId").getAsString(), params.get("sourceChannelId").getAsInt());
                JsonObject plan = plans.get(source);
                if (plan == null || state(plan, now).equals("expired") || (params.has("serviceId")
                        && !plan.get("serviceId").getAsString().equals(params.get("serviceId").getAsString()))) {
                    return Answer.error(NO_SERVICE, "no running service to transfer");
                }
                if (!ownDevices.contains(destDevice) || plans.containsKey(key(destDevice, destChannel))) {
                    return Answer.error(TARGET_HAS_SERVICE, "the target can't take the service");
                }
                plans.remove(source);
                grant(destDevice, destChannel, plan);
                return Answer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }
}
