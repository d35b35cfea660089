/*
 * Carries seven text settings for a seal image: style, spec, branch name, foot, enterprise code,
 * enContent and edge width. It is a plain bean with void setters and package-access fields, and
 * nothing here checks or converts the values.
 */
package lbht.basic.common;

public class QYSSealImageInfo {

    String style;
    String spec;
    String branchName;
    String foot;
    String enterpriseCode;
    String enContent;
    /**
     * Edge width is held as a String, so a number is passed and read back as text, for example "2"
     * rather than 2.
     */
    String edgeWidth;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getFoot() {
        return foot;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getEnContent() {
        return enContent;
    }

    public void setEnContent(String enContent) {
        this.enContent = enContent;
    }

    public String getEdgeWidth() {
        return edgeWidth;
    }

    public void setEdgeWidth(String edgeWidth) {
        this.edgeWidth = edgeWidth;
    }
}
