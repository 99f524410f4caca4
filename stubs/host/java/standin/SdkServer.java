/*
 * Stand-in for the SDK's server and the pay server: a small HTTP server on this machine (127.0.0.1,
 * a free port) that answers every NetworkApi call (POST sdk/<call>, form fields) in the Result
 * envelope {code, msg, data}, and the pay URL (POST pay/getOrderInfo) with a PayPostData answer.
 * It works from what it is sent and what it holds: accounts, SMS codes, roles, orders, error logs and
 * the purchase tokens that it was told are genuine. Orders stay unpaid. A run may ask it to announce
 * an update (then it serves the APK), to send toggle 2, or to refuse start-ups.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Each exchange is recorded in requests and then routed by path: the APK while an update text is
 * set (otherwise that path gets 404), a fixed HTML page, the pay answer built from genuineTokens,
 * or an sdk call. An sdk call returns an Object[] of code, message and data that handle wraps into
 * the JSON envelope. Sdk answers run under the instance lock, which the synchronized helpers also
 * take, while received locks the requests list itself. Accounts are keyed by username or mobile
 * and numbered from 1001 by map size. Each login copies the account and adds fresh tokens, so
 * stored accounts never hold session tokens.
 */
public class SdkServer {

    /** One request as the server received it. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final List<String> errorLogs = new ArrayList<>();
    private final Set<String> genuineTokens = new HashSet<>();
    private final Map<String, Integer> unread = new HashMap<>();
    /** Coupons: id → {title, price}. */
    public final Map<Integer, Object[]> coupons = new LinkedHashMap<>();
    private String updateContent;
    public int toggle = 1;
    public int startUpFailures;
    public boolean realNameRequired;

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String payUrl() {
        return baseUrl() + "pay/getOrderInfo";
    }

    public void stop() {
        server.stop(0);
    }

    /** The next start-ups announce an update with this text, and the APK is served. */
    public void announceUpdate(String content) {
        this.updateContent = content;
    }

    /** What Google Play would confirm for the pay server: this purchase token is genuine. */
    public synchronized void confirmPurchaseToken(String token) {
        genuineTokens.add(token);
    }

