package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a device's music player reached through the cloud passthrough (module
 * "music_player", as the app's music requests build it): per device of the account, the songs in
 * its library (a test puts them in, each with its length), its playlists (added, renamed, deleted,
 * songs added and removed), and its player (play a song, pause, resume, stop, next or previous in
 * the playlist, play order, volume, seek). Names are answered URL-encoded, as the device sends them.
 * Answers only requests for the music player; others go on to the next stand-in.
 */
public final class CloudMusicPlayers {

    private static final int PAGE = 20;

    private static final class Player {
        final Map<Integer, String> songs = new LinkedHashMap<>();
        final Map<Integer, Integer> lengths = new HashMap<>();
        final Map<Integer, String> sheetNames = new LinkedHashMap<>();
        final Map<Integer, List<Integer>> sheetSongs = new HashMap<>();
        int nextSheet = 1;
        int sheet;
        int song;
        int progress;
        String state = "stoped";
        String cycleMode = "order";
        int volume = 50;
    }

    private static final Map<String, Player> players = new HashMap<>();

    private CloudMusicPlayers() {
    }

    /** The device's library holds this song (its id, name and length in seconds). */
    public static synchronized void song(String deviceId, int musicId, String name, int seconds) {
        Player player = players.computeIfAbsent(deviceId, id -> new Player());
        player.songs.put(musicId, name);
        player.lengths.put(musicId, seconds * 1000);
    }

    /** The device has this playlist (made after those it has), holding these songs of its library. */
    public static synchronized void sheet(String deviceId, String name, Integer... musicIds) {
        Player player = players.computeIfAbsent(deviceId, id -> new Player());
        int id = player.nextSheet++;
        player.sheetNames.put(id, name);
        player.sheetSongs.put(id, new ArrayList<>(Arrays.asList(musicIds)));
    }

    /** The device's playlists by name (in the order made), each with its song ids. */
    public static synchronized Map<String, List<Integer>> sheets(String deviceId) {
        Map<String, List<Integer>> out = new LinkedHashMap<>();
        Player player = players.get(deviceId);
        if (player != null) {
            for (Map.Entry<Integer, String> sheet : player.sheetNames.entrySet()) {
                out.put(sheet.getValue(), new ArrayList<>(player.sheetSongs.get(sheet.getKey())));
            }
        }
        return out;
    }

    /** The player's state ("playing", "paused", "stoped") and the song it is on. */
    public static synchronized String state(String deviceId) {
        Player player = players.get(deviceId);
        return player == null ? "stoped" : player.state + " " + player.song;
    }

    public static synchronized void reset() {
        players.clear();
    }

