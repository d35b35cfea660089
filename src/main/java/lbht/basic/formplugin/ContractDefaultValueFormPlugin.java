/*
 * Limits the organization lookup on a contract bill. When the fxyz_orgld F7 opens, the handler
 * passes an org function id of "15" to the lookup. It then replaces the list filter so only
 * organizations returned by getOrgByLevel for that function and level 2 can be picked.
 */
package lbht.basic.formplugin;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 合同默认界面插件
 */
public class ContractDefaultValueFormPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        OrgEdit orgEdit = this.getControl("fxyz_orgld");
        // Only this field is registered, so the handler below runs just for the org lookup.
        orgEdit.addBeforeF7SelectListener(this);
    }


    public void beforeF7Select(BeforeF7SelectEvent event) {

        final String fieldKey = event.getProperty().getName();
        if (StringUtils.equals(fieldKey, "fxyz_orgld")) {

            event.getFormShowParameter().setCustomParam("orgFuncId", "15");
            // The false flags are passed as they are; the returned ids feed an "in" filter.
            List<Long> orgIds = OrgUnitServiceHelper.getOrgByLevel("15", 2, false, false);
            QFilter qFilter = new QFilter("id", "in", orgIds);
            ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
            // setFilter replaces any list filter already set, unlike adding to getQFilters().
            showParameter.getListFilterParameter().setFilter(qFilter);

        }
    }
}
