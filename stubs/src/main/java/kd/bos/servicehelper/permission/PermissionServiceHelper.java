// Stand-in for Kingdee Cosmic kd.bos.servicehelper.permission.PermissionServiceHelper: function permissions from host_permission rows; user 1 (or bos_user.isadmin) is the administrator.
package kd.bos.servicehelper.permission;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Meta;
import kd.host.Orgs;
import kd.host.Store;

public class PermissionServiceHelper {
    public static final String ENTITY = "host_permission";

    /** 1 when the user has the permission item on the entity in the org (or a superior org, or any org), else 0. */
    public static int checkPermission(long userId, String dimType, long dimId, String appId, String entityNum, String permItemId) {
        return hasPermission(userId, dimId, entityNum, permItemId) ? 1 : 0;
    }

    public static boolean isAdminUser(long userId) {
        if (userId == 1L) return true;
        if (Meta.exists("bos_user")) {
            DynamicObject u = Store.load("bos_user", userId);
            if (u != null && u.containsProperty("isadmin") && u.getBoolean("isadmin")) return true;
        }
        return false;
    }

    public static boolean hasPermission(long userId, long orgId, String entityNum, String permItemId) {
        if (isAdminUser(userId)) return true;
        if (!Meta.exists(ENTITY)) return false;
        for (DynamicObject p : Store.all(ENTITY)) {
            if (Orgs.idOf(p.get("user")) != userId) continue;
            long org = Orgs.idOf(p.get("org"));
            if (org != 0 && orgId != 0 && org != orgId && !Orgs.ancestors(Orgs.ADMIN_VIEW, orgId).contains(org)) continue;
            if (!blankOr(p.getString("entity"), entityNum)) continue;
            if (!blankOr(p.getString("permitem"), permItemId)) continue;
            return true;
        }
        return false;
    }

    private static boolean blankOr(String stored, String asked) {
        return stored == null || stored.trim().isEmpty() || "*".equals(stored.trim()) || stored.trim().equals(asked);
    }
}
