/*
 * Runs the list of contract business bills. A hyperlink click opens either the bill or its source
 * contract in a new tab. Submit is blocked until each selected row has its saved body document or
 * an attachment. setFilter narrows the rows to the source ids and entity passed as custom
 * parameters, the keys ContractBusinessListPlugin sets when it opens a related list. After
 * recalleip the list selection is cleared and the list reloads.
 */
package lbht.basic.business.formplugin;

import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;

public class ContractBusinessTemplateListPlugin extends AbstractListPlugin {

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        // Cancels the default hyperlink handling, so only the forms opened below appear.
        args.setCancel(true);
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        BillList billList = (BillList) args.getHyperLinkClickEvent().getSource();
        Object pkId = billList.getFocusRowPkId();
        IListView listview = (IListView) this.getView();
        // Loads the focused row's source fields; only the fxyz_contractnum branch reads them.
        DynamicObject rowData = BusinessDataServiceHelper.loadSingle(pkId, listview.getBillFormId(),
            "id,fxyz_srcbillentity,fxyz_srcbillid");
        if ("billno".equals(fieldName)) {
            BillShowParameter listParam = new BillShowParameter();
            listParam.setPkId(pkId);
            listParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listParam.setFormId(listview.getBillFormId());
            this.getView().showForm(listParam);
        } else if ("fxyz_contractnum".equals(fieldName)) {
            String srcBillEntity = rowData.getString("fxyz_srcbillentity");
            long srcbillid = rowData.getLong("fxyz_srcbillid");
            // The source contract opens only when both the entity and the id are set; otherwise
            // the click does nothing, since the default handling was already cancelled.
            if (!StringUtils.isEmpty(srcBillEntity) && srcbillid != 0) {
                BillShowParameter param = new BillShowParameter();
                param.setPkId(srcbillid);
                param.setStatus(OperationStatus.VIEW);
                param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                param.setFormId(srcBillEntity);
                this.getView().showForm(param);
            }
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        switch (operateKey) {
            case "submit":
                // 提交前检查文件是否上传
                IListView ilv = (IListView) this.getView();

                // Rows are checked in turn, and the first failing row cancels the submit and
                // returns, so the tip names only that bill's number.
                for (ListSelectedRow row : this.getSelectedRows()) {
                    DynamicObject contract = BusinessDataServiceHelper.loadSingleFromCache(row.getPrimaryKeyValue(),
                        ilv.getBillFormId());
                    // Same rule as the bill form: a sample-based contract needs fxyz_contdocurl,
                    // any other needs at least one file in attachmentpanel.
                    if (contract.getBoolean("fxyz_issample")) {
                        // 校验合同正文附件是否保存
                        String contdocurl = contract.getString("fxyz_contdocurl");
                        if (contdocurl == null || "".equals(contdocurl)) {
                            this.getView()
                                .showTipNotification("编号为" + contract.getString("billno") + "的数据，请保存合同正文附件!");
                            args.setCancel(true);
                            return;
                        }
                    } else {
                        List<Map<String, Object>> attachments =
                            AttachmentServiceHelper.getAttachments(ilv.getBillFormId(), row.getPrimaryKeyValue(),
                                "attachmentpanel");
                        if (attachments.size() == 0) {
                            this.getView()
                                .showTipNotification("编号为" + contract.getString("billno") + "的数据，请上传合同附件!");
                            args.setCancel(true);
                            return;
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);

        // 匹配其他业务转单过来
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        // Each filter is added only when its parameter is present, so a list opened without these
        // parameters shows all rows.
        if (params.get("srcbillids") != null) {
            // srcbillids is the array of selected primary keys passed by
            // ContractBusinessListPlugin, matched with an "in" filter.
            QFilter qFilter = new QFilter("fxyz_srcbillid", "in", params.get("srcbillids"));
            e.getQFilters().add(qFilter);
        }
        if (params.get("fxyz_srcbillentity") != null) {
            QFilter qFilter = new QFilter("fxyz_srcbillentity", "=", params.get("fxyz_srcbillentity"));
            e.getQFilters().add(qFilter);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            case "recalleip":
                BillList list = this.getView().getControl("billlistap");
                // The selection is cleared before the reload, so no rows stay selected after the
                // refresh.
                list.clearSelection();
                list.refresh();
                break;
        }
    }

}
