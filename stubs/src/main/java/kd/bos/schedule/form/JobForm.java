// Stand-in for Kingdee Cosmic kd.bos.schedule.form.JobForm: runs the job's task (params through a JSON round trip) and hands {"taskinfo": TaskInfo JSON} to the close callback.
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.host.Flows;

public class JobForm {
    public static void dispatch(JobFormInfo info, IFormView view) {
        // Runs the task at once, on this thread, before calling back; the platform instead shows a
        // progress form and runs the job in the background.
        TaskInfo t = run(info.getJobInfo());
        Map<String, Object> ret = new HashMap<String, Object>();
        ret.put("taskinfo", JSON.toJSONString(t));
        CloseCallBack cb = info.getCloseCallBack();
        if (cb != null && cb.getPlugin() != null) {
            cb.getPlugin().closedCallBack(new ClosedCallBackEvent(view, cb.getActionId(), ret));
        }
    }

    /** runs the job's task now; answers its final TaskInfo. */
    @SuppressWarnings("unchecked")
    public static TaskInfo run(JobInfo job) {
        TaskInfo t = new TaskInfo();
        t.setId(UUID.randomUUID().toString());
        t.setJobId(job.getId());
        t.setStartTime(System.currentTimeMillis());
        AbstractTask task;
        try {
            task = (AbstractTask) Class.forName(job.getTaskClassname()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            t.setStatus(TaskInfo.FAILED);
            t.setDesc("task class not found: " + job.getTaskClassname());
            return t;
        }
        task.setTaskInfo(t);
        Object params = Flows.plain(JSON.parse(JSON.toJSONString(job.getParams() == null ? new HashMap<String, Object>() : job.getParams())));
        t.setStatus(TaskInfo.RUNNING);
        try {
            task.execute(RequestContext.get(), (Map<String, Object>) params);
            if (!TaskInfo.ABORTED.equals(t.getStatus())) {
                t.setStatus(TaskInfo.COMPLETED);
                t.setProgress(100);
            }
        } catch (AbstractTask.StopTaskException e) {
            t.setStatus(TaskInfo.ABORTED);
        } catch (RuntimeException e) {
            t.setStatus(TaskInfo.FAILED);
            t.setDesc(e.getMessage());
        }
        t.setEndTime(System.currentTimeMillis());
        return t;
    }
}
