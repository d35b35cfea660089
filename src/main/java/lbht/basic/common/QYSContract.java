/*
 * Describes a contract as a chained builder: each setter stores one value and returns this, so a
 * caller can write new QYSContract().setSubject(s).setSend(true) in one expression. It gathers the
 * subject, number, business key, category, document ids, signing order, times, creator details,
 * signatories and copy recipients. Nothing here validates or converts values; every field stays
 * null until its setter runs, and lists are kept as the reference passed in.
 */
package lbht.basic.common;

import java.util.List;

public class QYSContract {

    // 合同ID(可作为合同的唯一标识)
    private Long contractId;
    // 合同主题(合同名称)
    private String subject;
    // 合同编号
    private String sn;
    // 三方ID(用来保存第三方业务Key)
    private String bizId;
    // 合同模板类型编号
    private String categoryId;
    // 合同模板类型名称
    private String categoryName;

    /**
     * Kept alongside categoryId and categoryName; setCategory does not touch those two strings,
     * nor do their setters touch this object, so the two forms can disagree if only one is set.
     */
    private QYSCategory category;
    // 是否发送
    private Boolean send;
    // 签署顺序要求(true:按签署人顺序依次发起签约;false:同时向所有签署人发起签约)
    private Boolean ordinal;
    // 文档文件ID
    private List<Long> documents;
    // 合同过期时间，如2017-01-03 13:19:05
    private String expireTime;
    // 结束时间，如2017-01-03 13:19:05
    private String endTime;
    // 创建人姓名
    private String creatorName;
    // 创建人联系方法
    private String creatorContact;
    // 租户名称
    private String tenantName;
    private String signAll;
    // 短信提醒模板
    private String msgCode;
    // 签署人关联
    private List<QYSSignatory> signatories;
    // 抄送人
    private List<QYSContractTransmitItem> transmitters;

    public QYSContract setContractId(Long contractId) {
        this.contractId = contractId;
        return this;
    }

    public QYSContract setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public QYSContract setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public QYSContract setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public QYSContract setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public QYSContract setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    /**
     * Per the field's note, true means signatories are approached in list order and false means
     * all at once, so when true the order of the list given to setSignatories is the signing
     * order.
     */
    public QYSContract setOrdinal(Boolean ordinal) {
        this.ordinal = ordinal;
        return this;
    }

    public QYSContract setSend(Boolean send) {
        this.send = send;
        return this;
    }

    /**
     * Keeps the caller's list itself, not a copy; adding to that list afterwards changes what this
     * contract holds.
     */
    public QYSContract setDocuments(List<Long> documents) {
        this.documents = documents;
        return this;
    }

    /**
     * The time is plain text and is not parsed here, so a value in any other form than the
     * documented one, such as 2017-01-03 13:19:05, passes through unchanged.
     */
    public QYSContract setExpireTime(String expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public QYSContract setCreatorName(String creatorName) {
        this.creatorName = creatorName;
        return this;
    }

    public QYSContract setCreatorContact(String creatorContact) {
        this.creatorContact = creatorContact;
        return this;
    }

    public QYSContract setTenantName(String tenantName) {
        this.tenantName = tenantName;
        return this;
    }

    public QYSContract setSignAll(String signAll) {
        this.signAll = signAll;
        return this;
    }

    public QYSContract setMsgCode(String msgCode) {
        this.msgCode = msgCode;
        return this;
    }

    public QYSContract setSignatories(List<QYSSignatory> signatories) {
        this.signatories = signatories;
        return this;
    }

    public QYSContract setTransmitters(List<QYSContractTransmitItem> transmitters) {
        this.transmitters = transmitters;
        return this;
    }

    public QYSContract setCategory(QYSCategory category) {
        this.category = category;
        return this;
    }

    public QYSContract setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public QYSCategory getCategory() {
        return category;
    }

    public Long getContractId() {
        return contractId;
    }

    public String getSubject() {
        return subject;
    }

    public String getSn() {
        return sn;
    }

    public String getBizId() {
        return bizId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the boxed value, so it is null when setSend was never called; unboxing that into a
     * boolean throws NullPointerException.
     */
    public Boolean isSend() {
        return send;
    }

    public Boolean isOrdinal() {
        return ordinal;
    }

    public List<Long> getDocuments() {
        return documents;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorContact() {
        return creatorContact;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getSignAll() {
        return signAll;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public List<QYSSignatory> getSignatories() {
        return signatories;
    }

    public List<QYSContractTransmitItem> getTransmitters() {
        return transmitters;
    }
}
