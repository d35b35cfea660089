// Stand-in for Kingdee Cosmic kd.bos.common.BaseAppParameterServiceHelper: base app parameters (a map the seed/console fills, plus host_appparam store rows).
package kd.bos.common;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BaseAppParameterServiceHelper {
    private static final Map<String, Object> PARAMS = new LinkedHashMap<String, Object>();

    public static Map<String, Object> getParameterFromCache() {
        Map<String, Object> m = new LinkedHashMap<String, Object>(PARAMS);
        if (kd.host.Meta.exists("host_appparam")) {
            for (DynamicObject o : kd.host.Store.all("host_appparam")) {
                m.put(o.getString("number"), o.get("value"));
            }
        }
        return m;
    }

}
