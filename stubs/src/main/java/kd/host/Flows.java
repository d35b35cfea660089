// Stand-in host part: the integration platform (isc IscFlowService start/getState/execute with the stand-in flows),
// services found by class name, and the workflow engine entry (runWorkflow) for the console.
package kd.host;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;

public class Flows {
    public static final String ISC_SERVICE = "IscFlowService";

    /** a recorded integration-flow call. */
    public static class FlowTask {
        public final Object id;
        public final String number;
        public final Object inputs;
        public String state;
        public Object output;
        public String message;

        FlowTask(Object id, String number, Object inputs) {
            this.id = id;
            this.number = number;
            this.inputs = inputs;
        }
    }

    private static final Map<String, FlowTask> TASKS = new LinkedHashMap<String, FlowTask>();

    public static synchronized void clear() { TASKS.clear(); }

    // ---------------- isc IscFlowService ----------------
    public static Object isc(String method, Object[] args) {
        Object[] a = args == null ? new Object[0] : args;
        if ("start".equals(method)) return start(str(arg(a, 0)), arg(a, 1));
        if ("getState".equals(method)) return getState(arg(a, 0));
        if ("execute".equals(method)) return execute(str(arg(a, 0)), arg(a, 1));
        throw new IllegalArgumentException("IscFlowService has no method " + method);
    }

    /** records the call, runs the flow's stand-in if it has one, answers the task id. */
    public static synchronized Object start(String number, Object inputs) {
        Host.print("flow: start " + number + " " + render(inputs));
        FlowTask t = new FlowTask(Store.newId(), number, inputs);
        TASKS.put(String.valueOf(t.id), t);
        try {
            Map<String, Object> out = runFlow(number, list(inputs));
            t.output = out;
            t.state = out != null && Boolean.TRUE.equals(out.remove("$failed")) ? "Failed" : "Complete";
        } catch (RuntimeException e) {
            t.state = "Failed";
            t.message = e.getMessage();
        }
        return t.id;
    }

    public static synchronized LinkedHashMap<String, Object> getState(Object taskId) {
        LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
        FlowTask t = TASKS.get(String.valueOf(taskId));
        m.put("taskId", taskId);
        if (t == null) {
            m.put("state", "Failed");
            m.put("message", "no such flow task");
            return m;
        }
        m.put("number", t.number);
        m.put("state", t.state);
        if (t.message != null) m.put("message", t.message);
        if (t.output != null) m.put("output", t.output);
        return m;
    }

    /** runs the stand-in flow now; answers {"output": {...}} as the platform does. */
    public static synchronized HashMap<String, Object> execute(String number, Object inputs) {
        Host.print("flow: execute " + number + " " + render(inputs));
        FlowTask t = new FlowTask(Store.newId(), number, inputs);
        TASKS.put(String.valueOf(t.id), t);
        Map<String, Object> out = runFlow(number, list(inputs));
        if (out == null) {
            t.state = "Failed";
            throw new RuntimeException("集成流程“" + number + "”不存在或未启用。");
        }
        boolean failed = Boolean.TRUE.equals(out.remove("$failed"));
        t.state = failed ? "Failed" : "Complete";
        t.output = out;
        HashMap<String, Object> r = new HashMap<String, Object>();
        r.put("taskId", t.id);
        r.put("state", t.state);
        r.put("output", out);
        return r;
    }

    /** the stand-in flows; null when the flow has no stand-in (its call is only recorded). */
    static Map<String, Object> runFlow(String number, List<Object> in) {
        if ("contract_from_jcyg_create".equals(number)) return contractFromPurchase(in);
        if ("fxyz_otherside_check_excute".equals(number)) return othersideCheck(in);
        if ("updateRelativeInfoNew".equals(number)) return updateRelativeInfo(in);
        return null;
    }

