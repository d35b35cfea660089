/*
 * Points the form's iframe control at a login page when a new form is created. The other overrides
 * only delegate to the base class.
 */
package lbht.basic.formplugin;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.IFrame;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TestFormPlugin extends AbstractFormPlugin {

	@Override
	public void registerListener(EventObject e) 
	{
		super.registerListener(e);
	}


	@Override
	public void click(EventObject evt) {
		super.click(evt);
	}


	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
	}


	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		IFrame iframe = this.getView().getControl("fxyz_iframeap");
		// The record in isc_env_variable whose number is CA_SYSTEM_URL supplies the base address.
		// Only its value field is loaded.
		DynamicObject iscEnvObj = BusinessDataServiceHelper.loadSingle("isc_env_variable",
				"value", new QFilter[] { new QFilter("number", "=", "CA_SYSTEM_URL") });
		// The stored value is used as a plain prefix. For example, a value ending in "/" yields
		// that value followed by ec-web/vsignLogin, so the separator has to be part of the stored
		// value.
		iframe.setSrc(iscEnvObj.getString("value") + "ec-web/vsignLogin");
		
	}


	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
	}


	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
	}


	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
	}
	
	
}
