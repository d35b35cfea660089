// Stand-in for Kingdee Cosmic kd.bos.entity.BillEntityType: the main type of a bill.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
    public BillEntityType(String name) {
        super(name);
        this.modelType = "bill";
    }

}
