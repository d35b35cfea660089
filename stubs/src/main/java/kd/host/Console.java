// Stand-in for Kingdee Cosmic's web client: a console that reads one command a line, acts as the user, prints what the user sees.
package kd.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class Console {
    private static PrintStream out = System.out;

    /** where run() prints (the main sets standard output as UTF-8; tests set their own). */
    public static void setOut(PrintStream p) {
        out = p;
    }
    private static File scriptDir;

    public static void main(String[] args) throws Exception {
        out = new PrintStream(System.out, true, "UTF-8");
        BufferedReader in;
        if (args.length > 0 && args[0].length() > 0) {
            File sf = new File(args[0]);
            if (sf.isFile()) scriptDir = sf.getAbsoluteFile().getParentFile();
            in = new BufferedReader(new InputStreamReader(openFile(args[0]), StandardCharsets.UTF_8));
        } else {
            in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        }
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            run(line);
        }
        flush();
        System.exit(0);
    }

    /** runs one command line, printing the echo and what it caused. */
    public static void run(String line) {
        out.println("> " + line);
        try {
            exec(split(line), line);
        } catch (Throwable e) {
            flush();
            Throwable c = e;
            while (c.getCause() != null && (c instanceof java.lang.reflect.InvocationTargetException || c.getMessage() == null)) c = c.getCause();
            out.println("error: " + (c.getMessage() == null ? c.getClass().getSimpleName() : c.getMessage()));
        }
        flush();
    }

    private static void flush() {
        for (String s : Host.drain()) out.println(s);
    }

    private static void exec(List<String> t, String line) throws Exception {
        String cmd = t.get(0).toLowerCase();
        List<String> a = t.subList(1, t.size());
        switch (cmd) {
            case "seed": seed(arg(a, 0, "FILE")); break;
            case "user": user(arg(a, 0, "ID")); break;
            case "open": {
                String form = arg(a, 0, "FORM");
                Object pk = a.size() > 1 && a.get(1).indexOf('=') < 0 ? a.get(1) : null;
                Host.open(form, pk, params(a, pk == null ? 1 : 2));
                break;
            }
            case "list": {
                Map<String, Object> p = params(a, 1);
                Host.list(arg(a, 0, "FORM"), p, "top".equals(p.remove("_parent")) ? top() : null);
                break;
            }
            case "select": {
                IFormView v = top();
                if (!a.isEmpty() && !(v instanceof kd.bos.list.IListView) && v.<kd.bos.form.control.Control>getControl(a.get(0)) instanceof kd.bos.list.BillList) {
                    Host.selectIn(v, a.get(0), a.subList(1, a.size()).toArray());
                } else Host.select(v, a.toArray());
                break;
            }
            case "set": Host.setValue(top(arg(a, 0, "FIELD")), arg(a, 0, "FIELD"), arg(a, 1, "VALUE"), a.size() > 2 ? Integer.parseInt(a.get(2)) : -1); break;
            case "newrow": Host.newRow(top(), arg(a, 0, "ENTRY")); break;
            case "item": Host.itemClick(top(arg(a, 0, "KEY")), arg(a, 0, "KEY")); break;
            case "click": Host.click(top(arg(a, 0, "KEY")), arg(a, 0, "KEY"), a.size() > 1 ? Integer.parseInt(a.get(1)) : -1); break;
            case "op": Host.op(top(), arg(a, 0, "KEY")); break;
            case "f7": Host.f7(top(), arg(a, 0, "FIELD"), a.size() > 1 ? a.get(1) : null); break;
            case "link": Host.link(top(), arg(a, 0, "FIELD")); break;
            case "confirm": Host.answerConfirm(yes(arg(a, 0, "yes|no"))); break;
            case "search": Host.search(top(), null, rest(line, 1), false); break;
            case "enter": Host.search(top(), null, rest(line, 1), true); break;
            case "node": Host.node(top(), arg(a, 0, "ID")); break;
            case "attach": Host.attach(top(), file(arg(a, 0, "FILE"))); break;
            case "return": {
                Map<String, Object> data = params(a, 0);
                Host.returnData(top(), data.isEmpty() ? null : data);
                break;
            }
            case "close": Host.close(top()); break;
            case "workflow": workflow(arg(a, 0, "CLASS"), arg(a, 1, "PK")); break;
            case "show": show(top()); break;
            case "query": query(arg(a, 0, "ENTITY"), rest(line, 2)); break;
            default: throw new IllegalArgumentException("unknown command " + cmd);
        }
    }

    // ---- commands done here ----

    private static void seed(String file) throws Exception {
        String text = new String(readAll(openFile(file)), StandardCharsets.UTF_8);
        JSONObject data = JSON.parseObject(text, com.alibaba.fastjson.parser.Feature.OrderedField);
        Store.seed(data);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            int n = e.getValue() instanceof JSONArray ? ((JSONArray) e.getValue()).size() : 1;
            sb.append(sb.length() == 0 ? "" : ", ").append(e.getKey()).append(' ').append(n);
        }
        out.println("success: seeded " + sb);
    }

    private static void user(String id) {
        RequestContext.login(Long.parseLong(id));
        DynamicObject u = Store.load("bos_user", Long.valueOf(id));
        out.println("success: logged in as " + (u == null ? id : fmt(u)));
    }

    private static void workflow(String cls, String pk) {
        Flows.workflow(cls, pk);
        out.println("success: workflow " + cls + " notified for " + pk);
    }

    private static void show(IFormView v) {
        kd.bos.form.FormShowParameter sp = v.getFormShowParameter();
        String id = sp instanceof kd.bos.list.ListShowParameter ? ((kd.bos.list.ListShowParameter) sp).getBillFormId() + " list" : sp.getFormId();
        out.println("value: form = " + id + (sp.getStatus() == null ? "" : " [" + sp.getStatus() + "]"));
        IDataModel m = sp instanceof kd.bos.list.ListShowParameter ? null : v.getModel();
        DynamicObject d = m == null ? null : m.getDataEntity();
        if (d != null) printObject("", d);
        for (String s : Host.controls(v)) out.println("value: " + s);
        for (IFormView c : Host.views())
            if (c.getParentView() == v && c.getFormShowParameter().getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer) show(c);
    }

    private static void printObject(String prefix, DynamicObject d) {
        for (IDataEntityProperty p : d.getDataEntityType().getProperties()) {
            Object val;
            try { val = d.get(p.getName()); } catch (RuntimeException e) { continue; }
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = (DynamicObjectCollection) val;
                out.println("value: " + prefix + p.getName() + " = " + (rows == null ? 0 : rows.size()) + " rows");
                if (rows != null) for (int i = 0; i < rows.size(); i++) printObject(prefix + p.getName() + "[" + i + "].", rows.get(i));
            } else {
                out.println("value: " + prefix + p.getName() + " = " + fmt(val));
            }
        }
    }

    private static void query(String entity, String filter) {
        QFilter[] fs = filter == null || filter.isEmpty() ? null : new QFilter[]{QFilter.of(filter)};
        DynamicObjectType t = kd.bos.entity.EntityMetadataCache.getDataEntityType(entity);
        StringBuilder fields = new StringBuilder();
        for (IDataEntityProperty p : t.getProperties()) fields.append(fields.length() == 0 ? "" : ",").append(p.getName());
        DynamicObject[] rows = BusinessDataServiceHelper.load(entity, fields.toString(), fs);
        out.println("value: " + entity + " " + rows.length + " records");
        for (DynamicObject d : rows) out.println("value: " + record(d));
    }

    private static String record(DynamicObject d) {
        StringBuilder sb = new StringBuilder();
        for (IDataEntityProperty p : d.getDataEntityType().getProperties()) {
            Object val;
            try { val = d.get(p.getName()); } catch (RuntimeException e) { continue; }
            if (val == null || "".equals(val) || Boolean.FALSE.equals(val) || (val instanceof BigDecimal && ((BigDecimal) val).signum() == 0)
                    || (val instanceof LocaleString && ((LocaleString) val).isEmpty())) continue;
            if (p instanceof EntryProp) {
                DynamicObjectCollection rows = (DynamicObjectCollection) val;
                if (rows.isEmpty()) continue;
                List<String> rs = new ArrayList<>();
                for (DynamicObject r : rows) rs.add("{" + record(r) + "}");
                sb.append(sb.length() == 0 ? "" : ", ").append(p.getName()).append(" = ").append(rs);
                continue;
            }
            if (p instanceof MulBasedataProp && ((DynamicObjectCollection) val).isEmpty()) continue;
            sb.append(sb.length() == 0 ? "" : ", ").append(p.getName()).append(" = ").append(fmt(val));
        }
        return sb.toString();
    }

    // ---- value printing ----

    public static String fmt(Object v) {
        if (v == null) return "";
        if (v instanceof DynamicObject) {
            DynamicObject d = (DynamicObject) v;
            DynamicObjectType t = d.getDataEntityType();
            if (t.getProperty("fbasedataid") != null) return fmt(d.get("fbasedataid"));
            String num = t.getProperty("number") != null ? d.getString("number") : null;
            String name = t.getProperty("name") != null ? fmt(d.get("name")) : null;
            StringBuilder sb = new StringBuilder();
            if (num != null && !num.isEmpty()) sb.append(num);
            if (name != null && !name.isEmpty()) sb.append(sb.length() == 0 ? "" : " ").append(name);
            Object pk = d.getPkValue();
            if (sb.length() == 0) return pk == null ? "{" + record(d) + "}" : "(" + pk + ")";
            return pk == null ? sb.toString() : sb + " (" + pk + ")";
        }
        if (v instanceof DynamicObjectCollection) {
            List<String> l = new ArrayList<>();
            for (DynamicObject d : (DynamicObjectCollection) v) l.add(fmt(d));
            return l.toString();
        }
        if (v instanceof LocaleString) return String.valueOf(((LocaleString) v).getLocaleValue() == null ? "" : ((LocaleString) v).getLocaleValue());
        if (v instanceof BigDecimal) {
            BigDecimal b = (BigDecimal) v;
            return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
        }
        if (v instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) v);
            boolean midnight = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0 && c.get(Calendar.SECOND) == 0;
            return new SimpleDateFormat(midnight ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof Object[]) {
            List<String> l = new ArrayList<>();
            for (Object o : (Object[]) v) l.add(fmt(o));
            return l.toString();
        }
        if (v instanceof Iterable && !(v instanceof Map)) {
            List<String> l = new ArrayList<>();
            for (Object o : (Iterable<?>) v) l.add(fmt(o));
            return l.toString();
        }
        return String.valueOf(v);
    }

    // ---- helpers ----

    private static IFormView top() {
        IFormView v = Host.top();
        if (v == null) throw new IllegalStateException("no open view");
        return v;
    }

    /** the top view, or the view shown in its container that holds that field, control or item. */
    private static IFormView top(String key) {
        return Host.holder(top(), key);
    }

    private static boolean yes(String s) {
        if ("yes".equalsIgnoreCase(s) || "y".equalsIgnoreCase(s) || "ok".equalsIgnoreCase(s)) return true;
        if ("no".equalsIgnoreCase(s) || "n".equalsIgnoreCase(s) || "cancel".equalsIgnoreCase(s)) return false;
        throw new IllegalArgumentException("confirm yes|no, not " + s);
    }

    private static String arg(List<String> a, int i, String name) {
        if (a.size() <= i) throw new IllegalArgumentException("missing " + name);
        return a.get(i);
    }

    /** the line as written after its first n words. */
    private static String rest(String line, int n) {
        int i = 0;
        for (int w = 0; w < n; w++) {
            while (i < line.length() && Character.isWhitespace(line.charAt(i))) i++;
            while (i < line.length() && !Character.isWhitespace(line.charAt(i))) i++;
        }
        return line.substring(Math.min(i, line.length())).trim();
    }

    /** k=v arguments from index i on. v: true/false, integers (Long), decimals, [json] / {json}, null; 'quoted' or other text stays text. */
    private static Map<String, Object> params(List<String> a, int from) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = from; i < a.size(); i++) {
            String s = a.get(i);
            int eq = s.indexOf('=');
            if (eq <= 0) throw new IllegalArgumentException("expected k=v, not " + s);
            m.put(s.substring(0, eq), typed(s.substring(eq + 1)));
        }
        return m;
    }

    static Object typed(String v) {
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) return v.substring(1, v.length() - 1);
        if ("null".equals(v)) return null;
        if ("true".equals(v) || "false".equals(v)) return Boolean.valueOf(v);
        if (v.matches("-?\\d{1,18}")) return Long.valueOf(v);
        if (v.matches("-?\\d+\\.\\d+")) return new BigDecimal(v);
        if (v.startsWith("[") || v.startsWith("{")) return JSON.parse(v);
        return v;
    }

    /** splits a line into words; "double quoted" words may hold spaces. */
    static List<String> split(String line) {
        List<String> r = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean q = false, any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') { q = !q; any = true; continue; }
            if (!q && Character.isWhitespace(c)) {
                if (any) { r.add(sb.toString()); sb.setLength(0); any = false; }
                continue;
            }
            sb.append(c);
            any = true;
        }
        if (any) r.add(sb.toString());
        return r;
    }

    /** a file path: relative to the working directory, else to the script's folder, else on the classpath (copied to a temp file). */
    static File file(String path) throws Exception {
        File f = local(path);
        if (f != null) return f;
        InputStream in = resource(path);
        if (in == null) throw new IllegalArgumentException("no such file: " + path);
        String name = new File(path).getName();
        File dir = Files.createTempDirectory("console").toFile();
        File t = new File(dir, name);
        Files.write(t.toPath(), readAll(in));
        t.deleteOnExit();
        dir.deleteOnExit();
        return t;
    }

    static InputStream openFile(String path) throws Exception {
        File f = local(path);
        if (f != null) return Files.newInputStream(f.toPath());
        InputStream in = resource(path);
        if (in == null) throw new IllegalArgumentException("no such file: " + path);
        return in;
    }

    private static File local(String path) {
        File f = new File(path);
        if (f.isFile()) return f.getAbsoluteFile();
        if (!f.isAbsolute() && scriptDir != null && new File(scriptDir, path).isFile()) return new File(scriptDir, path);
        return null;
    }

    private static InputStream resource(String path) {
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) p = p.substring(1);
        ClassLoader cl = Console.class.getClassLoader();
        InputStream in = cl.getResourceAsStream(p);
        if (in == null && p.startsWith("stubs/src/main/resources/")) in = cl.getResourceAsStream(p.substring("stubs/src/main/resources/".length()));
        if (in == null && p.startsWith("src/main/resources/")) in = cl.getResourceAsStream(p.substring("src/main/resources/".length()));
        return in;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream i = in) {
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }
}
