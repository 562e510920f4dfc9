package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's followed (watched) visitors ("/tcss/visitor/v2/"), written from the
 * app's face repository (FaceVisitorRepository): per device and channel the people followed, each
 * with an id, a name (comment), whether a visit is reminded, the last visit and the face pictures
 * kept of them; getWatchedVisitorList lists a device's people, editDetectionVisitorList sets whose
 * visits are reminded (operation 0: remind, 1: don't), addNewWatchedVisitor follows a new person
 * from the face pictures the app sends (faces seen, by their visitor id, leave the faces seen and their visits become the person's). The faces the cloud saw at a device and no
 * one follows are kept too: getVisitorListByPage ("/tcss/visitor/v1/", "/tcss/face/v1/") lists the
 * followed people and those faces, newest visit first (filterAnd isWatched keeps one kind), and
 * getVisitorFaceListFromHistoryByPage ("/tcss/visitHistory/v1/") the faces seen, or a followed
 * person's pictures when watchedVisitorId names one, in one page, getVisitorListFromHistoryOfDateByPage the faces seen on a day (yyyyMMdd in the app's time zone) and getVisitorListFromHistoryByPage those seen on any day, getVisitorCountOfDate how many were seen on a day; deletePicFromWatchedVisitor removes
 * the named pictures of followed people, cancelWatchedVisitorList stops following the named people, addFacePictureToWatchedVisitor adds face pictures to a followed person (faces seen, by their visitor id, leave the faces seen and their visits become the person's). A face seen that a test marks like a followed person (similar) comes with that person in its visit history's answer. Each time the cloud saw a face (a test's see and visit) is
 * kept as a visit with its clip: the visit history ("/tcss/visitHistory/v1/", "/tcss/faceHistory/v1/")
 * pages a time span's visits oldest first, of one face (getSingleVisitorHistoryByPage, by visitorId)
 * or of all (getHistoryByPage), and lists the days that hold a face's visits
 * (getSingleVisitorHistoryCalendar, yyyyMMdd in this machine's time zone). Only devices of the
 * asking account are answered.
 */
public final class CloudVisitors {

    private static final String PATH = "/tcss/visitor/v2/";

    private static final Map<String, List<JsonObject>> watched = new HashMap<>();
    private static final Map<String, List<JsonObject>> seen = new HashMap<>();
    private static final Map<String, List<JsonObject>> visits = new HashMap<>();
    /** The followed person a face seen looks like, by device key and the face's visitor id. */
    private static final Map<String, String> similar = new HashMap<>();
    private static long nextId = 1;

    private CloudVisitors() {
    }

    /** A face seen leaves the faces seen, and its visits become the followed person's. */
    private static void moveToPerson(String key, String visitorId, String personId) {
        seen.getOrDefault(key, new ArrayList<>()).removeIf(v -> v.get("visitorId").getAsString().equals(visitorId));
        visits.getOrDefault(key, new ArrayList<>()).stream()
                .filter(v -> v.get("visitorId").getAsString().equals(visitorId)).forEach(v -> v.addProperty("visitorId", personId));
    }

    private static String key(String deviceId, int channelId) {
        return deviceId + "/" + Math.max(0, channelId);
    }

    /** Whether a visit of the followed person is reminded, or null for no such person. */
    public static synchronized Boolean reminded(String deviceId, int channelId, String id) {
        for (JsonObject person : watched.getOrDefault(key(deviceId, channelId), new ArrayList<>())) {
            if (person.get("watchedVisitorId").getAsString().equals(id)) {
                return person.get("isRemindSet").getAsBoolean();
            }
        }
        return null;
    }

    /** A person the account follows on a device (a test's own seed), with one face picture. Returns its id. */
    public static synchronized String follow(String deviceId, int channelId, String name, String faceUrl, long visitTimeMs) {
        String id = String.valueOf(nextId++);
        JsonObject picture = new JsonObject();
        picture.addProperty("pictureId", id + "-1");
        picture.addProperty("faceUrl", faceUrl);
        picture.addProperty("isCover", true);
        JsonArray pictures = new JsonArray();
        pictures.add(picture);
        JsonObject person = new JsonObject();
        person.addProperty("watchedVisitorId", id);
        person.addProperty("comment", name);
        person.addProperty("isRemindSet", true);
        person.addProperty("visitTimeMs", visitTimeMs);
        person.add("facePictureList", pictures);
        watched.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>()).add(person);
        return id;
    }

    public static synchronized void reset() {
        similar.clear();
        watched.clear();
        seen.clear();
        visits.clear();
    }

    /** One more face picture of a followed person (a test's own seed). */
    public static synchronized void addPicture(String deviceId, int channelId, String id, String faceUrl) {
        JsonArray pictures = person(key(deviceId, channelId), id).getAsJsonArray("facePictureList");
        JsonObject picture = new JsonObject();
        picture.addProperty("pictureId", id + "-" + (pictures.size() + 1));
        picture.addProperty("faceUrl", faceUrl);
        picture.addProperty("isCover", false);
        pictures.add(picture);
    }

    /** The face pictures the cloud keeps of a followed person. */
    public static synchronized int pictures(String deviceId, int channelId, String id) {
        return person(key(deviceId, channelId), id).getAsJsonArray("facePictureList").size();
    }

    private static JsonObject person(String key, String id) {
        for (JsonObject person : watched.getOrDefault(key, new ArrayList<>())) {
            if (person.get("watchedVisitorId").getAsString().equals(id)) {
                return person;
            }
        }
        throw new IllegalArgumentException("no followed person " + id);
    }

    /** The cloud finds a face seen like a followed person (a test's own), and says so with the face's visits. */
    public static synchronized void similar(String deviceId, int channelId, String visitorId, String followedId) {
        similar.put(key(deviceId, channelId) + "/" + visitorId, followedId);
    }

    /** A face the cloud saw at a device, of no one followed (a test's own seed). Returns its visitor id. */
    public static synchronized String see(String deviceId, int channelId, String faceUrl, long visitTimeMs) {
        String id = String.valueOf(nextId++);
        JsonObject visitor = new JsonObject();
        visitor.addProperty("visitorId", id);
        visitor.addProperty("faceUrl", faceUrl);
        visitor.addProperty("timestamp", String.valueOf(visitTimeMs));
        visitor.addProperty("isWatched", false);
        seen.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>()).add(visitor);
        visit(deviceId, channelId, id, visitTimeMs, 10);
        return id;
    }

    /** Another time the cloud saw a face (a test's own), with a clip of that many seconds. */
    public static synchronized void visit(String deviceId, int channelId, String visitorId, long timeMs, int seconds) {
        JsonObject visit = new JsonObject();
        visit.addProperty("visitorId", visitorId);
        visit.addProperty("timestamp", String.valueOf(timeMs));
        visit.addProperty("videoTimestamp", String.valueOf(timeMs));
        visit.addProperty("duration", seconds * 1000);
        visit.addProperty("maxDuration", seconds * 1000);
        visit.addProperty("snapshotUrl", "visit" + visitorId + "-" + timeMs + ".jpg");
        visit.addProperty("fileSize", String.valueOf(seconds * 100_000L));
        visit.addProperty("secretKeyId", "");
        visits.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>()).add(visit);
    }

    /** The visit history's answers: a span's visits of one face or all, by page, and a face's days. */
    private static Answer history(String deviceId, int channelId, String method, JsonObject params) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject visit : visits.getOrDefault(key(deviceId, channelId), new ArrayList<>())) {
            if (!method.equals("getHistoryByPage")
                    && !visit.get("visitorId").getAsString().equals(params.get("visitorId").getAsString())) {
                continue;
            }
            kept.add(visit);
        }
        kept.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
        JsonObject result = new JsonObject();
        if (method.equals("getSingleVisitorHistoryCalendar")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String start = params.get("startDate").getAsString();
            String end = params.get("endDate").getAsString();
            JsonArray days = new JsonArray();
            for (JsonObject visit : kept) {
                String day = format.format(visit.get("timestamp").getAsLong());
                if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0 && !days.contains(new com.google.gson.JsonPrimitive(day))) {
                    days.add(day);
                }
            }
            result.add("dateList", days);
            return Answer.ok(result);
        }
        long start = params.get("startTimestamp").getAsLong();
        long end = params.get("endTimestamp").getAsLong();
        int limit = params.has("limit") ? params.get("limit").getAsInt() : 20;
        JsonArray page = new JsonArray();
        String next = "0";
        for (JsonObject visit : kept) {
            long time = visit.get("timestamp").getAsLong();
            if (time < start || time >= end) {
                continue;
            }
            if (page.size() == limit) {
                next = String.valueOf(time);
                break;
            }
            page.add(visit.deepCopy());
        }
        result.add("historyList", page);
        result.addProperty("nextTimestamp", next);
        String like = method.equals("getSingleVisitorHistoryByPage") ? similar.get(key(deviceId, channelId) + "/" + params.get("visitorId").getAsString()) : null;
        if (like != null) {
            JsonObject person = person(key(deviceId, channelId), like);
            JsonObject similarPerson = new JsonObject();
            similarPerson.addProperty("visitorId", like);
            similarPerson.addProperty("comment", person.get("comment").getAsString());
            similarPerson.addProperty("faceFeatureNum", person.getAsJsonArray("facePictureList").size());
            result.add("similarWatchedVisitor", similarPerson);
        }
        return Answer.ok(result);
    }

    /** The followed people and the faces seen, newest visit first, as the visitor list's entries. */
    private static JsonArray visitors(String key, JsonObject params) {
        Boolean watchedOnly = null;
        if (params.has("filterAnd") && params.getAsJsonObject("filterAnd").has("isWatched")) {
            watchedOnly = params.getAsJsonObject("filterAnd").getAsJsonArray("isWatched").get(0).getAsBoolean();
        }
        List<JsonObject> all = new ArrayList<>();
        if (watchedOnly == null || watchedOnly) {
            for (JsonObject person : watched.getOrDefault(key, new ArrayList<>())) {
                JsonObject visitor = new JsonObject();
                visitor.addProperty("visitorId", person.get("watchedVisitorId").getAsString());
                visitor.addProperty("comment", person.get("comment").getAsString());
                visitor.addProperty("faceUrl", person.getAsJsonArray("facePictureList").get(0).getAsJsonObject().get("faceUrl").getAsString());
                visitor.addProperty("timestamp", person.get("visitTimeMs").getAsString());
                visitor.addProperty("isWatched", true);
                all.add(visitor);
            }
        }
        if (watchedOnly == null || !watchedOnly) {
            for (JsonObject visitor : seen.getOrDefault(key, new ArrayList<>())) {
                all.add(visitor.deepCopy());
            }
        }
        all.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        JsonArray list = new JsonArray();
        all.forEach(list::add);
        return list;
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (!params.has("deviceId")) {
            return null;
        }
        if ((method.equals("getSingleVisitorHistoryByPage") || method.equals("getHistoryByPage") || method.equals("getSingleVisitorHistoryCalendar"))
                && (path.equals("/tcss/visitHistory/v1/") || path.equals("/tcss/faceHistory/v1/"))) {
            String deviceId = params.get("deviceId").getAsString();
            if (!deviceIds.contains(deviceId)) {
                return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
            }
            return history(deviceId, params.has("channelId") ? params.get("channelId").getAsInt() : 0, method, params);
        }
        if (method.equals("getVisitorListByPage") && (path.equals("/tcss/visitor/v1/") || path.equals("/tcss/face/v1/"))) {
            String deviceId = params.get("deviceId").getAsString();
            if (!deviceIds.contains(deviceId)) {
                return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
            }
            int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
            JsonObject result = new JsonObject();
            result.add("visitorList", visitors(key(deviceId, channelId), params));
            result.addProperty("nextSequenceId", "0");
            return Answer.ok(result);
        }
        if (method.equals("getVisitorCountOfDate") && (path.startsWith("/tcss/visitHistory/") || path.equals("/tcss/faceHistory/v1/"))) {
            String deviceId = params.get("deviceId").getAsString();
            if (!deviceIds.contains(deviceId)) {
                return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
            }
            // The faces seen on the day (yyyyMMdd in the app's time zone), each once, as the plain number the app reads.
            SimpleDateFormat format = com.jaltatia.util.TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd");
            java.util.Set<String> ids = new java.util.HashSet<>();
            for (JsonObject visit : visits.getOrDefault(key(deviceId, params.has("channelId") ? params.get("channelId").getAsInt() : 0), new ArrayList<>())) {
                if (format.format(visit.get("timestamp").getAsLong()).equals(params.get("date").getAsString())) {
                    ids.add(visit.get("visitorId").getAsString());
                }
            }
            return Answer.ok(new com.google.gson.JsonPrimitive(ids.size()));
        }
        if ((method.equals("getVisitorListFromHistoryOfDateByPage") || method.equals("getVisitorListFromHistoryByPage"))
                && (path.startsWith("/tcss/visitHistory/") || path.equals("/tcss/faceHistory/v1/"))) {
            String deviceId = params.get("deviceId").getAsString();
            if (!deviceIds.contains(deviceId)) {
                return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
            }
            String k = key(deviceId, params.has("channelId") ? params.get("channelId").getAsInt() : 0);
            // The day is read as the app reads it (its time zone), each face seen that day once.
            SimpleDateFormat format = com.jaltatia.util.TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd");
            String date = params.has("date") ? params.get("date").getAsString() : null;
            List<String> ids = new ArrayList<>();
            for (JsonObject visit : visits.getOrDefault(k, new ArrayList<>())) {
                if ((date == null || format.format(visit.get("timestamp").getAsLong()).equals(date)) && !ids.contains(visit.get("visitorId").getAsString())) {
                    ids.add(visit.get("visitorId").getAsString());
                }
            }
            JsonArray list = new JsonArray();
            for (com.google.gson.JsonElement visitor : visitors(k, new JsonObject())) {
                if (ids.contains(visitor.getAsJsonObject().get("visitorId").getAsString())) {
                    list.add(visitor);
                }
            }
            JsonObject result = new JsonObject();
            result.add("visitorList", list);
            result.addProperty("nextSequenceId", "0");
            return Answer.ok(result);
        }
        if (method.equals("getVisitorFaceListFromHistoryByPage") && path.equals("/tcss/visitHistory/v1/")) {
            String deviceId = params.get("deviceId").getAsString();
            if (!deviceIds.contains(deviceId)) {
                return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
            }
            int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
            String personId = params.has("watchedVisitorId") ? params.get("watchedVisitorId").getAsString() : null;
            JsonArray faces = new JsonArray();
            if (personId == null) {
                for (JsonObject visitor : seen.getOrDefault(key(deviceId, channelId), new ArrayList<>())) {
                    JsonObject face = visitor.deepCopy();
                    face.addProperty("secretKeyId", "");
                    faces.add(face);
                }
            } else {
                for (JsonObject person : watched.getOrDefault(key(deviceId, channelId), new ArrayList<>())) {
                    if (person.get("watchedVisitorId").getAsString().equals(personId)) {
                        JsonArray pictures = person.getAsJsonArray("facePictureList");
                        for (int i = 0; i < pictures.size(); i++) {
                            JsonObject face = new JsonObject();
                            face.addProperty("visitorId", pictures.get(i).getAsJsonObject().get("pictureId").getAsString());
                            face.addProperty("faceUrl", pictures.get(i).getAsJsonObject().get("faceUrl").getAsString());
                            face.addProperty("timestamp", person.get("visitTimeMs").getAsString());
                            face.addProperty("secretKeyId", "");
                            faces.add(face);
                        }
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("visitorFaceList", faces);
            result.addProperty("nextTimestamp", "0");
            return Answer.ok(result);
        }
        if (!PATH.equals(path)) {
            return null;
        }
        if (!method.equals("getWatchedVisitorList") && !method.equals("editDetectionVisitorList")
                && !method.equals("addNewWatchedVisitor") && !method.equals("deletePicFromWatchedVisitor")
                && !method.equals("cancelWatchedVisitorList") && !method.equals("addFacePictureToWatchedVisitor")) {
            return null;
        }
        String deviceId = params.get("deviceId").getAsString();
        if (!deviceIds.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
        }
        int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
        List<JsonObject> list = watched.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>());
        if (method.equals("addNewWatchedVisitor")) {
            JsonArray faces = params.has("faceInfoList") ? params.getAsJsonArray("faceInfoList") : new JsonArray();
            if (faces.size() == 0) {
                return Answer.error(-1, "no face picture");
            }
            String id = String.valueOf(nextId++);
            JsonArray pictures = new JsonArray();
            for (int i = 0; i < faces.size(); i++) {
                JsonObject face = faces.get(i).getAsJsonObject();
                JsonObject picture = new JsonObject();
                picture.addProperty("pictureId", id + "-" + (i + 1));
                picture.addProperty("faceUrl", face.has("facePicUrl") ? face.get("facePicUrl").getAsString() : "");
                picture.addProperty("isCover", face.has("isCover") && face.get("isCover").getAsBoolean());
                pictures.add(picture);
                if (face.has("relatedVisitorId")) {
                    moveToPerson(key(deviceId, channelId), face.get("relatedVisitorId").getAsString(), id);
                }
            }
            JsonObject person = new JsonObject();
            person.addProperty("watchedVisitorId", id);
            person.addProperty("comment", params.has("comment") ? params.get("comment").getAsString() : "");
            person.addProperty("isRemindSet", true);
            person.addProperty("visitTimeMs", params.has("timestamp") ? params.get("timestamp").getAsLong() * 1000 : 0L);
            person.add("facePictureList", pictures);
            list.add(person);
            JsonObject result = new JsonObject();
            result.addProperty("addWatchedVisitorId", id);
            result.addProperty("coverUrl", pictures.get(0).getAsJsonObject().get("faceUrl").getAsString());
            return Answer.ok(result);
        }
        if (method.equals("addFacePictureToWatchedVisitor")) {
            JsonArray pictures = person(key(deviceId, channelId), params.get("watchedVisitorId").getAsString()).getAsJsonArray("facePictureList");
            JsonArray faces = params.has("facePictureInfo") ? params.getAsJsonArray("facePictureInfo") : new JsonArray();
            JsonArray results = new JsonArray();
            for (int i = 0; i < faces.size(); i++) {
                JsonObject face = faces.get(i).getAsJsonObject();
                JsonObject picture = new JsonObject();
                picture.addProperty("pictureId", params.get("watchedVisitorId").getAsString() + "-" + (pictures.size() + 1));
                picture.addProperty("faceUrl", face.has("facePicUrl") ? face.get("facePicUrl").getAsString() : "");
                picture.addProperty("isCover", false);
                pictures.add(picture);
                if (face.has("visitorId")) {
                    moveToPerson(key(deviceId, channelId), face.get("visitorId").getAsString(), params.get("watchedVisitorId").getAsString());
                }
                JsonObject added = new JsonObject();
                added.addProperty("facePicUrl", picture.get("faceUrl").getAsString());
                added.addProperty("errorCode", 0);
                results.add(added);
            }
            JsonObject result = new JsonObject();
            result.add("resultList", results);
            return Answer.ok(result);
        }
        if (method.equals("deletePicFromWatchedVisitor")) {
            JsonArray removed = params.has("facePictureInfo") ? params.getAsJsonArray("facePictureInfo") : new JsonArray();
            for (int i = 0; i < removed.size(); i++) {
                JsonObject info = removed.get(i).getAsJsonObject();
                String id = info.has("watchedVisitorId") ? info.get("watchedVisitorId").getAsString() : "";
                String pictureId = info.has("pictureId") ? info.get("pictureId").getAsString() : "";
                for (JsonObject person : list) {
                    JsonArray pictures = person.getAsJsonArray("facePictureList");
                    if (person.get("watchedVisitorId").getAsString().equals(id)) {
                        for (int j = 0; j < pictures.size(); j++) {
                            if (pictures.get(j).getAsJsonObject().get("pictureId").getAsString().equals(pictureId)) {
                                pictures.remove(j);
                                break;
                            }
                        }
                    }
                }
            }
            return Answer.ok(new JsonObject());
        }
        if (method.equals("cancelWatchedVisitorList")) {
            JsonArray ids = params.has("visitorIdList") ? params.getAsJsonArray("visitorIdList") : new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i).getAsString();
                list.removeIf(person -> person.get("watchedVisitorId").getAsString().equals(id));
            }
            return Answer.ok(new JsonObject());
        }
        if (method.equals("editDetectionVisitorList")) {
            JsonArray changes = params.has("visitorList") ? params.getAsJsonArray("visitorList") : new JsonArray();
            for (int i = 0; i < changes.size(); i++) {
                JsonObject change = changes.get(i).getAsJsonObject();
                String id = change.get("visitorId").getAsString();
                for (JsonObject person : list) {
                    if (person.get("watchedVisitorId").getAsString().equals(id)) {
                        person.addProperty("isRemindSet", change.get("operation").getAsInt() == 0);
                    }
                }
            }
            return Answer.ok(new JsonObject());
        }
        JsonArray people = new JsonArray();
        for (JsonObject person : list) {
            people.add(person.deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("watchedVisitorList", people);
        return Answer.ok(result);
    }
}
