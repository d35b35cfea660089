// Stand-in for Kingdee Cosmic kd.bos.form.FormMetadataCache: form configurations read from the metadata JSON.
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.exception.KDException;
import kd.host.Meta;

public class FormMetadataCache {
    public static FormConfig getFormConfig(String formId) {
        JSONObject f = Meta.form(formId);
        if (f == null) throw new KDException("表单 " + formId + " 的元数据不存在");
        return new FormConfig(formId, f);
    }
}
