/*
 * Route tables of the stand-in backend's form APIs (see StubServer): the FengMai kiosk mall
 * (/gateway/m5/mall/*.do, answers {retCode, data}) and the wallet plug-in (/*.do, answers
 * {resCode, resMsg, results}). Payments (bankPay, createRedeem, resolveThirdParty, purchaseProduct,
 * withhold authorisation) are billing: refused unless a test has called StubServer.setPaid(true).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.GatewayRoutes.image;
import static stubs.server.GatewayRoutes.st;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.on;

class FormRoutes {

    static void register() {
        mallBrowse();
        mallOrders();
        plugin();
    }

    static void mall(String path, StubServer.Handler h) {
        on("mall:" + path, h);
    }

    static void plugin(String path, StubServer.Handler h) {
        on("plugin:" + path, h);
    }

    static JsonObject kiosk(String id) {
        JsonObject k = st().find("kiosks", "officeId", id);
        if (k == null) {
            throw new StubServer.Fail(51001, "no such store: " + id);
        }
        return k;
    }

    static JsonObject mallGoods(String id) {
        JsonObject g = st().find("kioskGoods", "goodsId", id);
        if (g == null) {
            throw new StubServer.Fail(51002, "no such goods: " + id);
        }
        return g;
    }

    static String yuan(double v) {
        return String.format("%.2f", v);
    }

    /** The MallGoods bean of a goods row. */
    static JsonObject goodsBean(JsonObject g) {
        String id = g.get("goodsId").getAsString();
        JsonObject k = kiosk(g.get("officeId").getAsString());
        JsonObject sk = g.has("secondKill") ? g.getAsJsonObject("secondKill") : null;
        JsonArray pics = new JsonArray();
        pics.add(image(id));
        return obj("mallId", id, "goodsName", g.get("goodsName"), "goodsCode", id, "title", g.get("goodsName"), "goodTitle", g.get("goodsName"),
                "picB", image(id), "goodsInfoPic", image(id), "goodsPicArray", pics, "salePrice", yuan(g.get("salePrice").getAsDouble()),
                "promotionPrice", yuan(g.get("promotionPrice").getAsDouble()), "stock", g.get("stock").getAsString(), "goodsInfo", g.get("goodsName"),
                "pickUpType", "1", "refundType", "1", "buyMax", "5", "packageFee", "0.00", "saleStatus", "1", "storeName", k.get("name"),
                "secondKillPrice", sk == null ? "" : yuan(sk.get("price").getAsDouble()), "secondKillStock", sk == null ? "" : sk.get("stock").getAsString(),
                "secondKillBegintime", sk == null ? "" : sk.get("begin").getAsString(), "secondKillEndtime", sk == null ? "" : sk.get("end").getAsString(),
                "secondKillArticle", sk == null ? "" : "限时抢购", "secondKillBuyMax", sk == null ? "" : "1",
                "memberType", "1", "firstType", g.has("first") ? "0" : "1", "firstPrice", g.has("first") ? yuan(g.get("promotionPrice").getAsDouble()) : "",
                "firstBuyMax", g.has("first") ? "1" : "", "shareImage", image(id), "shareArticle", g.get("goodsName"), "shareContent", g.get("goodsName"));
    }

    /** A kiosk with its distance from the caller (BaoPinStores, NewerFengMai, BaoPinDetails shapes). */
    static JsonObject store(JsonObject k, StubServer.Call c) {
        JsonObject s = k.deepCopy();
        String id = k.get("officeId").getAsString();
        s.addProperty("id", id);
        s.addProperty("img", image(id));
        s.addProperty("realImage", image(id + "-real"));
        s.addProperty("lineImage", image(id + "-line"));
        s.addProperty("detailAddr", k.get("address").getAsString());
        s.addProperty("oprateStatus", open(k) ? "2" : "4");
        s.addProperty("oprate_status", open(k) ? "2" : "4");
        s.addProperty("oprateBeginTime", millis(k.get("oprateBeginTime").getAsString()));
        s.addProperty("oprateEndTime", millis(k.get("oprateEndTime").getAsString()));
        s.addProperty("oprateName", open(k) ? "营业中" : "休息中");
        s.addProperty("discount", "");
        s.addProperty("realMapBuoy", image(id + "-buoy"));
        s.addProperty("longitude", k.get("lonNum").getAsString());
        s.addProperty("latitude", k.get("latNum").getAsString());
        s.addProperty("distance", distance(k, c));
        return s;
    }

    static boolean open(JsonObject k) {
        String now = State.now().substring(11, 16);
        return now.compareTo(k.get("oprateBeginTime").getAsString()) >= 0 && now.compareTo(k.get("oprateEndTime").getAsString()) < 0;
    }

    static String distance(JsonObject k, StubServer.Call c) {
        if (c.s("latitude").isEmpty() || c.s("longitude").isEmpty()) {
            return "";
        }
        return String.valueOf((int) MoreRoutes.distance(Double.parseDouble(c.s("latitude")), Double.parseDouble(c.s("longitude")),
                k.get("latNum").getAsDouble(), k.get("lonNum").getAsDouble()));
    }

    /** One row per goods of the city's kiosks that passes the filter: the store with mallGoods set, nearest first. */
    static JsonArray rows(StubServer.Call c, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st().list("kioskGoods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject k = kiosk(g.get("officeId").getAsString());
            if ((c.s("cityCode").isEmpty() || c.s("cityCode").equals(k.get("cityCode").getAsString())) && keep.test(g)) {
                JsonObject s = store(k, c);
                s.add("mallGoods", goodsBean(g));
                out.add(s);
            }
        }
        out.sort((a, b) -> Double.compare(a.get("distance").getAsString().isEmpty() ? 0 : a.get("distance").getAsDouble(),
                b.get("distance").getAsString().isEmpty() ? 0 : b.get("distance").getAsDouble()));
        int size = c.i("pageSize", 0);
        int from = size > 0 ? (Math.max(1, c.i("pageNo", c.i("pageNumber", 1))) - 1) * size : 0;
        JsonArray page = new JsonArray();
        for (int i = from; i < out.size() && (size == 0 || i < from + size); i++) {
            page.add(out.get(i));
        }
        return page;
    }

    static boolean firstOrder(StubServer.Call c) {
        JsonObject u = st().userOrNull(c);
        return u == null || st().orders(u, "mall").isEmpty();
    }

    static JsonObject data(JsonElement d) {
        return obj("data", d);
    }

    private static void mallBrowse() {
        mall("newGoods/getHotSaleGoodsList.do", c -> data(rows(c, g -> c.s("metroStation").isEmpty()
                || kiosk(g.get("officeId").getAsString()).get("metroStation").getAsString().equals(c.s("metroStation")))));
        mall("newGoods/getGoodsList.do", c -> {
            java.util.function.Predicate<JsonObject> ofType = g -> c.s("type").isEmpty() || g.get("type").getAsString().equals(c.s("type"));
            JsonArray out = rows(c, ofType);
            for (JsonElement e : out) {
                // each row's store also lists all its goods of the type (the discovery's nearby section shows them)
                JsonArray list = new JsonArray();
                for (JsonObject g : st().where("kioskGoods", "officeId", e.getAsJsonObject().get("id").getAsString())) {
                    if (ofType.test(g)) {
                        list.add(goodsBean(g));
                    }
                }
                e.getAsJsonObject().add("mallGoodsList", list);
            }
            return data(out);
        });
        mall("newGoods/getGoodsListByMetroStation.do", c -> data(rows(c, g -> {
            JsonObject k = kiosk(g.get("officeId").getAsString());
            return k.get("metroStation").getAsString().equals(c.s("metroStation")) || k.get("metroNo").getAsString().equals(c.s("metroStationCode"));
        })));
        mall("newGoods/getFirstGoodsListByPhone.do", c -> data(firstOrder(c) ? rows(c, g -> g.has("first")) : new JsonArray()));
        mall("order/firstOrderVerifyByPhone.do", c -> obj("firstOrderVerify", firstOrder(c)));
        mall("activityGoods/getActivityGoodsListByListPage.do", c -> data(rows(c, g -> g.has("secondKill"))));
        mall("activityGoods/getActivityGoodsListByDiscoverPage.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : rows(c, g -> g.has("secondKill"))) {
                JsonObject s = e.getAsJsonObject();
                JsonObject m = s.getAsJsonObject("mallGoods");
                out.add(obj("mallGoods", m, "name", s.get("name"), "distance", s.get("distance").getAsString().isEmpty() ? 0 : s.get("distance").getAsInt(),
                        "metroNo", s.get("metroNo"), "metroStation", s.get("metroStation"), "secondKillPrice", m.get("secondKillPrice").getAsDouble(),
                        "goodTitle", m.get("goodTitle"), "salePrice", m.get("salePrice").getAsDouble(), "promotionPrice", m.get("promotionPrice").getAsDouble(),
                        "stock", m.get("stock").getAsInt(), "secondKillStock", m.get("secondKillStock").getAsInt(), "secondKillArticle", m.get("secondKillArticle"),
                        "goodsInfoPic", m.get("goodsInfoPic"), "goodsName", m.get("goodsName"), "mallId", m.get("mallId"),
                        "secondKillEndtime", m.get("secondKillEndtime"), "secondKillBegintime", m.get("secondKillBegintime")));
            }
            return data(out);
        });
        mall("activityGoods/getActivityTitle.do", c -> data(new com.google.gson.JsonPrimitive("限时抢购")));
        // The home page and discovery show this answer as the newcomer-offer title text.
        mall("activityGoods/getFirstGoodsTitle.do", c -> data(new com.google.gson.JsonPrimitive("新人专享")));
        mall("subwayArea/getSubwayAreaList.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st().where("subwayAreas", "cityCode", c.s("cityCode"))) {
                out.add(area(a, c));
            }
            return data(obj("totalPage", "1", "subwayAreaList", out));
        });
        mall("subwayArea/getSubwayArea.do", c -> {
            JsonObject a = st().find("subwayAreas", "subwayAreaID", c.s("subwayAreaID"));
            if (a == null) {
                throw new StubServer.Fail(51003, "no such area");
            }
            JsonObject out = area(a, c);
            out.add("mallGoodsList", goodsOf("subwayArea", a.get("subwayAreaID").getAsString()));
            return data(out);
        });
        mall("newGoods/getGoods.do", c -> {
            JsonObject g = mallGoods(c.s("goodsId"));
            JsonObject s = store(kiosk(g.get("officeId").getAsString()), c);
            JsonObject m = goodsBean(g);
            s.add("mallGoods", m);
            s.add("memberType", m.get("memberType"));
            s.add("firstType", m.get("firstType"));
            s.add("firstPrice", m.get("firstPrice"));
            return data(s);
        });
        mall("order/getUserStockByGoodsId.do", c -> {
            JsonObject g = mallGoods(c.s("goodsId"));
            JsonObject u = st().userOrNull(c);
            boolean bought = false;
            for (JsonObject o : u == null ? new ArrayList<JsonObject>() : st().orders(u, "mall")) {
                bought |= g.has("secondKill") && o.toString().contains("\"" + g.get("goodsId").getAsString() + "\"") && !o.has("cancelTime");
            }
            return data(obj("ifBuy", !bought, "stock", g.get("stock").getAsInt(), "secondKillStock", g.has("secondKill") ? g.getAsJsonObject("secondKill").get("stock").getAsInt() : 0));
        });
        mall("newGoods/getGoodsByStoreId.do", c -> {
            JsonObject s = store(kiosk(c.s("storeId")), c);
            s.add("mallGoodsList", goodsOf("officeId", c.s("storeId")));
            return data(s);
        });
        mall("store/getStoresByStoreId.do", c -> {
            JsonObject s = store(kiosk(c.s("storeId")), c);
            s.add("mallGoodsList", goodsOf("officeId", c.s("storeId")));
            return data(s);
        });
        mall("store/getStoreList.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st().list("kiosks")) {
                JsonObject s = store(e.getAsJsonObject(), c);
                if (!s.get("distance").getAsString().isEmpty() && s.get("distance").getAsInt() > 3000) {
                    continue; // the kiosks around the position: within the 3 km the ticket map asks about
                }
                out.add(obj("id", s.get("id"), "img", s.get("img"), "level", "1", "lonNum", s.get("lonNum"), "latNum", s.get("latNum"), "name", s.get("name"),
                        "distance", s.get("distance"), "oprateBeginTime", s.get("oprateBeginTime").getAsLong(),
                        "oprateEndTime", s.get("oprateEndTime").getAsLong(), "oprateName", s.get("oprateName"), "oprateStatus", s.get("oprateStatus")));
            }
            return data(out);
        });
        mall("store/getStores.do", c -> {
            // the stores of the city at the caller's position, grouped by metro line
            java.util.Map<String, JsonArray> byLine = new java.util.LinkedHashMap<>();
            for (JsonObject k : st().where("kiosks", "cityCode", cityAt(c))) {
                JsonObject s = store(k, c);
                byLine.computeIfAbsent(s.get("metroLine").getAsString(), line -> new JsonArray()).add(obj("id", s.get("id"), "name", s.get("name"),
                        "address", s.get("address"), "distance", s.get("distance"), "img", s.get("img")));
            }
            JsonArray out = new JsonArray();
            byLine.forEach((line, offices) -> out.add(obj("name", line, "officeList", offices)));
            return data(out);
        });
        mall("good/getGoodsByStoreId.do", c -> data(storeDetail(kiosk(c.s("storeId")), c)));
        mall("good/getGoodById.do", c -> data(legacyGoods(mallGoods(c.s("goodId")))));
        mall("store/getMallTasteList.do", c -> data(st().list("mallTastes")));
    }

    /** Today's epoch milliseconds at a "HH:mm" time, as the app reads store hours. */
    static String millis(String hhmm) {
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        return String.valueOf(midnight + (Long.parseLong(hhmm.substring(0, 2)) * 60 + Long.parseLong(hhmm.substring(3, 5))) * 60000);
    }

    static JsonObject area(JsonObject a, StubServer.Call c) {
        JsonObject o = a.deepCopy();
        o.addProperty("id", a.get("subwayAreaID").getAsString());
        o.addProperty("goodsInfoPic", image(a.get("subwayAreaID").getAsString()));
        o.addProperty("goodsName", a.get("storeName").getAsString());
        o.addProperty("totalPage", "1");
        o.addProperty("distance", c.s("latitude").isEmpty() ? 0 : (int) MoreRoutes.distance(Double.parseDouble(c.s("latitude")),
                Double.parseDouble(c.s("longitude")), a.get("latNum").getAsDouble(), a.get("lonNum").getAsDouble()));
        return o;
    }

    /** The city of the metro station nearest the caller's position ("", every city, when it sends none). */
    static String cityAt(StubServer.Call c) {
        String city = "";
        double nearest = Double.MAX_VALUE;
        for (JsonElement e : c.s("latitude").isEmpty() || c.s("longitude").isEmpty() ? new JsonArray() : st().list("stations")) {
            JsonObject s = e.getAsJsonObject();
            double d = MoreRoutes.distance(Double.parseDouble(c.s("latitude")), Double.parseDouble(c.s("longitude")),
                    s.get("stationLat").getAsDouble(), s.get("stationLong").getAsDouble());
            if (d < nearest) {
                nearest = d;
                city = s.get("cityCode").getAsString();
            }
        }
        return city;
    }

    static JsonArray goodsOf(String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject g : st().where("kioskGoods", key, value)) {
            out.add(goodsBean(g));
        }
        return out;
    }

    /** Legacy store page: StoreDetail with categories of Goods. */
    static JsonObject storeDetail(JsonObject k, StubServer.Call c) {
        JsonObject s = store(k, c);
        JsonArray goods = new JsonArray();
        for (JsonObject g : st().where("kioskGoods", "officeId", k.get("officeId").getAsString())) {
            goods.add(legacyGoods(g));
        }
        JsonArray cats = new JsonArray();
        cats.add(obj("name", "全部", "goodsList", goods));
        return obj("id", s.get("id"), "name", s.get("name"), "address", s.get("address"), "img", s.get("img"),
                "oprateStatus", s.get("oprateStatus"), "oprateBeginTime", s.get("oprateBeginTime"), "oprateEndTime", s.get("oprateEndTime"),
                "metroStation", s.get("metroStation"), "metroLine", s.get("metroLine"), "metroNo", s.get("metroNo"), "phone", s.get("phone"),
                "mallGoodsTypeList", cats, "lonNum", s.get("lonNum"), "latNum", s.get("latNum"));
    }

    static JsonObject legacyGoods(JsonObject g) {
        String id = g.get("goodsId").getAsString();
        return obj("id", id, "goodsName", g.get("goodsName"), "goodsCode", id, "picB", image(id), "picS", image(id),
                "goodsInfo", g.get("goodsName"), "salePrice", g.get("salePrice").getAsDouble(), "goodsType", g.get("type"), "saleStatus", "1",
                "packageFee", "0", "promotionPrice", yuan(g.get("promotionPrice").getAsDouble()),
                "goodSInfoPicList", obj("goodsPicInfo", image(id), "width", 64, "height", 64));
    }

    // ---------------------------------------------------------------- mall orders

    /** Order lines from subGoods (a JSON array of {goodsId, num}, priced here from the goods); the total in fen. */
    static int lines(StubServer.Call c, JsonArray out, boolean spike) {
        int total = 0;
        for (JsonElement e : c.a("subGoods")) {
            JsonObject l = e.getAsJsonObject();
            String id = l.get("goodsId").getAsString();
            int n = l.get("num").getAsInt();
            JsonObject g = mallGoods(id);
            JsonObject sk = g.has("secondKill") ? g.getAsJsonObject("secondKill") : null;
            int stock = spike && sk != null ? sk.get("stock").getAsInt() : g.get("stock").getAsInt();
            if (n < 1 || n > stock) {
                throw new StubServer.Fail(1000017, "not enough stock for " + g.get("goodsName").getAsString());
            }
            double price = spike && sk != null ? sk.get("price").getAsDouble() : g.get("promotionPrice").getAsDouble();
            out.add(obj("goodId", id, "goodName", g.get("goodsName"), "goodPrice", price, "goodNum", String.valueOf(n), "packageFee", 0.0,
                    "goodsInfoPic", image(id), "goodsInfo", g.get("goodsName"), "officeId", g.get("officeId"), "spike", spike && sk != null));
            total += (int) Math.round(price * 100) * n;
        }
        if (total == 0) {
            throw new StubServer.Fail(1000018, "no goods");
        }
        return total;
    }

    /** Mall order state: 1 unpaid, 2 paid (to pick up), 4 refunded, 5 cancelled, 6 picked up. */
    static String mallState(JsonObject o) {
        return o.has("refundTime") ? "4" : o.has("cancelTime") ? "5" : !o.get("paid").getAsBoolean() ? "1" : o.has("doneTime") ? "6" : "2";
    }

    static JsonObject mallOrder(JsonObject o) {
        JsonObject k = kiosk(o.get("storeId").getAsString());
        JsonObject d = obj("orderNo", o.get("orderNo"), "garnonixOrderNo", o.get("orderNo"), "orderAmount", yuan(o.get("payAmount").getAsInt() / 100.0),
                "payType", "1", "orderState", mallState(o), "orderTime", o.get("createTime"), "payTime", o.has("payTime") ? o.get("payTime").getAsString() : "",
                "completeTime", o.has("doneTime") ? o.get("doneTime").getAsString() : "", "customerTime", o.get("customerTime"), "bz", o.get("bz"),
                "mobile", o.get("phone"), "phone", k.get("phone"), "lonNum", k.get("lonNum").getAsDouble(), "latNum", k.get("latNum").getAsDouble(),
                "reductionAmount", (o.get("amount").getAsInt() - o.get("payAmount").getAsInt()) / 100.0, "orderRefundType", 1, "takeTime", o.get("customerTime"),
                "ifRefund", o.get("paid").getAsBoolean() && !o.has("refundTime") && !o.has("doneTime"), "detailAddr", k.get("address"),
                "storeDistance", "", "storePic", image(k.get("officeId").getAsString()), "storeAddress", k.get("address"),
                "orderValidityInfo", "当日有效", "orderValidityDay", "1", "storeOprateTime", k.get("oprateBeginTime").getAsString() + "-" + k.get("oprateEndTime").getAsString(),
                "officeName", k.get("name"), "officeId", k.get("officeId"), "goodCode", o.get("goodCode"), "storeMetroStationName", k.get("metroStation"),
                "storeMetroStationCode", k.get("metroNo"), "storeCityCode", k.get("cityCode"), "orderItemList", o.get("items"), "partnerNo", "Pmall");
        JsonObject item = o.getAsJsonArray("items").get(0).getAsJsonObject();
        d.add("goodName", item.get("goodName"));
        d.add("goodNum", item.get("goodNum"));
        d.addProperty("goodPrice", yuan(item.get("goodPrice").getAsDouble()));
        d.add("goodsInfoPic", item.get("goodsInfoPic"));
        d.add("picS", item.get("goodsInfoPic"));
        d.add("picB", item.get("goodsInfoPic"));
        d.add("address", k.get("address"));
        d.addProperty("refundType", "1");
        if (o.has("refundTime")) {
            d.add("mallOrderRefund", obj("refundMoney", yuan(o.get("refundAmount").getAsInt() / 100.0), "refundCompleteTime", o.get("refundTime")));
        }
        if (!o.get("couponId").getAsString().isEmpty()) {
            d.add("mallOrderCoupon", obj("couponId", o.get("couponId"), "couponName", "优惠券", "denomination", "", "expiryTime", ""));
        }
        return d;
    }

    static JsonObject createBean(JsonObject o) {
        JsonObject pay = st().payInfo(o);
        return obj("callBackUrl", pay.get("notifyUrl"), "partnerNo", pay.get("partnerNo"), "payType", "1", "subject", o.get("subject"), "body", o.get("subject"),
                "merchantCert", pay.get("merchantCert"), "timeout", 30, "ifZero", o.get("paid").getAsBoolean() ? "y" : "n",
                "mallOrder", obj("orderNo", o.get("orderNo"), "orderAmount", yuan(o.get("payAmount").getAsInt() / 100.0), "payAmount", o.get("payAmount"),
                        "goodCode", o.get("goodCode"), "partnerNo", pay.get("partnerNo"), "storeId", o.get("storeId")));
    }

    static JsonObject mallOf(StubServer.Call c) {
        JsonObject o = st().order(c.s("orderNo"));
        if (!o.get("kind").getAsString().equals("mall")) {
            throw new StubServer.Fail(51004, "not a mall order");
        }
        return o;
    }

    private static void mallOrders() {
        mall("coupon/getCouponCoinByPhone.do", c -> {
            JsonObject u = st().user(c);
            JsonArray items = new JsonArray();
            int amount = lines(c, items, false);
            JsonObject p = st().price(u, GatewayRoutes.CATEGORY_MALL, amount, null, Integer.MAX_VALUE);
            JsonArray coupons = new JsonArray();
            st().coupons(u, GatewayRoutes.CATEGORY_MALL, amount, true).forEach(coupons::add);
            JsonArray out = new JsonArray();
            out.add(obj("currency", obj("currencyNum", u.get("coins").getAsString(), "isConsume", p.get("coinCap").getAsInt() > 0 ? "Y" : "N",
                    "proportion", "100", "proportionShow", "100金币=1元", "availableNum", p.get("coinCap").getAsLong(), "orderAmount", (long) amount,
                    "prefAmount", (long) (amount - p.get("payAmount").getAsInt()), "payAmount", p.get("payAmount").getAsLong(), "isCityConsume", "Y"),
                    "couponList", coupons));
            return data(out);
        });
        mall("coupon/getSalePrice.do", c -> {
            JsonObject u = st().user(c);
            int amount = lines(c, new JsonArray(), false);
            JsonObject p = st().price(u, GatewayRoutes.CATEGORY_MALL, amount, c.s("couponId"), c.i("coinNum", 0));
            JsonArray out = new JsonArray();
            out.add(obj("currencyNum", p.get("coins").getAsString(), "couponId", p.get("couponId"), "orderAmount", yuan(amount / 100.0),
                    "prefAmount", yuan((amount - p.get("payAmount").getAsInt()) / 100.0), "payAmount", yuan(p.get("payAmount").getAsInt() / 100.0)));
            return data(out);
        });
        mall("order/createOrder.do", c -> {
            JsonObject u = st().user(c);
            JsonObject k = kiosk(c.s("storeId"));
            if (!open(k)) {
                throw new StubServer.Fail(1000024, "store is closed");
            }
            JsonArray items = new JsonArray();
            boolean spike = "1".equals(c.s("priceFlag")) || "true".equals(c.s("priceFlag"));
            int amount = lines(c, items, spike);
            JsonObject price = st().price(u, GatewayRoutes.CATEGORY_MALL, amount, c.s("couponId"), c.i("currencyNum", 0));
            JsonObject o = GatewayRoutes.newOrder("mall", "FMSC", u, k.get("cityCode").getAsString(), k.get("name").getAsString(), price);
            o.addProperty("storeId", k.get("officeId").getAsString());
            o.addProperty("customerTime", c.s("customerTime"));
            o.addProperty("bz", c.s("bz"));
            o.addProperty("goodCode", String.format("%06d", st().random.nextInt(1000000)));
            o.add("items", items);
            for (JsonElement e : items) {
                JsonObject g = mallGoods(e.getAsJsonObject().get("goodId").getAsString());
                JsonObject stock = e.getAsJsonObject().get("spike").getAsBoolean() ? g.getAsJsonObject("secondKill") : g;
                stock.addProperty("stock", stock.get("stock").getAsInt() - e.getAsJsonObject().get("goodNum").getAsInt());
            }
            GatewayRoutes.settleFree(o);
            return data(createBean(o));
        });
        mall("order/rePay.do", c -> {
            JsonObject o = mallOf(c);
            if (!mallState(o).equals("1")) {
                throw new StubServer.Fail(51005, "order is not waiting for payment");
            }
            return data(createBean(o));
        });
        mall("order/getMallOrderByOrderNo.do", c -> data(obj("resCode", "0", "resMsg", "success", "callBackUrl", st().payInfo(mallOf(c)).get("notifyUrl"),
                "mallOrder", mallOrder(mallOf(c)))));
        mall("order/getOrderList.do", c -> {
            JsonObject u = st().user(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st().orders(u, "mall")) {
                String states = c.s("orderState");
                if (states.isEmpty() || states.equals("0") || ("," + states + ",").contains("," + mallState(o) + ",")) {
                    rows.add(mallOrder(o));
                }
            }
            JsonObject pi = obj("pageNumber", c.i("pageNumber", 1), "pageSize", c.i("pageSize", 10));
            JsonObject page = GatewayRoutes.page("orderList", rows, pi);
            page.add("totalPage", page.getAsJsonObject("pageInfo").get("totalPage"));
            page.add("pageNumber", page.getAsJsonObject("pageInfo").get("pageNumber"));
            return data(page);
        });
        mall("order/cancelOrder.do", c -> {
            JsonObject o = mallOf(c);
            GatewayRoutes.cancelAny(c);
            restock(o);
            return data(obj("orderNo", o.get("orderNo")));
        });
        mall("order/refundOrder.do", c -> {
            JsonObject o = mallOf(c);
            if (o.has("doneTime")) {
                throw new StubServer.Fail(51006, "goods already picked up");
            }
            GatewayRoutes.refundAny(c);
            restock(o);
            return data(obj("orderNo", o.get("orderNo")));
        });
        mall("order/getRefundOrderList.do", c -> {
            JsonObject o = mallOf(c);
            JsonArray out = new JsonArray();
            if (o.has("refundTime")) {
                out.add(obj("orderNo", o.get("orderNo"), "refundMoney", yuan(o.get("refundAmount").getAsInt() / 100.0), "refundState", "2",
                        "auditState", "1", "auditBz", "", "createTime", o.get("refundTime"), "refundCompleteTime", o.get("refundTime")));
            }
            return data(out);
        });
        mall("account/getUserInfoByToken.do", c -> {
            // the user of the token the form sends, whatever the login header says
            JsonObject u = st().users.get(st().tokens.get(c.s("token")));
            if (u == null) {
                throw new StubServer.Fail(401, "invalid token");
            }
            JsonObject rs = walletUser(u);
            rs.addProperty("_raw", true);
            return rs;
        });
    }

    static void restock(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject g = mallGoods(e.getAsJsonObject().get("goodId").getAsString());
            JsonObject stock = e.getAsJsonObject().get("spike").getAsBoolean() ? g.getAsJsonObject("secondKill") : g;
            stock.addProperty("stock", stock.get("stock").getAsInt() + e.getAsJsonObject().get("goodNum").getAsInt());
        }
    }

    // ---------------------------------------------------------------- wallet plug-in

    /** The wallet account of a user: top-level flags and results {userId, accountName, realName, authStatus, authCertId}. */
    static JsonObject walletUser(JsonObject u) {
        JsonObject w = wallet(u);
        JsonObject results = obj("userId", u.get("userId"), "accountName", u.get("phone"), "realName", w.get("realName"), "authStatus", w.get("realName").getAsString().length() > 0,
                "authCertId", w.get("certId"), "certId", w.get("certId"), "hasTradePwd", !u.get("tradePwd").getAsString().isEmpty(),
                "hasSecureQuestion", w.getAsJsonArray("questions").size() > 0, "bindCardStatus", u.getAsJsonArray("bankCards").size() > 0 ? "1" : "0",
                "hasAuth", w.get("realName").getAsString().length() > 0, "trainAuthStatus", false);
        JsonObject rs = results.deepCopy();
        rs.add("results", results);
        rs.addProperty("isSetTradePwd", !u.get("tradePwd").getAsString().isEmpty());
        rs.addProperty("isSetQuestion", w.getAsJsonArray("questions").size() > 0);
        rs.addProperty("bindFlag", u.getAsJsonArray("bankCards").size() > 0 ? "1" : "0");
        return rs;
    }

    static JsonObject wallet(JsonObject u) {
        if (!u.has("wallet")) {
            u.add("wallet", obj("realName", "", "certId", "", "questions", new JsonArray(), "positions", new JsonArray(), "tradeIds", new JsonArray()));
        }
        return u.getAsJsonObject("wallet");
    }

    /** The plug-in's caller: by token, else by userId or accountName (the phone) of a known user. */
    static JsonObject walletCaller(StubServer.Call c) {
        JsonObject u = st().userOrNull(c);
        if (u == null) {
            for (JsonObject x : st().users.values()) {
                if (x.get("userId").getAsString().equals(c.s("userId")) || x.get("phone").getAsString().equals(c.any("accountName", "mobile", "userMobile"))) {
                    u = x;
                }
            }
        }
        if (u == null) {
            throw new StubServer.Fail(-1, "account not found");
        }
        return u;
    }

    static void checkTradePwd(JsonObject u, String pwd) {
        if (u.get("tradePwd").getAsString().isEmpty()) {
            throw new StubServer.Fail(1101, "trade password not set");
        }
        if (!u.get("tradePwd").getAsString().equals(pwd)) {
            throw new StubServer.Fail(1102, "wrong trade password");
        }
    }

    /** A plain HTML page (StubServer serves "_page" as text/html). */
    static JsonObject webPage(String title, String body) {
        return obj("_page", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>");
    }

    /** The caller's fund trades made on the day ("" for all), with their sum, and a note under them. */
    static JsonObject walletPage(StubServer.Call c, String title, String day, String note) {
        JsonObject u = walletCaller(c);
        StringBuilder rows = new StringBuilder();
        int sum = 0;
        for (JsonElement e : wallet(u).getAsJsonArray("positions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("time").getAsString().startsWith(day)) {
                rows.append("<li>").append(p.get("time").getAsString()).append(' ').append(p.get("proName").getAsString()).append(' ')
                        .append(yuan(p.get("amount").getAsInt() / 100.0)).append("</li>");
                sum += p.get("amount").getAsInt();
            }
        }
        return webPage(title, "<p>" + u.get("phone").getAsString() + " " + yuan(sum / 100.0) + "</p><ul>" + rows + "</ul><p>" + note + "</p>");
    }

    /** A wallet article of the seed data, headed with the product it is about. */
    static JsonObject article(String name, String product) {
        JsonObject a = st().find("walletArticles", "name", name);
        if (a == null) {
            throw new StubServer.Fail(404, "no such page: " + name);
        }
        return webPage(a.get("title").getAsString() + " " + product, "<p>" + a.get("text").getAsString() + "</p>");
    }

    static JsonObject results(JsonElement r) {
        return obj("results", r);
    }

    /** A pay result signed as the app checks it: hex(RSA private-key encryption of status|partner|order|trade|amount). */
    static JsonObject payResult(JsonObject o, String tradeId, String status) {
        String partner = "P" + o.get("kind").getAsString();
        String amount = o.get("payAmount").getAsString();
        String text = status + "|" + partner + "|" + o.get("orderNo").getAsString() + "|" + tradeId + "|" + amount;
        return obj("order_no", o.get("orderNo"), "trade_id", tradeId, "amount", amount, "order_status", status, "partner_no", partner,
                "sign", st().sign(text), "result_status", status.equals("1") ? "9000" : "4000");
    }

    /** Billing: charges the order named by extOrderNo; refused (cancelled) unless the test switch says paid. */
    static JsonObject pay(StubServer.Call c) {
        return pay(c, "1");
    }

    /** As pay(c), answering the order_status that the caller reads as paid. */
    static JsonObject pay(StubServer.Call c, String status) {
        JsonObject o = st().order(c.any("extOrderNo", "orderNo"));
        String tradeId = c.s("tradeId").isEmpty() ? st().next("TRD") : c.s("tradeId");
        if (!st().charge(o)) {
            throw new StubServer.Fail(6001, "payment cancelled");
        }
        return results(payResult(o, tradeId, status));
    }

    private static void plugin() {
        plugin("common/getServerTimestamp.do", c -> obj("timestamp", System.currentTimeMillis(), "serverTime", System.currentTimeMillis(),
                "results", obj("timestamp", System.currentTimeMillis())));
        plugin("account/getUserInfoByToken.do", c -> walletUser(walletCaller(c)));
        plugin("account/getUserInfo.do", c -> walletUser(walletCaller(c)));
        plugin("account/getToken.do", c -> {
            JsonObject u = walletCaller(c);
            String t = st().newToken(u.get("phone").getAsString());
            return obj("token", t, "results", t);
        });
        plugin("account/userLogin.do", c -> {
            JsonObject u = walletCaller(c);
            checkTradePwd(u, c.s("loginPWD"));
            return walletUser(u);
        });
        plugin("account/setTradePwd.do", c -> {
            JsonObject u = walletCaller(c);
            if (!c.s("tradePWD").matches("\\S{6,}")) {
                throw new StubServer.Fail(1103, "trade password too short");
            }
            u.addProperty("tradePwd", c.s("tradePWD"));
            return new JsonObject();
        });
        plugin("account/checkUserTradePwd.do", c -> {
            checkTradePwd(walletCaller(c), c.s("tradePWD"));
            return new JsonObject();
        });
        plugin("account/modifyUserTradePwd.do", c -> {
            JsonObject u = walletCaller(c);
            checkTradePwd(u, c.s("oldTradePWD"));
            u.addProperty("tradePwd", c.s("newTradePWD"));
            return new JsonObject();
        });
        plugin("common/createSmsVerifyCode.do", c -> {
            String phone = c.any("mobile", "accountName", "phone");
            String code = String.format("%06d", st().random.nextInt(1000000));
            st().smsCodes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
            return new JsonObject();
        });
        plugin("common/checkSmsVerifyCode.do", c -> {
            GatewayRoutes.checkCode(c.any("mobile", "accountName", "phone"), c.any("authCode", "verifyCode", "code"));
            return new JsonObject();
        });
        plugin("account/findUserTradePwd.do", c -> {
            JsonObject u = walletCaller(c);
            GatewayRoutes.checkCode(c.any("mobile", "accountName"), c.s("authCode"));
            if (!wallet(u).get("certId").getAsString().equals(c.s("authCertId"))) {
                throw new StubServer.Fail(1104, "id card number does not match");
            }
            u.addProperty("tradePwd", c.s("newTradePWD"));
            return new JsonObject();
        });
        plugin("question/getPreDefineQuestions.do", c -> {
            // the app reads three pickers of five, keyed by the running index: question1 {"0".."4"}, question2 {"5".."9"}, question3 {"10".."14"}
            JsonObject out = new JsonObject();
            JsonArray qs = st().list("securityQuestions");
            for (int i = 0; i < qs.size(); i++) {
                if (!out.has("question" + (i / 5 + 1))) {
                    out.add("question" + (i / 5 + 1), new JsonObject());
                }
                out.getAsJsonObject("question" + (i / 5 + 1)).add(String.valueOf(i), qs.get(i));
            }
            return out;
        });
        plugin("question/getUserDefineQuestion.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement q : wallet(walletCaller(c)).getAsJsonArray("questions")) {
                out.add(obj("questionId", q.getAsJsonObject().get("questionId"), "question", q.getAsJsonObject().get("question")));
            }
            return results(out);
        });
        StubServer.Handler setQuestions = c -> {
            JsonObject u = walletCaller(c);
            JsonArray qs = new JsonArray();
            for (String suffix : new String[] {"", "1", "2"}) {
                String id = c.any("questionID" + suffix, "questionId" + suffix);
                if (!id.isEmpty()) {
                    JsonObject q = st().find("securityQuestions", "questionId", id);
                    qs.add(obj("questionId", id, "question", q == null ? id : q.get("question").getAsString(), "reply", c.s("reply" + suffix)));
                }
            }
            if (qs.size() == 0) {
                throw new StubServer.Fail(1105, "no questions");
            }
            wallet(u).add("questions", qs);
            return new JsonObject();
        };
        plugin("question/modifyUserQuestion.do", setQuestions);
        plugin("question/modifyUserQuestionReset.do", setQuestions);
        plugin("question/checkUserQuestion.do", c -> {
            checkAnswers(walletCaller(c), c);
            return new JsonObject();
        });
        plugin("account/findUserTradePwdByQuestion.do", c -> {
            JsonObject u = walletCaller(c);
            checkAnswers(u, c);
            u.addProperty("tradePwd", c.any("tradePwd", "newTradePWD"));
            return new JsonObject();
        });
        plugin("common/getBusinessBankList.do", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : st().list("banks")) {
                JsonObject o = b.getAsJsonObject().deepCopy();
                o.addProperty("bankPicUrl", image(o.get("bankCode").getAsString()));
                o.addProperty("logoUrl", image(o.get("bankCode").getAsString()));
                out.add(o);
            }
            return results(out);
        });
        plugin("account/checkBankCard.do", c -> {
            checkCard(c);
            JsonObject bank = st().find("banks", "bankCode", c.s("bankCode"));
            return results(obj("bankCode", c.s("bankCode"), "bankName", bank.get("bankName"), "isExist", "N", "agreementId", st().next("AGR"),
                    "agreementSign", "Y"));
        });
        plugin("account/checkBankByIdCard.do", c -> results(obj("isExist", "N", "isBankName", "")));
        plugin("account/sendMessage.do", c -> {
            String code = String.format("%06d", st().random.nextInt(1000000));
            st().smsCodes.put(c.s("mobile"), new String[] {code, String.valueOf(System.currentTimeMillis())});
            return new JsonObject();
        });
        StubServer.Handler bind = c -> {
            JsonObject u = walletCaller(c);
            checkCard(c);
            GatewayRoutes.checkCode(c.s("bankMobile"), c.s("verifyCode"));
            JsonObject bank = st().find("banks", "bankCode", c.s("bankCode"));
            JsonObject card = obj("id", st().next("BC"), "bankid", "", "bankCode", c.s("bankCode"), "bankName", bank.get("bankName"),
                    "bankAccountNo", c.s("bankAccountNo"), "bankMobile", c.s("bankMobile"), "bankPicUrl", image(c.s("bankCode")), "logoUrl", image(c.s("bankCode")));
            card.addProperty("bankid", card.get("id").getAsString());
            JsonObject w = wallet(u);
            w.addProperty("realName", c.s("bankAccountName"));
            w.addProperty("certId", c.s("certificateNo"));
            JsonArray cards = u.getAsJsonArray("bankCards");
            if (c.path.contains("Update") && cards.size() > 0) {
                cards.remove(0);
            }
            cards.add(card);
            return results(card);
        };
        plugin("account/userBindBankcard.do", bind);
        plugin("account/userUpdateBankcard.do", bind);
        plugin("account/getMyBindBankcardInfos.do", c -> results(walletCaller(c).getAsJsonArray("bankCards")));
        plugin("account/userUnBindBankCard.do", c -> {
            JsonArray cards = walletCaller(c).getAsJsonArray("bankCards");
            cards.remove(MoreRoutes.indexOf(cards, "id", c.s("id")));
            return new JsonObject();
        });
        plugin("account/checkByMobileAndTradePwdAndCardId.do", c -> {
            JsonObject u = walletCaller(c);
            GatewayRoutes.checkCode(c.s("mobile"), c.s("authCode"));
            if (!wallet(u).get("certId").getAsString().equals(c.s("authCertId"))) {
                throw new StubServer.Fail(1104, "id card number does not match");
            }
            return new JsonObject();
        });
        plugin("account/getChangeApplyState.do", c -> results(obj("state", walletCaller(c).has("changeApply") ? "1" : "0")));
        plugin("account/saveMobileBankcardInfo.do", c -> {
            walletCaller(c).add("changeApply", c.p.deepCopy());
            return new JsonObject();
        });
        plugin("account/updateAccountNameByOldName.do", c -> {
            // the earlier account, found by its old mobile, proves itself by its trade password; its identity moves to the caller
            JsonObject u = walletCaller(c);
            JsonObject old = null;
            for (JsonObject x : st().users.values()) {
                old = x.get("phone").getAsString().equals(c.s("oldAccountName")) ? x : old;
            }
            if (old == null) {
                throw new StubServer.Fail(13, "old account not found");
            }
            checkTradePwd(old, c.s("oldTradePwd"));
            wallet(u).addProperty("realName", wallet(old).get("realName").getAsString());
            wallet(u).addProperty("certId", wallet(old).get("certId").getAsString());
            wallet(old).addProperty("accountName", c.s("newAccountName"));
            return new JsonObject();
        });
        plugin("account/getMyPosition.do", c -> results(wallet(walletCaller(c)).getAsJsonArray("positions")));
        plugin("account/getAssetsByCode.do", c -> {
            int money = 0;
            for (JsonElement p : wallet(walletCaller(c)).getAsJsonArray("positions")) {
                money += p.getAsJsonObject().get("code").getAsString().equals(c.s("code")) ? p.getAsJsonObject().get("amount").getAsInt() : 0;
            }
            // the app reads balance and locking at the top level
            JsonObject rs = results(obj("holdingMoney", money, "balance", money));
            rs.addProperty("balance", money / 100.0);
            rs.addProperty("locking", 0);
            return rs;
        });
        plugin("coupon/queryCouponListByUserId.do", c -> {
            JsonObject u = walletCaller(c);
            boolean used = "1".equals(c.s("status"));
            JsonArray out = new JsonArray();
            for (JsonObject cp : st().coupons(u, "", Integer.MAX_VALUE, !used)) {
                // in yuan, as the wallet's order amounts: the checkout takes it off the order
                out.add(obj("couponCode", cp.get("couponId"), "status", used ? 1 : 0, "amount", cp.get("denomination").getAsInt() / 100.0, "name", cp.get("couponName"),
                        "dtStart", cp.get("createTime"), "dtEnd", cp.get("expiryTime"), "belongMerchants", "", "area", cp.get("description"), "memo", cp.get("description")));
            }
            return results(out);
        });
        plugin("coupon/exchange.do", c -> {
            c.p.addProperty("redeemCode", c.s("exchangeCode"));
            c.p.addProperty("phoneNo", walletCaller(c).get("phone").getAsString());
            return results(StubServer.ROUTES.get(GatewayRoutes.S6 + "panchanM3/redeemCode").handle(c).get("resultSet"));
        });
        plugin("coupon/getUserCurrencyNumInfo.do", c -> {
            JsonObject u = walletCaller(c);
            JsonObject o = c.s("extOrderNo").isEmpty() ? null : st().order(c.s("extOrderNo"));
            int cap = o == null ? u.get("coins").getAsInt() : st().price(u, "", o.get("payAmount").getAsInt(), "", Integer.MAX_VALUE).get("coinCap").getAsInt();
            return obj("use", cap > 0, "coinNum", cap, "currencyRatio", "100", "deductedAmount", cap / 100.0);
        });
        plugin("coupon/cmpayDynPwdSend.do", c -> {
            throw new StubServer.Fail(6003, "carrier pay not available");
        });
        plugin("coupon/cmpayExchange.do", c -> {
            throw new StubServer.Fail(6003, "carrier pay not available");
        });
        plugin("common/getDic.do", c -> results(obj("keyCode", c.s("keyCode"), "value", "", "keyShortDesc", "")));
        plugin("common/getAgreement.do", c -> results(obj("agreementTitle", "钱包服务协议", "agreementCode", "A1", "content", "钱包服务协议正文", "url", st().baseUrl + "/agreement.html")));
        plugin("common/getPropaganda.do", c -> results(obj("title", "钱包", "content", "安全便捷", "isShow", "N")));
        plugin("common/getActivityInfo.do", c -> results(obj("isShow", "N", "image_kt", "", "image_cz", "", "htmlUrl_kt", "", "htmlUrl_cz", "")));
        plugin("common/addDevice.do", c -> new JsonObject());
        plugin("trade/getPaywayInfoList.do", c -> {
            JsonArray out = new JsonArray();
            // the codes the checkout switches on: 1037 wallet card, 1001 Alipay, 1002 WeChat, 1004 CMPay, 1006 BestPay, 0001 UnionPay; isShow "1" lists a way
            String[][] ways = {{"1037", "钱包"}, {"1001", "支付宝"}, {"1002", "微信"}, {"1004", "和包"}, {"1006", "翼支付"}, {"0001", "银联"}};
            for (int i = 0; i < ways.length; i++) {
                if (c.s("wayCode").isEmpty() || c.s("wayCode").equals(ways[i][0])) {
                    out.add(obj("wayCode", ways[i][0], "wayName", ways[i][1], "wayOrder", String.valueOf(i + 1), "logoUrl", image(ways[i][0]), "isShow", "1"));
                }
            }
            return results(out);
        });
        plugin("trade/createTradeId.do", c -> {
            String id = st().next("TRD");
            return obj("tradeId", id, "results", id);
        });
        plugin("trade/signThirdParty.do", c -> {
            JsonObject o = st().order(c.s("extOrderNo"));
            String tradeId = st().next("TRD");
            o.addProperty("tradeId", tradeId);
            o.addProperty("channel", c.s("type"));
            return obj("tradeId", tradeId, "results", "tradeId=" + tradeId + "&orderNo=" + o.get("orderNo").getAsString() + "&amount=" + o.get("payAmount").getAsString());
        });
        plugin("trade/resolveThirdParty.do", c -> {
            for (JsonObject o : st().orders.values()) {
                if (o.has("tradeId") && o.get("tradeId").getAsString().equals(c.s("tradeId"))) {
                    c.p.addProperty("extOrderNo", o.get("orderNo").getAsString());
                    // the wallet's order query reads order_status 4 as paid
                    return pay(c, "4");
                }
            }
            throw new StubServer.Fail(6004, "no such trade");
        });
        plugin("trade/bankPay.do", c -> {
            JsonObject u = walletCaller(c);
            checkTradePwd(u, c.s("tradePWD"));
            if (u.getAsJsonArray("bankCards").size() == 0) {
                throw new StubServer.Fail(6005, "no bank card bound");
            }
            return pay(c);
        });
        plugin("trade/createRedeem.do", c -> {
            JsonObject u = walletCaller(c);
            JsonObject o = st().order(c.s("extOrderNo"));
            JsonObject p = st().price(u, "", o.get("payAmount").getAsInt(), c.s("couponCode"), c.i("coinNum", 0));
            if (p.get("payAmount").getAsInt() == 0) {
                // coupon and coins cover the whole order: no charge is made
                st().spend(u, obj("couponId", p.get("couponId"), "coins", p.get("coins")));
                o.addProperty("paid", true);
                o.addProperty("payTime", State.now());
                return results(payResult(o, c.s("tradeId").isEmpty() ? st().next("TRD") : c.s("tradeId"), "1"));
            }
            return pay(c);
        });
        plugin("trade/purchaseProduct.do", c -> {
            JsonObject u = walletCaller(c);
            checkTradePwd(u, c.s("tradePWD"));
            if (!StubServer.isPaid()) {
                throw new StubServer.Fail(6001, "payment cancelled");
            }
            int money = (int) Math.round(Double.parseDouble(c.s("money")) * 100);
            wallet(u).getAsJsonArray("positions").add(obj("code", c.s("proCode"), "proName", c.s("proName"), "amount", money, "holdingMoney", money / 100.0,
                    "time", State.now()));
            return results(obj("tradeId", st().next("TRD"), "amount", money));
        });
        plugin("trade/redemptionProduct.do", c -> {
            JsonObject u = walletCaller(c);
            checkTradePwd(u, c.s("tradePWD"));
            int money = (int) Math.round(Double.parseDouble(c.s("money")) * 100);
            JsonArray pos = wallet(u).getAsJsonArray("positions");
            int held = 0;
            for (JsonElement p : pos) {
                held += p.getAsJsonObject().get("code").getAsString().equals(c.s("proCode")) ? p.getAsJsonObject().get("amount").getAsInt() : 0;
            }
            if (money <= 0 || money > held) {
                throw new StubServer.Fail(6006, "redemption exceeds holding");
            }
            pos.add(obj("code", c.s("proCode"), "proName", c.s("proName"), "amount", -money, "holdingMoney", -money / 100.0, "time", State.now()));
            return results(obj("tradeId", c.s("tradeId"), "amount", money));
        });
        // the buy and redeem screens read these at the top level
        plugin("product/getEarningsTime.do", c -> obj("nextEarningsTime", State.now().substring(0, 10), "dtStart", State.now().substring(0, 10)));
        plugin("product/getArrivalTime.do", c -> obj("dtEnd", State.now().substring(0, 10), "info", "预计" + State.now().substring(0, 10) + "到账"));
        StubServer.Handler notify = c -> {
            // a payment provider's notification: billing, so it settles the order only while the test switch says paid
            JsonObject o = st().order(c.s("orderNo"));
            if (!"9000".equals(c.s("retCode")) || !c.s("amount").equals(o.get("payAmount").getAsString())) {
                throw new StubServer.Fail(6007, "notification does not match the order");
            }
            if (!st().charge(o)) {
                throw new StubServer.Fail(6001, "payment not confirmed");
            }
            return obj("orderNo", o.get("orderNo"), "orderStatus", "1");
        };
        plugin("sttrade/ci/topup/garnonixCallback", notify);
        // the wallet's web pages: its home with the card balances the app sends (city), the trades, the articles
        StubServer.Handler forward = c -> walletPage(c, "我的钱包", "", c.s("city"));
        plugin("trade/forwardMyGarnoNix.do", forward);
        plugin("forwardMyGarnoNix.do", forward);
        plugin("queryVolumeForAll.jsp", c -> walletPage(c, "累计交易", "", ""));
        plugin("queryVolumeForDay.jsp", c -> walletPage(c, "今日交易", State.now().substring(0, 10), ""));
        StubServer.Handler about = c -> article("about", "");
        plugin("about.html", about);
        plugin("wdpc_gypc.html", about);
        plugin("product/getProductDetailArticle.do", c -> article(c.s("type"), c.s("proCode")));
        plugin("withhold/authorize.do", c -> {
            JsonObject u = walletCaller(c);
            if (!StubServer.isPaid()) {
                throw new StubServer.Fail(6001, "authorisation cancelled");
            }
            wallet(u).addProperty("withhold", true);
            return results(obj("authStatus", "1"));
        });
    }

    static void checkCard(StubServer.Call c) {
        if (st().find("banks", "bankCode", c.s("bankCode")) == null) {
            throw new StubServer.Fail(1201, "bank not supported");
        }
        if (!luhn(c.s("bankAccountNo"))) {
            throw new StubServer.Fail(1202, "invalid card number");
        }
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    static void checkAnswers(JsonObject u, StubServer.Call c) {
        JsonArray qs = wallet(u).getAsJsonArray("questions");
        if (qs.size() == 0) {
            throw new StubServer.Fail(1106, "no security questions set");
        }
        for (String suffix : new String[] {"", "1", "2"}) {
            String id = c.any("questionID" + suffix, "questionId" + suffix);
            for (JsonElement q : qs) {
                if (q.getAsJsonObject().get("questionId").getAsString().equals(id) && !q.getAsJsonObject().get("reply").getAsString().equals(c.s("reply" + suffix))) {
                    throw new StubServer.Fail(1107, "wrong answer");
                }
            }
        }
    }
}
