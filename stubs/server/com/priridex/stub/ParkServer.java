// Stand-in for the app's own server (com.priridex.park.network.Api), written from the app's calls.
package com.priridex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The park server on the JDK's HttpServer: the 29 calls of the app (POST "v1/..." with form fields "json" and
 * "sessionId", answers {"code","msg","data","success"}), the pictures, agreement, ad page and APK it links to,
 * the operators' charging page (/operator/charge, /operator/stop) and GET /stub/sms?phone= for the latest SMS code.
 */
public class ParkServer {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final int FAIL = 1001;
    static final int BAD_REQUEST = 4001;
    static final int SESSION_LOST = 4002;
    static final int SERVER_ERROR = 5000;
    static final long CODE_VALID_MS = 5 * 60 * 1000L;
    static final int MAX_BODY = 8 * 1024 * 1024;
    static final int MAX_AVATAR = 2 * 1024 * 1024;
    static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern(DATE_FORMAT);

    private final HttpServer http;
    private final ExecutorService executor;
    private final ParkData data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();          // by user id
    private final Map<String, String> sessions = new HashMap<>();           // session id -> user id
    private final Map<String, VerifyCode> codes = new HashMap<>();          // mobile + "|" + type -> latest code
    private final Map<String, VerifyCode> lastCodes = new HashMap<>();      // mobile -> latest code of any type
    private final Map<String, String> chargeTokens = new HashMap<>();       // operator AccessToken -> user id
    private final Map<String, List<Comment>> comments = new HashMap<>();    // station id -> newest first
    private final List<Order> orders = new ArrayList<>();                   // oldest first
    private final Map<String, byte[]> images = new HashMap<>();             // pictures by path under /static/
    private byte[] apk;
    private int userSeq;
    private int orderSeq;
    private int avatarSeq;

    static final class User {
        String id;
        String mobile = "";
        String nickName;
        String avatar = "static/avatar/default.png";
        String wxToken;
        final Set<String> favourites = new LinkedHashSet<>();
    }

    static final class VerifyCode {
        String code;
        long expires;
        boolean used;
    }

    static final class Comment {
        String avatar;
        String nickName;
        String createDtme;
        String content;
        int status;
        String replyName;
        String replyContent;
    }

    static final class Order {
        String chargeSeq;
        String userId;
        String stationId;
        String operatorId;
        String connectorId;
        int type;
        double power;
        long start;
        long end;
        int state;                  // 1 charging, 5 finished
        double elect;
        double chargingFee;
        double serviceMoney;
        double money;
        boolean hasComment;
    }

