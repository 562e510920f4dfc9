package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the cloud's SIM data card records (/fcms/flowCardManage/v4/ batchQueryCardInfo and
 * queryCardInfo), written from the app's callers (app.flowcard2.FlowCardUtilsKt and the
 * tpserviceimplmodule beans it parses): the card inside each LTE device and the data plans on it,
 * shown only to the accounts the device is bound to. A device holds a card once a test puts one
 * in, and a card holds a plan once a test grants one. The data a card used each day (MB, as a
 * test reports it) is answered by /fcms/flowCardManage/v1/ queryCardFlowUsageByDate: each day of
 * startDate..endDate (yyyyMMdd) as {date, flow}, or each month of startMonth..endMonth (yyyyMM)
 * as {month, flow} summed over its days, in order, a day or month without use at 0 (none for a
 * start that is no date). The card in a device being added is answered by its QR code's device id
 * (/flowCard/order getCardInfoByQRCode: its ICCID).
 */
final class CloudFlowCards {

    private static final class Card {
        final String iccId;
        final List<JsonObject> packages = new ArrayList<>();
        final Map<String, Double> used = new java.util.TreeMap<>();

        Card(String iccId) {
            this.iccId = iccId;
        }
    }

    private final Map<String, Card> cards = new LinkedHashMap<>();

    /** A SIM card in an LTE device: the device's word to the cloud, here a test's call. */
    synchronized void insert(String deviceId, String iccId) {
        cards.put(deviceId, new Card(iccId));
    }

    /** A data plan bought in the app for a device's card (size in MB, running from today for days): only a test's own call. */
    synchronized void grant(String deviceId, String name, double megabytes, int days) {
        Card card = cards.get(deviceId);
        if (card == null) {
            return;
        }
        long now = System.currentTimeMillis();
        JsonObject plan = new JsonObject();
        plan.addProperty("packageName", name);
        plan.addProperty("packageId", String.valueOf(card.packages.size() + 1));
        plan.addProperty("packageType", "package");
        plan.addProperty("packageSize", megabytes);
        plan.addProperty("usedFlowSize", 0.0);
        plan.addProperty("remainFlowSize", megabytes);
        plan.addProperty("startDate", date(now));
        plan.addProperty("endDate", date(now + days * CloudPlans.DAY));
        plan.addProperty("packageStatus", 1);
        plan.addProperty("number", 1);
        plan.addProperty("isAppSpecificPackage", true);
        card.packages.add(plan);
    }

    /** The data (MB) a device's card used on a day (yyyyMMdd): the device's report, here a test's call. */
    synchronized void use(String deviceId, String day, double megabytes) {
        Card card = cards.get(deviceId);
        if (card != null) {
            card.used.merge(day, megabytes, Double::sum);
        }
    }

    /** Each day (or month, by the first length characters of a day) from start to end: its use. */
    private static JsonArray usage(Card card, String key, String start, String end) throws java.text.ParseException {
        int length = start.length();
        SimpleDateFormat format = new SimpleDateFormat(length == 8 ? "yyyyMMdd" : "yyyyMM", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        java.util.Calendar calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(format.parse(start));
        JsonArray flows = new JsonArray();
        for (int i = 0; i < 400; i++) {
            String period = format.format(calendar.getTime());
            if (period.compareTo(end) > 0) {
                break;
            }
            double flow = 0;
            for (Map.Entry<String, Double> day : card.used.entrySet()) {
                if (day.getKey().startsWith(period)) {
                    flow += day.getValue();
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty(key, period);
            item.addProperty("flow", flow);
            flows.add(item);
            calendar.add(length == 8 ? java.util.Calendar.DATE : java.util.Calendar.MONTH, 1);
        }
        return flows;
    }

    private static String date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    private static JsonObject detail(Card card) {
        JsonObject detail = new JsonObject();
        detail.addProperty("errorCode", 0);
        detail.addProperty("iccId", card.iccId);
        detail.addProperty("supplier", "stand-in");
        detail.addProperty("cardType", "main");
        detail.addProperty("useStatus", "using");
        detail.addProperty("cardNum", "1");
        detail.addProperty("orientation", 0);
        detail.addProperty("speedLimit", false);
        detail.addProperty("hasFreePackage", card.packages.isEmpty());
        detail.addProperty("isCertification", true);
        JsonArray packages = new JsonArray();
        card.packages.forEach(packages::add);
        detail.add("packageList", packages);
        return detail;
    }

    synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (path.equals("/fcms/flowCardManage/v1/") && method.equals("queryCardFlowUsageByDate")) {
            String id = params == null || !params.has("deviceId") ? "" : params.get("deviceId").getAsString();
            Card card = cards.get(id);
            if (card == null || !deviceIds.contains(id)) {
                return Answer.error(CloudDevices.NOT_FOUND, "no card in " + id);
            }
            boolean daily = params.has("startDate");
            String start = params.has(daily ? "startDate" : "startMonth") ? params.get(daily ? "startDate" : "startMonth").getAsString() : "";
            String end = params.has(daily ? "endDate" : "endMonth") ? params.get(daily ? "endDate" : "endMonth").getAsString() : "";
            JsonObject result = new JsonObject();
            try {
                result.add("flows", usage(card, daily ? "date" : "month", start, end));
            } catch (java.text.ParseException e) {
                result.add("flows", new JsonArray());
            }
            return Answer.ok(result);
        }
        if (path.equals("/flowCard/order") && method.equals("getCardInfoByQRCode")) {
            // The card in a device being added, by the device id its QR code holds (not yet bound to anyone).
            Card card = cards.get(params == null || !params.has("qrCode") ? "" : params.get("qrCode").getAsString());
            if (card == null) {
                return Answer.error(CloudDevices.NOT_FOUND, "no card in the device");
            }
            JsonObject result = new JsonObject();
            result.addProperty("iccId", card.iccId);
            return Answer.ok(result);
        }
        if (!path.equals("/fcms/flowCardManage/v4/")) {
            return null;
        }
        switch (method) {
            case "batchQueryCardInfo": {
                JsonArray list = new JsonArray();
                JsonElement asked = params == null ? null : params.get("deviceIdList");
                if (asked != null && asked.isJsonArray()) {
                    for (JsonElement id : asked.getAsJsonArray()) {
                        Card card = cards.get(id.getAsString());
                        if (card != null && deviceIds.contains(id.getAsString())) {
                            JsonObject detail = detail(card);
                            detail.addProperty("deviceId", id.getAsString());
                            JsonArray details = new JsonArray();
                            details.add(detail);
                            JsonObject result = new JsonObject();
                            result.addProperty("deviceCategory", 0);
                            result.add("cardDetailList", details);
                            list.add(result);
                        }
                    }
                }
                JsonObject result = new JsonObject();
                result.add("resultList", list);
                return Answer.ok(result);
            }
            case "queryCardInfo": {
                String id = params == null || !params.has("deviceId") ? "" : params.get("deviceId").getAsString();
                Card card = cards.get(id);
                JsonArray details = new JsonArray();
                if (card != null && deviceIds.contains(id)) {
                    details.add(detail(card));
                }
                JsonObject result = new JsonObject();
                result.addProperty("deviceCategory", 0);
                result.add("cardDetailList", details);
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }
}
