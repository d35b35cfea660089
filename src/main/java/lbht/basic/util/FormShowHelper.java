/*
 * Builds a FormShowParameter that opens the given form id inside the container control named by
 * targetKey, and returns it without showing it.
 */
package lbht.basic.util;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

/**
 * packageName lbht.basic.util
 * 表单打开
 */
public class FormShowHelper {

    /**
     *  打开表单到表单容器
     */
    public static FormShowParameter createFormInContainer (String bill, String targetKey) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(bill);
        parameter.getOpenStyle().setShowType(ShowType.InContainer);
        parameter.getOpenStyle().setTargetKey(targetKey);
        return parameter;
    }


}