    /** A business failure: answered with success=false, the code and the message the app shows. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A whole HTTP answer, built under the lock and sent after it. */
    static final class Answer {
        int status = 200;
        String type;
        byte[] body;
        String fileName;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private ParkServer(ParkData data, int port) throws IOException {
        this.data = data;
        for (ParkData.SeedComment s : data.comments) {
            Comment c = new Comment();
            c.avatar = "static/avatar/default.png";
            c.nickName = s.nickName;
            c.createDtme = s.createDtme;
            c.content = s.content;
            c.status = s.status;
            c.replyName = s.replyName;
            c.replyContent = s.replyContent;
            comments.computeIfAbsent(s.stationId, k -> new ArrayList<>()).add(c);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "park-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ParkServer start(int port) {
        try {
            ParkServer server = new ParkServer(ParkData.load(), port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ParkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Park stand-in server at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) {
        try {
            Answer answer;
            try {
                answer = route(ex);
            } catch (Exception e) {
                e.printStackTrace();
                answer = json(envelope(SERVER_ERROR, "服务器内部错误", null, false));
            }
            send(ex, answer);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Answer route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        try {
            readForm(ex, form, files);
        } catch (Refusal r) {
            return json(envelope(r.code, r.getMessage(), null, false));
        }
        synchronized (this) {
            if (path.startsWith("/static/")) {
                return staticFile(ex, path.substring("/static/".length()));
            }
            if (path.startsWith("/download/")) {
                return download(path.substring("/download/".length()));
            }
            if (path.equals("/stub/sms")) {
                VerifyCode code = lastCodes.get(String.valueOf(form.get("phone")).trim());
                return code == null ? text(404, "no code for " + form.get("phone"))
                        : text(200, code.code);
            }
            if (path.startsWith("/operator/")) {
                return operatorPage(ex, path.substring("/operator/".length()), form);
            }
            if (path.equals("/")) {
                return text(200, "Park stand-in server. API: POST " + base(ex) + "v1/...");
            }
            return api(ex, path, form, files);
        }
    }

    private Answer api(HttpExchange ex, String path, Map<String, String> form, Map<String, byte[]> files) {
        String call;
        String[] parts = path.split("/");
        if (path.equals("/router")) {
            call = "router";
        } else if (parts.length == 4 && parts[0].isEmpty()) {
            call = parts[2] + "/" + parts[3];
        } else {
            call = "";
        }
        Object[] result;
        try {
            result = call(ex, call, form, files);
            if (result == null) {
                Answer answer = json(envelope(404, "接口不存在", null, false));
                answer.status = 404;
                return answer;
            }
        } catch (Refusal r) {
            return json(envelope(r.code, r.getMessage(), null, false));
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            return json(envelope(BAD_REQUEST, "请求参数格式错误", null, false));
        }
        return json(envelope(0, (String) result[0], result[1], true));
    }

    /** Runs one call; answers {message, data}, or null for an unknown call. */
    private Object[] call(HttpExchange ex, String call, Map<String, String> form, Map<String, byte[]> files) {
        switch (call) {
            case "ad/check": return adCheck(ex, json(form));
            case "user/wxLogin": return wxLogin(json(form));
            case "user/login": return login(ex, json(form));
            case "user/verifyCode": return verifyCode(json(form));
            case "user/agreement": return ok("查询成功", map("agreementUrl", base(ex) + "static/agreement.html"));
            case "user/info": return ok("查询成功", userInfo(ex, user(form), form.get("sessionId")));
            case "user/nickName": return nickName(user(form), json(form));
            case "user/mobile": return changeMobile(user(form), json(form));
            case "user/avatar": return avatar(ex, user(form), form.get("sessionId"), files);
            case "user/logout": return logout(form);
            case "app/version": return version(ex, json(form));
            case "app/serviceTel": return ok("查询成功", map("serviceTel", data.serviceTel));
            case "site/list": return siteList(ex, json(form));
            case "site/areas": return areas();
            case "site/operators": return operators(ex);
            case "site/detail": return siteDetail(ex, json(form), optionalUser(form));
            case "site/collect": return collect(user(form), json(form));
            case "site/favorList": return favourites(ex, user(form), json(form));
            case "site/map": return siteMap(ex, json(form));
            case "router": return router(ex, form);
            case "site/comments": return comments(ex, json(form));
            case "order/list": return orderList(ex, user(form), json(form));
            case "order/delete": return deleteOrder(user(form), json(form));
            case "order/detail": return orderDetail(ex, user(form), json(form));
            case "order/comment": return evaluate(user(form), json(form));
            case "charge/scan": return scan(ex, user(form), json(form));
            default: return null;
        }
    }

    // ------------------------------------------------------------------ user calls

    private Object[] adCheck(HttpExchange ex, JsonObject q) {
        ParkData.Ad ad = data.ad;
        if (ad == null || intv(q, "position", 0) != ad.position) {
            return ok("暂无广告", null);
        }
        String end = LocalDate.now().plusDays(ad.validDays).atTime(23, 59, 59).format(TIME);
        return ok("查询成功", map("adId", ad.adId, "picUrl", url(ex, ad.picture), "status", ad.status,
                "adType", ad.adType, "href", url(ex, ad.href), "validEndDate", end));
    }

    private Object[] wxLogin(JsonObject q) {
        String token = str(q, "token");
        if (blank(token)) {
            throw fail("授权凭证为空");
        }
        User user = null;
        for (User u : users.values()) {
            if (token.equals(u.wxToken)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser("");
            user.wxToken = token;
            user.nickName = "微信用户" + user.id.substring(1);
        }
        return ok("登录成功", map("sessionId", newSession(user)));
    }

    private Object[] login(HttpExchange ex, JsonObject q) {
        String mobile = trim(str(q, "loginName"));
        String code = trim(str(q, "validateCode"));
        if (!PHONE.matcher(mobile).matches()) {
            throw fail("手机号格式不正确");
        }
        if (code.isEmpty()) {
            throw fail("请输入验证码");
        }
        useCode(mobile, "4", code);
        User user = userByMobile(mobile);
        if (user == null) {
            user = newUser(mobile);
        }
        String session = newSession(user);
        return ok("登录成功", userInfo(ex, user, session));
    }

    private Object[] verifyCode(JsonObject q) {
        String mobile = trim(str(q, "mobile"));
        String type = trim(str(q, "validateCodeType"));
        if (!PHONE.matcher(mobile).matches()) {
            throw fail("手机号格式不正确");
        }
        if (!type.equals("4") && !type.equals("3")) {
            throw fail("验证码类型错误");
        }
        if (type.equals("3") && userByMobile(mobile) != null) {
            throw fail("该手机号已被绑定");
        }
        VerifyCode code = new VerifyCode();
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + CODE_VALID_MS;
        codes.put(mobile + "|" + type, code);
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code.code);
        return ok("验证码已发送，5分钟内有效", null);
    }

    private Object[] nickName(User user, JsonObject q) {
        String name = trim(str(q, "newUserName"));
        if (name.isEmpty()) {
            throw fail("昵称不能为空");
        }
        if (name.length() > 20) {
            throw fail("昵称长度不能超过20");
        }
        user.nickName = name;
        return ok("昵称修改成功", null);
    }

    private Object[] changeMobile(User user, JsonObject q) {
        String mobile = trim(str(q, "newMobile"));
        String code = trim(str(q, "validateCode"));
        if (!PHONE.matcher(mobile).matches()) {
            throw fail("手机号格式不正确");
        }
        if (mobile.equals(user.mobile)) {
            throw fail("新手机号与当前手机号相同");
        }
        if (userByMobile(mobile) != null) {
            throw fail("该手机号已被绑定");
        }
        if (code.isEmpty()) {
            throw fail("请输入验证码");
        }
        useCode(mobile, "3", code);
        user.mobile = mobile;
        return ok("手机号修改成功", null);
    }

    private Object[] avatar(HttpExchange ex, User user, String session, Map<String, byte[]> files) {
        byte[] image = files.get("userAvatar");
        if (image == null && !files.isEmpty()) {
            image = files.values().iterator().next();
        }
        if (image == null || image.length == 0) {
            throw fail("请选择头像图片");
        }
        if (image.length > MAX_AVATAR) {
            throw fail("头像图片不能超过2MB");
        }
        String ext = imageType(image);
        if (ext == null) {
            throw fail("头像图片格式不支持");
        }
        String path = "avatar/" + user.id + "-" + (++avatarSeq) + "." + ext;
        images.put(path, image);
        user.avatar = "static/" + path;
        return ok("头像上传成功", userInfo(ex, user, session));
    }

    private Object[] logout(Map<String, String> form) {
        String session = form.get("sessionId");
        if (session != null) {
            sessions.remove(session);
        }
        return ok("退出成功", null);
    }

    private Object[] version(HttpExchange ex, JsonObject q) {
        String version = trim(str(q, "version"));
        if (version.isEmpty()) {
            throw fail("版本号不能为空");
        }
        if (compareVersions(version, data.app.versionName) < 0) {
            return ok("发现新版本" + data.app.versionName, map("updateUrl", base(ex) + "download/" + data.app.apkName,
                    "versionName", data.app.versionName));
        }
        return ok("已是最新版本", map("updateUrl", "", "versionName", data.app.versionName));
    }

    // ------------------------------------------------------------------ site calls

    private Object[] siteList(HttpExchange ex, JsonObject q) {
        double lat = num(q, "latitude", 0);
        double lng = num(q, "longitude", 0);
        String areaId = trim(str(q, "areaId"));
        boolean byArea = !areaId.isEmpty() && !areaId.equals("-1");
        double radius = num(q, "radius", 0);
        List<ParkData.Station> hits = new ArrayList<>();
        for (ParkData.Station s : data.stations) {
            if (!matches(s, q)) {
                continue;
            }
            if (byArea ? !areaId.equals(s.areaId)
                    : radius > 0 && located(lat, lng) && distance(lat, lng, s.lat, s.lng) > radius) {
                continue;
            }
            hits.add(s);
        }
        Comparator<ParkData.Station> byDistance = Comparator.comparingDouble(s -> located(lat, lng) ? distance(lat, lng, s.lat, s.lng) : 0);
        if (intv(q, "orderType", 2) == 1) {
            hits.sort(Comparator.<ParkData.Station>comparingDouble(s -> s.electricityFee + s.serviceFee).thenComparing(byDistance));
        } else {
            hits.sort(byDistance);
        }
        List<Object> stations = new ArrayList<>();
        for (ParkData.Station s : page(hits, q, 10)) {
            stations.add(siteBase(ex, s, lat, lng));
        }
        return ok("查询成功", map("stations", stations));
    }

    private Object[] siteMap(HttpExchange ex, JsonObject q) {
        double lat = num(q, "latitude", 0);
        double lng = num(q, "longitude", 0);
        double radius = num(q, "radius", 0);
        List<Object> stations = new ArrayList<>();
        for (ParkData.Station s : data.stations) {
            if (matches(s, q) && (radius <= 0 || distance(lat, lng, s.lat, s.lng) <= radius)) {
                stations.add(siteBase(ex, s, lat, lng));
            }
        }
        return ok("查询成功", map("stations", stations));
    }

    /** POST router?method=priridex.site.list: the stations by distance, by station type, operator and name. */
    private Object[] router(HttpExchange ex, Map<String, String> form) {
        if (!"priridex.site.list".equals(form.get("method"))) {
            throw fail("未知的方法：" + form.get("method"));
        }
        optionalUser(form);
        double lat = parse(form.get("latitude"), "latitude");
        double lng = parse(form.get("longitude"), "longitude");
        String stationType = trim(form.get("stationType"));
        List<String> operatorIds = blank(form.get("operator")) ? Collections.emptyList()
                : Arrays.asList(form.get("operator").trim().split("\\s*,\\s*"));
        String condition = trim(form.get("condition"));
        List<ParkData.Station> hits = new ArrayList<>();
        for (ParkData.Station s : data.stations) {
            if ((stationType.isEmpty() || stationType.equals(String.valueOf(s.stationType)))
                    && (operatorIds.isEmpty() || operatorIds.contains(s.operatorId))
                    && (condition.isEmpty() || s.name.contains(condition) || s.address.contains(condition))) {
                hits.add(s);
            }
        }
        hits.sort(Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)));
        List<Object> stations = new ArrayList<>();
        for (ParkData.Station s : hits) {
            stations.add(siteBase(ex, s, lat, lng));
        }
        return ok("查询成功", map("stations", stations));
    }

    private Object[] areas() {
        List<Object> areas = new ArrayList<>();
        for (ParkData.Area a : data.areas) {
            areas.add(map("areaId", a.areaId, "areaName", a.areaName));
        }
        return ok("查询成功", map("areas", areas));
    }

    private Object[] operators(HttpExchange ex) {
        List<Object> operators = new ArrayList<>();
        for (ParkData.Operator o : data.operators) {
            operators.add(map("operatorId", o.operatorId, "operatorName", o.operatorName, "operatorLogo", url(ex, o.logo),
                    "operatorTel", o.operatorTel));
        }
        return ok("查询成功", map("operators", operators));
    }

    private Object[] siteDetail(HttpExchange ex, JsonObject q, User user) {
        ParkData.Station s = station(q);
        double lat = num(q, "latitude", 0);
        double lng = num(q, "longitude", 0);
        int[] n = counts(s);
        ParkData.Operator o = data.operator(s.operatorId);
        double[] bd = toBd09(s.lat, s.lng);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("stationName", s.name);
        d.put("stationId", s.id);
        d.put("address", s.address);
        d.put("operatorName", o == null ? "" : o.operatorName);
        d.put("operatorId", s.operatorId);
        d.put("operatorLogo", o == null ? "" : url(ex, o.logo));
        d.put("stationLng", s.lng);
        d.put("stationLat", s.lat);
        d.put("stationLngBD", bd[1]);
        d.put("stationLatBD", bd[0]);
        d.put("stationType", s.stationType);
        d.put("busineHour", s.hours);
        d.put("payment", payment(s));
        d.put("minElectricityPriceStr", money(s.electricityFee) + "元/度");
        d.put("minElectricityPrice", money(s.electricityFee));
        d.put("electricityFee", money(s.electricityFee) + "元/度");
        d.put("serviceFee", money(s.serviceFee) + "元/度");
        d.put("parkFee", s.parkFee);
        d.put("constructionDesc", s.construction);
        d.put("distance", distanceText(lat, lng, s));
        d.put("siteGuide", s.guide);
        d.put("parkNums", s.parkNums);
        d.put("directTotal", n[0]);
        d.put("directAvaliable", n[1]);
        d.put("alternatingTotal", n[2]);
        d.put("alternatingAvaliable", n[3]);
        d.put("isFavorite", user != null && user.favourites.contains(s.id) ? 1 : 0);
        d.put("sitePicUrl", url(ex, s.picture));
        d.put("siteDiscountInfo", s.remark);
        return ok("查询成功", d);
    }

    private Object[] collect(User user, JsonObject q) {
        ParkData.Station s = station(q);
        String type = trim(str(q, "operationType"));
        if (type.equals("1")) {
            user.favourites.remove(s.id);
            user.favourites.add(s.id);
            return ok("收藏成功", null);
        }
        if (type.equals("0")) {
            user.favourites.remove(s.id);
            return ok("取消收藏成功", null);
        }
        throw fail("操作类型错误");
    }

    private Object[] favourites(HttpExchange ex, User user, JsonObject q) {
        double lat = num(q, "latitude", 0);
        double lng = num(q, "longitude", 0);
        List<ParkData.Station> list = new ArrayList<>();
        for (String id : user.favourites) {
            ParkData.Station s = data.station(id);
            if (s != null) {
                list.add(0, s);
            }
        }
        List<Object> stations = new ArrayList<>();
        for (ParkData.Station s : page(list, q, 15)) {
            stations.add(siteBase(ex, s, lat, lng));
        }
        return ok("查询成功", map("stations", stations));
    }

    private Object[] comments(HttpExchange ex, JsonObject q) {
        ParkData.Station s = data.station(trim(str(q, "stationId")));
        if (s == null) {
            throw fail("站点不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Comment c : page(comments.getOrDefault(s.id, Collections.emptyList()), q, 20)) {
            list.add(map("userAvatar", url(ex, c.avatar), "nickName", c.nickName, "createDtme", c.createDtme,
                    "content", c.content, "status", c.status, "replyName", c.replyName, "replyContent", c.replyContent));
        }
        return ok("查询成功", list);
    }

    // ------------------------------------------------------------------ order calls

    private Object[] orderList(HttpExchange ex, User user, JsonObject q) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.userId.equals(user.id)) {
                mine.add(0, o);
            }
        }
        List<Object> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Order o : page(mine, q, 20)) {
            ParkData.Station s = data.station(o.stationId);
            ParkData.Operator op = data.operator(o.operatorId);
            double[] a = amounts(o, now);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("operatorId", o.operatorId);
            m.put("operatorName", op.operatorName);
            m.put("operatorLogo", url(ex, op.logo));
            m.put("stationId", o.stationId);
            m.put("stationName", s.name);
            m.put("chargeSeq", o.chargeSeq);
            m.put("connectorId", o.connectorId);
            m.put("totalElect", money(a[0]) + "度");
            m.put("totalMoney", money(a[3]) + "元");
            m.put("elect", money(a[0]));
            m.put("money", money(a[3]));
            m.put("startTime", time(o.start));
            m.put("endTime", o.state == 5 ? time(o.end) : "");
            m.put("orderState", o.state);
            m.put("orderStateStr", stateText(o));
            list.add(m);
        }
        return ok("消费记录列表查询成功", map("orders", list));
    }

