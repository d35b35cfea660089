// Stand-in for Kingdee Cosmic kd.bos.form.control.Label: a text label.
package kd.bos.form.control;

public class Label extends Control {
    public Label(String key) { super(key); }
    public void setText(String text) { props.put("text", text); }
}
