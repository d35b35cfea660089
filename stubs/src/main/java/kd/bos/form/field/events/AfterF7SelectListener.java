// Stand-in for Kingdee Cosmic kd.bos.form.field.events.AfterF7SelectListener.
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent evt);
}
