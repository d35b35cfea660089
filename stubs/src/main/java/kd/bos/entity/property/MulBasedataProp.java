// Stand-in for Kingdee Cosmic kd.bos.entity.property.MulBasedataProp: multi-select base data (rows with fbasedataid).
package kd.bos.entity.property;

public class MulBasedataProp extends EntryProp {
    private String baseEntityId;

    public MulBasedataProp() {
        this.kind = "mulbasedata";
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String id) {
        this.baseEntityId = id;
    }
}
