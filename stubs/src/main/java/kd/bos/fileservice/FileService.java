// Stand-in for Kingdee Cosmic kd.bos.fileservice.FileService: the attachment file service on a local folder.
package kd.bos.fileservice;

import java.io.InputStream;

public class FileService {
    public InputStream getInputStream(String path) { return kd.host.Files.open(path); }

}
