// Stand-in for Kingdee Cosmic kd.bos.entity.property.ParentBasedataProp: the parent of a tree base-data record.
package kd.bos.entity.property;

public class ParentBasedataProp extends BasedataProp {
    private String longNumberDLM = ".";

    public ParentBasedataProp() {
        this.kind = "parent";
    }

    public String getLongNumberDLM() {
        return longNumberDLM;
    }
}
