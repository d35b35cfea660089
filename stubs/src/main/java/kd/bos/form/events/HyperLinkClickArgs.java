// Stand-in for Kingdee Cosmic kd.bos.form.events.HyperLinkClickArgs: cancellable list link click.
package kd.bos.form.events;

public class HyperLinkClickArgs {
    private final HyperLinkClickEvent hyperLinkClickEvent;
    private boolean cancel;

    public HyperLinkClickArgs(HyperLinkClickEvent e) { this.hyperLinkClickEvent = e; }
    public HyperLinkClickEvent getHyperLinkClickEvent() { return hyperLinkClickEvent; }
    public boolean isCancel() { return cancel; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
}
