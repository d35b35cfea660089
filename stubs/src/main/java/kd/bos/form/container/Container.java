// Stand-in for Kingdee Cosmic kd.bos.form.container.Container: a panel (clickable, hosts InContainer forms).
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {
    public Container() {}
    public Container(String key) { super(key); }
}
