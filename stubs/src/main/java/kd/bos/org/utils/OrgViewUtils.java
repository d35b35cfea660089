// Stand-in for Kingdee Cosmic kd.bos.org.utils.OrgViewUtils: org-view filters, superior long numbers and subordinate ids.
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.host.Orgs;

public class OrgViewUtils {
    /** filter on bos_org_structure rows of a view (view is a view number, or a base-data ref to the view scheme). */
    public static QFilter getOrgViewFilter(String viewNumber) {
        Object p = EntityMetadataCache.getDataEntityType(Orgs.STRUCTURE).getProperty("view");
        if (p instanceof BasedataProp) return new QFilter("view.number", "=", Orgs.viewNo(viewNumber));
        return new QFilter("view", "=", Orgs.viewNo(viewNumber));
    }

    /** "a!b!c" -> ["a", "a!b", "a!b!c"] (also with "." as the separator). */
    public static List<String> getAllSuperiorLongnumber(String longnumber) {
        List<String> out = new ArrayList<String>();
        if (longnumber == null || longnumber.isEmpty()) return out;
        String sep = longnumber.contains("!") ? "!" : ".";
        int i = longnumber.indexOf(sep);
        while (i > 0) {
            out.add(longnumber.substring(0, i));
            i = longnumber.indexOf(sep, i + 1);
        }
        out.add(longnumber);
        return out;
    }

    public static List<Long> getSubOrgIdIncludeGrand(String viewNumber, List<Long> orgIds, boolean includeSelf, QFilter filter) {
        List<Long> ids = Orgs.descendants(viewNumber, orgIds, includeSelf);
        if (filter == null || ids.isEmpty()) return ids;
        DynamicObjectCollection rows = QueryServiceHelper.query("bos_org", "id",
                new QFilter[]{filter, new QFilter("id", "in", ids)});
        List<Long> out = new ArrayList<Long>();
        for (DynamicObject r : rows) out.add(r.getLong("id"));
        return out;
    }
}
