package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's own voices of an account ("/biz/customVoice/v1/" and "/v4/"), written from
 * the app's CloudVoiceRequests and GetVoiceLocationsCoroutine: each voice has an id, a name (its
 * "text"), a type ("0" the account's own recordings, "1" the others) and a usage (what it is for:
 * a doorbell's quick replies, ringtones, ...), and its audio (8 kHz 16-bit mono), which its location
 * serves. A test puts voices in; the app lists them by type and usage a page at a time
 * (getVoiceListByPage: start, limit), renames one (modifyVoiceText: fileId, text), deletes some
 * (deleteVoices: fileIdList) and asks where their audio is (getVoiceLocations: fileIdList). A
 * recording the app uploads (the downloader library's reqUploadVoiceToCloud, here "uploadVoice":
 * name, usage, audio) is kept as one of the account's recordings, type "1", and answered with its id.
 * A text turned to speech (words2voice: the text and its audio info) is answered with a new id, and
 * getTransResult (fileId) with where its audio is: a tone a character (its pitch from the
 * character), in the format ("alaw" or linear PCM), sample rate, bit width and channels asked; the
 * app's uploadNotify (fileId, state) keeps it among the account's recordings of its usage (state
 * "1") or drops it.
 */
public final class CloudCustomVoices {

    private static final String PATH = "/biz/customVoice/v1/";
    private static final String LOCATIONS = "/biz/customVoice/v4/";
    private static final String AUDIO = "/customvoice/audio/";

    private static final Map<String, List<JsonObject>> voices = new HashMap<>();
    private static final Map<String, byte[]> audio = new HashMap<>();
    private static final Map<String, JsonObject> spoken = new HashMap<>();
    private static int lastId = 1000;

    private CloudCustomVoices() {
    }

    public static synchronized void reset() {
        voices.clear();
        audio.clear();
        spoken.clear();
    }

    /** A voice of the account, with its type, usage, name and audio; returns its id. */
    public static synchronized String add(String account, String type, String usage, String name, byte[] sound) {
        String id = String.valueOf(++lastId);
        JsonObject voice = new JsonObject();
        voice.addProperty("fileId", id);
        voice.addProperty("text", name);
        voice.addProperty("type", type);
        voice.addProperty("usage", usage);
        voices.computeIfAbsent(account, k -> new ArrayList<>()).add(voice);
        audio.put(id, sound);
        return id;
    }

    /** The names of the account's voices of a usage, in the order they were added. */
    public static synchronized List<String> names(String account, String usage) {
        List<String> out = new ArrayList<>();
        for (JsonObject voice : voices.getOrDefault(account, new ArrayList<>())) {
            if (voice.get("usage").getAsString().equals(usage)) {
                out.add(voice.get("text").getAsString());
            }
        }
        return out;
    }

    /** A voice's audio at its location's path; null for any other path. */
    static synchronized byte[] audio(String path) {
        if (!path.startsWith(AUDIO) || !path.endsWith(".pcm")) {
            return null;
        }
        return audio.get(path.substring(AUDIO.length(), path.length() - ".pcm".length()));
    }

    /** The text as a tone of a tenth of a second a character, in the audio info's format. */
    private static byte[] speak(JsonObject info) {
        String text = info.get("text").getAsString();
        int rate = info.get("sampleRate").getAsInt();
        int bits = info.get("bitWidth").getAsInt();
        int channels = Math.max(1, info.get("channel").getAsInt());
        boolean alaw = "alaw".equals(info.get("format").getAsString());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (char c : text.toCharArray()) {
            for (int i = 0; i < rate / 10; i++) {
                int sample = (int) (8000 * Math.sin(2 * Math.PI * (300 + c % 20 * 40) * i / rate));
                for (int k = 0; k < channels; k++) {
                    if (alaw) {
                        out.write(alaw(sample));
                    } else if (bits == 8) {
                        out.write((sample >> 8) + 128);
                    } else {
                        for (int b = 0; b < bits; b += 8) {
                            out.write((int) ((long) sample << (bits - 16) >> b));
                        }
                    }
                }
            }
        }
        return out.toByteArray();
    }

    /** A 16-bit sample as a G.711 A-law byte. */
    private static int alaw(int sample) {
        int mask = sample >= 0 ? 0xD5 : 0x55;
        int value = (sample >= 0 ? sample : -sample - 1) >> 3;
        int segment = 0;
        while (segment < 7 && value >= 0x20 << segment) {
            segment++;
        }
        return ((segment << 4) | (value >> (segment < 2 ? 1 : segment)) & 0xF) ^ mask;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject voice : list) {
            if (voice.get("fileId").getAsString().equals(id)) {
                return voice;
            }
        }
        return null;
    }

    static synchronized Answer answer(String path, String method, JsonObject params, String account, String baseUrl) {
        if (!PATH.equals(path) && !LOCATIONS.equals(path)) {
            return null;
        }
        List<JsonObject> list = voices.computeIfAbsent(account, k -> new ArrayList<>());
        JsonObject result = new JsonObject();
        switch (method) {
            case "getVoiceListByPage": {
                String type = params.get("type").getAsString();
                String usage = params.get("usage").getAsString();
                int start = Math.max(0, params.get("start").getAsInt());
                int limit = Math.max(1, params.get("limit").getAsInt());
                List<JsonObject> kept = new ArrayList<>();
                for (JsonObject voice : list) {
                    if (voice.get("type").getAsString().equals(type) && voice.get("usage").getAsString().equals(usage)) {
                        kept.add(voice);
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(kept.size(), start + limit); i++) {
                    JsonObject file = new JsonObject();
                    file.addProperty("fileId", kept.get(i).get("fileId").getAsString());
                    file.addProperty("text", kept.get(i).get("text").getAsString());
                    page.add(file);
                }
                result.add("voiceFileList", page);
                result.addProperty("total", kept.size());
                return Answer.ok(result);
            }
            case "uploadVoice": {
                byte[] sound = java.util.Base64.getDecoder().decode(params.get("data").getAsString());
                String id = String.valueOf(++lastId);
                JsonObject voice = new JsonObject();
                voice.addProperty("fileId", id);
                voice.addProperty("text", params.get("text").getAsString());
                voice.addProperty("type", "1");
                voice.addProperty("usage", params.get("usage").getAsString());
                list.add(voice);
                audio.put(id, sound);
                result.addProperty("fileId", id);
                return Answer.ok(result);
            }
            case "words2voice": {
                JsonObject info = params.getAsJsonObject("audioInfo");
                String id = String.valueOf(++lastId);
                JsonObject voice = new JsonObject();
                voice.addProperty("fileId", id);
                voice.addProperty("text", info.get("text").getAsString());
                voice.addProperty("type", "1");
                voice.addProperty("usage", info.get("usage").getAsString());
                for (String key : new String[] {"format", "sampleRate", "bitWidth", "channel"}) {
                    voice.add(key, info.get(key));
                }
                spoken.put(id, voice);
                audio.put(id, speak(info));
                result.addProperty("fileId", id);
                return Answer.ok(result);
            }
            case "getTransResult": {
                String id = params.get("fileId").getAsString();
                if (!audio.containsKey(id)) {
                    return Answer.error(CloudDevices.NOT_FOUND, "no voice " + id);
                }
                result.addProperty("fileId", id);
                result.addProperty("voiceUrl", baseUrl + AUDIO + id + ".pcm");
                return Answer.ok(result);
            }
            case "uploadNotify": {
                JsonObject voice = spoken.remove(params.get("fileId").getAsString());
                if (voice != null && "1".equals(params.get("state").getAsString())) {
                    list.add(voice);
                } else if (voice != null) {
                    audio.remove(voice.get("fileId").getAsString());
                }
                return Answer.ok(result);
            }
            case "modifyVoiceText": {
                JsonObject voice = find(list, params.get("fileId").getAsString());
                if (voice == null) {
                    return Answer.error(CloudDevices.NOT_FOUND, "no voice " + params.get("fileId").getAsString());
                }
                voice.addProperty("text", params.get("text").getAsString());
                return Answer.ok(result);
            }
            case "deleteVoices": {
                for (JsonElement id : params.getAsJsonArray("fileIdList")) {
                    JsonObject voice = find(list, id.getAsString());
                    if (voice != null) {
                        list.remove(voice);
                        audio.remove(id.getAsString());
                    }
                }
                return Answer.ok(result);
            }
            case "getVoiceLocations": {
                JsonArray files = new JsonArray();
                for (JsonElement id : params.getAsJsonArray("fileIdList")) {
                    JsonObject voice = find(list, id.getAsString());
                    JsonObject file = new JsonObject();
                    file.addProperty("fileId", id.getAsString());
                    file.addProperty("errorCode", voice == null ? CloudDevices.NOT_FOUND : 0);
                    if (voice != null) {
                        file.addProperty("voiceUrl", baseUrl + AUDIO + id.getAsString() + ".pcm");
                        file.addProperty("type", voice.get("type").getAsString());
                        file.addProperty("usage", voice.get("usage").getAsString());
                        file.addProperty("format", "pcm");
                        file.addProperty("sampleRate", 8000);
                        file.addProperty("bitWidth", 16);
                        file.addProperty("channel", 1);
                        for (String key : new String[] {"format", "sampleRate", "bitWidth", "channel"}) {
                            if (voice.has(key)) {
                                file.add(key, voice.get(key));
                            }
                        }
                    }
                    files.add(file);
                }
                result.add("voiceFileList", files);
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }
}
