// Stand-in for Kingdee Cosmic kd.bos.entity.datamodel.IDataModel: the data of a form (header fields and entries).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public interface IDataModel {
    Object getValue(String name);
    Object getValue(String name, int row);
    void setValue(String name, Object value);
    void setValue(String name, Object value, int row);
    DynamicObject getDataEntity();
    DynamicObject getDataEntity(boolean includeEntry);
    MainEntityType getDataEntityType();
    IDataEntityProperty getProperty(String name);
    DynamicObjectCollection getEntryEntity(String entryKey);
    int createNewEntryRow(String entryKey);
    int createNewEntryRow(String entryKey, DynamicObject row);
    void deleteEntryData(String entryKey);
}
