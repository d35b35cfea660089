// Stand-in for Kingdee Cosmic kd.bos.entity.plugin.args.BeforeOperationArgs: before the operation's transaction (cancellable) (operation key, data entities).
package kd.bos.entity.plugin.args;

import kd.bos.dataentity.entity.DynamicObject;

public class BeforeOperationArgs {
    private final String operationKey;
    private DynamicObject[] dataEntities;

    /**
     * No setter here, so cancel stays false; Kingdee's class has setCancel.
     */
    private boolean cancel;
    private String cancelMessage;
    public boolean isCancel() { return cancel; }
    public String getCancelMessage() { return cancelMessage; }
    public BeforeOperationArgs(String operationKey, DynamicObject[] dataEntities) {
        this.operationKey = operationKey;
        this.dataEntities = dataEntities;
    }
    public DynamicObject[] getDataEntities() { return dataEntities; }
}
