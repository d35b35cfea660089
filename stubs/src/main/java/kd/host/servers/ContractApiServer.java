// Stand-in for the contract API that lbht ShowFormPlugin posts bargain updates to (via kd.bos.util.HttpClientUtils).
package kd.host.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST /bargain/update-bargain-distribute {CONTRACTNO, CONTRACTNAME, DELIDATES, DELIDATEE, TOTALAMOUNT,
 * CONTRACTATTACHMENTS:[{FILENAME, FILEADDRESS (base64)}]} stores (or updates) the bargain by CONTRACTNO and answers
 * {"code":200,"success":true,"message":..,"data":{what was stored}}; invalid input: 400 with the problems.
 * Start: main [port] (default: system property contract.api.port, else 18083), or start(port) in-process.
 * Point the code at it with -Dhost.map.contract-api.example=127.0.0.1:PORT (see HttpClientUtils).
 */
public class ContractApiServer {
    private final HttpServer server;
    private final Map<String, JSONObject> bargains = new LinkedHashMap<>();

    private ContractApiServer(int port) throws IOException {
        server = Http.serve(port, this::handle);
    }

    public static ContractApiServer start(int port) throws IOException {
        return new ContractApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ContractApiServer s = start(Http.port(args, "contract.api.port", 18083));
        System.out.println("ContractApiServer " + s.url());
        System.out.println("  map the code's host with: -Dhost.map.contract-api.example=127.0.0.1:" + s.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized Map<String, JSONObject> bargains() {
        return new LinkedHashMap<>(bargains);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        JSONObject answer;
        int status = 200;
        synchronized (this) {
            if ("POST".equalsIgnoreCase(method) && path.endsWith("/bargain/update-bargain-distribute")) {
                answer = update(Http.body(ex));
                status = answer.getIntValue("code");
            } else {
                answer = reply(404, "no such api: " + method + " " + path, null);
                status = 404;
            }
        }
        Http.send(ex, status, answer);
    }

    private JSONObject update(String body) {
        JSONObject in;
        try {
            in = JSON.parseObject(body);
        } catch (Exception e) {
            in = null;
        }
        if (in == null) {
            return reply(400, "body is not a JSON object", null);
        }
        List<String> problems = new ArrayList<>();
        String no = Http.str(in.get("CONTRACTNO"));
        String name = Http.str(in.get("CONTRACTNAME"));
        if (no.isEmpty()) {
            problems.add("CONTRACTNO is required");
        }
        if (name.isEmpty()) {
            problems.add("CONTRACTNAME is required");
        }
        Date start = date(in, "DELIDATES", problems);
        Date end = date(in, "DELIDATEE", problems);
        if (start != null && end != null && end.before(start)) {
            problems.add("DELIDATEE is before DELIDATES");
        }
        BigDecimal amount = null;
        try {
            amount = new BigDecimal(Http.str(in.get("TOTALAMOUNT")));
            if (amount.signum() < 0) {
                problems.add("TOTALAMOUNT is negative");
            }
        } catch (NumberFormatException e) {
            problems.add("TOTALAMOUNT is not a number: " + in.get("TOTALAMOUNT"));
        }
        JSONArray files = new JSONArray();
        JSONArray atts = in.getJSONArray("CONTRACTATTACHMENTS");
        for (int i = 0; atts != null && i < atts.size(); i++) {
            JSONObject a = atts.getJSONObject(i);
            String fn = Http.str(a.get("FILENAME"));
            try {
                byte[] bytes = Base64.getDecoder().decode(Http.str(a.get("FILEADDRESS")));
                JSONObject f = new JSONObject(new LinkedHashMap<String, Object>());
                f.put("FILENAME", fn.isEmpty() ? "attachment-" + (i + 1) : fn);
                f.put("size", bytes.length);
                f.put("sha1", sha1(bytes));
                if (fn.endsWith(".txt")) {
                    f.put("text", new String(bytes, StandardCharsets.UTF_8));
                }
                files.add(f);
            } catch (IllegalArgumentException e) {
                problems.add("attachment " + (i + 1) + " FILEADDRESS is not base64");
            }
        }
        if (!problems.isEmpty()) {
            JSONObject r = reply(400, String.join("; ", problems), null);
            r.put("success", false);
            return r;
        }
        JSONObject old = bargains.get(no);
        JSONObject b = new JSONObject(new LinkedHashMap<String, Object>());
        b.put("CONTRACTNO", no);
        b.put("CONTRACTNAME", name);
        b.put("DELIDATES", Http.str(in.get("DELIDATES")));
        b.put("DELIDATEE", Http.str(in.get("DELIDATEE")));
        b.put("TOTALAMOUNT", amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        b.put("days", (end.getTime() - start.getTime()) / 86400000L + 1);
        b.put("attachments", files);
        b.put("version", old == null ? 1 : old.getIntValue("version") + 1);
        b.put("updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        bargains.put(no, b);
        return reply(200, (old == null ? "created " : "updated ") + no + " (" + files.size() + " attachments)", b);
    }

    private static Date date(JSONObject in, String key, List<String> problems) {
        String s = Http.str(in.get(key));
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(s);
        } catch (Exception e) {
            problems.add(key + " must be yyyy-MM-dd: " + s);
            return null;
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
        r.put("code", code);
        r.put("success", code == 200);
        r.put("message", message);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }
}
