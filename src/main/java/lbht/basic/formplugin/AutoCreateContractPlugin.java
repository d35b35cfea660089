/*
 * Bill-form handler that, after the edit_donothing operation, lets the user pick a contract
 * classification in a modal form and then creates a contract through an integration flow.
 * afterDoOperation checks the bill status and opens the picker. closedCallBack reads the picker's
 * return map under action id fxyz_edit. dispatch calls the flow, sets this bill to status B,
 * copies the new contract's bill number into fxyz_contractno and opens the contract in a new tab.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class AutoCreateContractPlugin extends AbstractBillPlugIn{

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs ) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if ("edit_donothing".equals(afterDoOperationEventArgs.getOperateKey())) {
            String billStatus = (String) getModel().getValue("billstatus");
            // Only a bill in status A may push a contract; any other status shows a tip and opens
            // nothing.
            if ("A".equals(billStatus)) {
                // The action id fxyz_edit given here must match the id checked in closedCallBack,
                // or the callback ignores the picker's result.
                showSelectContract("fxyz_contractclassify", String.valueOf(getModel().getValue("id")), "fxyz_edit");
            } else
                getView().showTipNotification("该数据已下推过合同！");
        }
    }

    /**
     * 选择合同类型
     *
     */
    private void showSelectContract(String formId, String pk, String btnname) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.setCustomParam("pk", pk);
        // The source form id is fixed here, whereas the list variant passes the list's own bill
        // form id.
        showParameter.setCustomParam("billFormId", "fxyz_singlepurchase");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, btnname));
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent){
        super.closedCallBack(closedCallBackEvent);
        Map<String,Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        if ("fxyz_edit".equals(closedCallBackEvent.getActionId())) {
            // A null or empty return map leads to no action.
            if(null != returnData && !returnData.isEmpty()) {
                // The map must carry pk, newbillFormId, secondlevel and threelevel; pk and
                // newbillFormId are read through toString.
                String pk = returnData.get("pk").toString();
                String newbillFormId = returnData.get("newbillFormId").toString();
                DynamicObject secondlevel = (DynamicObject) returnData.get("secondlevel");
                DynamicObject threelevel = (DynamicObject) returnData.get("threelevel");
                dispatch(pk, newbillFormId, secondlevel, threelevel);
            }
        }
    }

    /**
     * 自动下推合同
     */
    private void dispatch(String pk, String newbillFormId, DynamicObject secondlevel, DynamicObject threelevel) {
        List<Object> paramsList = new ArrayList<Object>();
        paramsList.add(pk);
        // The contract entity number comes from the second-level choice's fxyz_metadatacode; the
        // parameters go in the order source pk, that entity number, then the third-level number.
        String billType = secondlevel.getDynamicObject("fxyz_metadatacode").getString("number");
        paramsList.add(billType);
        paramsList.add(threelevel.getString("number"));
        // Runs flow contract_from_jcyg_create through the isc service and expects a map whose
        // output entry holds a result map with the new id.
        HashMap result = (HashMap)DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "execute", new Object[]{"contract_from_jcyg_create", paramsList});
        // Each level is null-checked, so a missing result, output or result entry leaves id null
        // and leads to the error notification.
        HashMap<String, Object> outPuts = result == null ? null : (HashMap)result.get("output");
        HashMap<String, Object> billSaveResult = outPuts == null ? null : (HashMap)outPuts.get("result");
        String id = billSaveResult == null ? null : (String)billSaveResult.get("id");

        // An empty id string counts as failure, the same as null.
        if (id != null && id.length() > 0) {
            // Status B is set on the model and stored by the view's save operation, so a later
            // edit_donothing shows the already-pushed tip.
            getModel().setValue("billstatus", "B");
            getView().invokeOperation("save");
            // Reloads the new contract with only billno and fxyz_contractno and saves it with
            // fxyz_contractno set equal to billno.
            DynamicObject createData = BusinessDataServiceHelper.loadSingle(Long.parseLong(id), billType, "billno, fxyz_contractno");
            createData.set("fxyz_contractno", createData.getString("billno"));
            SaveServiceHelper.save(new DynamicObject[]{createData});
            // Refreshes this bill after both saves, then opens the new contract for editing in a
            // new main tab.
            getView().invokeOperation("refresh");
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
