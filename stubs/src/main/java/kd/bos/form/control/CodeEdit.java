// Stand-in for Kingdee Cosmic kd.bos.form.control.CodeEdit: a code editor's text.
package kd.bos.form.control;

public class CodeEdit extends Control {
    public CodeEdit(String key) { super(key); }
    public void setText(String text) { props.put("text", text); }
    public String getText() { return (String) props.get("text"); }
}
