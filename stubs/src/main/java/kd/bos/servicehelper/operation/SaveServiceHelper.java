// Stand-in for Kingdee Cosmic kd.bos.servicehelper.operation.SaveServiceHelper: writes objects into the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.host.Store;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] dataEntities) {
        for (DynamicObject o : dataEntities) Store.save(o);
        return dataEntities;
    }

    public static void update(DynamicObject[] dataEntities) {
        for (DynamicObject o : dataEntities) Store.save(o);
    }

    public static void update(DynamicObject dataEntity) {
        Store.save(dataEntity);
    }
}