    private Object[] orderDetail(HttpExchange ex, User user, JsonObject q) {
        Order o = order(user, str(q, "chargeSeq"));
        ParkData.Station s = data.station(o.stationId);
        ParkData.Operator op = data.operator(o.operatorId);
        long end = o.state == 5 ? o.end : System.currentTimeMillis();
        double[] a = amounts(o, end);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("operatorId", o.operatorId);
        d.put("operatorName", op.operatorName);
        d.put("operatorTel", op.operatorTel);
        d.put("stationId", s.id);
        d.put("stationName", s.name);
        d.put("stationAddress", s.address);
        d.put("stationPic", url(ex, s.picture));
        d.put("stationLng", s.lng);
        d.put("stationLat", s.lat);
        d.put("stationType", s.stationType);
        d.put("elect", money(a[0]));
        d.put("electricityFee", money(s.electricityFee));
        d.put("equipmentType", o.type == 1 ? "直流快充" : "交流慢充");
        d.put("chargeSeq", o.chargeSeq);
        d.put("equipmentId", o.connectorId);
        d.put("connectorId", o.connectorId);
        d.put("orderState", o.state);
        d.put("orderStateStr", stateText(o));
        d.put("chargingFee", money(a[1]));
        d.put("serviceMoney", money(a[2]));
        d.put("money", money(a[3]));
        d.put("startTime", time(o.start));
        d.put("endTime", o.state == 5 ? time(o.end) : "");
        d.put("chargingTimeStr", duration((end - o.start) / 1000));
        d.put("hasComment", o.hasComment);
        return ok("查询成功", d);
    }

