// Stand-in for Kingdee Cosmic kd.bos.form.CloseCallBack: which plug-in hears the close of a child form, and the action id.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack {
    private String className;
    private String actionId;
    private transient IFormPlugin plugin;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.className = plugin == null ? null : plugin.getClass().getName();
        this.actionId = actionId;
    }
    public String getClassName() { return className; }
    public String getActionId() { return actionId; }
    public IFormPlugin getPlugin() { return plugin; }
}
