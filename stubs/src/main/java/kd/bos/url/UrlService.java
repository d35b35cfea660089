// Stand-in for Kingdee Cosmic kd.bos.url.UrlService: full URLs of attachments in the local file service.
package kd.bos.url;

public class UrlService {
    public static String getAttachmentFullUrl(String path) { return kd.host.Files.contextPath() + "attachment/download.do?path=" + path; }

    public static String getImageFullUrl(String path) { return kd.host.Files.contextPath() + "attachment/download.do?path=" + path; }

    public static String getDomainContextUrl() {
        String p = kd.host.Files.contextPath();
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }
}
