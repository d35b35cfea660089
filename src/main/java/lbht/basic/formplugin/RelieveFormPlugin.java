/*
 * Starts integration flows through the isc IscFlowService when the audit or submit item of the
 * tbmain toolbar is clicked. The source bill entity name in fxyz_srcbillentity picks one of three
 * contract flows, each getting the contract number and the value 3. Audit also starts
 * JCYG_contract_information_sync first, with the entity name and contract number. An entity name
 * outside the three constants starts no contract flow.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 *单据解除插件
 */
public class RelieveFormPlugin  extends AbstractFormPlugin {

    private static final String KEY_MAINBAR = "tbmain";
    private static final String KEY_BARITEM_AUDIT = "bar_audit";
    private static final String KEY_BARITEM_SUBMIT = "bar_submit";
    private static final String  ADRENTAL= "fxyz_adrental";
    private static final String  VENUERENTAL= "fxyz_venuerental";
    private static final String  COMMUNICATIONBUSINES= "fxyz_communicationbusines";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Clicks on any item of the main toolbar reach itemClick, which filters them by item key.
        addItemClickListeners(KEY_MAINBAR);
    }

    /**
     * 审核或提交时按业务单据实体启动对应的集成流程
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String  name = (String) this.getModel().getValue("fxyz_srcbillentity");//业务单据实体
        Object contractno = this.getModel().getValue("fxyz_contractnum");//合同编号
        List<Object> inputs = new ArrayList<>();
        // inputs (contract number, later 3) feeds the entity-specific flow, and input (entity
        // name, contract number) feeds the sync flow on audit.
        List<Object> input = new ArrayList<>();
        inputs.add(contractno);
        if (KEY_BARITEM_AUDIT.equals(evt.getItemKey())){
            input.add(name);
            input.add(contractno);
            // Started before the entity switch, so on audit it runs for every entity name,
            // including null or unknown ones.
            DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"JCYG_contract_information_sync", input});
            // A null entity name becomes an empty string so the string switch does not throw; that
            // empty string then matches no case.
            switch(name == null ? "" : name){
                //广告位场租业务合同信息
                case ADRENTAL :
                    inputs.add(3);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"advertising_space_rental_business_contract_information_fluc", inputs});
                    break;
                //场地租赁业务合同信息
                case VENUERENTAL :
                    inputs.add(3);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"venue_rental_business_contract_information_fult", inputs});
                    break;
                //通信业务合同信息
                case COMMUNICATIONBUSINES :
                    inputs.add(3);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"communication_business_contract_information_fult", inputs});
                    break;
            }
        }else if (KEY_BARITEM_SUBMIT.equals(evt.getItemKey())){
            // Submit repeats the same entity-to-flow mapping as audit, but without the sync flow.
            switch(name == null ? "" : name){
                //广告位场租业务合同信息
                case ADRENTAL :
                    inputs.add(3);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"advertising_space_rental_business_contract_information_fluc", inputs});
                    break;
                //场地租赁业务合同信息
                case VENUERENTAL :
                    inputs.add(3);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"venue_rental_business_contract_information_fult", inputs});
                    break;
                //通信业务合同信息
                case COMMUNICATIONBUSINES :
                    inputs.add(3);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"communication_business_contract_information_fult", inputs});
                    break;
            }
        }

    }
}
