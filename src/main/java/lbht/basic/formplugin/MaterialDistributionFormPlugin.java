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
                BillList list = this.getControl("fxyz_billlistap");
                ListSelectedRowCollection rows = list.getSelectedRows();

                //组织
                BillList list1 = this.getControl("fxyz_billlistap1");
                ListSelectedRowCollection rows1 = list1.getSelectedRows();



                if (rows.size() ==0 || rows.size() > 5) {
                    this.getView().showErrorNotification("请至少选择一条物料或者至多选五条物料！");
                    evt.setCancel(true);
                }
                if (rows1.size() == 0) {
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

                BillList list = this.getControl("fxyz_billlistap");
                ListSelectedRowCollection rows = list.getSelectedRows();

                BillList list1 = this.getControl("fxyz_billlistap1");
                ListSelectedRowCollection rows1 = list1.getSelectedRows();



                Map<String, Object> map = new HashMap<>();
                map.put(list.getKey(), rows);
                map.put(list1.getKey(), rows1);
                this.getView().returnDataToParent(map);
                this.getView().close();

                break;
            case "btncancel":
                this.getView().close();
                break;
        }
    }
}
