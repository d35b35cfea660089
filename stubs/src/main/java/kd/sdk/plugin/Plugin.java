// Stand-in for Kingdee Cosmic kd.sdk.plugin.Plugin: marker of SDK plug-ins.
package kd.sdk.plugin;

public interface Plugin {
}
