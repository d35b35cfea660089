/*
 * Handles clicks on the main toolbar by reading the source bill entity name and the contract
 * number from the form model and starting integration flows through the "isc" IscFlowService start
 * call. Audit first starts a contract-information sync flow with the name and contract number. It
 * then starts a second flow chosen by the source entity. Submit starts only the entity-specific
 * flow, and only for the advertising, venue and communication rental entities. A null or
 * unrecognised entity name starts no entity-specific flow.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

public class TerminateFormPlugin extends AbstractFormPlugin {
	private static final String KEY_MAINBAR = "tbmain";
	private static final String KEY_BARITEM_AUDIT = "bar_audit";
    private static final String KEY_BARITEM_SUBMIT = "bar_submit";
	/**
	 * Each of these values is compared against fxyz_srcbillentity to choose the flow to start.
	 */
	private static final String ADRENTAL = "fxyz_adrental";
	private static final String VENUERENTAL = "fxyz_venuerental";
	private static final String COMMUNICATIONBUSINES = "fxyz_communicationbusines";
	private static final String PARKINGSPACESALES = "fxyz_parkingspacesales";
    private static final String PROPERTYSALES = "fxyz_propertysales";
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
	    // Without this registration, itemClick is not raised for the items of the tbmain toolbar.
	    this.addItemClickListeners(KEY_MAINBAR);
	}
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		// This is read on every click, including clicks on toolbar items other than audit and
		// submit.
		String name = (String) this.getModel().getValue("fxyz_srcbillentity");
	    Object contractno =  this.getModel().getValue("fxyz_contractnum");
		// inputs is the argument list for the entity-specific flows and starts as just the
		// contract number; input carries the name plus the contract number for the sync flow only.
		List<Object> inputs = new ArrayList<>();
		List<Object> input =new ArrayList<>();
        inputs.add(contractno);

        if(KEY_BARITEM_AUDIT.equals(evt.getItemKey())){
            input.add(name);
            input.add(contractno);
            DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                    new Object[]{"JCYG_contract_information_sync", input});
            // A null name is mapped to "" so the switch cannot throw. "" matches no case and falls
            // to default.
            switch (name == null ? "" : name) {
            case ADRENTAL:
                // For the three rental entities, the flow receives the contract number followed by
                // 4, for example [C, 4] for contract number C.
                inputs.add(4);
                DispatchServiceHelper.invokeBizService("isc",
                        "iscb", "IscFlowService", "start",
                        new Object[]{"advertising_space_rental_business_contract_information_fluc",inputs});
                break;
            case VENUERENTAL:
                inputs.add(4);
                DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                        new Object[]{"venue_rental_business_contract_information_fult",inputs});
                break;
            case COMMUNICATIONBUSINES:
                inputs.add(4);
                DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                        new Object[]{"communication_business_contract_information_fult",inputs});
                break;
            // Parking and property sales flows receive only the contract number, and they are
            // started only on audit, never on submit.
            case PARKINGSPACESALES:
                DispatchServiceHelper.invokeBizService("isc",
                        "iscb", "IscFlowService", "start",
                        new Object[]{"space_sales_contract_information_flut", inputs});
                break;
            case PROPERTYSALES:
                DispatchServiceHelper.invokeBizService("isc",
                        "iscb", "IscFlowService", "start",
                        new Object[]{"property_contract_information_flut", inputs});
                break;
            default:
                break;
        }
        } else if(KEY_BARITEM_SUBMIT.equals(evt.getItemKey())){
            // Submit skips the sync flow and leaves parking and property sales untouched.
            switch (name == null ? "" : name) {
                case ADRENTAL:
                    inputs.add(4);
                    DispatchServiceHelper.invokeBizService("isc",
                            "iscb", "IscFlowService", "start",
                            new Object[]{"advertising_space_rental_business_contract_information_fluc",inputs});
                    break;
                case VENUERENTAL:
                    inputs.add(4);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                            new Object[]{"venue_rental_business_contract_information_fult",inputs});
                    break;
                case COMMUNICATIONBUSINES:
                    inputs.add(4);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start",
                            new Object[]{"communication_business_contract_information_fult",inputs});
                    break;
                default:break;
            }
        }
	}

}