    private Object[] deleteOrder(User user, JsonObject q) {
        Order o = order(user, str(q, "chargeSeq"));
        if (o.state == 1) {
            throw fail("充电中的订单不能删除");
        }
        orders.remove(o);
        return ok("删除成功", null);
    }

    private Object[] evaluate(User user, JsonObject q) {
        Order o = order(user, str(q, "orderId"));
        String content = trim(str(q, "content"));
        if (content.isEmpty()) {
            throw fail("评价内容不能为空");
        }
        if (o.state != 5) {
            throw fail("订单未完成，暂不能评价");
        }
        if (o.hasComment) {
            throw fail("该订单已评价");
        }
        Comment c = new Comment();
        c.avatar = user.avatar;
        c.nickName = user.nickName;
        c.createDtme = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        c.content = content;
        comments.computeIfAbsent(o.stationId, k -> new ArrayList<>()).add(0, c);
        o.hasComment = true;
        return ok("评价成功", null);
    }

    private Object[] scan(HttpExchange ex, User user, JsonObject q) {
        String operatorId = trim(str(q, "operatorId"));
        String code = trim(str(q, "connectorId"));
        String chargeSeq = trim(str(q, "chargeSeq"));
        if (data.operator(operatorId) == null) {
            throw fail("运营商编号错误");
        }
        ParkData.Connector c = findConnector(code);
        if (c == null) {
            throw fail("未找到该充电桩，请核对编号");
        }
        if (!data.stationOf(c.id).operatorId.equals(operatorId)) {
            throw fail("该充电桩不属于所选运营商");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("connectorId", c.id);
        body.put("operatorId", operatorId);
        if (!chargeSeq.isEmpty()) {
            order(user, chargeSeq);
            body.put("chargeSeq", chargeSeq);
        } else {
            Order running = running(c.id);
            if (c.status == 255) {
                throw fail("该充电枪故障，请更换其他充电枪");
            }
            if (c.status == 3 || running != null && !running.userId.equals(user.id)) {
                throw fail("该充电枪正在使用中");
            }
        }
        String token = randomId();
        chargeTokens.put(token, user.id);
        return ok("扫码成功", map("requestUrl", base(ex) + "operator/charge",
                "requestParams", map("body", body, "header", map("AccessToken", token))));
    }

    // ------------------------------------------------------------------ the operators' charging page

    private Answer operatorPage(HttpExchange ex, String page, Map<String, String> q) {
        if (page.equals("charge")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            User user = users.get(chargeTokens.get(token));
            if (user == null) {
                return html(401, "未授权", "<p>缺少或无效的访问令牌，请在App中扫码进入充电页面。</p>");
            }
            String chargeSeq = trim(q.get("chargeSeq"));
            if (!chargeSeq.isEmpty()) {
                Order o = ownOrder(user, chargeSeq);
                return o == null ? html(404, "订单不存在", "<p>未找到订单 " + esc(chargeSeq) + "。</p>") : chargePage(o, token);
            }
            ParkData.Connector c = data.connector(trim(q.get("connectorId")));
            if (c == null || !data.stationOf(c.id).operatorId.equals(trim(q.get("operatorId")))) {
                return html(400, "充电枪编号错误", "<p>未找到该运营商的充电枪 " + esc(q.get("connectorId")) + "。</p>");
            }
            Order running = running(c.id);
            if (running != null) {
                return running.userId.equals(user.id) ? chargePage(running, token)
                        : html(409, "充电枪使用中", "<p>该充电枪正在为其他车辆充电，请更换充电枪。</p>");
            }
            if (c.status == 255) {
                return html(409, "充电枪故障", "<p>该充电枪故障，请更换充电枪。</p>");
            }
            if (c.status == 3) {
                return html(409, "充电枪使用中", "<p>该充电枪正在为其他车辆充电，请更换充电枪。</p>");
            }
            return chargePage(startOrder(user, c), token);
        }
        if (page.equals("stop")) {
            String token = trim(q.get("token"));
            User user = users.get(chargeTokens.get(token));
            if (user == null) {
                return html(401, "未授权", "<p>缺少或无效的访问令牌。</p>");
            }
            Order o = ownOrder(user, trim(q.get("chargeSeq")));
            if (o == null) {
                return html(404, "订单不存在", "<p>未找到订单 " + esc(q.get("chargeSeq")) + "。</p>");
            }
            if (o.state == 1) {
                finish(o, System.currentTimeMillis());
            }
            return chargePage(o, token);
        }
        return html(404, "页面不存在", "<p>页面不存在。</p>");
    }

    private Order startOrder(User user, ParkData.Connector c) {
        ParkData.Station s = data.stationOf(c.id);
        Order o = new Order();
        o.start = System.currentTimeMillis();
        o.chargeSeq = s.operatorId + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now())
                + String.format(Locale.ROOT, "%04d", ++orderSeq % 10000);
        o.userId = user.id;
        o.stationId = s.id;
        o.operatorId = s.operatorId;
        o.connectorId = c.id;
        o.type = c.type;
        o.power = c.power > 0 ? c.power : c.type == 1 ? 60 : 7;
        o.state = 1;
        orders.add(o);
        return o;
    }

