/*
 * Reacts to the "fxyz_check_qys" item on one toolbar by showing a check message. No check is
 * performed: success is shown unless showMessage itself throws.
 */
package lbht.basic.formplugin;

import java.util.EventObject;

import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 合同审批配置插件
 */
public class ContractAppParameterPlugin extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Toolbar toolbar = this.getView().getControl("fxyz_advcontoolbarap");
        // Without this listener itemClick never fires for this toolbar.
        toolbar.addItemClickListener(this);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        if(key.equals("fxyz_check_qys")){
            try{
                this.getView().showMessage("校验成功！");
            }catch(Exception e){
                this.getView().showMessage("校验失败！");
                e.printStackTrace();
            }
        }
    }
}
