/*
 * Identifies who receives a message by name, contact and contact type. Construction requires the
 * contact and type, the name being optional, and the setters return this so values can be adjusted
 * in a chain.
 */
package lbht.basic.common;

public class QYSReceiver {

    // 接收者名称
    private String name;
    // 接收者联系方式
    private String contact;
    // 联系方式类型(MOBILE:手机号，EMAIL:邮箱)
    private String contactType;

    /**
     * Leaves name null; call setName afterwards if one is needed.
     */
    public QYSReceiver(String contact, String contactType) {
        this.contact = contact;
        this.contactType = contactType;
    }

    public QYSReceiver(String name, String contact, String contactType) {
        this.name = name;
        this.contact = contact;
        this.contactType = contactType;
    }

    public String getName() {
        return name;
    }

    public QYSReceiver setName(String name) {
        this.name = name;
        return this;
    }

    public String getContact() {
        return contact;
    }

    public QYSReceiver setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public String getContactType() {
        return contactType;
    }

    /**
     * Fixes the type to MOBILE, or in the next helper to EMAIL, sparing callers the literals;
     * setContactType below stores any string unchecked.
     */
    public QYSReceiver setContactTypeMobile() {
        this.contactType = "MOBILE";
        return this;
    }

    public QYSReceiver setContactTypeEMAIL() {
        this.contactType = "EMAIL";
        return this;
    }

    public QYSReceiver setContactType(String contactType) {
        this.contactType = contactType;
        return this;
    }
}
