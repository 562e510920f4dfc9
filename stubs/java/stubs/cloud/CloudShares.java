package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud's device sharing, which the app reaches only through its native share
 * library (ShareManagerImpl's natives; their stand-in is natives.ShadowShareManagerImpl), so the
 * sub-URL "/share/v1/" and its methods are this stand-in's own. It keeps each account's friends
 * (with the alias the account gave them), its shares of a device's channel with a friend (period,
 * weekdays, permissions, on or off) and its live-link shares for the social apps. A device shared
 * with an account is in that account's device list (sharedWith). Written from the app's callers,
 * not from the maker's service.
 */
final class CloudShares {

    static final String PATH = "/share/v1/";
    static final int NO_SUCH_ACCOUNT = -20600;
    static final int ALREADY_SHARED = -20604;
    static final int NO_SUCH_SHARE = -20605;
    static final int SELF = -20606;

    private static final class Share {
        final String id;
        final String owner;
        final String deviceId;
        final int channelId;
        final String sharer;
        int permissions;
        JsonArray periods;
        int weekdays;
        boolean enable = true;
        final long createTime = System.currentTimeMillis() / 1000;

        Share(String id, String owner, String deviceId, int channelId, String sharer) {
            this.id = id;
            this.owner = owner;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.sharer = sharer;
        }
    }

    private final CloudAccounts accounts;
    private final List<Share> shares = new ArrayList<>();
    /** Account to its friends (friend account to alias), in the order they were added. */
    private final Map<String, LinkedHashMap<String, String>> friends = new HashMap<>();
    /** Live-link shares by id: the link's settings as the app sent them, with owner and id. */
    private final Map<String, JsonObject> socialShares = new LinkedHashMap<>();
    private int lastId;

    CloudShares(CloudAccounts accounts) {
        this.accounts = accounts;
    }

    /** The (owner, device id) of each device shared with an account and switched on. */
    synchronized List<String[]> sharedWith(String account) {
        Set<String> seen = new LinkedHashSet<>();
        List<String[]> result = new ArrayList<>();
        for (Share share : shares) {
            if (share.sharer.equals(account) && share.enable && seen.add(share.deviceId)) {
                result.add(new String[] {share.owner, share.deviceId});
            }
        }
        return result;
    }

    /** Answers the share methods at PATH; null for any other request. */
    synchronized Answer answer(String path, String method, JsonObject params, String account, List<String> devices) {
        if (!PATH.equals(path)) {
            return null;
        }
        switch (method) {
            case "addDeviceShare":
                return add(params.getAsJsonArray("shares"), account, devices);
            case "getShareList": {
                JsonArray list = new JsonArray();
                for (Share share : shares) {
                    if (share.owner.equals(account)) {
                        list.add(toJson(share));
                    }
                }
                JsonArray social = new JsonArray();
                for (JsonObject link : socialShares.values()) {
                    if (link.get("owner").getAsString().equals(account)) {
                        social.add(link);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("shareList", list);
                result.add("socialList", social);
                return Answer.ok(result);
            }
            case "getSharerShareList": {
                JsonArray list = new JsonArray();
                for (Share share : shares) {
                    if (share.sharer.equals(account)) {
                        JsonObject item = toJson(share);
                        item.addProperty("ownerAlias", friendsOf(share.sharer).getOrDefault(share.owner, ""));
                        list.add(item);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("shareList", list);
                return Answer.ok(result);
            }
            case "modifyDeviceShare":
                return modify(params.getAsJsonArray("shares"), account);
            case "cancelDeviceShare":
                return cancel(params, account);
            case "changeShareEnable":
                return changeEnable(params, account);
            case "getFriendList": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> friend : friendsOf(account).entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("account", friend.getKey());
                    item.addProperty("alias", friend.getValue());
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("friendList", list);
                return Answer.ok(result);
            }
            case "addFriend": {
                String friend = params.get("account").getAsString();
                if (friend.equals(account)) {
                    return Answer.error(SELF, "can't be one's own friend");
                }
                if (!accounts.exists(friend)) {
                    return Answer.error(NO_SUCH_ACCOUNT, "no account " + friend);
                }
                friendsOf(account).put(friend, params.has("alias") ? params.get("alias").getAsString() : "");
                return Answer.ok(new JsonObject());
            }
            case "modifyFriendAlias": {
                String friend = params.get("account").getAsString();
                if (!friendsOf(account).containsKey(friend)) {
                    return Answer.error(NO_SUCH_ACCOUNT, "no friend " + friend);
                }
                friendsOf(account).put(friend, params.get("alias").getAsString());
                return Answer.ok(new JsonObject());
            }
            case "deleteFriend": {
                String friend = params.get("account").getAsString();
                friendsOf(account).remove(friend);
                shares.removeIf(share -> share.owner.equals(account) && share.sharer.equals(friend));
                return Answer.ok(new JsonObject());
            }
            case "addSocialShare":
                return addSocial(params, account, devices);
            case "modifySocialShare":
            case "cancelSocialShare": {
                String id = params.has("shareId") ? params.get("shareId").getAsString() : "";
                JsonObject link = socialShares.get(id);
                if (link == null || !link.get("owner").getAsString().equals(account)) {
                    return Answer.error(NO_SUCH_SHARE, "no share " + id);
                }
                if (method.equals("cancelSocialShare")) {
                    socialShares.remove(id);
                } else {
                    for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                        link.add(entry.getKey(), entry.getValue());
                    }
                }
                return Answer.ok(new JsonObject());
            }
            default:
                return Answer.error(CloudServer.UNKNOWN_METHOD, "no share method " + method);
        }
    }

    private LinkedHashMap<String, String> friendsOf(String account) {
        return friends.computeIfAbsent(account, key -> new LinkedHashMap<>());
    }

    /** All of the request's shares are checked before any is kept; a new sharer becomes a friend. */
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
            Share share = new Share("share-" + (lastId + added.size() + 1), owner, deviceId, channelId, sharer);
            setTerms(share, item);
            added.add(share);
        }
        lastId += added.size();
        shares.addAll(added);
        JsonArray ids = new JsonArray();
        for (Share share : added) {
            ids.add(share.id);
            friendsOf(owner).putIfAbsent(share.sharer, "");
        }
        JsonObject result = new JsonObject();
        result.add("shareIds", ids);
        return Answer.ok(result);
    }

