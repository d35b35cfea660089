// Stand-in for Kingdee Cosmic kd.bos.dataentity.entity.OrmLocaleValue: the stored value of a multi-language field.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
    private static final long serialVersionUID = 1L;

    public OrmLocaleValue() {
    }

    public static OrmLocaleValue of(Object v) {
        OrmLocaleValue o = new OrmLocaleValue();
        if (v instanceof java.util.Map) {
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) v).entrySet())
                o.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        } else if (v != null) {
            o.setLocaleValue(String.valueOf(v));
        }
        return o;
    }
}
