/*
 * Describes one action in a signing flow: its type code, name, number, serial order, seal
 * references and owner, plus the rectangles it applies to and the operators who perform it. Each
 * setter stores its argument and returns the same object, so an action is built with one chained
 * expression and read back through the getters. The four typed setters write fixed codes into the
 * same field as setType, so whichever call runs last decides the type. Fields never set stay null.
 */
package lbht.basic.common;

import java.util.List;

public class QYSAction {
    private String type;
    private String name;
    private String actionNo;
    /**
     * Integer rather than int, so an unset serial number reads back as null instead of 0.
     */
    private Integer serialNo;
    private Long sealId;
    /**
     * Stored independently of sealId; setting one never updates the other.
     */
    private String sealIds;
    private String sealNames;
    private String sealCategoryName;
    private Long sealOwner;
    private List<QYSSignatoryRect> locations;
    private List<QYSActionOperator> actionOperators;

    /**
     * Accepts any string; the four setters below are shortcuts that write "CORPORATE", "PERSONAL",
     * "LP" or "AUDIT" into this same field.
     */
    public QYSAction setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * 单位盖章
     */
    public QYSAction setTypeCorporate() {
        this.type = "CORPORATE";
        return this;
    }

    /**
     * 个人盖章（无法定代表人）
     */
    public QYSAction setTypePersonal() {
        this.type = "PERSONAL";
        return this;
    }

    /**
     * 个人法定代表人
     */
    public QYSAction setTypeLP() {
        this.type = "LP";
        return this;
    }

    /**
     * 审批
     */
    public QYSAction setTypeAudit() {
        this.type = "AUDIT";
        return this;
    }

    public QYSAction setName(String name) {
        this.name = name;
        return this;
    }

    public QYSAction setActionNo(String actionNo) {
        this.actionNo = actionNo;
        return this;
    }

    public QYSAction setSerialNo(Integer serialNo) {
        this.serialNo = serialNo;
        return this;
    }

    public QYSAction setSealId(Long sealId) {
        this.sealId = sealId;
        return this;
    }

    public QYSAction setSealIds(String sealIds) {
        this.sealIds = sealIds;
        return this;
    }

    /**
     * 公章名称
     */
    public QYSAction setSealNames(String sealNames) {
        this.sealNames = sealNames;
        return this;
    }

    /**
     * 公章后缀，印章后缀名称，单位盖章专用
     */
    public QYSAction setSealCategoryName(String sealCategoryName) {
        this.sealCategoryName = sealCategoryName;
        return this;
    }

    /**
     * 单位的ID
     */
    public QYSAction setSealOwner(Long sealOwner) {
        this.sealOwner = sealOwner;
        return this;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list are visible
     * through getLocations.
     */
    public QYSAction setLocations(List<QYSSignatoryRect> locations) {
        this.locations = locations;
        return this;
    }

    /**
     * Same reference semantics as setLocations: the list is stored, not copied.
     */
    public QYSAction setActionOperators(List<QYSActionOperator> actionOperators) {
        this.actionOperators = actionOperators;
        return this;
    }

    /**
     * Each getter returns the stored value directly, null when the matching setter was never
     * called.
     */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getActionNo() {
        return actionNo;
    }

    public Integer getSerialNo() {
        return serialNo;
    }

    public Long getSealId() {
        return sealId;
    }

    public String getSealIds() {
        return sealIds;
    }

    public String getSealNames() {
        return sealNames;
    }

    public String getSealCategoryName() {
        return sealCategoryName;
    }

    public Long getSealOwner() {
        return sealOwner;
    }

    public List<QYSSignatoryRect> getLocations() {
        return locations;
    }

    public List<QYSActionOperator> getActionOperators() {
        return actionOperators;
    }


}
