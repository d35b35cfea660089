/*
 * Names one operator and their contact for an action, with chained setters that return the same
 * object and getters that return null until set.
 */
package lbht.basic.common;

public class QYSActionOperator {
    private String operatorName;
    private String operatorContact;

    /**
     * Returns this so calls can be chained, as in new
     * QYSActionOperator().setOperatorName(n).setOperatorContact(c).
     */
    public QYSActionOperator setOperatorName(String operatorName) {
        this.operatorName = operatorName;
        return this;
    }

    public QYSActionOperator setOperatorContact(String operatorContact) {
        this.operatorContact = operatorContact;
        return this;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorContact() {
        return operatorContact;
    }

}
