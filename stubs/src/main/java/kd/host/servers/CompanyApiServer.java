// Stand-in for the company-information API (Tianyancha-style 816 search, 1116 base info, 1117 special-entity info).
package kd.host.servers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Start: main [port] [data.json] (port default: system property company.api.port, else 18081; data default:
 * property company.api.data, else classpath servers/companies.json), or start(port) / start(port, data) in-process.
 * GET {url}{name} with header Authorization: TOKEN. The api is the path segment 816, 1116 or 1117;
 * the name is the query value word= or keyword=.
 * Data file: {"tokens": ["tok" | {"token","apis":[...],"quota":n,"expires":"yyyy-MM-dd"}], "companies": [...]};
 * companies with "special": true are 1117's (institutions), the others 1116's; 816 searches all by name.
 */
public class CompanyApiServer {
    public static final String DEFAULT_DATA = "servers/companies.json";
    private static final String[] REASONS = {"经查无结果", "请求失败", "账号失效", "账号过期", "访问频率过快", "无权限访问此api",
            "余额不足", "剩余次数不足", "缺少必要参数", "账号信息有误", "URL不存在", "此IP无权限访问此api", "报告生成中"};

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Integer> used = new HashMap<>();
    private int calls;

    private CompanyApiServer(int port, JSONObject data) throws IOException {
        this.data = data;
        this.server = Http.serve(port, this::handle);
    }

    public static CompanyApiServer start(int port, JSONObject data) throws IOException {
        return new CompanyApiServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        int port = Http.port(args, "company.api.port", 18081);
        String file = System.getProperty("company.api.data", DEFAULT_DATA);
        for (String a : args) {
            if (a.endsWith(".json")) {
                file = a;
            }
        }
        CompanyApiServer s = start(port, Http.load(file));
        System.out.println("CompanyApiServer " + s.url() + " (data " + file + ")");
        System.out.println("  fxyz_token 816:  " + s.url() + "816?word=keyword");
        System.out.println("  fxyz_token 1116: " + s.url() + "1116?keyword=");
        System.out.println("  fxyz_token 1117: " + s.url() + "1117?keyword=");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized int calls() {
        return calls;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        synchronized (this) {
            calls++;
            answer = answer(ex);
        }
        Http.send(ex, 200, answer);
    }

    private JSONObject answer(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String[] segs = path.split("/");
        String api = null;
        for (int i = 0; i < segs.length; i++) {
            if (segs[i].equals("816") || segs[i].equals("1116") || segs[i].equals("1117")) {
                api = segs[i];
                break;
            }
        }
        if (api == null || !"GET".equalsIgnoreCase(ex.getRequestMethod())) {
            return error(300010);
        }
        int tokenError = checkToken(ex.getRequestHeaders().getFirst("Authorization"), api);
        if (tokenError != 0) {
            return error(tokenError);
        }
        Map<String, String> q = Http.query(ex);
        String key = q.containsKey("word") ? q.get("word") : q.containsKey("keyword") ? q.get("keyword") : "";
        key = key.replace(" ", "").trim();
        if (key.isEmpty()) {
            return error(300008);
        }
        JSONArray companies = data.getJSONArray("companies");
        if ("816".equals(api)) {
            // Any paging arguments are ignored, so every name match comes back in one result and
            // total equals the size of items. The real 816 search returns one page at a time.
            JSONArray items = new JSONArray();
            for (int i = 0; i < companies.size(); i++) {
                JSONObject c = companies.getJSONObject(i);
                if (Http.str(c.get("name")).toLowerCase().contains(key.toLowerCase())) {
                    items.add(item(c));
                }
            }
            if (items.isEmpty()) {
                return error(300000);
            }
            JSONObject result = new JSONObject();
            result.put("total", items.size());
            result.put("items", items);
            return ok(result);
        }
        boolean special = "1117".equals(api);
        for (int i = 0; i < companies.size(); i++) {
            JSONObject c = companies.getJSONObject(i);
            if (c.getBooleanValue("special") != special) {
                continue;
            }
            if (key.equals(Http.str(c.get("name"))) || key.equalsIgnoreCase(Http.str(c.get("creditCode")))
                    || key.equalsIgnoreCase(Http.str(c.get("usCreditCode"))) || key.equals(Http.str(c.get("regNumber")))) {
                JSONObject result = new JSONObject(new java.util.LinkedHashMap<String, Object>());
                for (Map.Entry<String, Object> e : c.entrySet()) {
                    if (!"special".equals(e.getKey())) {
                        result.put(e.getKey(), e.getValue());
                    }
                }
                return ok(result);
            }
        }
        return error(300000);
    }

    private int checkToken(String token, String api) {
        JSONArray tokens = data.getJSONArray("tokens");
        if (token == null || tokens == null) {
            return 300002;
        }
        for (int i = 0; i < tokens.size(); i++) {
            Object t = tokens.get(i);
            JSONObject spec = t instanceof JSONObject ? (JSONObject) t : new JSONObject();
            String value = t instanceof JSONObject ? spec.getString("token") : String.valueOf(t);
            if (!token.trim().equals(value)) {
                continue;
            }
            String expires = spec.getString("expires");
            if (expires != null && expires.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
                return 300003;
            }
            JSONArray apis = spec.getJSONArray("apis");
            if (apis != null && !apis.contains(api)) {
                return 300005;
            }
            Integer quota = spec.getInteger("quota");
            int n = used.containsKey(value) ? used.get(value) : 0;
            if (quota != null && n >= quota) {
                return 300007;
            }
            used.put(value, n + 1);
            return 0;
        }
        return 300002;
    }

    private static JSONObject item(JSONObject c) {
        JSONObject it = new JSONObject(new java.util.LinkedHashMap<String, Object>());
        String[] keys = {"id", "name", "type", "base", "legalPersonName", "regCapital", "regStatus", "regNumber", "orgNumber", "companyOrgType"};
        for (String k : keys) {
            if (c.get(k) != null) {
                it.put(k, c.get(k));
            }
        }
        it.put("creditCode", c.get("creditCode") != null ? c.get("creditCode") : c.get("usCreditCode"));
        if (c.get("estiblishTime") instanceof Number) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            it.put("estiblishTime", f.format(new Date(((Number) c.get("estiblishTime")).longValue())));
        }
        return it;
    }

    private static JSONObject ok(JSONObject result) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<String, Object>());
        o.put("error_code", 0);
        o.put("reason", "ok");
        o.put("result", result);
        return o;
    }

    private static JSONObject error(int code) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<String, Object>());
        o.put("error_code", code);
        o.put("reason", REASONS[code - 300000]);
        return o;
    }
}
