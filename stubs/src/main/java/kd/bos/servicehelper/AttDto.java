// Stand-in for Kingdee Cosmic kd.bos.servicehelper.AttDto: one attachment to bind to a bill (file-service path, panel key, size).
package kd.bos.servicehelper;

import java.io.Serializable;

public class AttDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;
    private String attKey;
    private long size;
    private String name;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getAttKey() { return attKey; }
    public void setAttKey(String attKey) { this.attKey = attKey; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getName() { return name; }

    public String toString() { return "AttDto{" + attKey + ", " + path + ", " + size + "}"; }
}
