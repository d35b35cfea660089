/*
 * Shows text passed in by the opening form inside a code-edit control. On initialize the view
 * records its page id in the parent's page cache. After binding it loads the "content" custom
 * parameter into the editor. The remaining overrides only delegate to the base class.
 */
package lbht.basic.formplugin;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.plugin.Plugin;

/**
 * 根据传入的自定义参数显示代码内容
 */
@SdkPlugin(name = "JSONShowPlugin")
public class CodeEditPlugin extends AbstractFormPlugin implements Plugin {

    @Override
    public void initialize() {
        super.initialize();
        IFormView parentView = this.getView().getParentView();
        if (null != parentView) {
            // Stored under JSON_PAGE_ID so code holding the parent view can find this page by id;
            // skipped when opened without a parent.
            parentView.getPageCache().put("JSON_PAGE_ID", this.getView().getPageId());
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        CodeEdit codeEdit = this.getControl("fxyz_code_idea");
        String content = this.getView().getFormShowParameter().getCustomParam("content");
        // Runs after data binding, so the editor control exists when its text is set.
        codeEdit.setText(content);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
    }
}
