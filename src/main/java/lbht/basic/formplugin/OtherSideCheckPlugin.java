/*
 * Checks a counterparty record for duplicates and runs an external check on it from the
 * fxyz_data_check toolbar button. beforeItemClick cancels the click if a matching counterparty
 * exists in fxyz_othersidelibrary or in fxyz_otherside. Otherwise itemClick saves the form and
 * runs the "fxyz_otherside_check_excute" integration flow with the data entity, then reads
 * output.checkResult and shows a tip for the outcome. afterDoOperation hides the success message
 * of every successful save, including the one this flow triggers.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;

public class OtherSideCheckPlugin extends AbstractFormPlugin {

    @Override
    public void initialize() {
        super.initialize();
    }
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers the tbmain toolbar so the item click events reach this plugin.
        addItemClickListeners("tbmain");

    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }


    /**
     * 数据校验前检查相对方是否已存在，存在则取消
     * @param evt 工具栏按钮点击前事件
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        if(evt.getItemKey().equals("fxyz_data_check")){

            //名称
            OrmLocaleValue mulname = (OrmLocaleValue) this.getModel().getValue("fxyz_mulname");
            //社会统一编码
            String unifiedsocial = (String) this.getModel().getValue("fxyz_unifiedsocial");
            //供应商分类
            String fxyz_merchants = (String) this.getModel().getValue("fxyz_merchants");
            // The record's own id is excluded so a saved record does not match itself.
            Long id = (Long) this.getModel().getValue("id");
            // The name is compared by its Chinese locale value. With no name, the name is compared
            // with null.
            QFilter qFilters = new QFilter("fxyz_mulname", "=", mulname == null ? null : mulname.getLocaleValue_zh_CN())
                    .and(new QFilter("fxyz_unifiedsocial", "=", unifiedsocial))
                    .and(new QFilter("fxyz_merchants", "=", fxyz_merchants))
                    .and(new QFilter("id", "!=", id));
            DynamicObject[] dynamicObject = BusinessDataServiceHelper.load("fxyz_othersidelibrary","fxyz_mulname,billno,id", new QFilter[]{qFilters});
            // Both duplicate checks run, so both messages can appear for one click.
            if (dynamicObject.length > 0) {
                this.getView().showErrorNotification("在此相对方已经存在于新增相对方列表中了！");
                evt.setCancel(true);
            }
            // The library lookup also requires status "C" and enable "1".
            QFilter qFilter = new QFilter("name", "=", mulname == null ? null : mulname.getLocaleValue_zh_CN())
                    .and(new QFilter("fxyz_codes", "=", unifiedsocial))
                    .and(new QFilter("fxyz_merchants", "=", fxyz_merchants))
                    .and(new QFilter("status", "=", "C"))
                    .and(new QFilter("enable", "=", "1"));
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("fxyz_otherside","name,fxyz_codes,id", new QFilter[]{qFilter});
            if (dynamicObjects.length > 0) {
                this.getView().showErrorNotification("相对方库中已存在此相对方了！");
                evt.setCancel(true);
            }
        }
    }


    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        switch (evt.getItemKey()) {
            case "fxyz_data_check":
                //整体保存
                OperationResult saveResult = this.getView().invokeOperation("save");
                // If the save fails or returns nothing, the external check is skipped.
                if (saveResult == null || !saveResult.isSuccess()) {
                    break;
                }
                List<Object> inputs = new ArrayList<>(1);
                inputs.add(this.getModel().getDataEntity());
                try
                {
                        // The result is expected to be nested maps: "output" holding
                        // "checkResult", which holds success, verify, msg and data. A missing key
                        // or wrong type throws an exception, which is caught below.
                        HashMap outPut = (HashMap) DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "execute",new Object[]{"fxyz_otherside_check_excute", inputs});
                        HashMap responseResult = (HashMap) ((HashMap)outPut.get("output")).get("checkResult");
                        // Passes only when success is true and verify equals 1. For example,
                        // success true with verify 0 goes to the else branch.
                        if (((boolean) responseResult.get("success")) && 1 == ((int) responseResult.get("verify")))
                        {
                            //校验通过
                            this.getView().invokeOperation("refresh");
                            // Reading data and its mdmId assumes checkResult contains a data map.
                            HashMap<String,Object> data = (HashMap<String, Object>) responseResult.get("data");
                            // The tip is shown only when mdmId is present and not empty.
                            if(data.get("mdmId")!=null && data.get("mdmId").toString().length() > 0)
                            this.getView().showTipNotification("集团主数据无此客户信息，此客户为新增客户!");
                        }
                        else
                        {
                            String msg = (String) responseResult.get("msg");
                            // A blank or missing message falls back to a generic failure text.
                            if(!StringUtils.isBlank(msg)){
                                this.getView().showTipNotification(msg);
                            }else{
                                this.getView().showTipNotification("校验失败！");
                            }

                        }
                }
                catch (Exception e){
                    // Any error in the call or in reading its result is shown as a tip.
                    this.getView().showTipNotification(e.getMessage());
                }

                break;
        }
    }



    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Hides the default message only for a save that succeeded. Failed saves keep their
        // messages.
        if ("save".equals(afterDoOperationEventArgs.getOperateKey()) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
        }
    }


}
