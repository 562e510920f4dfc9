package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop cloud's Discover service (sub-URLs under /discovery/), written from the
 * app's Discover repositories: products of product classes with their filter tags, videos and
 * articles, searches over them, comments and the counts that thumb-ups, favourites, shares and
 * views change. A request's body is its parameters as JSON. Lists are paged: a page holds at most
 * PAGE_SIZE items whatever the app asks. The content is what a test puts in; comments and counts
 * are what requests made of it. Commenting needs a signed-in account's token.
 */
final class CloudDiscover {

    static final int PAGE_SIZE = 20;
    static final int BAD_REQUEST = -1;
    static final int COMMENT_MAX_LENGTH = 120;
    static final String PICTURES = "/discovery/picture/";

    private final CloudAccounts accounts;
    private final List<JsonObject> products = new ArrayList<>();
    private final Map<Integer, JsonArray> tagClasses = new LinkedHashMap<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<String> keywords = new ArrayList<>();
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    private int lastCommentId;
    /** Where this server serves the products' pictures (its address + PICTURES). */
    String pictures = PICTURES;

    CloudDiscover(CloudAccounts accounts) {
        this.accounts = accounts;
    }

    /**
     * A product's picture (PICTURES + id + ".png"), or null for any other path: a plain solid
     * placeholder in a colour of its own for each product, as the products a test adds have none.
     */
    synchronized byte[] picture(String path) throws java.io.IOException {
        if (!path.startsWith(PICTURES) || !path.endsWith(".png")) {
            return null;
        }
        int id = Integer.parseInt(path.substring(PICTURES.length(), path.length() - 4));
        return solidPng(400, 300, java.awt.Color.HSBtoRGB(id * 0.381966f % 1, 0.45f, 0.9f));
    }

