// Stand-in for Kingdee Cosmic kd.bos.fileservice.FileServiceFactory: hands out the local file services.
package kd.bos.fileservice;

public class FileServiceFactory {
    private static final FileService ATTACHMENT = new FileService();

    public static FileService getAttachmentFileService() { return ATTACHMENT; }
}
