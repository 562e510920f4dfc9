package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud's help content (/feedback getFaqListByPage, and the hot questions at
 * /discovery/faq/hotFaqList), written from the app's
 * callers (MineManagerImpl and MineHelpViewModel with FeedbackProblemRequestBean and
 * FeedbackProblemResponse): the common questions a test adds, each with its category (faqType),
 * title and link, listed page by page (totalNum is the number of pages; a limit of 0 or less puts
 * all on one page) and filtered by the words searched for. Served without an account, as the Me
 * page shows them signed out too.
 */
final class CloudFaqs {

    private final List<JsonObject> faqs = new ArrayList<>();

    synchronized void add(String type, String title, String link) {
        JsonObject faq = new JsonObject();
        faq.addProperty("faqType", type);
        faq.addProperty("faqTitle", title);
        faq.addProperty("faqLink", link);
        faqs.add(faq);
    }

    /** The hot questions (/discovery/faq/hotFaqList, the search page's list before a search): those of category "hot". */
    synchronized Answer hot() {
        JsonArray list = new JsonArray();
        for (JsonObject faq : faqs) {
            if (faq.get("faqType").getAsString().equals("hot")) {
                list.add(faq.deepCopy());
            }
        }
        return Answer.ok(list);
    }

    synchronized Answer answer(String method, JsonObject params) {
        if (!method.equals("getFaqListByPage")) {
            return Answer.error(CloudServer.UNKNOWN_METHOD, "no method " + method + " at /feedback");
        }
        String search = params.has("searchValue") && !params.get("searchValue").isJsonNull()
                ? params.get("searchValue").getAsString() : "";
        String type = params.has("faqType") && !params.get("faqType").isJsonNull() ? params.get("faqType").getAsString() : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject faq : faqs) {
            if (faq.get("faqTitle").getAsString().contains(search) && (type.isEmpty() || faq.get("faqType").getAsString().equals(type))) {
                found.add(faq);
            }
        }
        int limit = params.has("limit") && params.get("limit").getAsInt() > 0 ? params.get("limit").getAsInt() : Math.max(found.size(), 1);
        int index = params.has("index") ? params.get("index").getAsInt() : 0;
        JsonArray page = new JsonArray();
        for (int i = index * limit; i >= 0 && i < Math.min(found.size(), (index + 1) * limit); i++) {
            page.add(found.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalNum", Math.max(1, (found.size() + limit - 1) / limit));
        result.addProperty("currentIndex", index);
        result.add("appFaqList", page);
        return Answer.ok(result);
    }
}
