// Stand-in for Kingdee Cosmic kd.bos.servicehelper.user.UserServiceHelper: the logged-in user and users' departments (bos_user entryentity.dpt / ispartjob).
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.host.Orgs;
import kd.host.Store;

public class UserServiceHelper {
    public static long getCurrentUserId() { return RequestContext.get().getCurrUserId(); }

    /** the departments (bos_org rows with selectProperties) of the current user; includeSub adds their subordinate orgs. */
    public static DynamicObjectCollection getCurrentUserDepts(String selectProperties, boolean includeSub) {
        List<Long> ids = getUserDepartment(getCurrentUserId(), includeSub);
        if (ids.isEmpty()) ids.add(-1L);
        return QueryServiceHelper.query("bos_org", selectProperties, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public static List<Long> getUserDepartment(long userId, boolean includeSub) {
        Set<Long> out = new LinkedHashSet<Long>();
        for (DynamicObject row : deptRows(userId)) {
            long d = Orgs.idOf(row.get("dpt"));
            if (d != 0) out.add(d);
        }
        List<Long> list = new ArrayList<Long>(out);
        if (includeSub && !list.isEmpty()) return Orgs.descendants(Orgs.ADMIN_VIEW, list, true);
        return list;
    }

    public static List<Long> getUserMainOrgIds(List<Long> userIds) {
        List<Long> out = new ArrayList<Long>();
        for (Long u : userIds) {
            long o = getUserMainOrgId(u);
            if (o != 0) out.add(o);
        }
        return out;
    }

    /** the department of the user's main (not part-time) job, else the first department; 0 if none. */
    public static long getUserMainOrgId(long userId) {
        long first = 0;
        for (DynamicObject row : deptRows(userId)) {
            long d = Orgs.idOf(row.get("dpt"));
            if (d == 0) continue;
            if (first == 0) first = d;
            if (!row.containsProperty("ispartjob") || !row.getBoolean("ispartjob")) return d;
        }
        return first;
    }

    static List<DynamicObject> deptRows(long userId) {
        List<DynamicObject> out = new ArrayList<DynamicObject>();
        DynamicObject user = Store.load("bos_user", userId);
        if (user == null || !user.containsProperty("entryentity")) return out;
        DynamicObjectCollection rows = user.getDynamicObjectCollection("entryentity");
        if (rows != null) out.addAll(rows);
        return out;
    }
}
