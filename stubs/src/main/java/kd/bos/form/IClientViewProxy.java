// Stand-in for Kingdee Cosmic kd.bos.form.IClientViewProxy: client actions sent to the browser (recorded here).
package kd.bos.form;

public interface IClientViewProxy {
    void invokeControlMethod(String key, String methodName, Object... args);
}
