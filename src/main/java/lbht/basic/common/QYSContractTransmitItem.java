/*
 * Private name and mobile of a copy recipient; no accessors are declared.
 */
package lbht.basic.common;

public class QYSContractTransmitItem {

    // 接收者手机号
    private String receiverMobile;
    // 接收者名称
    private String receiverName;
}
