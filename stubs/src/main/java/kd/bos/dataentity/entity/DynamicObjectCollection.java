// Stand-in for Kingdee Cosmic kd.bos.dataentity.entity.DynamicObjectCollection: the rows of an entry, multi-basedata field or query.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;
    private DynamicObjectType type;
    private final List<DynamicObject> deleted = new ArrayList<>();

    public DynamicObjectCollection() {
    }

    /**
     * The parent argument is ignored here, while the platform's collection keeps it as its owning
     * object.
     */
    public DynamicObjectCollection(DynamicObjectType type, Object parent) {
        this.type = type;
    }

    public DynamicObjectCollection(DynamicObjectType type, Object parent, Collection<DynamicObject> items) {
        this(type, parent);
        if (items != null) addAll(items);
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObject addNew() {
        DynamicObject o = new DynamicObject(type);
        if (type.getProperty("seq") != null) o.set("seq", size() + 1);
        add(o);
        return o;
    }

    @Override
    public boolean add(DynamicObject o) {
        adopt(o);
        return super.add(o);
    }

    @Override
    public void add(int index, DynamicObject o) {
        adopt(o);
        super.add(index, o);
    }

    @Override
    public boolean addAll(Collection<? extends DynamicObject> c) {
        for (DynamicObject o : c) adopt(o);
        return super.addAll(c);
    }

    private void adopt(DynamicObject o) {
        if (o != null && type == null) type = o.getDataEntityType();
    }

    @Override
    public DynamicObject remove(int index) {
        DynamicObject o = super.remove(index);
        if (o != null) deleted.add(o);
        return o;
    }

    @Override
    public boolean remove(Object o) {
        boolean r = super.remove(o);
        if (r) deleted.add((DynamicObject) o);
        return r;
    }

    @Override
    public void clear() {
        deleted.addAll(this);
        super.clear();
    }

    @Override
    public boolean removeIf(Predicate<? super DynamicObject> filter) {
        boolean any = false;
        for (Iterator<DynamicObject> it = iterator(); it.hasNext(); ) {
            DynamicObject o = it.next();
            if (filter.test(o)) {
                it.remove();
                any = true;
            }
        }
        return any;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return removeIf(c::contains);
    }

    /** the rows removed from this collection since it was loaded or created. */
    public List<DynamicObject> getDeleteRows() {
        return deleted;
    }
}
