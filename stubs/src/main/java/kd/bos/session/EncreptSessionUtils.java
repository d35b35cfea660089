// Stand-in for Kingdee Cosmic kd.bos.session.EncreptSessionUtils: appends an access token to a file URL (kd.host.Files reads such URLs back).
package kd.bos.session;

public class EncreptSessionUtils {
    public static String encryptSession(String url) { return kd.host.Files.withSession(url); }
}
