/*
 * Sets fxyz_is_default to "1" on every record of a "setdefault" operation. onPreparePropertys adds
 * the fields the operation reads to the loaded field list. Inside the operation transaction,
 * beginOperationTransaction writes the flag and saves the records through
 * SaveServiceHelper.update. Other operation keys leave the data unchanged, and records outside the
 * batch keep their flag.
 */
package lbht.basic.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QYSActionDefaultOperatorPlugin extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // 签署行为
        e.getFieldKeys().add("fxyz_sign_obj");
        // 合同名称
        e.getFieldKeys().add("fxyz_contract");
        // 合同模板
        e.getFieldKeys().add("fxyz_template");
        // 编码
        e.getFieldKeys().add("number");
        // 是否选定
        e.getFieldKeys().add("fxyz_is_default");
        super.onPreparePropertys(e);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
    }

    // 修改表单默认值状态
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        String operationKey = e.getOperationKey();
        DynamicObject[] dataEntities = e.getDataEntities();
        System.out.println(dataEntities.length);

        // Only "setdefault" is handled; any other key falls through and leaves the records as they
        // are.
        switch (operationKey) {
            case "setdefault":// 设置默认值
                changeDefaultState("1", dataEntities);
                break;

        }
    }

    // 修改默认值 状态
    private void changeDefaultState(String defaultStatus, DynamicObject[] dataEntities) {
        // Every record in the batch gets the same value. With an empty batch nothing is set, and
        // update receives an empty array.
        int size = dataEntities.length;
        for (int i = 0; i < size; i++) {
            dataEntities[i].set("fxyz_is_default", defaultStatus);
        }
        SaveServiceHelper.update(dataEntities);
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {

    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {

    }

}
