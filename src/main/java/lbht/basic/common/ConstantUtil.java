/*
 * Holds one public string constant, TB_MAIN, whose value is tbmain.
 */
package lbht.basic.common;

public class ConstantUtil {

    public final static String TB_MAIN = "tbmain";


}
