/*
 * Keeps each account's tags in memory and answers the tag calls on one path, null for any other
 * path or method: adding gives the tag a new id from a counter shared by all accounts and an order
 * one past the tag count, deleting renumbers the remaining tags' orders from 1, reordering sets
 * each sent order as given and skips unknown ids, and listing answers copies sorted by order with
 * each tag's clip count from CloudCollections.
 */
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud collection's tags (/tcss/collection/v1/), written from the app's callers
 * (DalraNiaManager): per account the tags it added (addTag, with a new id), renamed (updateTag),
 * deleted (deleteTags) and reordered (reorderTags); queryAttributeInfos lists them by order with
 * the count of clips each holds (CloudCollections).
 */
final class CloudCollectionTags {

    static final int NO_TAG = -82403;

    private static final String PATH = "/tcss/collection/v1/";
    private static final Map<String, List<JsonObject>> tagsByAccount = new HashMap<>();
    private static long nextId = 1;

    private CloudCollectionTags() {
    }

    /** Answers the tag methods; null for anything else. */
    static synchronized Answer answer(String path, String method, JsonObject params, String account) {
        if (!PATH.equals(path)) {
            return null;
        }
        List<JsonObject> tags = tagsByAccount.computeIfAbsent(account, a -> new ArrayList<>());
        switch (method) {
            case "queryAttributeInfos": {
                JsonArray list = new JsonArray();
                tags.stream().sorted((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt())
                        .forEach(tag -> {
                            JsonObject copy = tag.deepCopy();
                            copy.addProperty("tagCount", CloudCollections.tagged(account, tag.get("tagId").getAsLong()));
                            list.add(copy);
                        });
                JsonObject result = new JsonObject();
                result.add("attributeInfos", list);
                return Answer.ok(result);
            }
            case "addTag": {
                String name = params.has("tagName") ? params.get("tagName").getAsString() : "";
                JsonObject tag = new JsonObject();
                long id = nextId++;
                tag.addProperty("tagName", name);
                tag.addProperty("tagId", id);
                tag.addProperty("order", tags.size() + 1);
                tag.addProperty("tagCount", 0);
                tags.add(tag);
                JsonObject result = new JsonObject();
                result.addProperty("baseTagId", id);
                return Answer.ok(result);
            }
            case "updateTag": {
                JsonObject tag = byId(tags, params.get("baseTagId").getAsLong());
                if (tag == null) {
                    return Answer.error(NO_TAG, "no such tag");
                }
                tag.addProperty("tagName", params.get("name").getAsString());
                return Answer.ok(new JsonObject());
            }
            case "deleteTags": {
                for (JsonElement id : params.getAsJsonArray("baseTagIds")) {
                    tags.remove(byId(tags, id.getAsLong()));
                }
                List<JsonObject> left = new ArrayList<>(tags);
                left.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
                for (int i = 0; i < left.size(); i++) {
                    left.get(i).addProperty("order", i + 1);
                }
                return Answer.ok(new JsonObject());
            }
            case "reorderTags": {
                for (JsonElement element : params.getAsJsonArray("orders")) {
                    JsonObject order = element.getAsJsonObject();
                    JsonObject tag = byId(tags, order.get("tagId").getAsLong());
                    if (tag != null) {
                        tag.addProperty("order", order.get("order").getAsInt());
                    }
                }
                return Answer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    private static JsonObject byId(List<JsonObject> tags, long id) {
        for (JsonObject tag : tags) {
            if (tag.get("tagId").getAsLong() == id) {
                return tag;
            }
        }
        return null;
    }
}
