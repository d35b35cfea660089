// Stand-in for Kingdee Cosmic kd.bos.workflow.api.AgentExecution: what a workflow plug-in learns of the running process.
package kd.bos.workflow.api;

public interface AgentExecution {
    String getBusinessKey();

}
