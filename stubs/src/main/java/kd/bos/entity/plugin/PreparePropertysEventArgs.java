// Stand-in for Kingdee Cosmic kd.bos.entity.plugin.PreparePropertysEventArgs: fields an operation plug-in needs loaded.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class PreparePropertysEventArgs {
    private final List<String> fieldKeys = new ArrayList<String>();
    public List<String> getFieldKeys() { return fieldKeys; }
}
