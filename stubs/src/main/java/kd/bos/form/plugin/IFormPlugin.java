// Stand-in for Kingdee Cosmic kd.bos.form.plugin.IFormPlugin: what the host needs of a form plug-in.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;

public interface IFormPlugin {
    IFormView getView();
    void closedCallBack(ClosedCallBackEvent e);
    void confirmCallBack(MessageBoxClosedEvent e);
}
