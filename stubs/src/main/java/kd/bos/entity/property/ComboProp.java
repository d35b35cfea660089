// Stand-in for Kingdee Cosmic kd.bos.entity.property.ComboProp: a combo field with its items (value -> caption).
package kd.bos.entity.property;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComboProp extends FieldProp {
    private final Map<String, String> items = new LinkedHashMap<>();

    public ComboProp() {
        this.kind = "combo";
        this.propertyType = String.class;
        this.defaultValue = "";
    }

    /** the caption of the item with this value (null if none). */
    public String getItemByName(String value) {
        return value == null ? null : items.get(value);
    }

    /** the value of the item with this caption (null if none). */
    public String getValueByCaption(String caption) {
        for (Map.Entry<String, String> e : items.entrySet()) if (e.getValue() != null && e.getValue().equals(caption)) return e.getKey();
        return null;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public void addItem(String value, String caption) {
        items.put(value, caption);
    }
}
