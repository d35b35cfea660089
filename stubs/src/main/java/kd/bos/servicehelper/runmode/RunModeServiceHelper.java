// Stand-in for Kingdee Cosmic kd.bos.servicehelper.runmode.RunModeServiceHelper: the run mode (system property host.galaxy).
package kd.bos.servicehelper.runmode;

public class RunModeServiceHelper {
    public static boolean isGalaxyMode() { return Boolean.parseBoolean(System.getProperty("host.galaxy", "false")); }
}
