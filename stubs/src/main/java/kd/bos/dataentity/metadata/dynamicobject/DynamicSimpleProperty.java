// Stand-in for Kingdee Cosmic kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty: a scalar property.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {
    public DynamicSimpleProperty() {
    }
}
