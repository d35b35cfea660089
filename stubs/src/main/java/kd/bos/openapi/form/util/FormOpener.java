// Stand-in for Kingdee Cosmic kd.bos.openapi.form.util.FormOpener: opens a modal open-API form whose close returns to the plug-in.
package kd.bos.openapi.form.util;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.IFormPlugin;

public class FormOpener {
    public static void showForm(IFormPlugin plugin, String formId, String caption, Map<String, Object> params, String actionId) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        p.setCaption(caption);
        p.getOpenStyle().setShowType(ShowType.Modal);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) p.setCustomParam(e.getKey(), e.getValue());
        }
        p.setCloseCallBack(new CloseCallBack(plugin, actionId));
        plugin.getView().showForm(p);
    }
}
