// Stand-in for Kingdee Cosmic kd.bos.servicehelper.util.DynamicObjectSerializeUtil: objects to JSON text and back.
package kd.bos.servicehelper.util;

import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.host.Store;

public class DynamicObjectSerializeUtil {
    public static String serialize(DynamicObject[] objs, DynamicObjectType type) {
        JSONArray a = new JSONArray();
        for (DynamicObject o : objs) a.add(Store.toJson(o));
        return a.toJSONString();
    }

}
