/*
 * Pre-fills the department filter of a list with the current user's departments. Their ids are
 * collected into a set and set as the default values of the filter column.
 */
package lbht.basic.formplugin;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.user.UserServiceHelper;

public class ContractAccrualListPlugin extends AbstractListPlugin {


    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        FilterColumn departmentfilter = args.getFilterColumn("fxyz_dept.name");
        Set<String> orgIds = new HashSet<>();
        // Only the "id" property is requested; the set drops duplicate department ids.
        DynamicObjectCollection userDepts = UserServiceHelper.getCurrentUserDepts("id", false);
        for (DynamicObject userDept : userDepts) {
            orgIds.add(userDept.getString("id"));
        }
        // An empty set when the user has no departments gives an empty default array.
        departmentfilter.setDefaultValues( orgIds.toArray() );
    }
}
