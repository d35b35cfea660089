// Stand-in for Kingdee Cosmic kd.bos.sec.user.utils.UserOperationUtils: the current user's admin org range and business-partner view right.
package kd.bos.sec.user.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.base.utils.user.UserUtils;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IPageCache;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.host.Meta;
import kd.host.Orgs;
import kd.host.Store;

public class UserOperationUtils {
    /** permission item "viewbizpartner" on bos_user (administrators always). */
    public static boolean hasViewPermissionOfBizPartner(IPageCache cache) {
        long user = RequestContext.get().getCurrUserId();
        return PermissionServiceHelper.hasPermission(user, 0L, "bos_user", "viewbizpartner");
    }

    /** orgs the current user manages users in: null (all) for administrators; else the orgs of its "useradmin"
     *  permission rows, or else its own departments, each with its subordinates. */
    public static List<Long> getAdminChargeOrgs(ListShowParameter parameter, IPageCache cache) {
        long user = RequestContext.get().getCurrUserId();
        if (PermissionServiceHelper.isAdminUser(user)) return null;
        Set<Long> orgs = new LinkedHashSet<Long>();
        if (Meta.exists(PermissionServiceHelper.ENTITY)) {
            for (DynamicObject p : Store.all(PermissionServiceHelper.ENTITY)) {
                if (Orgs.idOf(p.get("user")) != user || !"useradmin".equals(p.getString("permitem"))) continue;
                long org = Orgs.idOf(p.get("org"));
                if (org == 0) return null;
                orgs.add(org);
            }
        }
        if (orgs.isEmpty()) orgs.addAll(UserServiceHelper.getUserDepartment(user, false));
        return Orgs.descendants(Orgs.ADMIN_VIEW, new ArrayList<Long>(orgs), true);
    }

    /** ids of business-partner user types named by "all" or a comma list of ids. */
    public static Set<String> getExternalUserTypeSet(String externalUserType) {
        Set<String> out = new LinkedHashSet<String>();
        List<Long> partner = UserUtils.getUserTypeByCategory("2");
        if (externalUserType == null) return out;
        if ("all".equalsIgnoreCase(externalUserType.trim())) {
            for (Long id : partner) out.add(String.valueOf(id));
            return out;
        }
        for (String s : externalUserType.split(",")) {
            String t = s.trim();
            if (!t.isEmpty() && t.matches("\\d+") && partner.contains(Long.valueOf(t))) out.add(t);
        }
        return out;
    }
}
