// Stand-in for Kingdee Cosmic kd.bos.schedule.api.JobInfo: a job to run: the task class and its params.
package kd.bos.schedule.api;

import java.util.HashMap;
import java.util.Map;

public class JobInfo {
    private String id;
    private String appId;
    private String name;
    private JobType jobType = JobType.REALTIME;
    private String taskClassname;
    private Map<String, Object> params = new HashMap<String, Object>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setName(String name) { this.name = name; }
    public void setJobType(JobType jobType) { this.jobType = jobType; }
    public String getTaskClassname() { return taskClassname; }
    public void setTaskClassname(String taskClassname) { this.taskClassname = taskClassname; }
    public Map<String, Object> getParams() { return params; }
    public void setParams(Map<String, Object> params) { this.params = params; }
}
