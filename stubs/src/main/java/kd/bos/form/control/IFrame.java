// Stand-in for Kingdee Cosmic kd.bos.form.control.IFrame: an embedded web page.
package kd.bos.form.control;

public class IFrame extends Control {
    public IFrame(String key) { super(key); }
    public void setSrc(String src) { props.put("src", src); }
}
