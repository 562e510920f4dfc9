package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cloud's shop (service.shoppingCloud: /cloudstorage/order and the other order
 * paths, /api/v1/voucher, /api/v1/coupon, /api/v2/invoice, /api/v2/delivery), written from the app's callers (cloudstorage
 * CloudOrderManager, CouponManagerImpl and their beans): products, orders, vouchers (redeemed for
 * plans), discount coupons and invoice postal addresses of each account. Nothing is ever paid here: an order stays unpaid
 * (state 60) until a test's own call {@link #pay} pays it, and the app's pay request is refused.
 * Products, vouchers and coupons exist only when a test adds them.
 */
final class CloudShop {

    static final int UNPAID = 60;
    static final int PAID = 120;
    static final int DELETED = 140;
    static final int CANCELLED = 160;
    static final int NOT_FOUND = -3;
    static final int PAYMENT_UNAVAILABLE = -4;
    static final int BAD_STATE = -5;
    static final int NOT_ENOUGH_VOUCHERS = -6;

    private static final String[] ORDER_PATHS = {"/cloudstorage/order", "/paidshare/order", "/reminder/order",
            "/flowCard/order", "/assistant/order", "/dalrania/order"};

    private static final class Product {
        final String name;
        final double price;
        final int days;

        Product(String name, double price, int days) {
            this.name = name;
            this.price = price;
            this.days = days;
        }
    }

    private final CloudPlans plans;
    private final Map<Integer, Product> products = new HashMap<>();
    private final LinkedHashMap<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> orderOwners = new HashMap<>();
    private final Map<String, List<JsonObject>> vouchers = new HashMap<>();
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, List<JsonObject>> deliveries = new HashMap<>();
    private int nextDeliveryId = 1;

    CloudShop(CloudPlans plans) {
        this.plans = plans;
    }

    synchronized void addProduct(int productId, String name, double price, int days) {
        products.put(productId, new Product(name, price, days));
    }

    synchronized void issueVoucher(String account, String voucherId, int productId, long expireTime) {
        JsonObject voucher = new JsonObject();
        voucher.addProperty("voucherId", voucherId);
        voucher.addProperty("productId", productId);
        Product product = products.get(productId);
        voucher.addProperty("productName", product != null ? product.name : "");
        voucher.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        voucher.addProperty("expireTime", String.valueOf(expireTime));
        voucher.addProperty("status", "UNUSED");
        vouchers.computeIfAbsent(account, key -> new ArrayList<>()).add(voucher);
    }

