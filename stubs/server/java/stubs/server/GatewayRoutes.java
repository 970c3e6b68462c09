/*
 * Route table of the stand-in backend's JSON gateway (see StubServer): start-up data, login, member
 * pages, events, inbox, tickets, orders, pay helpers, discovery and uploads. Coffee, post-pay and
 * card services are in MoreRoutes.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.on;

class GatewayRoutes {

    static final String S6 = "s6/corpay/ci/";
    static final String M1 = "m1/skpuser/ci/";
    static final String M3 = "m3/interface/m3gyInf/";
    static final String M8 = "m8/m8inf/ci/";
    // pay scenes (bill types) as the app sends them to openPayWays and the coupon calls; order rows
    // carry the app's category codes instead (DCP, DCP_QR, ZH_RAIL, COFFEE, FMSC, CSDT, CSSH, CSSTK)
    static final String CATEGORY_TICKET = "1001";
    static final String CATEGORY_COFFEE = "1002";
    static final String CATEGORY_MALL = "1003";
    static final String CATEGORY_TOPUP = "1004";

    static State st() {
        return StubServer.state;
    }

    static void register() {
        startUp();
        login();
        member();
        tickets();
        orders();
        payHelpers();
        MoreRoutes.register();
    }

    // ---------------------------------------------------------------- start-up chain

    private static void startUp() {
        on(S6 + "event/getAdEventList", c -> obj("dataList", events(c.s("pageType"), c.s("cityCode"), false)));
        on(S6 + "event/getAdvertisement", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject ad : st().where("ads", "cities", c.s("cityCode"))) {
                if (c.s("adPageType").isEmpty() || ad.get("adPageType").getAsString().equals(c.s("adPageType"))) {
                    JsonObject a = ad.deepCopy();
                    a.remove("cities");
                    a.addProperty("adImageUrl", image(a.get("adId").getAsString()));
                    out.add(a);
                }
            }
            return obj("adtList", out);
        });
        on(S6 + "ticket/getCityInfo", c -> {
            // With isGdYn "Y" the code is the map service's city code of a located position.
            JsonObject city = "Y".equals(c.s("isGdYn")) ? st().find("cities", "gdCityCode", c.s("originalCityCode")) : null;
            city = city != null ? city : st().city(c.any("originalCityCode", "cityCode"));
            return obj("cityCode", city.get("cityCode").getAsString(), "cityName", city.get("cityName").getAsString(),
                    "isGdYn", c.s("isGdYn"), "metroMapList", metroMaps(new JsonArray(), city.get("cityCode").getAsString()));
        });
        on(S6 + "stationcode/checkStationCodeVersion", c -> {
            JsonObject city = st().city(c.s("cityCode"));
            int lines = city.get("lineVersion").getAsInt();
            int stations = city.get("stationVersion").getAsInt();
            return obj("existsUpdateLineVersion", c.i("currentLineVersion", 0) < lines ? "Y" : "N",
                    "existsUpdateStationVersion", c.i("currentStationVersion", 0) < stations ? "Y" : "N",
                    "updateLineVersion", lines, "updateStationVersion", stations);
        });
        on(S6 + "ticket/getMetroMapList", c -> obj("metroMapList", metroMaps(c.a("metroMapCheckList"), null)));
        on(S6 + "stationcode/getLineAndStationList", c -> {
            JsonObject city = st().city(c.s("cityCode"));
            return obj("lineList", lines(c.s("cityCode")), "stationList", stations(c.s("cityCode"), null),
                    "updateLineVersion", city.get("lineVersion").getAsInt(), "updateStationVersion", city.get("stationVersion").getAsInt());
        });
        on(S6 + "activate/checkWalletUpdate", c -> {
            JsonObject app = st().data.getAsJsonObject("app");
            String latest = app.get("latestVersion").getAsString();
            boolean newer = compareVersions(c.any("currentVersion", "versionName"), latest) < 0;
            JsonObject city = st().find("cities", "cityCode", c.s("cityCode"));
            return obj("existsUpdateVersion", newer ? "Y" : "N", "mandatoryYn", newer ? app.get("mandatoryYn").getAsString() : "N",
                    "updateVersion", latest, "appversionDesc", app.get("versionDesc").getAsString(),
                    "downloadUrl", st().baseUrl + "/download/app-" + latest + ".apk",
                    "cityCode", city == null ? "" : city.get("cityCode").getAsString(), "cityName", city == null ? "" : city.get("cityName").getAsString());
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static String image(String name) {
        return st().baseUrl + "/img/" + name + ".png";
    }

    /** Events of a page type (or type id) in a city, in the shape of the app's Event/EventInfo beans. */
    static JsonArray events(String pageType, String cityCode, boolean byTypeId) {
        JsonArray out = new JsonArray();
        for (JsonObject e : st().where("events", "cities", cityCode)) {
            String key = byTypeId ? "typeId" : "pageType";
            if (pageType.isEmpty() || e.get(key).getAsString().equals(pageType)) {
                out.add(event(e));
            }
        }
        return out;
    }

    static JsonObject event(JsonObject e) {
        String id = e.get("eventId").getAsString();
        String url = e.get("eventUrl").getAsString();
        JsonObject o = obj("eventId", id, "eventName", e.get("eventName").getAsString(), "eventImageUrl", image(id), "eventUrl", url,
                "openType", e.get("openType").getAsString(), "flag", e.get("flag").getAsString(), "poupupType", e.get("poupupType").getAsString(),
                "remark", e.get("remark").getAsString(), "shareUrl", url, "shareContent", e.get("remark").getAsString(),
                "needLoginYn", e.get("needLoginYn").getAsString(), "regDate", e.get("start").getAsString());
        // the member-page EventInfo names of the same facts
        for (Object[] kv : new Object[][] {{"typeId", e.get("typeId")}, {"status", "1"}, {"startTime", e.get("start")}, {"endTime", e.get("end")},
                {"content", e.get("remark")}, {"desc", e.get("remark")}, {"remarks", e.get("remark")}, {"openWay", e.get("openType")},
                {"urlAndroid", url}, {"urlPic", image(id)}, {"urlShare", url}, {"is_login", "Y".equals(e.get("needLoginYn").getAsString()) ? "1" : "0"}, {"points", e.get("currencyNum")},
                {"changeType", "1"}, {"label", e.get("eventName")}}) {
            o.add((String) kv[0], StubServer.tree(kv[1]));
        }
        return o;
    }

    static JsonArray lines(String cityCode) {
        JsonArray out = new JsonArray();
        for (JsonObject l : st().where("lines", "cityCode", cityCode)) {
            JsonObject o = l.deepCopy();
            o.addProperty("orderIndex", out.size() + 1);
            List<JsonObject> s = stationsOf(cityCode, l.get("lineCode").getAsString());
            o.addProperty("startStationNameZh", s.get(0).get("stationNameZH").getAsString());
            o.addProperty("endStationNameZh", s.get(s.size() - 1).get("stationNameZH").getAsString());
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> stationsOf(String cityCode, String lineCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st().where("stations", "cityCode", cityCode)) {
            if (lineCode == null || s.get("lineCode").getAsString().equals(lineCode)) {
                out.add(s);
            }
        }
        return out;
    }

    /** Stations with their line's short name and colour and the Y/N flags filled in. */
    static JsonArray stations(String cityCode, String lineCode) {
        JsonArray out = new JsonArray();
        for (JsonObject s : stationsOf(cityCode, lineCode)) {
            out.add(station(s));
        }
        return out;
    }

    static JsonObject station(JsonObject s) {
        JsonObject o = s.deepCopy();
        JsonObject line = null;
        for (JsonObject l : st().where("lines", "cityCode", s.get("cityCode").getAsString())) {
            if (l.get("lineCode").getAsString().equals(s.get("lineCode").getAsString())) {
                line = l;
            }
        }
        o.addProperty("lineShortName", line.get("lineShortName").getAsString());
        o.addProperty("lineNameZH", line.get("lineNameZH").getAsString());
        o.addProperty("lineBgColor", line.get("bgColor").getAsString());
        o.addProperty("orderIndex", stationsOf(s.get("cityCode").getAsString(), null).indexOf(s) + 1);
        o.addProperty("stationName", s.get("stationNameZH").getAsString());
        for (String flag : new String[] {"useYn", "transferYn", "toAirportYn"}) {
            if (!o.has(flag)) {
                o.addProperty(flag, flag.equals("useYn") ? "Y" : "N");
            }
        }
        return o;
    }

    static JsonObject station(String cityCode, String stationCode) {
        for (JsonObject s : stationsOf(cityCode, null)) {
            if (s.get("stationCode").getAsString().equals(stationCode)) {
                return station(s);
            }
        }
        throw new StubServer.Fail(2002, "no such station: " + stationCode);
    }

    /** Map packs of every city (or one), flagged for update where the app's version is older. */
    static JsonArray metroMaps(JsonArray checks, String onlyCity) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st().list("cities")) {
            JsonObject city = e.getAsJsonObject();
            String code = city.get("cityCode").getAsString();
            if (onlyCity != null && !onlyCity.equals(code)) {
                continue;
            }
            int version = city.get("metroMapVersion").getAsInt();
            int have = 0;
            for (JsonElement ch : checks) {
                if (ch.getAsJsonObject().get("cityCode").getAsString().equals(code)) {
                    have = ch.getAsJsonObject().get("currentMetroMapVersion").getAsInt();
                }
            }
            String zip = MoreRoutes.mapPack(code).length + "";
            out.add(obj("id", city.get("orderIndex").getAsInt(), "cityCode", code, "cityName", city.get("cityName").getAsString(),
                    "metroMapVersion", version, "metroMapVersionDesc", city.get("metroMapVersionDesc").getAsString(),
                    "downloadMetroMapUrl", st().baseUrl + "/metromap/" + code + "-" + version + ".zip", "metroMapZipfileSize", zip,
                    "downloadPerSize", zip, "existsMetroUpdateVesion", have < version ? "Y" : "N", "upgradeMandatoryYn", "N",
                    "fullOpeningYN", "Y", "width", city.get("width").getAsInt(), "height", city.get("height").getAsInt(),
                    "linesCnt", st().where("lines", "cityCode", code).size(), "orderIndex", city.get("orderIndex").getAsInt(),
                    "serviceStatus", "Y", "singleTicketServiceYn", "Y", "supportServiceYn", "Y"));
        }
        return out;
    }

    // ---------------------------------------------------------------- login and account

    private static void login() {
        Handler sms = c -> {
            String phone = c.any("msisdn", "mobile", "phoneNo");
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.Fail(1001, "invalid phone number");
            }
            String[] last = st().smsCodes.get(phone);
            if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < 60000) {
                throw new StubServer.Fail(1002, "code sent less than 60 s ago");
            }
            // the registration SMS (activate/...) carries the 4 digits that the register screen asks for
            String code = c.path.endsWith("activate/sendAuthCodeBySms") ? String.format("%04d", st().random.nextInt(10000))
                    : String.format("%06d", st().random.nextInt(1000000));
            st().smsCodes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
            return new JsonObject();
        };
        on(M1 + "activate/sendAuthCodeBySms", sms);
        on(M1 + "client/sendAuthCodeForLogin", sms);
        on(S6 + "client/sendActiveSubAuthCode", c -> sms.handle(withPhone(c)));
        on(M1 + "client/requestWalletLoginBySms", c -> {
            String phone = c.any("msisdn", "mobile", "phoneNo");
            checkCode(phone, c.any("authCode", "verifyCode", "smsCode"));
            return loggedIn(c, st().userFor(phone));
        });
        on(S6 + "panchan/registertPanchanUser", c -> {
            String phone = c.any("msisdn", "mobile");
            checkCode(phone, c.s("authCode"));
            return loggedIn(c, st().userFor(phone));
        });
        Handler byToken = c -> {
            String phone = st().tokens.get(c.any("token", "authToken"));
            if (phone == null || !phone.equals(c.any("msisdn", "mobile", "phoneNo").isEmpty() ? phone : c.any("msisdn", "mobile", "phoneNo"))) {
                throw new StubServer.Fail(401, "token invalid");
            }
            return loggedIn(c, st().users.get(phone));
        };
        on(S6 + "client/requestWalletLoginByToken", byToken);
        on(M1 + "client/requestThirdpartyLogin", c -> {
            JsonObject u = thirdParty(c, false);
            if (u == null) {
                throw new StubServer.Fail(1003, "third-party account not registered");
            }
            return loggedIn(c, u);
        });
        on(M1 + "activate/registerThirdpartyUser", c -> loggedIn(c, thirdParty(c, true)));
        on(M1 + "client/bindingPhoneNo", c -> {
            JsonObject u = st().user(c);
            String phone = c.any("phoneNo", "msisdn", "mobile");
            checkCode(phone, c.any("authCode", "verifyCode"));
            String old = u.get("phone").getAsString();
            if (!old.equals(phone)) {
                if (st().users.containsKey(phone)) {
                    throw new StubServer.Fail(1004, "phone number already bound");
                }
                st().users.remove(old);
                u.addProperty("phone", phone);
                st().users.put(phone, u);
                st().tokens.replaceAll((t, p) -> p.equals(old) ? phone : p);
                for (JsonObject o : st().orders.values()) {
                    if (o.get("phone").getAsString().equals(old)) {
                        o.addProperty("phone", phone);
                    }
                }
            }
            u.addProperty("phoneBound", true);
            return obj("mno", carrier(phone));
        });
        Handler logout = c -> {
            JsonObject u = st().userOrNull(c);
            // the app removes its token before it clears the session: without a token, the msisdn names the phone
            String phone = u != null ? u.get("phone").getAsString() : c.token.isEmpty() && c.s("token").isEmpty() ? c.s("msisdn") : "";
            st().tokens.values().removeIf(phone::equals);
            return new JsonObject();
        };
        on(M1 + "client/requestLogoutClient", logout);
        on(M1 + "client/requestClearSession", logout);
        on(M1 + "client/bindingPushId", c -> {
            JsonObject u = st().user(c);
            u.addProperty("pushId", c.any("pushId", "clientId"));
            return obj("mno", carrier(u.get("phone").getAsString()));
        });
        on(S6 + "client/forgetPassword/resetUserLoginPwd", c -> {
            st().user(c).addProperty("loginPwdReset", State.now());
            return new JsonObject();
        });
        on(S6 + "client/getUserInfo", c -> {
            JsonObject u = st().user(c);
            return obj("nickName", u.get("nickName"), "bornDate", u.get("bornDate"), "gender", u.get("gender"),
                    "interestCodeList", u.get("interestCodeList"), "personalMotto", u.get("personalMotto"), "phoneNo", u.get("phone"),
                    "headPicUrl", u.get("headPicUrl"));
        });
        on(S6 + "client/editUserInfo", c -> {
            JsonObject u = st().user(c);
            String v = c.s("editValue");
            switch (c.i("editType", 0)) {
                case 1:
                    String name = new String(java.util.Base64.getDecoder().decode(v), java.nio.charset.StandardCharsets.UTF_8);
                    if (name.trim().isEmpty() || name.length() > 20) {
                        throw new StubServer.Fail(1101, "nickname must have 1 to 20 characters");
                    }
                    u.addProperty("nickName", v);
                    break;
                case 2:
                    u.addProperty("bornDate", v);
                    break;
                case 3:
                    u.addProperty("gender", v);
                    break;
                case 4:
                    u.add("interestCodeList", c.a("interestCodeList"));
                    break;
                case 5:
                    u.addProperty("personalMotto", v);
                    break;
                default:
                    throw new StubServer.Fail(1102, "unknown editType");
            }
            return new JsonObject();
        });
        on(S6 + "client/getInterestList", c -> {
            JsonObject u = st().userOrNull(c);
            JsonArray out = new JsonArray();
            for (JsonElement e : st().list("interests")) {
                JsonObject i = e.getAsJsonObject().deepCopy();
                i.addProperty("isSeleced", u != null && u.getAsJsonArray("interestCodeList").contains(i.get("interestCode")));
                out.add(i);
            }
            return obj("interestList", out);
        });
        on(S6 + "client/getUserHeadPic", c -> {
            JsonObject u = st().user(c);
            return obj("imageUrl", u.get("headPicUrl"), "headPicUrl", u.get("headPicUrl"));
        });
        on(S6 + "svlt/uploadUserHeadPic", c -> {
            JsonObject u = st().user(c);
            String url = image("head-" + u.get("userId").getAsString() + "-" + System.currentTimeMillis());
            u.addProperty("headPicUrl", url);
            return obj("imageUrl0", url);
        });
        on(S6 + "panchan/getPanchanToken", c -> {
            JsonObject u = st().user(c);
            return obj("token", st().newToken(u.get("phone").getAsString()), "userId", u.get("userId"));
        });
    }

    static StubServer.Call withPhone(StubServer.Call c) {
        JsonObject u = st().user(c);
        c.p.addProperty("msisdn", u.get("phone").getAsString());
        return c;
    }

    /** Checks an SMS code: the last one sent to the phone, within 5 minutes; it is used up by a match. */
    static void checkCode(String phone, String code) {
        String[] sent = st().smsCodes.get(phone);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > 300000) {
            throw new StubServer.Fail(1005, "no valid code for this phone, request one");
        }
        if (!sent[0].equals(code)) {
            throw new StubServer.Fail(1006, "wrong code");
        }
        st().smsCodes.remove(phone);
    }

    /** Login answer: the token goes in the "token" header (the app reads it there) and in the body. */
    static JsonObject loggedIn(StubServer.Call c, JsonObject u) {
        String token = st().newToken(u.get("phone").getAsString());
        c.header("token", token);
        return obj("token", token, "userId", u.get("userId"), "msisdn", u.get("phone"), "phoneNo", u.get("phone"),
                "mobile", u.get("phone"), "nickName", u.get("nickName"), "headPicUrl", u.get("headPicUrl"),
                "bindPhoneYn", u.has("phoneBound") && !u.get("phoneBound").getAsBoolean() ? "N" : "Y");
    }

    /** The user of a third-party account (uidType + uid); registers one, without a phone yet, when asked. */
    static JsonObject thirdParty(StubServer.Call c, boolean register) {
        String key = "TP" + c.any("uidType", "thirdPartyType") + "-" + c.any("userCacheId", "uid", "openId");
        for (JsonObject u : st().users.values()) {
            if (u.has("thirdParty") && u.get("thirdParty").getAsString().equals(key)) {
                return u;
            }
        }
        if (!register) {
            return null;
        }
        JsonObject u = st().userFor(key);
        u.addProperty("thirdParty", key);
        u.addProperty("phoneBound", false);
        String nick = c.any("nickname", "nickName");
        if (!nick.isEmpty()) {
            u.addProperty("nickName", nick);
        }
        u.addProperty("gender", c.s("gender"));
        u.addProperty("headPicUrl", c.s("iconUrl"));
        return u;
    }

    // ---------------------------------------------------------------- member pages, coins, events

    private static void member() {
        on(M1 + "member/requestMemberInfo", c -> {
            JsonObject u = st().user(c);
            int points = u.get("points").getAsInt();
            String level = State.level(u);
            int next = level.equals("1") ? 200 : level.equals("2") ? 1000 : points;
            return obj("cardNo", "M" + u.get("userId").getAsString(), "level", level, "levelRights", "L" + level, "points", String.valueOf(points),
                    "status", "1", "nextlevel", String.valueOf(Math.min(3, Integer.parseInt(level) + 1)), "nextlevelRights", "",
                    "nextUpPoints", String.valueOf(next - points), "tryLevel", "", "tryTime", "", "remainTryTime", "",
                    "nickName", u.get("nickName"), "headPicUrl", u.get("headPicUrl"));
        });
        on(M1 + "member/requestPointsChangeList", c -> {
            JsonObject u = st().user(c);
            return page("pointsList", reversed(u.getAsJsonArray("pointsHistory")), c.o("pageInfo"));
        });
        on(M8 + "event/getEventByTypeId", c -> obj("result", events(c.s("typeId"), c.s("cityCode"), true)));
        on(M8 + "event/getEventById", c -> {
            JsonObject e = st().find("events", "eventId", c.s("eventId"));
            if (e == null) {
                throw new StubServer.Fail(5001, "no such event");
            }
            return obj("result", event(e));
        });
        on(M8 + "user/queryUserCardShow", c -> {
            JsonObject u = st().userOrNull(c);
            if (u == null) {
                return obj("isShow", "N");
            }
            boolean fresh = State.now().substring(0, 10).equals(u.get("createTime").getAsString().substring(0, 10));
            return obj("isShow", fresh ? "Y" : "N", "isNew", fresh ? "Y" : "N", "phoneNo", u.get("phone"), "points", u.get("points").getAsString(),
                    "level", State.level(u), "cardNo", "M" + u.get("userId").getAsString(), "walletId", "000001", "tryLevel", "", "tryTime", "");
        });
        on(M8 + "event/eventOrderCurrency", c -> {
            JsonObject u = st().user(c);
            JsonObject o = st().order(c.s("orderNo"));
            if (!o.get("paid").getAsBoolean()) {
                throw new StubServer.Fail(5002, "order not paid");
            }
            int coins = o.has("rewarded") ? 0 : Math.max(1, o.get("payAmount").getAsInt() / 100);
            if (coins > 0) {
                o.addProperty("rewarded", true);
                st().addCoins(u, coins, "消费返币");
            }
            return obj("result", obj("eventId", "", "eventName", "消费返币", "currencyNum", String.valueOf(coins), "couponNum", "0",
                    "changeType", "1", "points", String.valueOf(coins), "cityCode", o.get("cityCode"), "orderNo", o.get("orderNo"),
                    "sceneNo", c.s("sceneNo"), "partnerNo", "P" + o.get("kind").getAsString(), "orderAmount", o.get("amount").getAsString(),
                    "prefAmount", String.valueOf(o.get("amount").getAsInt() - o.get("payAmount").getAsInt()), "payAmount", o.get("payAmount").getAsString()));
        });
        on(M8 + "event/eventReceive", c -> {
            JsonObject u = st().user(c);
            JsonObject e = st().find("events", "eventId", c.s("eventId"));
            if (e == null) {
                throw new StubServer.Fail(5001, "no such event");
            }
            JsonArray done = u.getAsJsonArray("finishedTasks");
            if (done.contains(e.get("eventId"))) {
                throw new StubServer.Fail(5003, "already received");
            }
            done.add(e.get("eventId"));
            int coins = e.get("currencyNum").getAsInt();
            st().addCoins(u, coins, e.get("eventName").getAsString());
            JsonObject r = obj("eventId", e.get("eventId"), "eventName", e.get("eventName"), "currencyNum", String.valueOf(coins), "couponNum", "0",
                    "changeType", "1", "points", String.valueOf(coins), "cityCode", c.s("cityCode"));
            JsonObject rs = r.deepCopy();
            rs.add("result", r);
            return rs;
        });
        on(M8 + "envelope/checkEnvelopeStatus", c -> {
            // the caller's red packets: the seed's allowance less the envelope coupons the user holds already
            JsonObject u = st().user(c);
            JsonObject envelope = st().data.getAsJsonObject("envelope");
            JsonArray offered = new JsonArray();
            int taken = 0;
            for (JsonElement id : envelope.getAsJsonArray("coupons")) {
                JsonObject m = st().find("couponModels", "modelId", id.getAsString());
                offered.add(obj("activeType", "1", "activeID", id, "activeDesc", m.get("couponName"), "activeNum", 1));
                for (JsonElement cp : u.getAsJsonArray("coupons")) {
                    taken += cp.getAsJsonObject().get("modelId").equals(id) ? 1 : 0;
                }
            }
            int rest = Math.max(0, envelope.get("perUser").getAsInt() - taken);
            return obj("result", obj("code", 0, "message", "success"), "envelopeStatus", rest > 0 ? "Y" : "N", "restNum", rest, "coupponList", offered);
        });
        on(S6 + "event/getFinishedTaskList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : st().user(c).getAsJsonArray("finishedTasks")) {
                out.add(obj("activitId", id, "flagType", "1"));
            }
            return obj("activeRecordList", out);
        });
        on(S6 + "event/getEventList", c -> {
            JsonArray all = events("", c.s("cityCode"), false);
            JsonArray top = new JsonArray();
            if (all.size() > 0) {
                top.add(all.get(0));
            }
            return obj("topEvent", top, "eventList", all);
        });
        on(S6 + "event/getPicList", c -> obj("eventList", events("", c.s("cityCode"), false), "dataList", events("", c.s("cityCode"), false)));
        on(S6 + "event/getAfficheList", c -> obj("afficheList", affiches(c.s("cityCode"))));
        on(S6 + "event/getNoticeList", c -> {
            JsonObject u = st().userOrNull(c);
            JsonArray open = new JsonArray();
            for (JsonObject o : u == null ? new ArrayList<JsonObject>() : st().orders(u, "ticket")) {
                if (ticketStatus(o) == 2) {
                    open.add(sjtOrder(o));
                }
            }
            JsonArray affiches = affiches(c.s("cityCode"));
            // the app shows "1" the first unfinished order, "2" the first affiche
            return obj("noticeInfo", open.size() > 0 ? "1" : affiches.size() > 0 ? "2" : "",
                    "unFinishTicketOrderList", open, "afficheList", affiches);
        });
        on(S6 + "panchan/getCouponCount", c -> {
            JsonObject u = st().user(c);
            return obj("number", String.valueOf(st().coupons(u, "", Integer.MAX_VALUE, true).size()), "currencyNum", u.get("coins").getAsInt());
        });
        on(S6 + "event/getPanchanCurrencyHistory", c -> {
            JsonObject u = st().user(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : reversed(u.getAsJsonArray("coinHistory"))) {
                int n = r.get("currencyNum").getAsInt();
                if (c.s("inOut").isEmpty() || c.s("inOut").equals(n >= 0 ? "1" : "2")) {
                    // The app shows an outlay's amount after a minus sign of its own.
                    JsonObject row = r.deepCopy();
                    row.addProperty("currencyNum", String.valueOf(Math.abs(n)));
                    rows.add(row);
                }
            }
            JsonObject rs = page("recordSet", rows, c.o("pageInfo"));
            rs.addProperty("recordNum", String.valueOf(rows.size()));
            rs.addProperty("totalNum", u.get("coins").getAsString());
            return rs;
        });
        on(S6 + "panchan/joinPanchanCoinEvent", c -> {
            JsonObject u = st().user(c);
            if (u.getAsJsonArray("finishedTasks").contains(StubServer.tree("JOIN"))) {
                throw new StubServer.Fail(5003, "already joined");
            }
            u.getAsJsonArray("finishedTasks").add("JOIN");
            JsonObject cp = st().grantCoupon(u, st().data.getAsJsonObject("app").get("signupCoupon").getAsString());
            return obj("couponCode", cp.get("couponId"), "couponImgUrl", image(cp.get("modelId").getAsString()));
        });
        on(S6 + "panchanM3/getPublicizeList", c -> obj("recordNum", String.valueOf(st().list("publicize").size()), "resultSet", st().list("publicize")));
        on(S6 + "client/getWalletFaqList", c -> {
            JsonObject rs = page("faqList", toList(st().list("faq")), c.o("pageInfo"));
            rs.add("walletFaqList", rs.get("faqList"));
            return rs;
        });
        on(S6 + "client/requestCommitFeedback", c -> {
            if (c.s("feedbackContent").trim().isEmpty()) {
                throw new StubServer.Fail(1201, "feedback is empty");
            }
            st().reports.add(c.p.deepCopy());
            return new JsonObject();
        });
    }

    static JsonArray affiches(String cityCode) {
        JsonArray out = new JsonArray();
        for (JsonObject e : st().where("events", "cities", cityCode)) {
            out.add(obj("afficheId", e.get("eventId"), "afficheTitle", e.get("eventName"), "afficheContent", e.get("remark"), "afficheUrl", e.get("eventUrl")));
        }
        return out;
    }

    static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static List<JsonObject> reversed(JsonArray a) {
        List<JsonObject> out = toList(a);
        java.util.Collections.reverse(out);
        return out;
    }

    /** One page of rows under the given name, with pageInfo {pageNumber, pageSize, totalPage}. */
    static JsonObject page(String name, List<JsonObject> rows, JsonObject pageInfo) {
        int number = pageInfo.has("pageNumber") ? Math.max(1, pageInfo.get("pageNumber").getAsInt()) : 1;
        int size = pageInfo.has("pageSize") && pageInfo.get("pageSize").getAsInt() > 0 ? pageInfo.get("pageSize").getAsInt() : 10;
        JsonArray out = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(rows.size(), number * size); i++) {
            out.add(rows.get(i));
        }
        int total = (rows.size() + size - 1) / size;
        return obj(name, out, "pageInfo", obj("pageNumber", number, "pageSize", size, "totalPage", total, "totalCount", rows.size()));
    }

    // ---------------------------------------------------------------- single-journey tickets

    /** Fare between two stations of a city: base, plus a step per few stops along the (line-joined) network. */
    static int fare(String cityCode, String from, String to) {
        JsonObject f = st().city(cityCode).getAsJsonObject("fare");
        int stops = stopsBetween(cityCode, from, to);
        return Math.min(f.get("max").getAsInt(), f.get("base").getAsInt() + (stops / f.get("perStops").getAsInt()) * f.get("step").getAsInt());
    }

    /** Stops on the shortest path, treating stations of the same name as one transfer node. */
    static int stopsBetween(String cityCode, String from, String to) {
        List<JsonObject> all = stationsOf(cityCode, null);
        String a = station(cityCode, from).get("stationNameZH").getAsString();
        String b = station(cityCode, to).get("stationNameZH").getAsString();
        if (a.equals(b)) {
            return 0; // a street ticket (100035) enters and leaves at one station
        }
        java.util.Map<String, Integer> dist = new java.util.HashMap<>();
        java.util.ArrayDeque<String> queue = new java.util.ArrayDeque<>();
        dist.put(a, 0);
        queue.add(a);
        while (!queue.isEmpty()) {
            String n = queue.poll();
            for (int i = 0; i < all.size(); i++) {
                if (!all.get(i).get("stationNameZH").getAsString().equals(n)) {
                    continue;
                }
                for (int j : new int[] {i - 1, i + 1}) {
                    if (j >= 0 && j < all.size() && all.get(j).get("lineCode").equals(all.get(i).get("lineCode"))) {
                        String m = all.get(j).get("stationNameZH").getAsString();
                        if (!dist.containsKey(m)) {
                            dist.put(m, dist.get(n) + 1);
                            queue.add(m);
                        }
                    }
                }
            }
        }
        if (!dist.containsKey(b)) {
            throw new StubServer.Fail(2004, "stations not connected");
        }
        return dist.get(b);
    }

    /** A new unpaid order of a user; amount and price in fen. */
    static JsonObject newOrder(String kind, String category, JsonObject u, String cityCode, String subject, JsonObject price) {
        String no = st().next(kind.substring(0, 1).toUpperCase());
        JsonObject o = obj("orderNo", no, "kind", kind, "categoryCode", category, "phone", u.get("phone"), "cityCode", cityCode,
                "subject", subject, "amount", price.get("amount"), "payAmount", price.get("payAmount"), "couponId", price.get("couponId"),
                "coins", price.get("coins"), "paid", false, "createTime", State.now(), "status", 1);
        st().spend(u, o);
        st().orders.put(no, o);
        return o;
    }

    /** Zero-amount orders need no payment and count as paid at once. */
    static void settleFree(JsonObject o) {
        if (o.get("payAmount").getAsInt() == 0) {
            o.addProperty("paid", true);
            o.addProperty("payTime", State.now());
        }
    }

    static JsonObject ticketOrder(StubServer.Call c, String from, String to, int count, String couponId, int coins) {
        JsonObject u = st().user(c);
        String city = c.s("cityCode");
        int max = st().city(city).get("maxTickets").getAsInt();
        if (count < 1 || count > max) {
            throw new StubServer.Fail(2005, "ticket count must be 1 to " + max);
        }
        // a tram ride code (100032) names no stations: the city's flat fare
        boolean ride = from.isEmpty() && to.isEmpty();
        int each = ride ? st().city(city).getAsJsonObject("fare").get("base").getAsInt() : fare(city, from, to);
        JsonObject price = st().price(u, CATEGORY_TICKET, each * count, couponId, coins);
        String subject = ride ? st().city(city).get("cityName").getAsString()
                : station(city, from).get("stationNameZH").getAsString() + "-" + station(city, to).get("stationNameZH").getAsString();
        // service 100030 is the QR ride ticket (DCP_QR), the tram ride code is ZH_RAIL; the others are picked up at a machine (DCP)
        String category = ride ? "ZH_RAIL" : "100030".equals(c.s("serviceId")) ? "DCP_QR" : "DCP";
        JsonObject o = newOrder("ticket", category, u, city, subject, price);
        o.addProperty("from", from);
        o.addProperty("to", to);
        o.addProperty("count", count);
        o.addProperty("each", each);
        o.addProperty("ticketType", c.any("singleTicketType", "ticketType"));
        settleFree(o);
        if (o.get("paid").getAsBoolean()) {
            o.addProperty("status", 2);
        }
        return o;
    }

    /** Ticket status: 1 unpaid, 2 paid, 3 refunded, 5 used, 6 cancelled. */
    static int ticketStatus(JsonObject o) {
        int s = o.get("status").getAsInt();
        if (s == 1 && o.get("paid").getAsBoolean()) {
            o.addProperty("status", 2);
            return 2;
        }
        return s;
    }

    static JsonObject purchaseOrder(JsonObject o) {
        JsonObject p = sjtOrder(o);
        p.add("cityName", st().city(o.get("cityCode").getAsString()).get("cityName"));
        return p;
    }

    /** The SjtOrder / PurchaseOrder bean of a ticket order. */
    static JsonObject sjtOrder(JsonObject o) {
        String city = o.get("cityCode").getAsString();
        // a tram ride code names no stations
        JsonObject a = o.get("from").getAsString().isEmpty() ? new JsonObject() : station(city, o.get("from").getAsString());
        JsonObject b = o.get("to").getAsString().isEmpty() ? new JsonObject() : station(city, o.get("to").getAsString());
        int status = ticketStatus(o);
        return obj("orderNo", o.get("orderNo"), "orderStatus", status, "externalOrderNo", o.get("orderNo"), "orderDate", o.get("createTime"),
                "paymentDate", o.has("payTime") ? o.get("payTime").getAsString() : "", "cancelOrderDate", o.has("cancelTime") ? o.get("cancelTime").getAsString() : "",
                "refundTicketDate", o.has("refundTime") ? o.get("refundTime").getAsString() : "",
                "refundTicketAmount", o.has("refundAmount") ? o.get("refundAmount").getAsString() : "0",
                "pickupStationCode", a.get("stationCode"), "pickupStationNameZH", a.get("stationNameZH"), "pickupLineCode", a.get("lineCode"),
                "pickupLineName", a.get("lineNameZH"), "getoffStationCode", b.get("stationCode"), "getoffStationNameZH", b.get("stationNameZH"),
                "getoffLineCode", b.get("lineCode"), "getoffLineName", b.get("lineNameZH"), "singleTicketType", o.get("ticketType"),
                "ticketPrice", o.get("each"), "ticketTotalAmount", o.get("amount"), "singleTicketNum", o.get("count"),
                "completeTicketNum", status == 5 ? o.get("count").getAsInt() : 0, "takeTicketToken", o.get("orderNo").getAsString().substring(1),
                "slineBgColor", a.get("lineBgColor"), "slineShortName", a.get("lineShortName"), "elineBgColor", b.get("lineBgColor"),
                "elineShortName", b.get("lineShortName"), "cityCode", city, "categoryCode", o.get("categoryCode"), "categoryName", "单程票",
                "entryDatetime", o.has("entryTime") ? o.get("entryTime").getAsString() : "", "exitDatetime", o.has("exitTime") ? o.get("exitTime").getAsString() : "",
                "payUponArrivalAmount", 0, "payAmount", o.get("payAmount"));
    }

    private static void tickets() {
        on(S6 + "ticket/getCityCodeList", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st().list("cities")) {
                out.add(obj("cityCode", e.getAsJsonObject().get("cityCode"), "cityName", e.getAsJsonObject().get("cityName")));
            }
            return obj("cityCodeList", out);
        });
        on(S6 + "ticket/getLineCodeList", c -> obj("lineCodeList", lines(c.s("cityCode")), "lineList", lines(c.s("cityCode"))));
        on(S6 + "ticket/getStationCodeList", c -> obj("stationCodeList", stations(c.s("cityCode"), c.s("lineCode")), "stationList", stations(c.s("cityCode"), c.s("lineCode"))));
        on(S6 + "ticket/getTicketPriceList", c -> {
            java.util.TreeSet<Integer> fares = new java.util.TreeSet<>();
            List<JsonObject> all = stationsOf(c.s("cityCode"), c.s("lineCode").isEmpty() ? null : c.s("lineCode"));
            for (JsonObject a : all) {
                for (JsonObject b : all) {
                    if (!a.get("stationNameZH").equals(b.get("stationNameZH"))) {
                        fares.add(fare(c.s("cityCode"), a.get("stationCode").getAsString(), b.get("stationCode").getAsString()));
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (int f : fares) {
                out.add(obj("singleTicketFixedPrice", f));
            }
            return obj("partnerNo", "Pticket", "ticketPriceList", out);
        });
        on(S6 + "ticket/getTicketPriceByStation", c -> obj("ticketPrice", fare(c.s("cityCode"), c.s("startStationCode"), c.s("endStationCode")),
                "supportServiceYn", "Y", "buySinlgeTicketMaxNum", st().city(c.s("cityCode")).get("maxTickets").getAsInt(), "partnerNo", "Pticket"));
        on(S6 + "ticket/getBuySinlgeTicketMaxNum", c -> obj("buySinlgeTicketMaxNum", st().city(c.s("cityCode")).get("maxTickets").getAsInt()));
        on(S6 + "ticket/getSupportServiceYn", c -> obj("supportServiceYn", st().find("cities", "cityCode", c.s("cityCode")) != null ? "Y" : "N"));
        on(S6 + "ticket/generateTicketorder", c -> {
            JsonObject o = ticketOrder(c, c.s("pickupStationCode"), c.s("getOffStationCode"), c.i("singelTicketNum", 1), "", 0);
            if (c.i("singelTicketPrice", o.get("each").getAsInt()) != o.get("each").getAsInt()) {
                st().orders.remove(o.get("orderNo").getAsString());
                st().giveBack(o);
                throw new StubServer.Fail(2006, "ticket price changed, now " + o.get("each").getAsInt());
            }
            return obj("garnonixPayInfo", st().payInfo(o), "orderNo", o.get("orderNo"));
        });
        on(S6 + "ticket/requestOrder", c -> {
            JsonObject o = ticketOrder(c, c.s("startStationCode"), c.s("endStationCode"), c.i("singleTicketNum", 1), c.s("couponId"), c.i("currencyNum", 0));
            if (c.i("orderAmount", o.get("amount").getAsInt()) != o.get("amount").getAsInt()) {
                st().orders.remove(o.get("orderNo").getAsString());
                st().giveBack(o);
                throw new StubServer.Fail(2006, "ticket price changed, now " + o.get("each").getAsInt());
            }
            return obj("orderNo", o.get("orderNo"), "cityCode", o.get("cityCode"), "orderAmount", o.get("amount"), "payAmount", o.get("payAmount"),
                    "discountAmount", o.get("amount").getAsInt() - o.get("payAmount").getAsInt(), "payData", StubServer.GSON.toJson(st().payInfo(o)),
                    "partnerNo", "Pticket", "isZeroOrder", o.get("payAmount").getAsInt() == 0 ? "Y" : "N");
        });
        on(S6 + "ticket/getTicketOrderInfo", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            return obj("purchaseOrder", purchaseOrder(o), "garnonixPayInfo", st().payInfo(o));
        });
        on(S6 + "ticket/getUnFinishTicketOrder", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : st().orders(st().user(c), "ticket")) {
                if (ticketStatus(o) == 1 || ticketStatus(o) == 2) {
                    out.add(sjtOrder(o));
                }
            }
            return obj("unFinishTicketOrderList", out);
        });
        Handler cancel = c -> {
            JsonObject o = st().order(c.s("orderNo"));
            if (ticketStatus(o) != 1) {
                throw new StubServer.Fail(2007, "only an unpaid order can be cancelled");
            }
            o.addProperty("status", 6);
            o.addProperty("cancelTime", State.now());
            st().giveBack(o);
            return new JsonObject();
        };
        on(S6 + "ticket/cancelOrder", cancel);
        on(S6 + "ticket/requestCancelOrder", c -> st().order(c.s("orderNo")).get("kind").getAsString().equals("ticket") ? cancel.handle(c) : cancelAny(c));
        on(S6 + "ticket/getRefundAmount", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            JsonObject p = purchaseOrder(o);
            // the whole paid amount is refunded
            p.addProperty("refundAmount", refundable(o));
            p.addProperty("refundRate", "100%");
            return obj("refundAmount", refundable(o), "orderAmount", o.get("payAmount"), "purchaseOrder", p);
        });
        Handler refund = c -> {
            JsonObject o = st().order(c.s("orderNo"));
            if (!o.get("kind").getAsString().equals("ticket")) {
                return refundAny(c);
            }
            int amount = refundable(o);
            o.addProperty("status", 3);
            o.addProperty("refundAmount", amount);
            o.addProperty("refundTime", State.now());
            st().giveBack(o);
            return obj("refundAmount", amount);
        };
        on(S6 + "ticket/requestRefundTicket", refund);
        on(S6 + "ticket/refundOrder", refund);
        // before an unpaid order is paid again its discount goes back: the coupon and coins, at the full amount
        on(S6 + "ticket/refundDiscount", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            if (o.get("paid").getAsBoolean()) {
                throw new StubServer.Fail(2010, "a paid order keeps its discount");
            }
            st().giveBack(o);
            o.addProperty("couponId", "");
            o.addProperty("coins", 0);
            o.add("payAmount", o.get("amount"));
            return new JsonObject();
        });
        on(S6 + "ticket/makePayment", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            if (!st().charge(o)) {
                throw new StubServer.Fail(6001, "payment cancelled");
            }
            return obj("orderNo", o.get("orderNo"), "payStatus", "1");
        });
        on(S6 + "ticket/getQrCodeSjt", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            int s = ticketStatus(o);
            if (s != 2) {
                throw new StubServer.Fail(2008, s == 1 ? "order not paid" : "order closed");
            }
            if (!o.has("sjtId")) {
                o.addProperty("sjtId", String.valueOf(100000 + st().random.nextInt(900000)));
                o.addProperty("sjtStatus", "0");
            }
            String data = "SJT|" + o.get("cityCode").getAsString() + "|" + o.get("orderNo").getAsString() + "|" + o.get("sjtId").getAsString()
                    + "|" + o.get("from").getAsString() + "|" + o.get("to").getAsString() + "|" + State.stamp(System.currentTimeMillis());
            return obj("qrCodeData", java.util.Base64.getEncoder().encodeToString(data.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                    "sjtId", o.get("sjtId").getAsInt(), "orderNo", o.get("orderNo"));
        });
        on(S6 + "ticket/getQrCodeSjtStatus", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            return obj("sjtStatus", o.has("sjtStatus") ? o.get("sjtStatus").getAsString() : "0", "orderStatus", ticketStatus(o));
        });
        on(S6 + "ticket/qrStatusUpdateNotice", c -> {
            for (JsonObject o : st().orders.values()) {
                if (o.has("sjtId") && o.get("sjtId").getAsString().equals(c.s("sjtId"))) {
                    boolean entry = "01".equals(c.s("trxType")) || "1".equals(c.s("sjtStatus"));
                    o.addProperty("sjtStatus", entry ? "1" : "2");
                    o.addProperty(entry ? "entryTime" : "exitTime", c.s("handleDateTime").isEmpty() ? State.now() : c.s("handleDateTime"));
                    if (!entry) {
                        o.addProperty("status", 5);
                    }
                    return new JsonObject();
                }
            }
            throw new StubServer.Fail(2009, "no ticket with sjtId " + c.s("sjtId"));
        });
        on(S6 + "ticket/getStationDetail", c -> {
            JsonObject s = station(c.s("cityCode"), c.s("stationCode"));
            JsonArray times = new JsonArray();
            for (JsonObject same : stationsOf(c.s("cityCode"), null)) {
                if (same.get("stationNameZH").equals(s.get("stationNameZH"))) {
                    JsonObject line = station(same);
                    List<JsonObject> run = stationsOf(c.s("cityCode"), same.get("lineCode").getAsString());
                    JsonObject l = st().where("lines", "cityCode", c.s("cityCode")).stream()
                            .filter(x -> x.get("lineCode").equals(same.get("lineCode"))).findFirst().get();
                    times.add(obj("stationCode", same.get("stationCode"), "lineCode", same.get("lineCode"), "lineName", line.get("lineNameZH"),
                            "lineShortName", line.get("lineShortName"), "lineBgColor", line.get("lineBgColor"),
                            "directionStart", run.get(0).get("stationNameZH"), "beginTimeDirectionStart", l.get("firstTrain"), "stopTimeDirectionStart", l.get("lastTrain"),
                            "directionEnd", run.get(run.size() - 1).get("stationNameZH"), "beginTimeDirectionEnd", l.get("firstTrain"), "stopTimeDirectionEnd", l.get("lastTrain")));
                }
            }
            return obj("stationCode", s, "exitDataList", s.has("exits") ? s.get("exits") : new JsonArray(),
                    "deviceList", new JsonArray(), "operationTimeList", times);
        });
        // the same detail: the ticket component reads the station under "stationCode", the station screen its times and exits
        on(S6 + "stationcode/getStationDetail", c -> StubServer.ROUTES.get(S6 + "ticket/getStationDetail").handle(c));
        on(S6 + "ticket/getEmpInfo", c -> obj("isEmpYn", "N", "ticketList", new JsonArray()));
        on(S6 + "spservice/openBTOrNot", c -> obj("ifOpenResult", "N"));
        on(S6 + "panchan/getCurrencyNumByOrderNo", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            return obj("recordNum", o.get("coins").getAsString(), "deductedAmount", o.get("coins").getAsInt() / 100.0);
        });
        on(S6 + "proc/busSearch", c -> {
            // the metro ride between the stations nearest the two points, one step per line ridden
            String city = c.s("cityCode");
            String from = nearest(city, c.o("startLatLon")), to = nearest(city, c.o("endLatLon"));
            JsonArray steps = new JsonArray();
            int stops = 0;
            for (List<JsonObject> leg : rideLegs(city, from, to)) {
                JsonArray pass = new JsonArray(), points = new JsonArray();
                for (JsonObject s : leg) {
                    points.add(obj("latitude", s.get("stationLat"), "longitude", s.get("stationLong")));
                    if (s != leg.get(0) && s != leg.get(leg.size() - 1)) {
                        pass.add(busStation(s));
                    }
                }
                JsonObject first = station(leg.get(0));
                JsonObject line = st().where("lines", "cityCode", city).stream().filter(l -> l.get("lineCode").equals(first.get("lineCode"))).findFirst().get();
                JsonArray items = new JsonArray();
                items.add(obj("busLineName", first.get("lineNameZH"), "busLineType", "地铁线路", "skpLineCode", first.get("lineCode"), "skpLineInfo", line,
                        "departureBusStation", busStation(leg.get(0)), "arrivalBusStation", busStation(leg.get(leg.size() - 1)),
                        "passStationNum", pass.size(), "passStationList", pass, "polylineList", points, "duration", (leg.size() - 1) * 180));
                steps.add(obj("busLineItemList", items));
                stops += leg.size() - 1;
            }
            JsonArray paths = new JsonArray();
            if (steps.size() > 0) {
                paths.add(obj("cost", fare(city, from, to) / 100f, "duration", stops * 180, "busStep", steps, "walkDistance", 0, "busDistance", 0));
            }
            return obj("taxiCost", 12.0f, "busPathList", paths);
        });
    }

    /** The code of the city's station nearest a {latitude, longitude} point. */
    static String nearest(String cityCode, JsonObject point) {
        double lat = point.has("latitude") ? point.get("latitude").getAsDouble() : 0, lon = point.has("longitude") ? point.get("longitude").getAsDouble() : 0;
        JsonObject best = null;
        for (JsonObject s : stationsOf(cityCode, null)) {
            if (best == null || Math.hypot(s.get("stationLat").getAsDouble() - lat, s.get("stationLong").getAsDouble() - lon)
                    < Math.hypot(best.get("stationLat").getAsDouble() - lat, best.get("stationLong").getAsDouble() - lon)) {
                best = s;
            }
        }
        return best.get("stationCode").getAsString();
    }

    static JsonObject busStation(JsonObject s) {
        return obj("busStationId", s.get("stationCode"), "busStationName", s.get("stationNameZH"), "skpStationCode", s.get("stationCode"),
                "latLonPoint", obj("latitude", s.get("stationLat"), "longitude", s.get("stationLong")), "skpStationInfo", station(s));
    }

    /** The stations of the shortest ride, one list per line ridden (stations of one name are one transfer node). */
    static List<List<JsonObject>> rideLegs(String cityCode, String from, String to) {
        List<JsonObject> all = stationsOf(cityCode, null);
        String a = station(cityCode, from).get("stationNameZH").getAsString();
        String b = station(cityCode, to).get("stationNameZH").getAsString();
        java.util.Map<String, JsonObject[]> hop = new java.util.HashMap<>(); // name reached -> {station left, station reached}
        java.util.ArrayDeque<String> queue = new java.util.ArrayDeque<>();
        hop.put(a, null);
        queue.add(a);
        while (!queue.isEmpty()) {
            String n = queue.poll();
            for (int i = 0; i < all.size(); i++) {
                if (!all.get(i).get("stationNameZH").getAsString().equals(n)) {
                    continue;
                }
                for (int j : new int[] {i - 1, i + 1}) {
                    if (j >= 0 && j < all.size() && all.get(j).get("lineCode").equals(all.get(i).get("lineCode"))
                            && !hop.containsKey(all.get(j).get("stationNameZH").getAsString())) {
                        hop.put(all.get(j).get("stationNameZH").getAsString(), new JsonObject[] {all.get(i), all.get(j)});
                        queue.add(all.get(j).get("stationNameZH").getAsString());
                    }
                }
            }
        }
        if (!hop.containsKey(b)) {
            throw new StubServer.Fail(2004, "stations not connected");
        }
        java.util.LinkedList<JsonObject[]> ride = new java.util.LinkedList<>();
        for (String n = b; hop.get(n) != null; n = hop.get(n)[0].get("stationNameZH").getAsString()) {
            ride.addFirst(hop.get(n));
        }
        List<List<JsonObject>> legs = new ArrayList<>();
        for (JsonObject[] h : ride) {
            if (legs.isEmpty() || !legs.get(legs.size() - 1).get(0).get("lineCode").equals(h[0].get("lineCode"))) {
                legs.add(new ArrayList<>(java.util.Arrays.asList(h[0])));
            }
            legs.get(legs.size() - 1).add(h[1]);
        }
        return legs;
    }

    static int refundable(JsonObject o) {
        boolean ticket = o.get("kind").getAsString().equals("ticket");
        int s = ticket ? ticketStatus(o) : o.get("status").getAsInt();
        if (!o.get("paid").getAsBoolean() || (ticket && s != 2) || o.has("refundTime")) {
            throw new StubServer.Fail(2010, "order cannot be refunded");
        }
        return o.get("payAmount").getAsInt();
    }

    static JsonObject cancelAny(StubServer.Call c) {
        JsonObject o = st().order(c.s("orderNo"));
        if (o.get("paid").getAsBoolean() || o.has("cancelTime")) {
            throw new StubServer.Fail(2007, "only an unpaid order can be cancelled");
        }
        o.addProperty("cancelTime", State.now());
        o.addProperty("status", o.get("kind").getAsString().equals("coffee") ? 4 : 5);
        st().giveBack(o);
        return new JsonObject();
    }

    static JsonObject refundAny(StubServer.Call c) {
        JsonObject o = st().order(c.s("orderNo"));
        int amount = refundable(o);
        o.addProperty("refundAmount", amount);
        o.addProperty("refundTime", State.now());
        o.addProperty("refundReason", c.s("reason"));
        o.addProperty("status", o.get("kind").getAsString().equals("coffee") ? 6 : 4);
        st().giveBack(o);
        return new JsonObject();
    }

    // ---------------------------------------------------------------- order lists

    private static void orders() {
        on(S6 + "order/getProductByCityCode", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st().list("products")) {
                String code = e.getAsJsonObject().get("categoryCode").getAsString();
                if (!code.equals("COFFEE") || !st().where("offices", "cityCode", c.s("cityCode")).isEmpty()) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.add("statusList", new JsonArray());
                    JsonArray cities = new JsonArray();
                    for (JsonElement city : st().list("cities")) {
                        cities.add(obj("cityCode", city.getAsJsonObject().get("cityCode"), "cityName", city.getAsJsonObject().get("cityName")));
                    }
                    p.add("cityCodeList", cities);
                    out.add(p);
                }
            }
            return obj("productCategoryList", out);
        });
        on(S6 + "order/getAllProductOrderList", c -> {
            JsonObject u = st().user(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st().orders(u, null)) {
                if ((c.s("categoryCode").isEmpty() || c.s("categoryCode").equals("ALL") || c.s("categoryCode").equals(o.get("categoryCode").getAsString()))
                        && (c.s("cityCode").isEmpty() || c.s("cityCode").equals(o.get("cityCode").getAsString()))
                        && listed(c.i("orderStatus", 0), o)) {
                    rows.add(universal(o));
                }
            }
            return page("orderList", rows, c.o("pageInfo"));
        });
        Handler all = c -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : st().orders(st().user(c), null)) {
                if (c.s("cityCode").isEmpty() || c.s("cityCode").equals(o.get("cityCode").getAsString())) {
                    JsonObject u = universal(o);
                    out.add(obj("categoryCode", u.get("categoryCode"), "categoryName", u.get("categoryName"), "data", bean(o),
                            "garnonixPayInfo", o.get("paid").getAsBoolean() ? null : st().payInfo(o)));
                }
            }
            return obj("orderList", out);
        };
        on(S6 + "order/getOrdersListByDay", all);
        on(S6 + "order/findOrdersList", all);
        on("m7/searcher/order/searchOrder", c -> {
            JsonObject u = st().user(c);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st().orders(u, null)) {
                // cityCode "0": all cities; productType "0" all, "1" rides (tickets, top-ups), "2" goods (coffee, mall)
                String kind = o.get("kind").getAsString();
                boolean goods = kind.equals("coffee") || kind.equals("mall");
                if ((c.s("cityCode").isEmpty() || c.s("cityCode").equals("0") || c.s("cityCode").equals(o.get("cityCode").getAsString()))
                        && (c.i("productType", 0) == 0 || c.i("productType", 0) == (goods ? 2 : 1))
                        && listed(c.i("orderStatus", 0), o)) {
                    rows.add(bigData(o));
                }
            }
            JsonObject pi = obj("pageNumber", c.i("currentPage", 1), "pageSize", c.i("pageSize", 10));
            JsonObject rs = page("reSponseJson", rows, pi);
            rs.addProperty("totalCount", String.valueOf(rows.size()));
            rs.addProperty("pageCount", rs.getAsJsonObject("pageInfo").get("totalPage").getAsString());
            return rs;
        });
        on(M3 + "payGetway/getPrefByOrderNo", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            return obj("result", obj("couponId", o.get("couponId"), "currencyNum", o.get("coins").getAsString(), "orderNo", o.get("orderNo"),
                    "orderAmount", o.get("amount").getAsString(), "prefAmount", String.valueOf(o.get("amount").getAsInt() - o.get("payAmount").getAsInt()),
                    "payAmount", o.get("payAmount").getAsString()));
        });
    }

    /** Whether an order is on a list asked for by status: 0 all, 1 unpaid, 2 unfinished, 3 finished (done, refunded or cancelled). */
    static boolean listed(int status, JsonObject o) {
        return status == 0 || status == Math.min(3, listStatus(o));
    }

    /** List status of any order: 1 to pay, 2 paid/open, 3 done, 4 refunded or cancelled. */
    static int listStatus(JsonObject o) {
        if (o.has("refundTime") || o.has("cancelTime")) {
            return 4;
        }
        if (!o.get("paid").getAsBoolean()) {
            return 1;
        }
        boolean done = o.get("kind").getAsString().equals("ticket") ? ticketStatus(o) == 5 : o.has("doneTime");
        return done ? 3 : 2;
    }

    static JsonObject bean(JsonObject o) {
        switch (o.get("kind").getAsString()) {
            case "ticket":
                return sjtOrder(o);
            case "coffee":
                return MoreRoutes.coffeeOrder(o);
            case "mall":
                return FormRoutes.mallOrder(o);
            default:
                return MoreRoutes.nfcOrder(o);
        }
    }

    static JsonObject universal(JsonObject o) {
        String kind = o.get("kind").getAsString();
        JsonObject u = obj("categoryCode", o.get("categoryCode"), "categoryName", categoryName(o), "orderBigData", bigData(o));
        u.add(kind.equals("ticket") ? "sjtOrder" : kind.equals("coffee") ? "coffeeOrder" : kind.equals("mall") ? "orderBeans" : "nfcOrder", bean(o));
        if (!o.get("paid").getAsBoolean() && !o.has("cancelTime")) {
            u.add("garnonixPayInfo", st().payInfo(o));
        }
        return u;
    }

    static String categoryName(JsonObject o) {
        String kind = o.get("kind").getAsString();
        return kind.equals("ticket") ? "单程票" : kind.equals("coffee") ? "咖啡" : kind.equals("mall") ? "蜂麦" : "充值";
    }

    /** The order's own status, as its bean gives it (ticket, coffee, mall or top-up numbering). */
    static String kindStatus(JsonObject o) {
        switch (o.get("kind").getAsString()) {
            case "ticket":
                return String.valueOf(ticketStatus(o));
            case "coffee":
                return String.valueOf(MoreRoutes.coffeeState(o));
            case "mall":
                return FormRoutes.mallState(o);
            default:
                return String.valueOf(MoreRoutes.topupStatus(o));
        }
    }

    static JsonObject bigData(JsonObject o) {
        JsonObject b = obj("ORDER_NO", o.get("orderNo"), "CATEGORY_CODE", o.get("categoryCode"), "CATEGORY_NAME", categoryName(o), "CITY_CODE", o.get("cityCode"),
                "ORDER_DATE", o.get("createTime"), "CREATE_TIME", o.get("createTime"), "ORDER_STATUS", kindStatus(o),
                "PAY_STATUS", o.get("paid").getAsBoolean() ? "1" : "0", "ORDER_AMOUNT", o.get("amount").getAsString(),
                "TOTAL_AMOUNT", o.get("amount").getAsString(), "CASH_AMOUNT", o.get("payAmount").getAsString(),
                "DISCOUNT_AMOUT", String.valueOf(o.get("amount").getAsInt() - o.get("payAmount").getAsInt()),
                "PAY_TIME", o.has("payTime") ? o.get("payTime").getAsString() : "", "REFUND_AMOUNT", o.has("refundAmount") ? o.get("refundAmount").getAsString() : "",
                "REFUND_TIME", o.has("refundTime") ? o.get("refundTime").getAsString() : "", "GOODS_NAME", o.get("subject"), "PARTNER_NO", "P" + o.get("kind").getAsString());
        if (o.get("kind").getAsString().equals("ticket")) {
            JsonObject s = sjtOrder(o);
            b.add("PICKUP_STATION_CODE", s.get("pickupStationCode"));
            b.add("PICKUP_STATION_NAME_ZH", s.get("pickupStationNameZH"));
            b.add("GETOFF_STATION_CODE", s.get("getoffStationCode"));
            b.add("GETOFF_STATION_NAME_ZH", s.get("getoffStationNameZH"));
            b.addProperty("TICKET_NUM", o.get("count").getAsString());
        }
        if (o.has("logicCardNum")) {
            b.add("TICKET_LOGIC_NUM", o.get("logicCardNum"));
        }
        return b;
    }

    // ---------------------------------------------------------------- coupons, coins and pay helpers

    private static void payHelpers() {
        on(S6 + "panchan/getRandomCoupon", c -> {
            JsonObject u = st().user(c);
            JsonArray models = st().list("couponModels");
            JsonObject cp = st().grantCoupon(u, models.get(st().random.nextInt(models.size())).getAsJsonObject().get("modelId").getAsString());
            return obj("couponCode", 0, "couponDesc", cp.get("couponName"), "couponNum", cp.get("couponId"), "couponArea", "全部城市", "timeArea", cp.get("expiryTime"));
        });
        on(S6 + "panchan/shareUrlCoupon", c -> {
            JsonObject u = st().user(c);
            // the link hands out the coupons of the bill (type) and order the user shares
            String url = st().baseUrl + "/share/coupon?from=" + u.get("userId").getAsString() + "&type=" + c.s("type") + "&extOrderNo=" + c.s("extOrderNo");
            return obj("shareUrl", url, "url", url);
        });
        on(S6 + "order/getSupportChannel", c -> {
            JsonArray out = new JsonArray();
            // the channels the partner accepts (a channel without "partners" serves all)
            for (JsonObject ch : st().where("payChannels", "partners", c.s("partnerNo"))) {
                out.add(obj("name", ch.get("name"), "type", ch.get("type"), "show", true, "marketing", ""));
            }
            return obj("list", out);
        });
        on(S6 + "panchan/getS3PayData", c -> {
            JsonObject o = st().order(c.s("orderNo"));
            if (o.get("paid").getAsBoolean()) {
                throw new StubServer.Fail(6002, "order already paid");
            }
            return obj("orderNo", o.get("orderNo"), "data", StubServer.GSON.toJson(st().payInfo(o)));
        });
        Handler match = c -> {
            JsonObject u = st().userOrNull(c);
            int amount = (int) Double.parseDouble(c.s("orderAmount").isEmpty() ? "0" : c.s("orderAmount"));
            JsonObject p = st().price(u, c.s("sceneNo"), amount, null, Integer.MAX_VALUE);
            JsonArray coupons = new JsonArray();
            for (JsonObject cp : u == null ? new ArrayList<JsonObject>() : st().coupons(u, c.s("sceneNo"), amount, true)) {
                coupons.add(cp);
            }
            JsonObject currency = obj("currencyNum", u == null ? "0" : u.get("coins").getAsString(), "isConsume", p.get("coinCap").getAsInt() > 0 ? "1" : "0",
                    "proportion", "100", "proportionShow", "100金币=1元", "availableNum", p.get("coinCap").getAsLong(), "orderAmount", (long) amount,
                    "prefAmount", (long) (amount - p.get("payAmount").getAsInt()), "payAmount", p.get("payAmount").getAsLong(), "isCityConsume", "1");
            JsonArray set = new JsonArray();
            set.add(obj("currency", currency, "couponList", coupons));
            return obj("recordNum", String.valueOf(coupons.size()), "resultSet", set);
        };
        on(S6 + "panchanM3/matchCondition", match);
        on(M3 + "payGetway/matchCondition", match);
        on(M3 + "payGetway/getPreferential", c -> {
            JsonObject u = st().userOrNull(c);
            int amount = (int) Double.parseDouble(c.s("orderAmount").isEmpty() ? "0" : c.s("orderAmount"));
            JsonObject p = st().price(u, c.s("sceneNo"), amount, c.s("couponId"), c.i("currencyNum", 0));
            JsonArray set = new JsonArray();
            set.add(obj("currencyNum", p.get("coins").getAsString(), "couponId", p.get("couponId"), "orderAmount", String.valueOf(amount),
                    "prefAmount", String.valueOf(amount - p.get("payAmount").getAsInt()), "payAmount", p.get("payAmount").getAsString()));
            return obj("resultSet", set);
        });
        on(M3 + "currency/currencyStatistics", c -> {
            JsonObject u = st().user(c);
            int month = 0;
            for (JsonObject r : toList(u.getAsJsonArray("coinHistory"))) {
                if (r.get("tradeTime").getAsString().startsWith(State.now().substring(0, 7)) && r.get("currencyNum").getAsInt() < 0) {
                    month -= r.get("currencyNum").getAsInt();
                }
            }
            return obj("result", obj("title", "金币抵扣", "discount", "100", "discountShow", "100金币=1元", "monthCurrenyAmount", String.valueOf(month),
                    "monthOrderCurrenyAmount", String.valueOf(month), "monthOrderAmount", String.valueOf(month), "progressBar", "0",
                    "isSceneConsume", "1", "prefAmount", String.valueOf(month), "userCurrencyNum", u.get("coins").getAsString()));
        });
        on(S6 + "panchanM3/getCouponHis", c -> {
            JsonObject u = st().user(c);
            List<JsonObject> rows = "2".equals(c.s("inOut")) ? st().coupons(u, "", Integer.MAX_VALUE, false) : st().coupons(u, "", Integer.MAX_VALUE, true);
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return obj("recordNum", String.valueOf(out.size()), "resultSet", out);
        });
        on(S6 + "panchanM3/redeemCode", c -> {
            JsonObject u = st().user(c);
            JsonObject codes = st().data.getAsJsonObject("redeemCodes");
            String code = c.s("redeemCode").trim().toUpperCase();
            if (!codes.has(code)) {
                throw new StubServer.Fail(3003, "invalid redeem code");
            }
            if (u.getAsJsonArray("finishedTasks").contains(StubServer.tree("REDEEM-" + code))) {
                throw new StubServer.Fail(3004, "code already used");
            }
            u.getAsJsonArray("finishedTasks").add("REDEEM-" + code);
            JsonArray out = new JsonArray();
            out.add(st().grantCoupon(u, codes.get(code).getAsString()));
            return obj("recordNum", "1", "resultSet", out);
        });
        Handler receive = c -> {
            JsonObject u = st().user(c);
            String key = "ACT-" + c.s("activityId") + "-" + c.s("receiveOrderNo");
            if (u.getAsJsonArray("finishedTasks").contains(StubServer.tree(key))) {
                throw new StubServer.Fail(5003, "already received");
            }
            if (!c.s("receiveOrderNo").isEmpty() && !st().order(c.s("receiveOrderNo")).get("paid").getAsBoolean()) {
                throw new StubServer.Fail(5002, "order not paid");
            }
            u.getAsJsonArray("finishedTasks").add(key);
            JsonArray out = new JsonArray();
            out.add(st().grantCoupon(u, st().list("couponModels").get(0).getAsJsonObject().get("modelId").getAsString()));
            st().addCoins(u, 10, "活动奖励");
            return obj("recordNum", "1", "currencyNum", "10", "resultSet", out);
        };
        on(S6 + "panchanM3/activitieReceive", receive);
        on(S6 + "panchanM3/activitieReceiveByOrder", receive);
        on(S6 + "activate/requestCommitClientException", c -> {
            st().reports.add(c.p.deepCopy());
            return new JsonObject();
        });
        on("bi/", c -> {
            st().reports.add(c.p.deepCopy());
            return new JsonObject();
        });
        on("adv/", c -> {
            st().reports.add(c.p.deepCopy());
            return new JsonObject();
        });
    }

    interface Handler extends StubServer.Handler {
    }

    /** The carrier code the app keeps (CM, CU or CT), told by the number's prefix. */
    static String carrier(String phone) {
        String prefix = phone.length() < 3 ? "000" : phone.substring(0, 3);
        if ("130 131 132 145 155 156 166 175 176 185 186".contains(prefix)) {
            return "CU";
        }
        return "133 149 153 173 177 180 181 189 199".contains(prefix) ? "CT" : "CM";
    }
}
