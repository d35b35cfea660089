// Stand-in for Kingdee Cosmic kd.bos.workflow.api.AgentExecution: what a workflow plug-in learns of the running process.
package kd.bos.workflow.api;

import java.util.Map;

public interface AgentExecution {
    String getBusinessKey();

    String getEntityNumber();

    String getProcessDefinitionId();

    Long getProcessInstanceId();

    String getCurrentActivityId();

    String getCurrentActivityName();

    Long getStartUserId();

    Object getVariable(String name);

    Map<String, Object> getVariables();

    void setVariable(String name, Object value);

    boolean hasVariable(String name);
}
