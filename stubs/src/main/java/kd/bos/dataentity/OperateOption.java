// Stand-in for Kingdee Cosmic kd.bos.dataentity.OperateOption: named variables passed to an operation.
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperateOption {
    private final Map<String, String> variables = new LinkedHashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public boolean tryGetVariableValue(String name, RefObject<String> value) {
        if (!variables.containsKey(name)) return false;
        if (value != null) value.argvalue = variables.get(name);
        return true;
    }

    @Override
    public String toString() {
        return variables.toString();
    }
}
