/*
 * Runs a bill form that records a business action against a source contract. It fills header
 * fields from custom parameters passed on opening, embeds the source contract read-only in a
 * panel, and checks preconditions before operations. afterCreateNewData copies the parameters into
 * the model. afterBindData hides an empty approval record panel and calls showContractBill, which
 * reads the same source id and entity fields, falling back to the parameters, to choose the form
 * to embed. beforeDoOperation validates draw, contracttext and submit, and afterDoOperation
 * refreshes the view after recalleip.
 */
package lbht.basic.business.formplugin;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.bos.workflow.component.ApprovalRecord;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;

import lbht.common.util.TKContractOfficeUtil;

public class ContractBusinessTemplateBillPlugin extends AbstractBillPlugIn {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Object srcbillid = this.getModel().getValue("fxyz_srcbillid");
        String srcbillentity = (String) this.getModel().getValue("fxyz_srcbillentity");
        // Parameters are copied only when the source id or entity is still missing; then all nine
        // fields are overwritten together, and any parameter that was not passed sets its field to
        // null.
        if (srcbillid == null || srcbillentity == null || "".equals(srcbillentity)) {
            // 获取参数
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            this.getModel().setValue("fxyz_srcbillid", customParams.get("fxyz_srcbillid"));
            this.getModel().setValue("fxyz_srcbillentity", customParams.get("fxyz_srcbillentity"));
            this.getModel().setValue("fxyz_contractnum", customParams.get("fxyz_contractnum"));
            this.getModel().setValue("fxyz_contractname", customParams.get("fxyz_contractname"));
            this.getModel().setValue("fxyz_type", customParams.get("fxyz_type"));
            this.getModel().setValue("fxyz_totalamount", customParams.get("fxyz_totalamount"));
            this.getModel().setValue("fxyz_chargedate", customParams.get("fxyz_chargedate"));
            this.getModel().setValue("fxyz_delidates", customParams.get("fxyz_delidates"));
            this.getModel().setValue("fxyz_delidatee", customParams.get("fxyz_delidatee"));
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        String businessKey = ((ApprovalRecord) getControl("fxyz_approvalrecordap")).getBusinessKey();
        List<IApprovalRecordGroup> arData = ((ApprovalRecord) getControl("fxyz_approvalrecordap")).getArData();
        // The approval record panel is hidden when the control has no business key or no record
        // groups, so an empty panel is not shown.
        if (StringUtils.isEmpty(businessKey) || arData == null || arData.size() <= 0) {
            getView().setVisible(Boolean.FALSE, "fxyz_flexpanelap1");
        }
        // 加载源单据
        showContractBill();
    }