    /** inputs [purchase bill pk, target contract entity, contract type number]: a new contract from the bill's same-named fields. */
    static Map<String, Object> contractFromPurchase(List<Object> in) {
        HashMap<String, Object> out = new HashMap<String, Object>();
        HashMap<String, Object> result = new HashMap<String, Object>();
        out.put("result", result);
        Object pk = arg(in.toArray(), 0);
        String billType = str(arg(in.toArray(), 1));
        String typeNumber = str(arg(in.toArray(), 2));
        DynamicObject src = Meta.exists("fxyz_singlepurchase") && pk != null ? Store.load("fxyz_singlepurchase", pk) : null;
        if (src == null || !Meta.exists(billType)) {
            result.put("id", "");
            result.put("success", false);
            result.put("message", src == null ? "源单不存在：" + pk : "目标单据不存在：" + billType);
            out.put("$failed", true);
            return out;
        }
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(billType);
        copyFields(src, bill);
        setIf(bill, "billstatus", "A");
        setIf(bill, "fxyz_srcbillid", src.getPkValue());
        setIf(bill, "fxyz_srcbillentity", "fxyz_singlepurchase");
        setIf(bill, "fxyz_srcbillno", src.containsProperty("billno") ? src.getString("billno") : null);
        if (!typeNumber.isEmpty()) setTypeByNumber(bill, typeNumber);
        Store.save(bill);
        result.put("id", String.valueOf(bill.getPkValue()));
        result.put("billno", bill.containsProperty("billno") ? bill.getString("billno") : null);
        result.put("success", true);
        return out;
    }

    static final String[] SKIP = {"id", "billno", "billstatus", "creator", "modifier", "auditor", "createtime", "modifytime", "auditdate", "seq"};

    static void copyFields(DynamicObject src, DynamicObject dst) {
        for (IDataEntityProperty p : dst.getDataEntityType().getProperties()) {
            String n = p.getName();
            boolean skip = false;
            for (String s : SKIP) if (s.equalsIgnoreCase(n)) skip = true;
            if (skip || !src.containsProperty(n)) continue;
            try {
                if (p instanceof EntryProp) {
                    DynamicObjectCollection from = src.getDynamicObjectCollection(n);
                    DynamicObjectCollection to = dst.getDynamicObjectCollection(n);
                    if (from == null || to == null) continue;
                    for (DynamicObject row : from) copyFields(row, to.addNew());
                } else {
                    Object v = src.get(n);
                    if (v != null) dst.set(n, v);
                }
            } catch (RuntimeException ignored) {
                // a field of another kind under the same name is not copied
            }
        }
    }

    static void setTypeByNumber(DynamicObject bill, String number) {
        for (IDataEntityProperty p : bill.getDataEntityType().getProperties()) {
            if (!(p instanceof BasedataProp)) continue;
            String ref = ((BasedataProp) p).getBaseEntityId();
            if (ref == null || ref.startsWith("bos_") || !Meta.exists(ref)) continue;
            for (DynamicObject o : Store.all(ref)) {
                if (o.containsProperty("number") && number.equals(o.getString("number"))) {
                    bill.set(p.getName(), o);
                    return;
                }
            }
        }
    }

