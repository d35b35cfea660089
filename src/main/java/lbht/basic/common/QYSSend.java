/*
 * Describes a send request for a contract: the contract and business keys, tenant, stamper rule,
 * whether every stamper keyword is located, and the list of QYSStamper positions. Setters return
 * this for chaining and store values as given.
 */
package lbht.basic.common;

import java.util.List;

public class QYSSend {

    // 合同ID(可作为合同的唯一标识)
    private String contractId;
    // 三方ID(用来保存第三方业务Key)
    private String bizId;
    // 租户名称
    private String tenantName;
    // 签章规则(MUST_FORBID:禁止,MUST_ALLOW:允许,OPTIONAL:可选)
    private String stamperRule;
    // 是否定位所有签章关键字
    private Boolean locateAllStamperKeywords;
    // 签章位置信息
    private List<QYSStamper> stampers;

    /**
     * The contract id is a String here while QYSContract holds a Long, so a caller moving an id
     * between them must convert, for example with String.valueOf(contract.getContractId()).
     */
    public QYSSend setContractId(String contractId) {
        this.contractId = contractId;
        return this;
    }

    public QYSSend setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public QYSSend setTenantName(String tenantName) {
        this.tenantName = tenantName;
        return this;
    }

    /**
     * Stores any text unchecked; the three helpers below each fix it to one of MUST_FORBID,
     * MUST_ALLOW or OPTIONAL, the values listed on the field.
     */
    public QYSSend setStamperRule(String stamperRule) {
        this.stamperRule = stamperRule;
        return this;
    }

    public QYSSend setStamperRuleMustForbid() {
        this.stamperRule = "MUST_FORBID";
        return this;
    }

    public QYSSend setStamperRuleMustAllow() {
        this.stamperRule = "MUST_ALLOW";
        return this;
    }

    public QYSSend setStamperRuleOptional() {
        this.stamperRule = "OPTIONAL";
        return this;
    }

    public QYSSend setLocateAllStamperKeywords(Boolean locateAllStamperKeywords) {
        this.locateAllStamperKeywords = locateAllStamperKeywords;
        return this;
    }

    public QYSSend setStampers(List<QYSStamper> stampers) {
        this.stampers = stampers;
        return this;
    }

    public String getContractId() {
        return contractId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getStamperRule() {
        return stamperRule;
    }

    public Boolean getLocateAllStamperKeywords() {
        return locateAllStamperKeywords;
    }

    public List<QYSStamper> getStampers() {
        return stampers;
    }
}
