/*
 * Guards save and submit on a bill. When the record is not flagged global, it must have a group.
 * If it has none, the user sees a tip that the group cannot be empty and the operation is
 * cancelled.
 */
package lbht.basic.formplugin;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

public class VariableLibraryFormPlugin extends AbstractBillPlugIn {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        // Operations whose source is not a FormOperate pass through unchecked.
        if(args.getSource() instanceof FormOperate){
            FormOperate formOp = (FormOperate)args.getSource();
            String operateKey = formOp.getOperateKey();
            if(operateKey.equals("save") || operateKey.equals("submit")){

                DynamicObject obj = this.getModel().getDataEntity();

                boolean isglobal = obj.getBoolean("fxyz_isglobal");

                // Records flagged global skip the check, so they may be saved or submitted without
                // a group.
                if(!isglobal){
                    DynamicObject group = obj.getDynamicObject("group");
                    if(group==null){
                        this.getView().showTipNotification("分组不能为空！");
                        // Cancelling here stops the save or submit before it runs.
                        args.setCancel(true);
                        return;
                    }
                }
            }
        }
    }
}
