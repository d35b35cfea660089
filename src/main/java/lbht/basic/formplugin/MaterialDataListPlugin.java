/*
 * Opens the material distribution dialog from a list toolbar and reads back its selections.
 * Clicking fxyz_mastermaterial shows the fxyz_materialdistribution form as a floating window with
 * a close callback. When that form closes, closedCallBack takes a map holding two selected-row
 * collections, for materials and organisations. It turns each row's primary key into a string and
 * shows a notification.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.plugin.AbstractListPlugin;

public class MaterialDataListPlugin extends AbstractListPlugin {

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // Other toolbar items pass through here unchanged after the base handling.
        if (itemKey.equals("fxyz_mastermaterial")) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("fxyz_materialdistribution");
            showParameter.setCaption("物料分配去向设置");
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            // The callback carries the same key as the toolbar item. This plugin's closedCallBack
            // does not check that key.
            showParameter.setCloseCallBack(new CloseCallBack(this, "fxyz_mastermaterial"));
            getView().showForm(showParameter);
        }


    }


    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        // A dialog closed without returning data, as its cancel button does, gives null here, and
        // the method returns before reading any rows.
        if (null == returnData || returnData.isEmpty()) {
            return;
        }
        //主物料
        ListSelectedRowCollection materialRows = (ListSelectedRowCollection) returnData.get("fxyz_billlistap");
        //组织
        ListSelectedRowCollection orgRows = (ListSelectedRowCollection) returnData.get("fxyz_billlistap1");

        // The map keys used above are the list control keys that the dialog puts in its returned
        // map, so the two must stay in step.
        List<String> materialIds = new ArrayList<>();
        // Each primary key is stored as its string form. For example, a key of 1001 becomes
        // "1001".
        for (int i = 0; i < materialRows.size(); i++) {
           materialIds.add(materialRows.get(i).getPrimaryKeyValue().toString());
        }
        List<String> orgIds = new ArrayList<>();
        for (int i = 0; i < orgRows.size(); i++) {
            orgIds.add(orgRows.get(i).getPrimaryKeyValue().toString());
        }
        // The success notification is shown as soon as the id lists have been built.
        this.getView().showSuccessNotification(ResManager.loadKDString("物料同步中！", "PickingOrderFromPlugin_0", "ICARE"));
    }

}
