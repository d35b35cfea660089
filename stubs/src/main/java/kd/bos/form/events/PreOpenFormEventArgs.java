// Stand-in for Kingdee Cosmic kd.bos.form.events.PreOpenFormEventArgs: cancellable opening of a form.
package kd.bos.form.events;

import java.util.EventObject;

public class PreOpenFormEventArgs extends EventObject {
    private boolean cancel;
    private String cancelMessage;

    public PreOpenFormEventArgs(Object source) { super(source); }
    public boolean isCancel() { return cancel; }
    public String getCancelMessage() { return cancelMessage; }
}
