/*
 * Operation plugin for bills that point at a source bill through fxyz_srcbillid and
 * fxyz_srcbillentity. It asks the operation to load those two fields and registers the validator
 * that rejects bills lacking a source id. After save or submit it loads each source bill and
 * writes a change status chosen by the bill's form name. After audit it copies the bill's
 * attachments onto the source bill's attachment panel.
 */
package lbht.basic.business.operate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttDto;
import kd.bos.servicehelper.AttachmentDto;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

import lbht.common.util.LBHTAttachmentServiceHelper;

public class ContractBusinessTemplateOperatePlugin extends AbstractOperationServicePlugIn {
    public static Log logger = LogFactory.getLog(ContractBusinessTemplateOperatePlugin.class);
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The operation loads only the fields listed here, and both fields are read later in
        // afterExecuteOperationTransaction.
        e.getFieldKeys().add("fxyz_srcbillid");
        e.getFieldKeys().add("fxyz_srcbillentity");

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // Bills the validator marks with an error carry an error message for this operation.
        e.addValidator(new ContractBusinessTemplateOpValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        //保存或提交后修改源单状态
        if(("save".equals(e.getOperationKey())||"submit".equals(e.getOperationKey()))&& e.getDataEntities()!=null){
            DynamicObject[] bills =e.getDataEntities();
            for (int i = 0; i < bills.length; i++) {
                DynamicObject bill=bills[i];
                // The source bill is loaded from the id and form name stored on the bill itself.
                DynamicObject srcBill = BusinessDataServiceHelper.loadSingle(bill.get("fxyz_srcbillid"),bill.getString("fxyz_srcbillentity"));
                switch (bill.getDataEntityType().getName()){
                    case "fxyz_cancelcon":
                        srcBill.set("fxyz_changestatus","E");
                        break;
                    case "fxyz_relievecon":
                        srcBill.set("fxyz_changestatus","G");
                        break;
                    case "fxyz_termagree":
                        srcBill.set("fxyz_changestatus","I");
                        break;
                }
                // One update call per bill, so each source bill is written separately.
                SaveServiceHelper.update(new DynamicObject[]{srcBill});
            }
        }
        //审核静默绑定附件
        if("audit".equals(e.getOperationKey())&& e.getDataEntities()!=null){
            final DynamicObject[] bills =e.getDataEntities();
            for (int i = 0; i < bills.length; i++) {
                DynamicObject bill=bills[i];
                // The source form name comes from each bill, so bills in one batch may bind to
                // different source forms.
                afterAuditTransaction(bill.getString("fxyz_srcbillentity"),bill);
            }
        }


    }
    /**
     * Reads each attachment in the bill's attachmentpanel and builds one AttDto per attachment
     * from its resource path, its size and the same panel key. The whole list is then bound to the
     * source bill named by srcformid and fxyz_srcbillid. Any exception in this is logged and not
     * rethrown.
     */
    private  void afterAuditTransaction(String srcformid,DynamicObject model){
        Object srcbillid = model.get("fxyz_srcbillid");
        Object pkValue = model.getPkValue();
        try {
            List<AttDto> attDtoList = new ArrayList<>();
            //获取单据所有附件
            List<Map<String, Object>> list = AttachmentServiceHelper.getAttachments(model.getDataEntityType().getName(), pkValue.toString(), "attachmentpanel");
            for (Map<String, Object> stringObjectMap : list) {
                Object attPkId = stringObjectMap.get("attPkId");
                // Each listed attachment is looked up again by its attPkId to get its resource
                // path and size.
                AttachmentDto attachmentInfoByAttPk = AttachmentServiceHelper.getAttachmentInfoByAttPk(attPkId);
                String resourcePath = attachmentInfoByAttPk.getResourcePath();
                AttDto attDto = new AttDto();
                //设置附件cos路径
                attDto.setPath(resourcePath);
                //设置附件控件ID
                attDto.setAttKey("attachmentpanel");
                //设置附件大小
                attDto.setSize(Long.valueOf(attachmentInfoByAttPk.getSize()));
                attDtoList.add(attDto);
            }
            //设置源单
            Map<String, Object> map = AttachmentServiceHelper.genBindingParam(srcformid, srcbillid.toString(), attDtoList);
            LBHTAttachmentServiceHelper.bindingAttachment(map);
        }
        catch (Exception ex){
            logger.error("绑定附件报错",ex);
        }

    }
}