    /** A picture of one colour, as PNG. */
    static byte[] solidPng(int width, int height, int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A product of a product class; hot ones are the popular products, carousel ones in front. */
    synchronized void addProduct(int id, int classId, String name, String model, String url, boolean hot,
            boolean carousel, int... tagIds) {
        JsonObject product = new JsonObject();
        product.addProperty("id", id);
        product.addProperty("productName", name);
        product.addProperty("productModel", model);
        product.addProperty("productUrl", url);
        product.addProperty("thumbnail", pictures + id + ".png");
        product.addProperty("classId", classId);
        product.addProperty("hot", hot);
        product.addProperty("carousel", carousel);
        JsonArray tags = new JsonArray();
        for (int tag : tagIds) {
            tags.add(tag);
        }
        product.add("tags", tags);
        products.add(product);
    }

    /** A filter class of a product class; its first tag, "All" (id 0), filters nothing. */
    synchronized void addTagClass(int productClassId, int tagClassId, String name, Map<Integer, String> tags) {
        JsonObject tagClass = new JsonObject();
        tagClass.addProperty("tagClassId", tagClassId);
        tagClass.addProperty("tagClassName", name);
        JsonArray children = new JsonArray();
        children.add(tag(0, "All"));
        tags.forEach((id, tagName) -> children.add(tag(id, tagName)));
        tagClass.add("childTags", children);
        tagClasses.computeIfAbsent(productClassId, key -> new JsonArray()).add(tagClass);
    }

    synchronized void addVideo(int id, String title, String url, boolean horizontal) {
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        video.addProperty("title", title);
        video.addProperty("videoUrl", url);
        video.addProperty("thumbnail", url + ".png");
        video.addProperty("views", 0);
        video.addProperty("thumbUps", 0);
        video.addProperty("comments", 0);
        video.addProperty("videoTimeStamp", 60_000);
        video.addProperty("isHorizontal", horizontal);
        videos.add(video);
    }

    synchronized void addArticle(int id, String type, String title, String url, int previewMode) {
        JsonObject article = new JsonObject();
        article.addProperty("id", id);
        article.addProperty("type", type);
        article.addProperty("title", title);
        article.addProperty("informationUrl", url);
        JsonArray thumbnails = new JsonArray();
        thumbnails.add(url + ".png");
        article.add("thumbnails", thumbnails);
        article.add("thumbnail", thumbnails.deepCopy());
        article.addProperty("views", 0);
        article.addProperty("thumbUps", 0);
        article.addProperty("comments", 0);
        article.addProperty("previewMode", previewMode);
        articles.add(article);
    }

    /** A keyword the search page offers. */
    synchronized void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    /** The counts of a video ("VIDEOS") or article ("INFORMATION") as requests left them. */
    synchronized JsonObject item(String type, int id) {
        JsonObject item = find("VIDEOS".equals(type) ? videos : articles, id);
        return item == null ? null : item.deepCopy();
    }

    /** Answers a request to /discovery/(method); null when method is none of Discover's. */
    synchronized Answer answer(String method, String type, JsonObject params, String token) {
        switch (method) {
            case "recommend/product": {
                JsonArray hot = new JsonArray();
                for (JsonObject product : products) {
                    if (product.get("hot").getAsBoolean()) {
                        JsonObject popular = new JsonObject();
                        popular.addProperty("id", product.get("id").getAsInt());
                        popular.addProperty("slogan", product.get("productName").getAsString());
                        popular.addProperty("model", product.get("productModel").getAsString());
                        popular.addProperty("productUrl", product.get("productUrl").getAsString());
                        popular.addProperty("picture", product.get("thumbnail").getAsString());
                        popular.addProperty("isCarousel", product.get("carousel").getAsBoolean() ? 1 : 0);
                        hot.add(popular);
                    }
                }
                return Answer.ok(object("hotProducts", hot));
            }
            case "recommend/videos":
                return Answer.ok(object("videos", array(videos, 0, Math.min(videos.size(), 4))));
            case "recommend/information":
                return Answer.ok(object("information", array(articles, 0, Math.min(articles.size(), 5))));
            case "information/getList": {
                String infoType = text(params, "type");
                List<JsonObject> ofType = new ArrayList<>();
                for (JsonObject article : articles) {
                    if ("ALL".equals(infoType) || article.get("type").getAsString().equals(infoType)) {
                        ofType.add(article);
                    }
                }
                int from = after(ofType, params);
                JsonObject result = object("information", array(ofType, from, end(ofType, from, params)));
                JsonArray words = new JsonArray();
                keywords.forEach(words::add);
                result.add("keywords", words);
                return Answer.ok(result);
            }
            case "videos/getList": {
                int from = after(videos, params);
                JsonObject result = object("videos", array(videos, from, end(videos, from, params)));
                result.addProperty("finalId", videos.isEmpty() ? 0 : videos.get(videos.size() - 1).get("id").getAsInt());
                return Answer.ok(result);
            }
            case "product/getTags": {
                JsonArray tags = tagClasses.get(integer(params, "productClassId", 0));
                return Answer.ok(tags == null ? new JsonArray() : tags.deepCopy());
            }
            case "product/getList": {
                List<JsonObject> matching = new ArrayList<>();
                for (JsonObject product : products) {
                    if (product.get("classId").getAsInt() == integer(params, "classId", -1) && screened(product, params)) {
                        matching.add(product);
                    }
                }
                int page = integer(params, "page", 0);
                int size = Math.min(PAGE_SIZE, Math.max(1, integer(params, "limit", PAGE_SIZE)));
                int from = Math.min(matching.size(), page * size);
                JsonObject result = object("products", array(matching, from, Math.min(matching.size(), from + size)));
                result.addProperty("total", matching.size());
                return Answer.ok(result);
            }
            case "product/search":
                return Answer.ok(object("products", search(products, "productName", text(params, "keywords"))));
            case "information/search":
                return Answer.ok(object("information", search(articles, "title", text(params, "keywords"))));
            case "comment": {
                CloudAccounts.Account account = accounts.byToken(text(params, "token"));
                if (account == null) {
                    return Answer.error(CloudAccounts.TOKEN_INVALID, "the token is invalid", "the token is invalid");
                }
                String content = text(params, "comment");
                if (content == null || content.trim().isEmpty()) {
                    return Answer.error(BAD_REQUEST, "the comment is empty", "the comment is empty");
                }
                if (content.length() > COMMENT_MAX_LENGTH) {
                    String message = "comment too long.Maximum length of comment is 120 characters";
                    return Answer.error(BAD_REQUEST, message, message);
                }
                String commentType = text(params, "type");
                JsonObject target = find("VIDEOS".equals(commentType) ? videos : articles, integer(params, "masterId", -1));
                if (target == null) {
                    return Answer.error(BAD_REQUEST, "no such item", "no such item");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", ++lastCommentId);
                comment.addProperty("cloudUserName", account.name);
                comment.addProperty("content", content);
                comment.addProperty("time", System.currentTimeMillis());
                comments.computeIfAbsent(commentType + "/" + target.get("id").getAsInt(), key -> new ArrayList<>())
                        .add(0, comment);
                target.addProperty("comments", target.get("comments").getAsInt() + 1);
                return Answer.ok(new JsonObject());
            }
            case "comment/getList": {
                List<JsonObject> list = comments.getOrDefault(type + "/" + integer(params, "targetId", -1), new ArrayList<>());
                int from = after(list, params);
                JsonObject result = object("comments", array(list, from, end(list, from, params)));
                result.addProperty("finalId", list.isEmpty() ? 0 : list.get(list.size() - 1).get("id").getAsInt());
                return Answer.ok(result);
            }
            case "updateStatisticsData": {
                String itemType = text(params, "type");
                JsonObject target = find("VIDEOS".equals(itemType) ? videos : articles, integer(params, "id", -1));
                if (target == null) {
                    return Answer.error(BAD_REQUEST, "no such item", "no such item");
                }
                String operation = text(params, "operation");
                String count = operation == null ? null : switch (operation) {
                    case "THUMBUP", "CANCELTHUMBUP" -> "thumbUps";
                    case "COLLECTION", "CANCELCOLLECTION" -> "favorites";
                    case "FORWARD" -> "forwards";
                    case "VIEWS" -> "views";
                    default -> null;
                };
                if (count == null) {
                    return Answer.error(BAD_REQUEST, "unknown operation", "unknown operation");
                }
                int now = target.has(count) ? target.get(count).getAsInt() : 0;
                target.addProperty(count, Math.max(0, operation.startsWith("CANCEL") ? now - 1 : now + 1));
                return Answer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    /** Whether product carries, for each filter class the request names, one of its tags. */
    private static boolean screened(JsonObject product, JsonObject params) {
        if (!params.has("screening") || !params.get("screening").isJsonArray()) {
            return true;
        }
        Map<Integer, List<Integer>> wanted = new LinkedHashMap<>();
        for (JsonElement element : params.getAsJsonArray("screening")) {
            JsonObject screen = element.getAsJsonObject();
            wanted.computeIfAbsent(screen.get("tagClassId").getAsInt(), key -> new ArrayList<>())
                    .add(screen.get("tagId").getAsInt());
        }
        List<Integer> has = new ArrayList<>();
        product.getAsJsonArray("tags").forEach(tag -> has.add(tag.getAsInt()));
        for (List<Integer> tags : wanted.values()) {
            if (tags.stream().noneMatch(has::contains)) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray search(List<JsonObject> items, String field, String keywords) {
        JsonArray found = new JsonArray();
        if (keywords != null && !keywords.trim().isEmpty()) {
            for (JsonObject item : items) {
                if (item.get(field).getAsString().toLowerCase().contains(keywords.trim().toLowerCase())) {
                    found.add(item.deepCopy());
                }
            }
        }
        return found;
    }

    /** The index after the item whose id the request's "id" names (0 with none). */
    private static int after(List<JsonObject> items, JsonObject params) {
        if (!params.has("id") || params.get("id").isJsonNull()) {
            return 0;
        }
        int id = params.get("id").getAsInt();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get("id").getAsInt() == id) {
                return i + 1;
            }
        }
        return items.size();
    }

    private static int end(List<JsonObject> items, int from, JsonObject params) {
        int size = Math.min(PAGE_SIZE, Math.max(1, integer(params, "limit", PAGE_SIZE)));
        return Math.min(items.size(), from + size);
    }

    private static JsonObject find(List<JsonObject> items, int id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> items, int from, int to) {
        JsonArray array = new JsonArray();
        for (int i = from; i < to; i++) {
            array.add(items.get(i).deepCopy());
        }
        return array;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject tag(int id, String name) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tagId", id);
        tag.addProperty("tagName", name);
        return tag;
    }

    private static String text(JsonObject params, String key) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsString() : null;
    }

    private static int integer(JsonObject params, String key, int fallback) {
        return params.has(key) && !params.get(key).isJsonNull() ? params.get(key).getAsInt() : fallback;
    }
}
