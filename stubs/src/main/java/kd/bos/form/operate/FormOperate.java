// Stand-in for Kingdee Cosmic kd.bos.form.operate.FormOperate: an operation invoked on a form or list (source of Before/AfterDoOperation).
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public class FormOperate {
    private final String operateKey;
    private final String operationType;
    private OperateOption option;
    private final IFormView view;
    private ListSelectedRowCollection listSelectedData;

    public FormOperate(String operateKey, String operationType, OperateOption option, IFormView view) {
        this.operateKey = operateKey;
        this.operationType = operationType;
        this.option = option == null ? OperateOption.create() : option;
        this.view = view;
    }
    public String getOperateKey() { return operateKey; }
    public OperateOption getOption() { return option; }
    public ListSelectedRowCollection getListSelectedData() { return listSelectedData; }
    public void setListSelectedData(ListSelectedRowCollection rows) { this.listSelectedData = rows; }
}
