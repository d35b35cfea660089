// Stand-in for Kingdee Cosmic kd.bos.context.RequestContext: the logged-in user of the JVM (set by the host's login).
package kd.bos.context;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.host.Store;

public class RequestContext {
    private static volatile RequestContext current = new RequestContext();

    private long userId;
    private long orgId;
    private String clientFullContextPath = System.getProperty("host.url", "http://127.0.0.1:8080/ierp/");

    public static RequestContext get() {
        return current;
    }

    /** stand-in: logs in user id (bos_user record); the org is the user's first department, else the first bos_org. */
    public static RequestContext login(long userId) {
        RequestContext rc = new RequestContext();
        rc.userId = userId;
        DynamicObject u = Store.load("bos_user", userId);
        if (u != null) {
            DynamicObjectCollection rows = u.getDynamicObjectCollection("entryentity");
            if (rows != null) for (DynamicObject r : rows) {
                long dpt = Store.toLong(r.refId(r.getDataEntityType().getProperty("dpt")));
                if (dpt != 0) {
                    rc.orgId = dpt;
                    break;
                }
            }
        }
        if (rc.orgId == 0) {
            List<DynamicObject> orgs = Store.all("bos_org");
            if (!orgs.isEmpty()) rc.orgId = Store.toLong(orgs.get(0).getPkValue());
        }
        current = rc;
        return rc;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getOrgId() {
        return orgId;
    }

    public String getClientFullContextPath() {
        return clientFullContextPath;
    }

}
