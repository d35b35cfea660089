/*
 * On the audit toolbar button, starts integration flows for the current contract. One flow always
 * gets the source bill entity and the contract number. A second flow is then chosen by the source
 * entity: the three rental or communication contract types pass the number plus 7, and the two
 * sales types pass the number only.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * Form plugin that turns the audit click into calls to the integration flow service.
 */
public class SupplementFormPlugin extends AbstractFormPlugin {
    /**
     * Toolbar whose item clicks are routed to itemClick.
     */
    private static final String KEY_MAINBAR = "tbmain";
    //审核
    private static final  String KEY_BARITEM_AUDIT="bar_audit";
    private final static String ADRENTAL = "fxyz_adrental";
    private final static String VENUERENTAL = "fxyz_venuerental";
    private final static String COMMUNICATIONBUSINES = "fxyz_communicationbusines";
    private final static String PARKINGSPACESALES = "fxyz_parkingspacesales";
    private final static String PROPERTYSALES = "fxyz_propertysales";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addItemClickListeners(KEY_MAINBAR);
    }



    /**
     * Both values are read before the button key is checked. Any other toolbar item falls through
     * without calling any flow.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String name = (String) getModel().getValue("fxyz_srcbillentity");
        String contractno = (String) getModel().getValue("fxyz_contractnum");
        List<Object> inputs = new ArrayList<>();
        List<Object> input = new ArrayList<>();
        if (KEY_BARITEM_AUDIT.equals(evt.getItemKey())) {
            input.add(name);
            input.add(contractno);
            // Starts the common sync flow first, whatever the source entity is, including an
            // unlisted or empty one.
            DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"JCYG_contract_information_sync",input});
            // A null entity becomes an empty string, because switching on a null String throws; it
            // then matches no case.
            switch (name == null ? "" : name) {
                case ADRENTAL:
                    inputs.add(contractno);
                    // The number 7 goes into the flow's input list as its second item.
                    inputs.add(7);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"advertising_space_rental_business_contract_information_fluc", inputs});
                    break;
                case VENUERENTAL:
                    inputs.add(contractno);
                    inputs.add(7);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"venue_rental_business_contract_information_fult", inputs});
                    break;
                case COMMUNICATIONBUSINES:
                    inputs.add(contractno);
                    inputs.add(7);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"communication_business_contract_information_fult", inputs});
                    break;
                case PARKINGSPACESALES:
                    inputs.add(contractno);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"space_sales_contract_information_flut", inputs});
                    break;
                case PROPERTYSALES:
                    inputs.add(contractno);
                    DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "start", new Object[]{"property_contract_information_flut", inputs});
                    break;
                default:
                    break;
            }
        }
    }
}
