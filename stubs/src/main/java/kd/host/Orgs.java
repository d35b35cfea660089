// Stand-in host part: org structures (bos_org_structure rows per view: view, org, parent, longnumber[, level]) computed for the org services.
package kd.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public class Orgs {
    public static final String STRUCTURE = "bos_org_structure";
    public static final String ADMIN_VIEW = "01";

    public static class Node {
        public long org;
        public long parent;
        public String longnumber;
        public int level;
    }

    /** view number of a view id (1 -> "01") or number. */
    public static String viewNo(Object view) {
        if (view == null) return ADMIN_VIEW;
        if (view instanceof Number) return String.format("%02d", ((Number) view).longValue());
        String s = view.toString().trim();
        if (s.matches("\\d")) return "0" + s;
        return s.isEmpty() ? ADMIN_VIEW : s;
    }

    /** the nodes of a view, org id -> node; a view without rows falls back to the admin view. */
    public static Map<Long, Node> view(Object view) {
        String v = viewNo(view);
        Map<Long, Node> m = load(v);
        if (m.isEmpty() && !ADMIN_VIEW.equals(v)) m = load(ADMIN_VIEW);
        return m;
    }

    private static Map<Long, Node> load(String v) {
        Map<Long, Node> m = new LinkedHashMap<Long, Node>();
        if (!Meta.exists(STRUCTURE)) return m;
        for (DynamicObject s : Store.all(STRUCTURE)) {
            if (!v.equals(viewOf(s))) continue;
            Node n = new Node();
            n.org = idOf(s.get("org"));
            if (n.org == 0) continue;
            n.parent = idOf(s.get("parent"));
            n.longnumber = s.containsProperty("longnumber") ? s.getString("longnumber") : null;
            n.level = s.containsProperty("level") ? s.getInt("level") : 0;
            m.put(n.org, n);
        }
        for (Node n : m.values()) {
            if (n.level <= 0) n.level = depth(m, n.org);
        }
        return m;
    }

    public static String viewOf(DynamicObject s) {
        if (!s.containsProperty("view")) return ADMIN_VIEW;
        Object v = s.get("view");
        if (v instanceof DynamicObject) {
            DynamicObject d = (DynamicObject) v;
            return viewNo(d.containsProperty("number") && d.get("number") != null ? d.getString("number") : d.getPkValue());
        }
        return viewNo(v);
    }

    public static long idOf(Object v) {
        if (v == null) return 0L;
        if (v instanceof DynamicObject) v = ((DynamicObject) v).getPkValue();
        if (v instanceof Number) return ((Number) v).longValue();
        try { return Long.parseLong(v.toString().trim()); } catch (NumberFormatException e) { return 0L; }
    }

    private static int depth(Map<Long, Node> m, long org) {
        int d = 1;
        Node n = m.get(org);
        Set<Long> seen = new LinkedHashSet<Long>();
        while (n != null && n.parent != 0 && m.containsKey(n.parent) && seen.add(n.org)) {
            d++;
            n = m.get(n.parent);
        }
        return d;
    }

    public static long rootId(Object view) {
        for (Node n : view(view).values()) {
            if (n.parent == 0 || n.parent == n.org) return n.org;
        }
        return 100000L;
    }

    public static List<Long> children(Object view, long org) {
        Map<Long, Node> m = view(view);
        List<Node> list = new ArrayList<Node>();
        for (Node n : m.values()) {
            if (n.parent == org && n.org != org) list.add(n);
        }
        Collections.sort(list, new Comparator<Node>() {
            public int compare(Node a, Node b) {
                String x = a.longnumber == null ? "" : a.longnumber;
                String y = b.longnumber == null ? "" : b.longnumber;
                return x.compareTo(y);
            }
        });
        List<Long> ids = new ArrayList<Long>();
        for (Node n : list) ids.add(n.org);
        return ids;
    }

    public static List<Long> descendants(Object view, Collection<Long> orgs, boolean includeSelf) {
        Map<Long, Node> m = view(view);
        Set<Long> out = new LinkedHashSet<Long>();
        for (Long o : orgs) {
            if (o == null) continue;
            if (includeSelf) out.add(o);
            List<Long> stack = new ArrayList<Long>();
            stack.add(o);
            while (!stack.isEmpty()) {
                long cur = stack.remove(stack.size() - 1);
                for (Node n : m.values()) {
                    if (n.parent == cur && n.org != cur && out.add(n.org)) stack.add(n.org);
                }
            }
        }
        return new ArrayList<Long>(out);
    }

    /** ancestors of org, nearest first. */
    public static List<Long> ancestors(Object view, long org) {
        Map<Long, Node> m = view(view);
        List<Long> out = new ArrayList<Long>();
        Node n = m.get(org);
        while (n != null && n.parent != 0 && n.parent != n.org && !out.contains(n.parent)) {
            out.add(n.parent);
            n = m.get(n.parent);
        }
        return out;
    }

    public static long parentOf(Object view, long org) {
        Node n = view(view).get(org);
        return n == null ? 0L : n.parent;
    }

    public static boolean inView(Object view, long org) { return view(view).containsKey(org); }

    public static String name(long org) {
        if (!Meta.exists("bos_org")) return String.valueOf(org);
        DynamicObject o = Store.load("bos_org", org);
        if (o == null) return String.valueOf(org);
        return text(o, "name");
    }

    public static String text(DynamicObject o, String field) {
        if (o == null || !o.containsProperty(field)) return null;
        Object v = o.get(field);
        if (v instanceof LocaleString) return ((LocaleString) v).getLocaleValue();
        return v == null ? null : v.toString();
    }
}
