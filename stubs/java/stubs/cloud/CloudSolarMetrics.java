package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the readings the cloud keeps of a solar controller (/biz/v1/ getMetricValue,
 * getAggregatedMetricValue), written from SolarControllerRepository.monitorDataRequest: per device
 * and metric (batteryEnergyPercentage, batteryTemperature, inputPowerInWatt, outputPowerInWatt),
 * the samples the controller reported ({@link #report}). A request names the device, the period
 * (startTime to endTime, in ms) and its metrics (metricList); getMetricValue averages the samples
 * of each aggregationPeriod (oneHour, halfHour) and getAggregatedMetricValue those of each day
 * (aggregationMode MEAN, DAILY_MEAN), both counted from the period's start. The answer is
 * {metricValueList: {metric: [[time, value], ...]}}, a metric without samples an empty list.
 */
public final class CloudSolarMetrics {

    private static final long HOUR = 3600_000L;

    /** Samples by device, by metric, by time. */
    private static final Map<String, Map<String, TreeMap<Long, Double>>> samples = new HashMap<>();

    private CloudSolarMetrics() {
    }

    /** A reading the controller reports at the given time. */
    public static synchronized void report(String deviceId, String metric, long timeMillis, double value) {
        samples.computeIfAbsent(deviceId, id -> new HashMap<>()).computeIfAbsent(metric, m -> new TreeMap<>()).put(timeMillis, value);
    }

    public static synchronized void reset() {
        samples.clear();
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (!path.equals("/biz/v1/") || !(method.equals("getMetricValue") || method.equals("getAggregatedMetricValue"))) {
            return null;
        }
        String deviceId = CloudAccounts.text(params, "deviceId");
        if (deviceId == null || !deviceIds.contains(deviceId)) {
            return Answer.error(CloudSolarLoads.NOT_OWNED, "not a device of this account");
        }
        if (!params.has("startTime") || !params.has("endTime") || !params.has("metricList") || !params.get("metricList").isJsonArray()) {
            return Answer.error(-1, "startTime, endTime and metricList are required");
        }
        long start = params.get("startTime").getAsLong();
        long end = params.get("endTime").getAsLong();
        long bucket;
        if (method.equals("getMetricValue")) {
            String period = CloudAccounts.text(params, "aggregationPeriod");
            bucket = "halfHour".equals(period) ? HOUR / 2 : HOUR;
        } else {
            bucket = 24 * HOUR;
        }
        JsonObject values = new JsonObject();
        for (JsonElement name : params.getAsJsonArray("metricList")) {
            String metric = name.getAsString();
            TreeMap<Long, Double> kept = samples.getOrDefault(deviceId, new HashMap<>()).getOrDefault(metric, new TreeMap<>());
            TreeMap<Long, List<Double>> byBucket = new TreeMap<>();
            kept.subMap(start, true, end, true).forEach((time, value) ->
                    byBucket.computeIfAbsent(start + (time - start) / bucket * bucket, b -> new ArrayList<>()).add(value));
            JsonArray points = new JsonArray();
            byBucket.forEach((time, list) -> {
                JsonArray point = new JsonArray();
                point.add(time);
                point.add(list.stream().mapToDouble(Double::doubleValue).average().orElse(0));
                points.add(point);
            });
            values.add(metric, points);
        }
        JsonObject result = new JsonObject();
        result.add("metricValueList", values);
        return Answer.ok(result);
    }
}
