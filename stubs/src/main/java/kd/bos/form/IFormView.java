// Stand-in for Kingdee Cosmic kd.bos.form.IFormView: the members this project calls on a form view.
package kd.bos.form;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    String getPageId();
    String getEntityId();
    FormShowParameter getFormShowParameter();
    IDataModel getModel();
    IPageCache getPageCache();
    <T> T getService(Class<T> type);
    <T extends Control> T getControl(String key);

    IFormView getParentView();
    IFormView getView(String pageId);
    IFormView getViewNoPlugin(String pageId);
    void sendFormAction(IFormView view);

    void showForm(FormShowParameter parameter);
    void openUrl(String url);
    void close();
    void returnDataToParent(Object data);

    OperationResult invokeOperation(String operateKey);
    OperationResult invokeOperation(String operateKey, OperateOption option);

    void showTipNotification(String msg);
    void showTipNotification(String msg, Integer delay);
    void showErrorNotification(String msg);
    void showSuccessNotification(String msg);
    void showMessage(String msg);
    void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener);

    void setVisible(Boolean visible, String... keys);
    void setEnable(Boolean enable, String... keys);
    void setFormTitle(LocaleString title);
    void updateView(String key);
    void updateControlMetadata(String key, Map<String, Object> props);
}
