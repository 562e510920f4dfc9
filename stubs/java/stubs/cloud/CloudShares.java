package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud's device sharing, which the app reaches only through its native share
 * library (ShareManagerImpl's natives; their stand-in is natives.ShadowShareManagerImpl), so the
 * sub-URL "/share/v1/" and its methods are this stand-in's own: "addDeviceShare" keeps a share of
 * one of the owner's devices (a channel of it) with another registered account, "getShareList"
 * answers the owner's shares. Written from the app's callers, not from the maker's service.
 */
final class CloudShares {

    static final String PATH = "/share/v1/";
    static final int NO_SUCH_ACCOUNT = -20600;
    static final int ALREADY_SHARED = -20604;

    private static final class Share {
        final String id;
        final String owner;
        final String deviceId;
        final int channelId;
        final String sharer;
        final int permissions;
        final long createTime = System.currentTimeMillis() / 1000;

        Share(String id, String owner, String deviceId, int channelId, String sharer, int permissions) {
            this.id = id;
            this.owner = owner;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.sharer = sharer;
            this.permissions = permissions;
        }
    }

    private final CloudAccounts accounts;
    private final List<Share> shares = new ArrayList<>();
    private int lastId;

    CloudShares(CloudAccounts accounts) {
        this.accounts = accounts;
    }

    /** Answers the share methods at PATH; null for any other request. */
    synchronized Answer answer(String path, String method, JsonObject params, String account, List<String> devices) {
        if (!PATH.equals(path)) {
            return null;
        }
        switch (method) {
            case "addDeviceShare":
                return add(params.getAsJsonArray("shares"), account, devices);
            case "getShareList":
                JsonArray list = new JsonArray();
                for (Share share : shares) {
                    if (share.owner.equals(account)) {
                        list.add(toJson(share));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("shareList", list);
                return Answer.ok(result);
            default:
                return Answer.error(CloudServer.UNKNOWN_METHOD, "no share method " + method);
        }
    }

    /** All of the request's shares are checked before any is kept. */
    private Answer add(JsonArray request, String owner, List<String> devices) {
        List<Share> added = new ArrayList<>();
        for (JsonElement element : request) {
            JsonObject item = element.getAsJsonObject();
            String deviceId = item.get("deviceId").getAsString();
            int channelId = item.get("channelId").getAsInt();
            String sharer = item.get("sharer").getAsString();
            if (!devices.contains(deviceId)) {
                return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
            }
            if (sharer.equals(owner) || !accounts.exists(sharer)) {
                return Answer.error(NO_SUCH_ACCOUNT, "no account " + sharer + " to share with");
            }
            for (Share share : shares) {
                if (share.deviceId.equals(deviceId) && share.channelId == channelId && share.sharer.equals(sharer)) {
                    return Answer.error(ALREADY_SHARED, "already shared with " + sharer);
                }
            }
            added.add(new Share("share-" + (lastId + added.size() + 1), owner, deviceId, channelId, sharer,
                    item.get("permissions").getAsInt()));
        }
        lastId += added.size();
        shares.addAll(added);
        JsonArray ids = new JsonArray();
        for (Share share : added) {
            ids.add(share.id);
        }
        JsonObject result = new JsonObject();
        result.add("shareIds", ids);
        return Answer.ok(result);
    }

    private static JsonObject toJson(Share share) {
        JsonObject item = new JsonObject();
        item.addProperty("shareId", share.id);
        item.addProperty("owner", share.owner);
        item.addProperty("deviceId", share.deviceId);
        item.addProperty("channelId", share.channelId);
        item.addProperty("sharer", share.sharer);
        item.addProperty("permissions", share.permissions);
        item.addProperty("createTime", share.createTime);
        return item;
    }
}
