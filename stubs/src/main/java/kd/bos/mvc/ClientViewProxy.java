// Stand-in for Kingdee Cosmic's client view proxy: there is no browser here, so client control methods have no effect.
package kd.bos.mvc;

import kd.bos.form.IClientViewProxy;

public class ClientViewProxy implements IClientViewProxy {
    public void invokeControlMethod(String key, String methodName, Object... args) {
    }
}
