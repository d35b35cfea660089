/*
 * afterBindData reorders the fxyz_blacklistlog entry so the newest operation comes first.
 * beforeDoOperation applies only to forms opened with the custom parameter fxyz_otherside_view.
 * There it requires exactly one default bank row in fxyz_customerbank before save or submit, and
 * copies that row's values into header fields. itemClick only delegates to the base class.
 */
package lbht.basic.formplugin;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

public class OthersideFormPlugin extends AbstractBillPlugIn {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners("tbmain");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObjectCollection dynamicObjectCollection = (DynamicObjectCollection) this.getModel().getValue("fxyz_blacklistlog");
        // The entry is cleared so its rows can be re-added in sorted order. The cleared rows are
        // then read back from the same collection's deleted-row list, which still holds the
        // original log values.
        this.getModel().deleteEntryData("fxyz_blacklistlog");
        List<DynamicObject> list = dynamicObjectCollection.getDeleteRows();
        if (list.size() > 0) {
            // Comparing b to a sorts in descending order: rows timed 09:00 and 10:00 come back
            // with 10:00 first.
            Collections.sort(list, (a, b) -> (b.getDate("fxyz_operationtime").compareTo(a.getDate("fxyz_operationtime"))));
            for (int i = 0; i < list.size(); ++i) {
                // Each copied row gets a fresh entry-row index, and only these four fields are
                // carried over.
                int index = this.getModel().createNewEntryRow("fxyz_blacklistlog");
                this.getModel().setValue("fxyz_operator", list.get(i).get("fxyz_operator"), index);
                this.getModel().setValue("fxyz_operationtime", list.get(i).get("fxyz_operationtime"), index);
                this.getModel().setValue("fxyz_operatestate", list.get(i).get("fxyz_operatestate"), index);
                this.getModel().setValue("fxyz_operationlog", list.get(i).get("fxyz_operationlog"), index);
            }
            this.getView().updateView("fxyz_blacklistlog");
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object otherside_view = this.getView().getFormShowParameter().getCustomParam("fxyz_otherside_view");
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        // The check runs only for save and submit, and only when the parameter is present and
        // non-empty. Other forms and operations pass unchecked.
        if (otherside_view != null && otherside_view.toString().length() > 0 && ("save".equals(operateKey) || "submit".equals(operateKey))) {
            DynamicObjectCollection entryRows = this.getModel().getEntryEntity("fxyz_customerbank");
            List<DynamicObject> list = entryRows.stream().filter(t -> t.getBoolean("fxyz_isdefault_bank")).collect(Collectors.toList());
            // Zero defaults cancels with the "must set one default" tip and two defaults cancels
            // with the "only one default" tip. Exactly one lets the operation go on.
            if (list.size() != 1) {
                args.setCancel(true);
                this.getView().showTipNotification(list.isEmpty() ? "银行信息必须设置一个默认！" : "银行信息默认只能有一个！");
            }else if (list.size() == 1){
                // fxyz_accounta receives the row's fxyz_bankaccount and fxyz_bank receives its
                // fxyz_accountname. This happens before the operation proceeds, so the header
                // carries these values into the save or submit.
                this.getModel().setValue("fxyz_accounta",list.get(0).getString("fxyz_bankaccount"));
                this.getModel().setValue("fxyz_bank",list.get(0).getString("fxyz_accountname"));
            }
        }
    }


}
