// Stand-in for Kingdee Cosmic kd.bos.form.control.Image: a picture with its url.
package kd.bos.form.control;

public class Image extends Control {
    public Image() {}
    public Image(String key) { super(key); }
    public void setUrl(String url) { props.put("url", url); }
    public String getUrl() { return (String) props.get("url"); }
}
