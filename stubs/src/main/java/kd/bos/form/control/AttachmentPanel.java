// Stand-in for Kingdee Cosmic kd.bos.form.control.AttachmentPanel: the attachments of the bill (stored ones + not yet saved ones).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.AttachmentServiceHelper;

public class AttachmentPanel extends Control {
    private final List<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();

    public AttachmentPanel(String key) { super(key); }

    /** attachments waiting for the bill's first save (also kept in the page cache "TampAttCache" + pageId). */
    public List<Map<String, Object>> getTempAttachments() { return temp; }

    public List<Map<String, Object>> getAttachmentData() {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        Object pk = pk();
        if (pk != null) {
            List<Map<String, Object>> stored = AttachmentServiceHelper.getAttachments(view.getEntityId(), pk, key);
            if (stored != null) all.addAll(stored);
        }
        all.addAll(temp);
        return all;
    }

    Object pk() {
        if (view == null || view.getModel() == null) return null;
        DynamicObject d = view.getModel().getDataEntity();
        if (d == null || !d.getDataEntityState().getFromDatabase()) return null;
        return d.getPkValue();
    }
}
