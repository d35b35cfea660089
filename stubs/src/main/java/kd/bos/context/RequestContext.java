// Stand-in for Kingdee Cosmic kd.bos.context.RequestContext: the logged-in user of the JVM (set by the host's login).
package kd.bos.context;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.host.Store;

public class RequestContext {
    private static volatile RequestContext current = new RequestContext();

    private long userId;
    private String userName = "";
    private long orgId;
    private String tenantId = "lbht";
    private String accountId = "lbht";
    private String lang = "zh_CN";
    private String clientFullContextPath = System.getProperty("host.url", "http://127.0.0.1:8080/ierp/");

    public static RequestContext get() {
        return current;
    }

    public static RequestContext getOrCreate() {
        return current;
    }

    public static void set(RequestContext rc) {
        current = rc == null ? new RequestContext() : rc;
    }

    /** stand-in: logs in user id (bos_user record); the org is the user's first department, else the first bos_org. */
    public static RequestContext login(long userId) {
        RequestContext rc = new RequestContext();
        rc.userId = userId;
        DynamicObject u = Store.load("bos_user", userId);
        if (u != null) {
            rc.userName = u.getString("name");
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

    public void setUserId(long userId) {
        RequestContext rc = login(userId);
        this.userId = rc.userId;
        this.userName = rc.userName;
        this.orgId = rc.orgId;
        current = this;
    }

    public void setUserId(String userId) {
        setUserId(Long.parseLong(userId.trim()));
    }

    public String getUserName() {
        return userName;
    }

    public String getUserOpenId() {
        return String.valueOf(userId);
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getLang() {
        return lang;
    }

    public String getClientFullContextPath() {
        return clientFullContextPath;
    }

    public void setClientFullContextPath(String path) {
        this.clientFullContextPath = path;
    }

    public String getGlobalSessionId() {
        return "session-" + userId;
    }

    public String getTraceId() {
        return "trace";
    }

    public RequestContext copy() {
        RequestContext c = new RequestContext();
        c.userId = userId;
        c.userName = userName;
        c.orgId = orgId;
        c.tenantId = tenantId;
        c.accountId = accountId;
        c.lang = lang;
        c.clientFullContextPath = clientFullContextPath;
        return c;
    }
}
