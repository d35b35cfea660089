// Stand-in for Kingdee Cosmic kd.bos.workflow.engine.extitf.IWorkflowPlugin: a workflow plug-in the engine notifies.
package kd.bos.workflow.engine.extitf;

import kd.bos.workflow.api.AgentExecution;

public interface IWorkflowPlugin {
    default void notify(AgentExecution execution) {
    }

}
