/*
 * Runs a dialog for editing one counterparty row. The caller passes the row's values in custom
 * parameters, and afterCreateNewData loads them into the form when isNew is false. A click on
 * btnok returns the edited values, together with the row and isNew parameters it received, to the
 * parent view and closes the dialog, but only when the counterparty and its class are both filled.
 * It also holds a filter builder for a scheme list, keyed to the parent form's entity, the chosen
 * counterparty and an optional template.
 */
package lbht.basic.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 相对方 选择页面
 */
public class TenantDetailEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * isNew is unboxed, so the caller must always supply it.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Boolean isNew = (Boolean) customParams.get("isNew");//是否为新增加数据
        if (!isNew){
            //组织id 绑定数据
            DynamicObject tenantObject = BusinessDataServiceHelper.loadSingle(customParams.get("tenant"), "fxyz_otherside");
            DynamicObject classObject = BusinessDataServiceHelper.loadSingle(customParams.get("class"), "fxyz_side");
            String address = (String) customParams.get("address");
            String bank = (String) customParams.get("bank");
            String account = (String) customParams.get("account");
            String codes = (String) customParams.get("codes");
            String agent = (String) customParams.get("agent");
            String legal = (String) customParams.get("legal");
            String phone = (String) customParams.get("phone");
            if (tenantObject!=null) {
                this.getModel().setValue("fxyz_tenant", tenantObject);
            }
            if (classObject!=null) {
                this.getModel().setValue("fxyz_tenant_class", classObject);
            }
            // The text parameters are copied as given, so a missing one sets its field to null.
            this.getModel().setValue("fxyz_addres", address);
            this.getModel().setValue("fxyz_bank", bank);
            this.getModel().setValue("fxyz_account", account);
            this.getModel().setValue("fxyz_codes", codes);
            this.getModel().setValue("fxyz_agent", agent);
            this.getModel().setValue("fxyz_legal", legal);
            this.getModel().setValue("fxyz_phone", phone);
        }

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
    }

    /**
     * Reads the field name and casts the show parameter to ListShowParameter, but sets no filter,
     * so every picker opens unchanged.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
    }
    /**
     * 方案下拉字段过滤
     * */
    private String buildActionSchemeFilter(ListShowParameter showParameter){
        //执行方案只显示为给当前合同推荐的方案
        QFilter qFilter =new QFilter("fxyz_contract.number","=",this.getView().getParentView().getModel().getDataEntityType().getName()); ;
        // Restricts schemes to the parent form's entity name, the chosen counterparty, and either
        // the passed template's id (when isTemplate is true) or 0, plus default, enabled and
        // audited status. It returns a prompt text instead of filtering when the counterparty or
        // template is missing; an empty string means the filter was set. isTemplate is unboxed, so
        // the parameter must be present.
        DynamicObject tenantObj = (DynamicObject) this.getModel().getValue("fxyz_tenant");//获取相对方
        if (null!=tenantObj){
            qFilter.and(new QFilter("fxyz_sign_obj.id","=",tenantObj.getLong("id")));
            if ((Boolean)this.getView().getFormShowParameter().getCustomParams().get("isTemplate")){
                Object templateId = this.getView().getFormShowParameter().getCustomParams().get("template");
                if (null==templateId)return "请先选择范本！";
                DynamicObject templateObj = BusinessDataServiceHelper.loadSingle(templateId,"fxyz_contracttemplate");
                qFilter.and(new QFilter("fxyz_template","in",templateObj.getLong("id")));
            }else{
                qFilter.and(new QFilter("fxyz_template","in",0));
            }
        }else{
            return "请先选择相对方！";
        }
        qFilter.and(new QFilter("fxyz_is_default","=","1")).and(new QFilter("enable","=","1")).and(new QFilter("status","=","C"));
        showParameter.getListFilterParameter().setFilter(qFilter);
        return "";
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, clicks on btnok would not reach click below.
        this.addClickListeners("btnok");//这里加个按钮到监听器
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = ((Control)evt.getSource());
        // Only btnok is handled. When the counterparty or its class is empty, a tip is shown and
        // the dialog stays open.
        if ("btnok".equals(control.getKey())){//判断按钮有没有点击
            Map<String, Object> dataMap = new HashMap<>();
            DynamicObject tenantObject = (DynamicObject) this.getModel().getValue("fxyz_tenant");
            DynamicObject classObject = (DynamicObject) this.getModel().getValue("fxyz_tenant_class");
            if (null!=tenantObject && null!=classObject) {
                String address = (String) this.getModel().getValue("fxyz_addres");
                String bank = (String) this.getModel().getValue("fxyz_bank");
                String account = (String) this.getModel().getValue("fxyz_account");
                String codes = (String) this.getModel().getValue("fxyz_codes");
                String agent = (String) this.getModel().getValue("fxyz_agent");
                String legal = (String) this.getModel().getValue("fxyz_legal");
                String phone = (String) this.getModel().getValue("fxyz_phone");
                // The map carries the tenant and class objects themselves, while
                // afterCreateNewData treats the incoming tenant and class parameters as primary
                // keys.
                dataMap.put("tenant", tenantObject);//相对方
                dataMap.put("class", classObject);//相对方类型
                dataMap.put("address", address);//地址
                dataMap.put("bank", bank);//开户银行
                dataMap.put("account", account);//账号
                dataMap.put("codes", codes);//统一社会信用代码
                dataMap.put("agent", agent);//委托代理人
                dataMap.put("legal", legal);//法定代表人
                dataMap.put("phone", phone);//联系方式
                // Echoing row and isNew back lets the parent tell which row to update and whether
                // to add one.
                dataMap.put("row",this.getView().getFormShowParameter().getCustomParam("row"));//行号
                dataMap.put("isNew",this.getView().getFormShowParameter().getCustomParam("isNew"));//是否为新增加


                this.getView().returnDataToParent(dataMap);//返回数据到父页面
                this.getView().close();//关闭页面
            }else{
                this.getView().showTipNotification("请填写相对方信息！");
            }
        }
    }
}
