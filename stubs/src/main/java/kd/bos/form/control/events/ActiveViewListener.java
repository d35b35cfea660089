// Stand-in for Kingdee Cosmic kd.bos.form.control.events.ActiveViewListener.
package kd.bos.form.control.events;

public interface ActiveViewListener {
    void activeView(ActiveViewEvent e);
}
