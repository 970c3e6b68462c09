/*
 * In-memory state of the stand-in backend (see StubServer): the seed data from stubs/server/data.json,
 * and users, SMS codes, tokens, orders and counters made while it runs.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class State {
    final JsonObject data;
    String baseUrl = "";
    final Random random = new Random();
    /** phone → user; each user is a JSON object whose fields the handlers read and write. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** token → phone, for the app's login token and the wallet plug-in's token. */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** phone → the last SMS code sent and when (ms). */
    final Map<String, String[]> smsCodes = new LinkedHashMap<>();
    /** orderNo → order (ticket, coffee, mall, topup), in creation order. */
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Forum topics and posts; applet install/delete sessions by transaction id. */
    final List<JsonObject> topics = new ArrayList<>();
    final List<JsonObject> posts = new ArrayList<>();
    final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    /** BI and advert reports received. */
    final List<JsonObject> reports = new ArrayList<>();
    private long sequence = 1000;
    /** The merchant key pair: pay results are signed with the private key, payInfo carries the public one. */
    private final java.security.KeyPair merchant;

    State(JsonObject data) {
        this.data = data;
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            merchant = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    String merchantCert() {
        return java.util.Base64.getEncoder().encodeToString(merchant.getPublic().getEncoded());
    }

    /** Hex of the text encrypted with the merchant's private key (RSA/ECB/PKCS1Padding), as the app verifies it. */
    String sign(String text) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, merchant.getPrivate());
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonArray list(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || value.isEmpty() || !o.has(key) || o.get(key).getAsString().equals(value)
                    || o.get(key).getAsString().contains(value + ",") || o.get(key).getAsString().endsWith("," + value)) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    JsonObject city(String cityCode) {
        JsonObject c = find("cities", "cityCode", cityCode);
        if (c == null) {
            throw new StubServer.Fail(2001, "city not served: " + cityCode);
        }
        return c;
    }

    String next(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++sequence);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String stamp(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
    }

    String newToken(String phone) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(t, phone);
        return t;
    }

    /** The caller's user, by the token header (or a token parameter); 401 when there is none or it is unknown. */
    JsonObject user(StubServer.Call c) {
        JsonObject u = userOrNull(c);
        if (u == null) {
            throw new StubServer.Fail(401, "not logged in");
        }
        return u;
    }

    JsonObject userOrNull(StubServer.Call c) {
        String phone = tokens.get(c.token);
        if (phone == null) {
            phone = tokens.get(c.s("token"));
        }
        return phone == null ? null : users.get(phone);
    }

    /** Creates the user on first login, with the sign-up coins and coupon of the seed data. */
    JsonObject userFor(String phone) {
        JsonObject u = users.get(phone);
        if (u == null) {
            JsonObject app = data.getAsJsonObject("app");
            u = StubServer.obj("phone", phone, "userId", "U" + phone, "nickName", base64("用户" + phone.substring(Math.max(0, phone.length() - 4))),
                    "gender", "", "bornDate", "", "personalMotto", "", "headPicUrl", "", "interestCodeList", new JsonArray(),
                    "coins", 0, "points", 0, "tradePwd", "", "createTime", now(),
                    "addresses", new JsonArray(), "messages", new JsonArray(), "coupons", new JsonArray(), "coinHistory", new JsonArray(),
                    "pointsHistory", new JsonArray(), "cards", new JsonArray(), "bankCards", new JsonArray(), "finishedTasks", new JsonArray());
            users.put(phone, u);
            addCoins(u, app.get("newUserCoins").getAsInt(), "注册奖励");
            grantCoupon(u, app.get("signupCoupon").getAsString());
            message(u, "1", "欢迎", "欢迎使用，注册礼包已发放。", "");
        }
        return u;
    }

    /** Nicknames travel and are kept in Base64, as the app sends and reads them. */
    static String base64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    void addCoins(JsonObject u, int delta, String channel) {
        if (u.get("coins").getAsInt() + delta < 0) {
            throw new StubServer.Fail(3001, "not enough coins");
        }
        u.addProperty("coins", u.get("coins").getAsInt() + delta);
        u.getAsJsonArray("coinHistory").add(StubServer.obj("currencyNum", String.valueOf(delta), "tradeTime", now(), "channelName", channel));
    }

    void addPoints(JsonObject u, int delta, String eventId, String eventName) {
        u.addProperty("points", u.get("points").getAsInt() + delta);
        // the growth rows read changeType "1" as a spend (shown "-points"), any other as a gain
        u.getAsJsonArray("pointsHistory").add(StubServer.obj("points", String.valueOf(Math.abs(delta)), "eventId", eventId, "eventName", eventName,
                "level", level(u), "tranDate", now(), "changeType", delta >= 0 ? "0" : "1"));
    }

    static String level(JsonObject u) {
        int p = u.get("points").getAsInt();
        return p >= 1000 ? "3" : p >= 200 ? "2" : "1";
    }

    JsonObject grantCoupon(JsonObject u, String modelId) {
        JsonObject m = find("couponModels", "modelId", modelId);
        if (m == null) {
            throw new StubServer.Fail(3002, "no such coupon");
        }
        long expiry = System.currentTimeMillis() + m.get("days").getAsLong() * 86400000L;
        JsonObject c = StubServer.obj("couponId", next("CPN"), "modelId", modelId, "couponName", m.get("couponName").getAsString(),
                "modelCode", modelId, "denomination", m.get("denomination").getAsString(), "denomShow", m.get("denomination").getAsInt() / 100 + "元",
                "refundable", "N", "varietyId", "1", "createTime", now(), "description", m.get("description").getAsString(),
                "instructions", m.get("description").getAsString(), "expiryTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expiry)),
                "type", "1", "threshold", m.get("threshold").getAsInt(), "scenes", m.get("scenes").getAsString(), "status", "0");
        u.getAsJsonArray("coupons").add(c);
        return c;
    }

    /** Unused coupons of the user usable for the scene and amount (scene empty: all). */
    List<JsonObject> coupons(JsonObject u, String scene, int amount, boolean usable) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : u.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean unused = c.get("status").getAsString().equals("0");
            boolean fits = (scene.isEmpty() || c.get("scenes").getAsString().contains(scene)) && amount >= c.get("threshold").getAsInt();
            if (usable ? unused && fits : !unused) {
                out.add(c);
            }
        }
        return out;
    }

    JsonObject coupon(JsonObject u, String couponId) {
        for (JsonElement e : u.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("couponId").getAsString().equals(couponId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    void message(JsonObject u, String type, String title, String content, String url) {
        u.getAsJsonArray("messages").add(StubServer.obj("messageId", next("MSG"), "msgType", type, "msgTitle", title, "msgContent", content,
                "msgUrl", url, "msgIconImageUrl", "", "cretDtim", now(), "readYn", "N"));
    }

    JsonObject order(String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o == null) {
            throw new StubServer.Fail(4004, "no such order: " + orderNo);
        }
        return o;
    }

    /** Orders of one user and kind, newest first. */
    List<JsonObject> orders(JsonObject u, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (o.get("phone").getAsString().equals(u.get("phone").getAsString()) && (kind == null || o.get("kind").getAsString().equals(kind))) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** The pay data the app hands to the wallet SDK for an unpaid order. */
    JsonObject payInfo(JsonObject o) {
        return StubServer.obj("partnerNo", "P" + o.get("kind").getAsString(), "orderNo", o.get("orderNo").getAsString(),
                "subject", o.get("subject").getAsString(), "body", o.get("subject").getAsString(), "payType", "1",
                "amount", o.get("payAmount").getAsInt(), "account", o.get("phone").getAsString(),
                "notifyUrl", baseUrl + "/sttrade/ci/topup/garnonixCallback", "merchantCert", merchantCert(), "timeout", 30,
                "couponCode", "", "showCoupon", 0, "couponAmount", o.get("amount").getAsInt() - o.get("payAmount").getAsInt());
    }

    /**
     * A charge of an order: billing. Paid only while the test switch says so; otherwise the charge is
     * refused and the order stays unpaid.
     */
    boolean charge(JsonObject o) {
        if (!StubServer.isPaid()) {
            return false;
        }
        if (o.get("paid").getAsBoolean()) {
            return true;
        }
        o.addProperty("paid", true);
        o.addProperty("payTime", now());
        JsonObject u = users.get(o.get("phone").getAsString());
        if (u != null) {
            addPoints(u, o.get("payAmount").getAsInt() / 100, "PAY", "消费成长值");
            message(u, "2", "支付成功", "订单" + o.get("orderNo").getAsString() + "已支付", "");
        }
        return true;
    }

    /** Spends the coupon and coins an order was priced with. */
    void spend(JsonObject u, JsonObject o) {
        JsonObject c = o.has("couponId") ? coupon(u, o.get("couponId").getAsString()) : null;
        if (c != null) {
            c.addProperty("status", "1");
        }
        if (o.has("coins") && o.get("coins").getAsInt() > 0) {
            addCoins(u, -o.get("coins").getAsInt(), "订单抵扣");
        }
    }

    /** Gives back the coupon and coins of a cancelled or refunded order. */
    void giveBack(JsonObject o) {
        JsonObject u = users.get(o.get("phone").getAsString());
        JsonObject c = u == null || !o.has("couponId") ? null : coupon(u, o.get("couponId").getAsString());
        if (c != null) {
            c.addProperty("status", "0");
        }
        if (u != null && o.has("coins") && o.get("coins").getAsInt() > 0) {
            addCoins(u, o.get("coins").getAsInt(), "订单退回");
        }
    }

    /**
     * Price of an amount (fen) for a scene after a coupon and the coins asked for (one coin = one fen,
     * half the rest at most): payAmount, discount, couponId, coins, coinCap. couponId null picks the
     * best usable coupon, "" none; a named coupon that is not usable is refused.
     */
    JsonObject price(JsonObject u, String scene, int amount, String couponId, int coins) {
        int discount = 0;
        String used = "";
        if ("0".equals(couponId)) {
            couponId = ""; // the app's placeholder for no coupon
        }
        for (JsonObject c : u == null || "".equals(couponId) ? new ArrayList<JsonObject>() : coupons(u, scene, amount, true)) {
            int d = c.get("denomination").getAsInt();
            if (couponId == null ? d > discount : c.get("couponId").getAsString().equals(couponId)) {
                discount = d;
                used = c.get("couponId").getAsString();
            }
        }
        if (couponId != null && !couponId.isEmpty() && used.isEmpty()) {
            throw new StubServer.Fail(3005, "coupon not usable for this order");
        }
        int coinCap = Math.min(u == null ? 0 : u.get("coins").getAsInt(), (amount - discount) / 2);
        int spent = Math.max(0, Math.min(coins, coinCap));
        return StubServer.obj("amount", amount, "payAmount", amount - discount - spent, "discount", discount, "couponId", used,
                "coins", spent, "coinCap", coinCap);
    }
}
