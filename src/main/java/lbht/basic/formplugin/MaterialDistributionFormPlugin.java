/*
 * Backs a selection dialog with two lists, materials in fxyz_billlistap and organisations in
 * fxyz_billlistap1, and OK and cancel buttons. For OK, beforeClick enforces 1 to 5 selected
 * materials and at least one organisation, and cancels the click otherwise. When the click is not
 * cancelled, click packs both selections into a map keyed by control key, returns it to the parent
 * view and closes. Cancel closes without returning data.
 */
package lbht.basic.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;

public class MaterialDistributionFormPlugin extends AbstractFormPlugin {


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //取消
        Button btncancel = this.getControl("btncancel");
        // The click listeners must be registered here or beforeClick and click never see these
        // buttons.
        btncancel.addClickListener(this);
        //确定
        Button btnok = this.getControl("btnok");
        btnok.addClickListener(this);
    }

    /**
     * 点击确定前校验选择的物料和组织
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();

        switch (key) {
            case "btnok":
                //主物料
                BillList materialList = this.getControl("fxyz_billlistap");
                ListSelectedRowCollection materialRows = materialList.getSelectedRows();

                //组织
                BillList orgList = this.getControl("fxyz_billlistap1");
                ListSelectedRowCollection orgRows = orgList.getSelectedRows();



                // Both checks run, so two messages can appear together. For example, 6 materials
                // and no organisation give both errors.
                if (materialRows.size() ==0 || materialRows.size() > 5) {
                    this.getView().showErrorNotification("请至少选择一条物料或者至多选五条物料！");
                    // Cancelling here keeps the click handler below from returning data or
                    // closing.
                    evt.setCancel(true);
                }
                if (orgRows.size() == 0) {
                    this.getView().showErrorNotification("请至少选择一条组织！");
                    evt.setCancel(true);
                }





                break;
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        switch (key) {
            case "btnok":

                BillList materialList = this.getControl("fxyz_billlistap");
                ListSelectedRowCollection materialRows = materialList.getSelectedRows();

                BillList orgList = this.getControl("fxyz_billlistap1");
                ListSelectedRowCollection orgRows = orgList.getSelectedRows();



                Map<String, Object> map = new HashMap<>();
                // The keys come from getKey(), which gives "fxyz_billlistap" and
                // "fxyz_billlistap1", the names the parent reads.
                map.put(materialList.getKey(), materialRows);
                map.put(orgList.getKey(), orgRows);
                // The data must be handed back before close() so the parent's close callback
                // receives it.
                this.getView().returnDataToParent(map);
                this.getView().close();

                break;
            case "btncancel":
                // Closing without returnDataToParent gives the parent's callback no data.
                this.getView().close();
                break;
        }
    }
}
