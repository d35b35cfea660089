// Stand-in for Kingdee Cosmic kd.bos.servicehelper.AttachmentDto: the stored facts of one bos_attachment row.
package kd.bos.servicehelper;

import java.io.Serializable;
import java.util.Date;

public class AttachmentDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Object id;
    private String uid;
    private String filename;
    private String resourcePath;
    private long size;
    private String extName;
    private String formId;
    private String interId;
    private String attachmentPanel;
    private String description;
    private Object creator;
    private Date createTime;
    private Date modifyTime;

    public Object getId() { return id; }
    public void setId(Object id) { this.id = id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return filename; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getResourcePath() { return resourcePath; }
    public void setResourcePath(String resourcePath) { this.resourcePath = resourcePath; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getExtName() { return extName; }
    public void setExtName(String extName) { this.extName = extName; }
    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public String getInterId() { return interId; }
    public void setInterId(String interId) { this.interId = interId; }
    public String getAttachmentPanel() { return attachmentPanel; }
    public void setAttachmentPanel(String attachmentPanel) { this.attachmentPanel = attachmentPanel; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Object getCreator() { return creator; }
    public void setCreator(Object creator) { this.creator = creator; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Date getModifyTime() { return modifyTime; }
    public void setModifyTime(Date modifyTime) { this.modifyTime = modifyTime; }
}
