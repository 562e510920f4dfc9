package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a router's mesh and the devices it finds near it, reached through the cloud
 * passthrough, written from the app's mesh adding requests (addMeshClientAction,
 * queryOnboardingStatusJob, routerPassthroughPollCoroutine): a test puts a new device near a
 * router of the account (meshClient), which the router lists among the devices its mesh found
 * (the device library's router bean reads clients); "hyfi" "add_mesh_client" ({mac, cap_al_mac,
 * ssid}) takes a found device onto the router's network, where it reaches the cloud
 * (CloudDeviceAdd.online); "mapd" "query_onboarding_status" ([mac]) answers each device's
 * onboarding status by its MAC (7 once it is on the network, 0 while it isn't); "router_passthrough"
 * "passthrough_to_subdevice" ({mac, msg}) asks a device on the network for its basic info, and it
 * answers its QR code as "barcode" (-40108 while it isn't on the network). A router the account
 * doesn't have is not found; a device the router didn't find gives -1. Other passthroughs: null.
 */
public final class CloudMeshRouters {

    /** A device near a router, found through its mesh. */
    public static final class Client {
        public final String mac;
        public final String qrCode;
        public final String model;
        /** The router unit's MAC it is found by, and the router's Wi-Fi it is offered. */
        public final String capAlMac;
        public final String ssid;
        boolean joined;

        Client(String mac, String qrCode, String model, String capAlMac, String ssid) {
            this.mac = mac;
            this.qrCode = qrCode;
            this.model = model;
            this.capAlMac = capAlMac;
            this.ssid = ssid;
        }
    }

    private static final Map<String, List<Client>> CLIENTS = new LinkedHashMap<>();

    private CloudMeshRouters() {
    }

    /**
     * The device (camera) with this MAC and QR code is near the router with that cloud id, which
     * finds it through its unit capAlMac and offers it its Wi-Fi ssid.
     */
    public static synchronized void meshClient(String router, String mac, String qrCode, String model, String capAlMac, String ssid) {
        CLIENTS.computeIfAbsent(router, r -> new ArrayList<>()).add(new Client(mac, qrCode, model, capAlMac, ssid));
    }

    /** The devices the router with that cloud id found through its mesh. */
    public static synchronized List<Client> clients(String router) {
        return new ArrayList<>(CLIENTS.getOrDefault(router, new ArrayList<>()));
    }

    public static synchronized void reset() {
        CLIENTS.clear();
    }

    private static Client client(String router, String mac) {
        for (Client client : CLIENTS.getOrDefault(router, new ArrayList<>())) {
            if (client.mac.equalsIgnoreCase(mac)) {
                return client;
            }
        }
        return null;
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        JsonObject request = data.getAsJsonObject();
        boolean add = request.has("hyfi") && request.get("hyfi").isJsonObject()
                && request.getAsJsonObject("hyfi").has("add_mesh_client");
        boolean status = request.has("mapd") && request.get("mapd").isJsonObject()
                && request.getAsJsonObject("mapd").has("query_onboarding_status");
        boolean passthrough = request.has("router_passthrough") && request.get("router_passthrough").isJsonObject();
        if (!add && !status && !passthrough) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        if (add) {
            for (JsonElement each : request.getAsJsonObject("hyfi").getAsJsonArray("add_mesh_client")) {
                Client client = client(deviceId, each.getAsJsonObject().get("mac").getAsString());
                if (client == null) {
                    return Answer.error(-1, "no such mesh client");
                }
                client.joined = true;
                CloudDeviceAdd.online(client.qrCode);
            }
        }
        if (status) {
            for (JsonElement each : request.getAsJsonObject("mapd").getAsJsonArray("query_onboarding_status")) {
                Client client = client(deviceId, each.getAsString());
                answer.addProperty(each.getAsString(), client == null ? -1 : client.joined ? 7 : 0);
            }
        }
        if (passthrough) {
            JsonObject sub = request.getAsJsonObject("router_passthrough").getAsJsonObject("passthrough_to_subdevice");
            Client client = sub == null || !sub.has("mac") ? null : client(deviceId, sub.get("mac").getAsString());
            if (client == null) {
                return Answer.error(-1, "no such mesh client");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("error_code", client.joined ? 0 : -40108);
            if (client.joined) {
                JsonObject basic = new JsonObject();
                basic.addProperty("barcode", client.qrCode);
                basic.addProperty("device_model", client.model);
                JsonObject info = new JsonObject();
                info.add("basic_info", basic);
                reply.add("device_info", info);
            }
            answer.add("reply", reply);
        }
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
