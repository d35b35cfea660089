/*
 * Bill-form handler that, before a save or submit, copies twelve values from row 0 of their source
 * fields into fields of the same name with a _show suffix. The copy runs only on forms whose model
 * has a property named fxyz_bdw. afterBindData adds nothing beyond the base call.
 */
package lbht.basic.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

public class BasicContractLogicShowFormPlugin extends AbstractBillPlugIn {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Other operations pass through unchanged, and forms whose model lacks fxyz_bdw skip the
        // copy.
        if (("save".equals(operateKey) || "submit".equals(operateKey)) && null != this.getModel().getProperty("fxyz_bdw")){
            // Index 0 reads the first row of each source field, so the _show fields reflect only
            // that row and later rows are not copied.
            this.getModel().setValue("fxyz_material_show",this.getModel().getValue("fxyz_material",0));
            this.getModel().setValue("fxyz_materialname_show",this.getModel().getValue("fxyz_materialname",0));
            this.getModel().setValue("fxyz_model_show",this.getModel().getValue("fxyz_model",0));
            this.getModel().setValue("fxyz_units_show",this.getModel().getValue("fxyz_units",0));
            this.getModel().setValue("fxyz_qtys_show",this.getModel().getValue("fxyz_qtys",0));
            this.getModel().setValue("fxyz_taxprices_show",this.getModel().getValue("fxyz_taxprices",0));
            this.getModel().setValue("fxyz_rowrate_show",this.getModel().getValue("fxyz_rowrate",0));
            this.getModel().setValue("fxyz_prices_show",this.getModel().getValue("fxyz_prices",0));
            this.getModel().setValue("fxyz_amountfield_show",this.getModel().getValue("fxyz_amountfield",0));
            this.getModel().setValue("fxyz_rowtax_show",this.getModel().getValue("fxyz_rowtax",0));
            this.getModel().setValue("fxyz_totalamountield_show",this.getModel().getValue("fxyz_totalamountield",0));
            this.getModel().setValue("fxyz_demo_show",this.getModel().getValue("fxyz_demo",0));

        }
    }
}
