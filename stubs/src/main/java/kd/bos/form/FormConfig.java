// Stand-in for Kingdee Cosmic kd.bos.form.FormConfig: a form's configuration (caption, entity) from its metadata.
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;

public class FormConfig {
    private final String formId;
    private final JSONObject meta;

    public FormConfig(String formId, JSONObject meta) {
        this.formId = formId;
        this.meta = meta;
    }

    public String getEntityTypeId() {
        String e = meta.getString("entityId");
        return e == null ? formId : e;
    }

    public LocaleString getCaption() {
        return new LocaleString(meta.getString("caption") == null ? formId : meta.getString("caption"));
    }

}
