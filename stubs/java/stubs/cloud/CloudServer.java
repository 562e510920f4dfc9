package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's cloud, on loopback: the service URLs (/ipcservice/), accounts
 * (CloudAccounts), homes and device groups (CloudGroups), the device list (CloudDevices), cloud
 * plans (CloudPlans), the shop's orders, vouchers and coupons (CloudShop), robot vacuums reached by
 * passthrough (CloudRobots) and its Discover content (CloudDiscover, under /discovery/,
 * open without signing in), answering what the app's
 * callers send through com.jaltatia.tpnetworkutil.TPNetworkContext: a POST of
 * {"method", "params"} to a sub-URL with the account's token in the query, answered by
 * {"error_code", "msg", "result"}. Written from the callers, not from the maker's service.
 *
 * Start: mvn -q -DskipTests test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubs.cloud.CloudServer [-Dexec.args=PORT] (default port 18480, the app's
 * default cloud address). Tests start it in-process with start(0) on a free port.
 */
public final class CloudServer {

    public static final int DEFAULT_PORT = 18480;
    static final int UNKNOWN_METHOD = -3;
    private static final String DISCOVERY = "/discovery/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stand-in-cloud");
        thread.setDaemon(true);
        return thread;
    });
    private final CloudAccounts accounts = new CloudAccounts();
    private final CloudGroups groups = new CloudGroups();
    private final CloudDevices devices = new CloudDevices(groups, account -> this.shares.sharedWith(account));
    private final CloudDiscover discover = new CloudDiscover(accounts);
    private final CloudPlans plans = new CloudPlans();
    private final CloudShop shop = new CloudShop(plans);
    private final java.util.Map<String, JsonObject> companyServices = new java.util.concurrent.ConcurrentHashMap<>();
    private final CloudRobots robots = new CloudRobots();
    private final CloudMessages messages = new CloudMessages(devices);
    private final CloudShares shares = new CloudShares(accounts);
    private final CloudFaqs faqs = new CloudFaqs();
    private final CloudFindPwd findPwd = new CloudFindPwd();
    private final CloudReminderPlans reminderPlans = new CloudReminderPlans();
    private final CloudSpace space = new CloudSpace();
    private final CloudFlowCards flowCards = new CloudFlowCards();
    private final CloudFirmware firmware = new CloudFirmware(devices);
    private volatile boolean dropping;

    private CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static CloudServer start(int port) throws IOException {
        CloudServer cloud = new CloudServer(port);
        cloud.discover.pictures = cloud.url() + CloudDiscover.PICTURES;
        CloudRings.start(cloud.url());
        cloud.server.start();
        return cloud;
    }

    public static void main(String[] args) throws IOException {
        CloudServer cloud = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[stand-in cloud] listening on " + cloud.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code the cloud logged for an account name. */
    public String verificationCode(String account) {
        return accounts.lastCode(account);
    }

    /** The verification code the cloud sent last to an account name, while unused. */
    public String lastSentCode(String account) {
        return accounts.lastSentCode(account);
    }

    /** A WeChat sign-in code for the WeChat user bound to account; see CloudAccounts.wechatCode. */
    public String wechatCode(String account) {
        return accounts.wechatCode(account);
    }

    public void addDevice(String account, String deviceId, String deviceType, String alias, boolean online) {
        devices.add(account, deviceId, deviceType, alias, online);
        // A solar controller reports its status from the start: until a test gives it readings, it
        // holds no battery (its three battery temperatures read -40) and nothing flows.
        if ("VIDEO.SOLARPOWER".equals(deviceType) && CloudCameras.section(deviceId, "device_info", "sc_device_status") == null) {
            JsonObject status = new JsonObject();
            JsonArray temperatures = new JsonArray();
            JsonArray inserted = new JsonArray();
            for (int i = 0; i < 3; i++) {
                temperatures.add(-40);
                inserted.add("0");
            }
            status.add("battery_temp", temperatures);
            status.add("battery_insert_status", inserted);
            CloudCameras.put(deviceId, "device_info", "sc_device_status", status);
        }
    }

    /** The id of an account's group of that identity: its home (MY_FAMILY), ALL_DEVICE or FAVORITES. */
    public String groupId(String account, String identity) {
        return groups.idOf(account, identity);
    }

    /** One of the account's devices is of that model and runs that firmware version. */
    public void setFirmware(String account, String deviceId, String model, String version) {
        devices.model(account, deviceId, model);
        devices.firmware(deviceId, version);
    }

    /** The maker releases a firmware version for a device model (upgrade level, date, release log). */
    public void releaseFirmware(String model, String version, int level, String date, String log) {
        firmware.release(model, version, level, date, log);
    }

    /** The firmware version the device runs, as the cloud's list has it ("" when unknown). */
    public String firmwareOf(String deviceId) {
        JsonObject device = devices.find(deviceId);
        return device != null && device.has("fwVer") ? device.get("fwVer").getAsString() : "";
    }

    /** The ids of the devices in an account's list. */
    public java.util.List<String> deviceIds(String account) {
        return devices.ids(account);
    }

    /** The ids of the devices of an account's group, in the order the cloud lists them. */
    public java.util.List<String> deviceIds(String account, String groupId) {
        return devices.ids(account, groupId);
    }

    public void grantPlan(String deviceId, int channelId, JsonObject service) {
        plans.grant(deviceId, channelId, service);
    }

    /** A reminder plan of an account (reminders it holds, days it runs); see CloudReminderPlans. */
    public void grantReminderPlan(String account, int productId, String name, int reminders, int days) {
        reminderPlans.grant(account, productId, name, reminders, days);
    }

    /** A cloud space plan of an account (capacity in bytes, days it runs); see CloudSpace. */
    public void grantSpacePlan(String account, int productId, String name, long capacity, int days) {
        space.grant(account, productId, name, capacity, days);
    }

    /** A collection tag of an account, as the app adds one; see CloudCollectionTags. Returns its id. */
    public long addCollectionTag(String account, String name) {
        JsonObject params = new JsonObject();
        params.addProperty("tagName", name);
        return CloudCollectionTags.answer("/tcss/collection/v1/", "addTag", params, account)
                .result.getAsJsonObject().get("baseTagId").getAsLong();
    }

    /** A clip an account collected into its cloud collection; see CloudCollections. */
    public long collectClip(String account, String deviceId, int channelId, String deviceName, long startMillis,
            int durationSeconds, long sizeBytes, java.util.List<Long> tagIds) {
        return CloudCollections.collect(account, deviceId, channelId, deviceName, startMillis, durationSeconds, sizeBytes, tagIds, url());
    }

    /** The ids of the clips in an account's cloud collection, newest first. */
    public java.util.List<Long> collectedClips(String account) {
        return CloudCollections.ids(account);
    }

    /** A company share service bought for an account: only a test's own call does this. */
    public void grantCompanyService(String account, JsonObject service) {
        companyServices.put(account, service);
    }

    /** A SIM card in an LTE device, and a data plan on it (MB, days it runs); see CloudFlowCards. */
    public void insertFlowCard(String deviceId, String iccId) {
        flowCards.insert(deviceId, iccId);
    }

    public void grantFlowPackage(String deviceId, String name, double megabytes, int days) {
        flowCards.grant(deviceId, name, megabytes, days);
    }

    /** The data (MB) a device's SIM card used on a day (yyyyMMdd). */
    public void useFlow(String deviceId, String day, double megabytes) {
        flowCards.use(deviceId, day, megabytes);
    }

    /** A product the shop sells: price for one unit, days of plan one unit buys. */
    public void addProduct(int productId, String name, double price, int days) {
        shop.addProduct(productId, name, price, days);
    }

    /** A voucher (redeemable for one unit of a product) given to an account. */
    public void issueVoucher(String account, String voucherId, int productId, long expireTime) {
        shop.issueVoucher(account, voucherId, productId, expireTime);
    }

    /** A discount coupon given to an account. */
    public void issueCoupon(String account, int id, int productId, int amount, long expireTime) {
        shop.issueCoupon(account, id, productId, amount, expireTime);
    }

    /** Pays an unpaid order, as only a test may: the app's own pay request is always refused. */
    public boolean payOrder(String orderId) {
        return shop.pay(orderId);
    }

    /** A shop product of a product class (Discover); see CloudDiscover.addProduct. */
    public void addProduct(int id, int classId, String name, String model, String url, boolean hot, boolean carousel,
            int... tagIds) {
        discover.addProduct(id, classId, name, model, url, hot, carousel, tagIds);
    }

    /** A filter class of a product class with its tags by id; the class's first tag is "All" (0). */
    public void addTagClass(int productClassId, int tagClassId, String name, java.util.Map<Integer, String> tags) {
        discover.addTagClass(productClassId, tagClassId, name, tags);
    }

    public void addVideo(int id, String title, String url, boolean horizontal) {
        discover.addVideo(id, title, url, horizontal);
    }

    public void addArticle(int id, String type, String title, String url, int previewMode) {
        discover.addArticle(id, type, title, url, previewMode);
    }

    public void addKeyword(String keyword) {
        discover.addKeyword(keyword);
    }

    /** A video ("VIDEOS") or article ("INFORMATION") with the counts requests left it with. */
    public JsonObject discoverItem(String type, int id) {
        return discover.item(type, id);
    }

    /** A device event of an account's device as a new, unread message; returns its id. */
    public String addMessage(String account, String deviceId, int channelId, int msgType, int[] subTypes, long time,
            String content) {
        return messages.add(account, deviceId, channelId, msgType, subTypes, time, content);
    }

    /** A common question of a category (faqType, e.g. "general" or "hot") with its page's link. */
    /** A phone registered for finding devices' passwords, as the app's register request leaves it. */
    public void registerFindPwdPhone(String phone, String name) {
        findPwd.register(phone, name);
    }

    public void addFaq(String type, String title, String link) {
        faqs.add(type, title, link);
    }

    /** While on, every request is read and its connection dropped with no answer. */
    public void dropConnections(boolean on) {
        dropping = on;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (dropping) {
                exchange.close();
                return;
            }
            String rawQuery = exchange.getRequestURI().getRawQuery();
            byte[] picture = discover.picture(exchange.getRequestURI().getPath());
            picture = picture != null ? picture : CloudRings.snapshot(exchange.getRequestURI().getPath());
            picture = picture != null ? picture : CloudVoicemails.audio(exchange.getRequestURI().getPath());
            picture = picture != null ? picture : CloudCustomVoices.audio(exchange.getRequestURI().getPath());
            if (picture != null) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, picture.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(picture);
                }
                return;
            }
            byte[] clipFile = CloudCollections.file(exchange.getRequestURI().getPath());
            clipFile = clipFile != null ? clipFile : CloudStorageRecords.file(exchange.getRequestURI().getPath());
            if (clipFile != null) {
                exchange.getResponseHeaders().set("Content-Type",
                        exchange.getRequestURI().getPath().endsWith(".png") ? "image/png" : "video/mp4");
                exchange.sendResponseHeaders(200, clipFile.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(clipFile);
                }
                return;
            }
            Answer answer = answer(exchange.getRequestURI().getPath(), text, query(rawQuery, "token"),
                    query(rawQuery, "type"));
            byte[] out = answer.toJson().toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        }
    }

    private Answer answer(String path, String text, String token, String type) {
        JsonObject request;
        try {
            JsonElement parsed = JsonParser.parseString(text.isEmpty() ? "{}" : text);
            request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return Answer.error(UNKNOWN_METHOD, "body is not JSON");
        }
        String method = request.has("method") ? request.get("method").getAsString() : "";
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        if (path.equals(DISCOVERY + "faq/hotFaqList")) {
            return faqs.hot();
        }
        if (path.startsWith(DISCOVERY)) {
            Answer answer = discover.answer(path.substring(DISCOVERY.length()), type, request, token);
            return answer != null ? answer : Answer.error(UNKNOWN_METHOD, "no method at " + path);
        }
        if (path.equals("/feedback") && method.equals("uploadFeedback")) {
            CloudAccounts.Account sender = accounts.byToken(token);
            return sender == null ? Answer.error(CloudAccounts.TOKEN_INVALID, "token not valid") : CloudFeedbacks.answer(sender.name, params);
        }
        if (path.equals("/feedback")) {
            return faqs.answer(method, params);
        }
        Answer found = path.equals("/") ? findPwd.answer(method, params) : null;
        if (found != null) {
            return found;
        }
        if (path.equals("/ipcservice/") && method.equals("requestUrl")) {
            return Answer.ok(serviceUrls());
        }
        if (path.equals("/biz/v1/") || path.equals("/biz/basicService/v1/")) {
            Answer answer = CloudLoginLogs.answer(method, params, token, accounts, accounts.answer(method, params, token, url()));
            if (answer != null) {
                return answer;
            }
        }
        CloudAccounts.Account account = accounts.byToken(token);
        if (account == null) {
            return Answer.error(CloudAccounts.TOKEN_INVALID, "token not valid");
        }
        CloudDeviceAdd.reachedCloud(devices);
        Answer answer = groups.answer(path, method, params, account.name);
        if (answer != null) {
            if (method.equals("deleteDeviceGroup") && answer.code == 0) {
                devices.dropGroup(account.name, params.get("groupId").getAsString());
            }
            return answer;
        }
        answer = method.equals("passthrough") ? robots.answer(params, devices.ids(account.name)) : null;
        answer = answer == null && method.equals("passthrough") ? firmware.passthrough(params, devices.ids(account.name)) : answer;
        answer = answer != null ? answer : firmware.answer(path, method, params, devices.ids(account.name));
        answer = answer == null && method.equals("passthrough") ? CloudRecorders.answer(params, devices.ids(account.name)) : answer;
        answer = answer == null && method.equals("passthrough") ? CloudRecorderCameras.answer(params, devices.ids(account.name)) : answer;
        answer = answer == null && method.equals("passthrough") ? CloudRecorderStorage.answer(params, devices.ids(account.name)) : answer;
        answer = answer == null && method.equals("passthrough") ? CloudRecorderCheck.answer(params, devices.ids(account.name)) : answer;
        answer = answer == null && method.equals("passthrough") ? CloudMeshRouters.answer(params, devices.ids(account.name)) : answer;
        answer = answer != null ? answer : CloudCalls.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudCallHistory.answer(path, method, params);
        answer = answer != null ? answer : CloudVoicemails.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudCustomVoices.answer(path, method, params, account.name, url());
        answer = answer != null ? answer : CloudVisitors.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudPeople.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudRings.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudCollectionTags.answer(path, method, params, account.name);
        answer = answer != null ? answer : CloudCollections.answer(path, method, params, account.name, space.end(account.name));
        answer = answer != null ? answer : CloudScenes.answer(path, method, params);
        answer = answer != null ? answer : CloudReminders.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : reminderPlans.answer(path, method, params, account.name);
        answer = answer != null ? answer : space.answer(path, method, account.name);
        answer = answer != null ? answer : flowCards.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudOfflineReminders.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudAppVersions.answer(path, method, params);
        answer = answer != null ? answer : CloudSharePushConfigs.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudMsgPush.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudSolarLoads.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudSolarMetrics.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudRegions.answer(path, method, params);
        answer = answer != null ? answer : CloudPushTokens.answer(path, method, params, account.name);
        answer = answer != null ? answer : CloudDeviceAdd.answer(path, method, params, devices.ids(account.name));
        answer = answer != null ? answer : CloudDeviceAdd.bind(path, method, params, account.name, devices);
        answer = answer != null ? answer : CloudDeviceAdd.activation(path, method, params, account.name, devices);
        answer = answer != null ? answer : CloudCompanyShares.answer(path, method, params, account.name, devices.ids(account.name),
                companyServices.get(account.name));
        answer = answer != null ? answer : CloudMessageOps.answer(path, method, params, messages, account.name);
        CloudDoorbellLogs.forgetDeleted(path, method, params);
        answer = answer != null ? answer : CloudStorageRecords.answer(path, method, params, url());
        answer = answer != null ? answer : CloudDoorbellLogs.answer(path, method, params);
        answer = answer != null ? answer : CloudBulletins.answer(path, method, params, plans);
        if (answer == null) {
            answer = plans.answer(path, method, params, devices.ids(account.name));
        }
        if (answer == null) {
            answer = shop.answer(path, method, params, account.name);
        }
        if (answer == null) {
            answer = messages.answer(path, method, params, account.name);
        }
        answer = answer != null ? answer : shares.answer(path, method, params, account.name, devices.ids(account.name));
        if (answer == null && path.equals("/biz/v1/") && method.equals("transferDevice")) {
            String newOwner = CloudAccounts.text(params, "newCloudUserName");
            if (!accounts.useTransferCode(account.name, CloudAccounts.text(params, "veriCode"))) {
                answer = Answer.error(CloudAccounts.WRONG_VERI_CODE, "wrong verification code");
            } else {
                answer = newOwner == null || !accounts.exists(newOwner) ? Answer.error(CloudShares.NO_SUCH_ACCOUNT, "no account " + newOwner)
                        : devices.transfer(account.name, CloudAccounts.text(params, "deviceId"), newOwner);
            }
        }
        answer = answer == null && method.equals("passthrough") ? CloudCameraPlugins.answer(params, devices.ids(account.name)) : answer;
        answer = answer == null && method.equals("passthrough") ? CloudMusicPlayers.answer(params, devices.ids(account.name)) : answer;
        answer = answer == null && method.equals("passthrough") ? CloudDisplays.answer(params, devices.ids(account.name)) : answer;
        // A camera's own settings answer any passthrough no stand-in above took.
        answer = answer == null && method.equals("passthrough") ? CloudCameras.answer(params, devices.ids(account.name)) : answer;
        if (answer == null) {
            answer = devices.answer(path, method, params, account.name);
        }
        return answer != null ? answer : Answer.error(UNKNOWN_METHOD, "no method " + method + " at " + path);
    }

    /** Every service at this server: URLs where the app speaks HTTP, host:port for the rest. */
    private JsonObject serviceUrls() {
        String host = "127.0.0.1:" + server.getAddress().getPort();
        JsonObject urls = new JsonObject();
        for (String key : new String[] {"msg", "msgPush", "msgAlarm", "deviceManager", "hls", "wifi"}) {
            urls.addProperty(key, url());
        }
        for (String key : new String[] {"stun", "stunIpv6", "relay", "relays", "new-ca-relay", "new-ca-relays",
                "relayMaster", "relayMasterDualstack", "stat", "relayLocation"}) {
            urls.addProperty(key, host);
        }
        return urls;
    }

    private static String query(String rawQuery, String key) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
