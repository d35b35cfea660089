// Stand-in for Kingdee Cosmic kd.bos.form.control.SplitContainer: a split panel that can fold a side.
package kd.bos.form.control;

import kd.bos.form.container.Container;

public class SplitContainer extends Container {
    public SplitContainer(String key) { super(key); }
    public void changeFlexStatus(SplitDirection direction, boolean open) { props.put("flex." + direction, open); }
}
