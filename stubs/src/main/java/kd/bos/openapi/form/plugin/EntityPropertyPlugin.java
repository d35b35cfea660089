// Stand-in for Kingdee Cosmic's open-API property picker (form openapi_entity_property): lists an entity's properties in
// "available"; the user sets "props" (comma list of full numbers) and clicks btnok, which returns {"$type", "$data"} to the opener.
package kd.bos.openapi.form.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.host.Meta;

public class EntityPropertyPlugin extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        String entity = entity();
        if (entity == null) {
            getView().showErrorNotification("未找到业务对象。");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> p : props(entity)) {
            if (sb.length() > 0) sb.append(",");
            sb.append(p.get("full_number"));
        }
        getModel().setValue("available", sb.toString());
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (!"btnok".equals(((Control) evt.getSource()).getKey())) return;
        String entity = entity();
        Object chosen = getModel().getValue("props");
        if (entity == null || chosen == null || chosen.toString().trim().isEmpty()) {
            getView().showTipNotification("请选择属性。");
            return;
        }
        Map<String, Map<String, Object>> all = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> p : props(entity)) all.put((String) p.get("full_number"), p);
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (String s : chosen.toString().split(",")) {
            Map<String, Object> p = all.get(s.trim());
            if (p == null) {
                getView().showTipNotification("属性不存在：" + s.trim());
                return;
            }
            data.add(p);
        }
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("$type", getView().getFormShowParameter().getCustomParam("$type"));
        ret.put("$data", data);
        getView().returnDataToParent(ret);
        getView().close();
    }

    /** the entity: param entityId when it names an entity, else the number of the opener's base-data record with that pk. */
    String entity() {
        Object id = getView().getFormShowParameter().getCustomParam("entityId");
        if (id == null) return null;
        if (Meta.exists(id.toString())) return id.toString();
        IFormView parent = getView().getParentView();
        if (parent == null || parent.getModel() == null) return null;
        DynamicObject d = parent.getModel().getDataEntity();
        for (IDataEntityProperty p : d.getDataEntityType().getProperties()) {
            Object v = d.get(p.getName());
            if (v instanceof DynamicObject && String.valueOf(id).equals(String.valueOf(((DynamicObject) v).getPkValue()))
                    && ((DynamicObject) v).containsProperty("number")) {
                String n = ((DynamicObject) v).getString("number");
                if (Meta.exists(n)) return n;
            }
        }
        return null;
    }

    static List<Map<String, Object>> props(String entity) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        add(out, EntityMetadataCache.getDataEntityType(entity), "", "@Object", "");
        return out;
    }

    static void add(List<Map<String, Object>> out, DynamicObjectType t, String prefix, String parentType, String parentAll) {
        for (IDataEntityProperty p : t.getProperties()) {
            String n = prefix + p.getName();
            String type = type(p);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("full_number", n);
            m.put("name", p.getDisplayName() == null ? p.getName() : p.getDisplayName().getLocaleValue());
            m.put("data_type", type);
            m.put("required", Boolean.FALSE);
            m.put("value", null);
            m.put("data_schema", null);
            m.put("parent_data_type", parentType);
            m.put("parent_all_type", parentAll);
            out.add(m);
            if (p instanceof EntryProp) {
                add(out, ((EntryProp) p).getDynamicCollectionItemPropertyType(), n + ".", "Object@Entries", parentAll + "@Entries");
            }
        }
    }

    static String type(IDataEntityProperty p) {
        if (p instanceof EntryProp) return "Entries";
        if (p instanceof BasedataProp) return "REF";
        if (p instanceof MuliLangTextProp) return "ml_string";
        if (p instanceof DecimalProp) return "BigDecimal";
        if (p instanceof IntegerProp) return "Integer";
        if (p instanceof LongProp) return "Long";
        if (p instanceof DateProp) return "Date";
        if (p instanceof BooleanProp) return "Boolean";
        return "String";
    }
}
