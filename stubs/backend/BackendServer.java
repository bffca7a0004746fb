// Stand-in for the app's backend REST server (outside code that commands the charging piles, not
// rebuilt here): a plain JDK HTTP server on 127.0.0.1 whose in-memory state is loaded from a JSON
// data file. Every answer is computed from the request and that state, in the envelope
// {"code":0,"msg":"..","data":{..}}; an unknown or missing Bearer token on a login-needing path
// gets HTTP 401.
// Settings (system properties): backend.port (0 = any free port), backend.data (data file, default
// stubs/backend/sample-data.json), backend.timeScale (charging clock: charged time = real time
// since the start times this factor, default 1; read on every request).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer implements HttpHandler {
    private static final long DAY = 86400000L;
    /** Battery model of a lease: capacity in kWh and state of charge (%) when plugged in. */
    private static final double CAPACITY = 60, START_SOC = 30;

    private final HttpServer server;
    private final JSONObject db;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, JSONObject> piles = new HashMap<>();
    private final Map<String, JSONObject> parkOfPile = new HashMap<>();
    private long seq = 1000;

    /** A refused request: code 401 becomes HTTP 401, any other code an envelope with msg. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private BackendServer(int port, String dataPath) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        for (String name : new String[]{"orders", "accountLogs", "collections", "invoices", "guestbook", "recharges"}) {
            if (db.getJSONArray(name) == null) db.put(name, new JSONArray());
        }
        for (JSONObject u : list("users")) {
            if (u.getString("token") != null) tokens.put(u.getString("token"), u);
        }
        for (JSONObject park : list("parks")) {
            for (Object p : park.getJSONArray("piles")) {
                piles.put(((JSONObject) p).getString("id"), (JSONObject) p);
                parkOfPile.put(((JSONObject) p).getString("id"), park);
            }
        }
        // Sample rows give their age as "daysAgo", so the sample stays recent whenever it is run.
        stamp("orders", "startTime");
        stamp("accountLogs", "createTime");
        stamp("collections", "creattime");
        stamp("invoices", "createTime");
        for (JSONObject o : list("orders")) {
            fillPile(o);
            if (o.getString("outtradeid") == null) o.put("outtradeid", tradeId(o));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server with the settings from the system properties. */
    public static BackendServer start() throws IOException {
        return new BackendServer(Integer.getInteger("backend.port", 0),
                System.getProperty("backend.data", "stubs/backend/sample-data.json"));
    }

    /** "http://127.0.0.1:PORT/", the value for BaseURL.BASE_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().getBaseUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            JSONObject env = new JSONObject();
            env.put("code", 0);
            env.put("msg", "成功");
            env.put("data", route(ex.getRequestURI().getPath().substring(1), p, ex));
            body = env.toJSONString();
        } catch (Fail f) {
            if (f.code == 401 || f.code == 404) status = f.code;
            body = "{\"code\":" + f.code + ",\"msg\":" + JSON.toJSONString(f.getMessage()) + "}";
        } catch (RuntimeException e) { // missing or malformed parameter
            body = "{\"code\":1,\"msg\":\"参数错误\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject route(String path, Map<String, String> p, HttpExchange ex) {
        JSONObject d = new JSONObject();
        switch (path) {
            case "oauth/token":
                return login(p.get("username"), p.get("password"));
            case "api/ifProhibit":
                if (user(ex).getBooleanValue("disabled")) throw new Fail(88, "账号已被禁用");
                return d;
            case "api/parking/nearbyPark":
                d.put("parkInfo", page(nearby(p), p));
                return d;
            case "api/parking/queryByPage":
                return parkPage(search(p), p);
            case "api/parking/getDetailsPark":
                d.put("parkInfo", station(park(p.get("parkId"))));
                return d;
            case "api/parking/selCollectionById":
                d.put("collection", collection(user(ex), p.get("parkId")));
                return d;
            case "api/parking/addCollection":
                return addCollection(user(ex), p.get("parkId"));
            case "api/parking/delCollection":
                delCollection(user(ex), p.get("collectionId"));
                return d;
            case "api/parking/selCollection":
                return favourites(user(ex), p);
            case "api/chargingpile/noChargingPile":
                d.put("leaselog", startLease(user(ex), p.get("equipmentId")));
                return d;
            case "api/chargingpile/selChargingPile":
                d.put("leaselog", isEmpty(p.get("id")) ? latest(user(ex), true) : live(order(p.get("id"))));
                return d;
            case "api/chargingpile/ifFinish":
                d.put("leaselog", latest(user(ex), false));
                return d;
            case "api/chargingpile/offChargingPile":
                d.put("leaselog", settle(order(p.get("id"))));
                return d;
            case "api/account/queryByPage":
                return accountPage(user(ex), p);
            case "api/order/queryByPage":
                d.put("orderInfoPage", pageOf(orders(user(ex)), p));
                return d;
            case "api/getCar":
                d.put("car", user(ex).getJSONObject("car"));
                if (d.get("car") == null) throw new Fail(1, "您还没有绑定车辆");
                return d;
            case "api/user":
                return nickname(user(ex), p.get("nickname"));
            case "api/guestbook/submit":
                return guestbook(user(ex), p.get("guestbookContent"));
            case "api/statistics/statisticsLeaseLog":
                return statistics(user(ex), Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")));
            case "api/invoice/getInvoice":
                d.put("noInvoiceList", invoiceable(user(ex)));
                return d;
            case "api/invoice/sumbit":
                return submitInvoice(user(ex), p);
            case "api/invoice/queryInvoiceByPage":
                d.put("page", pageOf(mine(user(ex), "invoices", "createTime"), p));
                return d;
            case "api/alipay/recharge":
                d.put("orderInfo", recharge(user(ex), p.get("amount"), 2));
                return d;
            case "api/wxpay/recharge":
                d.put("appId", db.getString("wxAppId"));
                d.put("prepayId", recharge(user(ex), p.get("amount"), 3));
                return d;
            default:
                throw new Fail(404, "not found");
        }
    }

    // ---- users ----

    private JSONObject user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JSONObject u = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer", "").trim());
        if (u == null) throw new Fail(401, "unauthorized");
        return u;
    }

    private JSONObject login(String username, String password) {
        for (JSONObject u : list("users")) {
            if (u.getString("username").equals(username) && u.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                JSONObject d = profile(u);
                d.getJSONObject("user").put("token", token);
                return d;
            }
        }
        throw new Fail(1, "用户名或密码错误");
    }

    private JSONObject nickname(JSONObject u, String nickname) {
        if (isEmpty(nickname)) throw new Fail(1, "昵称不能为空");
        u.put("nickname", nickname);
        return profile(u);
    }

    /** {user{username,nickname,headImg}, account{balance}} */
    private JSONObject profile(JSONObject u) {
        JSONObject user = new JSONObject(), d = new JSONObject();
        user.put("username", u.getString("username"));
        user.put("nickname", u.getString("nickname") == null ? "" : u.getString("nickname"));
        user.put("headImg", u.getString("headImg") == null ? "" : u.getString("headImg"));
        d.put("user", user);
        d.put("account", account(u));
        return d;
    }

    private JSONObject account(JSONObject u) {
        JSONObject a = new JSONObject();
        a.put("balance", u.getDoubleValue("balance"));
        return a;
    }

    private JSONObject guestbook(JSONObject u, String content) {
        if (isEmpty(content)) throw new Fail(1, "留言内容不能为空");
        JSONObject g = row(u);
        g.put("guestbookContent", content);
        g.put("createTime", System.currentTimeMillis());
        db.getJSONArray("guestbook").add(g);
        return new JSONObject();
    }

    // ---- stations ----

    private JSONObject park(String id) {
        for (JSONObject park : list("parks")) {
            if (park.getString("id").equals(id)) return park;
        }
        throw new Fail(1, "充电站不存在");
    }

    /** The park as PackInfo reads it: without its piles, with the pile counts worked out. */
    private JSONObject station(JSONObject park) {
        JSONObject s = (JSONObject) park.clone();
        s.remove("piles");
        int[] n = new int[6]; // AC total, bad, free; DC total, bad, free
        for (Object o : park.getJSONArray("piles")) {
            int base = ((JSONObject) o).getIntValue("chargingpiletype") == 1 ? 3 : 0;
            int state = ((JSONObject) o).getIntValue("state");
            n[base]++;
            if (state == 2) n[base + 1]++;
            if (state == 0) n[base + 2]++;
        }
        s.put("aCchargingPilesNum", n[0]);
        s.put("aCbadNum", n[1]);
        s.put("aCfreechargingPilesNum", n[2]);
        s.put("dCchargingPilesNum", n[3]);
        s.put("dCbadNum", n[4]);
        s.put("dCfreechargingPilesNum", n[5]);
        s.put("freeChargingPilesNum", n[2] + n[5]);
        s.put("useChargingPilesNum", n[0] + n[3] - n[1] - n[4] - n[2] - n[5]);
        return s;
    }

    /**
     * Stations within radius metres (0 = any distance) of lat/lgt, nearest first; ifFree 1 keeps
     * those with a free pile, ifCharge N > 0 those whose electricity price is at most N. The app's
     * point is a Baidu (BD-09) fix while the stations are stored as GPS (WGS-84), so each station
     * is converted before the great-circle distance is taken.
     */
    private List<JSONObject> nearby(Map<String, String> p) {
        final double lat = Double.parseDouble(p.get("lat")), lgt = Double.parseDouble(p.get("lgt"));
        double radius = p.get("radius") == null ? 0 : Double.parseDouble(p.get("radius"));
        int ifFree = intParam(p, "ifFree", 0), ifCharge = intParam(p, "ifCharge", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject park : list("parks")) {
            JSONObject s = station(park);
            double dist = distanceTo(s, lat, lgt);
            if ((radius <= 0 || dist <= radius) && (ifFree != 1 || s.getIntValue("freeChargingPilesNum") > 0)
                    && (ifCharge <= 0 || s.getDoubleValue("chargingPilePrice") <= ifCharge)) {
                found.add(s);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distanceTo(a, lat, lgt), distanceTo(b, lat, lgt));
            }
        });
        return found;
    }

    /** Stations whose name or address holds nameoradress. */
    private List<JSONObject> search(Map<String, String> p) {
        String text = p.get("nameoradress") == null ? "" : p.get("nameoradress");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject park : list("parks")) {
            if (park.getString("parkingname").contains(text) || park.getString("adress").contains(text)) {
                found.add(station(park));
            }
        }
        return found;
    }

    private JSONObject parkPage(List<JSONObject> parks, Map<String, String> p) {
        JSONObject d = new JSONObject();
        d.put("parkInfoPage", pageOf(parks, p));
        return d;
    }

    // ---- favourites ----

    private JSONObject collection(JSONObject u, String parkId) {
        for (JSONObject c : list("collections")) {
            if (c.getString("userid").equals(u.getString("id")) && c.getString("parkid").equals(parkId)) return c;
        }
        return null;
    }

    private JSONObject addCollection(JSONObject u, String parkId) {
        park(parkId);
        JSONObject c = collection(u, parkId);
        if (c == null) {
            c = row(u);
            c.put("collectionid", c.remove("id"));
            c.put("parkid", parkId);
            c.put("creattime", System.currentTimeMillis());
            db.getJSONArray("collections").add(c);
        }
        JSONObject d = new JSONObject();
        d.put("collection", c);
        return d;
    }

    private void delCollection(JSONObject u, String collectionId) {
        for (JSONObject c : list("collections")) {
            if (c.getString("collectionid").equals(collectionId) && c.getString("userid").equals(u.getString("id"))) {
                db.getJSONArray("collections").remove(c);
                return;
            }
        }
        throw new Fail(1, "收藏不存在");
    }

    private JSONObject favourites(JSONObject u, Map<String, String> p) {
        List<JSONObject> parks = new ArrayList<>();
        for (JSONObject c : mine(u, "collections", "creattime")) {
            parks.add(station(park(c.getString("parkid"))));
        }
        return parkPage(parks, p);
    }

    // ---- charging ----

    private JSONObject order(String id) {
        for (JSONObject o : list("orders")) {
            if (o.getString("id").equals(id)) return o;
        }
        throw new Fail(1, "订单不存在");
    }

    private List<JSONObject> orders(JSONObject u) {
        List<JSONObject> mine = mine(u, "orders", "startTime");
        for (JSONObject o : mine) live(o);
        return mine;
    }

    /** The user's newest lease (only an unsettled one when openOnly), or null. */
    private JSONObject latest(JSONObject u, boolean openOnly) {
        for (JSONObject o : orders(u)) {
            if (!openOnly || o.getIntValue("finish") != 1) return o;
        }
        return null;
    }

    private JSONObject startLease(JSONObject u, String equipmentId) {
        JSONObject pile = null;
        for (JSONObject p : piles.values()) {
            if (p.getString("deviceid").equals(equipmentId)) pile = p;
        }
        if (pile == null) throw new Fail(1, "未找到该充电桩");
        if (latest(u, true) != null) throw new Fail(1, "您有未结束的充电订单");
        if (pile.getIntValue("state") == 2) throw new Fail(1, "该充电桩正在维护");
        if (pile.getIntValue("state") != 0) throw new Fail(1, "该充电桩正在使用中");
        if (u.getDoubleValue("balance") <= 0) throw new Fail(1, "余额不足，请先充值");
        pile.put("state", 1);
        JSONObject o = row(u);
        o.put("chargingpileId", pile.getString("id"));
        o.put("startTime", System.currentTimeMillis());
        o.put("finish", 0);
        o.put("invoiced", false);
        o.put("outtradeid", tradeId(o));
        fillPile(o);
        db.getJSONArray("orders").add(o);
        return live(o);
    }

    /**
     * Brings an unsettled lease up to the charging clock: energy at the pile's power, cost at the
     * station's prices, until the battery is full or the balance is spent (then finish 2).
     */
    private JSONObject live(JSONObject o) {
        if (o.getIntValue("finish") == 1) return o;
        JSONObject pile = piles.get(o.getString("chargingpileId")), park = parkOfPile.get(o.getString("chargingpileId"));
        double kw = pile.getDoubleValue("power"), ep = park.getDoubleValue("chargingPilePrice"),
                sp = park.getDoubleValue("serviceCost"), balance = userById(o.getString("userid")).getDoubleValue("balance");
        double max = Math.min(CAPACITY * (100 - START_SOC) / 100, balance / (ep + sp));
        double scale = Double.parseDouble(System.getProperty("backend.timeScale", "1"));
        long start = o.getLongValue("startTime");
        double reach = kw * (System.currentTimeMillis() - start) * scale / 3.6e6;
        double kwh = Math.min(reach, max);
        boolean charging = reach < max;
        long seconds = (long) (kwh / kw * 3600);
        o.put("finish", charging ? 0 : 2);
        o.put("electric", round(kwh));
        o.put("consumption", round(kwh * ep));
        o.put("profit", round(kwh * (ep + sp)));
        o.put("nowep", ep);
        o.put("nowsp", sp);
        o.put("soc", (int) (START_SOC + kwh / CAPACITY * 100));
        o.put("power", charging ? kw : 0);
        o.put("voltage", charging ? pile.getDoubleValue("voltage") : 0);
        o.put("current", charging ? round(kw * 1000 / pile.getDoubleValue("voltage")) : 0);
        o.put("times", seconds / 60);
        o.put("duration", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        o.put("remaining", start + (long) (max / kw * 3.6e6 / scale)); // expected end of the charge
        return o;
    }

    /** Ends a lease: frees the pile, takes the cost from the balance and logs it. */
    private JSONObject settle(JSONObject o) {
        if (o.getIntValue("finish") == 1) return o;
        live(o);
        o.put("finish", 1);
        o.put("power", 0);
        o.put("current", 0);
        piles.get(o.getString("chargingpileId")).put("state", 0);
        JSONObject u = userById(o.getString("userid"));
        u.put("balance", round(u.getDoubleValue("balance") - o.getDoubleValue("profit")));
        JSONObject log = row(u);
        log.put("payType", 1);
        log.put("operateType", 1);
        log.put("amount", -o.getDoubleValue("profit"));
        log.put("createTime", System.currentTimeMillis());
        db.getJSONArray("accountLogs").add(log);
        return o;
    }

    private void fillPile(JSONObject o) {
        JSONObject pile = piles.get(o.getString("chargingpileId")), park = parkOfPile.get(o.getString("chargingpileId"));
        o.put("parkid", park.getString("id"));
        o.put("parkingname", park.getString("parkingname"));
        o.put("deviceid", pile.getString("deviceid"));
        o.put("chargingpilename", pile.getString("chargingpilename"));
        o.put("chargingpiletype", pile.getIntValue("chargingpiletype"));
    }

    private String tradeId(JSONObject o) {
        return "CD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.getLongValue("startTime"))) + o.getString("id");
    }

    // ---- account, statistics, invoices, recharge ----

    private JSONObject accountPage(JSONObject u, Map<String, String> p) {
        List<JSONObject> logs = new ArrayList<>();
        List<String> types = p.get("operateTypes") == null ? null : Arrays.asList(p.get("operateTypes").split(","));
        for (JSONObject l : mine(u, "accountLogs", "createTime")) {
            if (types == null || types.contains(l.getString("operateType"))) logs.add(l);
        }
        JSONObject d = new JSONObject();
        d.put("account", account(u));
        d.put("accountLogPage", pageOf(logs, p));
        return d;
    }

    /** Six months ending with year/month, newest first: charges, their cost, Alipay and WeChat sums. */
    private JSONObject statistics(JSONObject u, int year, int month) {
        JSONArray rows = new JSONArray();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            c.clear();
            c.set(year, month - 1 - i, 1);
            long from = c.getTimeInMillis();
            JSONObject row = new JSONObject();
            row.put("month", (c.get(Calendar.MONTH) + 1) + "月");
            c.add(Calendar.MONTH, 1);
            long to = c.getTimeInMillis();
            int count = 0;
            double money = 0, ali = 0, wx = 0;
            for (JSONObject o : mine(u, "orders", "startTime")) {
                long t = o.getLongValue("startTime");
                if (o.getIntValue("finish") == 1 && t >= from && t < to) {
                    count++;
                    money += o.getDoubleValue("profit");
                }
            }
            for (JSONObject l : mine(u, "accountLogs", "createTime")) {
                long t = l.getLongValue("createTime");
                if (t >= from && t < to && l.getIntValue("payType") == 2) ali += Math.abs(l.getDoubleValue("amount"));
                if (t >= from && t < to && l.getIntValue("payType") == 3) wx += Math.abs(l.getDoubleValue("amount"));
            }
            row.put("frequency", count);
            row.put("moneyAmount", round(money));
            row.put("aliMoneyAmount", round(ali));
            row.put("wxMoneyAmount", round(wx));
            rows.add(row);
        }
        JSONObject d = new JSONObject();
        d.put("statisticsLeaseLog", rows);
        return d;
    }

    private List<JSONObject> invoiceable(JSONObject u) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : mine(u, "orders", "startTime")) {
            if (o.getIntValue("finish") == 1 && !o.getBooleanValue("invoiced")) found.add(o);
        }
        return found;
    }

    private JSONObject submitInvoice(JSONObject u, Map<String, String> p) {
        if (isEmpty(p.get("chargingIds"))) throw new Fail(1, "请选择要开票的订单");
        if (isEmpty(p.get("rise"))) throw new Fail(1, "请填写发票抬头");
        List<JSONObject> open = invoiceable(u), chosen = new ArrayList<>();
        double amount = 0;
        for (String id : p.get("chargingIds").split(",")) {
            JSONObject o = order(id.trim());
            if (!open.contains(o)) throw new Fail(1, "订单不可开票");
            chosen.add(o);
            amount += o.getDoubleValue("profit");
        }
        for (JSONObject o : chosen) o.put("invoiced", true);
        JSONObject inv = row(u);
        for (String k : new String[]{"chargingIds", "rise", "invoiceType", "taxpayerId", "taxpayerName", "phone", "email", "remarkes"}) {
            inv.put(k, p.get(k));
        }
        inv.put("amount", String.format("%.2f", amount));
        inv.put("createTime", System.currentTimeMillis());
        db.getJSONArray("invoices").add(inv);
        return new JSONObject();
    }

    /**
     * Records an unpaid recharge order (payType 2 Alipay, 3 WeChat). The balance is only credited
     * on a confirmed payment, and nothing confirms one here.
     */
    private String recharge(JSONObject u, String amount, int payType) {
        double yuan = amount == null ? 0 : Double.parseDouble(amount);
        if (yuan <= 0) throw new Fail(1, "充值金额有误");
        JSONObject r = row(u);
        r.put("outTradeNo", "CZ" + r.getString("id"));
        r.put("amount", round(yuan));
        r.put("payType", payType);
        r.put("paid", false);
        r.put("createTime", System.currentTimeMillis());
        db.getJSONArray("recharges").add(r);
        return payType == 3 ? r.getString("outTradeNo")
                : "out_trade_no=" + r.getString("outTradeNo") + "&total_amount=" + String.format("%.2f", yuan) + "&subject=账户充值";
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private List<JSONObject> list(String name) {
        return (List<JSONObject>) (List<?>) db.getJSONArray(name);
    }

    /** The user's rows of a list, newest first by timeKey. */
    private List<JSONObject> mine(JSONObject u, String name, final String timeKey) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : list(name)) {
            if (u.getString("id").equals(o.getString("userid"))) rows.add(o);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey));
            }
        });
        return rows;
    }

    private JSONObject userById(String id) {
        for (JSONObject u : list("users")) {
            if (u.getString("id").equals(id)) return u;
        }
        throw new Fail(1, "用户不存在");
    }

    /** A new row with a fresh id, owned by the user. */
    private JSONObject row(JSONObject u) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(++seq));
        o.put("userid", u.getString("id"));
        return o;
    }

    /** Page pageNo (from 1) of pageSize rows; without pageSize, every row. */
    private List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
        int size = intParam(p, "pageSize", rows.size()), from = (intParam(p, "pageNo", 1) - 1) * size;
        return from >= rows.size() ? new ArrayList<JSONObject>() : rows.subList(Math.max(from, 0), Math.min(from + size, rows.size()));
    }

    private JSONObject pageOf(List<JSONObject> rows, Map<String, String> p) {
        JSONObject page = new JSONObject();
        page.put("data", page(rows, p));
        return page;
    }

    private void stamp(String name, String timeKey) {
        for (JSONObject o : list(name)) {
            if (o.containsKey("daysAgo")) o.put(timeKey, System.currentTimeMillis() - (long) (o.getDoubleValue("daysAgo") * DAY));
        }
    }

    /** Great-circle distance in metres from a BD-09 point to a station stored in WGS-84. */
    private static double distanceTo(JSONObject s, double lat, double lgt) {
        double[] bd = wgsToBd(s.getDoubleValue("lat"), s.getDoubleValue("lgt"));
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(bd[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(bd[1] - lgt) / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(h));
    }

    /** WGS-84 to GCJ-02 to BD-09 with the published formulas; returns {lat, lng}. */
    private static double[] wgsToBd(double lat, double lng) {
        double a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double gLat = lat + dLat * 180.0 / (a * (1 - ee) / (magic * Math.sqrt(magic)) * Math.PI);
        double gLng = lng + dLng * 180.0 / (a / Math.sqrt(magic) * Math.cos(radLat) * Math.PI);
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(gLng * gLng + gLat * gLat) + 0.00002 * Math.sin(gLat * xPi);
        double theta = Math.atan2(gLat, gLng) + 0.000003 * Math.cos(gLng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        return isEmpty(p.get(key)) ? def : Integer.parseInt(p.get(key).trim());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
