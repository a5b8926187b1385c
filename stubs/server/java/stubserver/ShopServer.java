// Stands in for the app's shop server, which cannot be had: a small working server on 127.0.0.1
// at the port of HttpConstans.base. Its state is kept in memory, loaded at start from
// /server/shop.json; the draw delay is the system property "yunpai.lotteryDelay" (ms) and an
// order's time to pay is "yunpai.orderTimeout" (ms).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cb.httputil.HttpConstans;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ShopServer implements HttpHandler {

    private static ShopServer server;

    private final String base = HttpConstans.base;
    private final Map<String, String> routes = new HashMap<>();
    private final List<JSONObject> types, products, navs, regions, moneys;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> sales = new ArrayList<>();
    private final List<JSONObject> tickets = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final Map<Object, Long> drawAt = new HashMap<>();
    private final Random random = new Random();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int seq = 100;

    /**
     * Starts the server once per JVM (daemon threads) and returns at once.
     */
    public static synchronized void start() {
        if (server != null) return;
        try {
            ShopServer shop = new ShopServer();
            final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(HttpConstans.base).getPort()), 0);
            http.createContext("/", shop);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            //在守护线程里启动，服务器的线程随之都是守护线程
            Thread t = new Thread(http::start);
            t.setDaemon(true);
            t.start();
            t.join();
            server = shop;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("shop server at " + HttpConstans.base);
        Thread.currentThread().join();
    }

    private ShopServer() throws IOException {
        JSONObject data = JSON.parseObject(new String(read("/server/shop.json"), "UTF-8"));
        types = list(data, "types");
        products = list(data, "products");
        navs = list(data, "navs");
        regions = list(data, "regions");
        moneys = list(data, "moneys");
        for (JSONObject u : list(data, "users")) addUser(u);
        for (JSONObject p : products) openSale(p, 1);
        String[] r = {HttpConstans.url_regist, "regist", HttpConstans.url_login, "login",
                HttpConstans.url_otherplatform_login, "otherlogin", HttpConstans.url_resetpwd, "resetpwd",
                HttpConstans.url_money, "money", HttpConstans.url_obtain_balance, "balance",
                HttpConstans.url_goods, "goods", HttpConstans.url_goods_detail, "detail",
                HttpConstans.url_top_nav, "nav", HttpConstans.url_product_type_list, "types",
                HttpConstans.url_announced, "announced", HttpConstans.url_buy, "buy",
                HttpConstans.url_pay, "pay", HttpConstans.url_order_valid, "valid",
                base + "api/test/charge", "charge", base + "api/recharge", "recharge",
                HttpConstans.url_temple_money, "moneys", HttpConstans.url_user_address, "address",
                HttpConstans.url_update_address, "updateaddress", HttpConstans.url_add_address, "addaddress",
                HttpConstans.url_provinces, "provinces", HttpConstans.url_citys, "citys",
                HttpConstans.url_regoins, "regoins", HttpConstans.url_acquired_goods, "acquired",
                HttpConstans.url_purchase_records, "records", HttpConstans.url_salesshare_list, "shares",
                HttpConstans.url_salesshare_list_my, "myshares", HttpConstans.url_salesshare_add, "addshare",
                base + "images/", "images"};
        for (int i = 0; i < r.length; i += 2) routes.put(new URL(r[i]).getPath(), r[i + 1]);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int slash = path.lastIndexOf('/') + 1;
        byte[] body = null;
        String type = "image/png";
        if ("images".equals(routes.get(path.substring(0, slash))) && path.substring(slash).matches("[\\w-]+\\.png")) {
            body = read("/server/images/" + path.substring(slash));
        } else if (routes.containsKey(path)) {
            Map<String, String> p = params(ex);
            Object answer;
            synchronized (this) {
                draw();
                try {
                    answer = answer(routes.get(path), p, ex.getRequestHeaders().getFirst("token"), ex.getRequestMethod());
                } catch (RuntimeException e) {
                    answer = result(false);
                }
            }
            body = JSON.toJSONString(answer).getBytes("UTF-8");
            type = "application/json;charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private Object answer(String route, Map<String, String> p, String token, String method) {
        JSONObject u, s, o;
        switch (route) {
            case "regist":
                if (empty(p.get("name")) || empty(p.get("pwd")) || user("name", p.get("name")) != null) return result(false);
                addUser(map("name", p.get("name"), "pwd", p.get("pwd"), "phone", p.get("phone"), "money", 0));
                return result(true);
            case "login":
                u = user("name", p.get("name"));
                return u == null || !u.getString("pwd").equals(p.get("password")) ? result(false) : login(u);
            case "otherlogin":
                if (empty(p.get("type")) || empty(p.get("openid"))) return result(false);
                u = null;
                for (JSONObject x : users) {
                    if (p.get("type").equals(x.get("type")) && p.get("openid").equals(x.get("openid"))) u = x;
                }
                if (u == null) {
                    //第一次登录时开户，昵称已被占用就用平台加openid作用户名
                    String name = empty(p.get("nickname")) || user("name", p.get("nickname")) != null ? p.get("type") + p.get("openid") : p.get("nickname");
                    u = addUser(map("name", name, "pwd", p.get("password"), "money", 0, "type", p.get("type"),
                            "openid", p.get("openid"), "image", empty(p.get("headImage")) ? null : p.get("headImage")));
                }
                return u.getString("pwd").equals(p.get("password")) ? login(u) : result(false);
            case "resetpwd":
                u = auth(token, p);
                if (u == null || empty(p.get("pwd2")) || !u.getString("pwd").equals(p.get("pwd"))) return map("result", false, "statusCode", 400);
                u.put("pwd", p.get("pwd2"));
                return map("result", true, "statusCode", 200);
            case "money":
                u = auth(token, p);
                return u == null ? result(false) : map("result", true, "money", (double) u.getIntValue("money"));
            case "balance":
                u = auth(token, p);
                return u == null ? result(false) : map("result", true, "money", u.getIntValue("money"));
            case "goods":
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject x : sales) {
                    if ("onsale".equals(x.get("status")) && (empty(p.get("type")) || p.get("type").equals(x.get("producttype")))) l.add(show(x));
                }
                String sort = p.containsKey("sort") ? p.get("sort") : p.get("orderby");
                Comparator<JSONObject> byId = Comparator.comparingInt(x -> x.getIntValue("id"));
                if ("ordernum".equals(sort)) l.sort(Comparator.<JSONObject>comparingInt(x -> -x.getIntValue("count")).thenComparing(byId));
                else if ("createat".equals(sort)) l.sort(byId.reversed());
                else if ("min".equals(sort)) l.sort(Comparator.<JSONObject>comparingInt(x -> x.getIntValue("remainder")).thenComparing(byId));
                else l.sort(byId);
                return page(l, p);
            case "detail":
                s = sale(p.get("id"));
                if (s == null) return result(false);
                o = (JSONObject) show(s).clone();
                o.put("result", true);
                if (p.get("name") != null) {
                    List<JSONObject> mine = new ArrayList<>();
                    for (JSONObject t : tickets(s, p.get("name"))) mine.add(map("ordernum", t.get("ordernum"), "parts", 1, "createat", t.get("createat")));
                    o.put("orders", mine);
                }
                return o;
            case "nav":
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject n : navs) {
                    o = (JSONObject) n.clone();
                    o.put("path", image(n.getString("path")));
                    o.put("detailpath", image(n.getString("detailpath")));
                    items.add(o);
                }
                return map("result", true, "count", items.size(), "items", items);
            case "types":
                return map("result", true, "items", types);
            case "announced":
                return page(drawn(p.get("type") == null ? "lottery" : p.get("type"), null), p);
            case "buy":
                u = auth(token, p);
                s = sale(p.get("saleid"));
                if (u == null || s == null || !"onsale".equals(s.get("status")) || u.getIntValue("money") < s.getIntValue("unitprice")) return result(false);
                return map("result", true, "ordernum", buy(u, s));
            case "pay":
                o = JSON.parseObject(p.get("data"));
                JSONArray lines = o.getJSONArray("items");
                List<JSONObject> limits = new ArrayList<>();
                int paycount = 0;
                for (int i = 0; i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    s = sale(line.getString("saleid"));
                    int left = s != null && "onsale".equals(s.get("status")) ? s.getIntValue("remainder") : 0;
                    if (line.getIntValue("count") > left) limits.add(map("saleid", line.get("saleid"), "count", left));
                    else paycount += line.getIntValue("count") * s.getIntValue("unitprice");
                }
                if (user("name", o.getString("name")) == null || lines.isEmpty() || !limits.isEmpty()) return map("result", false, "limits", limits);
                //订单不预留也不付款，只记下号码和期限
                String orderno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
                long timeout = Long.getLong("yunpai.orderTimeout", 15 * 60 * 1000L);
                orders.add(map("orderno", orderno, "name", o.get("name"), "items", lines, "paycount", paycount,
                        "expires", System.currentTimeMillis() + timeout, "paid", false));
                return map("result", true, "orderno", orderno, "paycount", "" + paycount, "timeout", timeout, "items", lines, "limits", limits);
            case "valid":
                for (JSONObject x : orders) {
                    if (x.get("orderno").equals(p.get("orderno")))
                        return result(!x.getBooleanValue("paid") && System.currentTimeMillis() < x.getLongValue("expires"));
                }
                return result(false);
            case "charge":
                return charge(p.get("channel"), p.get("amount"), p.get("order_no"), "subject", p.get("subject"));
            case "recharge":
                if (user("name", p.get("name")) == null) return result(false);
                return charge(p.get("channel"), p.get("sum"), "R" + System.currentTimeMillis() + (++seq), "body", p.get("name") + "账户充值");
            case "moneys":
                return map("result", true, "items", moneys);
            case "address":
                u = auth(token, p);
                return u == null || u.get("address") == null ? result(false) : map("result", true, "item", u.get("address"));
            case "updateaddress":
                return address(auth(token, p), p);
            case "addaddress":
                return address(user("uuid", p.get("uuid")), p);
            case "provinces":
                return codes(regions);
            case "citys":
                o = find(regions, p.get("code"));
                return o == null ? result(false) : codes(list(o, "cities"));
            case "regoins":
                for (JSONObject x : regions) {
                    o = find(list(x, "cities"), p.get("code"));
                    if (o != null) return codes(list(o, "districts"));
                }
                return result(false);
            case "acquired":
                return page(drawn("lottery", p.get("name")), p);
            case "records":
                l = new ArrayList<>();
                for (JSONObject x : sales) {
                    if (!tickets(x, p.get("name")).isEmpty()) l.add(0, show(x));
                }
                if (!"POST".equals(method)) return page(l, p);
                return auth(token, p) == null ? result(false) : map("result", true, "count", l.size(), "items", l);
            case "shares":
            case "myshares":
                l = new ArrayList<>();
                for (JSONObject x : shares) {
                    if ("shares".equals(route) || x.get("username").equals(p.get("name"))) l.add(0, x);
                }
                return page(l, p);
            case "addshare":
                u = auth(token, p);
                s = sale(p.get("saleid"));
                if (u == null || s == null || s.get("winner") == null || empty(p.get("title"))
                        || !u.get("name").equals(s.getJSONObject("winner").get("name"))) return result(false);
                List<JSONObject> images = new ArrayList<>();
                for (Object image : s.getJSONArray("images")) images.add(map("path", ((JSONObject) image).get("path")));
                shares.add(map("id", ++seq, "username", u.get("name"), "saleid", s.get("id"), "title", p.get("title"),
                        "description", p.get("description"), "productname", s.get("productname"), "createtime", now(), "images", images));
                return result(true);
        }
        return result(false);
    }

    //买一份：扣余额，给下一个幸运号码；卖完就等开奖并开下一期
    private int buy(JSONObject u, JSONObject s) {
        u.put("money", u.getIntValue("money") - s.getIntValue("unitprice"));
        int count = s.getIntValue("count") + 1;
        int ordernum = 10000000 + count;
        tickets.add(map("saleid", s.get("id"), "ordernum", ordernum, "name", u.get("name"), "createat", now()));
        s.put("count", count);
        s.put("ordernum", count);
        s.put("remainder", s.getIntValue("parts") - count);
        if (s.getIntValue("remainder") == 0) {
            long at = System.currentTimeMillis() + Long.getLong("yunpai.lotteryDelay", 30000L);
            drawAt.put(s.get("id"), at);
            s.put("status", "announcing");
            s.put("lotterytime", format.format(new Date(at)));
            s.put("changedtime", now());
            openSale(find(products, s.getString("productid")), s.getIntValue("period") + 1);
        }
        return ordernum;
    }

    //到了开奖时间的，随机抽一个幸运号码
    private void draw() {
        for (JSONObject s : sales) {
            if (!"announcing".equals(s.get("status")) || drawAt.get(s.get("id")) > System.currentTimeMillis()) continue;
            List<JSONObject> all = tickets(s, null);
            JSONObject t = all.get(random.nextInt(all.size()));
            JSONObject u = user("name", t.getString("name"));
            s.put("winner", map("id", u.get("id"), "name", u.get("name"), "count", tickets(s, u.getString("name")).size(),
                    "saleid", s.getString("id"), "orderid", t.getString("ordernum"), "ordertime", t.get("createat"),
                    "period", s.get("period"), "createat", now()));
            s.put("status", "lottery");
            s.put("changedtime", now());
        }
    }

    private void openSale(JSONObject product, int period) {
        sales.add(map("id", sales.size() + 1, "productid", product.getString("id"), "productname", product.get("name"),
                "producttype", product.get("type"), "parts", product.get("parts"), "count", 0, "remainder", product.get("parts"),
                "ordernum", 0, "unitprice", 1, "unit", "元", "status", "onsale", "period", period, "starttime", now(),
                "changedtime", now(), "images", Collections.singletonList(map("id", product.get("id"), "path", image(product.getString("image"))))));
    }

    //揭晓中或已揭晓的（可只要某人得到的），最新的在前
    private List<JSONObject> drawn(String status, String winner) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject s : sales) {
            if (status.equals(s.get("status")) && (winner == null || s.get("winner") != null && winner.equals(s.getJSONObject("winner").get("name")))) l.add(show(s));
        }
        l.sort(Comparator.<JSONObject>comparingLong(s -> -drawAt.get(s.get("id"))).thenComparing(s -> -s.getIntValue("id")));
        return l;
    }

    private JSONObject show(JSONObject s) {
        Long at = drawAt.get(s.get("id"));
        s.put("timeout", at == null ? 0 : Math.max(0, at - System.currentTimeMillis()));
        s.put("servertime", now());
        return s;
    }

    private JSONObject page(List<JSONObject> l, Map<String, String> p) {
        int page = p.get("page") == null ? 0 : Integer.parseInt(p.get("page"));
        List<JSONObject> items = new ArrayList<>();
        for (int i = page * 10; i >= 0 && i < l.size() && i < page * 10 + 10; i++) items.add(l.get(i));
        return map("result", true, "total", l.size(), "count", items.size(), "pageCount", (l.size() + 9) / 10, "items", items);
    }

    private JSONObject login(JSONObject u) {
        u.put("token", UUID.randomUUID().toString());
        String image = u.getString("image") == null ? image("gray") : u.getString("image");
        return map("result", true, "id", u.getString("id"), "uuid", u.get("uuid"), "token", u.get("token"),
                "username", u.get("name"), "image", map("path", image), "money", u.getString("money"));
    }

    private JSONObject address(JSONObject u, Map<String, String> p) {
        JSONObject province = find(regions, p.get("province"));
        JSONObject city = province == null ? null : find(list(province, "cities"), p.get("city"));
        List<JSONObject> districts = city == null ? null : list(city, "districts");
        JSONObject district = districts == null ? null : find(districts, p.get("district"));
        if (u == null || city == null || !districts.isEmpty() && district == null) return result(false);
        JSONObject a = u.getJSONObject("address");
        if (a == null) u.put("address", a = map("id", ++seq, "uuid", u.get("uuid"), "country", "中国"));
        a.putAll(map("fullname", p.get("fullname"), "phone", p.get("phone"), "address", p.get("address"),
                "province", province.get("code"), "provinceValue", province.get("value"), "city", city.get("code"),
                "cityValue", city.get("value"), "district", district == null ? "" : district.get("code"),
                "districtValue", district == null ? "" : district.get("value")));
        return result(true);
    }

    private JSONObject charge(String channel, String amount, String orderNo, String key, String value) {
        if (empty(channel) || empty(amount)) return result(false);
        return map("id", "ch_" + UUID.randomUUID().toString().replace("-", ""), "object", "charge",
                "created", System.currentTimeMillis() / 1000, "livemode", false, "paid", false, "channel", channel,
                "order_no", orderNo, "amount", Math.round(Double.parseDouble(amount) * 100), "currency", "cny", key, value);
    }

    private JSONObject codes(List<JSONObject> l) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject x : l) items.add(map("code", x.get("code"), "value", x.get("value")));
        return map("result", true, "items", items);
    }

    //有token的接口：token要对，给了name或uuid也要对得上
    private JSONObject auth(String token, Map<String, String> p) {
        JSONObject u = user("token", token);
        if (u == null || token == null) return null;
        if (p.get("name") != null && !p.get("name").equals(u.get("name"))) return null;
        return p.get("uuid") != null && !p.get("uuid").equals(u.get("uuid")) ? null : u;
    }

    private JSONObject addUser(JSONObject u) {
        u.put("id", ++seq);
        u.put("uuid", UUID.randomUUID().toString());
        users.add(u);
        return u;
    }

    private JSONObject user(String key, String value) {
        for (JSONObject u : users) {
            if (value != null && value.equals(u.getString(key))) return u;
        }
        return null;
    }

    private JSONObject sale(String id) {
        return find(sales, id);
    }

    private List<JSONObject> tickets(JSONObject s, String name) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : tickets) {
            if (t.get("saleid").equals(s.get("id")) && (name == null || name.equals(t.get("name")))) l.add(t);
        }
        return l;
    }

    //按id或code找
    private static JSONObject find(List<JSONObject> l, String key) {
        for (JSONObject x : l) {
            if (key != null && (key.equals(x.getString("id")) || key.equals(x.getString("code")))) return x;
        }
        return null;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject map(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject result(boolean result) {
        return map("result", result);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private String image(String name) {
        return base + "images/" + name + ".png";
    }

    private String now() {
        return format.format(new Date());
    }

    //GET的查询串和POST的表单都收
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(readAll(ex.getRequestBody()), "UTF-8");
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream(resource)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
