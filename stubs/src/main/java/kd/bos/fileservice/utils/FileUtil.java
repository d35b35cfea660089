// Stand-in for Kingdee Cosmic kd.bos.fileservice.utils.FileUtil: previewable file extensions.
package kd.bos.fileservice.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FileUtil {
    private static final Set<String> PREVIEW = new HashSet<String>(Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "jpg", "jpeg", "png", "gif", "bmp", "ofd"));

    public static boolean isExtExist(String ext) { return ext != null && PREVIEW.contains(ext.toLowerCase()); }
}
