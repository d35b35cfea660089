/*
 * List-page counterpart of the single-bill contract push. The fxyz_edit toolbar item needs exactly
 * one selected row and opens the contract classification picker for that row. After the picker
 * closes, the same integration flow runs. Here the source bill is loaded from the database by pk
 * and saved there instead of through a form model, and the list is reloaded after dispatch
 * returns. The action id fxyz_edit links the item, the picker's close callback and the check in
 * closedCallBack.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class AutoCreateContractsListPlugin extends AbstractListPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        // itemClick reads row 0 of the selection, so zero or several selected rows show a tip and
        // cancel the click.
        if (itemKey.equals("fxyz_edit")) {
            if (this.getSelectedRows().size() != 1) {
                this.getView().showTipNotification("请选择一条合同数据!");
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if (itemKey.equals("fxyz_edit")) {
            IListView ilv = (IListView) this.getView();
            // The status comes from the selected list row; only status A opens the picker.
            String billStatus = this.getSelectedRows().get(0).getBillStatus();
            if ("A".equals(billStatus)) {
                // Passes the row's primary key as a string and the list's bill form id, so the
                // picker receives the entity the row belongs to.
                showSelectContract("fxyz_contractclassify", this.getSelectedRows().get(0).getPrimaryKeyValue().toString()
                        , ilv.getBillFormId(), "fxyz_edit");
            } else
                getView().showTipNotification("该数据已下推过合同！");
        }
    }

    /**
     * 选择合同类型
     *
     */
    private void showSelectContract(String formId, String pk, String billFormId, String btnname) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.setCustomParam("pk", pk);
        showParameter.setCustomParam("billFormId", billFormId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, btnname));
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent){
        super.closedCallBack(closedCallBackEvent);
        Map<String,Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        // The return map must carry pk, newbillFormId, secondlevel and threelevel, as in the bill
        // plugin.
        if ("fxyz_edit".equals(closedCallBackEvent.getActionId())) {
            if(null != returnData && !returnData.isEmpty()) {
                String pk = returnData.get("pk").toString();
                String newbillFormId = returnData.get("newbillFormId").toString();
                DynamicObject secondlevel = (DynamicObject) returnData.get("secondlevel");
                DynamicObject threelevel = (DynamicObject) returnData.get("threelevel");
                dispatch(pk, newbillFormId, secondlevel, threelevel);
                // Reloads the list after dispatch, whether the flow succeeded or failed.
                reload();
            }
        }
    }

    /**
     * 自动下推合同
     */
    private void dispatch(String pk, String newbillFormId, DynamicObject secondlevel, DynamicObject threelevel) {
        List<Object> paramsList = new ArrayList<Object>();
        paramsList.add(pk);
        String billType = secondlevel.getDynamicObject("fxyz_metadatacode").getString("number");
        paramsList.add(billType);
        paramsList.add(threelevel.getString("number"));
        // Same flow call and parameter order as the bill plugin: source pk, entity number from
        // fxyz_metadatacode, then the third-level number.
        HashMap result = (HashMap)DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "execute", new Object[]{"contract_from_jcyg_create", paramsList});
        HashMap<String, Object> outPuts = result == null ? null : (HashMap)result.get("output");
        HashMap<String, Object> billSaveResult = outPuts == null ? null : (HashMap)outPuts.get("result");
        // A null at any level of result, output or result leaves id null and ends in the error
        // notification.
        String id = billSaveResult == null ? null : (String)billSaveResult.get("id");

        if (id != null && id.length() > 0) {
            // Loads the source as fxyz_singlepurchase by pk, whatever the list's own bill form id
            // is, and saves status B to it directly.
            DynamicObject singlePurchase = BusinessDataServiceHelper.loadSingle(Long.parseLong(pk), "fxyz_singlepurchase");
            singlePurchase.set("billstatus", "B");
            SaveServiceHelper.save(new DynamicObject[]{singlePurchase});
            // Copies the new contract's billno into fxyz_contractno, using a partial load of just
            // those two fields.
            DynamicObject createData = BusinessDataServiceHelper.loadSingle(Long.parseLong(id), billType, "billno, fxyz_contractno");
            createData.set("fxyz_contractno", createData.getString("billno"));
            SaveServiceHelper.save(new DynamicObject[]{createData});
            // Refresh runs on the list view here; the reload in closedCallBack follows once this
            // method returns.
            getView().invokeOperation("refresh");
            // Opens the created contract in edit mode on a new main tab.
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setFormId(newbillFormId);
            showParameter.setPkId(Long.parseLong(id));
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setStatus(OperationStatus.EDIT);
            getView().showForm(showParameter);
        } else {
            getView().showErrorNotification("创建失败！");
        }
    }
}
