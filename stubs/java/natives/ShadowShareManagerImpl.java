package natives;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tplibcomm.bean.SharePeriodBean;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native share library (libShareListInfo) behind ShareManagerImpl: a device
 * share goes to the cloud ("/share/v1/" addDeviceShare, the stand-in cloud's CloudShares), the
 * owner's share list is fetched from there (getShareList) into a local cache, as the library's
 * share database, and the share infos are read from that cache. Results are the cloud's error
 * codes; no answer gives the network error, -1.
 */
@Implements(className = "com.jaltatia.tpshareimplmodule.core.ShareManagerImpl", isInAndroidSdk = false)
public class ShadowShareManagerImpl {

    private static final List<JsonObject> SHARE_LIST = new ArrayList<>();

    @Resetter
    public static void reset() {
        synchronized (SHARE_LIST) {
            SHARE_LIST.clear();
        }
    }

    @Implementation
    protected long init() {
        return 1L;
    }

    @Implementation
    protected int shareReqAddDeviceShareNative(ShareInfoDeviceBean[] shareInfos, long handle) {
        JsonArray shares = new JsonArray();
        for (ShareInfoDeviceBean info : shareInfos) {
            JsonObject item = new JsonObject();
            item.addProperty("deviceId", info.getShareDevice().getCloudDeviceID());
            item.addProperty("channelId", Math.max(info.getShareDevice().getChannelID(), 0));
            item.addProperty("sharer", info.getSharer().getTPLinkID());
            item.addProperty("permissions", info.getPermissions());
            shares.add(item);
        }
        JsonObject params = new JsonObject();
        params.add("shares", shares);
        return (int) post("addDeviceShare", params)[0];
    }

    @Implementation
    protected long shareReqGetShareListNative(boolean isCache, long handle) {
        Object[] answer = post("getShareList", new JsonObject());
        if ((int) answer[0] == 0) {
            synchronized (SHARE_LIST) {
                SHARE_LIST.clear();
                for (JsonElement element : ((JsonObject) answer[1]).getAsJsonArray("shareList")) {
                    SHARE_LIST.add(element.getAsJsonObject());
                }
            }
        }
        return (int) answer[0];
    }

    @Implementation
    protected ArrayList<ShareInfoDeviceBean> shareGetShareInfoBySharerIDNative(String sharerID, long handle) {
        ArrayList<ShareInfoDeviceBean> result = new ArrayList<>();
        synchronized (SHARE_LIST) {
            for (JsonObject share : SHARE_LIST) {
                if (!share.get("sharer").getAsString().equals(sharerID)) {
                    continue;
                }
                result.add(shareInfo(share));
            }
        }
        return result;
    }

    /** The cached shares of one device's channel. */
    @Implementation
    protected ArrayList<ShareInfoDeviceBean> shareGetShareInfoByDeviceIDNative(String cloudDeviceID, int subDeviceID,
            boolean isBattery, long handle) {
        ArrayList<ShareInfoDeviceBean> result = new ArrayList<>();
        synchronized (SHARE_LIST) {
            for (JsonObject share : SHARE_LIST) {
                if (share.get("deviceId").getAsString().equals(cloudDeviceID)
                        && Math.max(share.get("channelId").getAsInt(), 0) == subDeviceID) {
                    result.add(shareInfo(share));
                }
            }
        }
        return result;
    }

    private static ShareInfoDeviceBean shareInfo(JsonObject share) {
        String sharerID = share.get("sharer").getAsString();
        String ownerID = share.get("owner").getAsString();
        String deviceId = share.get("deviceId").getAsString();
        ShareDeviceBean device = new ShareDeviceBean(deviceId, 0L, share.get("channelId").getAsInt(), deviceId,
                0, 0, deviceId, false, false, false, 0);
        return new ShareInfoDeviceBean(share.get("shareId").getAsString(), new ShareContactsBean(ownerID, ownerID), device, "",
                share.get("createTime").getAsLong(), 0, 0, true, SharePeriodBean.getDefaultSharePeriodList(),
                new ShareContactsBean(sharerID, sharerID), share.get("permissions").getAsInt(),
                ShareInfoDeviceBean.getDefaultWeekday());
    }

    /** Devices shared with this account, for the device list: the stand-in's cache holds none. */
    @Implementation
    protected ArrayList<Object> shareGetShareInfoListForDevListNative(boolean isWifiDevice, long handle) {
        return new ArrayList<>();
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
