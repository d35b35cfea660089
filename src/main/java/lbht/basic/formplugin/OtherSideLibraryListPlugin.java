/*
 * Adds a list-toolbar action that pushes the selected fxyz_othersidelibrary records to an external
 * master-data service. beforeItemClick blocks the fxyz_syncmaindata button when no row is
 * selected. itemClick collects the distinct primary keys of the selection. syncMainData loads
 * those records and splits them by fxyz_merchants. It serializes each group with
 * ApiUtils.sendClientInfo and posts it with ApiUtils.sendData, using the URL and credentials of an
 * fxyz_maindatamethod record with status C and enable 1. Each reply from the service is shown to
 * the user as a notification.
 */
package lbht.basic.formplugin;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import lbht.basic.common.ApiUtils;

public class OtherSideLibraryListPlugin extends AbstractListPlugin {

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        BillList billList = this.getView().getControl("billlistap");
        List<ListSelectedRow> selectedRows = billList.getSelectedRows();
        String itemKey = evt.getItemKey();
        if ("fxyz_syncmaindata".equals(itemKey)) {
            // Cancelling the event stops the sync from running with an empty selection.
            if (selectedRows.size() <= 0) {
                evt.setCancel(true);
                this.getView().showErrorNotification("请选择数据！");
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        BillList billList = this.getView().getControl("billlistap");
        List<ListSelectedRow> selectedRows = billList.getSelectedRows();
        // Keys are turned into strings and deduplicated, so two selected rows with the same key
        // give one entry and the record is loaded once.
        List<String> pks = selectedRows.stream().map(t -> t.getPrimaryKeyValue().toString()).distinct().collect(Collectors.toList());
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case "fxyz_syncmaindata":
                syncMainData(pks);
                break;
            default:
                break;
        }
    }

    private void syncMainData(List<String> pks) {
        // 同步主数据
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("fxyz_othersidelibrary");
        String[] finalList = pks.stream().toArray(String[]::new);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(finalList, dataEntityType);
        // Only connection records with status "C" and enable "1" are fetched. They are loaded once
        // and shared by the customer and supplier branches below.
        QFilter qFilter = new QFilter("status", "=", "C");
        qFilter.and(new QFilter("enable", "=", "1"));
        QFilter[] filters = {qFilter};
        DynamicObject[] maindatamethod = BusinessDataServiceHelper.load("fxyz_maindatamethod", "number,name,fxyz_password,fxyz_account,fxyz_url", filters);
        if (dynamicObjects.length > 0) {
            // A record qualifies only if its fxyz_checkresult is exactly "校验成功". An fxyz_merchants
            // value of "0" puts it in this group and "1" puts it in the next one; any other value
            // leaves it out of both.
            List<DynamicObject> checkedCustomers = Arrays.asList(dynamicObjects).stream().filter(t -> t.get("fxyz_checkresult") != null && t.getString("fxyz_checkresult").equals("校验成功") && t.getString("fxyz_merchants").equals("0")).collect(Collectors.toList());
            List<DynamicObject> checkedSuppliers = Arrays.asList(dynamicObjects).stream().filter(t -> t.get("fxyz_checkresult") != null && t.getString("fxyz_checkresult").equals("校验成功") && t.getString("fxyz_merchants").equals("1")).collect(Collectors.toList());
            if (checkedCustomers.size() > 0) {
                String data = ApiUtils.sendClientInfo(checkedCustomers);
                if (maindatamethod.length > 0) {
                    // The first connection whose name contains HT_TO_MDM_KH is used, and any
                    // further matches are ignored.
                    List<DynamicObject> temp = Arrays.asList(maindatamethod).stream().filter(t -> t.getString("name").contains("HT_TO_MDM_KH")).collect(Collectors.toList());
                    if (temp.size() > 0) {
                        String result = ApiUtils.sendData(data, temp.get(0).getString("fxyz_url"), temp.get(0).getString("fxyz_account"), temp.get(0).getString("fxyz_password"));
                        // The service's reply text is shown as is, whatever it reports.
                        this.getView().showErrorNotification(result);
                    } else {
                        this.getView().showErrorNotification("没有设置客户的主数据连接!");
                    }
                } else {
                    this.getView().showErrorNotification("没有设置主数据连接!");
                }
            } else if (checkedSuppliers.size() <= 0) {
                this.getView().showErrorNotification("客户同步的数据要校验成功!");
            }
            // This branch runs independently of the customer branch, so a mixed selection makes
            // two calls and shows two notifications. It does not test maindatamethod.length; an
            // empty array simply finds no match and gives the supplier-connection message.
            if (checkedSuppliers.size() > 0) {
                String data = ApiUtils.sendClientInfo(checkedSuppliers);
                List<DynamicObject> temp = Arrays.asList(maindatamethod).stream().filter(t -> t.getString("name").contains("HT_TO_MDM_GYS")).collect(Collectors.toList());
                if (temp.size() > 0) {
                    String result = ApiUtils.sendData(data, temp.get(0).getString("fxyz_url"), temp.get(0).getString("fxyz_account"), temp.get(0).getString("fxyz_password"));
                    this.getView().showErrorNotification(result);
                } else {
                    this.getView().showErrorNotification("没有设置供应商的主数据连接!");
                }
            }
        }
    }

}