    public synchronized void setUnread(String uuid, int count) {
        unread.put(uuid, count);
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public List<Request> received(String call) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.endsWith("/" + call)) found.add(r);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(read(exchange.getRequestBody()));
        requests.add(new Request(path, params));
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/apk/app.apk") && updateContent != null) {
            body = new byte[64 * 1024];
            random.nextBytes(body);
            type = "application/vnd.android.package-archive";
        } else if (path.equals("/float/index.html")) {
            body = "<html><body><h1>用户中心</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.equals("/pay/getOrderInfo")) {
            body = gson.toJson(payAnswer(params)).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/sdk/")) {
            Object[] result;
            synchronized (this) {
                result = answer(path.substring(5), params);
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", result[0]);
            envelope.put("msg", result[1]);
            envelope.put("data", result[2]);
            body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized Map<String, Object> payAnswer(Map<String, String> params) {
        boolean genuine = genuineTokens.contains(params.get("token"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", genuine ? "success" : "fail");
        answer.put("pay_statu", genuine ? 1 : 0);
        answer.put("acknowledgementState", genuine ? 1 : 0);
        return answer;
    }

    private Object[] ok(String msg, Object data) {
        return new Object[]{200, msg, data};
    }

    private Object[] error(int code, String msg) {
        return new Object[]{code, msg, null};
    }

    private Object[] answer(String call, Map<String, String> p) {
        switch (call) {
            case "startUp":
                if (startUpFailures > 0) {
                    startUpFailures--;
                    return error(500, "服务器维护中");
                }
                Map<String, Object> startUp = new LinkedHashMap<>();
                startUp.put("hb_time", 60);
                startUp.put("user_token", "");
                startUp.put("oauth_list", new String[]{"facebook", "google"});
                startUp.put("toggle", toggle);
                Map<String, Object> upInfo = new LinkedHashMap<>();
                upInfo.put("up_status", updateContent != null ? 1 : 0);
                upInfo.put("url", updateContent != null ? baseUrl() + "apk/app.apk" : "");
                upInfo.put("content", updateContent);
                startUp.put("up_info", upInfo);
                return ok("初始化成功", startUp);
            case "login": {
                String username = p.get("username");
                if (isEmpty(username) || isEmpty(p.get("password"))) return error(400, "请输入账号和密码");
                Map<String, Object> user = accounts.get(username);
                if (user == null) user = newAccount(username, p.get("password"));
                else if (!p.get("password").equals(user.get("password"))) return error(1001, "密码错误");
                return ok("登录成功", login(user));
            }
            case "send": {
                String mobile = p.get("mobile");
                if (isEmpty(mobile)) return error(400, "手机号不能为空");
                smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok("验证码已发送", null);
            }
            case "loginm": {
                String mobile = p.get("mobile");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(p.get("sms_code"))) return error(1003, "验证码错误");
                smsCodes.remove(mobile);
                Map<String, Object> user = accounts.get(mobile);
                if (user == null) user = newAccount(mobile, randomText(8));
                return ok("登录成功", login(user));
            }
            case "reGone":
                return ok("注册成功", login(newAccount("g" + randomText(7).toLowerCase(), randomText(8))));
            case "queryUser":
                for (Map<String, Object> user : accounts.values()) {
                    if (String.valueOf(user.get("uid")).equals(p.get("uid"))) return ok("", user);
                }
                return error(404, "用户不存在");
            case "logout":
                return ok("退出成功", Collections.singletonMap("content", "欢迎下次再来"));
            case "upRole":
                if (isEmpty(p.get("role_id")) || isEmpty(p.get("server_id"))) return error(400, "角色信息不完整");
                roles.add(p);
                return ok("上报成功", null);
            case "preorder": {
                if (isEmpty(p.get("cp_order_id")) || isEmpty(p.get("product_id"))) return error(400, "订单参数错误");
                Map<String, Object> order = new LinkedHashMap<>(p);
                String orderId = "O" + System.currentTimeMillis() + random.nextInt(1000);
                order.put("order_id", orderId);
                order.put("pay_token", randomText(16));
                order.put("status", "1");
                orders.put(orderId, order);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("order_id", orderId);
                info.put("pay_token", order.get("pay_token"));
                return ok("下单成功", info);
            }
            case "payPage": {
                Map<String, Object> order = orders.get(p.get("order_id"));
                if (order == null || !order.get("pay_token").equals(p.get("pay_token"))) return error(404, "订单不存在");
                Map<String, Object> page = new LinkedHashMap<>();
                page.put("order_id", order.get("order_id"));
                page.put("product_name", order.get("product_name"));
                page.put("product_price", Float.parseFloat(String.valueOf(order.get("product_price"))));
                page.put("cp_id", coupons.isEmpty() ? 0 : coupons.keySet().iterator().next());
                return ok("", page);
            }
            case "queryJuanDetails": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<Integer, Object[]> c : coupons.entrySet()) {
                    Map<String, Object> coupon = new LinkedHashMap<>();
                    coupon.put("id", c.getKey());
                    coupon.put("title", c.getValue()[0]);
                    coupon.put("price", c.getValue()[1]);
                    list.add(coupon);
                }
                return ok("", Collections.singletonMap("list", list));
            }
            case "queryOrder": {
                Map<String, Object> order = orders.get(p.get("order_id"));
                if (order == null) return error(404, "订单不存在");
                Map<String, Object> q = new LinkedHashMap<>();
                q.put("status", order.get("status"));
                q.put("cp_status", "1");
                q.put("product_name", order.get("product_name"));
                q.put("product_id", order.get("product_id"));
                q.put("payway", "");
                q.put("real_amount", order.get("product_price"));
                return ok("订单未支付", q);
            }
            case "get_unread":
                return ok(String.valueOf(unread.getOrDefault(p.get("union_id"), 0)), null);
            case "get_uncoupon":
                return ok(String.valueOf(coupons.size()), null);
            case "uploadErrorLog":
                errorLogs.add(p.get("error_log"));
                return ok("", null);
            case "ttReport":
                return ok("", null);
            default:
                return error(404, "未知接口 " + call);
        }
    }

    private Map<String, Object> newAccount(String username, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        String id = String.valueOf(1000 + accounts.size() + 1);
        user.put("username", username);
        user.put("password", password);
        user.put("mem_id", id);
        user.put("uid", id);
        user.put("uuid", "u" + id);
        user.put("fast_login_token", randomText(16));
        accounts.put(username, user);
        return user;
    }

    /** A signed-in session of this account: fresh tokens, real-name state and page. */
    private Map<String, Object> login(Map<String, Object> account) {
        Map<String, Object> user = new LinkedHashMap<>(account);
        user.put("user_token", randomText(24));
        user.put("cp_user_token", randomText(24));
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("status", realNameRequired ? 1 : 2);
        user.put("auth_info", auth);
        user.put("url", realNameRequired ? baseUrl() + "float/index.html?page=realname" : "");
        return user;
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