    /** inputs [counterparty library record]: checks name and 18-character code, marks fxyz_checkresult;
     *  data.mdmId is a new master-data id when no audited counterparty has the code yet. */
    static Map<String, Object> othersideCheck(List<Object> in) {
        HashMap<String, Object> out = new HashMap<String, Object>();
        HashMap<String, Object> check = new HashMap<String, Object>();
        HashMap<String, Object> data = new HashMap<String, Object>();
        out.put("checkResult", check);
        check.put("data", data);
        Object first = in.isEmpty() ? null : in.get(0);
        DynamicObject rec = null;
        if (first instanceof DynamicObject) {
            DynamicObject d = (DynamicObject) first;
            Object pk = d.getPkValue();
            rec = pk != null && !Store.isEmptyId(pk) ? Store.load(d.getDataEntityType().getName(), pk) : null;
            if (rec == null) rec = d;
        } else if (first != null && Meta.exists("fxyz_othersidelibrary")) {
            rec = Store.load("fxyz_othersidelibrary", first);
        }
        String msg = null;
        String name = null;
        String code = null;
        if (rec == null) {
            msg = "相对方数据不存在！";
        } else {
            name = rec.containsProperty("fxyz_mulname") ? textOf(rec.get("fxyz_mulname")) : null;
            code = rec.containsProperty("fxyz_unifiedsocial") ? rec.getString("fxyz_unifiedsocial") : null;
            String type = rec.containsProperty("fxyz_type") ? rec.getString("fxyz_type") : null;
            if (name == null || name.trim().isEmpty()) msg = "相对方名称不能为空！";
            else if (code == null || code.trim().isEmpty()) msg = "0".equals(type) ? "身份证号不能为空！" : "统一社会信用代码不能为空！";
            else if ("0".equals(type) && !code.trim().matches("\\d{17}[0-9Xx]")) msg = "身份证号格式不正确！";
            else if (!"0".equals(type) && !code.trim().matches("[0-9A-Z]{18}")) msg = "统一社会信用代码格式不正确！";
        }
        check.put("success", rec != null);
        check.put("verify", msg == null ? 1 : 0);
        check.put("msg", msg == null ? "校验通过" : msg);
        if (msg == null) {
            boolean known = false;
            if (Meta.exists("fxyz_otherside")) {
                for (DynamicObject o : Store.all("fxyz_otherside")) {
                    if (o.containsProperty("fxyz_codes") && code.trim().equals(o.getString("fxyz_codes"))) known = true;
                }
            }
            data.put("mdmId", known ? "" : "MDM" + code.trim());
            data.put("name", name);
            data.put("code", code.trim());
        }
        if (rec != null && rec.getPkValue() != null && !Store.isEmptyId(rec.getPkValue()) && rec.containsProperty("fxyz_checkresult")) {
            rec.set("fxyz_checkresult", msg == null ? "校验成功" : "校验失败：" + msg);
            if (msg == null && data.get("mdmId") != null && !"".equals(data.get("mdmId"))) setIf(rec, "fxyz_mdmid", data.get("mdmId"));
            Store.save(rec);
        }
        return out;
    }

    /** inputs [counterparty pk]: fails when no such fxyz_otherside record, else stamps its modify time. */
    static Map<String, Object> updateRelativeInfo(List<Object> in) {
        HashMap<String, Object> out = new HashMap<String, Object>();
        Object pk = in.isEmpty() ? null : in.get(0);
        DynamicObject o = pk != null && Meta.exists("fxyz_otherside") ? Store.load("fxyz_otherside", pk) : null;
        if (o == null) {
            out.put("$failed", true);
            out.put("message", "相对方不存在：" + pk);
            return out;
        }
        if (o.containsProperty("modifytime")) {
            o.set("modifytime", new java.util.Date());
            Store.save(o);
        }
        out.put("$failed", false);
        out.put("id", String.valueOf(o.getPkValue()));
        return out;
    }

    // ---------------- services by class name ----------------
    /** loads factoryClass; with a static getService(String) it asks that for serviceName, else uses the class itself
     *  (or serviceName as a class); then calls methodName by name and argument count. */
    public static Object invoke(String factoryClass, String serviceName, String methodName, Object[] args) {
        Object[] a = args == null ? new Object[0] : args;
        if (ISC_SERVICE.equals(serviceName)) return isc(methodName, a);
        Object target = null;
        Class<?> cls = load(factoryClass);
        if (cls != null) {
            Method gs = find(cls, "getService", new Object[]{serviceName});
            if (gs != null && Modifier.isStatic(gs.getModifiers())) target = call(gs, null, new Object[]{serviceName});
            else target = cls;
        }
        if (target == null) {
            Class<?> s = load(serviceName);
            if (s == null && factoryClass != null) s = load(factoryClass.substring(0, Math.max(0, factoryClass.lastIndexOf('.') + 1)) + serviceName);
            target = s;
        }
        if (target == null) throw new IllegalArgumentException("service not found: " + factoryClass + " / " + serviceName);
        Class<?> tc = target instanceof Class ? (Class<?>) target : target.getClass();
        Method m = find(tc, methodName, a);
        if (m == null) throw new IllegalArgumentException("method " + methodName + " not found on " + tc.getName());
        Object inst = target instanceof Class && !Modifier.isStatic(m.getModifiers()) ? newInstance(tc) : (target instanceof Class ? null : target);
        return call(m, inst, a);
    }

