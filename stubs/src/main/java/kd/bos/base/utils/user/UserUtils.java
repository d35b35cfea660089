// Stand-in for Kingdee Cosmic kd.bos.base.utils.user.UserUtils: user types (bos_usertype by category) and the bos_user.usertype filter.
package kd.bos.base.utils.user;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.host.Meta;
import kd.host.Store;

public class UserUtils {
    /** ids of the enabled user types of a category ("1" internal, "2" business partner); without bos_usertype
     *  metadata only the platform's preset type 1 (员工, category 1). */
    public static List<Long> getUserTypeByCategory(String category) {
        List<Long> out = new ArrayList<Long>();
        if (!Meta.exists("bos_usertype")) {
            if ("1".equals(category)) out.add(1L);
            return out;
        }
        for (DynamicObject t : Store.all("bos_usertype")) {
            if (!t.containsProperty("category") || !String.valueOf(category).equals(t.getString("category"))) continue;
            if (t.containsProperty("enable") && t.get("enable") != null && "0".equals(t.getString("enable"))) continue;
            out.add(t.getLong("id"));
        }
        return out;
    }

    /** users whose usertype text ("1" or "1,2") holds one of the ids; null for no restriction, none for an empty list. */
    public static QFilter getUserTypesLikeFilter(List<Long> userTypeIds) {
        if (userTypeIds == null) return null;
        if (userTypeIds.isEmpty()) return new QFilter("id", "=", -1L);
        QFilter f = null;
        for (Long id : userTypeIds) {
            String s = String.valueOf(id);
            QFilter one = new QFilter("usertype", "=", s).or(new QFilter("usertype", "like", s + ",%"))
                    .or(new QFilter("usertype", "like", "%," + s)).or(new QFilter("usertype", "like", "%," + s + ",%"));
            f = f == null ? one : f.or(one);
        }
        return f;
    }
}
