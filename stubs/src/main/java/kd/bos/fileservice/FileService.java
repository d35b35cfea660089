// Stand-in for Kingdee Cosmic kd.bos.fileservice.FileService: the attachment file service on a local folder.
package kd.bos.fileservice;

import java.io.InputStream;

public class FileService {
    private final String area;

    public FileService(String area) { this.area = area; }

    public InputStream getInputStream(String path) { return kd.host.Files.open(path); }

    public String upload(String path, InputStream in) { return kd.host.Files.write(path, in); }

    public boolean exists(String path) { return kd.host.Files.exists(path); }

    public void delete(String path) { kd.host.Files.delete(path); }

    public String getArea() { return area; }
}