    private static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    private static List<Integer> ids(JsonElement element) {
        List<Integer> ids = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement id : element.getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private static JsonObject status(Player player) {
        JsonObject status = new JsonObject();
        status.addProperty("cycle_mode", player.cycleMode);
        status.addProperty("music_id", String.valueOf(player.song));
        status.addProperty("progress", String.valueOf(player.progress));
        status.addProperty("sheet_id", String.valueOf(player.sheet));
        status.addProperty("state", player.state);
        status.addProperty("time", String.valueOf(player.lengths.getOrDefault(player.song, 0)));
        return status;
    }

    private static void play(Player player, int sheet, int song) {
        player.sheet = sheet;
        player.song = song;
        player.progress = 0;
        player.state = "playing";
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("music_player")
                || !data.getAsJsonObject().get("music_player").isJsonObject()) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject request = data.getAsJsonObject().getAsJsonObject("music_player");
        Player player = players.computeIfAbsent(deviceId, id -> new Player());
        JsonObject answer = new JsonObject();
        JsonObject module = new JsonObject();
        if (request.has("name")) {
            String name = request.get("name").getAsString();
            if (name.equals("capability")) {
                JsonObject capability = new JsonObject();
                capability.addProperty("music_library_number_max", "500");
                capability.addProperty("sheet_music_number_max", "100");
                capability.addProperty("sheet_number_max", "20");
                capability.addProperty("page_number", String.valueOf(PAGE));
                capability.addProperty("music_name_max", "64");
                capability.addProperty("sheet_name_max", "32");
                module.add("capability", capability);
            } else if (name.equals("player_status")) {
                module.add("player_status", status(player));
            } else if (name.equals("player_volume")) {
                JsonObject volume = new JsonObject();
                volume.addProperty("volume", String.valueOf(player.volume));
                module.add("player_volume", volume);
            }
        }
        if (request.has("get_music_library")) {
            JsonObject range = request.getAsJsonObject("get_music_library");
            int start = Integer.parseInt(range.get("start").getAsString());
            int end = Integer.parseInt(range.get("end").getAsString());
            JsonArray library = new JsonArray();
            int position = 1;
            for (Map.Entry<Integer, String> song : player.songs.entrySet()) {
                if (position >= start && position <= end) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("music_id", String.valueOf(song.getKey()));
                    entry.addProperty("name", encode(song.getValue()));
                    JsonObject item = new JsonObject();
                    item.add("music_" + position, entry);
                    library.add(item);
                }
                position++;
            }
            JsonObject count = new JsonObject();
            count.addProperty("music", library.size());
            answer.add("count", count);
            answer.add("music_library", library);
        }
        if (request.has("get_music_sheet")) {
            JsonArray sheets = new JsonArray();
            int position = 1;
            for (Map.Entry<Integer, String> sheet : player.sheetNames.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("sheet_id", String.valueOf(sheet.getKey()));
                entry.addProperty("name", encode(sheet.getValue()));
                entry.addProperty("number", String.valueOf(player.sheetSongs.get(sheet.getKey()).size()));
                JsonObject item = new JsonObject();
                item.add("sheet_" + position++, entry);
                sheets.add(item);
            }
            module.add("music_sheet", sheets);
        }
        if (request.has("add_music_sheet")) {
            int id = player.nextSheet++;
            player.sheetNames.put(id, request.getAsJsonObject("add_music_sheet").get("name").getAsString());
            player.sheetSongs.put(id, new ArrayList<>());
            answer.addProperty("sheet_id", String.valueOf(id));
        }
        if (request.has("set_music_sheet")) {
            JsonObject sheet = request.getAsJsonObject("set_music_sheet");
            int id = Integer.parseInt(sheet.get("sheet_id").getAsString());
            if (!player.sheetNames.containsKey(id)) {
                return Answer.error(-1, "no playlist " + id);
            }
            player.sheetNames.put(id, sheet.get("name").getAsString());
        }
        if (request.has("del_music_sheet")) {
            for (int id : ids(request.getAsJsonObject("del_music_sheet").get("sheet_id"))) {
                player.sheetNames.remove(id);
                player.sheetSongs.remove(id);
            }
        }
        for (String key : new String[] {"add_music_to_sheet", "del_music_from_sheet"}) {
            if (request.has(key)) {
                JsonObject change = request.getAsJsonObject(key);
                List<Integer> songs = player.sheetSongs.get(Integer.parseInt(change.get("sheet_id").getAsString()));
                if (songs == null) {
                    return Answer.error(-1, "no playlist " + change.get("sheet_id").getAsString());
                }
                for (int id : ids(change.get("music_id"))) {
                    songs.remove(Integer.valueOf(id));
                    if (key.startsWith("add") && player.songs.containsKey(id)) {
                        songs.add(id);
                    }
                }
            }
        }
        if (request.has("get_sheet_music")) {
            List<Integer> songs = player.sheetSongs.get(Integer.parseInt(
                    request.getAsJsonObject("get_sheet_music").get("sheet_id").getAsString()));
            JsonArray ids = new JsonArray();
            for (int id : songs == null ? new ArrayList<Integer>() : songs) {
                ids.add(id);
            }
            answer.add("music_id", ids);
        }
        if (request.has("del_library_music")) {
            for (int id : ids(request.getAsJsonObject("del_library_music").get("music_id"))) {
                player.songs.remove(id);
                for (List<Integer> songs : player.sheetSongs.values()) {
                    songs.remove(Integer.valueOf(id));
                }
            }
        }
        if (request.has("player_play")) {
            JsonObject play = request.getAsJsonObject("player_play");
            int song = Integer.parseInt(play.get("music_id").getAsString());
            if (!player.songs.containsKey(song)) {
                return Answer.error(-1, "no song " + song);
            }
            play(player, Integer.parseInt(play.get("sheet_id").getAsString()), song);
        }
        if (request.has("player_pause") && player.state.equals("playing")) {
            player.state = "paused";
        }
        if (request.has("player_resume") && player.state.equals("paused")) {
            player.state = "playing";
        }
        if (request.has("player_stop")) {
            player.state = "stoped";
            player.progress = 0;
        }
        if (request.has("player_switch") && !player.state.equals("stoped")) {
            List<Integer> order = player.sheetSongs.containsKey(player.sheet)
                    ? player.sheetSongs.get(player.sheet) : new ArrayList<>(player.songs.keySet());
            int step = Integer.parseInt(request.getAsJsonObject("player_switch").get("next").getAsString());
            if (!order.isEmpty()) {
                int at = order.indexOf(player.song);
                play(player, player.sheet, order.get(Math.floorMod(at + step, order.size())));
            }
        }
        if (request.has("player_config")) {
            player.cycleMode = request.getAsJsonObject("player_config").get("cycle_mode").getAsString();
        }
        if (request.has("player_volume") && request.get("player_volume").isJsonObject()) {
            player.volume = Integer.parseInt(request.getAsJsonObject("player_volume").get("volume").getAsString());
        }
        if (request.has("player_seek")) {
            player.progress = Integer.parseInt(request.getAsJsonObject("player_seek").get("time").getAsString());
        }
        if (module.size() > 0) {
            answer.add("music_player", module);
        }
        answer.addProperty("error_code", 0);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
