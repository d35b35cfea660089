/*
 * On audit, appends each material row of the bill's fxyz_entryentity1 to the source contract's
 * fxyz_bdw entries with change type B. When a fxyz_contractparameter ledger record exists, it also
 * appends a matching row to that record's fxyz_entryentity1. For each row it computes the untaxed
 * amount and the tax, sums them with the row totals, and adds the sums to the contract's existing
 * amount, total amount and tax. Only the sum of untaxed amounts is added to the ledger record.
 */
package lbht.basic.business.operate;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SideAgreementPlugin extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("fxyz_srcbillid");
        e.getFieldKeys().add("fxyz_srcbillentity");
        // The material fields are listed so the operation loads them for the rows read below.
        e.getFieldKeys().add("fxyz_materialname");
        e.getFieldKeys().add("fxyz_material_code");
        e.getFieldKeys().add("fxyz_categoryname");
        e.getFieldKeys().add("fxyz_materialdesc");
        e.getFieldKeys().add("fxyz_materialmodelnum");
        e.getFieldKeys().add("fxyz_materialtype");
        e.getFieldKeys().add("fxyz_brand");
        e.getFieldKeys().add("fxyz_qty");
        e.getFieldKeys().add("fxyz_unit");
        e.getFieldKeys().add("fxyz_taxprice");
        e.getFieldKeys().add("fxyz_untaxedprice");
        e.getFieldKeys().add("fxyz_amount");
        e.getFieldKeys().add("fxyz_rowrate");

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        if("audit".equals(e.getOperationKey())&& e.getDataEntities()!=null){
            DynamicObject[] bills =e.getDataEntities();

            for (int i = 0; i < bills.length; i++) {

                DynamicObject bill=bills[i];
                //获取合同及合同档案台账
                DynamicObject srcBill = BusinessDataServiceHelper.loadSingle(bill.get("fxyz_srcbillid"),bill.getString("fxyz_srcbillentity"));
                // The ledger record may be null, and every later use of it is guarded by a null
                // check.
                DynamicObject contractAccount= BusinessDataServiceHelper.loadSingleFromCache("fxyz_contractparameter",new QFilter[]{new QFilter("fxyz_srcbillid","=",srcBill.getString("id"))});
                //回写合同变更物料信息
                //获取单据物料信息集合
                DynamicObjectCollection billentrys=bill.getDynamicObjectCollection("fxyz_entryentity1");
                //获取合同物料列表
                DynamicObjectCollection bdws=srcBill.getDynamicObjectCollection("fxyz_bdw");
                //获取合同档案物料
                DynamicObjectCollection contractAccountbdws=contractAccount==null?null:contractAccount.getDynamicObjectCollection("fxyz_entryentity1");
                //预定义合同变更金额，为金额、含税总金额、税金
                BigDecimal amount= BigDecimal.ZERO;
                // The three totals restart at zero for each bill, so one bill's rows are never
                // added to another contract.
                BigDecimal totalamount= BigDecimal.ZERO;
                BigDecimal tax= BigDecimal.ZERO;
                // Each bill row adds one new contract row and, when the ledger exists, one ledger
                // row. Existing rows are left as they are.
                for (DynamicObject billentry : billentrys) {
                    // Example: untaxed price 10 and quantity 3 give an untaxed amount of 30. A row
                    // fxyz_amount of 33.9 then gives a tax of 3.9. The zero starting values are
                    // overwritten by these results.
                    BigDecimal billentryamount=BigDecimal.ZERO;
                    BigDecimal billentrytax=BigDecimal.ZERO;
                    //计算不含税合计=不含税单价*数量
                   billentryamount=billentry.getBigDecimal("fxyz_untaxedprice").multiply(billentry.getBigDecimal("fxyz_qty"));
                   //计算税额=合计-不含税合计
                    billentrytax=billentry.getBigDecimal("fxyz_amount").subtract(billentryamount);
                    //创建合同物料行对象
                    DynamicObject bdw=new DynamicObject(bdws.getDynamicObjectType());
                    // New rows are marked with change type B.
                    bdw.set("fxyz_bdwchangetype","B");
                    //获取内容
                    bdw.set("fxyz_material_code",billentry.getString("fxyz_material_code"));
                    bdw.set("fxyz_materialname",billentry.getString("fxyz_materialname"));
                    bdw.set("fxyz_unit",billentry.get("fxyz_unit"));
                    bdw.set("fxyz_qty",billentry.getBigDecimal("fxyz_qty"));
                    bdw.set("fxyz_taxprice",billentry.getBigDecimal("fxyz_taxprice"));
                    bdw.set("fxyz_price",billentry.getBigDecimal("fxyz_untaxedprice"));
                    bdw.set("fxyz_rowrate",billentry.getBigDecimal("fxyz_rowrate"));
                    // The untaxed amount goes to fxyz_amountfield, the difference to fxyz_rowtax,
                    // and the bill's fxyz_amount to fxyz_totalamountield.
                    bdw.set("fxyz_amountfield",billentryamount);
                    bdw.set("fxyz_rowtax",billentrytax);
                    bdw.set("fxyz_totalamountield",billentry.getBigDecimal("fxyz_amount"));
                    //提交到物料集合中
                    bdws.add(bdw);
                    // contractAccountbdws is non-null only when contractAccount is, so this check
                    // also protects its use.
                    if(contractAccount!=null){
                        //合同档案物料行
                        DynamicObject contractAccountbdw=new DynamicObject(contractAccountbdws.getDynamicObjectType());
                        contractAccountbdw.set("fxyz_materialnum",billentry.getString("fxyz_material_code"));
                        contractAccountbdw.set("fxyz_materialname",billentry.getString("fxyz_materialname"));
                        // Model number and type are joined with no separator.
                        contractAccountbdw.set("fxyz_model",billentry.getString("fxyz_materialmodelnum")+billentry.getString("fxyz_materialtype"));
                        contractAccountbdw.set("fxyz_unit",billentry.get("fxyz_unit"));
                        contractAccountbdw.set("fxyz_qty",billentry.getBigDecimal("fxyz_qty"));
                        contractAccountbdw.set("fxyz_taxprice",billentry.getBigDecimal("fxyz_taxprice"));
                        contractAccountbdw.set("fxyz_amounttotal",billentry.getBigDecimal("fxyz_amount"));
                        contractAccountbdw.set("fxyz_rowtax",billentrytax);
                        contractAccountbdw.set("fxyz_price",billentry.getBigDecimal("fxyz_untaxedprice"));
                        contractAccountbdw.set("fxyz_rowrate",billentry.getBigDecimal("fxyz_rowrate"));
                        contractAccountbdw.set("fxyz_amountof",billentryamount);
                        contractAccountbdws.add(contractAccountbdw);
                    }
                    //金额累加
                    totalamount=totalamount.add(billentry.getBigDecimal("fxyz_amount"));
                    // With the example row, the totals grow by 30 untaxed, 33.9 with tax and 3.9
                    // tax.
                    amount=amount.add(billentryamount);
                    tax=tax.add(billentrytax);

                }

                //合同信息修改
                srcBill.set("fxyz_bdw",bdws);
                //修改合同变更金额、含税变更金额、税额
                srcBill.set("fxyz_amount",amount.add(srcBill.getBigDecimal("fxyz_amount")));
                // Each total is added to the contract's stored value rather than replacing it, so
                // auditing the same bill twice would add the rows and amounts twice.
                srcBill.set("fxyz_totalamount",totalamount.add(srcBill.getBigDecimal("fxyz_totalamount")));
                srcBill.set("fxyz_tax",tax.add(srcBill.getBigDecimal("fxyz_tax")));

                // fxyz_filestatus is set to A on every audited bill's contract.
                srcBill.set("fxyz_filestatus","A");
                // The contract is saved with its new rows and totals before the ledger record is
                // written.
                SaveServiceHelper.save(new DynamicObject[]{srcBill});
                if(contractAccount!=null){
                    //合同档案台账修改
                    contractAccount.set("fxyz_entryentity1",contractAccountbdws);
                    // The ledger record's fxyz_amount grows by the untaxed sum only. Its tax and
                    // total-with-tax fields are not changed here.
                    contractAccount.set("fxyz_amount",amount.add(contractAccount.getBigDecimal("fxyz_amount")));
                    // false marks the ledger record as not archived.
                    contractAccount.set("fxyz_is_archive",false);

                    SaveServiceHelper.save(new DynamicObject[]{contractAccount});
                }
            }
        }
    }
}
