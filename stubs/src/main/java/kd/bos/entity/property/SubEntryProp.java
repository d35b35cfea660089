// Stand-in for Kingdee Cosmic kd.bos.entity.property.SubEntryProp: a sub-entry under an entry row.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
