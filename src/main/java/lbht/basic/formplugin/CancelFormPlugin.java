/*
 * Starts integration flows for a contract when the audit or submit toolbar item is clicked. The
 * handler reads the source bill entity and contract number from the model. Audit first starts a
 * contract-information sync flow with both values, then a flow chosen by the source bill entity.
 * Submit starts only that source-specific flow. Other items, and source entities matching none of
 * the three constants, start nothing.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

public class CancelFormPlugin extends AbstractFormPlugin {

    private final static String KEY_MAINBAR = "tbmain";
    private final static String KEY_BARITEM_AUDIT = "bar_audit";
    private final static String KEY_BARITEM_SUBMIT = "bar_submit";
    /**
     * Source bill entity keys; each one selects which contract flow is started in both branches.
     */
    private final static String ADRENTAL = "fxyz_adrental";
    private final static String VENUERENTAL = "fxyz_venuerental";
    private final static String COMMUNICATIONBUSINES = "fxyz_communicationbusines";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners(KEY_MAINBAR);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // May be null; both switches map null to "" because switching on a null String throws
        // NullPointerException.
        final String name = (String) this.getModel().getValue("fxyz_srcbillentity");
        final Object contractno = this.getModel().getValue("fxyz_contractnum");
        // Two separate argument lists: inputs holds the contract number plus a trailing 6 for the
        // source-specific flow, and input holds entity name then contract number for the sync
        // flow.
        final List<Object> inputs = new ArrayList<>();
        final List<Object> input = new ArrayList<>();
        inputs.add(contractno);
        if(KEY_BARITEM_AUDIT.equals(evt.getItemKey())){
            //先同步合同信息，再按来源单据启动对应流程
            input.add(name);
            input.add(contractno);
            // Runs before the switch, so the sync flow starts on audit even when the source entity
            // matches no case.
            DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"JCYG_contract_information_sync",input});
            switch(name == null ? "" : name){
                case ADRENTAL:
                    // Adds 6 just before the call, so inputs becomes [contractno, 6] only when a
                    // flow is actually started.
                    inputs.add(6);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"advertising_space_rental_business_contract_information_fluc",inputs});
                    break;
                case VENUERENTAL:
                    inputs.add(6);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"venue_rental_business_contract_information_fult",inputs});
                    break;
                case COMMUNICATIONBUSINES:
                    inputs.add(6);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"communication_business_contract_information_fult",inputs});
                    break;
                default:break;
            }

        } else if(KEY_BARITEM_SUBMIT.equals(evt.getItemKey())){
            switch(name == null ? "" : name){
                case ADRENTAL:
                    inputs.add(6);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"advertising_space_rental_business_contract_information_fluc",inputs});
                    break;
                case VENUERENTAL:
                    inputs.add(6);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"venue_rental_business_contract_information_fult",inputs});
                    break;
                case COMMUNICATIONBUSINES:
                    inputs.add(6);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"communication_business_contract_information_fult",inputs});
                    break;
                default:break;
            }
        }
    }
}
