/*
 * Registers this plugin as the before-F7-select listener on the fxyz_qys_bill_obj lookup field;
 * beforeF7Select does nothing, so the lookup opens unchanged.
 */
package lbht.basic.formplugin;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class ContractSelectBillFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		BasedataEdit edit = this.getView().getControl("fxyz_qys_bill_obj");
		edit.addBeforeF7SelectListener(this);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent eventArgs) {
	}
}
