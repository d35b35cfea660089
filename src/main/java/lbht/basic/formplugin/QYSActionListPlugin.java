/*
 * Gives the fxyz_cancel_default toolbar button its effect: it sets fxyz_is_default to "0" on the
 * selected rows, the opposite of the "1" written by the setdefault operation. registerListener
 * subscribes to tbmain clicks and itemClick routes the key. changeDefaultState loads the selected
 * records, writes the flag, saves them and refreshes the list.
 */
package lbht.basic.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QYSActionListPlugin extends AbstractListPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners("tbmain");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        switch (evt.getItemKey()) {
            case "fxyz_cancel_default":// 取消默认
                changeDefaultState("0");
                break;
        }
    }
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    // 修改默认值 状态
    private void changeDefaultState(String defaultStatus) {
        BillList billList = this.getControl("billlistap");
        ListSelectedRowCollection selectedRows = billList.getSelectedRows();
        int size = selectedRows.size();
        // With no selection only a tip is shown, but the list is still refreshed below.
        if (0 == size) {
            getView().showTipNotification("请至少选择一行数据！");
        } else {
            // Records are loaded by the selection's primary keys with the list's own entity type,
            // so the flag is written to the stored record rather than to the list row.
            DynamicObject[] arrays = BusinessDataServiceHelper.load(selectedRows.getPrimaryKeyValues(),billList.getEntityType());
            for (int i = 0; i < arrays.length; i++) {
                arrays[i].set("fxyz_is_default", defaultStatus);
            }
            SaveServiceHelper.update(arrays);
        }
        this.getView().updateView("billlistap");
    }


}
