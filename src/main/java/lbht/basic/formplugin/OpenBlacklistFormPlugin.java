/*
 * Form plugin for a reason-entry dialog. OK returns the caller's custom params id and state plus
 * the entered reason to the parent view and closes the dialog; cancel closes it without returning
 * data.
 */
package lbht.basic.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 相对方 移入/移出黑名单 原因填写页面
 */
public class OpenBlacklistFormPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only keys registered here trigger click.
        this.addClickListeners("btnok", "btncancel");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = ((Control)evt.getSource());
        if ("btnok".equals(control.getKey())){
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("id", this.getView().getFormShowParameter().getCustomParam("id"));//相对方id
            dataMap.put("state", this.getView().getFormShowParameter().getCustomParam("state"));//是否移入黑名单
            dataMap.put("blacklist", this.getModel().getValue("fxyz_blacklistreason"));//原因
            // The data is handed back before close so the parent has it when the dialog closes.
            this.getView().returnDataToParent(dataMap);//返回数据到父页面
            this.getView().close();//关闭页面
        } else if ("btncancel".equals(control.getKey())){
            this.getView().close();
        }
    }
}
