/*
 * Intercepts hyperlink clicks in a bill list. It looks up subway map workflow profiles whose
 * related bills include this list's bill form id, newest first. When one exists, it cancels the
 * normal open and shows fxyz_subway_map in a new tab, passing the clicked row's key and the newest
 * profile's billno.
 */
package lbht.basic.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ContractTemplateListSubwayMapPlugin extends AbstractListPlugin {
	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		String billFormId = ((ListShowParameter)getView().getFormShowParameter()).getBillFormId();
		QFilter qFilter = new QFilter("fxyz_relative_bills.fbasedataid.number", QCP.equals, billFormId);
		DynamicObject[] subwayProfiles = 
				BusinessDataServiceHelper.load(
						"fxyz_subway_map_workflow", 
						"id,billno", 
						qFilter.toArray(),
						"createtime desc");
		// With no matching profile the click is not cancelled and the bill opens as usual; index 0
		// is the newest because results are sorted by createtime desc.
		if(0 < subwayProfiles.length) {
			BillList source = (BillList)args.getHyperLinkClickEvent().getSource();
			args.setCancel(true);
			FormShowParameter showParameter = new FormShowParameter();
			showParameter.setFormId("fxyz_subway_map");
			showParameter.setCustomParam("page_identify", billFormId);
			showParameter.setCustomParam("point_bill_id", source.getCurrentSelectedRowInfo().getPrimaryKeyValue());
			showParameter.setCustomParam("subway_map_number", subwayProfiles[0].getString("billno"));
			showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
			getView().showForm(showParameter);
		}
	}
}
