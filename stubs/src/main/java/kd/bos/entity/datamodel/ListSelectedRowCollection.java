// Stand-in for Kingdee Cosmic kd.bos.entity.datamodel.ListSelectedRowCollection: the selected list rows.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    private static final long serialVersionUID = 1L;

    public ListSelectedRowCollection() {}
    public ListSelectedRowCollection(Collection<ListSelectedRow> rows) { super(rows); }

    public Object[] getPrimaryKeyValues() {
        Set<Object> pks = new LinkedHashSet<Object>();
        for (ListSelectedRow r : this) pks.add(r.getPrimaryKeyValue());
        return pks.toArray();
    }
}
