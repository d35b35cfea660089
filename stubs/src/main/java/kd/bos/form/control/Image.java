// Stand-in for Kingdee Cosmic kd.bos.form.control.Image: a picture with its url.
package kd.bos.form.control;

public class Image extends Control {
    public Image(String key) { super(key); }
    public void setUrl(String url) { props.put("url", url); }
}
