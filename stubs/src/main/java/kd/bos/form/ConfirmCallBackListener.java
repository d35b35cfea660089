// Stand-in for Kingdee Cosmic kd.bos.form.ConfirmCallBackListener: callback id and plug-in of a confirm box.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class ConfirmCallBackListener {
    private String callBackId;
    private String className;
    private transient IFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId, IFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
        this.className = plugin == null ? null : plugin.getClass().getName();
    }
    public String getCallBackId() { return callBackId; }
    public String getClassName() { return className; }
    public IFormPlugin getPlugin() { return plugin; }
}
