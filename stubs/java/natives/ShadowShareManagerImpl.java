/*
 * Requests build a JSON params object, and post() sends it with its method name to the cloud URL
 * from CloudPassthrough, with the TPNetworkContext token, giving back an {error code, result
 * object} pair. When a change succeeds, changed() reloads the own-share, live-link and friend
 * lists into the static caches. The getters then build their beans from those caches, holding the
 * SHARE_LIST lock. setShareInfoDBNative clears every cache when the owner id changes.
 * Robolectric's @Resetter calls reset() to clear all the caches between tests.
 */
package natives;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.tpshareexportmodule.bean.DeviceShareInfoForDevList;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoSocialBean;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native share library (libShareListInfo) behind ShareManagerImpl: its requests
 * go to the cloud ("/share/v1/", the stand-in cloud's CloudShares): shares of the owner's devices
 * with friends (add, modify, switch on and off, cancel), the friend list (add, rename, delete),
 * live-link shares for the social apps, and the shares this account was given. Each request that
 * changes something loads the lists again into a local cache, as the library's share database,
 * and the share infos are read from that cache. Results are the cloud's error codes; no answer
 * gives the network error, -1.
 */
@Implements(className = "com.jaltatia.tpshareimplmodule.core.ShareManagerImpl", isInAndroidSdk = false)
public class ShadowShareManagerImpl {

    /** How many friends an account can share with at once. */
    static final int FRIEND_QUOTA = 100;

    /** The account's own shares, the shares it was given, its friends and its live links. */
    private static final List<JsonObject> SHARE_LIST = new ArrayList<>();
    private static final List<JsonObject> SHARER_LIST = new ArrayList<>();
    private static final List<JsonObject> FRIENDS = new ArrayList<>();
    private static final List<JsonObject> SOCIAL_LIST = new ArrayList<>();
    private static String owner = "";

    @Resetter
    public static void reset() {
        synchronized (SHARE_LIST) {
            SHARE_LIST.clear();
            SHARER_LIST.clear();
            FRIENDS.clear();
            SOCIAL_LIST.clear();
            owner = "";
        }
    }

    @Implementation
    protected long init() {
        return 1L;
    }

    /** A new account's share database starts empty. */
    @Implementation
    protected void setShareInfoDBNative(String ownerID, String dir, long handle) {
        synchronized (SHARE_LIST) {
            if (!ownerID.equals(owner)) {
                reset();
                owner = ownerID;
            }
        }
    }

    @Implementation
    protected void readShareInfoFromDBNative(long handle) {
    }

    @Implementation
    protected int removeShareInfoByShareIDNative(String shareInfoID, long handle) {
        synchronized (SHARE_LIST) {
            SHARE_LIST.removeIf(share -> share.get("shareId").getAsString().equals(shareInfoID));
            SHARER_LIST.removeIf(share -> share.get("shareId").getAsString().equals(shareInfoID));
        }
        return 0;
    }

    @Implementation
    protected void setServiceUrlInfo(String brokerServiceUrl, String brokerHTTPSServiceUrl, String deviceRelayServiceUrl,
            String managedRelayServiceUrl, String hlsRelayServiceUrl, long handle) {
    }

    // ---- requests ----

    @Implementation
    protected int shareReqAddDeviceShareNative(ShareInfoDeviceBean[] shareInfos, long handle) {
        JsonArray shares = new JsonArray();
        for (ShareInfoDeviceBean info : shareInfos) {
            JsonObject item = terms(info);
            item.addProperty("deviceId", info.getShareDevice().getCloudDeviceID());
            item.addProperty("channelId", Math.max(info.getShareDevice().getChannelID(), 0));
            item.addProperty("sharer", info.getSharer().getTPLinkID());
            shares.add(item);
        }
        JsonObject params = new JsonObject();
        params.add("shares", shares);
        return changed(post("addDeviceShare", params));
    }

    @Implementation
    protected int shareReqModifyDeviceShareInfoNative(ShareInfoDeviceBean[] targetShareInfo, long handle) {
        JsonArray shares = new JsonArray();
        for (ShareInfoDeviceBean info : targetShareInfo) {
            JsonObject item = terms(info);
            item.addProperty("shareId", info.getShareInfoID());
            shares.add(item);
        }
        JsonObject params = new JsonObject();
        params.add("shares", shares);
        return changed(post("modifyDeviceShare", params));
    }

    @Implementation
    protected int shareReqCancelDeviceShareInfoNative(boolean isWifiInfo, ShareInfoDeviceBean[] shareInfo, long handle) {
        String[] ids = new String[shareInfo.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = shareInfo[i].getShareInfoID();
        }
        return shareReqCancelShareInfoByShareIDNative(isWifiInfo, ids, handle);
    }

    @Implementation
    protected int shareReqCancelShareInfoByShareIDNative(boolean isWifiInfo, String[] shareInfoID, long handle) {
        JsonObject params = new JsonObject();
        params.add("shareIds", array(shareInfoID));
        return changed(post("cancelDeviceShare", params));
    }

    @Implementation
    protected long shareReqCancelShareInfoByDeviceNative(boolean isWifiInfo, String cloudDeviceID, int[] subDeviceIDArray,
            long handle) {
        JsonArray channels = new JsonArray();
        for (int channel : subDeviceIDArray) {
            channels.add(channel);
        }
        JsonObject params = new JsonObject();
        params.addProperty("deviceId", cloudDeviceID);
        params.add("channelIds", channels);
        return changed(post("cancelDeviceShare", params));
    }

    @Implementation
    protected int shareReqChangeShareEnableStatusNative(String[] disableInfoIDArray, String[] enableInfoIDArray,
            String cloudDeviceId, int accountStatus, long handle) {
        JsonObject params = new JsonObject();
        params.add("disable", array(disableInfoIDArray));
        params.add("enable", array(enableInfoIDArray));
        return changed(post("changeShareEnable", params));
    }

    @Implementation
    protected long friendReqAddFriendNative(String account, String alias, long handle) {
        JsonObject params = new JsonObject();
        params.addProperty("account", account);
        params.addProperty("alias", alias);
        return changed(post("addFriend", params));
    }

    @Implementation
    protected long friendReqModifyAliasNative(String sharerID, String alias, long handle) {
        JsonObject params = new JsonObject();
        params.addProperty("account", sharerID);
        params.addProperty("alias", alias);
        return changed(post("modifyFriendAlias", params));
    }

    @Implementation
    protected long shareReqDeleteFriendAndShareListNative(String sharerID, long handle) {
        JsonObject params = new JsonObject();
        params.addProperty("account", sharerID);
        return changed(post("deleteFriend", params));
    }

    @Implementation
    protected int shareReqAddSocialShareNative(ShareInfoSocialBean shareSocialInfo, long handle) {
        Object[] answer = post("addSocialShare", social(shareSocialInfo));
        if ((int) answer[0] == 0) {
            Beans.set(shareSocialInfo, "mShareID", ((JsonObject) answer[1]).get("shareId").getAsString());
        }
        return changed(answer);
    }

    @Implementation
    protected int shareReqModifySocialShareInfoNative(ShareInfoSocialBean targetShareInfo, long handle) {
        JsonObject params = social(targetShareInfo);
        params.addProperty("shareId", targetShareInfo.getShareInfoID());
        return changed(post("modifySocialShare", params));
    }

    @Implementation
    protected int shareReqCancelSocialShareInfoNative(ShareInfoSocialBean shareSocialInfo, long handle) {
        JsonObject params = new JsonObject();
        params.addProperty("shareId", shareSocialInfo.getShareInfoID());
        return changed(post("cancelSocialShare", params));
    }

    @Implementation
    protected long shareReqGetShareListNative(boolean isCache, long handle) {
        return loadShareList();
    }

    @Implementation
    protected long shareReqGetFriendListNative(boolean isCache, long handle) {
        return loadFriends();
    }

    @Implementation
    protected long shareReqGetShareListAndFriendListNative(boolean isCache, long handle) {
        int code = loadShareList();
        return code != 0 ? code : loadFriends();
    }

    @Implementation
    protected long shareReqGetShareListAsSharerNative(long handle) {
        Object[] answer = post("getSharerShareList", new JsonObject());
        if ((int) answer[0] == 0) {
            fill(SHARER_LIST, ((JsonObject) answer[1]).getAsJsonArray("shareList"));
        }
        return (int) answer[0];
    }

    @Implementation
    protected int shareReqGetIntimateShareListByDeviceAsOwnerNative(String cloudDeviceID, int subDeviceID, long handle) {
        return loadShareList();
    }

    @Implementation
    protected int shareReqGetIntimateShareListBySharerAsOwnerNative(String sharerID, long handle) {
        return loadShareList();
    }

    /** Waking a device to ask it for its share state: the stand-in's devices need no knock. */
    @Implementation
    protected int shareReqKnockDeviceNative(String cloudDeviceID, int subDeviceID, long handle) {
        return 0;
    }

    // ---- reads from the cache ----

    @Implementation
    protected ArrayList<ShareInfoDeviceBean> shareGetShareInfoBySharerIDNative(String sharerID, long handle) {
        ArrayList<ShareInfoDeviceBean> result = new ArrayList<>();
        synchronized (SHARE_LIST) {
            for (JsonObject share : SHARE_LIST) {
                if (share.get("sharer").getAsString().equals(sharerID)) {
                    result.add(shareInfo(share));
                }
            }
        }
        return result;
    }

    /** A channel's shares: the owner's with each friend and its live link, or the one it was given. */
    @Implementation
    protected ArrayList<Object> shareGetShareInfoByDeviceIDNative(String cloudDeviceID, int subDeviceID, boolean isBattery,
            long handle) {
        ArrayList<Object> result = new ArrayList<>();
        synchronized (SHARE_LIST) {
            for (List<JsonObject> list : List.of(SHARE_LIST, SHARER_LIST)) {
                for (JsonObject share : list) {
                    if (ofChannel(share, cloudDeviceID, subDeviceID)) {
                        result.add(shareInfo(share));
                    }
                }
            }
            for (JsonObject link : SOCIAL_LIST) {
                if (ofChannel(link, cloudDeviceID, subDeviceID)) {
                    result.add(socialInfo(link));
                }
            }
        }
        return result;
    }

    @Implementation
    protected ShareInfoSocialBean shareGetSocialInfoByDeviceIDNative(String cloudDeviceID, int subDeviceID, long handle) {
        synchronized (SHARE_LIST) {
            for (JsonObject link : SOCIAL_LIST) {
                if (ofChannel(link, cloudDeviceID, subDeviceID)) {
                    return socialInfo(link);
                }
            }
        }
        return null;
    }

    /** One row per shared channel of the owner's devices, with how many friends it is shared with. */
    @Implementation
    protected ArrayList<ShareDeviceBean> shareGetShareListByDeviceNative(long handle) {
        Map<String, ShareDeviceBean> devices = new LinkedHashMap<>();
        synchronized (SHARE_LIST) {
            for (JsonObject share : SHARE_LIST) {
                String key = share.get("deviceId").getAsString() + "/" + share.get("channelId").getAsInt();
                if (!devices.containsKey(key)) {
                    devices.put(key, device(share, countShares(share.get("deviceId").getAsString(),
                            share.get("channelId").getAsInt())));
                }
            }
        }
        return new ArrayList<>(devices.values());
    }

    @Implementation
    protected ArrayList<ShareContactsBean> shareGetSharedIDsNative(long handle) {
        ArrayList<ShareContactsBean> result = new ArrayList<>();
        synchronized (SHARE_LIST) {
            for (JsonObject friend : FRIENDS) {
                String account = friend.get("account").getAsString();
                int count = 0;
                for (JsonObject share : SHARE_LIST) {
                    if (share.get("sharer").getAsString().equals(account)) {
                        count++;
                    }
                }
                result.add(new ShareContactsBean(friend.get("alias").getAsString(), account, count, count > 0));
            }
        }
        return result;
    }

    /** The friends the account may still share with: the quota less those it shares with now. */
    @Implementation
    protected int friendGetRemainShareQuotaNative(long handle) {
        int sharing = 0;
        for (ShareContactsBean friend : shareGetSharedIDsNative(handle)) {
            if (friend.isInShareQuota()) {
                sharing++;
            }
        }
        return FRIEND_QUOTA - sharing;
    }

    @Implementation
    protected int shareGetIntimateShareCountByDeviceIDNative(String cloudDeviceID, int subDeviceID, long handle) {
        return countShares(cloudDeviceID, subDeviceID);
    }

    @Implementation
    protected boolean shareGetDeviceIsSharingNative(String cloudDeviceID, int subDeviceID, boolean isBattery, long handle) {
        return countShares(cloudDeviceID, subDeviceID) > 0;
    }

    @Implementation
    protected boolean shareIsShareExistNative(String cloudDeviceID, String contactsID, long handle) {
        synchronized (SHARE_LIST) {
            for (JsonObject share : SHARE_LIST) {
                if (share.get("deviceId").getAsString().equals(cloudDeviceID)
                        && share.get("sharer").getAsString().equals(contactsID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The device list's view of the shares: each device shared with this account (from others, on
     * or off, inside its period now or not) and each device it shares. Answered once, for Wi-Fi
     * devices (the list asks for Wi-Fi and battery devices and joins both).
     */
    @Implementation
    protected ArrayList<DeviceShareInfoForDevList> shareGetShareInfoListForDevListNative(boolean isWifiDevice, long handle) {
        ArrayList<DeviceShareInfoForDevList> result = new ArrayList<>();
        if (!isWifiDevice) {
            return result;
        }
        synchronized (SHARE_LIST) {
            int seq = 0;
            for (JsonObject share : SHARER_LIST) {
                String deviceId = share.get("deviceId").getAsString();
                String alias = share.has("ownerAlias") ? share.get("ownerAlias").getAsString() : "";
                result.add(new DeviceShareInfoForDevList(share.get("shareId").getAsString(), deviceId, localId(deviceId),
                        share.get("channelId").getAsInt(), true, share.get("enable").getAsBoolean(), inPeriod(share),
                        alias.isEmpty() ? share.get("owner").getAsString() : alias, false, seq++, name(deviceId)));
            }
            for (JsonObject share : SHARE_LIST) {
                String deviceId = share.get("deviceId").getAsString();
                result.add(new DeviceShareInfoForDevList(share.get("shareId").getAsString(), deviceId, localId(deviceId),
                        share.get("channelId").getAsInt(), false, share.get("enable").getAsBoolean(), true, "", true, seq++,
                        name(deviceId)));
            }
        }
        return result;
    }

    @Implementation
    protected ArrayList<DeviceShareInfoForDevList> shareGetShareInfoByCloudDeviceIDNative(String cloudDeviceID,
            boolean isWiFiInfo, long handle) {
        ArrayList<DeviceShareInfoForDevList> result = new ArrayList<>();
        for (DeviceShareInfoForDevList info : shareGetShareInfoListForDevListNative(true, handle)) {
            if (info.getCloudDeviceID().equals(cloudDeviceID)) {
                result.add(info);
            }
        }
        return result;
    }

    /** A live link's address: the cloud's live page of the share, for one social app. */
    @Implementation
    protected String shareGenerateSocialShareUrlNative(String shareInfoID, String platform, long handle) {
        return CloudPassthrough.baseUrl() + "/share/live/" + shareInfoID + "?platform=" + platform;
    }

    @Implementation
    protected String shareGetAppDownloadUrlNative(long handle) {
        return CloudPassthrough.baseUrl() + "/app/download";
    }

    /** Whether a device shared with this account is in its share period now (device list). */
    static boolean inSharePeriod(String cloudDeviceID) {
        synchronized (SHARE_LIST) {
            for (JsonObject share : SHARER_LIST) {
                if (share.get("deviceId").getAsString().equals(cloudDeviceID)) {
                    return share.get("enable").getAsBoolean() && inPeriod(share);
                }
            }
        }
        return true;
    }

    // ---- helpers ----

    private static int loadShareList() {
        Object[] answer = post("getShareList", new JsonObject());
        if ((int) answer[0] == 0) {
            fill(SHARE_LIST, ((JsonObject) answer[1]).getAsJsonArray("shareList"));
            fill(SOCIAL_LIST, ((JsonObject) answer[1]).getAsJsonArray("socialList"));
        }
        return (int) answer[0];
    }

    private static int loadFriends() {
        Object[] answer = post("getFriendList", new JsonObject());
        if ((int) answer[0] == 0) {
            fill(FRIENDS, ((JsonObject) answer[1]).getAsJsonArray("friendList"));
        }
        return (int) answer[0];
    }

    /** A change kept by the cloud is followed by loading the lists again; answers its code. */
    private static int changed(Object[] answer) {
        if ((int) answer[0] == 0) {
            loadShareList();
            loadFriends();
        }
        return (int) answer[0];
    }

    private static void fill(List<JsonObject> cache, JsonArray items) {
        synchronized (SHARE_LIST) {
            cache.clear();
            if (items != null) {
                for (JsonElement item : items) {
                    cache.add(item.getAsJsonObject());
                }
            }
        }
    }

    private static JsonArray array(String[] values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static boolean ofChannel(JsonObject share, String cloudDeviceID, int channelId) {
        return share.get("deviceId").getAsString().equals(cloudDeviceID)
                && Math.max(share.get("channelId").getAsInt(), 0) == channelId;
    }

    private static int countShares(String cloudDeviceID, int channelId) {
        int count = 0;
        synchronized (SHARE_LIST) {
            for (JsonObject share : SHARE_LIST) {
                if (ofChannel(share, cloudDeviceID, Math.max(channelId, 0))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A share's period, weekdays and permissions as the cloud keeps them. */
    private static JsonObject terms(ShareInfoDeviceBean info) {
        JsonArray periods = new JsonArray();
        if (info.getPeriods() != null) {
            for (SharePeriodBean period : info.getPeriods()) {
                JsonObject item = new JsonObject();
                item.addProperty("startHour", period.getStartHour());
                item.addProperty("startMinute", period.getStartMinute());
                item.addProperty("endHour", period.getEndHour());
                item.addProperty("endMinute", period.getEndMinute());
                periods.add(item);
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("permissions", info.getPermissions());
        item.add("periods", periods);
        item.addProperty("weekdays", info.getWeekdays());
        return item;
    }

    private static ArrayList<SharePeriodBean> periods(JsonObject share) {
        ArrayList<SharePeriodBean> periods = new ArrayList<>();
        for (JsonElement element : share.getAsJsonArray("periods")) {
            JsonObject item = element.getAsJsonObject();
            periods.add(new SharePeriodBean(item.get("startHour").getAsInt(), item.get("startMinute").getAsInt(),
                    item.get("endHour").getAsInt(), item.get("endMinute").getAsInt()));
        }
        return periods.isEmpty() ? SharePeriodBean.getDefaultSharePeriodList() : periods;
    }

    /** Now is on one of the share's weekdays (bit 0 Monday) and inside one of its periods. */
    private static boolean inPeriod(JsonObject share) {
        Calendar now = Calendar.getInstance();
        int weekday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if ((share.get("weekdays").getAsInt() & (1 << weekday)) == 0) {
            return false;
        }
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (SharePeriodBean period : periods(share)) {
            int start = period.getStartHour() * 60 + period.getStartMinute();
            int end = period.getEndHour() * 60 + period.getEndMinute();
            if (minute >= start && (minute <= end || end <= start)) {
                return true;
            }
        }
        return false;
    }

    private static ShareInfoDeviceBean shareInfo(JsonObject share) {
        String sharerID = share.get("sharer").getAsString();
        String ownerID = share.get("owner").getAsString();
        String alias = "";
        for (JsonObject friend : FRIENDS) {
            if (friend.get("account").getAsString().equals(sharerID)) {
                alias = friend.get("alias").getAsString();
            }
        }
        ShareInfoDeviceBean info = new ShareInfoDeviceBean(share.get("shareId").getAsString(), new ShareContactsBean(ownerID, ownerID),
                device(share, countShares(share.get("deviceId").getAsString(), share.get("channelId").getAsInt())), "",
                share.get("createTime").getAsLong(), 0, 0, true, periods(share), new ShareContactsBean(alias, sharerID),
                share.get("permissions").getAsInt(), share.get("weekdays").getAsInt());
        info.setEnable(share.get("enable").getAsBoolean());
        return info;
    }

    /** The shared channel as the share screens show it: the device list's name and local id. */
    private static ShareDeviceBean device(JsonObject share, int sharerCount) {
        String deviceId = share.get("deviceId").getAsString();
        ShareDeviceBean device = new ShareDeviceBean(deviceId, localId(deviceId), share.get("channelId").getAsInt(),
                name(deviceId), 0, ShadowTPDeviceInfoStorageContext.CAMERA_SHARE, name(deviceId), false, sharerCount, 0, 1,
                false, false, 0);
        device.setPermissions(share.get("permissions").getAsInt());
        device.setPeriods(periods(share));
        device.setWeekdays(share.get("weekdays").getAsInt());
        return device;
    }

    private static long localId(String cloudDeviceID) {
        ShadowTPDeviceInfoStorageContext.Device device = ShadowTPDeviceInfoStorageContext.DEVICES.get(cloudDeviceID);
        return device == null ? -1L : device.id;
    }

    private static String name(String cloudDeviceID) {
        ShadowTPDeviceInfoStorageContext.Device device = ShadowTPDeviceInfoStorageContext.DEVICES.get(cloudDeviceID);
        return device == null ? cloudDeviceID : device.alias.isEmpty() ? device.name : device.alias;
    }

    /** A live link's settings as the app's bean holds them. */
    private static JsonObject social(ShareInfoSocialBean bean) {
        JsonObject params = new JsonObject();
        String cloudId = "";
        for (ShadowTPDeviceInfoStorageContext.Device device : ShadowTPDeviceInfoStorageContext.DEVICES.values()) {
            if (device.id == bean.getDeviceID()) {
                cloudId = device.cloudId;
            }
        }
        params.addProperty("deviceId", cloudId);
        params.addProperty("channelId", Math.max(bean.getChannelID(), 0));
        params.addProperty("platforms", bean.getPlatforms());
        params.addProperty("password", bean.getPassword() == null ? "" : bean.getPassword());
        params.addProperty("endYear", bean.getEndYear());
        params.addProperty("endMonth", bean.getEndMonth());
        params.addProperty("endDay", bean.getEndDay());
        params.addProperty("endHour", bean.getEndHour());
        params.addProperty("endMinute", bean.getEndMinute());
        return params;
    }

    private static ShareInfoSocialBean socialInfo(JsonObject link) {
        String deviceId = link.get("deviceId").getAsString();
        ShareInfoSocialBean bean = new ShareInfoSocialBean(localId(deviceId), link.get("channelId").getAsInt(), name(deviceId));
        Beans.set(bean, "mShareID", link.get("shareId").getAsString());
        bean.setPlatforms(link.get("platforms").getAsInt());
        String password = link.get("password").getAsString();
        bean.setPassword(password);
        bean.setNeedPassword(!password.isEmpty());
        bean.setEndYear(link.get("endYear").getAsInt());
        bean.setEndMonth(link.get("endMonth").getAsInt());
        bean.setEndDay(link.get("endDay").getAsInt());
        bean.setEndHour(link.get("endHour").getAsInt());
        bean.setEndMinute(link.get("endMinute").getAsInt());
        return bean;
    }

    /** {error code, result object} of a POST of {"method", "params"} to the cloud's /share/v1/. */
    private static Object[] post(String method, JsonObject params) {
        JsonObject body = new JsonObject();
        body.addProperty("method", method);
        body.add("params", params);
        try {
            Object client = Beans.get(Beans.type("com.jaltatia.tpnetworkutil.TPNetworkContext"), "INSTANCE");
            Object token = Beans.get(client, "token");
            URL url = new URL(CloudPassthrough.baseUrl() + "/share/v1/?token="
                    + URLEncoder.encode(token == null ? "" : token.toString(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(bytes);
            }
            JsonObject answer = JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8.name())).getAsJsonObject();
            int error = answer.has("error_code") ? answer.get("error_code").getAsInt() : 0;
            JsonObject result = answer.has("result") && answer.get("result").isJsonObject()
                    ? answer.getAsJsonObject("result") : new JsonObject();
            return new Object[] {error, result};
        } catch (IOException | RuntimeException e) {
            return new Object[] {CloudPassthrough.NETWORK_ERROR, new JsonObject()};
        }
    }
}