    private void finish(Order o, long end) {
        double[] a = amounts(o, end);
        o.end = end;
        o.elect = a[0];
        o.chargingFee = a[1];
        o.serviceMoney = a[2];
        o.money = a[3];
        o.state = 5;
    }

    private Answer chargePage(Order o, String token) {
        ParkData.Station s = data.station(o.stationId);
        ParkData.Operator op = data.operator(o.operatorId);
        long end = o.state == 5 ? o.end : System.currentTimeMillis();
        double[] a = amounts(o, end);
        StringBuilder b = new StringBuilder();
        b.append("<p class=state>").append(o.state == 5 ? "充电已结束" : "正在充电").append("</p><table>");
        row(b, "运营商", op.operatorName);
        row(b, "充电站", s.name);
        row(b, "充电枪", o.connectorId + "（" + (o.type == 1 ? "直流" : "交流") + " " + fmt(o.power) + "kW）");
        row(b, "订单号", o.chargeSeq);
        row(b, "开始时间", time(o.start));
        if (o.state == 5) {
            row(b, "结束时间", time(o.end));
        }
        row(b, "充电时长", duration((end - o.start) / 1000));
        row(b, "充电电量", money(a[0]) + "度");
        row(b, "电费", money(a[1]) + "元（" + money(s.electricityFee) + "元/度）");
        row(b, "服务费", money(a[2]) + "元（" + money(s.serviceFee) + "元/度）");
        row(b, "合计", money(a[3]) + "元");
        b.append("</table>");
        if (o.state == 1) {
            b.append("<form method=post action=\"/operator/stop\">")
                    .append("<input type=hidden name=chargeSeq value=\"").append(esc(o.chargeSeq)).append("\">")
                    .append("<input type=hidden name=token value=\"").append(esc(token)).append("\">")
                    .append("<button type=submit>停止充电</button></form>");
        } else {
            b.append("<p>费用已从账户扣除，订单状态：").append(stateText(o)).append("。</p>");
        }
        return html(200, op.operatorName + " 充电", b.toString());
    }

