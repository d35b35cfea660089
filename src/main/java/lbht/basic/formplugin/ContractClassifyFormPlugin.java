/*
 * Drives three cascading classification pickers and returns the choice to the parent form. Before
 * each F7 lookup opens, beforeF7Select narrows its list and tree by the level above it. Changing
 * the first level clears the two lower levels, and changing the second clears the third. On OK,
 * click checks that second and third levels are set. It then passes them, the second level's
 * metadata number and the caller's pk and billFormId back to the parent and closes.
 */
package lbht.basic.formplugin;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * 合同分类插件
 */
public class ContractClassifyFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // All three lookups share this handler, which tells them apart by property name.
        BasedataEdit firstlevel = this.getView().getControl("fxyz_firstlevel");
        firstlevel.addBeforeF7SelectListener(this);
        BasedataEdit secondlevel = this.getView().getControl("fxyz_secondlevel");
        secondlevel.addBeforeF7SelectListener(this);
        BasedataEdit threelevel = this.getView().getControl("fxyz_threelevel");
        threelevel.addBeforeF7SelectListener(this);

        Button btncancel = getControl("btncancel");
        btncancel.addClickListener(this);

        Button btnok = this.getControl("btnok");
        btnok.addClickListener(this);

    }


    public void beforeF7Select(BeforeF7SelectEvent event) {

        final String fieldKey = event.getProperty().getName();

        //1级
        if (StringUtils.equals(fieldKey, "fxyz_firstlevel")) {
            // Opening the first-level lookup clears the lower levels so they cannot stay under a
            // different parent.
            DynamicObject secondlevel = (DynamicObject) this.getModel().getValue("fxyz_secondlevel");
            if (secondlevel != null) {
                this.getModel().setValue("fxyz_secondlevel", null);
            }
            DynamicObject fxyz_threelevel = (DynamicObject) this.getModel().getValue("fxyz_threelevel");
            if (fxyz_threelevel != null) {
                this.getModel().setValue("fxyz_threelevel", null);
            }
            // Same filter on tree and list: level 1 items with fxyz_is_jcyg set.
            QFilter qFilter = new QFilter("level", QCP.equals, 1);
            qFilter.and(new QFilter("fxyz_is_jcyg", QCP.equals, true));
            ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
            showParameter.getTreeFilterParameter().getQFilters().add(qFilter);
            showParameter.getListFilterParameter().getQFilters().add(qFilter);

        } else if (StringUtils.equals(fieldKey, "fxyz_secondlevel")) {

            DynamicObject firstlevel = (DynamicObject) this.getModel().getValue("fxyz_firstlevel");
            // Without a first level no filter is added, so the lookup opens unfiltered.
            if (firstlevel != null) {
                DynamicObject fxyz_threelevel = (DynamicObject) this.getModel().getValue("fxyz_threelevel");
                if (fxyz_threelevel != null) {
                    this.getModel().setValue("fxyz_threelevel", null);
                }
                // List shows only children of the chosen first level; the tree also keeps the
                // first-level node itself so the children have a root.
                QFilter qFilter = new QFilter("parent.number", QCP.equals, firstlevel.get("number"));
                ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
                showParameter.getListFilterParameter().getQFilters().add(qFilter);
                QFilter qFilter1 = new QFilter("parent.number", QCP.equals, firstlevel.get("number")).or(new QFilter("number", QCP.equals, firstlevel.get("number")));
                showParameter.getTreeFilterParameter().getQFilters().add(qFilter1);
            }
        } else if (StringUtils.equals(fieldKey, "fxyz_threelevel")) {
            DynamicObject secondlevel = (DynamicObject) this.getModel().getValue("fxyz_secondlevel");
            // As with level two, nothing is filtered when the second level is empty.
            if (secondlevel != null) {
                QFilter qFilter = new QFilter("parent.number", QCP.equals, secondlevel.get("number"));

                DynamicObject firstlevel = secondlevel.getDynamicObject("parent");
                // Tree shows the second level, its children and its parent (the first level), so
                // the path from the top stays visible.
                QFilter qFilter1 = new QFilter("parent.number", QCP.equals, secondlevel.get("number")).or(new QFilter("number", QCP.equals, secondlevel.get("number"))).or(new QFilter("number", QCP.equals, firstlevel.get("number")));
                ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
                showParameter.getTreeFilterParameter().getQFilters().add(qFilter1);
                // List items are matched by their group number rather than parent number.
                QFilter qFilter2 = new QFilter("group.number", QCP.equals, secondlevel.get("number"));
                showParameter.getListFilterParameter().getQFilters().add(qFilter2);
            }
        }
    }

    /**
     * 处理确定与取消按钮的点击
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        switch (key) {
            case "btnok":
                // pk and billFormId are passed through unchanged from the opener's custom
                // parameters.
                String pk = this.getView().getFormShowParameter().getCustomParam("pk");
                String billFormId = this.getView().getFormShowParameter().getCustomParam("billFormId");
                DynamicObject secondlevel = (DynamicObject) this.getModel().getValue("fxyz_secondlevel");
                if (secondlevel == null) {
                    this.getView().showTipNotification("请选择二级分类！");
                    return;
                }

                // The second level's fxyz_metadatacode supplies the form id returned as
                // newbillFormId.
                DynamicObject metadatacode = secondlevel.getDynamicObject("fxyz_metadatacode");
                //对应到新的业务对象
                String newbillFormId = metadatacode.getString("number");

                DynamicObject threelevel = (DynamicObject) this.getModel().getValue("fxyz_threelevel");
                if (threelevel == null) {
                    this.getView().showTipNotification("请选择三级分类！");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("pk", pk);
                map.put("billFormId", billFormId);
                map.put("newbillFormId", newbillFormId);
                map.put("secondlevel", secondlevel);
                map.put("threelevel", threelevel);

                // Returned before close, so the parent receives the map in its close callback.
                this.getView().returnDataToParent(map);
                this.getView().close();
                break;
            // Cancel closes without returning data; other keys fall through the switch and do
            // nothing.
            case "btncancel":
                this.getView().close();
                break;
        }
    }
}
