// Stand-in for Kingdee Cosmic kd.bos.servicehelper.operation.SaveServiceHelper: writes objects into the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.host.Store;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject o : dataEntities) Store.save(o);
        return dataEntities;
    }

    public static Object[] save(DynamicObject[] dataEntities, OperateOption option) {
        return save(dataEntities);
    }

    public static Object[] save(DynamicObjectType type, Object[] dataEntities) {
        for (Object o : dataEntities) Store.save((DynamicObject) o);
        return dataEntities;
    }

    public static void update(DynamicObject[] dataEntities) {
        for (DynamicObject o : dataEntities) Store.save(o);
    }

    public static void update(DynamicObject[] dataEntities, OperateOption option) {
        update(dataEntities);
    }

    public static void update(DynamicObject dataEntity) {
        Store.save(dataEntity);
    }

    public static void update(DynamicObjectType type, Object[] dataEntities) {
        for (Object o : dataEntities) Store.save((DynamicObject) o);
    }
}
