/*
 * On audit, loads each bill's source contract and sets fxyz_changestatus to H, fxyz_status to D
 * and fxyz_filestatus to A, then updates it. The fxyz_contractparameter record whose
 * fxyz_srcbillid equals the contract's id, if one exists, gets fxyz_processtatus H and fxyz_status
 * D, and fxyz_is_archive is set to false.
 */
package lbht.basic.business.operate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ContractRelieveOpPlugin extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Both fields are needed after the transaction to load the source contract.
        e.getFieldKeys().add("fxyz_srcbillid");
        e.getFieldKeys().add("fxyz_srcbillentity");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        //审核回写合同状态
        if("audit".equals(e.getOperationKey())&& e.getDataEntities()!=null)
        {
            DynamicObject[] bills =e.getDataEntities();
            for (int i = 0; i < bills.length; i++) {
                DynamicObject bill=bills[i];
                // Source id and form name are taken from the audited bill.
                DynamicObject srcBill = BusinessDataServiceHelper.loadSingle(bill.get("fxyz_srcbillid"),bill.getString("fxyz_srcbillentity"));
                srcBill.set("fxyz_changestatus","H");
                srcBill.set("fxyz_status","D");
                srcBill.set("fxyz_filestatus","A");

                // The contract is written before its id is used for the ledger lookup below.
                SaveServiceHelper.update(new DynamicObject[]{srcBill});
                // The ledger filter compares fxyz_srcbillid with the contract id as a string.
                QFilter[] filters={new QFilter("fxyz_srcbillid","=",srcBill.getString("id"))};
                DynamicObject contractAccount= BusinessDataServiceHelper.loadSingleFromCache("fxyz_contractparameter",filters);
                // With no matching ledger record only the contract is changed.
                if(contractAccount!=null){
                    //修改合同档案台账流程状态
                    contractAccount.set("fxyz_processtatus","H");
                    contractAccount.set("fxyz_status","D");
                    // false marks the ledger record as not archived.
                    contractAccount.set("fxyz_is_archive",false);

                    SaveServiceHelper.update(new DynamicObject[]{contractAccount});
                }

            }
        }
    }
}
