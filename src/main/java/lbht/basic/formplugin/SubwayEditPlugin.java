/*
 * Lets users pick an image for three picture fields of the entryentity grid. A click on any of the
 * three controls opens the ide_pictureselector dialog as a modal, with the control key as callback
 * action id. closedCallBack then writes the chosen value into the field of that same key on the
 * grid's focused row, so each control key has to equal its field key.
 */
package lbht.basic.formplugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>地铁点位图片插件</p>
 * <p>显示选择图片组件</p>
 */
public class SubwayEditPlugin extends AbstractBillPlugIn {
    /** 待征收户外丈量点位图 */
    private static final String KEY_PICTURE_WAIT = "fxyz_point_picture_wait";
    /** 已征收移交户外点位图 */
    private static final String KEY_PICTURE_ON = "fxyz_point_picture_on";
    /** 户外点位完善图 */
    private static final String KEY_PICTURE_FINISH = "fxyz_point_picture_finish";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // beforeClick is only called for controls registered here, so each of the three picture
        // keys is added.
        this.addClickListeners(KEY_PICTURE_WAIT);
        this.addClickListeners(KEY_PICTURE_ON);
        this.addClickListeners(KEY_PICTURE_FINISH);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control)evt.getSource();
        if (StringUtils.equals(KEY_PICTURE_WAIT, source.getKey()) ||
                StringUtils.equals(KEY_PICTURE_ON, source.getKey()) ||
                StringUtils.equals(KEY_PICTURE_FINISH, source.getKey())) {
            showImageSelector((source.getKey()));
        }

    }

    /**
     * 显示图片选择器
     * @param actionId 回调key
     */
    private void showImageSelector(String actionId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setFormId("ide_pictureselector");
        // The action id carries the clicked key to closedCallBack, which uses it as the field to
        // set.
        parameter.setCloseCallBack(new CloseCallBack(this, actionId));
        this.getView().showForm(parameter);
    }

    /**
     * 关闭弹框
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // Null return data leaves the field unchanged.
        if(evt.getReturnData() == null)
        {
            return;
        }
        if (StringUtils.equals(KEY_PICTURE_WAIT, evt.getActionId()) ||
                StringUtils.equals(KEY_PICTURE_ON, evt.getActionId()) ||
                StringUtils.equals(KEY_PICTURE_FINISH, evt.getActionId()))
        {
            AbstractGrid grid = this.getView().getControl("entryentity");

            // The value goes to the row that has focus when the dialog closes, which may differ
            // from the row focused when it opened.
            int row = grid.getEntryState().getFocusRow();
            @SuppressWarnings("unchecked")
            Map<String, Object> imgData = (Map<String, Object>) evt.getReturnData();
            // Only the value entry of the returned map is stored.
            this.getModel().setValue(evt.getActionId(), imgData.get("value"), row);
        }
    }
}
