// Stands in for the app's backend server, which can't be had here: the same API (form POSTs under
// /api/ with a "token" header, answering {"code","msg","data"}), in memory, seeded from seed.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.function.*;
import java.util.regex.Matcher;
import java.util.stream.*;

import javax.imageio.ImageIO;

public class StubServer {
    private static final List<String> KINDS = Arrays.asList("month", "night", "day");
    private static final List<String> ORDER_TYPES = Arrays.asList("3", "10", "14");
    private static final String[] LISTS = {"rentCommunityOrders", "rentUserOrders", "rentOwerOrders", "sellOwerOrders", "sellUserOrders"};
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> collects = new HashSet<>();
    /** "account username" of each withdrawal made, for tests. */
    public final List<String> draws = new Vector<>();
    /** Ids of the users who asked for help publishing a space. */
    public final List<String> helpers = new Vector<>();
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

    public int port() { return http.getAddress().getPort(); }

    /** Back to the seed: logins, collects, orders and balances made since are gone. */
    public synchronized void reset() {
        db = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        collects.clear();
        draws.clear();
        helpers.clear();
        nextId = 1000;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/Uploads/")) {
            // Any path under /Uploads/ gets a 160×120 PNG drawn here, a light centre on a colour
            // taken from the path's hash, so every image URL loads though no file was ever stored.
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 160 * 120; i++) {
                image.setRGB(i % 160, i / 160, Math.abs(i % 160 - 80) < 40 && Math.abs(i / 160 - 60) < 30 ? 0xf0f0f0 : path.hashCode() & 0x7f7f7f);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
        } else {
            JsonObject reply;
            try {
                String uid = tokens.get(ex.getRequestHeaders().getFirst("token"));
                check(uid != null || path.equals("/api/login"), "401", "登录已失效，请重新登录");
                reply = api(path.replaceFirst("^/api/", ""), find("users", "id", uid), params(ex));
            } catch (Fail f) {
                reply = put(new JsonObject(), "code", f.code, "msg", f.getMessage());
            } catch (RuntimeException e) {
                reply = put(new JsonObject(), "code", "500", "msg", e.toString());
            }
            // Image paths (string values starting "/Uploads/") become absolute URLs on this server.
            String images = Matcher.quoteReplacement("\"http://" + ex.getRequestHeaders().getFirst("Host") + "/Uploads/");
            body = reply.toString().replaceAll("(?<=[:\\[,])\"/Uploads/", images).getBytes(StandardCharsets.UTF_8);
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
                check(u != null && s(u, "password").equals(p.get("password")), "手机号或密码错误");
                // Tokens live only in memory, so reset() or a restart of this server signs every
                // user out.
                String token = UUID.randomUUID().toString();
                tokens.put(token, s(u, "id"));
                return ok("登录成功", put(publicUser(u), "token", token));
            }
            case "getInformation":
                return ok("成功", publicUser(user));
            case "getAllCommunitysV6":
                return ok("成功", list(rows("communities", x -> true).map(c -> pick(c, "id", "name"))));
            case "cardList":
                return ok("成功", list(rows("cars", x -> s(x, "user").equals(uid)).map(c -> pick(c, "id", "number"))));
            case "addOrDelMyCollectV6": {
                String type = p.get("type");
                boolean lot = "1".equals(type);
                check((lot || "2".equals(type)) && find(lot ? "lots" : "spaces", lot ? "id" : "space_id", p.get("target_id")) != null, "收藏的车位不存在");
                String key = uid + ":" + type + ":" + p.get("target_id");
                boolean added = collects.add(key) || !collects.remove(key);
                return ok(added ? "收藏成功" : "已取消收藏", added ? "1" : "0");
            }
            case "addUserSpaceOrderV6":
            case "addCommunityOrderV6":
                return placeOrder(user, p, name.contains("Community"));
            case "drawCash": {
                check(!isEmpty(p.get("account")) && !isEmpty(p.get("username")), "请填写提现账号和姓名");
                BigDecimal amount = amount(p);
                check(amount.signum() > 0, "余额不足");
                addToWallet(user, amount.negate());
                // No money is paid out anywhere: the amount only leaves the wallet and the
                // withdrawal is recorded in draws.
                draws.add(p.get("account") + " " + p.get("username"));
                return ok("提现申请已提交", "");
            }
            case "getCommunityByKeywordsV6":
                return ok("成功", communities(p));
            case "getSpaceListV6":
                return ok("成功", spaces(uid, p));
            case "addHelperV6":
                // Nobody is notified; the request is only recorded in helpers, whatever the reply
                // promises.
                helpers.add(uid);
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
                check(s(o, "user").equals(uid) && inProgress(o), "该订单不能退款");
                if (!s(o, "paid").equals("0")) addToWallet(user, new BigDecimal(s(o, "amount")));
                freeSpace(put(o, "order_status", "4"));
                return ok("退款成功，已退回钱包", "");
            }
            case "confirmMySpaceOrderV6": {
                // status "1": the space owner has entered the buyer's plate (recorded); "2": the buyer confirms, which closes the order.
                JsonObject o = order(uid, p.get("id"));
                boolean owner = "1".equals(p.get("status")) && s(o, "owner").equals(uid);
                boolean buyer = "2".equals(p.get("status")) && s(o, "user").equals(uid);
                check(s(o, "kind").equals("user") && (owner || buyer) && inProgress(o), "该订单无需确认");
                put(o, owner ? "owner_confirm" : "order_status", owner ? "1" : "3");
                if (buyer && !s(o, "order_type").equals("3")) freeSpace(o);
                return ok("确认成功", "");
            }
            default:
                throw new Fail("404", "接口不存在");
        }
    }

    /** Each community with its distance, its cheapest lot offer of each kind and its number of personal spaces. */
    private List<JsonObject> communities(Map<String, String> p) {
        return sorted(rows("communities", x -> true).map(c -> {
            Predicate<JsonObject> here = x -> s(x, "community").equals(s(c, "id"));
            JsonObject row = put(pick(c, "id", "name", "note", "gate_picture"), "distance", distance(c, p),
                    "userSpaceNum", String.valueOf(rows("spaces", here).count()));
            for (String kind : KINDS) {
                rows("lots", here.and(x -> !isEmpty(s(x, kind)))).map(x -> new BigDecimal(s(x, kind)))
                        .min(Comparator.naturalOrder()).ifPresent(min -> put(row, kind + "Car", price(money(min))));
            }
            return row;
        }));
    }

    /** Type-0 rows: one per lot offer (type "0" month, "1" night, "2" day); type-1 rows: personal spaces ("3"). */
    private List<JsonObject> spaces(String uid, Map<String, String> p) {
        String community = p.get("community");
        String type = p.get("type");
        Predicate<JsonObject> here = x -> isEmpty(community) || s(x, "community").equals(community);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject lot : list(rows("lots", here))) {
            for (int i = 0; i < 3; i++) {
                String amount = s(lot, KINDS.get(i));
                if (!isEmpty(amount) && (isEmpty(type) || type.equals(String.valueOf(i)))) {
                    rows.add(put(row(lot, 0, uid + ":1:" + s(lot, "id"), p), "type", ORDER_TYPES.get(i), "price", amount,
                            "months", "1", KINDS.get(i) + "Car", price(amount)));
                }
            }
        }
        if (isEmpty(type) || type.equals("3")) rows("spaces", here).forEach(x -> rows.add(row(x, 1, uid + ":2:" + s(x, "space_id"), p)));
        return sorted(rows.stream());
    }

    private JsonObject row(JsonObject place, int itemType, String collectKey, Map<String, String> p) {
        return put(place.deepCopy(), "distance", distance(find("communities", "id", s(place, "community")), p),
                "is_collect", collects.contains(collectKey) ? "1" : "0", "itemType", itemType);
    }

    /** A new order, or with order_id a renewal of the user's order in progress for the same lot/space. */
    private JsonObject placeOrder(JsonObject user, Map<String, String> p, boolean com) {
        String uid = s(user, "id");
        String placeKey = com ? "park_id" : "space_online_id";
        JsonObject place = com ? find("lots", "id", p.get(placeKey)) : find("spaces", placeKey, p.get("space_id"));
        int kind = com ? ORDER_TYPES.indexOf(p.get("order_type")) : 0;
        check(place != null && kind >= 0 && (!com || !isEmpty(s(place, KINDS.get(kind)))), "车位不存在");
        String placeId = s(place, com ? "id" : placeKey);
        boolean sale = s(place, "let_type").equals("3");
        int n = Math.max(1, Math.max(parse(Integer::parseInt, p.get("months"), 0), parse(Integer::parseInt, p.get("times"), 0)));
        BigDecimal amount = amount(p);
        check(!isEmpty(p.get("car_number")), "请选择车牌");
        JsonObject order = isEmpty(p.get("order_id")) ? null : order(uid, p.get("order_id"));
        check(order == null ? com || s(place, "status").equals("0") && !s(place, "owner").equals(uid)
                : s(order, "user").equals(uid) && s(order, placeKey).equals(placeId) && !sale && inProgress(order),
                order == null ? "该车位不可预订" : "该订单不能续费");
        // Only yuepay is settled here: with wxpay or alipay a new order stays at order_status 1
        // with paid "0", and a renewal changes nothing, because no payment service ever reports
        // back to this server.
        String payType = p.get("pay_type");
        check(Arrays.asList("yuepay", "wxpay", "alipay").contains(payType), "请选择支付方式");
        boolean paid = payType.equals("yuepay");
        if (paid) addToWallet(user, amount.negate());
        LocalDate today = LocalDate.now();
        if (order == null) {
            order = put(pick(place, "community", "park", "park_space", "yzc_stime", "yzc_etime", "rzc_stime", "rzc_etime"),
                    "id", String.valueOf(nextId++), "kind", com ? "com" : "user", "user", uid, "owner", s(place, "owner"),
                    placeKey, placeId, "name", s(find("communities", "id", s(place, "community")), "name"),
                    "car_number", p.get("car_number"), "order_type", com ? ORDER_TYPES.get(kind) : s(place, "let_type"),
                    "order_status", paid ? "2" : "1", "amount", money(amount), "price", s(place, com ? KINDS.get(kind) : "price"),
                    "months", String.valueOf(n), "pay_type", payType, "paid", paid ? "1" : "0",
                    "stime", today.toString(), "etime", sale ? "" : later(today, kind, n));
            db.getAsJsonArray("orders").add(order);
            if (!com) put(place, "status", "1");
        } else if (paid) {
            LocalDate end = LocalDate.parse(s(order, "etime"));
            put(order, "etime", later(end.isAfter(today) ? end : today, kind, n),
                    "amount", money(new BigDecimal(s(order, "amount")).add(amount)), "order_status", "2");
        }
        JsonObject data = put(new JsonObject(), "order_id", s(order, "id"));
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // partnerid is fixed, sign is only a hash of the nonce rather than a WeChat Pay signature
        // made with a merchant key, and orderInfo carries no Alipay sign; the PayTask stub ignores
        // orderInfo anyway.
        return paid ? ok("支付成功", data) : ok("下单成功", put(data, "partnerid", "1900000109",
                "prepayid", "wx" + nonce.substring(0, 16), "package", "Sign=WXPay", "noncestr", nonce,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString(nonce.hashCode()),
                "orderInfo", "out_trade_no=" + s(order, "id") + "&total_amount=" + money(amount)));
    }

    /** Newest first, split by the user's role; in progress = status 1, 2, 5, history = 3, 4. */
    private JsonObject orders(String uid, boolean inProgress) {
        JsonObject out = new JsonObject();
        for (String list : LISTS) out.add(list, new JsonArray());
        List<JsonObject> orders = list(rows("orders", x -> inProgress(x) == inProgress));
        Collections.reverse(orders);
        for (JsonObject o : orders) {
            int sale = s(o, "kind").equals("user") && s(o, "order_type").equals("3") ? 1 : 0;
            int list = s(o, "user").equals(uid) ? (s(o, "kind").equals("com") ? 0 : sale == 1 ? 4 : 1)
                    : s(o, "owner").equals(uid) ? 2 + sale : -1;
            if (list >= 0) out.getAsJsonArray(LISTS[list]).add(o);
        }
        return out;
    }

    /** An order the user bought, or sold/let the space of. */
    private JsonObject order(String uid, String id) {
        JsonObject o = find("orders", "id", id);
        check(o != null && (s(o, "user").equals(uid) || s(o, "owner").equals(uid)), "404", "订单不存在");
        return o;
    }

    private static boolean inProgress(JsonObject order) { return Arrays.asList("1", "2", "5").contains(s(order, "order_status")); }

    private void freeSpace(JsonObject order) {
        rows("spaces", x -> s(x, "space_online_id").equals(s(order, "space_online_id"))).forEach(x -> put(x, "status", "0"));
    }

    private static void addToWallet(JsonObject user, BigDecimal amount) {
        BigDecimal balance = new BigDecimal(s(user, "amount")).add(amount);
        check(balance.signum() >= 0, "余额不足");
        put(user, "amount", money(balance));
    }

    private static String later(LocalDate from, int kind, int n) { return (kind == 0 ? from.plusMonths(n) : from.plusDays(n)).toString(); }

    private static BigDecimal amount(Map<String, String> p) {
        BigDecimal amount = parse(BigDecimal::new, p.get("amount"), null);
        check(amount != null && amount.signum() >= 0, "金额错误");
        return amount;
    }

    private static void check(boolean ok, String msg) { check(ok, "400", msg); }
    private static void check(boolean ok, String code, String msg) { if (!ok) throw new Fail(code, msg); }

    private static JsonObject ok(String msg, Object data) { return put(new JsonObject(), "code", "200", "msg", msg, "data", data); }

    private static JsonObject put(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) if (from.has(key)) o.add(key, from.get(key));
        return o;
    }

    private static JsonObject publicUser(JsonObject user) { return pick(user, "id", "phone", "nickname", "avatar", "amount"); }
    private static JsonObject price(String amount) { return put(new JsonObject(), "amount", amount); }

    /** Haversine km from the request's lon/lat, 2 decimals; "" without them. */
    private static String distance(JsonObject c, Map<String, String> p) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(p.get("lat"))), lat2 = Math.toRadians(Double.parseDouble(s(c, "lat")));
            double dLon = Math.toRadians(Double.parseDouble(s(c, "lon")) - Double.parseDouble(p.get("lon")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return String.format(Locale.ROOT, "%.2f", 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Nearest first, rows without a distance last. */
    private static List<JsonObject> sorted(Stream<JsonObject> rows) {
        return list(rows.sorted(Comparator.comparingDouble(r -> parse(Double::parseDouble, s(r, "distance"), 1e9))));
    }

    private static <T> T parse(Function<String, T> parser, String text, T otherwise) {
        try {
            return parser.apply(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static List<JsonObject> list(Stream<JsonObject> rows) { return rows.collect(Collectors.toList()); }

    private Stream<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return db.getAsJsonArray(table).asList().stream().map(JsonElement::getAsJsonObject).filter(filter);
    }

    private JsonObject find(String table, String key, String value) { return rows(table, x -> s(x, key).equals(value)).findFirst().orElse(null); }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(BigDecimal a) { return a.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> p = new HashMap<>();
        for (String pair : (ex.getRequestURI().getRawQuery() + "&" + (body.hasNext() ? body.next() : "")).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }
}
