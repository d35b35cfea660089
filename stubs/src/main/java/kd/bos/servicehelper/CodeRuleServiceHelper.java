// Stand-in for Kingdee Cosmic kd.bos.servicehelper.CodeRuleServiceHelper: bill numbers PREFIX + yyyyMMdd + 4-digit sequence.
package kd.bos.servicehelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Meta;
import kd.host.Store;

public class CodeRuleServiceHelper {
    private static final Map<String, Integer> SEQ = new HashMap<>();

    /** prefix: the metadata's "codeRulePrefix", else the entity number after its first '_', upper case. */
    public static synchronized String getNumber(String entityId, DynamicObject dataObj, String orgId) {
        // The number comes from a fixed prefix, date and sequence pattern, and dataObj and orgId
        // are ignored, unlike the platform, which follows the coding rule configured for the
        // entity.
        String prefix = null;
        JSONObject f = Meta.form(entityId);
        if (f != null) prefix = f.getString("codeRulePrefix");
        if (prefix == null) {
            int i = entityId.indexOf('_');
            prefix = (i >= 0 ? entityId.substring(i + 1) : entityId).toUpperCase(Locale.ROOT);
        }
        String head = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date());
        Set<String> used = new HashSet<>();
        for (DynamicObject o : Store.all(entityId)) {
            if (o.containsProperty("billno")) used.add(o.getString("billno"));
            if (o.containsProperty("number")) used.add(o.getString("number"));
        }
        int seq = SEQ.containsKey(head) ? SEQ.get(head) : 0;
        String n;
        do {
            seq++;
            n = head + String.format("%04d", seq);
        } while (used.contains(n));
        SEQ.put(head, seq);
        return n;
    }

}
