// Stand-in for Kingdee Cosmic kd.bos.entity.property.FieldProp: base of the scalar fields of an entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class FieldProp extends DynamicSimpleProperty {
}
