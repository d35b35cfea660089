// Stand-in for Kingdee Cosmic kd.bos.servicehelper.AttachmentDto: the stored facts of one bos_attachment row.
package kd.bos.servicehelper;

import java.io.Serializable;

public class AttachmentDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resourcePath;
    private long size;

    public String getResourcePath() { return resourcePath; }
    public void setResourcePath(String resourcePath) { this.resourcePath = resourcePath; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
}
