// Stand-in for Kingdee Cosmic kd.bos.entity.plugin.AbstractOperationServicePlugIn: operation-service plug-in, called by the host's operation pipeline.
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    public void onPreparePropertys(PreparePropertysEventArgs e) {}
    public void onAddValidators(AddValidatorsEventArgs e) {}
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {}
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {}
    public void endOperationTransaction(EndOperationTransactionArgs e) {}
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {}
}
