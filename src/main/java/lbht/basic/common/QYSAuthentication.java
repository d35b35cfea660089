/*
 * Holds the inputs of a company authentication request: the applicant as a QYSReceiver, the
 * company's name, credit code and legal representative, the page to open afterwards, whether a
 * close button shows, which fields may be edited and the page language. Its setters return void,
 * so values are set in separate statements rather than one chain.
 */
package lbht.basic.common;

/**
 * Fields have package access, so other classes in lbht.basic.common can read or write them without
 * the accessors.
 */
public class QYSAuthentication {

    // 申请人
    QYSReceiver applicant;
    // 公司名称
    String companyName;
    // 统一信用代码
    String registerNo;
    // 法定代表人
    String legalPerson;
    // 认证完成后跳转目标页地址url
    String callbackUrl;
    // 是否需要显示关闭按钮
    Boolean closeButton;

    // 可选修改字段列表
    // 参数: companyname(公司名称)，registerno(注册号)，legalperson(法人名称)
    String modifyFields;
    // 页面语言，可选zh_CN和en_US
    String lang;

    public QYSReceiver getApplicant() {
        return applicant;
    }

    public void setApplicant(QYSReceiver applicant) {
        this.applicant = applicant;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /**
     * Returns a boxed Boolean that stays null until set; unboxing it before then throws
     * NullPointerException.
     */
    public Boolean getCloseButton() {
        return closeButton;
    }

    public void setCloseButton(Boolean closeButton) {
        this.closeButton = closeButton;
    }

    public String getModifyFields() {
        return modifyFields;
    }

    public void setModifyFields(String modifyFields) {
        this.modifyFields = modifyFields;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