    // ------------------------------------------------------------------ files

    private Answer staticFile(HttpExchange ex, String path) {
        if (path.equals("agreement.html")) {
            StringBuilder b = new StringBuilder();
            for (String section : data.agreement.sections) {
                b.append("<p>").append(esc(section)).append("</p>");
            }
            return html(200, data.agreement.title, b.toString());
        }
        if (path.equals("ad.html") && data.ad != null) {
            return html(200, data.ad.title, "<img src=\"" + url(ex, data.ad.picture) + "\" style=\"width:100%\"><p>"
                    + esc(data.ad.text) + "</p>");
        }
        byte[] image = images.get(path);
        if (image == null && path.matches("(logo|station|ad|avatar)/[A-Za-z0-9_-]+\\.png")) {
            String dir = path.substring(0, path.indexOf('/'));
            if (!dir.equals("avatar") || path.equals("avatar/default.png")) {
                int w = dir.equals("station") ? 640 : dir.equals("ad") ? 720 : 160;
                int h = dir.equals("station") ? 360 : dir.equals("ad") ? 1280 : 160;
                image = png(w, h, path);
                images.put(path, image);
            }
        }
        if (image == null) {
            return text(404, "not found: " + path);
        }
        String ext = imageType(image);
        return new Answer(200, "image/" + (ext.equals("jpg") ? "jpeg" : ext), image);
    }

    private Answer download(String name) {
        if (!name.equals(data.app.apkName)) {
            return text(404, "not found: " + name);
        }
        if (apk == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    zip.write(("<manifest package=\"com.priridex.park\" android:versionName=\""
                            + data.app.versionName + "\"/>").getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new ZipEntry("classes.dex"));
                    byte[] filler = new byte[Math.max(1, data.app.apkSizeKb) * 1024];
                    new Random(42).nextBytes(filler);
                    zip.write(filler);
                    zip.closeEntry();
                }
                apk = bytes.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Answer answer = new Answer(200, "application/vnd.android.package-archive", apk);
        answer.fileName = name;
        return answer;
    }

    // ------------------------------------------------------------------ users, sessions, codes

