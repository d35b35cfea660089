// Stand-in for the master-data (MDM) ESB endpoint that lbht ApiUtils.sendData posts counterparties to.
package kd.host.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST {"ESB":{"DATA":{"DATAINFOS":{"DATAINFO":[{UUID, CATEGORYNAME, DESC1, DESC3, ...}],"PUUID":..}}}} with headers
 * usercode/password to {url}HT_TO_MDM_GYS (supplier) or {url}HT_TO_MDM_KH (customer); other paths answer RESULT "E".
 * Answer: {"ESB":{"RESULT":"S"|"E","DESC":..,"DATA":{"DATAINFOS":{"PUUID":..,"DATAINFO":[{UUID,SYNSTATUS,CODE,SYNRESULT}]}}}};
 * SYNSTATUS "0" new code, "1" a required field is empty, "4" the UUID (or its DESC3) was synced before.
 * Args: [port] [data.json] [usercode:password ...] (credentials on the command line replace the file's users);
 * port default: system property mdm.esb.port, else 18082; data default: property mdm.esb.data, else servers/mdm.json.
 */
public class MdmEsbServer {
    public static final String DEFAULT_DATA = "servers/mdm.json";

    private final HttpServer server;
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<String> required = new ArrayList<>();
    private final JSONObject prefix;
    private final Map<String, String> codeByUuid = new HashMap<>();
    private final Map<String, String> codeByCredit = new HashMap<>();
    private final Map<String, JSONObject> records = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private MdmEsbServer(int port, JSONObject data, Map<String, String> credentials) throws IOException {
        JSONObject u = data.getJSONObject("users");
        if (credentials != null && !credentials.isEmpty()) {
            users.putAll(credentials);
        } else if (u != null) {
            for (String k : u.keySet()) {
                users.put(k, u.getString(k));
            }
        }
        JSONArray req = data.getJSONArray("required");
        if (req != null) {
            for (int i = 0; i < req.size(); i++) {
                required.add(req.getString(i));
            }
        }
        prefix = data.getJSONObject("codePrefix") != null ? data.getJSONObject("codePrefix") : new JSONObject();
        server = Http.serve(port, this::handle);
    }

    public static MdmEsbServer start(int port) throws IOException {
        return start(port, Http.load(System.getProperty("mdm.esb.data", DEFAULT_DATA)), null);
    }

    public static MdmEsbServer start(int port, JSONObject data, Map<String, String> credentials) throws IOException {
        return new MdmEsbServer(port, data, credentials);
    }

    public static void main(String[] args) throws IOException {
        int port = Http.port(args, "mdm.esb.port", 18082);
        String file = System.getProperty("mdm.esb.data", DEFAULT_DATA);
        Map<String, String> creds = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (i == 0 && args[0].matches("\\d+")) {
                continue;
            }
            int c = args[i].indexOf(':');
            if (args[i].endsWith(".json")) {
                file = args[i];
            } else if (c > 0) {
                creds.put(args[i].substring(0, c), args[i].substring(c + 1));
            }
        }
        MdmEsbServer s = start(port, Http.load(file), creds);
        System.out.println("MdmEsbServer " + s.url() + " (data " + file + ", users " + s.users.keySet() + ")");
        System.out.println("  fxyz_maindatamethod HT_TO_MDM_KH:  " + s.url() + "HT_TO_MDM_KH");
        System.out.println("  fxyz_maindatamethod HT_TO_MDM_GYS: " + s.url() + "HT_TO_MDM_GYS");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** master-data records received so far, by CODE */
    public synchronized Map<String, JSONObject> records() {
        return new LinkedHashMap<>(records);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = Http.body(ex);
        JSONObject answer;
        synchronized (this) {
            answer = answer(ex, body);
        }
        Http.send(ex, 200, answer);
    }

    private JSONObject answer(HttpExchange ex, String body) {
        JSONObject infos = null;
        String desc = null;
        String path = ex.getRequestURI().getPath();
        String kind = path.endsWith("/HT_TO_MDM_GYS") ? "GYS" : path.endsWith("/HT_TO_MDM_KH") ? "KH" : null;
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            desc = "只接受POST请求";
        } else if (kind == null) {
            desc = "接口不存在: " + path;
        } else {
            try {
                JSONObject msg = JSON.parseObject(body);
                infos = msg.getJSONObject("ESB").getJSONObject("DATA").getJSONObject("DATAINFOS");
                if (infos == null || infos.getJSONArray("DATAINFO") == null) {
                    throw new IllegalArgumentException();
                }
            } catch (Exception e) {
                desc = "报文格式错误: 需要 ESB.DATA.DATAINFOS.DATAINFO";
                infos = null;
            }
        }
        String user = ex.getRequestHeaders().getFirst("usercode");
        String password = ex.getRequestHeaders().getFirst("password");
        if (desc == null && (user == null || !users.containsKey(user) || !users.get(user).equals(password))) {
            desc = "用户名或密码错误: " + (user == null ? "" : user);
        }
        JSONArray out = new JSONArray();
        JSONObject datainfos = new JSONObject(new LinkedHashMap<String, Object>());
        if (infos != null && infos.get("PUUID") != null) {
            datainfos.put("PUUID", infos.get("PUUID"));
        }
        datainfos.put("DATAINFO", out);
        JSONObject esb = new JSONObject(new LinkedHashMap<String, Object>());
        if (desc != null) {
            esb.put("RESULT", "E");
            esb.put("DESC", desc);
        } else {
            JSONArray items = infos.getJSONArray("DATAINFO");
            int ok = 0;
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject r = sync(kind, item);
                if ("0".equals(r.getString("SYNSTATUS"))) {
                    ok++;
                }
                out.add(r);
            }
            esb.put("RESULT", "S");
            esb.put("DESC", "处理完成: " + items.size() + " 条, 新增 " + ok + " 条");
        }
        JSONObject data = new JSONObject();
        data.put("DATAINFOS", datainfos);
        esb.put("DATA", data);
        JSONObject root = new JSONObject();
        root.put("ESB", esb);
        return root;
    }

    private JSONObject sync(String kind, JSONObject item) {
        String uuid = Http.str(item.get("UUID"));
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
        r.put("UUID", uuid);
        List<String> missing = new ArrayList<>();
        if (uuid.isEmpty()) {
            missing.add("UUID");
        }
        for (String f : required) {
            if (Http.str(item.get(f)).isEmpty()) {
                missing.add(f);
            }
        }
        if (!missing.isEmpty()) {
            r.put("SYNSTATUS", "1");
            r.put("SYNRESULT", String.join(",", missing) + "不能为空");
            return r;
        }
        String credit = kind + ":" + Http.str(item.get("DESC3"));
        String code = codeByUuid.get(kind + ":" + uuid);
        if (code == null && !Http.str(item.get("DESC3")).isEmpty()) {
            code = codeByCredit.get(credit);
        }
        if (code != null) {
            r.put("SYNSTATUS", "4");
            r.put("CODE", code);
            r.put("SYNRESULT", "数据已存在，主数据编码" + code);
            return r;
        }
        int n = (counters.containsKey(kind) ? counters.get(kind) : 0) + 1;
        counters.put(kind, n);
        String p = prefix.getString(kind) != null ? prefix.getString(kind) : kind;
        code = p + String.format("%06d", n);
        codeByUuid.put(kind + ":" + uuid, code);
        codeByCredit.put(credit, code);
        JSONObject rec = new JSONObject(item);
        rec.put("CODE", code);
        rec.put("KIND", kind);
        records.put(code, rec);
        r.put("SYNSTATUS", "0");
        r.put("CODE", code);
        r.put("SYNRESULT", "同步成功");
        return r;
    }
}
