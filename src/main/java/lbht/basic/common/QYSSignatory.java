/*
 * Describes one signer of a contract: whether a company or a person, its name, category, signer
 * number, receiver details, certificate number, expiry, message template and signing actions.
 * Setters return this for chaining and store values as given, lists by reference. Some facts can
 * be supplied twice, as receiverName and contact beside the receiver object, and nothing here
 * keeps those copies in step.
 */
package lbht.basic.common;

import java.util.List;

public class QYSSignatory {

    // 合同ID
    private Long contractId;
    // 签署人类型
    // COMPANY(企业)、PERSONAL(个人)
    private String tenantType;
    // 签署人名称
    // 1. tenantType为COMPANY(企业)时，该字段为企业名称
    // 2. tenantType为PERSONAL(个人)时，该字段是指名字
    private String tenantName;
    // 合同模板类型编号
    private String categoryId;
    // 签署人流水号(可作为签署人在合同中的唯一标识)
    private String signatoryNo;
    // 接收者名称或手机号
    private String receiverName;

    // 接收者信息
    private QYSReceiver receiver;
    // 手机号
    private String contact;
    // 证书流水号
    private String serialNo;
    // 签署人流程过期时间
    private Integer expireTime;
    // 短信提醒模板
    private Integer msgCode;
    // 签署动作
    private List<QYSAction> actions;


    /**
     * tenantType has no general setter, so only this method and setTenantTypePersonal can set it;
     * its value is therefore always null, COMPANY or PERSONAL.
     */
    public QYSSignatory setTenantTypeCompany() {
        this.tenantType = "COMPANY";
        return this;
    }

    public QYSSignatory setTenantTypePersonal() {
        this.tenantType = "PERSONAL";
        return this;
    }

    public QYSSignatory setTenantName(String tenantName) {
        this.tenantName = tenantName;
        return this;
    }

    public QYSSignatory setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public QYSSignatory setSignatoryNo(String signatoryNo) {
        this.signatoryNo = signatoryNo;
        return this;
    }

    public QYSSignatory setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public QYSSignatory setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public QYSSignatory setSerialNo(String serialNo) {
        this.serialNo = serialNo;
        return this;
    }

    public QYSSignatory setActions(List<QYSAction> actions) {
        this.actions = actions;
        return this;
    }

    public QYSSignatory setContractId(Long contractId) {
        this.contractId = contractId;
        return this;
    }

    /**
     * Takes an Integer, whereas QYSContract stores its expireTime as a date-time String, so the
     * two are not interchangeable.
     */
    public QYSSignatory setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    /**
     * An Integer here but a String in QYSContract.setMsgCode, so moving a template code between
     * them needs a conversion.
     */
    public QYSSignatory setMsgCode(Integer msgCode) {
        this.msgCode = msgCode;
        return this;
    }

    /**
     * Stored independently of setContact and setReceiverName; changing either of those does not
     * update the receiver's own contact or name.
     */
    public QYSSignatory setReceiver(QYSReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    public QYSReceiver getReceiver() {
        return receiver;
    }

    public Integer getMsgCode() {
        return msgCode;
    }

    public String getTenantType() {
        return tenantType;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSignatoryNo() {
        return signatoryNo;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getContact() {
        return contact;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public List<QYSAction> getActions() {
        return actions;
    }

    public Long getContractId() {
        return contractId;
    }

    public Integer getExpireTime() {
        return expireTime;
    }
}