    private User newUser(String mobile) {
        User user = new User();
        user.id = "u" + (++userSeq);
        user.mobile = mobile;
        user.nickName = mobile.length() == 11 ? "用户" + mobile.substring(7) : "用户" + userSeq;
        users.put(user.id, user);
        return user;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private String newSession(User user) {
        String session = randomId();
        sessions.put(session, user.id);
        return session;
    }

    /** The user of the session; an empty or unknown session is refused with code 4002. */
    private User user(Map<String, String> form) {
        String session = form.get("sessionId");
        User user = blank(session) ? null : users.get(sessions.get(session.trim()));
        if (user == null) {
            throw new Refusal(SESSION_LOST, blank(session) ? "请先登录" : "登录已过期，请重新登录");
        }
        return user;
    }

    /** The user of the session, or null when none is sent; an unknown one is refused with code 4002. */
    private User optionalUser(Map<String, String> form) {
        return blank(form.get("sessionId")) ? null : user(form);
    }

    private void useCode(String mobile, String type, String code) {
        VerifyCode sent = codes.get(mobile + "|" + type);
        if (sent == null) {
            throw fail("请先获取验证码");
        }
        if (sent.used) {
            throw fail("验证码已使用，请重新获取");
        }
        if (System.currentTimeMillis() > sent.expires) {
            throw fail("验证码已过期，请重新获取");
        }
        if (!sent.code.equals(code)) {
            throw fail("验证码错误");
        }
        sent.used = true;
    }

    private Map<String, Object> userInfo(HttpExchange ex, User user, String session) {
        return map("sessionId", session, "userName", user.nickName, "mobile", user.mobile, "userAvatar", url(ex, user.avatar));
    }

    private String randomId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ stations and orders

    private ParkData.Station station(JsonObject q) {
        ParkData.Station s = data.station(trim(str(q, "stationId")));
        String operatorId = trim(str(q, "operatorId"));
        if (s == null || !operatorId.isEmpty() && !operatorId.equals(s.operatorId)) {
            throw fail("站点不存在");
        }
        return s;
    }

    private boolean matches(ParkData.Station s, JsonObject q) {
        String name = trim(str(q, "stationName"));
        if (!name.isEmpty() && !s.name.contains(name) && !s.address.contains(name)) {
            return false;
        }
        List<String> operatorIds = list(q, "operatorIds");
        if (!operatorIds.isEmpty() && !operatorIds.contains(s.operatorId)) {
            return false;
        }
        List<Integer> types = ints(q, "equipmentTypes");
        if (!types.isEmpty()) {
            boolean any = false;
            for (ParkData.Connector c : s.connectors) {
                any |= types.contains(c.type);
            }
            if (!any) {
                return false;
            }
        }
        List<Integer> channels = ints(q, "payChannels");
        if (!channels.isEmpty() && Collections.disjoint(channels, s.payChannels)) {
            return false;
        }
        // with equipment types chosen, a free connector must be of one of them
        int[] n = counts(s);
        int free = (types.isEmpty() || types.contains(1) ? n[1] : 0) + (types.isEmpty() || types.contains(2) ? n[3] : 0);
        return (intv(q, "isNewNantionalStandard", -1) != 1 || s.newStandard)
                && (intv(q, "isOpenToPublic", -1) != 1 || s.openToPublic)
                && (intv(q, "isParkingFree", -1) != 1 || s.freeParking)
                && (intv(q, "hasAvaliable", -1) != 1 || free > 0);
    }

    /** DC total, DC free, AC total, AC free, in use, faulty. */
    private int[] counts(ParkData.Station s) {
        int[] n = new int[6];
        for (ParkData.Connector c : s.connectors) {
            int k = c.type == 1 ? 0 : 2;
            n[k]++;
            if (c.status == 255) {
                n[5]++;
            } else if (c.status == 3 || running(c.id) != null) {
                n[4]++;
            } else {
                n[k + 1]++;
            }
        }
        return n;
    }

    private Map<String, Object> siteBase(HttpExchange ex, ParkData.Station s, double lat, double lng) {
        int[] n = counts(s);
        ParkData.Operator o = data.operator(s.operatorId);
        double[] bd = toBd09(s.lat, s.lng);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stationId", s.id);
        m.put("operatorId", s.operatorId);
        m.put("operatorLogo", o == null ? "" : url(ex, o.logo));
        m.put("stationName", s.name);
        m.put("address", s.address);
        m.put("operatorName", o == null ? "" : o.operatorName);
        m.put("stationStatusDesc", n[5] == s.connectors.size() ? "维护中" : n[1] + n[3] > 0 ? "空闲" : "繁忙");
        m.put("alternatingTotal", n[2]);
        m.put("alternatingAvaliable", n[3]);
        m.put("directTotal", n[0]);
        m.put("directAvalidable", n[1]);
        m.put("stationLng", s.lng);
        m.put("stationLat", s.lat);
        m.put("stationLngBD", bd[1]);
        m.put("stationLatBD", bd[0]);
        m.put("stationType", s.stationType);
        m.put("isAggregate", 0);
        m.put("privateStationQty", s.openToPublic ? 0 : 1);
        m.put("publicStationQty", s.openToPublic ? 1 : 0);
        m.put("totalStationQty", 1);
        m.put("distance", distanceText(lat, lng, s));
        m.put("chargingQty", s.connectors.size());
        m.put("idleQty", n[1] + n[3]);
        m.put("faultQty", n[5]);
        m.put("parkFee", s.parkFee);
        m.put("serviceFee", money(s.serviceFee) + "元/度");
        m.put("electricityFee", money(s.electricityFee) + "元/度");
        m.put("payment", payment(s));
        m.put("minElectricityPriceStr", money(s.electricityFee) + "元/度");
        return m;
    }

    private static String payment(ParkData.Station s) {
        List<String> names = new ArrayList<>();
        for (int channel : s.payChannels) {
            names.add(ParkData.payChannelName(channel));
        }
        return String.join("、", names);
    }

    /** A connector by its id, or by an id found inside a scanned code. */
    private ParkData.Connector findConnector(String code) {
        ParkData.Connector c = data.connector(code);
        if (c != null || code.isEmpty()) {
            return c;
        }
        for (ParkData.Station s : data.stations) {
            for (ParkData.Connector each : s.connectors) {
                if (code.contains(each.id) && (c == null || each.id.length() > c.id.length())) {
                    c = each;
                }
            }
        }
        return c;
    }

    private Order running(String connectorId) {
        for (Order o : orders) {
            if (o.state == 1 && o.connectorId.equals(connectorId)) {
                return o;
            }
        }
        return null;
    }

    private Order ownOrder(User user, String chargeSeq) {
        for (Order o : orders) {
            if (o.chargeSeq.equals(chargeSeq) && o.userId.equals(user.id)) {
                return o;
            }
        }
        return null;
    }

    private Order order(User user, String chargeSeq) {
        Order o = ownOrder(user, trim(chargeSeq));
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    /** Energy (kWh), electricity fee, service fee and total (yuan) of an order charged until end. */
    private double[] amounts(Order o, long end) {
        if (o.state == 5) {
            return new double[]{o.elect, o.chargingFee, o.serviceMoney, o.money};
        }
        ParkData.Station s = data.station(o.stationId);
        double elect = round2(o.power * Math.max(0, end - o.start) / 3600000.0);
        double chargingFee = round2(elect * s.electricityFee);
        double serviceMoney = round2(elect * s.serviceFee);
        return new double[]{elect, chargingFee, serviceMoney, round2(chargingFee + serviceMoney)};
    }

    private static String stateText(Order o) {
        return o.state == 5 ? "已完成" : "充电中";
    }

    // ------------------------------------------------------------------ helpers

    private static Object[] ok(String msg, Object data) {
        return new Object[]{msg, data};
    }

    private static Refusal fail(String msg) {
        return new Refusal(FAIL, msg);
    }

    private static JsonObject envelope(int code, String msg, Object data, boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        o.addProperty("success", success);
        return o;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static <T> List<T> page(List<T> all, JsonObject q, int defaultSize) {
        int num = Math.max(1, intv(q, "pageNum", 1));
        int size = intv(q, "pageSize", defaultSize);
        size = size <= 0 ? defaultSize : Math.min(size, 100);
        long from = (long) (num - 1) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static JsonObject json(Map<String, String> form) {
        String text = form.get("json");
        if (blank(text)) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text);
        if (!e.isJsonObject()) {
            throw new Refusal(BAD_REQUEST, "请求参数格式错误");
        }
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key, double fallback) {
        String s = str(o, key);
        return blank(s) ? fallback : parse(s, key);
    }

    private static int intv(JsonObject o, String key, int fallback) {
        return (int) num(o, key, fallback);
    }

    private static double parse(String s, String key) {
        try {
            double d = Double.parseDouble(trim(s));
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new Refusal(BAD_REQUEST, "参数" + key + "格式错误");
        }
    }

    private static List<String> list(JsonObject o, String key) {
        JsonElement e = o.get(key);
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        JsonArray array = new JsonArray();
        if (e.isJsonArray()) {
            array = e.getAsJsonArray();
        } else {
            array.add(e);
        }
        for (JsonElement x : array) {
            if (x.isJsonPrimitive() && !x.getAsString().trim().isEmpty()) {
                out.add(x.getAsString().trim());
            }
        }
        return out;
    }

    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        for (String s : list(o, key)) {
            out.add((int) parse(s, key));
        }
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static boolean located(double lat, double lng) {
        return lat != 0 || lng != 0;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String distanceText(double lat, double lng, ParkData.Station s) {
        if (!located(lat, lng)) {
            return "";
        }
        double m = distance(lat, lng, s.lat, s.lng);
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    /** GCJ-02 (the stations' coordinates) to Baidu's BD-09, as {lat, lng}. */
    private static double[] toBd09(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{round6(z * Math.sin(theta) + 0.006), round6(z * Math.cos(theta) + 0.0065)};
    }

    private static double round6(double d) {
        return BigDecimal.valueOf(d).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    private static double round2(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String time(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(TIME);
    }

    private static String duration(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? h + "小时" + m + "分钟" + s + "秒" : m > 0 ? m + "分钟" + s + "秒" : s + "秒";
    }

    /** Compares dotted version names by their numbers ("1.0.0" < "1.1.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*$", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') {
            return "webp";
        }
        return null;
    }

    /** A w x h RGB PNG in a colour taken from the seed, with a diagonal stripe pattern. */
    static byte[] png(int w, int h, String seed) {
        int hash = seed.hashCode();
        int r = 40 + (hash & 0x7f);
        int g = 40 + (hash >> 7 & 0x7f);
        int bl = 40 + (hash >> 14 & 0x7f);
        byte[] raw = new byte[(w * 3 + 1) * h];
        int i = 0;
        int band = Math.max(8, w / 8);
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            double shade = 1 - 0.4 * y / h;
            for (int x = 0; x < w; x++) {
                int l = ((x + y) / band % 2 == 0) ? 40 : 0;
                raw[i++] = (byte) Math.min(255, (int) (r * shade) + l);
                raw[i++] = (byte) Math.min(255, (int) (g * shade) + l);
                raw[i++] = (byte) Math.min(255, (int) (bl * shade) + l);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        int n = body.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(t);
        out.writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return blank(host) ? baseUrl() : "http://" + host.trim() + "/";
    }

    private String url(HttpExchange ex, String path) {
        if (blank(path)) {
            return "";
        }
        return path.startsWith("http://") || path.startsWith("https://") ? path : base(ex) + path;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void row(StringBuilder b, String name, String value) {
        b.append("<tr><th>").append(esc(name)).append("</th><td>").append(esc(value)).append("</td></tr>");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** Fills form with the query and the urlencoded or multipart body; file parts go to files. */
    private static void readForm(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        decode(ex.getRequestURI().getRawQuery(), form);
        byte[] body = ex.getRequestBody().readNBytes(MAX_BODY + 1);
        if (body.length > MAX_BODY) {
            throw new Refusal(BAD_REQUEST, "请求内容过大");
        }
        String type = trim(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(body, type, form, files);
        } else if (body.length > 0) {
            decode(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    private static void decode(String query, Map<String, String> form) {
        if (query == null) {
            return;
        }
        try {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                form.put(key, value);
            }
        } catch (IllegalArgumentException e) {
            throw new Refusal(BAD_REQUEST, "请求参数格式错误");
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

    private static void multipart(byte[] body, String type, Map<String, String> form, Map<String, byte[]> files) {
        Matcher bm = BOUNDARY.matcher(type);
        if (!bm.find()) {
            throw new Refusal(BAD_REQUEST, "请求参数格式错误");
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 >= body.length || body[pos] == '-' && body[pos + 1] == '-') {
                return;
            }
            if (body[pos] == '\r' && body[pos + 1] == '\n') {
                pos += 2;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headerEnd < 0) {
                return;
            }
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) {
                return;
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    disposition = line.substring(line.indexOf(':') + 1);
                }
            }
            Matcher name = PART_NAME.matcher(disposition);
            if (name.find()) {
                if (PART_FILE.matcher(disposition).find()) {
                    files.put(name.group(1), content);
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Answer json(JsonObject o) {
        return new Answer(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer text(int status, String s) {
        return new Answer(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}th{text-align:left;padding:4px 12px 4px 0;"
                + "color:#888;font-weight:normal}.state{font-size:20px;color:#1aad19}button{width:100%;padding:12px;"
                + "margin-top:16px;font-size:16px;color:#fff;background:#e64340;border:0;border-radius:4px}</style>"
                + "</head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new Answer(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, Answer answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", answer.type);
        if (answer.fileName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + answer.fileName + "\"");
        }
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(answer.status, -1);
            return;
        }
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        ex.getResponseBody().write(answer.body);
    }
}
