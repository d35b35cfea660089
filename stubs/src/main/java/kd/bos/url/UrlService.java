// Stand-in for Kingdee Cosmic kd.bos.url.UrlService: full URLs of attachments in the local file service.
package kd.bos.url;

public class UrlService {
    public static String getAttachmentFullUrl(String path) { return kd.host.Files.contextPath() + "attachment/download.do?path=" + path; }

}
