/*
 * Starts an integration flow for each record the operation processed, after the operation's
 * transaction has run, and picks the flow by the record's entity type. onPreparePropertys adds the
 * contract number field to the loaded fields so that afterExecuteOperationTransaction can read it.
 * Each flow gets the contract number followed by the integer 1. Records of any other entity type
 * start no flow.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.DispatchServiceHelper;

public class KJZYOverruleSyncPlugin extends AbstractOperationServicePlugIn {

    /**
     * Entity names compared with each record's type. A name can equal at most one of these, so at
     * most one flow starts per record.
     */
    private static final String ADRENTAL = "fxyz_adrental";
    private static final String VENUERENTAL = "fxyz_venuerental";

    private static final String COMMUNICATIONBUSINES = "fxyz_communicationbusines";
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {

        // Keeps the base class's field list. The line below only adds to it.
        super.onPreparePropertys(e);
        //预加载合同编号字段
        e.getFieldKeys().add("fxyz_contractno");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {

        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            String entityName = dataEntity.getDataEntityType().getName();
            // This read relies on the field having been added in onPreparePropertys.
            String fxyz_contractno = dataEntity.getString("fxyz_contractno");
            List<Object> inputs = new ArrayList<>();
            inputs.add(fxyz_contractno);
            // The second flow input is always the constant 1, whichever flow is chosen.
            inputs.add(1);
            // These three checks are independent, and each one passes the same input list to a
            // different flow key.
            if (ADRENTAL.equals(entityName)){
                DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                        new Object[]{"advertising_space_rental_business_contract_information_fluc", inputs});
            }
            if (VENUERENTAL.equals(entityName)){
                DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                        new Object[]{"venue_rental_business_contract_information_fult", inputs});
            }
            if (COMMUNICATIONBUSINES.equals(entityName)){
                DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                        new Object[]{"communication_business_contract_information_fult", inputs});
            }
        }
    }
}
