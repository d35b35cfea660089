// Stand-in for Kingdee Cosmic's client view proxy: records the client actions a view sends.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IClientViewProxy;

public class ClientViewProxy implements IClientViewProxy {
    private final List<Object[]> actions = new ArrayList<Object[]>();

    public void invokeControlMethod(String key, String methodName, Object... args) {
        actions.add(new Object[] { key, methodName, args });
    }
}
