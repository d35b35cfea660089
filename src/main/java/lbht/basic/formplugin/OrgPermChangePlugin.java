/*
 * Backs a dialog that moves the org of a set of records to a chosen target org. The caller passes
 * custom parameters: createOrg, objecttype, ids (a JSON list of longs), appid and entitynumber. On
 * new data the dialog shows createOrg as the source and takes a modify lock on each record, and
 * disables save if a lock fails. Saving first checks the current user's function permission on
 * createOrg in beforeClick. Then click loads the records, sets their org field to the target,
 * saves them, returns true to the parent, notifies it and closes.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OrgPermChangePlugin extends AbstractFormPlugin {

    private static Log logger = LogFactory.getLog(OrgPermChangePlugin.class);

    @Override
    public void initialize() {
        // Registers the save button so beforeClick and click receive it.
        addClickListeners("fxyz_save");

        OrgEdit bde = this.getControl("fxyz_targetorg");
        List<QFilter> filters = new ArrayList<>();
        // The target org picker excludes the source org passed as createOrg.
        filters.add(new QFilter("id", "<>", this.getView().getFormShowParameter().getCustomParam("createOrg")));
        bde.setQFilters(filters);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        // Fills in the source org before the base class handles new data.
        this.getModel().setValue("fxyz_oriorg", this.getView().getFormShowParameter().getCustomParam("createOrg"));
        super.afterCreateNewData(e);

        String entityId = this.getView().getFormShowParameter().getCustomParam("objecttype");
        Object idParam = this.getView().getFormShowParameter().getCustomParam("ids");
        // Without an ids parameter the list stays empty and no locks are taken.
        List<Long> ids = Collections.emptyList();
        if (null != idParam) {
            ids = SerializationUtils.fromJsonStringToList(idParam.toString(), Long.class);
        }
        if (ids.isEmpty()) {
            return;
        }

        // 添加界面锁
        StringBuilder errMsg = new StringBuilder();
        for (Long id : ids) {
            // Tries to take a "modify" lock for each record. A failing call writes its message
            // into errMsg.
            boolean isMutexLocked = MutexHelper.require(this.getView(), entityId,  id, "modify", errMsg);
            if(!isMutexLocked){
                this.getView().setEnable(Boolean.FALSE, "fxyz_save");
                // The loop stops at the first lock that fails, so records after it are not locked.
                break;
            }
        }
        // Shows whatever the lock calls wrote into errMsg.
        if(StringUtils.isNotEmpty(errMsg)){
            //弹出提示信息
            this.getView().showTipNotification(errMsg.toString());
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);

        Control control = (Control) evt.getSource();
        // The key is lower-cased before the prefix test, so any key starting with "fxyz_save"
        // counts as save.
        if(control.getKey().toLowerCase().startsWith("fxyz_save")){
            Map<String, Object> paramsMap = this.getView().getFormShowParameter().getCustomParams();
            String appId = (String) paramsMap.get("appid");
            String entityNumber = (String) paramsMap.get("entitynumber");
            List<Long> ids =  (List<Long> )paramsMap.get("ids");
            // createOrg must be present and hold a long value, or parsing throws.
            long createOrg = Long.parseLong(paramsMap.get("createOrg").toString());
            String opName = ResManager.loadKDString("管理权转让",
                    "BaseDataListPlugin_88", "lbht-contract-formplugin");
            // Checks permission for the org dimension on createOrg, for the form named by
            // entitynumber in app appid. A refusal cancels the click, so the save in click never
            // runs.
            boolean hasFuncPerm = checkFuncPerm("DIM_ORG", createOrg, appId, entityNumber, "2XIN54VN65Z9", opName, this.getView());
            if(!hasFuncPerm){
                evt.setCancel(true);
                return;
            }
        }
    }

    private boolean checkFuncPerm(String permItemId, long orgId, String appId, String formId, String permClassify, String opName, IFormView view) {
        long userId = RequestContext.get().getCurrUserId();
        // Takes the form's caption from its metadata and uses it in the refusal message.
        String caption = FormMetadataCache.getFormConfig(formId).getCaption().getLocaleValue();
        // Only a result of 1 counts as permission granted. Any other value is refused.
        boolean hasFunction = 1 == PermissionServiceHelper.checkPermission(userId, permItemId, orgId, appId, formId, permClassify);
        if (!hasFunction) {
            String msg = ResManager.loadKDString("您没有“%1$s”的“%2$s”操作的功能权限。",
                    "AbstractBaseDataPreValidator_0", "lbht-contract-formplugin");
            // Fills the caption as the first placeholder and the operation name as the second.
            view.showErrorNotification(String.format(msg, caption, opName));
            return false;
        }

        return true;
    }

    @Override
    public void click(EventObject evt) {
        Control c = (Control) evt.getSource();
        if(c.getKey().toLowerCase().startsWith("fxyz_save")){
            DynamicObject org = (DynamicObject) this.getModel().getValue("fxyz_targetorg");
            // With no target org the handler returns before close(), so the dialog stays open.
            if (org == null) {
                return;
            }

            Object idParam = this.getView().getFormShowParameter().getCustomParam("ids");
            List<Long> ids = Collections.emptyList();
            if (null != idParam) {
                ids = SerializationUtils.fromJsonStringToList(idParam.toString(), Long.class);
            }
            // With no ids the handler also returns before close(), so the dialog stays open.
            if (ids.isEmpty()) {
                return;
            }

            String objecttype = this.getView().getFormShowParameter().getCustomParam("objecttype");



            // Loads the records by id, using the entity type named in objecttype.
            DynamicObject[] load = BusinessDataServiceHelper.load(ids.toArray(), EntityMetadataCache.getDataEntityType(objecttype));
            List<DynamicObject> saveData = new ArrayList<>(load.length);
            for (DynamicObject data : load) {
                data.set("org", org); saveData.add(data);
            }
            // The save is called only when at least one record was loaded.
            if (saveData != null && saveData.size() >0) {
                SaveServiceHelper.save(saveData.toArray(new DynamicObject[0]));
            }
            // Returns true to the parent as the result of this dialog.
            this.getView().returnDataToParent(true);

            String pageId = this.getView().getFormShowParameter().getParentPageId();
            // The notification is sent only while the parent view can still be found by its page
            // id.
            if(null != this.getView().getViewNoPlugin(pageId)){
                this.getView().getViewNoPlugin(pageId).showSuccessNotification(ResManager.loadKDString("操作成功。",
                        "OrgPermChangePlugin_1", "lbht-contract-formplugin"));
                // Sends the parent view's queued actions, such as the notification, to the client.
                this.getView().sendFormAction(this.getView().getViewNoPlugin(pageId));
            }

        }
        // Runs for clicks on other controls too, and after a save that got past the early returns.
        this.getView().close();
    }
}