    static Class<?> load(String name) {
        if (name == null || name.isEmpty()) return null;
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static Method find(Class<?> c, String name, Object[] args) {
        Method loose = null;
        for (Method m : c.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) continue;
            loose = m;
            boolean ok = true;
            Class<?>[] pt = m.getParameterTypes();
            for (int i = 0; i < pt.length; i++) {
                if (args[i] != null && !box(pt[i]).isInstance(args[i])) ok = false;
            }
            if (ok) return m;
        }
        return loose;
    }

    static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }

    static Object newInstance(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + c.getName() + ": " + e);
        }
    }

    static Object call(Method m, Object target, Object[] args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------- workflow engine ----------------
    /** console `workflow CLASS PK`: notifies the workflow plug-in with an execution of the bill. */
    public static void runWorkflow(String pluginClass, Object pk) {
        Class<?> c = load(pluginClass);
        if (c == null) throw new IllegalArgumentException("no workflow plug-in class " + pluginClass);
        IWorkflowPlugin p = (IWorkflowPlugin) newInstance(c);
        p.notify(new Execution(pk));
    }

    /** console entry (`workflow CLASS PK`). */
    public static void workflow(String pluginClass, String pk) { runWorkflow(pluginClass, pk); }

    public static class Execution implements AgentExecution {
        private final String businessKey;
        private final long instanceId = Store.newId();

        public Execution(Object pk) {
            this.businessKey = pk == null ? null : String.valueOf(pk);
        }

        public String getBusinessKey() { return businessKey; }
    }

    // ---------------- helpers ----------------
    /** fastjson values as plain Java: JSONObject -> LinkedHashMap, JSONArray -> ArrayList, whole numbers -> Long. */
    public static Object plain(Object v) {
        if (v instanceof Map) {
            LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), plain(e.getValue()));
            return m;
        }
        if (v instanceof Collection) {
            ArrayList<Object> l = new ArrayList<Object>();
            for (Object o : (Collection<?>) v) l.add(plain(o));
            return l;
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof BigInteger) return ((BigInteger) v).longValue();
        return v;
    }

    /** inputs as text for the "flow:" line (records as entity[pk]). */
    public static String render(Object inputs) { return JSON.toJSONString(printable(inputs)); }

    static Object printable(Object v) {
        if (v instanceof DynamicObject) return v.toString();
        if (v instanceof LocaleString) return ((LocaleString) v).getLocaleValue();
        if (v instanceof Map) {
            JSONObject m = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), printable(e.getValue()));
            return m;
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object o : (Collection<?>) v) a.add(printable(o));
            return a;
        }
        if (v != null && v.getClass().isArray()) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < Array.getLength(v); i++) a.add(printable(Array.get(v, i)));
            return a;
        }
        return v;
    }

    static List<Object> list(Object inputs) {
        List<Object> l = new ArrayList<Object>();
        if (inputs instanceof Collection) l.addAll((Collection<?>) inputs);
        else if (inputs != null && inputs.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(inputs); i++) l.add(Array.get(inputs, i));
        } else if (inputs != null) l.add(inputs);
        return l;
    }

    static Object arg(Object[] a, int i) { return a.length > i ? a[i] : null; }

    static String str(Object o) { return o == null ? "" : o.toString(); }

    static String textOf(Object v) {
        if (v instanceof LocaleString) return ((LocaleString) v).getLocaleValue();
        return v == null ? null : v.toString();
    }

    static void setIf(DynamicObject o, String field, Object value) {
        if (value != null && o.containsProperty(field)) o.set(field, value);
    }
}