    synchronized void issueCoupon(String account, int id, int productId, int amount, long expireTime) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", id);
        coupon.addProperty("productId", productId);
        coupon.addProperty("amount", amount);
        coupon.addProperty("couponStatus", "UNUSED");
        coupon.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        coupon.addProperty("expireTime", String.valueOf(expireTime));
        coupons.computeIfAbsent(account, key -> new ArrayList<>()).add(coupon);
    }

    /** Pays an unpaid order and starts the plans it buys: a test's own call, never the app's. */
    synchronized boolean pay(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null || order.get("orderState").getAsInt() != UNPAID) {
            return false;
        }
        finish(order, System.currentTimeMillis());
        return true;
    }

    private void finish(JsonObject order, long now) {
        order.addProperty("orderState", PAID);
        order.addProperty("isPaid", 1);
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            Product product = products.get(item.get("productId").getAsInt());
            plans.extend(item.get("deviceId").getAsString(), item.get("channelId").getAsInt(),
                    item.get("productId").getAsInt(), product.name, product.days * item.get("amount").getAsInt(),
                    order.get("orderId").getAsString(), now);
            item.addProperty("openServiceStatus", "SUCCESS");
        }
    }

    private JsonObject newOrder(String account, JsonObject info, int payType) {
        String deviceId = info.has("deviceId") && !info.get("deviceId").isJsonNull() ? info.get("deviceId").getAsString() : "";
        int channelId = info.has("channelId") && !info.get("channelId").isJsonNull() ? info.get("channelId").getAsInt() : 0;
        JsonArray items = new JsonArray();
        double total = 0;
        int count = 0;
        for (JsonElement element : info.getAsJsonArray("items")) {
            JsonObject asked = element.getAsJsonObject();
            int productId = asked.get("productId").getAsInt();
            Product product = products.get(productId);
            if (product == null) {
                return null;
            }
            int amount = asked.has("amount") ? asked.get("amount").getAsInt() : 1;
            JsonObject item = new JsonObject();
            item.addProperty("productId", productId);
            item.addProperty("productName", product.name);
            item.addProperty("unitPrice", product.price);
            item.addProperty("amount", amount);
            item.addProperty("deviceId", asked.has("deviceId") ? asked.get("deviceId").getAsString() : deviceId);
            item.addProperty("deviceName", info.has("deviceName") && !info.get("deviceName").isJsonNull()
                    ? info.get("deviceName").getAsString() : "");
            item.addProperty("channelId", asked.has("channelId") && !asked.get("channelId").isJsonNull()
                    ? asked.get("channelId").getAsInt() : channelId);
            item.addProperty("openServiceStatus", "WAITING");
            items.add(item);
            total += product.price * amount;
            count += amount;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        order.addProperty("addTime", String.valueOf(System.currentTimeMillis()));
        order.addProperty("orderState", UNPAID);
        order.addProperty("isPaid", 0);
        order.addProperty("deviceId", deviceId);
        order.addProperty("channelId", channelId);
        order.addProperty("totalPrice", Math.round(total * 100) / 100.0);
        order.addProperty("payType", payType);
        order.addProperty("isInvoiceRequested", 0);
        order.addProperty("total", count);
        order.add("items", items);
        order.addProperty("subscription", info.has("subscription") && info.get("subscription").getAsBoolean());
        orders.put(order.get("orderId").getAsString(), order);
        orderOwners.put(order.get("orderId").getAsString(), account);
        return order;
    }

    private JsonObject own(String account, String orderId) {
        return account.equals(orderOwners.get(orderId)) ? orders.get(orderId) : null;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add(key, value);
        return result;
    }

    private static String status(JsonObject item, String statusKey, long now) {
        String status = item.get(statusKey).getAsString();
        if (status.equals("UNUSED") && Long.parseLong(item.get("expireTime").getAsString()) <= now) {
            return "EXPIRED";
        }
        return status;
    }

    synchronized Answer answer(String path, String method, JsonObject params, String account) {
        long now = System.currentTimeMillis();
        for (String orderPath : ORDER_PATHS) {
            if (path.equals(orderPath)) {
                return order(method, params, account);
            }
        }
        if (path.equals("/api/v2/invoice") && method.equals("sendToEmail")) {
            // The invoice of one of the account's own orders, once it is paid.
            JsonObject order = own(account, params.get("orderId").getAsString());
            if (order == null) {
                return Answer.error(NOT_FOUND, "no such order");
            }
            if (order.get("orderState").getAsInt() != PAID) {
                return Answer.error(BAD_STATE, "no invoice for an unpaid order");
            }
            return Answer.ok(new JsonObject());
        }
        if (path.equals("/api/v1/voucher")) {
            return voucher(method, params, account, now);
        }
        if (path.equals("/api/v2/delivery")) {
            return delivery(method, params, account);
        }
        if (path.equals("/api/v1/coupon") && method.equals("getForWeb")) {
            List<String> wanted = new ArrayList<>();
            if (params.has("status") && params.get("status").isJsonArray()) {
                params.getAsJsonArray("status").forEach(s -> wanted.add(s.getAsString()));
            }
            JsonArray list = new JsonArray();
            for (JsonObject coupon : coupons.getOrDefault(account, new ArrayList<>())) {
                JsonObject shown = coupon.deepCopy();
                shown.addProperty("couponStatus", status(coupon, "couponStatus", now));
                if (wanted.isEmpty() || wanted.contains(shown.get("couponStatus").getAsString())) {
                    list.add(shown);
                }
            }
            return Answer.ok(wrap("couponList", list));
        }
        return null;
    }

    /**
     * The account's postal addresses for paper invoices: listed, added (given a new id), changed
     * and deleted by id.
     */
    private Answer delivery(String method, JsonObject params, String account) {
        List<JsonObject> own = deliveries.computeIfAbsent(account, key -> new ArrayList<>());
        switch (method) {
            case "getList": {
                JsonArray list = new JsonArray();
                own.forEach(d -> list.add(d.deepCopy()));
                return Answer.ok(wrap("deliveryList", list));
            }
            case "add": {
                JsonObject delivery = params.getAsJsonObject("delivery").deepCopy();
                delivery.addProperty("id", nextDeliveryId++);
                own.add(delivery);
                return Answer.ok(wrap("delivery", delivery.deepCopy()));
            }
            case "modify": {
                JsonObject delivery = params.getAsJsonObject("delivery").deepCopy();
                for (int i = 0; i < own.size(); i++) {
                    if (own.get(i).get("id").getAsInt() == delivery.get("id").getAsInt()) {
                        own.set(i, delivery);
                        return Answer.ok(wrap("delivery", delivery.deepCopy()));
                    }
                }
                return Answer.error(NOT_FOUND, "no such delivery");
            }
            case "delete": {
                int id = params.get("id").getAsInt();
                return own.removeIf(d -> d.get("id").getAsInt() == id) ? Answer.ok(new JsonObject())
                        : Answer.error(NOT_FOUND, "no such delivery");
            }
            default:
                return null;
        }
    }

    private Answer order(String method, JsonObject params, String account) {
        switch (method) {
            case "add":
            case "batchAdd": {
                JsonObject info = params.getAsJsonObject("order");
                JsonObject order = newOrder(account, info, info.has("payType") ? info.get("payType").getAsInt() : 0);
                return order == null ? Answer.error(NOT_FOUND, "no such product") : Answer.ok(wrap("order", order));
            }
            case "getById": {
                JsonObject order = own(account, params.get("orderId").getAsString());
                return order == null ? Answer.error(NOT_FOUND, "no such order") : Answer.ok(wrap("order", order));
            }
            case "pay": {
                JsonObject order = own(account, params.getAsJsonObject("order").get("orderId").getAsString());
                if (order == null) {
                    return Answer.error(NOT_FOUND, "no such order");
                }
                return Answer.error(PAYMENT_UNAVAILABLE, "payment is not available; the order stays unpaid");
            }
            case "getV2": {
                int state = params.has("orderState") ? params.get("orderState").getAsInt() : 0;
                String after = params.has("startOrderId") ? params.get("startOrderId").getAsString() : "";
                int size = params.has("pageSize") ? params.get("pageSize").getAsInt() : 20;
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject order : orders.values()) {
                    if (account.equals(orderOwners.get(order.get("orderId").getAsString()))
                            && (state == 0 || order.get("orderState").getAsInt() == state)) {
                        mine.add(0, order);
                    }
                }
                int from = 0;
                for (int i = 0; i < mine.size() && !after.isEmpty(); i++) {
                    if (mine.get(i).get("orderId").getAsString().equals(after)) {
                        from = i + 1;
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                    page.add(mine.get(i));
                }
                return Answer.ok(wrap("orders", page));
            }
            case "updateOrderState": {
                int state = params.get("orderState").getAsInt();
                JsonArray ids = params.getAsJsonArray("orderId");
                for (JsonElement id : ids) {
                    JsonObject order = own(account, id.getAsString());
                    if (order == null) {
                        return Answer.error(NOT_FOUND, "no such order");
                    }
                    int now = order.get("orderState").getAsInt();
                    // Only an unpaid order can be cancelled; only a finished or cancelled one deleted.
                    if ((state == CANCELLED && now != UNPAID) || (state == DELETED && now == UNPAID)
                            || (state != CANCELLED && state != DELETED)) {
                        return Answer.error(BAD_STATE, "the order can't go to state " + state);
                    }
                }
                for (JsonElement id : ids) {
                    if (state == DELETED) {
                        orders.remove(id.getAsString());
                        orderOwners.remove(id.getAsString());
                    } else {
                        orders.get(id.getAsString()).addProperty("orderState", CANCELLED);
                    }
                }
                return Answer.ok(new JsonObject());
            }
            case "checkSignStatus":
                return Answer.ok(wrap("signStatus", new com.google.gson.JsonPrimitive(false)));
            default:
                return null;
        }
    }

    private Answer voucher(String method, JsonObject params, String account, long now) {
        List<JsonObject> own = vouchers.computeIfAbsent(account, key -> new ArrayList<>());
        switch (method) {
            case "getForApp": {
                List<String> wanted = new ArrayList<>();
                params.getAsJsonArray("status").forEach(s -> wanted.add(s.getAsString()));
                List<JsonObject> matching = new ArrayList<>();
                for (JsonObject voucher : own) {
                    JsonObject shown = voucher.deepCopy();
                    shown.addProperty("status", status(voucher, "status", now));
                    if (wanted.contains(shown.get("status").getAsString())) {
                        matching.add(shown);
                    }
                }
                int limit = params.get("limit").getAsInt();
                int from = (Math.max(params.get("start").getAsInt(), 1) - 1) * limit;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(matching.size(), from + limit); i++) {
                    page.add(matching.get(i));
                }
                JsonObject result = wrap("vouchers", page);
                result.addProperty("total", matching.size());
                return Answer.ok(result);
            }
            case "exchange": {
                int productId = params.get("productId").getAsInt();
                List<JsonObject> usable = new ArrayList<>();
                for (JsonObject voucher : own) {
                    if (voucher.get("productId").getAsInt() == productId && status(voucher, "status", now).equals("UNUSED")) {
                        usable.add(voucher);
                    }
                }
                JsonArray items = new JsonArray();
                int needed = 0;
                for (JsonElement element : params.getAsJsonArray("exchangeList")) {
                    JsonObject asked = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("productId", productId);
                    item.addProperty("amount", asked.get("amount").getAsInt());
                    item.addProperty("deviceId", asked.get("deviceId").getAsString());
                    item.addProperty("channelId", asked.get("channelId").getAsInt());
                    items.add(item);
                    needed += asked.get("amount").getAsInt();
                }
                if (needed == 0 || needed > usable.size() || !products.containsKey(productId)) {
                    return Answer.error(NOT_ENOUGH_VOUCHERS, "not enough vouchers for this exchange");
                }
                JsonObject info = new JsonObject();
                info.add("items", items);
                JsonObject order = newOrder(account, info, 0);
                for (int i = 0; i < needed; i++) {
                    usable.get(i).addProperty("status", "USED");
                    usable.get(i).addProperty("usedTime", String.valueOf(now));
                }
                order.addProperty("totalPrice", 0.0);
                finish(order, now);
                return Answer.ok(wrap("orderId", order.get("orderId")));
            }
            case "transfer": {
                String to = params.get("cloudUserName").getAsString();
                List<JsonObject> moving = new ArrayList<>();
                for (JsonElement id : params.getAsJsonArray("voucherIds")) {
                    JsonObject found = null;
                    for (JsonObject voucher : own) {
                        if (voucher.get("voucherId").getAsString().equals(id.getAsString())
                                && status(voucher, "status", now).equals("UNUSED")) {
                            found = voucher;
                        }
                    }
                    if (found == null) {
                        return Answer.error(NOT_FOUND, "no unused voucher " + id.getAsString());
                    }
                    moving.add(found);
                }
                own.removeAll(moving);
                vouchers.computeIfAbsent(to, key -> new ArrayList<>()).addAll(moving);
                return Answer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }
}
