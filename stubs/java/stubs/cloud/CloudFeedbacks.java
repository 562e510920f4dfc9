package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's feedback box (/feedback uploadFeedback), the request the native
 * uploader stand-in (ShadowTPDownloadManager.uploadReqFeedbackWithImgs) sends for the app's
 * feedback form (MineHelpViewModel.cloudReqUploadFeedback): each signed-in account's feedback,
 * its type, text, the phone's platform and app version and how many pictures came with it.
 */
public final class CloudFeedbacks {

    static final int EMPTY = -1;

    private static final Map<String, List<JsonObject>> received = new HashMap<>();

    private CloudFeedbacks() {
    }

    /** The feedback the account sent, oldest first. */
    public static synchronized List<JsonObject> received(String account) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject feedback : received.getOrDefault(account, new ArrayList<>())) {
            copies.add(feedback.deepCopy());
        }
        return copies;
    }

    static synchronized Answer answer(String account, JsonObject params) {
        if (!params.has("msg") || params.get("msg").getAsString().isEmpty()) {
            return Answer.error(EMPTY, "no feedback text");
        }
        received.computeIfAbsent(account, a -> new ArrayList<>()).add(params.deepCopy());
        return Answer.ok(new JsonObject());
    }
}
