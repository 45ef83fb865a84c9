// Stands in for the app's backend server, which can't be had here: the same API (form POSTs under
// /api/ with a "token" header, answering {"code","msg","data"}), in memory, seeded from seed.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class StubServer {
    private static final List<String> KINDS = Arrays.asList("month", "night", "day");
    private static final List<String> ORDER_TYPES = Arrays.asList("3", "10", "14");
    private static final List<String> IN_PROGRESS = Arrays.asList("1", "2", "5");
    private static final String[] LISTS = {"rentCommunityOrders", "rentUserOrders", "rentOwerOrders", "sellOwerOrders", "sellUserOrders"};

    private final HttpServer http;
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> collects = new HashSet<>();
    private final List<String> helperRequests = new ArrayList<>();
    private JsonObject db;
    private int nextId;

    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        reset();
        http.start();
    }

    /** port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed: logins, collects, orders and balances made since are gone. */
    public synchronized void reset() {
        db = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        collects.clear();
        helperRequests.clear();
        nextId = 1000;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/Uploads/")) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 160 * 120; i++) {
                img.setRGB(i % 160, i / 160, Math.abs(i % 160 - 80) < 40 && Math.abs(i / 160 - 60) < 30 ? 0xf0f0f0 : path.hashCode() & 0x7f7f7f);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            body = png.toByteArray();
        } else {
            JsonObject reply = new JsonObject();
            try {
                String uid = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                check(uid != null || path.equals("/api/login"), "401", "登录已失效，请重新登录");
                reply = api(path.replaceFirst("^/api/", ""), find("users", "id", uid), params(ex));
            } catch (Fail f) {
                put(reply, "code", f.code, "msg", f.getMessage());
            } catch (RuntimeException e) {
                put(reply, "code", "500", "msg", e.toString());
            }
            body = absolute(reply, "http://" + ex.getRequestHeaders().getFirst("Host")).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JsonObject api(String name, JsonObject user, Map<String, String> p) {
        String uid = s(user, "id");
        switch (name) {
            case "login": {
                JsonObject u = find("users", "phone", p.get("phone"));
                check(u != null && s(u, "password").equals(p.get("password")), "400", "手机号或密码错误");
                String token = UUID.randomUUID().toString();
                tokens.put(token, s(u, "id"));
                return ok("登录成功", put(publicUser(u), "token", token));
            }
            case "getInformation":
                return ok("成功", publicUser(user));
            case "getAllCommunitysV6":
                return ok("成功", list(all("communities", x -> true), c -> pick(c, "id", "name")));
            case "cardList":
                return ok("成功", list(all("cars", x -> s(x, "user").equals(uid)), c -> pick(c, "id", "number")));
            case "addOrDelMyCollectV6": {
                String type = p.get("type");
                check(("1".equals(type) || "2".equals(type))
                        && find("1".equals(type) ? "lots" : "spaces", "1".equals(type) ? "id" : "space_id", p.get("target_id")) != null,
                        "400", "收藏的车位不存在");
                String key = uid + ":" + type + ":" + p.get("target_id");
                boolean added = collects.add(key) || !collects.remove(key);
                return ok(added ? "收藏成功" : "已取消收藏", added ? "1" : "0");
            }
            case "addUserSpaceOrderV6":
            case "addCommunityOrderV6":
                return placeOrder(user, p, name.contains("Community"));
            case "drawCash": {
                check(!isEmpty(p.get("account")) && !isEmpty(p.get("username")), "400", "请填写提现账号和姓名");
                BigDecimal amount = amount(p);
                check(amount.signum() > 0 && amount.compareTo(new BigDecimal(s(user, "amount"))) <= 0, "400", "余额不足");
                addToWallet(user, amount.negate());
                return ok("提现申请已提交", "");
            }
            case "getCommunityByKeywordsV6":
                return ok("成功", communities(p));
            case "getSpaceListV6":
                return ok("成功", spaces(uid, p));
            case "addHelperV6":
                helperRequests.add(uid);
                return ok("提交成功，客服会在24小时之内与您联系", "");
            case "getMyAllOrdersLastV6":
            case "getMyAllOrdersHistoryV6":
                return ok("成功", orders(uid, name.contains("Last")));
            case "getOrderDetailsV6": {
                JsonObject o = order(uid, p.get("order_id"));
                String type = p.get("order_type");
                check(isEmpty(type) || s(o, "kind").equals("1".equals(type) ? "com" : "user"), "404", "订单不存在");
                return ok("成功", o);
            }
            case "RefundMySpaceOrdersV6": {
                JsonObject o = order(uid, p.get("id"));
                check(s(o, "user").equals(uid) && IN_PROGRESS.contains(s(o, "order_status")), "400", "该订单不能退款");
                if (!s(o, "paid").equals("0")) {
                    addToWallet(user, new BigDecimal(s(o, "amount")));
                }
                freeSpace(put(o, "order_status", "4"));
                return ok("退款成功，已退回钱包", "");
            }
            case "confirmMySpaceOrderV6":
                return confirm(uid, p);
            default:
                throw new Fail("404", "接口不存在");
        }
    }

    /** Each community with its distance, its cheapest lot offer of each kind and its number of personal spaces. */
    private JsonArray communities(Map<String, String> p) {
        return sorted(list(all("communities", x -> true), c -> {
            Predicate<JsonObject> here = x -> s(x, "community").equals(s(c, "id"));
            JsonObject row = put(pick(c, "id", "name", "note", "gate_picture"), "distance", distance(c, p),
                    "userSpaceNum", String.valueOf(all("spaces", here).size()));
            for (String kind : KINDS) {
                all("lots", here.and(x -> !isEmpty(s(x, kind)))).stream().map(x -> new BigDecimal(s(x, kind)))
                        .min(Comparator.naturalOrder()).ifPresent(min -> row.add(kind + "Car", put(new JsonObject(), "amount", money(min))));
            }
            return row;
        }));
    }

    /** Type-0 rows: one per lot offer (type "0" month, "1" night, "2" day); type-1 rows: personal spaces ("3"). */
    private JsonArray spaces(String uid, Map<String, String> p) {
        String community = p.get("community");
        String type = p.get("type");
        Predicate<JsonObject> here = x -> isEmpty(community) || s(x, "community").equals(community);
        JsonArray rows = new JsonArray();
        for (JsonObject lot : all("lots", here)) {
            for (int i = 0; i < 3; i++) {
                String amount = s(lot, KINDS.get(i));
                if (!isEmpty(amount) && (isEmpty(type) || type.equals(String.valueOf(i)))) {
                    JsonObject row = put(row(lot, 0, uid + ":1:" + s(lot, "id"), p), "type", ORDER_TYPES.get(i), "price", amount, "months", "1");
                    row.add(KINDS.get(i) + "Car", put(new JsonObject(), "amount", amount));
                    rows.add(row);
                }
            }
        }
        if (isEmpty(type) || type.equals("3")) {
            rows.addAll(list(all("spaces", here), x -> row(x, 1, uid + ":2:" + s(x, "space_id"), p)));
        }
        return sorted(rows);
    }

    private JsonObject row(JsonObject place, int itemType, String collectKey, Map<String, String> p) {
        JsonObject row = put(place.deepCopy(), "distance", distance(find("communities", "id", s(place, "community")), p),
                "is_collect", collects.contains(collectKey) ? "1" : "0");
        row.addProperty("itemType", itemType);
        return row;
    }

    /** A new order, or with order_id a renewal of the user's order in progress for the same lot/space. */
    private JsonObject placeOrder(JsonObject user, Map<String, String> p, boolean com) {
        String uid = s(user, "id");
        JsonObject place = com ? find("lots", "id", p.get("park_id")) : find("spaces", "space_online_id", p.get("space_id"));
        int kind = com ? ORDER_TYPES.indexOf(p.get("order_type")) : 0;
        check(place != null && kind >= 0 && (!com || !isEmpty(s(place, KINDS.get(kind)))), "400", "车位不存在");
        String placeKey = com ? "park_id" : "space_online_id";
        String placeId = s(place, com ? "id" : "space_online_id");
        boolean sale = s(place, "let_type").equals("3");
        int n = Math.max(1, Math.max(toInt(p.get("months")), toInt(p.get("times"))));
        BigDecimal amount = amount(p);
        check(!isEmpty(p.get("car_number")), "400", "请选择车牌");
        JsonObject order = isEmpty(p.get("order_id")) ? null : order(uid, p.get("order_id"));
        check(order == null ? com || s(place, "status").equals("0") && !s(place, "owner").equals(uid)
                : s(order, "user").equals(uid) && s(order, placeKey).equals(placeId) && !sale
                && IN_PROGRESS.contains(s(order, "order_status")), "400", order == null ? "该车位不可预订" : "该订单不能续费");
        String payType = p.get("pay_type");
        check(Arrays.asList("yuepay", "wxpay", "alipay").contains(payType), "400", "请选择支付方式");
        boolean paid = payType.equals("yuepay");
        if (paid) {
            check(new BigDecimal(s(user, "amount")).compareTo(amount) >= 0, "400", "余额不足");
            addToWallet(user, amount.negate());
        }
        LocalDate today = LocalDate.now();
        if (order == null) {
            order = put(pick(place, "community", "park", "park_space", "yzc_stime", "yzc_etime", "rzc_stime", "rzc_etime"),
                    "id", String.valueOf(nextId++), "kind", com ? "com" : "user", "user", uid, "owner", s(place, "owner"),
                    placeKey, placeId, "name", s(find("communities", "id", s(place, "community")), "name"),
                    "car_number", p.get("car_number"), "order_type", com ? ORDER_TYPES.get(kind) : s(place, "let_type"),
                    "order_status", paid ? "2" : "1", "amount", money(amount), "price", s(place, com ? KINDS.get(kind) : "price"),
                    "months", String.valueOf(n), "pay_type", payType, "paid", paid ? "1" : "0",
                    "stime", today.toString(), "etime", sale ? "" : (kind == 0 ? today.plusMonths(n) : today.plusDays(n)).toString());
            db.getAsJsonArray("orders").add(order);
            if (!com) {
                put(place, "status", "1");
            }
        } else if (paid) {
            LocalDate end = LocalDate.parse(s(order, "etime"));
            end = end.isAfter(today) ? end : today;
            put(order, "etime", (kind == 0 ? end.plusMonths(n) : end.plusDays(n)).toString(),
                    "amount", money(new BigDecimal(s(order, "amount")).add(amount)), "order_status", "2");
        }
        JsonObject data = put(new JsonObject(), "order_id", s(order, "id"));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return paid ? ok("支付成功", data) : ok("下单成功", put(data, "partnerid", "1900000109",
                "prepayid", "wx" + nonce.substring(0, 16), "package", "Sign=WXPay", "noncestr", nonce,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(nonce.hashCode()),
                "orderInfo", "out_trade_no=" + s(order, "id") + "&total_amount=" + money(amount)));
    }

    /** status "1": the space owner has entered the buyer's plate (recorded); "2": the buyer confirms, which closes the order. */
    private JsonObject confirm(String uid, Map<String, String> p) {
        JsonObject o = order(uid, p.get("id"));
        boolean owner = "1".equals(p.get("status")) && s(o, "owner").equals(uid);
        boolean buyer = "2".equals(p.get("status")) && s(o, "user").equals(uid);
        check(s(o, "kind").equals("user") && (owner || buyer) && IN_PROGRESS.contains(s(o, "order_status")), "400", "该订单无需确认");
        put(o, owner ? "owner_confirm" : "order_status", owner ? "1" : "3");
        if (buyer && !s(o, "order_type").equals("3")) {
            freeSpace(o);
        }
        return ok("确认成功", "");
    }

    /** Newest first, split by the user's role; in progress = status 1, 2, 5, history = 3, 4. */
    private JsonObject orders(String uid, boolean inProgress) {
        JsonObject out = new JsonObject();
        for (String list : LISTS) {
            out.add(list, new JsonArray());
        }
        List<JsonObject> orders = all("orders", x -> IN_PROGRESS.contains(s(x, "order_status")) == inProgress);
        Collections.reverse(orders);
        for (JsonObject o : orders) {
            int sale = s(o, "kind").equals("user") && s(o, "order_type").equals("3") ? 1 : 0;
            int list = s(o, "user").equals(uid) ? (s(o, "kind").equals("com") ? 0 : sale == 1 ? 4 : 1)
                    : s(o, "owner").equals(uid) ? 2 + sale : -1;
            if (list >= 0) {
                out.getAsJsonArray(LISTS[list]).add(o);
            }
        }
        return out;
    }

    /** An order the user bought, or sold/let the space of. */
    private JsonObject order(String uid, String id) {
        JsonObject o = find("orders", "id", id);
        check(o != null && (s(o, "user").equals(uid) || s(o, "owner").equals(uid)), "404", "订单不存在");
        return o;
    }

    private void freeSpace(JsonObject order) {
        all("spaces", x -> s(x, "space_online_id").equals(s(order, "space_online_id"))).forEach(x -> put(x, "status", "0"));
    }

    private static void addToWallet(JsonObject user, BigDecimal amount) {
        put(user, "amount", money(new BigDecimal(s(user, "amount")).add(amount)));
    }

    private static void check(boolean ok, String code, String msg) {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    private static JsonObject ok(String msg, Object data) {
        JsonObject o = put(new JsonObject(), "code", "200", "msg", msg);
        o.add("data", new Gson().toJsonTree(data));
        return o;
    }

    private static JsonObject put(JsonObject o, String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    private static JsonObject publicUser(JsonObject user) {
        return pick(user, "id", "phone", "nickname", "avatar", "amount");
    }

    /** Haversine km from the request's lon/lat, 2 decimals; "" without them. */
    private static String distance(JsonObject c, Map<String, String> p) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(p.get("lat")));
            double lat2 = Math.toRadians(Double.parseDouble(s(c, "lat")));
            double dLon = Math.toRadians(Double.parseDouble(s(c, "lon")) - Double.parseDouble(p.get("lon")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return String.format(Locale.ROOT, "%.2f", 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JsonArray sorted(JsonArray rows) {
        List<JsonElement> list = new ArrayList<>();
        rows.forEach(list::add);
        list.sort(Comparator.comparingDouble(r -> isEmpty(s((JsonObject) r, "distance")) ? 1e9 : Double.parseDouble(s((JsonObject) r, "distance"))));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonArray list(List<JsonObject> from, java.util.function.Function<JsonObject, JsonObject> map) {
        JsonArray out = new JsonArray();
        from.forEach(x -> out.add(map.apply(x)));
        return out;
    }

    private static BigDecimal amount(Map<String, String> p) {
        try {
            BigDecimal a = new BigDecimal(p.get("amount"));
            check(a.signum() >= 0, "400", "金额错误");
            return a;
        } catch (NumberFormatException | NullPointerException e) {
            throw new Fail("400", "金额错误");
        }
    }

    private List<JsonObject> all(String table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        db.getAsJsonArray(table).forEach(e -> {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        });
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> found = all(table, x -> s(x, key).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Image paths ("/Uploads/...") become absolute URLs on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), absolute(en.getValue(), base)));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(absolute(x, base)));
            return a;
        }
        return e.isJsonPrimitive() && e.getAsString().startsWith("/Uploads/") ? new JsonPrimitive(base + e.getAsString()) : e;
    }

    private static Map<String, String> params(HttpExchange ex) {
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> p = new HashMap<>();
        for (String pair : (ex.getRequestURI().getRawQuery() + "&" + (body.hasNext() ? body.next() : "")).split("&")) {
            int i = pair.indexOf('=');
            try {
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }
}
