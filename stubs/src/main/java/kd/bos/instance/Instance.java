// Stand-in for Kingdee Cosmic kd.bos.instance.Instance: facts about the running instance.
package kd.bos.instance;

public class Instance {
    public static String getAppName() { return System.getProperty("host.appName", "lbht"); }
}
