// Stand-in for Kingdee Cosmic kd.bos.form.control.events.ActiveViewEvent: a view became active again.
package kd.bos.form.control.events;

import java.util.EventObject;

public class ActiveViewEvent extends EventObject {
    public ActiveViewEvent(Object source) { super(source); }
}
