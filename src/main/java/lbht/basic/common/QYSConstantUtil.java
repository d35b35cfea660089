/*
 * Holds three fixed identifier strings as public constants; the class has no other members.
 */
package lbht.basic.common;

public class QYSConstantUtil {

    public static final String ID_CUSTOMER_DESIGN = "2950309345303392259";
    public static final String ID_CUSTOMER_DESIGN_PUBLIC = "2952138776484315267";
    public static final String ID_TWO_COMPANY = "2949144464552050784";
}