    private void showContractBill() {

        // 获取参数源单数据id + 合同源单单据标识
        Object srcbillid = this.getModel().getValue("fxyz_srcbillid");
        String srcbillentity = (String) this.getModel().getValue("fxyz_srcbillentity");
        // Falls back to the parameters only when the entity is null; an empty string is not
        // replaced here but is caught by the isEmpty test below.
        if (srcbillentity == null) {
            // 获取参数
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            srcbillid = customParams.get("fxyz_srcbillid");
            srcbillentity = (String) customParams.get("fxyz_srcbillentity");
        }

        // Only a Long value of zero counts as an absent id; with no source, the contract panel
        // stays hidden and nothing is loaded.
        if (srcbillid == null || (srcbillid instanceof Long && (Long) srcbillid == 0)
            || StringUtils.isEmpty(srcbillentity)) {
            this.getView().setVisible(Boolean.FALSE, "fxyz_flexpanelap");
            return;
        }
        // 查询业务布局
        QFilter nameFilter = new QFilter("name", "=", srcbillentity.trim());
        DynamicObject businesslayout =
            QueryServiceHelper.queryOne("fxyz_businesslayout", "id,name,fxyz_layoutname", new QFilter[] {nameFilter});
        // 显示面板
        this.getView().setVisible(Boolean.TRUE, "fxyz_flexpanelap");
        // 合同源单BillShowParameter
        BillShowParameter contract = new BillShowParameter();
        // The contract opens inside the fxyz_flexpanelap container rather than a new tab, and in
        // view status, so it is shown but not edited here.
        contract.getOpenStyle().setTargetKey("fxyz_flexpanelap");
        contract.getOpenStyle().setShowType(ShowType.InContainer);
        // With no matching layout record, the source entity itself is the form id; otherwise the
        // layout's fxyz_layoutname form is used.
        if (businesslayout == null) {
            contract.setFormId(srcbillentity);
        } else {
            contract.setFormId(businesslayout.getString("fxyz_layoutname"));
        }
        contract.setPkId(srcbillid);
        contract.setBillStatus(BillOperationStatus.VIEW);
        this.getView().showForm(contract);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        // Operation keys other than these three pass with no extra checks.
        switch (operateKey) {
            case "draw":
                DynamicObject org = (DynamicObject) this.getModel().getValue("org");// 获取组织
                if (org == null) {
                    this.getView()
                        .showTipNotification(
                            ResManager.loadKDString("请先选择组织", "ContractCancelBillPlugin_0", "lbht-basic-business-formplugin"));
                    args.setCancel(true);
                    return;
                }

                break;
            case "contracttext":
                // 当前合同
                if (this.getModel().getDataEntity().getDataEntityState().getFromDatabase() == true) {// 未保存提示先保存
                    // Reloads the bill by id and form id, so the template test reads the saved
                    // value, not unsaved edits.
                    DynamicObject contbill = BusinessDataServiceHelper.loadSingle(this.getModel().getValue("id"),
                        this.getView().getFormShowParameter().getFormId());
                    if (contbill.getDynamicObject("fxyz_template") != null) {
                        IFormView view = this.getView();
                        // 按单据状态决定打开方式
                        if ("A".equals(this.getModel().getValue("billstatus"))) {
                            TKContractOfficeUtil.OpenContractWebOfficeFile(view, contbill,
                                this.getView().getFormShowParameter().getFormId(), false);
                        } else {
                            TKContractOfficeUtil.OpenContractWebOfficeFile(view, contbill,
                                this.getView().getFormShowParameter().getFormId(), true);
                        }
                    } else {
                        this.getView().showTipNotification("请先保存套用范本!");
                        args.setCancel(true);
                    }
                } else {
                    this.getView().showTipNotification("请先保存当前合同！");
                    args.setCancel(true);
                }
                break;
            case "submit":
                // 提交前检查文件是否上传
                DynamicObject contract = this.getModel().getDataEntity(true);
                // Bills of entity fxyz_cancelcon return early, so they skip both attachment
                // checks.
                if ("fxyz_cancelcon".equals(contract.getDataEntityType().getName())) {
                    // 合同作废提交不用校验
                    return;
                }
                // When fxyz_issample is true, the saved body document URL must be non-empty;
                // otherwise at least one attachment must exist in the attachmentpanel control.
                if (contract.getBoolean("fxyz_issample")) {
                    // 校验合同正文附件是否保存
                    String contdocurl = contract.getString("fxyz_contdocurl");
                    if (contdocurl == null || "".equals(contdocurl)) {
                        this.getView().showTipNotification("请保存合同正文附件!");
                        args.setCancel(true);
                    }
                } else {
                    List<Map<String, Object>> attachments = AttachmentServiceHelper
                        .getAttachments(contract.getDataEntityType().getName(), contract.getPkValue(), "attachmentpanel");
                    if (attachments.size() == 0) {
                        this.getView().showTipNotification("请上传合同附件!");
                        args.setCancel(true);
                    }
                }
                break;
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            case "recalleip":
                // Reloads the bill after recalleip, without checking the operation result.
                this.getView().invokeOperation("refresh");
                break;
        }
    }
}
