// Stand-in for Kingdee Cosmic kd.bos.openapi.common.util.JsonUtil: JSON text via fastjson.
package kd.bos.openapi.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class JsonUtil {
    public static String toJsonString(Object o) { return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue); }

    public static String format(Object o) {
        if (o instanceof String) o = JSON.parse((String) o);
        return JSON.toJSONString(o, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
    }
}