    private static void setTerms(Share share, JsonObject item) {
        share.permissions = item.get("permissions").getAsInt();
        share.periods = item.has("periods") ? item.getAsJsonArray("periods") : new JsonArray();
        share.weekdays = item.has("weekdays") ? item.get("weekdays").getAsInt() : 0b1111111;
    }

    private Share ownShare(String id, String owner) {
        for (Share share : shares) {
            if (share.id.equals(id) && share.owner.equals(owner)) {
                return share;
            }
        }
        return null;
    }

    private Answer modify(JsonArray request, String owner) {
        for (JsonElement element : request) {
            if (ownShare(element.getAsJsonObject().get("shareId").getAsString(), owner) == null) {
                return Answer.error(NO_SUCH_SHARE, "no share " + element);
            }
        }
        for (JsonElement element : request) {
            JsonObject item = element.getAsJsonObject();
            setTerms(ownShare(item.get("shareId").getAsString(), owner), item);
        }
        return Answer.ok(new JsonObject());
    }

    /**
     * Ends shares by id ("shareIds") or by a device's channels ("deviceId", "channelIds"): the
     * owner's shares, or the account's own place in a share it was given.
     */
    private Answer cancel(JsonObject params, String account) {
        Set<String> ids = new LinkedHashSet<>();
        if (params.has("shareIds")) {
            for (JsonElement id : params.getAsJsonArray("shareIds")) {
                ids.add(id.getAsString());
            }
        }
        Set<Integer> channels = new LinkedHashSet<>();
        if (params.has("channelIds")) {
            for (JsonElement channel : params.getAsJsonArray("channelIds")) {
                channels.add(channel.getAsInt());
            }
        }
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : null;
        int removed = 0;
        for (Iterator<Share> it = shares.iterator(); it.hasNext(); ) {
            Share share = it.next();
            if (!share.owner.equals(account) && !share.sharer.equals(account)) {
                continue;
            }
            if (ids.contains(share.id) || share.deviceId.equals(deviceId) && channels.contains(share.channelId)) {
                it.remove();
                removed++;
            }
        }
        return removed == 0 && !ids.isEmpty() ? Answer.error(NO_SUCH_SHARE, "no share " + ids) : Answer.ok(new JsonObject());
    }

    private Answer changeEnable(JsonObject params, String owner) {
        for (String key : new String[] {"disable", "enable"}) {
            for (JsonElement id : params.getAsJsonArray(key)) {
                Share share = ownShare(id.getAsString(), owner);
                if (share == null) {
                    return Answer.error(NO_SUCH_SHARE, "no share " + id);
                }
                share.enable = key.equals("enable");
            }
        }
        return Answer.ok(new JsonObject());
    }

    /** A live link of one of the owner's devices: the app's settings kept as given, with an id. */
    private Answer addSocial(JsonObject params, String owner, List<String> devices) {
        String deviceId = params.get("deviceId").getAsString();
        if (!devices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject link = params.deepCopy();
        String id = "link-" + (++lastId);
        link.addProperty("shareId", id);
        link.addProperty("owner", owner);
        link.addProperty("createTime", System.currentTimeMillis() / 1000);
        socialShares.put(id, link);
        JsonObject result = new JsonObject();
        result.addProperty("shareId", id);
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
        item.add("periods", share.periods.deepCopy());
        item.addProperty("weekdays", share.weekdays);
        item.addProperty("enable", share.enable);
        item.addProperty("createTime", share.createTime);
        return item;
    }
}
