/*
 * Route table of the stand-in backend's JSON gateway, continued (see StubServer): coffee shops and
 * orders, take-away addresses, inbox, discovery, nearby shops, post-pay QR trips, card services and
 * top-ups, HCE tickets, the forum (s6 bbs/<request name>); and the metro map packs and placeholder images it serves by GET.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

import static stubs.server.GatewayRoutes.S6;
import static stubs.server.GatewayRoutes.image;
import static stubs.server.GatewayRoutes.page;
import static stubs.server.GatewayRoutes.st;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.on;

class MoreRoutes {

    static final String COFFEE = "m6/coffe/2.0/fgAppCoffe/";
    static final String INBOX = "m9/skpmanager/ci/s6/inbox/";
    private static final Map<String, byte[]> PACKS = new HashMap<>();

    static void register() {
        coffee();
        addressesInboxDiscovery();
        postPay();
        cards();
        forum();
    }

    // ---------------------------------------------------------------- coffee

    static JsonObject office(String code) {
        JsonObject o = st().find("offices", "officeCode", code);
        if (o == null) {
            throw new StubServer.Fail(7001, "no such shop: " + code);
        }
        return o;
    }

    static JsonObject officeApp(JsonObject o, JsonObject u) {
        JsonObject a = o.deepCopy();
        a.addProperty("officePic", image(o.get("officeCode").getAsString()));
        a.addProperty("banner", image(o.get("officeCode").getAsString() + "-banner"));
        boolean last = false;
        for (JsonObject ord : u == null ? new ArrayList<JsonObject>() : st().orders(u, "coffee")) {
            last = ord.get("officeCode").equals(o.get("officeCode"));
            break;
        }
        a.addProperty("lastBuyOffice", last ? 1 : 0);
        a.addProperty("startDate", o.get("startTime").getAsString());
        a.addProperty("endDate", o.get("endTime").getAsString());
        a.addProperty("status", 1);
        return a;
    }

    static JsonObject goods(JsonObject g) {
        JsonObject cls = st().find("coffeeClasses", "goodsClassId", g.get("goodsClassId").getAsString());
        String id = g.get("goodsId").getAsString();
        JsonObject event = st().find("coffeeEvents", "goodsId", id);
        return obj("goodsId", id, "goodsName", g.get("goodsName"), "goodsPic", image(id), "price", g.get("price"), "cuteRate", 0,
                "isAdded", g.has("isAdded") ? g.get("isAdded").getAsString() : "0", "picList", image(id), "picDetails", image(id + "-detail"), "goodsType", 1, "categoryCode", cls.get("goodsClassId"),
                "categoryName", cls.get("name"), "isNeedPay", true, "eventId", event == null ? "" : event.get("eventId").getAsString(),
                "currentSaleYN", "Y", "giftDesc", g.get("giftDesc"));
    }

    static JsonObject goods(String id) {
        JsonObject g = st().find("coffeeGoods", "goodsId", id);
        if (g == null) {
            throw new StubServer.Fail(7002, "no such goods: " + id);
        }
        return g;
    }

    static JsonObject taste(String kwId) {
        for (JsonElement cat : st().list("tastes")) {
            for (JsonElement opt : cat.getAsJsonObject().getAsJsonArray("options")) {
                if (opt.getAsJsonObject().get("goodsId").getAsString().equals(kwId)) {
                    return opt.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Fail(7003, "no such taste: " + kwId);
    }

    /** Prices the goods lines (goods price plus tastes, times count); fills name and price in. */
    static int priceLines(JsonArray lines, JsonArray priced) {
        int total = 0;
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            JsonObject g = goods(l.get("goodsId").getAsString());
            int count = l.has("count") ? l.get("count").getAsInt() : 1;
            if (count < 1) {
                throw new StubServer.Fail(7004, "count must be positive");
            }
            int each = g.get("price").getAsInt();
            StringBuilder names = new StringBuilder();
            for (JsonElement kw : l.has("kwList") && l.get("kwList").isJsonArray() ? l.getAsJsonArray("kwList") : new JsonArray()) {
                JsonObject t = taste(kw.getAsJsonObject().get("kwId").getAsString());
                each += t.get("price").getAsInt();
                names.append(names.length() > 0 ? "/" : "").append(t.get("goodsName").getAsString());
            }
            l.addProperty("name", g.get("goodsName").getAsString());
            l.addProperty("price", each);
            l.addProperty("count", count);
            l.addProperty("goodsPic", image(g.get("goodsId").getAsString()));
            l.addProperty("kwNames", names.toString());
            priced.add(l);
            total += each * count;
        }
        if (total == 0) {
            throw new StubServer.Fail(7005, "no goods");
        }
        return total;
    }

    static JsonObject coffeeCoupon(JsonObject c) {
        return obj("couponId", c.get("couponId"), "couponCode", c.get("couponId"), "couponName", c.get("couponName"), "belongMerchants", "",
                "area", "", "couponGood", "", "payWay", "", "amount", c.get("denomination").getAsInt(), "useAble", "Y",
                "startTime", c.get("createTime"), "endTime", c.get("expiryTime"), "status", 0);
    }

    /** Coffee order state: 0 unpaid, 1 paid (being made), 3 taken, 4 cancelled, 6 refunded. */
    static int coffeeState(JsonObject o) {
        return o.has("refundTime") ? 6 : o.has("cancelTime") ? 4 : !o.get("paid").getAsBoolean() ? 0 : o.has("doneTime") ? 3 : 1;
    }

    static JsonObject coffeeOrder(JsonObject o) {
        JsonObject office = office(o.get("officeCode").getAsString());
        JsonArray details = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goodsList")) {
            JsonObject l = e.getAsJsonObject();
            details.add(obj("price", l.get("price"), "num", l.get("count"), "xiaoji", l.get("price").getAsInt() * l.get("count").getAsInt(),
                    "goodName", l.get("name"), "packageName", l.get("kwNames"), "picApp", l.get("goodsPic"), "flag", 0, "remarks", ""));
        }
        return obj("orderId", o.get("orderNo"), "orderNo", o.get("orderNo"), "orderAmount", o.get("payAmount"), "orderTotalAmount", o.get("amount"),
                "voucherValue", String.valueOf(o.get("amount").getAsInt() - o.get("payAmount").getAsInt()), "voucherType", o.get("couponId").getAsString().isEmpty() ? "" : "1",
                "refundAmount", o.has("refundAmount") ? o.get("refundAmount").getAsInt() : 0, "orderState", coffeeState(o), "payType", "1",
                "payTime", o.has("payTime") ? o.get("payTime").getAsString() : "", "takeTime", o.get("takeTime"), "takeAwayTime", o.get("takeTime"),
                "createTime", o.get("createTime"), "refundReason", o.has("refundReason") ? o.get("refundReason").getAsString() : "",
                "refundTime", o.has("refundTime") ? o.get("refundTime").getAsString() : "", "deptName", office.get("officeName"),
                "deptAddress", office.get("address"), "deptPic", image(office.get("officeCode").getAsString()), "telphone", office.get("phoneNumber"),
                "officeCode", office.get("officeCode"), "longitude", office.get("longitude").getAsDouble(), "latitude", office.get("latitude").getAsDouble(),
                "startTime", office.get("startTime"), "endTime", office.get("endTime"), "tTasteOrderDetailList", details, "remarks", o.get("remark"),
                "payInfo", o.get("paid").getAsBoolean() ? null : st().payInfo(o), "address", o.get("address"), "receiptName", o.get("receiptName"),
                "telephoneNumber", o.get("telephoneNumber"), "gender", o.get("gender"), "distributionFee", o.get("distributionFee").getAsString(),
                "orderType", o.get("orderKind").getAsString(), "isOnaccount", o.get("isOnaccount"), "deliveryStatus", o.has("doneTime") ? "2" : "0");
    }

    private static void coffee() {
        on(COFFEE + "getOffice", c -> {
            JsonObject u = st().userOrNull(c);
            JsonArray out = new JsonArray();
            for (JsonObject o : st().where("offices", "cityCode", c.s("cityCode"))) {
                out.add(officeApp(o, u));
            }
            return obj("officeList", out);
        });
        on(COFFEE + "getOfficeByCode", c -> obj("office", officeApp(office(c.s("officeCode")), st().userOrNull(c))));
        on(COFFEE + "getBanerPic", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st().list("coffeeEvents")) {
                out.add(obj("picUrl", image(e.getAsJsonObject().get("eventId").getAsString())));
            }
            return obj("picList", out);
        });
        on(COFFEE + "getOfficeBanner", c -> {
            JsonArray out = new JsonArray();
            out.add(obj("picUrl", image(office(c.s("officeCode")).get("officeCode").getAsString() + "-banner")));
            return obj("bannerList", out);
        });
        on(COFFEE + "getKw", c -> {
            goods(c.s("goodsId"));
            JsonArray out = new JsonArray();
            // the taste categories of that goods (a category without "goods" applies to all)
            for (JsonObject t : st().where("tastes", "goods", c.s("goodsId"))) {
                JsonArray opts = new JsonArray();
                for (JsonElement opt : t.getAsJsonArray("options")) {
                    JsonObject g = opt.getAsJsonObject().deepCopy();
                    g.addProperty("categoryCode", t.get("categoryCode").getAsString());
                    g.addProperty("categoryName", t.get("categoryName").getAsString());
                    opts.add(g);
                }
                out.add(obj("categoryCode", t.get("categoryCode"), "categoryName", t.get("categoryName"), "tasteDetailList", opts));
            }
            return obj("kwList", out);
        });
        on(COFFEE + "getHotSaleGoods", c -> {
            JsonArray out = new JsonArray();
            // the hot goods the shop sells, or (no shop given) any shop of the city
            for (JsonObject o : st().where("offices", "officeCode", c.s("officeCode"))) {
                if (!c.s("cityCode").isEmpty() && !c.s("cityCode").equals(o.get("cityCode").getAsString())) {
                    continue;
                }
                for (JsonObject g : st().where("coffeeGoods", "officeList", o.get("officeCode").getAsString())) {
                    if (!g.get("hot").getAsBoolean()) {
                        continue;
                    }
                    JsonObject hot = goods(g);
                    if (!out.contains(hot)) {
                        out.add(hot);
                    }
                }
            }
            return obj("goodsList", out);
        });
        on(COFFEE + "getAllgoods", c -> {
            office(c.s("officeCode"));
            JsonArray out = new JsonArray();
            List<JsonObject> sold = st().where("coffeeGoods", "officeList", c.s("officeCode"));
            for (JsonElement e : st().list("coffeeClasses")) {
                JsonObject cls = e.getAsJsonObject();
                JsonArray list = new JsonArray();
                for (JsonObject g : sold) {
                    if (g.get("goodsClassId").getAsString().equals(cls.get("goodsClassId").getAsString())) {
                        list.add(goods(g));
                    }
                }
                // the shop's own menu: the goods it sells, in the classes that have any
                if (list.size() > 0) {
                    out.add(obj("goodsClassId", cls.get("goodsClassId"), "name", cls.get("name"), "goodsList", list));
                }
            }
            return obj("classList", out);
        });
        on(COFFEE + "getGoodsDetail", c -> {
            office(c.s("officeCode"));
            JsonArray events = new JsonArray();
            for (JsonObject e : st().where("coffeeEvents", "goodsId", c.s("goodsId"))) {
                events.add(e);
            }
            return obj("goodsDetail", goods(goods(c.s("goodsId"))), "eventList", events);
        });
        on(COFFEE + "checkGoodsOffice", c -> {
            office(c.s("officeCode"));
            goods(c.any("goodId", "goodsId"));
            JsonObject e = c.s("eventId").isEmpty() ? null : st().find("coffeeEvents", "eventId", c.s("eventId"));
            boolean inShop = e == null || e.get("officeList").getAsString().contains(c.s("officeCode"));
            return obj("checkResult", inShop ? 1 : 3, "eventInfo", e);
        });
        on(COFFEE + "preCommitOrder", c -> {
            office(c.s("officeCode"));
            JsonObject u = st().userOrNull(c);
            JsonArray priced = new JsonArray();
            int amount = priceLines(c.a("goodsList"), priced);
            JsonArray coupons = new JsonArray();
            for (JsonObject cp : u == null ? new ArrayList<JsonObject>() : st().coupons(u, GatewayRoutes.CATEGORY_COFFEE, amount, true)) {
                coupons.add(coffeeCoupon(cp));
            }
            JsonObject p = st().price(u, GatewayRoutes.CATEGORY_COFFEE, amount, null, 0);
            int fee = c.s("address").isEmpty() ? 0 : deliveryFee(office(c.s("officeCode")), amount);
            return obj("handselList", new JsonArray(), "couponList", coupons, "goodsList", priced, "amount", amount,
                    "discountAmount", p.get("discount").getAsInt(), "giveCouponId", "", "giveCouponNum", 0, "address", c.s("address"), "distributionFee", fee);
        });
        on(COFFEE + "getUserIdentity", c -> obj("type", "0"));
        on("m6/coffe/2.0/serviceInteractive/createCoffeeOrder", c -> {
            JsonObject u = st().user(c);
            JsonObject office = office(c.s("officeCode"));
            JsonArray priced = new JsonArray();
            int amount = priceLines(c.a("goodsList"), priced);
            boolean takeaway = c.i("orderKind", 0) == 1;
            if (takeaway && (c.s("address").isEmpty() || !"1".equals(office.get("isTakeOut").getAsString()))) {
                throw new StubServer.Fail(7006, "take-away needs an address and a shop that delivers");
            }
            int fee = takeaway ? deliveryFee(office, amount) : 0;
            JsonObject price = st().price(u, GatewayRoutes.CATEGORY_COFFEE, amount, c.any("couponId", "couponCode"), 0);
            price.addProperty("amount", amount + fee);
            price.addProperty("payAmount", price.get("payAmount").getAsInt() + fee);
            JsonObject o = GatewayRoutes.newOrder("coffee", "COFFEE", u, office.get("cityCode").getAsString(),
                    office.get("officeName").getAsString() + " 咖啡", price);
            for (String k : new String[] {"officeCode", "remark", "address", "receiptName", "telephoneNumber", "gender", "isOnaccount"}) {
                o.addProperty(k, c.s(k));
            }
            o.addProperty("takeTime", c.s("takeTime"));
            o.addProperty("orderKind", takeaway ? 1 : 0);
            o.addProperty("distributionFee", fee);
            o.add("goodsList", priced);
            boolean onAccount = "1".equals(c.s("isOnaccount"));
            GatewayRoutes.settleFree(o);
            return obj("flag", o.get("paid").getAsBoolean() || onAccount ? "y" : "n", "orderId", o.get("orderNo"),
                    "payInfo", o.get("paid").getAsBoolean() ? null : st().payInfo(o));
        });
        on(COFFEE + "getOrders", c -> {
            JsonObject u = st().user(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st().orders(u, "coffee")) {
                int s = coffeeState(o);
                int flag = c.i("flag", 0);
                if (flag == 0 || (flag == 1 && s <= 1) || (flag == 2 && s > 1)) {
                    rows.add(coffeeOrder(o));
                }
            }
            JsonObject rs = page("orderList", rows, c.o("pageInfo"));
            rs.add("PageInfo", rs.remove("pageInfo"));
            return rs;
        });
        StubServer.Handler detail = c -> obj("orderDetail", coffeeOrder(coffeeOf(c)));
        on(COFFEE + "getCoffeeOrderDetail", detail);
        on(COFFEE + "getOrderDetail", detail);
        on(COFFEE + "checkOrder", c -> {
            if (coffeeState(coffeeOf(c)) != 1) {
                throw new StubServer.Fail(7007, "order is not waiting for pick-up");
            }
            return new JsonObject();
        });
        on(COFFEE + "cancelOrder", c -> {
            c.p.addProperty("orderNo", coffeeOf(c).get("orderNo").getAsString());
            return GatewayRoutes.cancelAny(c);
        });
        on(COFFEE + "refundOrder", c -> {
            JsonObject o = coffeeOf(c);
            if (o.has("doneTime")) {
                throw new StubServer.Fail(7008, "order already taken");
            }
            c.p.addProperty("orderNo", o.get("orderNo").getAsString());
            return GatewayRoutes.refundAny(c);
        });
        on(COFFEE + "sendCode", c -> {
            JsonObject o = coffeeOf(c);
            String code = String.format("%06d", st().random.nextInt(1000000));
            st().smsCodes.put(o.get("phone").getAsString(), new String[] {code, String.valueOf(System.currentTimeMillis())});
            return obj("type", "0");
        });
        on(COFFEE + "checkCode", c -> {
            JsonObject o = coffeeOf(c);
            try {
                GatewayRoutes.checkCode(o.get("phone").getAsString(), c.s("code"));
            } catch (StubServer.Fail wrong) {
                return obj("type", "1");
            }
            o.addProperty("paid", true);
            o.addProperty("payTime", State.now());
            return obj("type", "0");
        });
    }

    static JsonObject coffeeOf(StubServer.Call c) {
        JsonObject o = st().order(c.any("orderId", "orderNo"));
        if (!o.get("kind").getAsString().equals("coffee")) {
            throw new StubServer.Fail(7009, "not a coffee order");
        }
        return o;
    }

    static int deliveryFee(JsonObject office, int amount) {
        return amount >= Integer.parseInt(office.get("freeAmount").getAsString()) ? 0 : Integer.parseInt(office.get("distributionFee").getAsString());
    }

    // ---------------------------------------------------------------- addresses, inbox, discovery, nearby

    private static void addressesInboxDiscovery() {
        on(S6 + "client/getSendAddressList", c -> obj("sendAddressList", st().user(c).getAsJsonArray("addresses")));
        on(S6 + "client/addSendAddress", c -> {
            JsonObject a = address(c);
            a.addProperty("expressId", st().next("ADDR"));
            st().user(c).getAsJsonArray("addresses").add(a);
            return obj("expressId", a.get("expressId"));
        });
        on(S6 + "client/editSendAddress", c -> {
            JsonObject a = address(c);
            JsonArray list = st().user(c).getAsJsonArray("addresses");
            list.set(indexOf(list, "expressId", a.has("expressId") ? a.get("expressId").getAsString() : ""), a);
            return new JsonObject();
        });
        on(S6 + "client/deleteSendAddress", c -> {
            JsonArray list = st().user(c).getAsJsonArray("addresses");
            list.remove(indexOf(list, "expressId", c.s("expressId")));
            return new JsonObject();
        });
        on(INBOX + "getMessageList", c -> page("messageList", GatewayRoutes.reversed(st().user(c).getAsJsonArray("messages")), c.o("pageInfo")));
        on(INBOX + "updateMessageStatus", c -> {
            JsonArray list = st().user(c).getAsJsonArray("messages");
            for (JsonElement id : c.a("messageIdList")) {
                list.get(indexOf(list, "messageId", id.getAsString())).getAsJsonObject().addProperty("readYn", "Y");
            }
            return new JsonObject();
        });
        on(INBOX + "deleteInboxMessage", c -> {
            JsonArray list = st().user(c).getAsJsonArray("messages");
            for (JsonElement id : c.a("messageIdList")) {
                list.remove(indexOf(list, "messageId", id.getAsString()));
            }
            return new JsonObject();
        });
        on(INBOX + "getMessageUnreadCnt", c -> {
            int n = 0;
            JsonObject u = st().userOrNull(c);
            for (JsonElement m : u == null ? new JsonArray() : u.getAsJsonArray("messages")) {
                n += m.getAsJsonObject().get("readYn").getAsString().equals("N") ? 1 : 0;
            }
            return obj("unreadCount", n, "unreadCnt", n);
        });
        on(S6 + "discovery/getDiscoveryBannerList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : st().where("events", "cities", c.s("cityCode"))) {
                out.add(obj("bannerId", e.get("eventId"), "name", e.get("eventName"), "bannerImgUrl", image(e.get("eventId").getAsString()),
                        "type", e.get("openType").getAsInt(), "checkLogin", e.get("needLoginYn"), "bannerData", e.get("eventUrl")));
            }
            return obj("bannerList", out);
        });
        on(S6 + "discovery/getDiscoveryServiceList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : st().where("services", "tab", c.s("type"))) {
                JsonObject o = s.deepCopy();
                o.remove("tab");
                o.addProperty("servicePicture", image(s.get("id").getAsString()));
                out.add(o);
            }
            return obj("serviceList", out);
        });
        on(S6 + "discovery/getHotStationList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : GatewayRoutes.stationsOf(c.s("cityCode"), null)) {
                if (s.has("transferYn") && s.get("transferYn").getAsString().equals("Y")) {
                    out.add(obj("stationCode", s.get("stationCode"), "stationName", s.get("stationNameZH"), "stationImgUrl", image(s.get("stationCode").getAsString()),
                            "type", 1, "checkLogin", "N", "linkUrl", ""));
                }
            }
            return obj("stationList", out);
        });
        on(S6 + "stationcode/getNearbyShopList", c -> {
            JsonArray points = c.a("latLongList");
            JsonArray coffee = new JsonArray();
            JsonArray kiosks = new JsonArray();
            for (JsonObject o : st().where("offices", "cityCode", c.s("cityCode"))) {
                if (near(points, o.get("latitude").getAsString(), o.get("longitude").getAsString())) {
                    JsonObject shop = o.deepCopy();
                    shop.addProperty("officePic", image(o.get("officeCode").getAsString()));
                    shop.addProperty("lastBuyOffice", "0");
                    coffee.add(shop);
                }
            }
            for (JsonObject k : st().where("kiosks", "cityCode", c.s("cityCode"))) {
                if (near(points, k.get("latNum").getAsString(), k.get("lonNum").getAsString())) {
                    kiosks.add(obj("shopId", k.get("officeId"), "imgUrl", image(k.get("officeId").getAsString()), "level", "1", "longitude", k.get("lonNum"),
                            "latitude", k.get("latNum"), "name", k.get("name"), "operateStartTime", k.get("oprateBeginTime"), "operateEndTime", k.get("oprateEndTime"),
                            "operateName", "营业中", "operateStatus", "1", "address", k.get("address")));
                }
            }
            return obj("coffeeList", coffee, "fengMaiList", kiosks);
        });
    }

    static JsonObject address(StubServer.Call c) {
        JsonObject a = c.o("sendAddress").deepCopy();
        String name = a.has("contactUserName") ? a.get("contactUserName").getAsString().trim() : "";
        String phone = a.has("contactPhone") ? a.get("contactPhone").getAsString() : "";
        if (name.isEmpty() || !phone.matches("1\\d{10}") || !a.has("detailAddress")) {
            throw new StubServer.Fail(8001, "address needs a name, an 11-digit phone and a detail address");
        }
        return a;
    }

    static int indexOf(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get(key).getAsString().equals(value)) {
                return i;
            }
        }
        throw new StubServer.Fail(8002, "no such item: " + value);
    }

    /** Within 2 km of any of the points (or no points given). */
    static boolean near(JsonArray points, String lat, String lng) {
        for (JsonElement p : points) {
            JsonObject o = p.getAsJsonObject();
            if (distance(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble(), Double.parseDouble(lat), Double.parseDouble(lng)) <= 2000) {
                return true;
            }
        }
        return points.size() == 0;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- post-pay QR riding

    static JsonObject postPay(JsonObject u) {
        if (!u.has("postPay")) {
            u.add("postPay", obj("status", "none", "trips", new JsonArray(), "seq", 0));
        }
        return u.getAsJsonObject("postPay");
    }

    static JsonObject card(JsonObject u, JsonObject pp) {
        // the ride code carries the user id as an int: the last eight digits of the phone
        return obj("cardId", pp.get("cardId"), "cardType", "02", "expireTime", State.stamp(System.currentTimeMillis() + 600000),
                "cardData", pp.get("cardData"), "cardStatus", pp.get("cardStatus"), "itsUserId", String.valueOf(Long.parseLong(u.get("phone").getAsString()) % 100000000));
    }

    private static void postPay() {
        String qr = S6 + "qrcode/";
        on(qr + "getBindingResult", c -> {
            JsonObject pp = postPay(st().user(c));
            switch (pp.get("status").getAsString()) {
                case "open":
                    return new JsonObject();
                case "closed":
                    throw new StubServer.Fail(3, "service closed");
                default:
                    throw new StubServer.Fail(2, "not applied");
            }
        });
        on(qr + "requestApplication", c -> {
            JsonObject u = st().user(c);
            JsonObject pp = postPay(u);
            if (!pp.get("status").getAsString().equals("open")) {
                pp.addProperty("status", "open");
                pp.addProperty("cardId", "PP" + u.get("userId").getAsString().substring(1));
                pp.addProperty("cardData", DesHex.hex(DesHex.random(16)));
                // a status the ride code shows as "to the entry gate"
                pp.addProperty("cardStatus", "02");
                pp.addProperty("openTime", State.stamp(System.currentTimeMillis()));
            }
            return card(u, pp);
        });
        on(qr + "requestGetQRCode", c -> {
            JsonObject u = st().user(c);
            JsonObject pp = open(u);
            JsonObject t = card(u, pp);
            JsonArray trips = pp.getAsJsonArray("trips");
            JsonObject last = trips.size() > 0 ? trips.get(trips.size() - 1).getAsJsonObject() : null;
            t.addProperty("lastStationCode", last == null ? "" : last.has("exitStationCode") ? last.get("exitStationCode").getAsString() : last.get("entryStationCode").getAsString());
            // a card without trips was last handled when the service was opened
            t.addProperty("lastHandleTime", last == null ? pp.get("openTime").getAsString() : last.has("exitDate") ? last.get("exitDate").getAsString() : last.get("entryDate").getAsString());
            t.addProperty("tikcetTransSeq", String.valueOf(pp.get("seq").getAsInt()));
            return obj("ticketData", t);
        });
        on(qr + "requestKeySyn", c -> {
            JsonObject u = st().user(c);
            JsonObject pp = open(u);
            if (!pp.has("keyPrivate")) {
                // the user's SM2 key pair: private key d (32 bytes), public key x‖y of the point without its 04 prefix
                X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
                ECKeyPairGenerator generator = new ECKeyPairGenerator();
                generator.init(new ECKeyGenerationParameters(new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH()),
                        new SecureRandom()));
                AsymmetricCipherKeyPair pair = generator.generateKeyPair();
                pp.addProperty("keyPrivate", DesHex.hex(BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) pair.getPrivate()).getD())));
                byte[] point = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false);
                pp.addProperty("keyPublic", DesHex.hex(Arrays.copyOfRange(point, 1, point.length)));
            }
            byte[] privateKey = BigIntegers.asUnsignedByteArray(32, new BigInteger(pp.get("keyPrivate").getAsString(), 16));
            byte[] wrap = DesHex.random(8);
            String date = State.stamp(System.currentTimeMillis());
            JsonArray keys = new JsonArray();
            keys.add(obj("keyidx", "001", "keyUserId", u.get("userId"), "keyWrapValue", DesHex.hex(wrap), "keyEffectiveDate", date,
                    "keyPublicEffectiveDate", date, "caPubIdx", "01", "keyPublic", DesHex.hex(DesHex.random(64)), "keyPrivate", "", "signData", ""));
            keys.add(obj("keyidx", "002", "keyUserId", u.get("userId"), "keyWrapValue", "", "keyEffectiveDate", date, "keyPublicEffectiveDate", date,
                    "caPubIdx", "01", "keyPublic", pp.get("keyPublic"), "keyPrivate", DesHex.hex(DesHex.des(privateKey, wrap)),
                    "signData", DesHex.hex(DesHex.random(32))));
            return obj("keyList", keys);
        });
        on(qr + "mbCardStatusNotice", c -> {
            JsonObject u = st().user(c);
            JsonObject pp = open(u);
            JsonArray trips = pp.getAsJsonArray("trips");
            JsonObject last = trips.size() > 0 ? trips.get(trips.size() - 1).getAsJsonObject() : null;
            String station = c.s("handleStationCode");
            String time = c.s("handleDateTime").isEmpty() ? State.now() : c.s("handleDateTime");
            if ("01".equals(c.s("trxType"))) {
                if (last != null && !last.has("exitDate")) {
                    throw new StubServer.Fail(4, "previous trip not finished");
                }
                pp.addProperty("seq", pp.get("seq").getAsInt() + 1);
                trips.add(obj("tradeOrderNo", st().next("T"), "entryStationCode", station, "entryStationName", stationName(c, station), "entryDate", time,
                        "overTimeFlag", 0, "payAmount", 0, "payChannelCode", 0, "payTradeOrderNo", "", "payOrderNoDate", ""));
            } else {
                if (last == null || last.has("exitDate")) {
                    throw new StubServer.Fail(5, "no trip to exit");
                }
                exit(c, last, station, time);
            }
            return new JsonObject();
        });
        on(qr + "requestQueryTrans", c -> page("ticketTransRecords", GatewayRoutes.reversed(open(st().user(c)).getAsJsonArray("trips")), c.o("pageInfo")));
        on(qr + "requestFinishTrip", c -> {
            JsonObject pp = open(st().user(c));
            JsonArray trips = pp.getAsJsonArray("trips");
            JsonObject last = trips.size() > 0 ? trips.get(trips.size() - 1).getAsJsonObject() : null;
            String station = c.s("upgradeStationCode");
            String time = c.s("upgradeDateTime").isEmpty() ? State.now() : c.s("upgradeDateTime");
            if (last == null || last.has("exitDate")) {
                trips.add(obj("tradeOrderNo", st().next("T"), "entryStationCode", station, "entryStationName", stationName(c, station), "entryDate", time,
                        "overTimeFlag", 0, "payAmount", 0, "payChannelCode", 0, "payTradeOrderNo", "", "payOrderNoDate", ""));
            } else {
                exit(c, last, station, time);
                last.addProperty("overTimeFlag", 1);
            }
            return new JsonObject();
        });
        on(qr + "requestTermination", c -> {
            JsonObject pp = open(st().user(c));
            JsonArray trips = pp.getAsJsonArray("trips");
            if (trips.size() > 0 && !trips.get(trips.size() - 1).getAsJsonObject().has("exitDate")) {
                throw new StubServer.Fail(6, "finish the current trip first");
            }
            pp.addProperty("status", "closed");
            return new JsonObject();
        });
    }

    static JsonObject open(JsonObject u) {
        JsonObject pp = postPay(u);
        if (!pp.get("status").getAsString().equals("open")) {
            throw new StubServer.Fail(2, "not applied");
        }
        return pp;
    }

    static String stationName(StubServer.Call c, String code) {
        String city = c.s("cityCode").isEmpty() ? "4401" : c.s("cityCode");
        return GatewayRoutes.station(city, code).get("stationNameZH").getAsString();
    }

    /** Ends a trip; its fare is charged by billing: paid only while the test switch says so. */
    static void exit(StubServer.Call c, JsonObject trip, String station, String time) {
        String city = c.s("cityCode").isEmpty() ? "4401" : c.s("cityCode");
        trip.addProperty("exitStationCode", station);
        trip.addProperty("exitStationName", stationName(c, station));
        trip.addProperty("exitDate", time);
        int fare = station.equals(trip.get("entryStationCode").getAsString()) ? 0 : GatewayRoutes.fare(city, trip.get("entryStationCode").getAsString(), station);
        trip.addProperty("payAmount", fare);
        if (StubServer.isPaid()) {
            trip.addProperty("payTradeOrderNo", st().next("PAY"));
            trip.addProperty("payOrderNoDate", State.now());
            trip.addProperty("payChannelCode", 1);
        }
    }

    // ---------------------------------------------------------------- card services, top-ups, HCE

    static JsonObject service(String id) {
        JsonObject s = st().find("spServices", "serviceId", id);
        if (s == null) {
            throw new StubServer.Fail(9001, "no such service: " + id);
        }
        JsonArray cities = new JsonArray();
        cities.add(obj("serviceId", id, "cityCode", s.get("cityCode")));
        return obj("serviceId", id, "serviceName", s.get("serviceName"), "serviceState", s.get("serviceStatus"), "serviceStatus", s.get("serviceStatus"),
                "serviceAvailableYn", "Y", "serviceInstallYn", "N", "nfcServiceYn", "Y", "regNeededYn", "N", "serviceType", "1", "orderNum", 1,
                "appIconImageUrl", image(id), "appMainImageUrl", image(id), "appDetailImageUrl", image(id), "serviceDesc", s.get("serviceName"), "serviceCity", cities);
    }

    static JsonObject nfcOrder(JsonObject o) {
        return obj("orderNo", o.get("orderNo"), "orderDate", o.get("createTime"), "amount", o.get("amount"), "orderStatus", topupStatus(o),
                "logicCardNum", o.get("logicCardNum"), "deviceName", o.get("deviceName"), "refundDate", o.has("refundTime") ? o.get("refundTime").getAsString() : "",
                "payDate", o.has("payTime") ? o.get("payTime").getAsString() : "");
    }

    /** Top-up state: 1 unpaid, 2 paid but not loaded, 3 loaded, 4 refunded. */
    static int topupStatus(JsonObject o) {
        return o.has("refundTime") ? 4 : !o.get("paid").getAsBoolean() ? 1 : o.has("doneTime") ? 3 : 2;
    }

    static JsonObject topupOf(StubServer.Call c) {
        JsonObject o = st().order(c.any("orderId", "orderNo"));
        if (!o.get("kind").getAsString().equals("topup")) {
            throw new StubServer.Fail(9002, "not a top-up order");
        }
        return o;
    }

    /** Next command of an applet install (select issuer domain, install) or delete; at the end the card is recorded. */
    static JsonObject appletStep(StubServer.Call c, JsonObject tx) {
        int step = tx.get("step").getAsInt();
        boolean delete = "2".equals(tx.get("optType").getAsString());
        // the transit applet A00000000386980700 is on the SIM: personalising it stores the user's card number
        String card = ("7300000" + st().user(c).get("phone").getAsString()).substring(0, 16);
        String[] script = delete ? new String[] {"80E40000084F06A00000000301"}
                : new String[] {"00A4040009A00000000386980700", "80E2000008" + card};
        if (step >= script.length) {
            JsonArray cards = st().user(c).getAsJsonArray("cards");
            for (int i = cards.size() - 1; i >= 0; i--) {
                if (cards.get(i).getAsJsonObject().get("serviceId").equals(tx.get("serviceId"))) {
                    cards.remove(i);
                }
            }
            if (!delete) {
                cards.add(obj("serviceId", tx.get("serviceId"), "cardNumber", card, "serviceState", "1"));
            }
            // the app reads isLast 0 as "finished" and anything else as "more commands follow"
            return obj("transactionId", tx.get("orderNo"), "cmdSeq", step, "isLast", 0, "optResult", 0, "commandList", new JsonArray());
        }
        tx.addProperty("step", step + 1);
        JsonArray cmds = new JsonArray();
        cmds.add(obj("index", "1", "commandType", "1", "apdu", script[step]));
        return obj("transactionId", tx.get("orderNo"), "cmdSeq", step + 1, "isLast", 1, "optResult", 0, "commandList", cmds);
    }

    private static void cards() {
        on(S6 + "spservice/viewServiceInfo", c -> obj("service", service(c.s("serviceId"))));
        on(S6 + "spservice/checkEligibility", c -> {
            JsonObject u = st().user(c);
            service(c.s("serviceId"));
            if ("100040".equals(c.s("serviceId")) && postPay(u).get("status").getAsString().equals("open")) {
                throw new StubServer.Fail(2, "already open");
            }
            return new JsonObject();
        });
        on(S6 + "spservice/getTabServiceList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st().list("spServices")) {
                String name = e.getAsJsonObject().get("serviceName").getAsString();
                if (c.s("serviceName").isEmpty() || name.contains(c.s("serviceName"))) {
                    rows.add(service(e.getAsJsonObject().get("serviceId").getAsString()));
                }
            }
            return page("serviceList", rows, c.o("pageInfo"));
        });
        on(S6 + "spservice/getMyServiceList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st().user(c).getAsJsonArray("cards")) {
                JsonObject s = service(e.getAsJsonObject().get("serviceId").getAsString());
                s.add("cardNumber", e.getAsJsonObject().get("cardNumber"));
                s.add("serviceState", e.getAsJsonObject().get("serviceState"));
                out.add(s);
            }
            return obj("service", out, "serviceList", out);
        });
        StubServer.Handler myService = c -> {
            JsonObject u = st().user(c);
            service(c.s("serviceId"));
            JsonArray cards = u.getAsJsonArray("cards");
            JsonObject card = null;
            for (JsonElement e : cards) {
                if (e.getAsJsonObject().get("serviceId").getAsString().equals(c.s("serviceId"))) {
                    card = e.getAsJsonObject();
                }
            }
            if (card == null) {
                card = obj("serviceId", c.s("serviceId"), "cardNumber", "", "serviceState", "");
                cards.add(card);
            }
            if (!c.s("cardNumber").isEmpty()) {
                card.addProperty("cardNumber", c.s("cardNumber"));
            }
            card.addProperty("serviceState", c.any("serviceState", "serviceStatus"));
            return new JsonObject();
        };
        on(S6 + "spservice/updateMyService", myService);
        on(S6 + "spservice/updateServiceStatus", myService);
        on(S6 + "spservice/requestAppMagr", c -> {
            service(c.s("serviceId"));
            String tx = st().next("TX");
            st().sessions.put(tx, obj("orderNo", tx, "step", 0, "serviceId", c.s("serviceId"), "optType", c.s("optType")));
            return appletStep(c, st().sessions.get(tx));
        });
        on(S6 + "spservice/notiRapdu", c -> {
            JsonObject tx = st().sessions.get(c.s("transactionId"));
            if (tx == null) {
                throw new StubServer.Fail(9008, "no such transaction");
            }
            // each command sent needs its response (none comes when the phone reached no secure element)
            boolean done = c.a("commandList").size() > 0;
            for (JsonElement r : c.a("commandList")) {
                String apdu = r.getAsJsonObject().has("apdu") ? r.getAsJsonObject().get("apdu").getAsString() : "";
                done &= apdu.toUpperCase().endsWith("9000");
            }
            if (!done) {
                return obj("transactionId", tx.get("orderNo"), "cmdSeq", tx.get("step"), "isLast", 0, "optResult", 1, "commandList", new JsonArray());
            }
            return appletStep(c, tx);
        });
        on(S6 + "topup/generateCustomerorder", c -> {
            JsonObject u = st().user(c);
            service(c.s("serviceId"));
            int amount = (int) Math.round(Double.parseDouble(c.s("amount").isEmpty() ? "0" : c.s("amount")) * (c.s("amount").contains(".") ? 100 : 1));
            if (amount <= 0 || amount > 100000) {
                throw new StubServer.Fail(9003, "top-up amount must be 0.01 to 1000 yuan");
            }
            // a bracelet names its device (CSSH), service 100016 is the physical card (CSSTK), the rest the phone's NFC card (CSDT)
            String category = !c.s("deviceName").isEmpty() ? "CSSH" : "100016".equals(c.s("serviceId")) ? "CSSTK" : "CSDT";
            JsonObject o = GatewayRoutes.newOrder("topup", category, u, st().find("spServices", "serviceId", c.s("serviceId")).get("cityCode").getAsString(),
                    "充值", st().price(null, "", amount, "", 0));
            o.addProperty("logicCardNum", c.s("logicCardNum"));
            o.addProperty("cardBalance", c.i("cardBalance", 0));
            o.addProperty("deviceName", c.s("deviceName"));
            o.addProperty("serviceId", c.s("serviceId"));
            return obj("garnonixPayInfo", st().payInfo(o), "orderNo", o.get("orderNo"));
        });
        on(S6 + "topup/getTopupRecordList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st().orders(st().user(c), "topup")) {
                if ((c.i("orderStatus", 0) == 0 || c.i("orderStatus", 0) == topupStatus(o))
                        && (c.s("categoryCode").isEmpty() || c.s("categoryCode").equals(o.get("categoryCode").getAsString()))) {
                    rows.add(obj("orderNo", o.get("orderNo"), "orderDate", o.get("createTime"), "amount", o.get("amount"), "orderStatus", String.valueOf(topupStatus(o)),
                            "logicCardNum", o.get("logicCardNum"), "deviceName", o.get("deviceName"), "garnonixPayInfo", o.get("paid").getAsBoolean() ? null : st().payInfo(o),
                            "transAmount", o.get("amount").getAsString(), "transDate", o.get("createTime"), "topupStatus", String.valueOf(topupStatus(o))));
                }
            }
            return page("topupRecordList", rows, c.o("pageInfo"));
        });
        on(S6 + "topup/deleteCustomerOrder", c -> {
            JsonObject o = topupOf(c);
            if (topupStatus(o) == 2) {
                throw new StubServer.Fail(9004, "a paid top-up that is not loaded cannot be deleted");
            }
            st().orders.remove(o.get("orderNo").getAsString());
            return new JsonObject();
        });
        on(S6 + "topup/requestRefundTopup", c -> {
            JsonObject o = topupOf(c);
            if (topupStatus(o) != 2) {
                throw new StubServer.Fail(9005, "only a paid top-up that is not loaded can be refunded");
            }
            o.addProperty("refundTime", State.now());
            o.addProperty("refundAmount", o.get("payAmount").getAsInt());
            return new JsonObject();
        });
        on(S6 + "topup/requestTopup", c -> {
            JsonObject o = topupOf(c);
            if (topupStatus(o) != 2) {
                throw new StubServer.Fail(9006, topupStatus(o) == 1 ? "top-up not paid" : "top-up closed");
            }
            o.addProperty("step", 1);
            o.addProperty("beforeBalance", c.i("beforeBalance", 0));
            String amount = String.format("%08X", o.get("amount").getAsInt());
            // INITIALIZE FOR LOAD: key index 01, amount, terminal id
            return obj("cAPDU", "805000020B01" + amount + "112233445566", "cmdSequence", 1, "transactionId", o.get("orderNo"));
        });
        on(S6 + "topup/sendRAPDU", c -> {
            JsonObject o = st().order(c.any("transactionId", "orderId"));
            String r = c.s("rAPDU").toUpperCase();
            if (!r.endsWith("9000")) {
                return obj("transactionId", o.get("orderNo"), "cAPDU", "", "cmdSequence", c.i("cmdSequence", 0), "reConnectOma", 0, "topupStatus", 1);
            }
            if (o.get("step").getAsInt() == 1) {
                o.addProperty("step", 2);
                // CREDIT FOR LOAD: date and time, MAC2
                return obj("transactionId", o.get("orderNo"), "cAPDU", "805200000B" + State.stamp(System.currentTimeMillis()) + DesHex.hex(DesHex.random(4)),
                        "cmdSequence", 2, "reConnectOma", 0, "topupStatus", 2);
            }
            o.addProperty("doneTime", State.now());
            return obj("transactionId", o.get("orderNo"), "cAPDU", "", "cmdSequence", 3, "reConnectOma", 0, "topupStatus", 0);
        });
        on(S6 + "topup/requestSynTopupReslut", c -> {
            JsonObject o = topupOf(c);
            return obj("topupStatus", topupStatus(o) == 3 ? 1 : 0, "transDate", o.has("doneTime") ? o.get("doneTime").getAsString() : "",
                    "transAmount", o.get("amount").getAsInt());
        });
        on(S6 + "topup/notiTopupReslut", c -> {
            JsonObject o = topupOf(c);
            if (c.i("topupStatus", 0) == 1 && topupStatus(o) == 2) {
                o.addProperty("doneTime", c.s("transDate").isEmpty() ? State.now() : c.s("transDate"));
            }
            return obj("topupStatus", topupStatus(o) == 3 ? 1 : 0);
        });
        on(S6 + "order/getNfcOrderDetail", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            return obj("orderNo", o.get("orderNo"), "logicCardNum", o.get("logicCardNum"), "payDate", o.has("payTime") ? o.get("payTime").getAsString() : "",
                    "orderDate", o.get("createTime"), "deviceName", o.get("deviceName"), "amout", o.get("amount").getAsString(), "orderStatus", String.valueOf(topupStatus(o)),
                    "payChannelCode", "1", "payChannelName", "钱包", "productCode", o.get("serviceId"), "productName", "充值",
                    "refundDate", o.has("refundTime") ? o.get("refundTime").getAsString() : "");
        });
        on(S6 + "hceService/requestHceSjt", c -> {
            JsonObject u = st().user(c);
            // a 64-byte ticket, issued on yyyyMMdd, as HceTicketManager keeps it and the HCE page shows it
            JsonObject hce = obj("logicCardNum", "HCE" + u.get("userId").getAsString().substring(1), "sjtContent", DesHex.hex(DesHex.random(64)),
                    "issueDate", State.stamp(System.currentTimeMillis()).substring(0, 8));
            u.add("hce", hce);
            return hce;
        });
        on(S6 + "hceService/getMyHceSjtService", c -> {
            JsonObject u = st().user(c);
            // a user with no ticket yet gets an empty service, which the app shows as "download"
            return u.has("hce") ? u.getAsJsonObject("hce").deepCopy() : new JsonObject();
        });
        on(S6 + "hceService/checkPaymentAccountBinding", c -> obj("bindYn", st().user(c).getAsJsonArray("bankCards").size() > 0 ? "Y" : "N"));
        on(S6 + "hceService/updateMyLastHecSjtService", c -> {
            JsonObject u = st().user(c);
            if (!u.has("hce")) {
                throw new StubServer.Fail(9007, "no HCE ticket");
            }
            u.getAsJsonObject("hce").addProperty("sjtContent", c.s("sjtContent"));
            return new JsonObject();
        });
    }

    // ---------------------------------------------------------------- forum (s6 bbs/...)

    static JsonObject bbsUser(JsonObject u) {
        if (!u.has("bbs")) {
            u.add("bbs", obj("id", st().users.size(), "username", u.get("phone"), "userNickname",
                    new String(java.util.Base64.getDecoder().decode(u.get("nickName").getAsString()), java.nio.charset.StandardCharsets.UTF_8), "email", "", "introduction", "",
                    "signed", "", "userSpreadNum", u.get("userId"), "parentSpreadNum", "", "todaySignYn", "N", "experience", "0", "point", "0",
                    "userOnlienDays", "1", "groupName", "新手", "signDays", "0", "nextGroupExperience", "100", "spreadNumEditYn", "Y", "nickNameEditYn", "Y"));
        }
        return u.getAsJsonObject("bbs");
    }

    static JsonObject topic(String id) {
        for (JsonObject t : st().topics) {
            if (t.get("topicId").getAsString().equals(id) && !t.has("deleted")) {
                return t;
            }
        }
        throw new StubServer.Fail(9101, "no such topic");
    }

    static JsonObject topicView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("deleted");
        return v;
    }

    private static void forum() {
        String bbs = S6 + "bbs/";
        on(bbs + "requestLoginClient", c -> {
            bbsUser(st().user(c));
            return new JsonObject();
        });
        on(bbs + "getBbsUserInfo", c -> obj("bbsUserInfo", bbsUser(st().user(c))));
        on(bbs + "editBbsUser", c -> {
            JsonObject b = bbsUser(st().user(c));
            if (!c.s("nickName").isEmpty()) {
                b.addProperty("userNickname", c.s("nickName"));
            }
            b.addProperty("email", c.s("email"));
            b.addProperty("signed", c.s("sign"));
            if (!c.s("spreadNum").isEmpty()) {
                b.addProperty("parentSpreadNum", c.s("spreadNum"));
                b.addProperty("spreadNumEditYn", "N");
            }
            return new JsonObject();
        });
        on(bbs + "requestRegistration", c -> {
            JsonObject b = bbsUser(st().user(c));
            if (b.get("todaySignYn").getAsString().equals("Y") && b.has("signDate") && b.get("signDate").getAsString().equals(State.now().substring(0, 10))) {
                throw new StubServer.Fail(9102, "already signed in today");
            }
            b.addProperty("todaySignYn", "Y");
            b.addProperty("signDate", State.now().substring(0, 10));
            b.addProperty("signDays", String.valueOf(b.get("signDays").getAsInt() + 1));
            b.addProperty("point", String.valueOf(b.get("point").getAsInt() + 5));
            b.addProperty("experience", String.valueOf(b.get("experience").getAsInt() + 5));
            return obj("registrationTotalTimes", b.get("signDays"), "userTotalPoint", b.get("point"));
        });
        on(bbs + "getForumList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st().list("forums")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                int topics = 0;
                int posts = 0;
                for (JsonObject t : st().topics) {
                    if (t.get("bbsForumId").equals(f.get("forumId")) && !t.has("deleted")) {
                        topics++;
                        posts += t.get("replyCount").getAsInt();
                    }
                }
                f.addProperty("topicTotal", topics);
                f.addProperty("postTotal", posts);
                f.addProperty("postToday", 0);
                f.addProperty("isForumAdminYN", "N");
                out.add(f);
            }
            return obj("forumList", out);
        });
        on(bbs + "getTopicList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st().topics) {
                boolean ess = "2".equals(c.s("topicType"));
                if (!t.has("deleted") && (c.s("forumId").isEmpty() || t.get("bbsForumId").getAsString().equals(c.s("forumId"))) && (!ess || t.get("isPrime").getAsInt() == 1)) {
                    rows.add(0, topicView(t));
                }
            }
            rows.sort((a, b) -> b.get("isTop").getAsInt() - a.get("isTop").getAsInt());
            return page("topicList", rows, c.o("pageInfo"));
        });
        on(bbs + "addTopic", c -> {
            JsonObject u = st().user(c);
            JsonObject f = st().find("forums", "forumId", c.s("forumId"));
            if (f == null || c.s("title").trim().isEmpty() || c.s("content").trim().isEmpty()) {
                throw new StubServer.Fail(9103, "forum, title and content are required");
            }
            JsonObject b = bbsUser(u);
            JsonObject t = obj("topicId", st().topics.size() + 1, "bbsForumId", f.get("forumId").getAsInt(), "bbsForumName", f.get("title"), "title", c.s("title"),
                    "createTime", State.now(), "nickname", b.get("userNickname"), "lastReplyNickname", "", "lastReplyDate", "", "replyCount", 0,
                    "isPrime", 0, "isDdopt", 0, "isTop", 0, "bbsUserId", b.get("id"));
            st().topics.add(t);
            st().posts.add(obj("postId", st().posts.size() + 1, "topicId", t.get("topicId"), "bbsUserId", b.get("id"), "postContent", c.s("content"),
                    "nickname", b.get("userNickname"), "createTime", State.now(), "indexCount", "1"));
            return new JsonObject();
        });
        on(bbs + "addPost", c -> {
            JsonObject b = bbsUser(st().user(c));
            JsonObject t = topic(c.s("topicId"));
            if (c.s("content").trim().isEmpty()) {
                throw new StubServer.Fail(9104, "content is required");
            }
            t.addProperty("replyCount", t.get("replyCount").getAsInt() + 1);
            t.add("lastReplyNickname", b.get("userNickname"));
            t.addProperty("lastReplyDate", State.now());
            st().posts.add(obj("postId", st().posts.size() + 1, "topicId", t.get("topicId"), "bbsUserId", b.get("id"), "postContent", c.s("content"),
                    "nickname", b.get("userNickname"), "createTime", State.now(), "indexCount", String.valueOf(t.get("replyCount").getAsInt() + 1)));
            return new JsonObject();
        });
        on(bbs + "getPostList", c -> {
            topic(c.s("topicId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st().posts) {
                if (p.get("topicId").getAsString().equals(c.s("topicId")) && !p.has("deleted")) {
                    rows.add(p);
                }
            }
            return page("postList", rows, c.o("pageInfo"));
        });
        on(bbs + "getMyTopicList", c -> {
            JsonObject b = bbsUser(st().user(c));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st().topics) {
                if (t.get("bbsUserId").equals(b.get("id")) && !t.has("deleted")) {
                    rows.add(0, topicView(t));
                }
            }
            return page("topicList", rows, c.o("pageInfo"));
        });
        on(bbs + "getMyReplyTopicList", c -> {
            JsonObject b = bbsUser(st().user(c));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st().posts) {
                if (p.get("bbsUserId").equals(b.get("id")) && !p.get("indexCount").getAsString().equals("1")) {
                    JsonObject t = topicView(topic(p.get("topicId").getAsString()));
                    t.add("myReplyDate", p.get("createTime"));
                    t.addProperty("postId", p.get("postId").getAsString());
                    t.add("myfloor", p.get("indexCount"));
                    rows.add(0, t);
                }
            }
            return page("topicList", rows, c.o("pageInfo"));
        });
        on(bbs + "setTopicStatus", c -> {
            JsonObject b = bbsUser(st().user(c));
            JsonObject t = topic(c.s("topicId"));
            int op = c.i("status", 0);
            if (op == 7 && !t.get("bbsUserId").equals(b.get("id"))) {
                throw new StubServer.Fail(9105, "only the author can delete a topic");
            }
            String[] fields = {"isTop", "isTop", "isPrime", "isPrime", "isDdopt", "isDdopt"};
            if (op >= 1 && op <= 6) {
                t.addProperty(fields[op - 1], op % 2);
            } else if (op == 7) {
                t.addProperty("deleted", true);
            } else {
                throw new StubServer.Fail(9106, "unknown status");
            }
            return new JsonObject();
        });
        on(bbs + "setPostStatus", c -> {
            JsonObject b = bbsUser(st().user(c));
            for (JsonObject p : st().posts) {
                if (p.get("postId").getAsString().equals(c.s("postId"))) {
                    if (!p.get("bbsUserId").equals(b.get("id"))) {
                        throw new StubServer.Fail(9105, "only the author can delete a post");
                    }
                    p.addProperty("deleted", true);
                    return new JsonObject();
                }
            }
            throw new StubServer.Fail(9107, "no such post");
        });
    }

    // ---------------------------------------------------------------- served files: map packs and images

    /** Map pack of a city: <city>/version and <city>/tiles/{4,3}/<col>_<row>.png drawn from its lines and stations. */
    static synchronized byte[] mapPack(String cityCode) {
        JsonObject city = st().city(cityCode);
        String key = cityCode + "-" + city.get("metroMapVersion").getAsInt();
        if (!PACKS.containsKey(key)) {
            int w = city.get("width").getAsInt();
            int h = city.get("height").getAsInt();
            BufferedImage map = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = map.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setStroke(new BasicStroke(16));
            for (JsonObject line : st().where("lines", "cityCode", cityCode)) {
                g.setColor(Color.decode(line.get("bgColor").getAsString()));
                List<JsonObject> s = GatewayRoutes.stationsOf(cityCode, line.get("lineCode").getAsString());
                for (int i = 1; i < s.size(); i++) {
                    g.drawLine(s.get(i - 1).get("dotX").getAsInt(), s.get(i - 1).get("dotY").getAsInt(), s.get(i).get("dotX").getAsInt(), s.get(i).get("dotY").getAsInt());
                }
            }
            for (JsonObject s : GatewayRoutes.stationsOf(cityCode, null)) {
                g.setColor(Color.DARK_GRAY);
                g.fillOval(s.get("dotX").getAsInt() - 14, s.get("dotY").getAsInt() - 14, 28, 28);
            }
            g.dispose();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(cityCode + "/version"));
                    zip.write(String.valueOf(city.get("metroMapVersion").getAsInt()).getBytes("UTF-8"));
                    tiles(zip, cityCode + "/tiles/4/", map, 1);
                    tiles(zip, cityCode + "/tiles/3/", map, 2);
                }
                PACKS.put(key, bytes.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return PACKS.get(key);
    }

    private static void tiles(ZipOutputStream zip, String dir, BufferedImage map, int shrink) throws IOException {
        int size = 256 * shrink;
        for (int col = 0; col * size < map.getWidth(); col++) {
            for (int row = 0; row * size < map.getHeight(); row++) {
                BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = tile.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 256, 256);
                g.drawImage(map, 0, 0, 256, 256, col * size, row * size, col * size + size, row * size + size, null);
                g.dispose();
                zip.putNextEntry(new ZipEntry(dir + col + "_" + row + ".png"));
                ImageIO.write(tile, "png", zip);
            }
        }
    }

    /** A placeholder image: one solid square whose colour follows the name. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** DES and hex helpers for the post-pay keys (the app unwraps keyPrivate with DES/ECB/NoPadding). */
    static class DesHex {
        static byte[] random(int n) {
            byte[] b = new byte[n];
            st().random.nextBytes(b);
            return b;
        }

        static String hex(byte[] b) {
            StringBuilder s = new StringBuilder();
            for (byte x : b) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        }

        static byte[] des(byte[] data, byte[] key) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
                return cipher.doFinal(data);
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
