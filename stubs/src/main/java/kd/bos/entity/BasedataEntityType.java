// Stand-in for Kingdee Cosmic kd.bos.entity.BasedataEntityType: the main type of base data.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    public BasedataEntityType(String name) {
        super(name);
        this.modelType = "basedata";
    }

    public String getNumberProperty() {
        return getProperty("number") != null ? "number" : null;
    }

    public String getNameProperty() {
        return getProperty("name") != null ? "name" : null;
    }
}
